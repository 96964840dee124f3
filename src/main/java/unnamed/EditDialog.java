/*
 * Builds and runs a modal settings dialog with seven tabs: institution details, employees, cars,
 * contractor institutions, subdivisions, employee and car groups, and destinations. The
 * one-argument constructor starts SettingsLoader, which reads seven settings and six entity lists
 * off the event thread, then fills the text fields and adds list panels on the event thread. The
 * two-argument constructor enables a single tab and, for tabs 1, 2, 3 and 6, builds that tab's
 * list panel at once on the calling thread. OK writes the seven fields back by key only after the
 * loader has set settingsLoaded; OK and Cancel both dispose the dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.DigitFilter;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Car;
import transportmanager.entity.CarGroup;
import transportmanager.entity.Destination;
import transportmanager.entity.Group;
import transportmanager.entity.Institution;
import transportmanager.entity.Ward;
import transportmanager.utilities.HibernateUtil;

/**
 * Tab indices follow the addTab order in initComponents: 0 institution, 1 employees, 2 cars, 3
 * contractors, 4 subdivisions, 5 groups, 6 destinations.
 */
public final class EditDialog extends JDialog {
	/**
	 * initComponents must run first because it creates every field and panel that the filter and
	 * the loader use. The filter is set on the OGRN field's document, so it also sees the text the
	 * loader inserts with setText. The loader starts last, once all of its targets exist.
	 */
	public EditDialog(Window parent) {
		// DOCUMENT_MODAL blocks input to the windows that share the parent's top-level ancestor,
		// but not to other top-level windows.
		super(parent, ModalityType.DOCUMENT_MODAL);
		initComponents();
		// pack has already run inside initComponents, so the final size is known when the dialog
		// is centred on the parent.
		setLocationRelativeTo(parent);
		setTitle("Настройки программы");
		((AbstractDocument) ogrnField.getDocument()).
										setDocumentFilter(new DigitFilter());
		new SettingsLoader().execute();
	}
	
	/**
	 * Opens the dialog with only the tab at tabIndex enabled. tabIndex must be 0 to 6, or
	 * setEnabledAt throws. Settings are not loaded here, so OK leaves the stored settings as they
	 * are.
	 */
	public EditDialog(Window parent, int tabIndex) {
		super(parent, ModalityType.DOCUMENT_MODAL);
		initComponents();
		setLocationRelativeTo(parent);
		setTitle("Настройки программы");
		((AbstractDocument) ogrnField.getDocument()).
										setDocumentFilter(new DigitFilter());
		// The seven calls cover indices 0 to 6, one for each tab added in initComponents, so only
		// the requested tab stays selectable.
		this.tabbedPane.setEnabledAt(0, false);
		this.tabbedPane.setEnabledAt(1, false);
		this.tabbedPane.setEnabledAt(2, false);
		this.tabbedPane.setEnabledAt(3, false);
		this.tabbedPane.setEnabledAt(4, false);
		this.tabbedPane.setEnabledAt(5, false);
		this.tabbedPane.setEnabledAt(6, false);

		// The tab is enabled before it is selected so that the selection lands on an enabled tab.
		this.tabbedPane.setEnabledAt(tabIndex, true);
		this.tabbedPane.setSelectedIndex(tabIndex);

		// Tabs 1, 2, 3 and 6 get their list panels here, read synchronously on the calling thread.
		// For example, tabIndex 2 lists "Car" rows into carsPanel, and tabIndex 6 lists
		// "Destination" rows into destinationsPanel. For 0, 4 and 5 nothing is added, so those
		// panels stay empty.
		if (tabIndex == 1) {
			// employeesPanel keeps JPanel's default FlowLayout, so the user list is added directly
			// rather than through addToGridPanel.
			employeesPanel.add(new UserListPanel(this));
		} else if (tabIndex == 2) {
			addToGridPanel(carsPanel, new EntityListPanel(this,
					new CarEditDialog(this),
					new String[] {"Марка", "Номер", "Группа"},
					new Integer[] {200, 50, 50},
					DatabaseQueries.listEntities("Car"),
					new Car()));
		} else if (tabIndex == 3) {
			addToGridPanel(contractorsPanel, new EntityListPanel(this,
					new InstitutionDialog(this),
					new String[] {"Название", "Адрес",
																"Заметки"},
					new Integer[] {100, 200, 100},
					DatabaseQueries.listEntities("Institution"),
					new Institution()));
		} else if (tabIndex == 6) {
			addToGridPanel(destinationsPanel, new EntityListPanel(this,
					new DestinationDialog(this),
					new String[] {"Название"},
					new Integer[] {100},
					DatabaseQueries.listEntities("Destination"),
					new Destination()));
		}
	}
	
	/**
	 * Creates every component, places each with fixed pixel AbsoluteConstraints, adds the seven
	 * tabs in index order, wires the OK and Cancel buttons, and packs the dialog. It reads no
	 * data, so the panels it creates start out empty.
	 */
	private void initComponents() {
		tabbedPane = new JTabbedPane();
		institutionTab = new JPanel();
		institutionDetailsPanel = new JPanel();
		addressLabel = new JLabel();
		regionField = new JTextField();
		ogrnLabel = new JLabel();
		ogrnField = new JTextField();
		nameLabel = new JLabel();
		corporateNameField = new JTextField();
		institutionSeparator = new JSeparator();
		institutionDataLabel = new JLabel();
		streetField = new JTextField();
		districtField = new JTextField();
		villageField = new JTextField();
		regionLabel = new JLabel();
		districtLabel = new JLabel();
		villageLabel = new JLabel();
		shortNameLabel = new JLabel();
		corporateShortNameField = new JTextField();
		employeesTab = new JPanel();
		employeesPanel = new JPanel();
		employeesTitleLabel = new JLabel();
		employeesSeparator = new JSeparator();
		carsTab = new JPanel();
		carsTitleLabel = new JLabel();
		carsSeparator = new JSeparator();
		carsPanel = new JPanel();
		contractorsTab = new JPanel();
		contractorsPanel = new JPanel();
		contractorsTitleLabel = new JLabel();
		contractorsSeparator = new JSeparator();
		destinationsPanel = new JPanel();
		subdivisionsTab = new JPanel();
		subdivisionsTitleLabel = new JLabel();
		subdivisionsSeparator = new JSeparator();
		subdivisionsPanel = new JPanel();
		groupsTab = new JPanel();
		carGroupsPanel = new JPanel();
		employeeGroupsTitleLabel = new JLabel();
		employeeGroupsSeparator = new JSeparator();
		employeeGroupsPanel = new JPanel();
		carGroupsTitleLabel = new JLabel();
		carGroupsSeparator = new JSeparator();
		destinationsTab = new JPanel();
		destinationsSeparator = new JSeparator();
		destinationItemsTitleLabel = new JLabel();
		destinationNoteLabel = new JLabel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		
		// Closing the window disposes it the same way Cancel does, without saving anything.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(915, 595));
		setPreferredSize(new Dimension(915, 595));
		// In AbsoluteConstraints the arguments are x, y, width and height; a width or height of -1
		// uses the component's preferred size.
		getContentPane().setLayout(new AbsoluteLayout());
		
		tabbedPane.setToolTipText("");
		// In the Font constructor, style 0 is Font.PLAIN; the title labels below use 1, which is
		// Font.BOLD.
		tabbedPane.setFont(new Font("Tahoma", 0, 12));
		tabbedPane.setMinimumSize(new Dimension(880, 500));
		tabbedPane.setPreferredSize(new Dimension(880, 500));
		
		institutionTab.setLayout(new AbsoluteLayout());
		
		institutionDetailsPanel.setLayout(new AbsoluteLayout());
		
		addressLabel.setFont(new Font("Tahoma", 0, 12));
		addressLabel.setText("Улица, дом");
		institutionDetailsPanel.add(addressLabel, new AbsoluteConstraints(10,
				200, 110, 20));
		
		regionField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		// Each field's name is the same string as its settings key in SettingsLoader and in the OK
		// handler: REGION, OGRN, CORPORATE_NAME and so on.
		regionField.setName("REGION"); // NOI18N
		regionField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(regionField, new AbsoluteConstraints(200,
																110, 480, -1));
		
		ogrnLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		ogrnLabel.setText("ОГРН");
		institutionDetailsPanel.add(ogrnLabel, new AbsoluteConstraints(10, 230,
																	-1, 20));
		
		ogrnField.setFont(new java.awt.Font("Tahoma", 0, 12));
		ogrnField.setName("OGRN"); // NOI18N
		ogrnField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(ogrnField, new AbsoluteConstraints(200, 230,
																	260, -1));
		
		nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		nameLabel.setText("Наименование");
		institutionDetailsPanel.add(nameLabel, new AbsoluteConstraints(10, 50,
																	110, 20));
		
		corporateNameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		corporateNameField.setName("CORPORATE_NAME"); // NOI18N
		corporateNameField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(corporateNameField, new AbsoluteConstraints(
																	200, 50, 480,
																	-1));
		// The institution form places its rows 30 pixels apart: title at y 10, separator at 40,
		// then name 50, short name 80, region 110, district 140, village 170, street 200 and OGRN
		// 230. Labels sit at x 10 and fields at x 200.
		institutionDetailsPanel.add(institutionSeparator, new AbsoluteConstraints(
																	10, 40, 860, 10));
		
		institutionDataLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		institutionDataLabel.setText("Данные учреждения");
		institutionDetailsPanel.add(institutionDataLabel, new AbsoluteConstraints(
																	10, 10, 390, 30));
		
		streetField.setFont(new java.awt.Font("Tahoma", 0, 12));
		streetField.setName("STREET"); // NOI18N
		streetField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(streetField, new AbsoluteConstraints(200,
																	200, 480, -1));
		
		districtField.setFont(new java.awt.Font("Tahoma", 0, 12));
		districtField.setName("DISTRICT"); // NOI18N
		districtField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(districtField, new AbsoluteConstraints(200,
																	140, 480, -1));
		
		villageField.setFont(new java.awt.Font("Tahoma", 0, 12));
		villageField.setName("VILLAGE"); // NOI18N
		villageField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(villageField, new AbsoluteConstraints(200,
																	170, 480, -1));
		
		regionLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		regionLabel.setText("Регион, область");
		institutionDetailsPanel.add(regionLabel, new AbsoluteConstraints(10,
																	110, 110, 20));
		
		districtLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		districtLabel.setText("Район");
		institutionDetailsPanel.add(districtLabel, new AbsoluteConstraints(10,
																	140, 110, 20));
		
		villageLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		villageLabel.setText("Населенный пункт");
		institutionDetailsPanel.add(villageLabel, new AbsoluteConstraints(10,
																	170, 110, 20));
		
		shortNameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		shortNameLabel.setText("Сокращенное наименование");
		institutionDetailsPanel.add(shortNameLabel, new AbsoluteConstraints(10,
																	80, 210, 20));
		
		corporateShortNameField.setFont(new java.awt.Font("Tahoma", 0, 12));
		corporateShortNameField.setName("CORPORATE_SHORT_NAME"); // NOI18N
		corporateShortNameField.setPreferredSize(new java.awt.Dimension(200, 21));
		institutionDetailsPanel.add(corporateShortNameField, new AbsoluteConstraints(
																	200, 80, 480,
																	-1));
		
		// The details panel fills the tab's 870 by 480 area, just inside the 880 by 510 tabbed
		// pane.
		institutionTab.add(institutionDetailsPanel, new AbsoluteConstraints(0,
																	0, 870, 480));
		
		tabbedPane.addTab("Учреждение", institutionTab);
		
		employeesTab.setLayout(new AbsoluteLayout());
		
		employeesPanel.setMinimumSize(new java.awt.Dimension(600, 300));
		employeesPanel.setPreferredSize(new java.awt.Dimension(600, 300));
		// Like the other list tabs, the employee list area starts at y 50, below the title at y 10
		// and the separator at y 40, and is 430 pixels high.
		employeesTab.add(employeesPanel, new AbsoluteConstraints(10, 50, 860,
																430));
		
		employeesTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		employeesTitleLabel.setText("Сотрудники учреждения");
		employeesTitleLabel.setMinimumSize(new java.awt.Dimension(600, 15));
		employeesTitleLabel.setPreferredSize(new java.awt.Dimension(600, 15));
		employeesTab.add(employeesTitleLabel, new AbsoluteConstraints(10, 10,
																	-1, 30));
		employeesTab.add(employeesSeparator, new AbsoluteConstraints(10, 40,
																860, 10));
		tabbedPane.addTab("Сотрудники", employeesTab);
		
		carsTab.setLayout(new AbsoluteLayout());
		
		carsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		carsTitleLabel.setText("Автомобили учреждения");
		carsTab.add(carsTitleLabel, new AbsoluteConstraints(10, 10, 390, 30));
		
		carsTab.add(carsSeparator, new AbsoluteConstraints(10, 40, 860, 10));
		
		// carsPanel and the other list panels use GridBagLayout because addToGridPanel passes
		// GridBagConstraints, which only that layout understands.
		carsPanel.setLayout(new GridBagLayout());
		carsTab.add(carsPanel, new AbsoluteConstraints(10, 50, 860, 430));
		
		tabbedPane.addTab("Автомобили", carsTab);
		
		contractorsTab.setLayout(new AbsoluteLayout());
		
		contractorsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		contractorsTitleLabel.setText("Названия учреждения контрагентов");
		contractorsTab.add(contractorsTitleLabel, new AbsoluteConstraints(10,
																	10, 390, 30));
		
		contractorsTab.add(contractorsSeparator, new AbsoluteConstraints(10,
																	40, 860, 10));
		
		contractorsPanel.setLayout(new GridBagLayout());
		contractorsTab.add(contractorsPanel, new AbsoluteConstraints(10, 50,
																	860, 430));
		
		tabbedPane.addTab("Учреждения контрагенты", contractorsTab);
		
		subdivisionsTab.setLayout(new AbsoluteLayout());
		
		subdivisionsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		subdivisionsTitleLabel.setText("Названия подразделения учреждения");
		subdivisionsTab.add(subdivisionsTitleLabel, new AbsoluteConstraints(10,
																	10, 390, 30));
		
		subdivisionsTab.add(subdivisionsSeparator, new AbsoluteConstraints(10,
																	40, 860, 10));
		
		subdivisionsPanel.setLayout(new GridBagLayout());
		subdivisionsTab.add(subdivisionsPanel, new AbsoluteConstraints(10,
																	50, 860, 430));
		
		tabbedPane.addTab("Подразделения", subdivisionsTab);
		
		groupsTab.setLayout(new AbsoluteLayout());
		
		carGroupsPanel.setPreferredSize(new java.awt.Dimension(860, 410));
		carGroupsPanel.setLayout(new GridBagLayout());
		// The groups tab stacks two lists: employee groups from y 50, 170 high, then car groups
		// from y 270, 200 high. The -1 width takes the preferred width of 860.
		groupsTab.add(carGroupsPanel, new AbsoluteConstraints(10, 270,
																-1, 200));
		
		employeeGroupsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		employeeGroupsTitleLabel.setText("Название групп сотрудников");
		groupsTab.add(employeeGroupsTitleLabel, new AbsoluteConstraints(10,
																	10, 390, 30));
		
		groupsTab.add(employeeGroupsSeparator, new AbsoluteConstraints(10,
																	40, 860, 10));
		
		// The preferred height of 410 is replaced by the 170 given in the constraints; only the
		// preferred width of 860 is used.
		employeeGroupsPanel.setPreferredSize(new java.awt.Dimension(860, 410));
		employeeGroupsPanel.setLayout(new GridBagLayout());
		groupsTab.add(employeeGroupsPanel, new AbsoluteConstraints(10, 50, -1,
																170));
		
		carGroupsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		carGroupsTitleLabel.setText("Название групп автомобилей");
		groupsTab.add(carGroupsTitleLabel, new AbsoluteConstraints(10, 230,
																	390, 30));
		
		groupsTab.add(carGroupsSeparator, new AbsoluteConstraints(10, 260,
																860, 10));
		
		tabbedPane.addTab("Группы", groupsTab);
		
		destinationsTab.setLayout(new AbsoluteLayout());
		
		destinationsTab.add(destinationsSeparator, new AbsoluteConstraints(10,
																	60, 860, 10));
		
		destinationItemsTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		destinationItemsTitleLabel.setText("Название пунктов назначения для рейсов");
		destinationsTab.add(destinationItemsTitleLabel, new AbsoluteConstraints(
																	10, 10, 320, 30));
		
		// The destination list starts at y 70, lower than the other tabs, because a note line sits
		// at y 40 and the separator at y 60.
		destinationsPanel.setLayout(new GridBagLayout());
		destinationsTab.add(destinationsPanel, new AbsoluteConstraints(10,
																	70, 860, 410));
		
		destinationNoteLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		destinationNoteLabel.setText("Обобщающее название пунктов назначения"
														+ " (например, по городу, по району,"
														+ " в какой-то город), служит для по"
														+ "следующей аналитики");
		destinationsTab.add(destinationNoteLabel, new AbsoluteConstraints(10,
																	40, 850, 20));
		
		tabbedPane.addTab("Пункты назначения", destinationsTab);
		
		// The tabbed pane spans x 10 to 890 and y 0 to 510, which leaves room below it for the
		// buttons at y 520 inside the 915 by 595 dialog.
		getContentPane().add(tabbedPane, new AbsoluteConstraints(10, 0,
																880, 510));
		
		buttonPanel.setLayout(new GridBagLayout());
		getContentPane().add(buttonPanel, new AbsoluteConstraints(562, 502,
																-1, -1));
		
		okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		okButton.setText("OK");
		// The listener runs on the event thread, the same thread on which the loader sets
		// settingsLoaded.
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				// Keys match the setName values of the fields and the keys SettingsLoader reads.
				// The saves run one by one, so an exception part way leaves later keys unsaved and
				// the dialog open. Fields that SettingsLoader has not filled (the tab-index
				// constructor, or a failed load) are not saved over the stored settings.
				if (settingsLoaded) {
					DatabaseQueries.saveSetting("CORPORATE_NAME", corporateNameField.
																		getText());
					DatabaseQueries.saveSetting("CORPORATE_SHORT_NAME",
																	corporateShortNameField.getText());
					DatabaseQueries.saveSetting("OGRN", ogrnField.getText());
					DatabaseQueries.saveSetting("REGION", regionField.getText());
					DatabaseQueries.saveSetting("DISTRICT", districtField.getText());
					DatabaseQueries.saveSetting("VILLAGE", villageField.getText());
					DatabaseQueries.saveSetting("STREET", streetField.getText());
				}
				
				// dispose runs after the saves, so the dialog closes only if none of them threw.
				dispose();
			}
		});
		// OK and Cancel are each 150 pixels wide, at x 580 and x 740, so they end at 730 and 890,
		// level with the tabbed pane's right edge.
		getContentPane().add(okButton, new AbsoluteConstraints(580, 520,
																150, -1));
		
		cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		cancelButton.setText("Отмена");
		// Cancel only disposes the dialog. Edits made in the fields are dropped, but changes
		// already made through the list panels are not undone here.
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		getContentPane().add(cancelButton, new AbsoluteConstraints(740, 520,
																150, -1));
		
		// pack sizes the dialog from its preferred size of 915 by 595, which is also its minimum.
		pack();
	}

	/**
	 * Places one list panel so that it fills the whole grid panel. It is public and static, so
	 * callers outside this class can lay out a list the same way.
	 */
	public static void addToGridPanel(JPanel gridPanel, JPanel entryPanel) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Each grid panel receives only this one component, so the empty rows 0 and 1 take no
		// height, and the panel starts at the top.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// A weight of 1 on both axes gives this cell all extra space, and BOTH makes the panel
		// stretch to fill it.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// The insets leave no gap at the top and 3 pixels on the left, bottom and right.
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		gridPanel.add(entryPanel, gridBagConstraints);
	}

	/**
	 * Background loader for the settings fields and entity lists of the enclosing dialog.
	 */
	final class SettingsLoader extends SwingWorker {

		/**
		 * The database reads happen in order: seven settings, then six entity lists. If any read
		 * throws, invokeAndWait is never reached. The fields then stay empty, settingsLoaded stays
		 * false, and done reports the failure.
		 */
		@Override
		protected final Object doInBackground() throws Exception {
			// The stored values and rows are read here, on the worker thread; the fields and panels
			// are filled on the event thread.
			final String corporateName = DatabaseQueries.getSettingValue("CORPORATE_NAME");
			final String corporateShortName = DatabaseQueries.getSettingValue("CORPORATE_SHORT_NAME");
			final String ogrn = DatabaseQueries.getSettingValue("OGRN");
			final String region = DatabaseQueries.getSettingValue("REGION");
			final String district = DatabaseQueries.getSettingValue("DISTRICT");
			final String village = DatabaseQueries.getSettingValue("VILLAGE");
			final String street = DatabaseQueries.getSettingValue("STREET");
			final List<TableRow> cars = DatabaseQueries.listEntities("Car");
			final List<TableRow> institutions = DatabaseQueries.listEntities("Institution");
			final List<TableRow> wards = DatabaseQueries.listEntities("Ward");
			final List<TableRow> destinations = DatabaseQueries.listEntities("Destination");
			final List<TableRow> groups = DatabaseQueries.listEntities("Group");
			final List<TableRow> carGroups = DatabaseQueries.listEntities("CarGroup");
			// invokeAndWait holds the worker until the event thread has filled the fields and
			// built all six panels, so the session is closed only after that work has finished.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					corporateNameField.setText(corporateName);
					corporateShortNameField.setText(corporateShortName);
					ogrnField.setText(ogrn);
					regionField.setText(region);
					districtField.setText(district);
					villageField.setText(village);
					streetField.setText(street);
					// The flag is set after the seven fields are filled and before the panels are
					// built, so a later failure building a panel still lets OK save the fields.
					settingsLoaded = true;

                    // Заполняется вкладка "Сотрудники" - панель сотрудников
                    // (карточек сотрудников)
                    employeesPanel.add(
                            new UserListPanel(EditDialog.this));

                    // Заполняется вкладка "Автомобили" - панель автомобилей
                    addToGridPanel(carsPanel, new EntityListPanel(EditDialog.this,
                        new CarEditDialog(EditDialog.this),
                        new String[] {"Марка", "Номер", "Группа"},
                        new Integer[] {200, 50, 50},
                        cars,
                            new Car()));

                    // Заполняется вкладка "Контрагенты" - панель контрагентов
                    addToGridPanel(contractorsPanel, new EntityListPanel(EditDialog.this,
                            new InstitutionDialog(EditDialog.this), new String[]{"Название", "Адрес", "Заметки"},
                            new Integer[]{100, 200, 100}, institutions,
                            new Institution()));

                    // Заполняется вкладка "Подразделения" - панель подразделений
                    addToGridPanel(subdivisionsPanel, new EntityListPanel(EditDialog.this,
                            new WardEditDialog(EditDialog.this), new String[]{"Название"},
                            new Integer[] {100}, wards, new Ward()));

                    // Заполняется вкладка "Пункты назначения" - список пунктов назначения
                    addToGridPanel(destinationsPanel, new EntityListPanel(EditDialog.this,
                            new DestinationDialog(EditDialog.this), new String[]{"Название"},
                            new Integer[]{100}, destinations,
                            new Destination()));

                    // Заполняется вкладка "Группы" - список с группами сотрудников
                    addToGridPanel(employeeGroupsPanel, new EntityListPanel(EditDialog.this,
                            new GroupDialog(EditDialog.this), new String[]{"Название"},
                            new Integer[]{100}, groups,
                            new Group()));

                    // Заполняется вкладка "Группы" - список с группами автомобилей
                    addToGridPanel(carGroupsPanel, new EntityListPanel(EditDialog.this,
                            new CarGroupEditDialog(EditDialog.this), new String[]{"Название", "Описание"},
                            new Integer[]{100, 150}, carGroups,
                            new CarGroup()));
				}
			});
			// The worker threads are reused, so the session they opened is closed here; a session
			// left open would show its old copies of the settings and rows next time.
			HibernateUtil.closeSession();
			// The worker has no result; get in done is called only to bring out an exception
			// thrown here.
			return null;
		}

        /**
         * done runs on the event thread after doInBackground returns or throws.
         */
        @Override
        protected final void done() {
            try {
            	get();
            } catch (final ExecutionException ex) {
            	// get wraps an exception thrown in doInBackground in an ExecutionException; its
            	// cause is the original exception, and its stack trace is printed. The dialog
            	// stays open either way.
            	ex.getCause().printStackTrace();
            } catch (final InterruptedException ex) {
            	ex.getCause().printStackTrace();
            }
        }
	}

    // Таббед паны
	private JTabbedPane tabbedPane;
	/**
	 * The tab panels are added to tabbedPane in initComponents in index order, not in the order of
	 * these declarations.
	 */
	private JPanel institutionTab;
	private JPanel groupsTab;
	private JPanel employeesTab;
	private JPanel carsTab;
    private JPanel contractorsTab;
	private JPanel destinationsTab;
	private JPanel subdivisionsTab;

    // Кнопки
	private JButton cancelButton;
	/**
	 * okButton's listener saves the institution fields, and cancelButton's listener only closes
	 * the dialog.
	 */
	private JButton okButton;

    // Set on the event thread once SettingsLoader has filled the institution fields
    boolean settingsLoaded;

    // Поля и их лейблы
    JTextField corporateNameField;
    /**
     * These seven fields correspond one to one with the seven setting keys that the loader reads
     * and OK writes.
     */
    JTextField corporateShortNameField;
    JTextField ogrnField;

    JTextField regionField;

    JTextField districtField;
    JTextField villageField;
    JTextField streetField;

    private JLabel nameLabel;
	private JLabel shortNameLabel;
	private JLabel ogrnLabel;
    
    private JLabel regionLabel;

    private JLabel districtLabel;
	private JLabel villageLabel;
	private JLabel addressLabel;

    // Панели и их заголовки
	private JPanel buttonPanel;

	private JPanel institutionDetailsPanel;

	/**
	 * Each of these panels receives at most one list panel, added either by the loader or by the
	 * tab-index constructor. employeesPanel gets a UserListPanel, and the others get an
	 * EntityListPanel.
	 */
	JPanel carsPanel;
	JPanel contractorsPanel;
	JPanel destinationsPanel;
	JPanel subdivisionsPanel;
	JPanel employeesPanel;
	JPanel employeeGroupsPanel;
	JPanel carGroupsPanel;

	/**
	 * The title labels are bold, style 1, at 14 points; the only plain one here is
	 * destinationNoteLabel.
	 */
	private JLabel institutionDataLabel;
	private JLabel employeesTitleLabel;
	private JLabel carsTitleLabel;
	private JLabel employeeGroupsTitleLabel;
	private JLabel carGroupsTitleLabel;
	private JLabel contractorsTitleLabel;
	private JLabel destinationItemsTitleLabel;
	private JLabel destinationNoteLabel;
	private JLabel subdivisionsTitleLabel;

    // Сепараторы
	private JSeparator employeesSeparator;
	/**
	 * Each separator is 860 by 10 pixels and sits right under its tab's title, at y 40, or at y 60
	 * and y 260 in the destinations and groups tabs.
	 */
	private JSeparator carsSeparator;
	private JSeparator contractorsSeparator;
	private JSeparator destinationsSeparator;
	private JSeparator subdivisionsSeparator;
	private JSeparator institutionSeparator;
	private JSeparator carGroupsSeparator;
	private JSeparator employeeGroupsSeparator;
}
