/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.hibernate.proxy.HibernateProxy;

/**
 * Binds the named components of a form to an entity: a component whose name equals the
 * {@code @Column(name=...)} of an entity field shows and edits that field.
 * <p>
 * Components are collected once, from the root down through panels and scroll panes; the first
 * component with a given name wins. Per component type: text components hold the value as text
 * (Integer columns as decimal text, blank = null); an {@link SDataTextField} holds a Date as
 * dd.MM.yyyy, combined on write-back with the time of an {@link STimeTextField} named TIME_x
 * next to DATE_x; a combo box holds an Integer column as its selected index (-1 = null) and a
 * String column as its selected item; a check box holds a Boolean. Null values clear the
 * component. Non-editable text components are not copied back; disabled components are.
 */
public class ComponentsManager {

    private final Map<String, Component> components = new LinkedHashMap<String, Component>();

    public ComponentsManager(Container root) {
        collect(root);
    }

    public Component getComponent(String name) {
        return components.get(name);
    }

    public JComboBox<?> getComboBox(String name) {
        return (JComboBox<?>) components.get(name);
    }

    public JFormattedTextField getFormattedTextField(String name) {
        return (JFormattedTextField) components.get(name);
    }

    /** Shows the entity's column values in the components of the same names. */
    public void fillFieldsFromEntity(Object entity) {
        Object target = unproxy(entity);
        for (Field field : columnFields(target.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Component c = components.get(name);
            if (c != null) {
                show(c, read(target, field), name);
            }
        }
    }

    /** Copies the values of the components back into the entity's fields of the same names. */
    public void fillEntityFromFields(Object entity) {
        Object target = unproxy(entity);
        for (Field field : columnFields(target.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Component c = components.get(name);
            if (c == null || (c instanceof JTextComponent && !((JTextComponent) c).isEditable())) {
                continue;
            }
            Class<?> type = field.getType();
            Object current = read(target, field);
            Object value;
            if (c instanceof SDataTextField) {
                if (!Date.class.isAssignableFrom(type)) {
                    continue;
                }
                STimeTextField time = timeField(name);
                value = readDate((SDataTextField) c, time);
                // A value that shows the same as the stored one is kept, with its seconds.
                String pattern = time == null ? "dd.MM.yyyy" : "dd.MM.yyyy HH:mm";
                if (format(current, pattern).equals(format(value, pattern))) {
                    continue;
                }
            } else if (c instanceof JTextComponent) {
                String text = ((JTextComponent) c).getText();
                if (type == String.class) {
                    if (text.isEmpty() && current == null) {
                        continue;
                    }
                    value = text;
                } else if (type == Integer.class || type == int.class) {
                    if (text.trim().isEmpty()) {
                        value = null;
                    } else {
                        try {
                            value = Integer.valueOf(text.trim());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
            } else if (c instanceof JComboBox) {
                JComboBox<?> combo = (JComboBox<?>) c;
                if (type == Integer.class || type == int.class) {
                    int index = combo.getSelectedIndex();
                    value = index == -1 ? null : Integer.valueOf(index);
                } else if (type == String.class) {
                    Object item = combo.getSelectedItem();
                    value = item == null ? null : item.toString();
                } else {
                    continue;
                }
            } else if (c instanceof JCheckBox) {
                if (type != Boolean.class && type != boolean.class) {
                    continue;
                }
                value = Boolean.valueOf(((JCheckBox) c).isSelected());
            } else {
                continue;
            }
            if (value == null && type.isPrimitive()) {
                continue;
            }
            write(target, field, value);
        }
    }

    /**
     * Tells the listener, with the component's name, about every change of a named input
     * component: text edits, combo selections and check box toggles.
     */
    public void fillListeners(final InterformListener l) {
        for (Map.Entry<String, Component> e : components.entrySet()) {
            final String name = e.getKey();
            Component c = e.getValue();
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent ev) {
                        l.action(name);
                    }

                    @Override
                    public void removeUpdate(DocumentEvent ev) {
                        l.action(name);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent ev) {
                        l.action(name);
                    }
                });
            } else if (c instanceof JComboBox || c instanceof JCheckBox) {
                ItemListener listener = new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent ev) {
                        l.action(name);
                    }
                };
                if (c instanceof JComboBox) {
                    ((JComboBox<?>) c).addItemListener(listener);
                } else {
                    ((JCheckBox) c).addItemListener(listener);
                }
            }
        }
    }

    private void collect(Container container) {
        for (Component c : container.getComponents()) {
            String name = c.getName();
            if (name != null && !name.isEmpty() && !components.containsKey(name)) {
                components.put(name, c);
            }
            // The inner parts of input components (a combo's editor and arrow button) are not
            // form fields.
            if (c instanceof Container && !(c instanceof JTextComponent || c instanceof JComboBox
                    || c instanceof AbstractButton || c instanceof JSpinner || c instanceof JTable)) {
                collect((Container) c);
            }
        }
    }

    private void show(Component c, Object value, String name) {
        if (c instanceof SDataTextField) {
            SDataTextField field = (SDataTextField) c;
            if (value instanceof Date) {
                field.setValue(format(value, "dd.MM.yyyy"));
            } else {
                field.setValue(value == null ? "" : value.toString());
            }
            STimeTextField time = timeField(name);
            if (time != null) {
                time.setDateValue(value instanceof Date ? (Date) value : null);
            }
        } else if (c instanceof STimeTextField) {
            ((STimeTextField) c).setDateValue(value instanceof Date ? (Date) value : null);
        } else if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(value == null ? "" : value.toString());
        } else if (c instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) c;
            if (value == null) {
                combo.setSelectedIndex(-1);
            } else if (value instanceof Integer) {
                // Codes that are not an index of the list (e.g. 100, 200) leave nothing selected.
                int index = (Integer) value;
                combo.setSelectedIndex(index >= 0 && index < combo.getItemCount() ? index : -1);
            } else {
                combo.setSelectedItem(value);
                if (!value.equals(combo.getSelectedItem())) {
                    combo.setSelectedIndex(-1);
                }
            }
        } else if (c instanceof JCheckBox) {
            ((JCheckBox) c).setSelected(Boolean.TRUE.equals(value));
        }
    }

    /** The time field TIME_x paired with the date field DATE_x, or null. */
    private STimeTextField timeField(String dateName) {
        if (!dateName.startsWith("DATE_")) {
            return null;
        }
        Component c = components.get("TIME_" + dateName.substring("DATE_".length()));
        return c instanceof STimeTextField ? (STimeTextField) c : null;
    }

    /** The field's date, with the hours and minutes of the time field when it holds a time. */
    private static Date readDate(SDataTextField dateField, STimeTextField timeField) {
        Date date = dateField.getDateValue();
        if (date == null || timeField == null || timeField.getDateValue() == null) {
            return date;
        }
        Calendar time = Calendar.getInstance();
        time.setTime(timeField.getDateValue());
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    private static String format(Object date, String pattern) {
        return date instanceof Date ? new SimpleDateFormat(pattern).format((Date) date) : "";
    }

    /** A lazy-loading proxy is replaced by the entity it stands for. */
    private static Object unproxy(Object entity) {
        if (entity instanceof HibernateProxy) {
            return ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }
        return entity;
    }

    /** Fields with a named @Column, from the class up through its superclasses. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null && !column.name().isEmpty()) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static String capitalized(Field field) {
        String name = field.getName();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The field's value through its getter when there is one, else directly. */
    private static Object read(Object target, Field field) {
        try {
            Method getter = findMethod(target.getClass(), "get" + capitalized(field));
            if (getter == null && (field.getType() == Boolean.class || field.getType() == boolean.class)) {
                getter = findMethod(target.getClass(), "is" + capitalized(field));
            }
            if (getter != null) {
                return getter.invoke(target);
            }
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    /** Sets the field through its setter when there is one, else directly. */
    private static void write(Object target, Field field, Object value) {
        try {
            Method setter = findMethod(target.getClass(), "set" + capitalized(field), field.getType());
            if (setter != null) {
                setter.invoke(target, value);
            } else {
                field.setAccessible(true);
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameters) {
        try {
            return type.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException) {
            return (RuntimeException) e.getCause();
        }
        return new IllegalStateException(e.getCause());
    }
}
