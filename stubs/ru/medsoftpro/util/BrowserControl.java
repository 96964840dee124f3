/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Opens an address in the system browser. */
public final class BrowserControl {

    private BrowserControl() {
    }

    public static void displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
            Logger.getLogger(BrowserControl.class.getName()).log(Level.INFO, "No browser available for {0}", url);
        } catch (Exception e) {
            Logger.getLogger(BrowserControl.class.getName()).log(Level.WARNING, "Cannot open " + url, e);
        }
    }
}
