/*
 * Builds the application's main window. It has a toolbar with two toggle buttons, a hidden session
 * button with a status label, a menu bar with file, service, help and update menus, and a central
 * panel that other code fills through addPanel. Almost every button and menu item only forwards a
 * fixed integer code to the InterformListener given to the constructor, so that listener decides
 * what each action does. The tasks and trips views can be opened from both the toolbar and the
 * file menu, and each handler selects its twin so that both controls agree. The update item is the
 * one handler with its own logic: it gathers user and program properties from OptionsStore and
 * passes them to a ServerManager for a forced update.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import ru.medsoftpro.updateProgs.FrameVersion;
import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * Implements FrameVersion, so other code can show or hide the update menu through
 * setVisibleVersion and reach this window through getJFrame.
 */
public final class MainFrame extends JFrame implements FrameVersion {

    /**
     * Interform listener interface.
     */
    private InterformListener listener;

    private JPanel mainPanel;
    /**
     * Holds only the two toolbar toggles, so at most one of them is pressed. It is separate from
     * menuGroup because the analytics and reports items have no toolbar button and must be able to
     * clear this group on their own.
     */
    private ButtonGroup toolbarGroup;
    private JButton sessionButton;
    /**
     * Public, like tripsButton, taskLogItem and tripLogItem, so code outside this class can change
     * which view control looks selected.
     */
    public JToggleButton tasksButton;
    public JToggleButton tripsButton;
    /**
     * Groups the four view items in the file menu, so only one of them is shown as selected at a
     * time.
     */
    private ButtonGroup menuGroup;
    private JMenuItem aboutItem;
    private JMenuItem exitItem;
    private JMenuItem loginItem;
    private JMenuItem settingsItem;

    /**
     * Пункт меню "Конфигурация".
     */
    private JMenuItem configItem;
    private JMenuItem updateItem;
    private JMenuItem versionItem;
    private JMenu fileMenu;
    private JMenu serviceMenu;
    private JMenu helpMenu;
    private JPopupMenu.Separator fileSeparator;
    private JPopupMenu.Separator helpSeparator;
    private JToolBar toolBar;
    private JLabel sessionStatusLabel;
    private JMenuBar menuBar;
    private JMenu updateMenu;
    private JRadioButtonMenuItem analyticsItem;
    public JRadioButtonMenuItem taskLogItem;
    private JRadioButtonMenuItem reportsItem;
    public JRadioButtonMenuItem tripLogItem;

    /**
     * Разделитель между пунктами меню "Конфигурация" и "Настройки программы" и пунктом "Авторизация...".
     */
    private JPopupMenu.Separator serviceSeparator;

    // Конструктор главной формы.
    public MainFrame(InterformListener observer) {

        // Создаём группы радиокнопок для MenuItem
        menuGroup = new ButtonGroup();

        // Создаём группы радиокнопок для ToolButton
        toolbarGroup = new ButtonGroup();

        // Размещаем компоненты формы
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        tasksButton = new JToggleButton();
        tripsButton = new JToggleButton();
        sessionButton = new JButton();
        sessionStatusLabel = new JLabel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        taskLogItem = new JRadioButtonMenuItem();
        tripLogItem = new JRadioButtonMenuItem();
        analyticsItem = new JRadioButtonMenuItem();
        reportsItem = new JRadioButtonMenuItem();
        fileSeparator = new JPopupMenu.Separator();
        exitItem = new JMenuItem();
        serviceMenu = new JMenu();
        configItem = new JMenuItem();
        settingsItem = new JMenuItem();
        serviceSeparator = new JPopupMenu.Separator();
        loginItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutItem = new JMenuItem();
        helpSeparator = new JPopupMenu.Separator();
        updateItem = new JMenuItem();
        updateMenu = new JMenu();
        versionItem = new JMenuItem();

        // Меняем настройки и свойства формы.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The minimum size is smaller than mainPanel's preferred size of 1005x680, so the user can
        // shrink the window below the size pack gives it.
        setMinimumSize(new Dimension(800, 550));
        getContentPane().setLayout(new GridBagLayout());

        mainPanel.setBorder(new MatteBorder(null));
        mainPanel.setMinimumSize(new Dimension(1005, 680));
        mainPanel.setPreferredSize(new Dimension(1005, 680));
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints mainPanelGridBagConstraints = new GridBagConstraints();
        mainPanelGridBagConstraints.gridx = 0;
        // Row 2 puts the content area below the toolbar, which takes rows 0 and 1 of column 0, and
        // below the session button and label in columns 1 and 2. A width of three columns spans
        // that whole top row. Weights of 1.0 give this cell all extra space when the window grows.
        mainPanelGridBagConstraints.gridy = 2;
        mainPanelGridBagConstraints.gridwidth = 3;
        mainPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
        mainPanelGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainPanelGridBagConstraints.weightx = 1.0;
        mainPanelGridBagConstraints.weighty = 1.0;
        mainPanelGridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(mainPanel, mainPanelGridBagConstraints);

        // Добавление ToolBar-панели
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        tasksButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/task_24.png")));
        tasksButton.setToolTipText("Журнал заявок");
        tasksButton.setFocusable(false);
        tasksButton.setHorizontalTextPosition(SwingConstants.CENTER);
        tasksButton.setMinimumSize(new Dimension(50, 40));
        tasksButton.setPreferredSize(new Dimension(50, 40));
        tasksButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // AbstractButton.setSelected does not fire an ActionEvent, so selecting taskLogItem here
        // does not run its handler. Code 43 is therefore sent once per click, not twice.
        tasksButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Устанавливаем соответствующий пункт головного меню как выбранный.
                taskLogItem.setSelected(true);

                // Отправляем событие слушателю.
                listener.action(43);
            }
        });
        toolBar.add(tasksButton);

        tripsButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/trip.png")));
        tripsButton.setToolTipText("Журнал рейсов");
        tripsButton.setFocusable(false);
        tripsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        tripsButton.setMinimumSize(new Dimension(50, 40));
        tripsButton.setPreferredSize(new Dimension(50, 40));
        tripsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        tripsButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                tripLogItem.setSelected(true);
                listener.action(41);
            }
        });
        toolBar.add(tripsButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        // A negative ipady shrinks the toolbar's cell by 3 pixels below its natural height,
        // keeping the top row compact.
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(toolBar, gridBagConstraints);

        sessionButton.setText("Сессия");
        sessionButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Shows the text returned by HibernateUtil.getSessionStatus. The button itself is
                // hidden later in the constructor, so this handler only runs if other code makes
                // the button visible.
                sessionStatusLabel.setText(HibernateUtil.getSessionStatus());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(sessionButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // Adds 290 pixels to the label's natural width, so the cell keeps room for status text
        // even while the label is empty.
        gridBagConstraints.ipadx = 290;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(sessionStatusLabel, gridBagConstraints);

        fileMenu.setText("Файл");
        fileMenu.setFont(new Font("SansSerif", 0, 12));

        taskLogItem.setFont(new Font("SansSerif", 0, 12));
        // All four view items are marked selected at creation. When they are later added to
        // menuGroup in order, ButtonGroup deselects each selected button added after the group
        // already has a selection, so only taskLogItem stays selected.
        taskLogItem.setSelected(true);
        taskLogItem.setText("Журнал заявок");
        taskLogItem.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/Task.png")));
        taskLogItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Mirrors the toolbar handler: the toggle is synced first, then the same code 43
                // goes to the listener, so both entry points behave the same.
                tasksButton.setSelected(true);
                listener.action(43);
            }
        });
        fileMenu.add(taskLogItem);

        tripLogItem.setFont(new Font("SansSerif", 0, 12));
        tripLogItem.setSelected(true);
        tripLogItem.setText("Журнал рейсов");
        tripLogItem.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/trip.png")));
        tripLogItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                tripsButton.setSelected(true);
                listener.action(41);
            }
        });
        fileMenu.add(tripLogItem);

        analyticsItem.setFont(new Font("SansSerif", 0, 12));
        analyticsItem.setSelected(true);
        analyticsItem.setText("Аналитика");
        analyticsItem.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/analitic.png")));
        analyticsItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Analytics has no toolbar button. After sending code 45, the toolbar group is
                // cleared so that neither toggle stays pressed from an earlier choice.
                listener.action(45);
                toolbarGroup.clearSelection();
            }
        });
        fileMenu.add(analyticsItem);

        reportsItem.setFont(new Font("SansSerif", 0, 12));
        reportsItem.setSelected(true);
        reportsItem.setText("Отчеты");
        reportsItem.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/report_16.png")));
        reportsItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Same pattern as analytics, with code 48. Clearing the selection after the send
                // leaves both toolbar toggles unpressed.
                listener.action(48);
                toolbarGroup.clearSelection();
            }
        });
        fileMenu.add(reportsItem);

        fileMenu.add(fileSeparator);

        exitItem.setFont(new Font("SansSerif", 0, 12));
        exitItem.setText("Выход");
        exitItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // Sends the same code 8 as WindowCloseHandler, so choosing Exit and closing the
                // window go through one route in the listener.
                listener.action(8);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        serviceMenu.setText("Сервис");
        serviceMenu.setFont(new Font("SansSerif", 0, 12));

        configItem.setFont(new Font("SansSerif", 0, 12));
        configItem.setText("Конфигурация");
        configItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                listener.action(7);
            }
        });
        serviceMenu.add(configItem);

        settingsItem.setFont(new Font("SansSerif", 0, 12));
        settingsItem.setText("Настройки программы");
        settingsItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                listener.action(21);
            }
        });
        serviceMenu.add(settingsItem);

        serviceMenu.add(serviceSeparator);

        loginItem.setFont(new Font("SansSerif", 0, 12));
        loginItem.setText("Авторизация...");
        loginItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                listener.action(1008);
            }
        });
        serviceMenu.add(loginItem);

        menuBar.add(serviceMenu);

        helpMenu.setText("Справка");
        helpMenu.setFont(new Font("SansSerif", 0, 12));

        aboutItem.setFont(new Font("SansSerif", 0, 12));
        aboutItem.setText("О программе...");
        aboutItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                listener.action(9);
            }
        });
        helpMenu.add(aboutItem);
        helpMenu.add(helpSeparator);

        updateItem.setFont(new Font("SansSerif", 0, 12));
        updateItem.setText("Обновить программу");
        updateItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                // This handler does not use the listener. It creates a new ServerManager on each
                // click, with the OptionsStore singleton, and makes this frame its parent.
                final OptionsStore options = OptionsStore.getInstance();
                final ServerManager manager = new ServerManager(null, options);
                manager.setFrameParent(MainFrame.this);

                // Joins two user properties with a comma and a space. For example, a region of
                // Region1 and a corporate name of Firm1 give "Region1, Firm1". A missing property
                // comes back as null and string concatenation writes it as the text null.
                final String userProperties = MainFrame.getUserProperty("REGION")
                        + ", " + MainFrame.getUserProperty("CORPORATE_NAME");
                manager.putData(1206, userProperties);
                manager.putData(1201, MainFrame.getUserProperty("CODE"));
                manager.putData(1204, MainFrame.getProgrammProperty("PROGRAMM_NAME"));
                manager.putData(1200, MainFrame.getProgrammProperty("UPDATE_KEY"));
                // Called only after all four putData calls, so the manager holds every value
                // before the forced update starts.
                manager.startServerForceUpdate();
            }
        });
        helpMenu.add(updateItem);

        menuBar.add(helpMenu);

        updateMenu.setText("Обновление!");
        updateMenu.setFont(new Font("SansSerif", 0, 12));

        versionItem.setFont(new Font("SansSerif", 0, 12));
        // Initial text only; setVisibleVersion replaces it.
        versionItem.setText("Версия 1.4.41");
        versionItem.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                listener.action(17);
            }
        });
        updateMenu.add(versionItem);

        menuBar.add(updateMenu);

        setJMenuBar(menuBar);

        // Sizes the frame from its children's preferred sizes, which are mostly mainPanel's
        // 1005x680 plus the toolbar row and the menu bar.
        pack();

        SUtil.setCenter(this);

        // При создании окна определяем слушателя Interform.
        listener = observer;

        /*
         * При создании окна добавляем изображение в качестве иконки
         * главного окна и заголовка.
         */
        Image icon = null;
        // If the resource is missing, getResource returns null and ImageIO.read throws. The catch
        // prints the trace and leaves icon null, so the window falls back to the default icon
        // instead of failing to open.
        try {
            icon = ImageIO.read(getClass().getResource(
                            "/transportmanager/res/images/trm_32.png"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setIconImage(icon);

        // Добавляем слушателя обработки закрытия окна.
        addWindowListener(new WindowCloseHandler());

        // Скрываем кнопку "Сессия".
        sessionButton.setVisible(false);

        // Добавляем RadioItem в группу.
        menuGroup.add(taskLogItem);
        // The add order matters here: taskLogItem joins first and keeps its selection, and each
        // later item that was marked selected is deselected as it joins.
        menuGroup.add(tripLogItem);
        menuGroup.add(analyticsItem);
        menuGroup.add(reportsItem);

        // The toggles start unselected, so no toolbar button is pressed until the user picks a
        // view.
        toolbarGroup.add(tasksButton);
        toolbarGroup.add(tripsButton);
    }

    /**
     * Правильное отображение пунктов меню в соответствии с правами
     * пользователя.
     */
    public final void applyUserRights() {
        // Walks three levels: each JMenu in the bar, then the popup menu it exposes as its
        // sub-element, then that popup's items. Separators are not MenuElements, so only real
        // items are reached.
        final MenuElement[] menuElements = menuBar.getSubElements();
        for (MenuElement menuElement : menuElements) {
            final MenuElement[] menuItems = menuElement.getSubElements();
            for (MenuElement menuItem : menuItems) {
                final MenuElement[] menuSubItems = menuItem.getSubElements();
                for (MenuElement menuSubItem : menuSubItems) {
                    if (menuSubItem instanceof JMenuItem) {
                        final JMenuItem item = (JMenuItem) menuSubItem;
                        // Enabling every item first means each call starts from a clean state. A
                        // later call for a higher-level user therefore removes restrictions left
                        // by an earlier call.
                        item.setEnabled(true);
                    }
                }
            }
        }

        // Для этих уровней пользователя запрещаем настройки и конфигурацию.
        final CurrentUser user = CurrentUser.getInstance();
        // The level comes from the CurrentUser singleton and is compared with equals, so the boxed
        // Integer is matched by value against the UserLevel constants.
        final Integer level = user.getUser().getLevel();
        if (level.equals(UserLevel.VIEW_ONLY)
                || level.equals(UserLevel.OPERATOR)) {
                // For VIEW_ONLY and OPERATOR, only settings and configuration are disabled; every
                // other item stays enabled by the loop above.
                settingsItem.setEnabled(false);
                configItem.setEnabled(false);
        }
    }

    /**
     * Устанавливаем видимость и текст вкладки версия программы.
     *
     * @param isVisible видимость.
     * @param version   версия программы.
     */
    @Override
    public final void setVisibleVersion(final Boolean isVisible,
            final String version) {
        // Shows or hides the whole update menu, not just its item.
        updateMenu.setVisible(isVisible);
        versionItem.setText(version);
    }

    @Override
    public final JFrame getJFrame() {
        // Returns this frame, so FrameVersion callers can use it as a parent window.
        return this;
    }

    /**
     * Устанавливаем видимость разделителя пунктов меню "Сервис".
     *
     * @param isVisible видимость разделителя.
     */
    public final void setServiceSeparatorVisible(final Boolean isVisible) {
        // Lets callers hide the separator, for example when the items next to it are not needed
        // for the current setup.
        serviceSeparator.setVisible(isVisible);
    }

    /**
     * Добавление панели в главное окно.
     *
     * @param panel панель.
     */
    public final void addPanel(final JPanel panel) {
        // Every call uses the same cell (0,2) of mainPanel. Panels added one after another
        // therefore share that cell, and GridBagLayout draws them over one another.
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 3, 3, 3);
        mainPanel.add(panel, constraints);
    }

    /**
     * Returns the stored value's toString, or null when the key is absent from the user properties
     * map. getProgrammProperty does the same with the program properties map.
     */
    private static String getUserProperty(String property) {
        Object res = OptionsStore.getInstance().getUserProperties().get(property);
        if (res == null) {
            return null;
        } else {
            return res.toString();
        }
    }

    private static String getProgrammProperty(String property) {
        Object res = OptionsStore.getInstance().getProgrammProperties().get(property);
        if (res == null) {
            return null;
        } else {
            return res.toString();
        }
    }

    /**
     * Класс-обработчик закрытия главной формы приложения
     * Transport Manager.
     */
    final class WindowCloseHandler
            extends WindowAdapter {
        /**
         * Обрабатываем закрытие формы.
         *
         * @param evt событие закрытия.
         */
        @Override
        public final void windowClosing(final WindowEvent evt) {
            // DO_NOTHING_ON_CLOSE means closing the window does nothing by itself. This handler
            // sends code 8, the same code as the Exit item, so the listener decides whether and
            // how the application ends.
            listener.action(8);
        }
    }

}
