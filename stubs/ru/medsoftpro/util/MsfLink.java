/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import javax.swing.JLabel;

/** The vendor's name as shown on the splash frame (AboutFrame). */
public class MsfLink extends JLabel {

    public MsfLink() {
        super("vendor.example");
    }
}
