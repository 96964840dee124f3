/*
 * Resolves a numeric style code into a background and foreground colour for JLabels. Values stored
 * in PreferencesStore under this class's name come first, and a built-in table is the fallback.
 * Both sources use keys made of the code followed by "frgrnd" or "bkgrnd", so code 165 reads
 * "165frgrnd" and "165bkgrnd".
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import ru.medsoftpro.util.ToupleTwo;

public class RowColorStyles {

  /**
   * Цвета по умолчанию для строк по их коду; используются, если в настройках
   * нет своего значения
   */
  private static final Map<String, Integer> colorsByKey = new HashMap<>();

  static {
    // Each value is handed to new Color(int), which takes the low 24 bits as RGB and ignores the
    // top byte. Only codes 115, 135, 145, 155, 165 and 175 have defaults.
    colorsByKey.put(Integer.toString(175) + "frgrnd", -16777216);
    colorsByKey.put(Integer.toString(175) + "bkgrnd", -2429956);

    colorsByKey.put(Integer.toString(135) + "frgrnd", -16777216);
    colorsByKey.put(Integer.toString(135) + "bkgrnd", -34342401);

    colorsByKey.put(Integer.toString(145) + "frgrnd", -16777216);
    colorsByKey.put(Integer.toString(145) + "bkgrnd", -6378295);

    colorsByKey.put(Integer.toString(155) + "frgrnd", -16777216);
    colorsByKey.put(Integer.toString(155) + "bkgrnd", -5122566);

    colorsByKey.put(Integer.toString(165) + "frgrnd", -1);
    colorsByKey.put(Integer.toString(165) + "bkgrnd", -9483961);

    colorsByKey.put(Integer.toString(115) + "frgrnd", -1);
    colorsByKey.put(Integer.toString(115) + "bkgrnd", -16753433);
  }

  /**
   * Устанавливает цвета фона и текста для метки по коду строки
   */
  public static void applyRowColors(JLabel lbl, int styleCode) {
    // The pair is built as (background, foreground), so first feeds setBackground and second feeds
    // setForeground. setOpaque(true) is needed for a JLabel to paint its background at all.
    ToupleTwo<Integer, Integer> colors = lookupColorPair(styleCode);
    lbl.setOpaque(true);
    lbl.setBackground(new Color(colors.first));
    lbl.setForeground(new Color(colors.second));
  }

  public static void applyBorderColors(JLabel lbl, int styleCode) {
    // The border colour always comes from style 115's background, whatever styleCode is passed.
    // Top and bottom lines are 1 pixel, with 2 pixels of empty padding left and right.
    ToupleTwo<Integer, Integer> colors = lookupColorPair(115);
    lbl.setOpaque(true);
    MatteBorder mb = new MatteBorder(1, 0, 1, 0, new Color(colors.first));
    lbl.setBorder(BorderFactory.createCompoundBorder(mb, BorderFactory.createEmptyBorder(0, 2, 0, 2)));
  }

  private static ToupleTwo<Integer, Integer> lookupColorPair(int styleCode) {
    String stForeground = PreferencesStore.getString(RowColorStyles.class.getName(), styleCode + "frgrnd");
    int colorForeground;
    if (stForeground != null && !stForeground.isEmpty()) {
      // A stored value must parse as a decimal int, and negative values are allowed, as in the
      // defaults. Text that is not a number makes parseInt throw.
      colorForeground = Integer.parseInt(stForeground);
    } else {
      colorForeground = getColorValue(styleCode + "frgrnd");
    }
    String stBackground = PreferencesStore.getString(RowColorStyles.class.getName(), styleCode + "bkgrnd");
    int colorBackground;
    if (stBackground != null && !stBackground.isEmpty()) {
      colorBackground = Integer.parseInt(stBackground);
    } else {
      colorBackground = getColorValue(styleCode + "bkgrnd");
    }
    ToupleTwo<Integer, Integer> toupleWork;
    toupleWork = new ToupleTwo<>(colorBackground, colorForeground);
    return toupleWork;
  }

  private static int getColorValue(String colorName) {
    // A code with neither a stored value nor a default entry makes get return null, and unboxing
    // it throws NullPointerException.
    return colorsByKey.get(colorName);
  }

}
