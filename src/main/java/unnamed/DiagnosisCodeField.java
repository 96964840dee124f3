/*
 * Restricts a text field to disease-code prefixes such as "Z10.5". Each insert or removal is first
 * tried on a copy of the current text and is kept only if the result still matches the prefix
 * pattern. A first character typed on a Cyrillic layout becomes the Latin letter on the same key,
 * and a Latin one is upper-cased. Each accepted change is passed to the listener with the new
 * text.
 */
package unnamed;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ru.medsoftpro.util.InterformListener;

public final class DiagnosisCodeField extends JTextField {

    /**
     * prefixPattern accepts only whole texts that are empty, one capital letter, a letter with up
     * to two digits, or that plus a dot and at most one digit.
     */
    private Pattern prefixPattern, letterPattern;
    private HashMap<String, String> latinByCyrillic = new HashMap<>();
    /**
     * Called with the field's full text after each accepted insert or removal; when null, nothing
     * is notified.
     */
    InterformListener changeListener;


    private DiagnosisCodeField(int ncolumns) {
        prefixPattern = Pattern.compile("()|"
                + "([A-Z])|"
                + "([A-Z][0-9]{0,2})|"
                + "([A-Z][0-9]{0,2}\\.[0-9]{0,1})");
        letterPattern = Pattern.compile("[A-Za-z]");
        setColumns(ncolumns);

        this.setDocument(new CodeDocument());
        // Cyrillic letters mapped to the Latin letters on the same keyboard keys
        latinByCyrillic.put("Й", "Q");
        latinByCyrillic.put("Ц", "W");
        latinByCyrillic.put("У", "E");
        latinByCyrillic.put("К", "R");
        latinByCyrillic.put("Е", "T");
        latinByCyrillic.put("Н", "Y");
        latinByCyrillic.put("Г", "U");
        latinByCyrillic.put("Ш", "I");
        latinByCyrillic.put("Щ", "O");
        latinByCyrillic.put("З", "P");
        latinByCyrillic.put("Ф", "A");
        latinByCyrillic.put("Ы", "S");
        latinByCyrillic.put("В", "D");
        latinByCyrillic.put("А", "F");
        latinByCyrillic.put("П", "G");
        latinByCyrillic.put("Р", "H");
        latinByCyrillic.put("О", "J");
        latinByCyrillic.put("Л", "K");
        latinByCyrillic.put("Д", "L");
        latinByCyrillic.put("Я", "Z");
        latinByCyrillic.put("Ч", "X");
        latinByCyrillic.put("С", "C");
        latinByCyrillic.put("М", "V");
        latinByCyrillic.put("И", "B");
        latinByCyrillic.put("Т", "N");
        latinByCyrillic.put("Ь", "M");
    }

    public DiagnosisCodeField() {
        this(7);
    }

    final class CodeDocument extends PlainDocument {

        /**
         * Rewrites position 0 in place: a Latin letter is upper-cased, and any other character is
         * upper-cased and looked up, so "я" becomes "Я" and then "Z". A character with no entry,
         * such as a digit, stays and the pattern rejects it.
         */
        private void normalizeFirstLetter(StringBuilder builder) {
            String s = builder.substring(0, 1);
            if (letterPattern.matcher(s).matches())
                builder.replace(0, 1, s.toUpperCase());
            else {
                s = latinByCyrillic.get(s.toUpperCase());
                if (s != null)
                    builder.replace(0, 1, s);
            }
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            StringBuilder sb = new StringBuilder(DiagnosisCodeField.this.getText());
            StringBuilder sb2 = new StringBuilder(str);
            sb.insert(offset, str);
            // Only text landing at position 0 is normalized, and the inserted string gets the same
            // change, so the document receives exactly what was checked.
            if (offset == 0) {
                normalizeFirstLetter(sb);
                normalizeFirstLetter(sb2);
                str = sb2.toString();
            }

            // Rejected input is dropped silently; "Z10.55" fails because at most one digit may
            // follow the dot.
            if (!prefixPattern.matcher(sb).matches()) {
                return;
            }
            super.insertString(offset, str, attr);
            if (changeListener != null)
                changeListener.action(DiagnosisCodeField.this.getText());
        }

        @Override
        public void remove(int offset, int len) throws BadLocationException {
            StringBuilder sb = new StringBuilder(DiagnosisCodeField.this.getText());
            sb.delete(offset, offset + len);
            // Deleting "Z" from "Z10" leaves "10", which has no leading letter, so it beeps and
            // nothing changes. Deleting "1" from "Z10.5" leaves "Z0.5", which is allowed.
            if (!prefixPattern.matcher(sb).matches()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            super.remove(offset, len);
            if (changeListener != null)
                changeListener.action(DiagnosisCodeField.this.getText());
        }

    }

}
