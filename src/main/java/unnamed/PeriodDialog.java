/*
 * Shows a modal dialog where the user picks a reporting period as two date strings in dd.MM.yyyy
 * form plus a readable description in periodDescription. A year combo and a group of radio buttons
 * for year, half-years, quarters and month drive change handlers. These handlers write fixed day
 * and month prefixes plus the selected year into two read-only date fields and set the
 * description. The two calendar buttons call SOptionPane on one field each, then updatePeriodText
 * turns the description into a "c … по …" range. After the dialog is disposed, the getters and
 * periodDescription hold the result; the year list comes from an inner combo model that keeps its
 * own selection and ignores data listeners.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

/** 
 * Диалог указания периода в виде двух дат.
 */
public final class PeriodDialog extends JDialog 
{
	/** 
	 * Описание выбранного периода, например: "1-й квартал 2011 г.".
	 */
	public String periodDescription = "";
	
	private JButton beginDateButton;
	private JButton endDateButton;
	private JButton okButton;
	/**
	 * Twelve month names in calendar order, so a selected index 0–11 equals the zero-based
	 * Calendar.MONTH value; enabled only while the month radio is selected.
	 */
	private JComboBox monthCombo;
	/**
	 * Every handler reads the selected year as text and appends it to a day-month prefix, so a
	 * selection must exist before any handler runs.
	 */
	private JComboBox yearCombo;
	/**
	 * Makes the eight period radios mutually exclusive; none is selected when the dialog opens, so
	 * both date fields start empty.
	 */
	private ButtonGroup periodGroup;
	private JLabel hintLabel;
	private JLabel endDateLabel;
	private JLabel beginDateLabel;
	private JPanel contentPanel;
	private JSeparator buttonSeparator;
	private JSeparator dateRowSeparator;
	private JSeparator titleSeparator;
	private JRadioButton firstHalfRadio;
	private JRadioButton secondHalfRadio;
	private JRadioButton monthRadio;
	private JRadioButton firstQuarterRadio;
	private JRadioButton secondQuarterRadio;
	private JRadioButton thirdQuarterRadio;
	private JRadioButton fourthQuarterRadio;
	private JRadioButton yearRadio;
	/**
	 * Both date fields are set read-only at the end of the constructor, so they change only
	 * through the period handlers and the calendar buttons.
	 */
	private SDataTextField beginDateField;
	private SDataTextField endDateField;
	
	/**
	 * Создаёт новый диалог указания периода в виде двух дат.
	 * 
	 * @param parent родительское окно.
	 */
	public PeriodDialog(Window parent) 
	{
        // DOCUMENT_MODAL blocks input to the parent's document windows; a caller's
        // setVisible(true) returns only once the dialog is disposed, by OK or by closing it.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
 
        periodGroup = new ButtonGroup();
        contentPanel = new JPanel();
        yearRadio = new JRadioButton();
        firstQuarterRadio = new JRadioButton();
        secondQuarterRadio = new JRadioButton();
        thirdQuarterRadio = new JRadioButton();
        fourthQuarterRadio = new JRadioButton();
        yearCombo = new JComboBox();
        firstHalfRadio = new JRadioButton();
        secondHalfRadio = new JRadioButton();
        monthRadio = new JRadioButton();
        monthCombo = new JComboBox();
        hintLabel = new JLabel();
        endDateLabel = new JLabel();
        okButton = new JButton();
        buttonSeparator = new JSeparator();
        beginDateLabel = new JLabel();
        dateRowSeparator = new JSeparator();
        titleSeparator = new JSeparator();
        endDateButton = new JButton();
        endDateField = new SDataTextField();
        beginDateButton = new JButton();
        beginDateField = new SDataTextField();

        // Closing the window disposes it just as the OK button does, so both leave the fields and
        // periodDescription as they stand for the caller.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setPreferredSize(new Dimension(320, 370));
        contentPanel.setLayout(new AbsoluteLayout());

        yearRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        yearRadio.setText("год");
        // A ChangeListener also fires on rollover, arming and pressing, so each handler checks
        // isSelected before writing; repeated calls on a selected radio only write the same values
        // again.
        yearRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                yearRadioStateChanged(evt);
            }
        });
        contentPanel.add(yearRadio, new AbsoluteConstraints(10, 80, -1, -1));

        firstQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        firstQuarterRadio.setText("I квартал");
        firstQuarterRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                firstQuarterRadioStateChanged(evt);
            }
        });
        contentPanel.add(firstQuarterRadio, new AbsoluteConstraints(180, 80, -1, -1));

        secondQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        secondQuarterRadio.setText("II квартал");
        secondQuarterRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                secondQuarterRadioStateChanged(evt);
            }
        });
        contentPanel.add(secondQuarterRadio, new AbsoluteConstraints(180, 100, -1, -1));

        thirdQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        thirdQuarterRadio.setText("III квартал");
        thirdQuarterRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                thirdQuarterRadioStateChanged(evt);
            }
        });
        contentPanel.add(thirdQuarterRadio, new AbsoluteConstraints(180, 120, -1, -1));

        fourthQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        fourthQuarterRadio.setText("IV квартал");
        fourthQuarterRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                fourthQuarterRadioStateChanged(evt);
            }
        });
        contentPanel.add(fourthQuarterRadio, new AbsoluteConstraints(180, 140, -1, -1));

        yearCombo.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // This fixed list is replaced later in the constructor by YearComboBoxModel.
        yearCombo.setModel(new DefaultComboBoxModel(new String[] { "2009", "2010", "2011" }));
        yearCombo.setPreferredSize(new Dimension(80, 20));
        yearCombo.addItemListener(new ItemListener() 
        {
            public final void itemStateChanged(ItemEvent evt) 
            {
                yearComboItemStateChanged(evt);
            }
        });
        contentPanel.add(yearCombo, new AbsoluteConstraints(10, 50, 150, -1));

        firstHalfRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        firstHalfRadio.setText("I полугодие");
        firstHalfRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                firstHalfRadioStateChanged(evt);
            }
        });
        contentPanel.add(firstHalfRadio, new AbsoluteConstraints(70, 80, -1, -1));

        secondHalfRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        secondHalfRadio.setText("II полугодие");
        secondHalfRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                secondHalfRadioStateChanged(evt);
            }
        });
        contentPanel.add(secondHalfRadio, new AbsoluteConstraints(70, 100, -1, -1));

        monthRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        monthRadio.setText("месяц");
        monthRadio.addChangeListener(new ChangeListener() 
        {
            public final void stateChanged(ChangeEvent evt) 
            {
                monthRadioStateChanged(evt);
            }
        });
        contentPanel.add(monthRadio, new AbsoluteConstraints(300, 80, -1, -1));

        monthCombo.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // The order must stay January to December, because the handlers turn the selected index
        // into a month number by adding one.
        monthCombo.setModel(new DefaultComboBoxModel(new String[] {"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"}));
        monthCombo.setPreferredSize(new Dimension(90, 20));
        monthCombo.addItemListener(new ItemListener() 
        {
            public final void itemStateChanged(ItemEvent evt) 
            {
                monthComboItemStateChanged(evt);
            }
        });
        contentPanel.add(monthCombo, new AbsoluteConstraints(370, 80, 130, -1));

        hintLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        hintLabel.setText("<html>Выберите один из предустановленных интервалов</html>");
        hintLabel.setMinimumSize(new Dimension(300, 60));
        hintLabel.setPreferredSize(new Dimension(300, 60));
        contentPanel.add(hintLabel, new AbsoluteConstraints(10, 10, 370, 30));

        endDateLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        endDateLabel.setText("конечная дата");
        contentPanel.add(endDateLabel, new AbsoluteConstraints(280, 190, -1, 20));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() 
        {

            public final void actionPerformed(ActionEvent evt) 
            {
                okButtonActionPerformed(evt);
            }
        });
        contentPanel.add(okButton, new AbsoluteConstraints(320, 230, 230, -1));
        contentPanel.add(buttonSeparator, new AbsoluteConstraints(10, 220, 540, 10));

        beginDateLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        beginDateLabel.setText("начальная дата");
        contentPanel.add(beginDateLabel, new AbsoluteConstraints(20, 190, -1, 20));
        contentPanel.add(dateRowSeparator, new AbsoluteConstraints(10, 180, 540, 10));
        contentPanel.add(titleSeparator, new AbsoluteConstraints(10, 40, 540, 10));

        endDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png"))); // NOI18N
        endDateButton.setMaximumSize(new Dimension(23, 23));
        endDateButton.setMinimumSize(new Dimension(23, 23));
        endDateButton.setName("BTN_DATE_BEGIN"); // NOI18N
        endDateButton.setPreferredSize(new Dimension(25, 25));
        endDateButton.addActionListener(new ActionListener() 
        {

            public final void actionPerformed(ActionEvent evt) 
            {
                endDateButtonActionPerformed(evt);
            }
        });
        contentPanel.add(endDateButton, new AbsoluteConstraints(470, 189, -1, -1));

        endDateField.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        endDateField.setName("DATE_BEGIN");
        contentPanel.add(endDateField, new AbsoluteConstraints(380, 190, 90, -1));

        beginDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png"))); // NOI18N
        beginDateButton.setMaximumSize(new Dimension(23, 23));
        beginDateButton.setMinimumSize(new Dimension(23, 23));
        beginDateButton.setName("BTN_DATE_BEGIN"); // NOI18N
        beginDateButton.setPreferredSize(new Dimension(25, 25));
        beginDateButton.addActionListener(new ActionListener() 
        {

            public final void actionPerformed(ActionEvent evt) 
            {
                beginDateButtonActionPerformed(evt);
            }
        });
        contentPanel.add(beginDateButton, new AbsoluteConstraints(210, 189, -1, -1));

        beginDateField.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        beginDateField.setName("DATE_BEGIN");
        contentPanel.add(beginDateField, new AbsoluteConstraints(120, 190, 90, -1));

        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 560, 260));

        // pack has to run before setLocationRelativeTo, which centres the dialog over the parent
        // using its packed size.
        pack();
                
        setLocationRelativeTo(parent);
        
        // The group lets only one radio stay selected; selecting another fires the deselected
        // radio's listener too, and its isSelected guard makes it do nothing.
        periodGroup.add(yearRadio);
        periodGroup.add(firstHalfRadio);
        periodGroup.add(secondHalfRadio);
        periodGroup.add(firstQuarterRadio);
        periodGroup.add(secondQuarterRadio);
        periodGroup.add(thirdQuarterRadio);
        periodGroup.add(fourthQuarterRadio);
        periodGroup.add(monthRadio);
        
        // This model ignores list data listeners and starts with no selection, so the default year
        // is set right after; every handler calls toString on the selected item and needs it to be
        // non-null.
        yearCombo.setModel(new YearComboBoxModel());
        // задание года по умолчанию
        yearCombo.setSelectedItem(Integer.toString(getCurrentYear()));
        // выбор текущего месяца
        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTime(new Date());
        // Calendar.MONTH is zero-based, matching the combo's indexes: in March it is 2, which
        // selects "март".
        monthCombo.setSelectedIndex(currentCalendar.get(Calendar.MONTH));	
        // The combo stays disabled until the month radio is chosen; each of the other radios
        // disables it again, because deselecting the month radio does not.
        monthCombo.setEnabled(false);
        
		// Values reach the fields only from code, never by typing.
		beginDateField.setEditable(false);
		endDateField.setEditable(false);
    }

	/**
	 * Covers the whole selected year: for 2024 the fields get 01.01.2024 and 31.12.2024 and the
	 * description becomes "годовой за 2024 г.".
	 */
	private void yearRadioStateChanged(ChangeEvent evt)
	{
		if (yearRadio.isSelected())
		{
			beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "годовой за " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	/**
	 * Quarter bounds are fixed strings ending on 31.03, 30.06, 30.09 and 31.12, none of which
	 * depends on leap years, so only the year part varies.
	 */
	private void firstQuarterRadioStateChanged(ChangeEvent evt)
	{
		if (firstQuarterRadio.isSelected())
		{
			beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("31.03." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "1-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	private void secondQuarterRadioStateChanged(ChangeEvent evt)
	{
		if (secondQuarterRadio.isSelected())
		{
			beginDateField.setValue("01.04." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("30.06." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "2-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	private void thirdQuarterRadioStateChanged(ChangeEvent evt)
	{
		if (thirdQuarterRadio.isSelected())
		{
			beginDateField.setValue("01.07." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("30.09." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "3-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	private void fourthQuarterRadioStateChanged(ChangeEvent evt)
	{
		if (fourthQuarterRadio.isSelected())
		{
			beginDateField.setValue("01.10." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "4-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	/**
	 * Half-years split between 30.06 and 01.07 with fixed day-month prefixes, like the quarters.
	 */
	private void firstHalfRadioStateChanged(ChangeEvent evt)
	{
		if (firstHalfRadio.isSelected())
		{
			beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("30.06." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "1-е полугодие " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	private void secondHalfRadioStateChanged(ChangeEvent evt)
	{
		if (secondHalfRadio.isSelected())
		{
			beginDateField.setValue("01.07." + yearCombo.getSelectedItem().toString());
			endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
			monthCombo.setEnabled(false);
			periodDescription = "2-е полугодие " + yearCombo.getSelectedItem().toString() + " г.";
		}
	}

	/**
	 * Unlike the fixed periods, a month's last day depends on month and year, so the first day is
	 * parsed and the calendar supplies the month length.
	 */
	private void monthRadioStateChanged(ChangeEvent evt)
	{
		if (monthRadio.isSelected())
		{
			monthCombo.setEnabled(true);
			
			String selectedMonthNumberStr;
			// Index 0–11 becomes month number 1–12; a one-digit number gets a leading zero so the
			// date keeps two-digit month text, e.g. index 1 gives "02".
			selectedMonthNumberStr = Integer.toString(monthCombo.getSelectedIndex()+1);
			if (selectedMonthNumberStr.length() == 1) 
				selectedMonthNumberStr = "0" + selectedMonthNumberStr;
			final String yearStr = yearCombo.getSelectedItem().toString(); 
			// SUtil.getStringDate turns the "01.MM.yyyy" text into a Date; the calendar built from
			// it gives the month length and the month and year for the description.
			Date beginPeriodDate = SUtil.getStringDate("01." + selectedMonthNumberStr + "." + yearStr);
			Calendar calendar;
			calendar = new GregorianCalendar(); 
			calendar.setTime(beginPeriodDate);
			// getActualMaximum accounts for leap years: February 2024 gives 29 and February 2023
			// gives 28; the result is never below 28, so it needs no padding.
			final String lastMonthDay = Integer.toString(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			
			beginDateField.setValue("01." + selectedMonthNumberStr + "." + yearStr);
			endDateField.setValue(lastMonthDay + "." + selectedMonthNumberStr + "." + yearStr);
			
			// TransportUtil.monthName receives the zero-based month read back from the calendar,
			// and the year also comes from the calendar rather than from the combo.
			periodDescription = TransportUtil.monthName(calendar.get(Calendar.MONTH)) + " " + 
					calendar.get(Calendar.YEAR) + " г.";
		}
	}

	/**
	 * Repeats the month computation of monthRadioStateChanged for a newly picked month, so both
	 * paths produce the same dates and description.
	 */
	private void monthComboItemStateChanged(ItemEvent evt)
	{
		// the month chosen in the constructor fills in no period before a radio is chosen
		if (!monthRadio.isSelected())
			return;
		String selectedMonthNumberStr;
		selectedMonthNumberStr = Integer.toString(monthCombo.getSelectedIndex()+1);
		if (selectedMonthNumberStr.length() == 1) 
			selectedMonthNumberStr = "0" + selectedMonthNumberStr;
		final String yearStr = yearCombo.getSelectedItem().toString(); 
		Date beginPeriodDate = SUtil.getStringDate("01." + selectedMonthNumberStr + "." + yearStr);
		Calendar calendar;
		calendar = new GregorianCalendar(); 
		calendar.setTime(beginPeriodDate);
		final String lastMonthDay = Integer.toString(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		beginDateField.setValue("01." + selectedMonthNumberStr + "." + yearStr);
		endDateField.setValue(lastMonthDay + "." + selectedMonthNumberStr + "." + yearStr);
		
		periodDescription = TransportUtil.monthName(calendar.get(Calendar.MONTH)) + " " + 
				calendar.get(Calendar.YEAR) + " г.";
	}

	/**
	 * Moves the current period to the newly selected year while keeping its day and month. It does
	 * nothing while either field is empty, since then there is no period to move. A range
	 * description such as "c 01.01.2023 по 31.03.2023" also gets each four-digit year replaced.
	 */
	private void yearComboItemStateChanged(ItemEvent evt)
	{
		if (TransportUtil.isEmptyText(beginDateField.getStringValue()) || 
			TransportUtil.isEmptyText(endDateField.getStringValue()))
		{
			return;
		}
			
		// substring(0, 6) keeps the "dd.MM." prefix and expects each field's value text to start
		// that way, as every value the radio handlers write does; 31.03.2023 with year 2024
		// becomes 31.03.2024.
		String currentBeginDate = beginDateField.getValue().toString();
		String currentEndDate = endDateField.getValue().toString();
		String selectedYearStr = yearCombo.getSelectedItem().toString();
		
		// заменить год и в начальной, и в конечной дате
		beginDateField.setValue(currentBeginDate.substring(0, 6) + selectedYearStr);
		endDateField.setValue(currentEndDate.substring(0, 6) + selectedYearStr);
		
		// the chosen period keeps its name, with the new year
		periodDescription = periodDescription.replaceAll("\\d{4}", selectedYearStr);
		// a chosen month is worked out again for the new year, so February ends on its own last day
		monthRadioStateChanged(null);
	}

	/**
	 * Only closes the dialog; the dates stay in the fields for the getters to read afterwards.
	 */
	private void okButtonActionPerformed(ActionEvent evt)
	{
		this.dispose();
	}

	/**
	 * After the calendar call, the description becomes a date range, replacing any named period
	 * such as a quarter.
	 */
	private void beginDateButtonActionPerformed(ActionEvent evt)
	{
		SOptionPane.setDateFromCalendarInField(this, beginDateField);
		updatePeriodText();
	}

	private void endDateButtonActionPerformed(ActionEvent evt)
	{
		SOptionPane.setDateFromCalendarInField(this, endDateField);
		updatePeriodText();
	}
	
	/**
	 * Returns the field's value as text, or an empty string when the field holds no text, so
	 * getValue is never called on an empty field.
	 */
	public final String getBeginDate()
	{
		if (TransportUtil.isEmptyText(beginDateField.getStringValue()))
		{
			return "";
		}
			
		return beginDateField.getValue().toString();
	}
	
	/**
	 * Same contract as getBeginDate, for the end field.
	 */
	public final String getEndDate()
	{
		if (TransportUtil.isEmptyText(endDateField.getStringValue()))
		{
			return "";
		}
			
		return endDateField.getValue().toString();
	}

	/**
	 * Получает текущий год.
	 * 
	 * @return четырёхзначное число — текущий год.
	 */
	private static int getCurrentYear() 
	{
		// Static so the inner model can call it; reads the year from a fresh calendar set to now
		// in the default time zone.
		int currentYear;
		GregorianCalendar cal;
		Date currentDate;

		currentDate = new Date();
		cal = new GregorianCalendar(); 
		cal.setTime(currentDate);
		currentYear = cal.get(Calendar.YEAR);

		return currentYear;
	}
	
	/**
	 * Clears the description unless both fields have a value; otherwise it reads "c <begin> по
	 * <end>" using each field's value text.
	 */
	private void updatePeriodText()
	{
		if (beginDateField.isEmpty() || endDateField.isEmpty())
		{
			periodDescription = "";
		}
		else
		{
			periodDescription = "c " + beginDateField.getValue().toString() 
							+ " по " + endDateField.getValue().toString();
		}
	}

	/**
	 * Вспомогательный класс модели данных для комбобокса, хранящего года
	 * с 2020 по следующий за текущим.
	 */
	final class YearComboBoxModel implements ComboBoxModel 
	{
		/**
		 * Holds year strings, so they equal the String the constructor passes to setSelectedItem
		 * for the current year.
		 */
		private List<String> years = new ArrayList<String>();
		private final int startYear;
		/**
		 * Stays null until setSelectedItem is first called; JComboBox reads it through
		 * getSelectedItem.
		 */
		private String selectedYear;
		
		public YearComboBoxModel() 
		{
			final int currentYear;
			
			currentYear = PeriodDialog.getCurrentYear();
			// With a current year of 2024 the loop adds 2020 through 2025, six entries, so the
			// list also holds the year after the current one.
			startYear = 2020;
			for(int year = startYear; year <= currentYear + 1; year++) 
			{
				years.add(Integer.toString(year));
			}
		}

        public final Object getSelectedItem() 
		{
        	return selectedYear;
        }
        
        /**
         * Keeps the item's text whatever its type, so an Integer 2024 is stored as "2024"; a null
         * argument throws NullPointerException from toString.
         */
        public final void setSelectedItem(Object selectedItem) 
		{    
        	this.selectedYear = selectedItem.toString();
        }

        // подключение и отключение обработчиков событий модели не поддерживается,
        // поэтому эти методы оставлены пустыми.
		public final void addListDataListener(ListDataListener listener)
		{
		}

		/**
		 * The index must lie between 0 and getSize() - 1; ArrayList.get throws
		 * IndexOutOfBoundsException otherwise.
		 */
		public final Object getElementAt(int index) 
		{
			return years.get(index);
		}

		public final int getSize() 
		{
			return years.size();
		}
		
		public final void removeListDataListener(ListDataListener listener) 
		{
		}
		
	} //YearComboBoxModel
}//PeriodDialog
