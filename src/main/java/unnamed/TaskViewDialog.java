/*
 * Read-only dialog that shows one Task, or sets up a fresh one when given null. showTask either
 * builds a new Task with the current user, the present time, the next number from DatabaseQueries
 * and the first OrderStatus code, or pushes an existing task into the named fields through
 * ComponentsManager and then fills the unnamed fields and the cargo description by hand from the
 * lookup tables. Both paths end by writing the last-change footer and the coloured status label,
 * then block in setVisible. The single button, like the window frame, only disposes the dialog.
 */
package unnamed;

import ru.medsoftpro.util.ComponentsManager;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.Task;
import transportmanager.utilities.CurrentUser;

/**
 * "Task viewer" dialog.
 *
 */
public final class TaskViewDialog extends javax.swing.JDialog {

	/**
	 * Finds components by the names set in initComponents; showTask and TransportUtil use it to
	 * reach the named date, time and text fields.
	 */
	private final ComponentsManager componentsManager;

        private javax.swing.JButton closeButton;
        private javax.swing.JLabel titleLabel;
        private javax.swing.JLabel cargoTypeLabel;
        private javax.swing.JLabel transportTypeLabel;
        private javax.swing.JLabel cargoDescriptionLabel;
        private javax.swing.JLabel sendDateLabel;
        private javax.swing.JLabel numberLabel;
        private javax.swing.JLabel createDateLabel;
        private javax.swing.JLabel institutionLabel;
        private javax.swing.JLabel notesLabel;
        private javax.swing.JScrollPane destinationScroll;
        private javax.swing.JSeparator bottomSeparator;
        private javax.swing.JSeparator topSeparator;
        private javax.swing.JLabel footerLabel;
        private ru.medsoftpro.util.LblScrollPanel cargoDescriptionPanel;
        private javax.swing.JLabel statusLabel;
        private ru.medsoftpro.util.SDataTextField createDateField;
        private ru.medsoftpro.util.SDataTextField sendDateField;
        private javax.swing.JTextField relativeDateField;
        private javax.swing.JTextArea destinationArea;
        private javax.swing.JTextField notesField;
        private javax.swing.JTextField numberField;
        private ru.medsoftpro.util.STimeTextField createTimeField;
        private ru.medsoftpro.util.STimeTextField sendTimeField;
        private javax.swing.JTextField cargoTypeField;
        private javax.swing.JTextField transportTypeField;

	/**
	 * Task on show; replaced by a new Task when showTask is given null, so after that call it is
	 * never null.
	 */
	private Task task;

	/**
	 * initComponents runs first so the manager is given a dialog whose named fields already exist.
	 */
	public TaskViewDialog(java.awt.Window parent) {
		super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		initComponents();
		componentsManager = new ru.medsoftpro.util.ComponentsManager(this);
		setLocationRelativeTo(parent);
	}

	/**
	 * Null means a new task: the creation date and time fields are enabled, and the task gets the
	 * current user, the present moment for both the shown creation date and the real creation date
	 * (two separate Date objects), a fresh number and a starting status. Otherwise the existing
	 * task's values are shown.
	 */
	public void showTask(Task task) {
		this.task = task;
		if (task == null) {
			createDateField.setEnabled(true);
			createTimeField.setEnabled(true);
			this.task = new Task();
			CurrentUser currentUser = CurrentUser.getInstance();
			this.task.setUser(currentUser.getUser());
			this.task.setDateCreate(new java.util.Date());
			TransportUtil.setDateTimeFields(componentsManager, this.task.getDateCreate(), "DATE_CREATE", "TIME_CREATE");
			this.task.setRealDateCreate(new java.util.Date());
			// The number is fetched when the dialog opens and written into both the task and the
			// read-only number field.
			int nextNumber = DatabaseQueries.nextTaskNumber();
			this.task.setNumber(nextNumber);
			numberField.setText(Integer.toString(nextNumber));
			// The first entry of statuses serves as the starting status; its code, not the
			// NamedCode itself, is stored on the task.
			NamedCode status = OrderStatus.statuses.get(0);
			this.task.setStatus(status.code);
		} else {
			// An existing task's creation time is shown disabled; the fields stay non-editable in
			// both branches because initComponents turns editing off.
			createDateField.setEnabled(false);
			createTimeField.setEnabled(false);

			// Named fields come from the entity first; the three lookups below fill the unnamed
			// fields with display names for the stored codes.
			componentsManager.fillFieldsFromEntity(task);
			cargoTypeField.setText(CargoType.nameOf(this.task.getCargoType()));
			transportTypeField.setText(VehicleType.nameOf(this.task.getTransportType()));
			relativeDateField.setText(Priority.nameOf(this.task.getDateRelType()));
			// Each date is split across the date and time fields registered under the given names.
			TransportUtil.setDateTimeFields(componentsManager, this.task.getDateSending(), "DATE_SENDING", "TIME_SENDING");
			TransportUtil.setDateTimeFields(componentsManager, this.task.getDateCreate(), "DATE_CREATE", "TIME_CREATE");
			// A null flag counts the same as true: the sending time field is cleared and only the
			// date remains.
			if (this.task.getWithoutTimeSending() == null || this.task.getWithoutTimeSending()) {
				sendTimeField.setDateValue(null);
			}

			// The description follows the entity class CargoType maps the type to, compared with
			// ==, so only those three exact classes are handled; any other class or a missing
			// linked entity gives an empty string. Example: a type mapped to CargoTeam with a team
			// present shows that team's toString. With no cargo type the panel is left untouched.
			if (this.task.getCargoType() != null) {
				String stringValue = "";
				if (CargoType.entityClassFor(this.task.getCargoType()) == CargoPatient.class) {
					if (this.task.getCargoPatient() != null) {
						stringValue = this.task.getCargoPatient().toString();
					}
				} else if (CargoType.entityClassFor(this.task.getCargoType()) == CargoTeam.class) {
					if (this.task.getCargoTeam() != null) {
						stringValue = this.task.getCargoTeam().toString();
					}
				} else if (CargoType.entityClassFor(this.task.getCargoType()) == Cargo.class) {
					if (this.task.getCargo() != null) {
						stringValue = this.task.getCargo().toString();
					}
				}
				cargoDescriptionPanel.setText(stringValue);
			}
		}
		// Runs for new and existing tasks alike.
		footerLabel.setText(TransportUtil.describeLastChange(this.task));
		// A null status leaves the label's design-time text and pink background from
		// initComponents.
		if (this.task.getStatus() != null) {
			String name = OrderStatus.nameOf(this.task.getStatus());
			statusLabel.setText(name);
			// Colours the label from the value OrderStatus.styleCodeFor gives for the status.
			RowColorStyles.applyRowColors(statusLabel, OrderStatus.styleCodeFor(this.task.getStatus()));
		}
		setVisible(true);
	}


	/**
	 * Every data field is set non-editable, so the dialog only displays; component names are the
	 * lookup keys used by ComponentsManager and TransportUtil, and renaming one breaks those
	 * lookups.
	 */
	private void initComponents() {
                titleLabel = new javax.swing.JLabel();
                createDateField = new ru.medsoftpro.util.SDataTextField();
                createTimeField = new ru.medsoftpro.util.STimeTextField();
                sendDateField = new ru.medsoftpro.util.SDataTextField();
                sendTimeField = new ru.medsoftpro.util.STimeTextField();
                cargoTypeLabel = new javax.swing.JLabel();
                transportTypeLabel = new javax.swing.JLabel();
                cargoDescriptionLabel = new javax.swing.JLabel();
                sendDateLabel = new javax.swing.JLabel();
                createDateLabel = new javax.swing.JLabel();
                institutionLabel = new javax.swing.JLabel();
                numberLabel = new javax.swing.JLabel();
                numberField = new javax.swing.JTextField();
                statusLabel = new javax.swing.JLabel();
                notesLabel = new javax.swing.JLabel();
                notesField = new javax.swing.JTextField();
                bottomSeparator = new javax.swing.JSeparator();
                topSeparator = new javax.swing.JSeparator();
                closeButton = new javax.swing.JButton();
                footerLabel = new javax.swing.JLabel();
                destinationScroll = new javax.swing.JScrollPane();
                destinationArea = new javax.swing.JTextArea();
                cargoDescriptionPanel = new ru.medsoftpro.util.LblScrollPanel();
                cargoTypeField = new javax.swing.JTextField();
                transportTypeField = new javax.swing.JTextField();
                relativeDateField = new javax.swing.JTextField();

                // Closing by the frame also disposes, ending the blocking setVisible in showTask
                // just like the button.
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                setMinimumSize(new java.awt.Dimension(695, 545));
                getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

                titleLabel.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
                titleLabel.setText("Просмотр заявки");
                getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));

                sendDateField.setEditable(false);
                sendDateField.setBackground(new java.awt.Color(255, 255, 255));
                sendDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                sendDateField.setMinimumSize(new java.awt.Dimension(110, 21));
                sendDateField.setName("DATE_SENDING"); // NOI18N
                sendDateField.setPreferredSize(new java.awt.Dimension(110, 21));
                getContentPane().add(sendDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 390, 80, -1));

                cargoTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                cargoTypeLabel.setText("Тип заявки");
                getContentPane().add(cargoTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 70, 20));

                transportTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                transportTypeLabel.setText("Предпочтительный вид транспорта");
                getContentPane().add(transportTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 210, 20));

                cargoDescriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                cargoDescriptionLabel.setText("Описание груза");
                getContentPane().add(cargoDescriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 90, 20));

                sendTimeField.setEditable(false);
                sendTimeField.setBackground(new java.awt.Color(255, 255, 255));
                sendTimeField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                sendTimeField.setName("TIME_SENDING"); // NOI18N
                getContentPane().add(sendTimeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 390, 50, -1));

                sendDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                sendDateLabel.setText("Дата отправки транспорта");
                getContentPane().add(sendDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 170, 20));

                createDateLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
                createDateLabel.setText("Дата создания");
                getContentPane().add(createDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, 100, 20));
                getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 460, 660, 10));
                getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 660, 10));

                closeButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                closeButton.setText("Готово");
                closeButton.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                closeButtonActionPerformed(evt);
                        }
                });
                getContentPane().add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 470, 240, -1));

                institutionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                institutionLabel.setText("Учреждение, адрес");
                getContentPane().add(institutionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, 150, 20));

                cargoDescriptionPanel.setName("CARGO_DESCRIPTION"); // NOI18N
                getContentPane().add(cargoDescriptionPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 660, 100));

                numberLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
                numberLabel.setText("Заявка №");
                getContentPane().add(numberLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

                numberField.setEditable(false);
                numberField.setBackground(new java.awt.Color(252, 252, 252));
                numberField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
                numberField.setName("NUMBER"); // NOI18N
                getContentPane().add(numberField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 60, 90, -1));

                // The text and background here are only defaults; showTask replaces them whenever
                // the task has a status.
                statusLabel.setBackground(new java.awt.Color(255, 204, 204));
                statusLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
                statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                statusLabel.setText("Открыта");
                statusLabel.setOpaque(true);
                getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 10, 210, 30));

                notesLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                notesLabel.setText("Заметки");
                getContentPane().add(notesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 430, 70, 20));

                notesField.setEditable(false);
                notesField.setBackground(new java.awt.Color(255, 255, 255));
                notesField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                notesField.setName("NOTES"); // NOI18N
                getContentPane().add(notesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 430, 600, -1));

                footerLabel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
                footerLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
                getContentPane().add(footerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 480, 300, 20));

                destinationArea.setEditable(false);
                destinationArea.setColumns(20);
                destinationArea.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                // Wrapping on word boundaries lets long text fit the fixed width, so the scroll
                // pane only needs to scroll vertically.
                destinationArea.setLineWrap(true);
                destinationArea.setRows(5);
                destinationArea.setWrapStyleWord(true);
                destinationArea.setName("DESTINATION"); // NOI18N
                destinationScroll.setViewportView(destinationArea);

                getContentPane().add(destinationScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, 660, 50));

                // showTask toggles only the enabled state of this field and the time field;
                // editing stays off either way.
                createDateField.setEditable(false);
                createDateField.setBackground(new java.awt.Color(255, 255, 255));
                createDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                createDateField.setMinimumSize(new java.awt.Dimension(110, 21));
                createDateField.setName("DATE_CREATE"); // NOI18N
                createDateField.setPreferredSize(new java.awt.Dimension(110, 21));
                getContentPane().add(createDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 60, 80, -1));

                createTimeField.setEditable(false);
                createTimeField.setBackground(new java.awt.Color(255, 255, 255));
                createTimeField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                createTimeField.setName("TIME_CREATE"); // NOI18N
                getContentPane().add(createTimeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 60, 50, -1));

                // This field and the two below carry no name, so showTask sets their text itself
                // from the type and priority lookups.
                transportTypeField.setEditable(false);
                transportTypeField.setBackground(new java.awt.Color(255, 255, 255));
                transportTypeField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                getContentPane().add(transportTypeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 270, 440, -1));

                cargoTypeField.setEditable(false);
                cargoTypeField.setBackground(new java.awt.Color(255, 255, 255));
                cargoTypeField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                getContentPane().add(cargoTypeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 100, 440, -1));

                relativeDateField.setEditable(false);
                relativeDateField.setBackground(new java.awt.Color(255, 255, 255));
                relativeDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
                getContentPane().add(relativeDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 390, 240, -1));

                pack();
        }

        /**
         * Only closes the dialog; the shown task is not saved or changed here.
         */
        private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
        }

}
