/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Collects the required fields of a form that are wrong, with a message for each. Subclasses run
 * their checks in the constructor with {@link #isEmptyField(String)} and
 * {@link #addWrongBasicField(String, String)}; callers then read the result and may mark the wrong
 * fields on the form.
 */
public class Verifyer {

    private static final Color WARNING_BACKGROUND = new Color(255, 200, 200);
    private static final Color WARNING_BORDER = Color.RED;
    /** Client property holding a marked component's original background and border. */
    private static final String ORIGINAL_LOOK = "Verifyer.originalLook";

    protected ComponentsManager comps;

    /** Names and messages of the wrong fields, in the order the checks added them. */
    private final List<String> wrongNames = new ArrayList<String>();
    private final List<String> wrongMessages = new ArrayList<String>();

    public Verifyer(ComponentsManager comps) {
        this.comps = comps;
    }

    /**
     * True when the named field holds nothing: a blank text, a date field without a date, a combo
     * box with nothing (or a blank item) selected. A missing component counts as empty.
     */
    protected boolean isEmptyField(String name) {
        Component c = comps.getComponent(name);
        if (c instanceof SDataTextField) {
            return ((SDataTextField) c).getDateValue() == null;
        }
        if (c instanceof JTextComponent) {
            String text = ((JTextComponent) c).getText();
            return text == null || text.trim().isEmpty();
        }
        if (c instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) c;
            Object item = combo.getSelectedItem();
            return combo.getSelectedIndex() == -1 || item == null || item.toString().trim().isEmpty();
        }
        return c == null;
    }

    protected void addWrongBasicField(String name, String message) {
        wrongNames.add(name);
        wrongMessages.add(message);
    }

    public boolean isWrongBasicFields() {
        return !wrongNames.isEmpty();
    }

    /** The messages of the wrong fields, joined with ", ". */
    public String getWrongBasicString() {
        return String.join(", ", wrongMessages);
    }

    /**
     * Marks the wrong fields (a warning background for text fields and combo boxes, a red border
     * for other components such as tables) and restores the fields marked by an earlier check.
     */
    public void setWarningColorToBasicFields(Container dialog) {
        List<JComponent> marked = new ArrayList<JComponent>();
        findMarked(dialog, marked);
        for (JComponent c : marked) {
            Object[] look = (Object[]) c.getClientProperty(ORIGINAL_LOOK);
            c.setBackground((Color) look[0]);
            c.setBorder((Border) look[1]);
            c.putClientProperty(ORIGINAL_LOOK, null);
        }
        for (String name : wrongNames) {
            Component found = comps.getComponent(name);
            if (!(found instanceof JComponent)) {
                continue;
            }
            JComponent c = (JComponent) found;
            if (c.getClientProperty(ORIGINAL_LOOK) != null) {
                continue;
            }
            c.putClientProperty(ORIGINAL_LOOK, new Object[] {c.getBackground(), c.getBorder()});
            if (c instanceof JTextComponent || c instanceof JComboBox) {
                c.setBackground(WARNING_BACKGROUND);
            } else {
                c.setBorder(BorderFactory.createLineBorder(WARNING_BORDER, 2));
            }
        }
        dialog.repaint();
    }

    private static void findMarked(Container container, List<JComponent> marked) {
        for (Component c : container.getComponents()) {
            if (c instanceof JComponent && ((JComponent) c).getClientProperty(ORIGINAL_LOOK) != null) {
                marked.add((JComponent) c);
            }
            if (c instanceof Container) {
                findMarked((Container) c, marked);
            }
        }
    }
}
