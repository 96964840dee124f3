/*
 * Builds a fixed-size, non-resizable about window whose labels, links and buttons are placed at
 * absolute coordinates over a splash image. The texts for the registered, unregistered and contact
 * lines and for the registration button come from StartReport.getString. The constructor calls
 * initComponents first, because every component field stays null until then. It then relabels the
 * button, shows the network label only in network mode and attaches observers to both link labels.
 * The caller fills infoArea, sets the registration label and sets the button state before showing
 * the dialog, which is why those members are public.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import report.main.StartReport;

import ru.medsoftpro.util.BrowserControl;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.MsfLink;
import ru.medsoftpro.util.NJlabel;
import ru.medsoftpro.util.SUtil;

/**
 * О приложении.
 *
 */
public final class AboutDialog extends JDialog {

    /**
     * Текст, если программа зарегистрирована.
     */
    public final String registeredLabelText = StartReport.getString("ZV");
    /**
     * Текст, если программа не зарегистрирована.
     */
    public final String unregisteredLabelText = StartReport.getString("NZV");
    /**
     * Контакты
     */
    public final String rpText = StartReport.getString("RP");
    /**
     * Replaces the default "Выход" text given to exitButton in initComponents; the constructor
     * applies it after the layout is built.
     */
    private final String rText = StartReport.getString("R");
    /**
     * Кнопка ОК
     */
    private JButton okButton;
    /**
     * Кнопка выхода
     */
    public JButton exitButton;
    /**
     * Изображение заставки
     */
    private JLabel splashLabel;
    /**
     * Информация о версии и системе
     */
    public JLabel infoArea;
    /**
     * Сетевая версия
     */
    private NJlabel networkVersionLabel;
    /**
     * Зарегистрированная версия
     */
    public JLabel registeredVersionLabel;
    /**
     * Сведения о лицензии
     */
    private JHyperlinkLabel licenseLink;
    /**
     * Инструкция
     */
    private JHyperlinkLabel instructionLink;
    /**
     * Receives only a font and a position in initComponents; no shown code sets its text.
     */
    private MsfLink titleLink;
    /**
     * Описание программы
     */
    private NJlabel subtitleLabel;

    /**
     * Creates a new instance of AboutDialog
     *
     * @param parent
     */
    public AboutDialog(Frame parent) {
        super(parent);
        // Must run first: it creates every component and ends with pack(), so the fields used
        // below are non-null and the dialog already has its 625x535 size when it is centred.
        initComponents();

        SUtil.setCenter(this);

        // Overwrites the text set in initComponents; the button's size is fixed by its
        // constraints, so a longer text does not widen it.
        this.exitButton.setText(this.rText);

        // сетевая версия
        ConnectionSettings cs = new ConnectionSettings();
        // Read from a fresh ConnectionSettings each time the dialog is built, so a mode change
        // shows up on the next opening.
        if (cs.isNetworkMode()) {
            this.networkVersionLabel.setVisible(true);
        } else {
            this.networkVersionLabel.setVisible(false);
        }

        // события
        this.instructionLink.setObserver(new InstructionLinkObserver());
        this.instructionLink.setForeground(Color.WHITE);

        this.licenseLink.prepareLabel("Сведения о лицензии");

        // The license link opens the report module's dialog owned by this window rather than a
        // browser page.
        this.licenseLink.setObserver(new LicenseObserver());

    }

    /**
     * Each AbsoluteConstraints holds x, y, width and height, where -1 means the component's
     * preferred size. Components are painted in reverse order of addition, so earlier ones lie
     * above later ones.
     */
    private void initComponents() {
        titleLink = new MsfLink();
        instructionLink = new JHyperlinkLabel();
        subtitleLabel = new NJlabel();
        networkVersionLabel = new NJlabel();
        exitButton = new JButton();
        registeredVersionLabel = new JLabel();
        okButton = new JButton();
        infoArea = new JLabel();
        splashLabel = new JLabel();
        licenseLink = new JHyperlinkLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(625, 535));
        // Minimum and preferred sizes are equal and resizing is off, so pack() always yields
        // exactly 625x535.
        setPreferredSize(new Dimension(625, 535));
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        titleLink.setFont(new Font("Serif", Font.PLAIN, 58));
        getContentPane().add(titleLink, new AbsoluteConstraints(20, 40, 410, -1));

        // White text, because the link sits inside the splash image area.
        instructionLink.setForeground(new Color(255, 255, 255));
        instructionLink.setHorizontalAlignment(SwingConstants.LEFT);
        instructionLink.setText("https://vendor.example/transport-manager/instruction.html");
        instructionLink.setFont(new Font("Tahoma", Font.BOLD, 12));
        getContentPane().add(instructionLink, new AbsoluteConstraints(230, 280, 380, -1));

        subtitleLabel.setText("<html>Транспортная логистика медицинских грузов</html>");
        subtitleLabel.setVerticalAlignment(SwingConstants.TOP);
        subtitleLabel.setFont(new Font("Tahoma", Font.PLAIN, 22));
        getContentPane().add(subtitleLabel, new AbsoluteConstraints(30, 130, 340, 60));

        networkVersionLabel.setForeground(new Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new Font("Tahoma", Font.PLAIN, 20));
        getContentPane().add(networkVersionLabel, new AbsoluteConstraints(30, 200, 200, -1));

        exitButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        exitButton.setText("Выход");
        exitButton.setName("btnR");
        exitButton.setPreferredSize(new Dimension(150, 25));
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        // The constraint width of 200 overrides the preferred width of 150. Only the preferred
        // height of 25 is kept.
        getContentPane().add(exitButton, new AbsoluteConstraints(20, 350, 200, -1));

        registeredVersionLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        registeredVersionLabel.setForeground(new Color(0, 102, 102));
        registeredVersionLabel.setText("<html>Зарегистрированная версия</html>");
        registeredVersionLabel.setName("lblV");
        getContentPane().add(registeredVersionLabel, new AbsoluteConstraints(20, 320, 370, -1));

        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("OK");
        okButton.setPreferredSize(new Dimension(100, 25));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        // Same rule as the exit button: it is drawn 290 wide, not 100, and 25 high.
        getContentPane().add(okButton, new AbsoluteConstraints(320, 470, 290, -1));

        infoArea.setBackground(new Color(255, 255, 255));
        infoArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
        infoArea.setVerticalAlignment(SwingConstants.TOP);
        infoArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)),
                BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        infoArea.setMinimumSize(new Dimension(488, 66));
        // A JLabel is transparent by default, so without this the white background set above would
        // not be painted.
        infoArea.setOpaque(true);
        infoArea.setPreferredSize(new Dimension(488, 66));
        // With height -1 the area takes its preferred height of 66 pixels. Its HTML text must fit
        // that height, or the label cuts it off.
        getContentPane().add(infoArea, new AbsoluteConstraints(10, 390, 599, -1));

        splashLabel.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/splash.jpg")));
        splashLabel.setVerticalAlignment(SwingConstants.TOP);
        // Added after the title, instruction link, subtitle and network label that lie inside its
        // 600x300 box. Those components therefore paint above the image; adding it earlier would
        // hide them.
        getContentPane().add(splashLabel, new AbsoluteConstraints(10, 10, 600, 300));

        licenseLink.setText("Сведения о лицензии");
        licenseLink.setFont(new Font("Tahoma", Font.PLAIN, 14));
        getContentPane().add(licenseLink, new AbsoluteConstraints(470, 320, 150, -1));

        pack();
    }

    // Запуск регистрации; после успешной регистрации кнопка блокируется
    private void exitButtonActionPerformed(ActionEvent evt) {
        // isRightReg is checked only after startRegDialog returns. On success the button is
        // disabled and the label gets the same registered text MainWindow uses when
        // StartReport.isReportAccording is true.
        StartReport.startRegDialog(this);
        if (StartReport.isRightReg()) {
            exitButton.setEnabled(false);
            registeredVersionLabel.setText(registeredLabelText);
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Releases the window, as closing it does under DISPOSE_ON_CLOSE.
        dispose();
    }

    final class InstructionLinkObserver implements InterformListener {

        public final void action(Object obj) {
            // Opens whatever the label passes, via toString, so the object it hands over must
            // render as the address to open.
            BrowserControl.displayURL(obj.toString());
        }
    }

    final class LicenseObserver implements InterformListener {

        LicenseObserver() {
        }

        public final void action(Object obj) {
            // Passes the enclosing dialog, not the observer, as the owner of the report module's
            // dialog.
            StartReport.startDialog(AboutDialog.this);

        }
    }
}
