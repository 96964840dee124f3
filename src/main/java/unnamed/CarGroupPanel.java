package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Панель с универсальным базовым элементом "Группа"
 *
 */
public final class CarGroupPanel extends JPanel {

    /**
     * Конструктор панели с базовым элементом "Группа".
     */
    public CarGroupPanel() {
        initComponents();
        // Replaces the placeholder items set in initComponents, so it must run after
        // initComponents has created the combo box.
        comboBox.setModel(new GroupComboBoxModel());
    }
    
    /**
     * Возвращает название выбранной группы, в случае если элемент не выбран возвращает нулл.
     * @return Название выбранной группы, если не выбран то нулл.
     */
    public final String getSelectedItem() {
        // The null check keeps toString from being called when nothing is selected; any non-null
        // item is returned as its toString text.
        return comboBox.getSelectedItem() == null ? null : comboBox.getSelectedItem().toString();
    }

    /**
     * Инициализирует форму и размещает компоненты на ней.
     */
    @SuppressWarnings("unchecked")    
    private void initComponents() {
        
        comboBox = new JComboBox<>();
        label = new JLabel();
        
        setMinimumSize(new Dimension(570, 50));
        setPreferredSize(new Dimension(570, 50));
        setLayout(new AbsoluteLayout());

        comboBox.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        comboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Starts at x=130, where the label ends; 130 + 420 = 550 fits within the 570-pixel panel
        // width.
        add(comboBox, new AbsoluteConstraints(130, 0, 420, 20));

        label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        label.setText("Группа автомобилей");
        add(label, new AbsoluteConstraints(0, 0, 130, 20));
        
    }
    
    private JComboBox<String> comboBox;
    private JLabel label;

}
