/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import javax.swing.JLabel;

/** Plain label. */
public class NJlabel extends JLabel {
}
