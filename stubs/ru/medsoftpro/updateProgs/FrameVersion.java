/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.updateProgs;

import javax.swing.JFrame;

/** The main window as the update client sees it. */
public interface FrameVersion {

    void setVisibleVersion(Boolean isVisible, String version);

    JFrame getJFrame();
}
