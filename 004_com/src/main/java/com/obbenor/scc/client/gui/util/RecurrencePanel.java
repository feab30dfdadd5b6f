/*
 * Edits a recurrence in Swing. A range section holds a start date and a choice between no end and
 * an end date. A pattern section has a left column of radios that swaps a daily, weekly, monthly
 * or yearly detail panel into its center. setPattern copies an existing RecurrencePattern into the
 * widgets, and getPattern parses the chosen option's widgets into a new pattern, returning null
 * when it equals the one returned last time. One shared calendar is changed during construction,
 * so the build methods must run in their current order.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * The widget and panel fields are all created during construction through buildPanel, while
 * dialog, pattern and the two stored range dates start out null.
 */
public class RecurrencePanel extends CCJPanel {
 
	/**
	 * Shorthands for TableLayout size constants; gap is a fixed 10-pixel spacer row or column.
	 */
	private static final double preferredSize = TableLayout.PREFERRED;
	private static final double fillSize = TableLayout.FILL;
	private static final double gap = 10.0D;
	
	protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Option codes match the action commands "1" to "4" set on the daily, weekly, monthly and
	 * yearly radios, which patternOptionChanged parses and passes to getPatternDetailPanel.
	 */
	protected final int OPTION_DAILY = 1;
	protected final int OPTION_WEEKLY = 2;
	protected final int OPTION_MONTHLY = 3;
	protected final int OPTION_YEARLY = 4;
	
	// Range Panel
	protected String RANGE_START;
	protected CCJLabel rangeStartLabel;
	protected CCJLabel rangeEndLabel;
	protected DateButton rangeStart;
	protected DateButton rangeEnd;
	protected JRadioButton noEnd;
	protected JRadioButton endBy;
	protected ButtonGroup rangeEndGroup;
	
	// Option Panels
	protected JRadioButton daily;
	protected JRadioButton weekly;
	protected JRadioButton monthly;
	protected JRadioButton yearly;
	protected ButtonGroup patternOptionGroup;
	
	// Daily Panel
	protected JRadioButton everyDay;
	protected JRadioButton everyDayWeek;
	protected ButtonGroup dailyGroup;
	protected JTextField everyDayText;
	protected JTextField everyDayWeekText;
	protected CCJLabel daysLabel;
	protected CCJLabel weekdaysLabel;
	
	// Weekly Panel
	protected CCJLabel recurEveryLabel;
	protected JTextField recurEveryText;
	protected CCJLabel recurEveryLabel2;
	protected JCheckBox sunday;
	protected JCheckBox monday;
	protected JCheckBox tuesday;
	protected JCheckBox wednesday;
	protected JCheckBox thursday;
	protected JCheckBox friday;
	protected JCheckBox saturday;
	/**
	 * Indexed 0 for Sunday through 6 for Saturday, which is Calendar.DAY_OF_WEEK minus one;
	 * recurrence day numbers are this index plus one.
	 */
	protected JCheckBox daysSeq[];
	
	// Monthly Panel
	protected JRadioButton monthDayNumber;
	protected JTextField monthDayText;
	protected CCJLabel monthLabel;
	protected JTextField monthText;
	protected CCJLabel monthLabel1;
	protected JRadioButton monthWeekDay;
	protected CCJComboBox monthWeekDayOption;
	protected CCJComboBox monthWeekDayNameOption;
	protected CCJLabel monthEveryLabel;
	protected JTextField monthEveryText;
	protected CCJLabel monthEveryLabel1;
	protected ButtonGroup monthlyGroup;
	
	// Yearly Panel
	protected JRadioButton everyMonthOption1;
	protected CCJComboBox yearMonth;
	protected JTextField yearMonthDayText;
	protected JRadioButton everyMonthOption2;
	protected CCJComboBox everyMonthDayNo;
	protected CCJComboBox everyMonthDayName;
	protected CCJLabel ofMonthLabel;
	protected CCJComboBox ofMonth;
	
	protected ButtonGroup yearlyGroup;
	
	/**
	 * Display values and ids come in parallel arrays handed together to each CCJComboBox; the ids
	 * come back from getValue and are parsed with Integer.parseInt, so they must be numeric
	 * strings. The lastweekdays pair replaces the weekday pair only in the monthly day-name combo.
	 */
	String[] weekdays = rf.getStrings("weekdays.values");
	String[] weekdayIds = rf.getStrings("weekdays.ids");

	String[] lastweekdays = rf.getStrings("lastweekdays.values");
	String[] lastweekdayIds = rf.getStrings("lastweekdays.ids");

	String[] months = rf.getStrings("months.values");
	String[] monthIds = rf.getStrings("months.ids");
	
	String[] days = rf.getStrings("days.values");
	String[] dayIds = rf.getStrings("days.ids");
	protected CCJPanel rangePanel;
	protected CCJPanel patternPanel;
	protected CCJPanel optionPanel;
	protected CCJPanel dailyOptionPanel;
	protected CCJPanel weeklyOptionPanel;
	protected CCJPanel monthlyOptionPanel;
	protected CCJPanel yearlyOptionPanel;
	
	/**
	 * Shared across the build methods. The constructor leaves it at local wall-clock time in UTC,
	 * and buildRangePanel moves it to the default end date. buildWeeklyOptionPanel then resets it
	 * to offsetTime before the monthly and yearly panels read the day and month from it.
	 */
	GregorianCalendar calendar;
	int currentYear;
	/**
	 * Current instant plus the local zone offset, so reading it through a UTC calendar yields the
	 * local date and time fields.
	 */
	long offsetTime;
	// Functional utilities
	private JDialog dialog;
	/**
	 * Last pattern returned by getPattern; setPattern does not assign it, so it serves as the
	 * change-detection baseline only after getPattern has run.
	 */
	private RecurrencePattern pattern;
	private Date rangeStartDate;
	private Date rangeEndDate;
	/**
	 * Default end used by getRecurrenceEndDate when no end is chosen: the last day of December in
	 * the year after construction.
	 */
	private Date patternEndDate;
	/**
	 * True when the latest getPattern call produced a pattern different from the previous one.
	 */
	private boolean patternChanged;
	
	/**
	 * One listener instance is shared by every named field and routes on Component.getName.
	 */
	private ComponentFocusAdapter focus = new ComponentFocusAdapter();

	public RecurrencePanel() {
		calendar = new GregorianCalendar();
		
    // Shift the current time by the local zone offset in milliseconds.
    int DSToffset = calendar.getTimeZone().getOffset(System.currentTimeMillis());
    calendar.getTime();
    // Example: in a zone one hour ahead with no daylight saving the offset is 3,600,000 ms, so at
    // 22:30 local time (21:30 UTC) the shifted instant's UTC fields read 22:30.
    calendar.add(Calendar.MILLISECOND, DSToffset);
    
    // The year is calculated in the UTC time zone.
    offsetTime = calendar.getTime().getTime();
    // Switching the zone to UTC after the shift makes every field read from this calendar,
    // currentYear included, show the local date rather than the UTC one; near midnight the two can
    // differ by a day or even a year.
    calendar.setTimeZone(TimeUtil.UTC);
		currentYear = calendar.get(Calendar.YEAR);
		buildPanel();
	}

	/**
	 * Both build calls must come before the add calls, because they are what create rangePanel and
	 * patternPanel.
	 */
	public void buildPanel() {
		buildRangePanel();
		buildPatternPanel();
		setLayout(new BorderLayout());
		add(rangePanel, "North");
		add(patternPanel, "Center");
	}

	public void buildRangePanel() {

		rangePanel = new CCJPanel();

		// TableLayout constraints below are "col,row" or "col1,row1,col2,row2" indexes into these
		// arrays. Content sits at odd indexes between gap spacers, and the FILL column absorbs
		// extra width. For instance, "3,1,4,1" spans preferred column 3 and the gap after it.
		double cols[] = { gap, preferredSize, gap, preferredSize, gap, preferredSize, fillSize, gap };
		double rows[] = { gap, preferredSize, gap, preferredSize, gap, preferredSize, fillSize };

		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		rangePanel.setLayout(layout);

		rangeStartLabel = new CCJLabel(rf.getString("range.start"));
		rangeEndLabel = new CCJLabel(rf.getString("range.end"));
    // The dialog field is still null at this point; setDialog later passes the real dialog to both
    // DateButtons. The bounds given are the current year and the next one.
    rangeStart = new DateButton(calendar.getTime(), currentYear, currentYear + 1, dialog);
    rangeStart.setUTCDate(calendar.getTime()); // Set the UTC date.

    // Default end is the last day of next year.
    calendar.roll(Calendar.YEAR, 1);
    // Month 11 is December in Calendar's zero-based months, and getMaximum(DAY_OF_MONTH) is 31 in
    // GregorianCalendar, which December has. So the end lands on the last day of next year with
    // the current time of day.
    calendar.set(Calendar.MONTH, 11);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getMaximum(Calendar.DAY_OF_MONTH));
		rangeEnd = new DateButton(calendar.getTime(), currentYear, currentYear + 1, dialog);
    rangeEnd.setUTCDate(calendar.getTime()); // Set the UTC date.
		patternEndDate = calendar.getTime();
		noEnd = new JRadioButton(rf.getString("range.noendoption"));
		endBy = new JRadioButton(rf.getString("range.endbyoption"));
    // Naming the end button lets the focus listener select "end by" when the user enters it.
    rangeEnd.setName( "end" );
    rangeEnd.addFocusListener(focus);
		rangeEndGroup = new ButtonGroup();
		rangeEndGroup.add(noEnd);
		rangeEndGroup.add(endBy);
		// No end is the default, so getEndDate returns null until the user picks end by or
		// setPattern loads an end year below 3000.
		noEnd.setSelected(true);
    
    rangePanel.add( rangeStartLabel, "1,1" ); 
    rangePanel.add( rangeEndLabel, "1,3" );
		rangePanel.add(rangeStart, "3,1,4,1");
    rangePanel.add( noEnd, "3,3,5,3" );
    rangePanel.add( endBy, "3,5" );
    rangePanel.add( rangeEnd, "4,5,5,5" );
		rangePanel.setBorder(new CCTitledBorder(new LineBorder(Color.black), rf.getString("range.title")));
	}

	public void buildPatternPanel() {
		// All four detail panels are built here, so the null checks in getPatternDetailPanel find
		// them present. The weekly build also resets the shared calendar before the monthly and
		// yearly builds read it.
		buildPatternOptionPanel();
		buildDailyOptionPanel();
		buildWeeklyOptionPanel();
		buildMonthlyOptionPanel();
		buildYearlyOptionPanel();
		patternPanel = new CCJPanel(new BorderLayout());
		patternPanel.add(optionPanel, "West");
		// The third argument "Center" is the same key patternOptionChanged passes to
		// getComponentByName to find the current detail panel. The daily panel shows first,
		// matching the preselected daily radio.
		patternPanel.add(getPatternDetailPanel(1), "Center", "Center");
		patternPanel.setBorder(new CCTitledBorder(rf.getString("pattern.title")));
	}

	public void buildPatternOptionPanel() {
		optionPanel = new CCJPanel();
		double rows[] = { gap, preferredSize, gap, preferredSize, gap, preferredSize, gap, preferredSize, fillSize };
		double cols[] = { gap, preferredSize, gap };
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		optionPanel.setLayout(layout);
		daily = new JRadioButton(rf.getString("daily"));
		weekly = new JRadioButton(rf.getString("weekly"));
		monthly = new JRadioButton(rf.getString("monthly"));
		yearly = new JRadioButton(rf.getString("yearly"));
		patternOptionGroup = new ButtonGroup();
		patternOptionGroup.add(daily);
		patternOptionGroup.add(weekly);
		patternOptionGroup.add(monthly);
		patternOptionGroup.add(yearly);
		// Action commands carry the option code that RadioAction hands to patternOptionChanged.
		daily.setActionCommand("1");
		weekly.setActionCommand("2");
		monthly.setActionCommand("3");
		yearly.setActionCommand("4");
    RadioAction daA  = new RadioAction();
		// The daily panel is placed directly by buildPatternPanel, so this initial selection needs
		// no listener call.
		daily.setSelected(true);
    daily.addActionListener(daA);
    weekly.addActionListener(daA);
    monthly.addActionListener(daA);
    yearly.addActionListener(daA);
    optionPanel.add( daily, "1,1" );
    optionPanel.add( weekly, "1,3" );
    optionPanel.add( monthly, "1,5" );
    optionPanel.add( yearly, "1,7" );
		// A right-edge line separates the radio column from the detail panel.
		optionPanel.setBorder(new MatteBorder(0, 0, 0, 1, Color.black));
	}

	/**
	 * Maps an option code to its detail panel, building the panel first if its field is null.
	 * Codes outside 1 to 4 match no case and return null.
	 */
	public CCJPanel getPatternDetailPanel(int option) {

		CCJPanel panel = null;

		switch (option) {

		case OPTION_DAILY:
			if (dailyOptionPanel == null) buildDailyOptionPanel();
			panel = dailyOptionPanel;
			break;

		case OPTION_WEEKLY:
			if (weeklyOptionPanel == null) buildWeeklyOptionPanel();
			panel = weeklyOptionPanel;
			break;

		case OPTION_MONTHLY:
			if (monthlyOptionPanel == null) buildMonthlyOptionPanel();
			panel = monthlyOptionPanel;
			break;

		case OPTION_YEARLY:
			if (yearlyOptionPanel == null) buildYearlyOptionPanel();
			panel = yearlyOptionPanel;
			break;
		}

		return panel;
	}
	
	public void buildDailyOptionPanel() {
		
		dailyOptionPanel = new CCJPanel();
		double cols[] = { gap, preferredSize, gap, preferredSize, gap, preferredSize, fillSize, gap };
  	double rows[] = { gap, preferredSize, gap, preferredSize, fillSize };
  	
  	TableLayout layout = new TableLayout(new double[][] { cols, rows });
		dailyOptionPanel.setLayout(layout);

		everyDay = new JRadioButton(rf.getString("everyday.label"));
		everyDayWeek = new JRadioButton(rf.getString("everyweek.label"));

		dailyGroup = new ButtonGroup();
    everyDayText = new JTextField( 5 );
    everyDayWeekText = new JTextField( 5 );
    // These names let the shared focus listener select the matching radio when the user enters
    // either count field.
    everyDayText.setName( "daily1" );
    everyDayWeekText.setName( "daily2" );
    everyDayText.addFocusListener(focus);
    everyDayWeekText.addFocusListener(focus);
		dailyGroup.add(everyDay);
		dailyGroup.add(everyDayWeek);
		everyDay.setSelected(true);
		everyDayText.setText("1");
		everyDayWeekText.setText("1");

		daysLabel = new CCJLabel(rf.getString("everydays.label"));
		weekdaysLabel = new CCJLabel(rf.getString("everyweekdays.label"));
    
		dailyOptionPanel.add( everyDay, "1,1" );
    dailyOptionPanel.add( everyDayText, "3,1" );
    dailyOptionPanel.add( daysLabel, "5,1,6,1" );
    dailyOptionPanel.add(everyDayWeek, "1,3");
    dailyOptionPanel.add( everyDayWeekText, "3,3" );
    dailyOptionPanel.add( weekdaysLabel, "5,3,6,3" );
	}
	
	public void buildWeeklyOptionPanel() {
		
		weeklyOptionPanel = new CCJPanel();
		// The fixed 15- and 20-pixel entries add space between day columns and between the two
		// checkbox rows; wednesday sits in FILL column 9.
		double cols[] = { gap, preferredSize, gap, preferredSize, gap, preferredSize, 15, preferredSize, gap, fillSize, gap }; // 11
		double rows[] = { gap, preferredSize, 20, preferredSize, 20, preferredSize, fillSize }; // 7
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		weeklyOptionPanel.setLayout(layout);
		recurEveryLabel = new CCJLabel(rf.getString("recurevery.label"));
		recurEveryText = new JTextField(3);
		recurEveryLabel2 = new CCJLabel(rf.getString("recurevery2.label"));
		daysSeq = new JCheckBox[7];
		sunday = new JCheckBox(rf.getString("sunday"));
		daysSeq[0] = sunday;
		monday = new JCheckBox(rf.getString("monday"));
		daysSeq[1] = monday;
		tuesday = new JCheckBox(rf.getString("tuesday"));
		daysSeq[2] = tuesday;
		wednesday = new JCheckBox(rf.getString("wednesday"));
		daysSeq[3] = wednesday;
		thursday = new JCheckBox(rf.getString("thursday"));
		daysSeq[4] = thursday;
		friday = new JCheckBox(rf.getString("friday"));
		daysSeq[5] = friday;
		saturday = new JCheckBox(rf.getString("saturday"));
		daysSeq[6] = saturday;
		recurEveryText.setText("1");
    // Preselect the current day of week, using the offset-adjusted time.
    calendar.setTimeInMillis( offsetTime );
    // Because the calendar is in UTC, setting offsetTime makes DAY_OF_WEEK give the local weekday.
    // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives the daysSeq index; for
    // example, Wednesday is 4 and selects daysSeq[3].
    for (int i = 0; i < daysSeq.length; i++) {
			if (calendar.get(Calendar.DAY_OF_WEEK) - 1 == i) {
				daysSeq[i].setSelected(true);
				break;
			}
		}
    weeklyOptionPanel.add( recurEveryLabel, "1,1" );
    weeklyOptionPanel.add( recurEveryText, "3,1" );
    weeklyOptionPanel.add( recurEveryLabel2, "5,1,7,1" );
    weeklyOptionPanel.add( sunday, "1,3" );
    weeklyOptionPanel.add( monday, "3,3,5,3" );
    weeklyOptionPanel.add( tuesday, "6,3,7,3" );
    weeklyOptionPanel.add( wednesday, "9,3" );
    weeklyOptionPanel.add( thursday, "1,5" );
    weeklyOptionPanel.add( friday, "3,5,5,5" );
    weeklyOptionPanel.add( saturday, "6,5,7,5" );
	}
	
	public void buildMonthlyOptionPanel() {
		monthlyOptionPanel = new CCJPanel();
		double cols[] = { gap, preferredSize, gap, preferredSize, gap, gap, preferredSize, gap, gap, gap, preferredSize, gap, fillSize, gap };
		double rows[] = { gap, preferredSize, 20, preferredSize, gap, preferredSize, fillSize };
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		monthlyOptionPanel.setLayout(layout);
		monthDayNumber = new JRadioButton(rf.getString("monthdayno.label"));
		monthDayText = new JTextField(5);
		monthLabel = new CCJLabel(rf.getString("monthday.label"));
		monthText = new JTextField(5);
    monthDayText.setName( "monthDay1" );
    monthText.setName( "monthDay2" );
    monthDayText.addFocusListener(focus);
    monthText.addFocusListener(focus);
    monthLabel1 = new CCJLabel( rf.getString( "monthday1.label" ));
    monthWeekDay = new JRadioButton( rf.getString( "monthWeekDay.label" ));
    // The day-number ids drive MonthlyComboListener, which swaps the day-name list when the id
    // "-1" is chosen.
    monthWeekDayOption = new CCJComboBox( days, dayIds );
    monthWeekDayOption.addItemListener(new MonthlyComboListener());
    monthWeekDayNameOption = new CCJComboBox( weekdays, weekdayIds );
    
    monthEveryLabel = new CCJLabel( rf.getString( "monthEveryLabel.label" ));
    monthEveryText = new JTextField( 5 );
    monthWeekDayOption.setName( "monthWeek1" );
    monthWeekDayNameOption.setName( "monthWeek2" );
    monthEveryText.setName( "monthWeek3" );
    monthWeekDayOption.addFocusListener(focus);
    monthWeekDayNameOption.addFocusListener(focus);
    monthEveryText.addFocusListener(focus);
    monthEveryLabel1 = new CCJLabel( rf.getString( "monthEveryLabel1.label" ));
    monthlyGroup = new ButtonGroup();
    monthlyGroup.add( monthDayNumber );
    monthlyGroup.add( monthWeekDay );
    monthDayNumber.setSelected(true);
    // The weekly build reset the calendar to the local present, so this is today's day of month,
    // not the default end's.
    monthDayText.setText( "" + calendar.get( Calendar.DAY_OF_MONTH ) );
    monthText.setText( "1" );
    monthEveryText.setText( "1" );
    monthlyOptionPanel.add( monthDayNumber, "1,1" );
    monthlyOptionPanel.add( monthDayText, "3,1,4,1" );
    monthlyOptionPanel.add( monthLabel, "6,1,7,1" );
    monthlyOptionPanel.add( monthText, "9,1,10,1" );
    monthlyOptionPanel.add( monthLabel1, "12,1" );
    monthlyOptionPanel.add( monthWeekDay, "1,3" );
    monthlyOptionPanel.add( monthWeekDayOption, "3,3,7,3" );
    monthlyOptionPanel.add( monthWeekDayNameOption, "9,3,12,3" );
    monthlyOptionPanel.add( monthEveryLabel, "2,5,3,5" );
    monthlyOptionPanel.add( monthEveryText, "4,5,6,5" );
    monthlyOptionPanel.add( monthEveryLabel1, "8,5,10,5" );
	}
	
	public void buildYearlyOptionPanel() {
		yearlyOptionPanel = new CCJPanel();
		double cols[] = { gap, 20, preferredSize, gap, gap, preferredSize, gap, preferredSize, gap, preferredSize, fillSize, gap };
		double rows[] = { gap, preferredSize, 20, preferredSize, gap, preferredSize, fillSize };
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		yearlyOptionPanel.setLayout(layout);
		everyMonthOption1 = new JRadioButton(rf.getString("yearlyOption1.label"));
		yearMonth = new CCJComboBox(months, monthIds);
		yearMonthDayText = new JTextField(5);
		everyMonthOption2 = new JRadioButton(rf.getString("yearlyOption2.label"));
		everyMonthDayNo = new CCJComboBox(days, dayIds);
		everyMonthDayName = new CCJComboBox(weekdays, weekdayIds);
		ofMonthLabel = new CCJLabel(rf.getString("ofMonthLabel.label"));
		ofMonth = new CCJComboBox(months, monthIds);
    yearMonth.setName( "yearlyMonthDay1" );
    yearMonthDayText.setName( "yearlyMonthDay2" );
    everyMonthDayNo.setName( "yearlyWeekDay1" );
    everyMonthDayName.setName( "yearlyWeekDay2" );
    ofMonth.setName( "yearlyWeekDay3" );
    yearMonth.addFocusListener(focus);
    yearMonthDayText.addFocusListener(focus);
    everyMonthDayNo.addFocusListener(focus);
    everyMonthDayName.addFocusListener(focus);
    ofMonth.addFocusListener(focus);
    yearlyGroup = new ButtonGroup();
    yearlyGroup.add( everyMonthOption1 );
    yearlyGroup.add( everyMonthOption2 );
    everyMonthOption1.setSelected( true );
    // Calendar.MONTH is zero-based, so March gives "2"; that string is passed to setValue as a
    // month id.
    yearMonth.setValue( "" + calendar.get( Calendar.MONTH ));
    yearMonthDayText.setText( "" + calendar.get( Calendar.DAY_OF_MONTH ));
    yearlyOptionPanel.add( everyMonthOption1, "1,1,4,1" );
    yearlyOptionPanel.add( yearMonth, "5,1,7,1" );
    yearlyOptionPanel.add( yearMonthDayText, "9,1" );
    yearlyOptionPanel.add( everyMonthOption2, "1,3,2,3" );
    yearlyOptionPanel.add( everyMonthDayNo, "4,3,5,3" );
    yearlyOptionPanel.add( everyMonthDayName, "7,3,9,3" );
    yearlyOptionPanel.add( ofMonthLabel, "2,5" );
    yearlyOptionPanel.add( ofMonth, "4,5,7,5" );
	}

	/**
	 * Call this after construction so the DateButtons receive a dialog; during construction they
	 * got null.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
		rangeStart.setCurrentDialog(dialog);
		rangeEnd.setCurrentDialog(dialog);
	}

  /**
   * Loads an existing pattern into the widgets, and a null pattern leaves every widget as it is.
   * It does not update the pattern field that getPattern compares against, so the next getPattern
   * call reports a change unless an earlier call stored an equal pattern.
   */
  public void setPattern( RecurrencePattern pattern )
	{
    Date start;
    Date end;
    int offset;
    if (pattern != null) {
      start = pattern.getStart();
      end = pattern.getEnd();
      Calendar temp = Calendar.getInstance();
      // This is the default zone's offset in whole hours. Here it is subtracted.
      offset = temp.getTimeZone().getOffset( System.currentTimeMillis() )/ 3600000; 
      
      temp.setTime( start );
      // Compensate for the client time zone offset.
      temp.add(Calendar.HOUR, -offset);
      
      // The start button gets the stored start unchanged; only the end-year test below uses the
      // shifted calendar.
      rangeStart.setUTCDate(start);
      
      if (end != null) {
        temp.setTime( end );
        // Compensate for the client time zone offset.
        temp.add(Calendar.HOUR, -offset);
        temp.getTime();
        // An end year of 3000 or later is treated as no end.
        if ( temp.get( Calendar.YEAR ) < 3000) {
          // The end button is overwritten only here; in the no-end branches it keeps its default
          // date.
          rangeEnd.setUTCDate( end );
          endBy.setSelected( true );
        }
        else
          this.noEnd.setSelected( true );
      }
      else
        noEnd.setSelected( true );
        
      // Check the type of pattern
      if (pattern instanceof DailyRecurrence) setDailyPattern(pattern);
      else if (pattern instanceof WeeklyRecurrence) setWeeklyPattern(pattern);
      else if (pattern instanceof MonthlyRecurrence) setMonthlyPattern(pattern);
      else if (pattern instanceof YearlyRecurrence) setYearlyPattern(pattern);
    }
	}

	/**
	 * setSelected on a radio fires no ActionEvent, so patternOptionChanged is called directly to
	 * bring the matching detail panel into view. The weekday form is tested first, so a pattern of
	 * both kinds fills the weekday field.
	 */
	protected void setDailyPattern( RecurrencePattern pattern ) {
		int day;
		daily.setSelected( true );
    patternOptionChanged( "1" );
    if (pattern instanceof WeekdayRecurrence) {
      everyDayWeek.setSelected( true );
      // This local daily hides the daily radio field for the rest of the block.
      WeekdayRecurrence daily = (WeekdayRecurrence) pattern;
      day = daily.getFreq();
      everyDayWeekText.setText( day + "" );
    }
		else if (pattern instanceof DailyRecurrence) {
		  everyDay.setSelected( true );
      DailyRecurrence daily = (DailyRecurrence) pattern;
      day = daily.getFreq();
      everyDayText.setText(day + "");
		}
	}

	protected void setWeeklyPattern( RecurrencePattern pattern )
	{
		int weekday;
    weekly.setSelected(true);
    patternOptionChanged("2");
		WeeklyRecurrence weekly = (WeeklyRecurrence) pattern;
		// All boxes are cleared first because construction preselected today's weekday. Day
		// numbers run from 1 for Sunday to 7 for Saturday, so days {2, 6} check monday and friday.
		// A number outside 1 to 7 throws ArrayIndexOutOfBoundsException.
		for (int i=0; i<daysSeq.length; i++)
      daysSeq[i].setSelected( false );
    int[] days = weekly.getDays();
		for (int i=0; i<days.length; i++) {
			weekday = days[i];
			daysSeq[weekday-1].setSelected(true);
		}
			
		recurEveryText.setText( weekly.getFreq() + "" );
	}
	
	protected void setMonthlyPattern( RecurrencePattern pattern ) {
    this.monthly.setSelected( true );
    patternOptionChanged( "3" );
		// The nth combo is set before the day-name combo. If that change makes
		// MonthlyComboListener swap in the last-weekday list, the day id is then applied to the
		// list now shown. The weekday form is tested before the plain monthly one.
		if (pattern instanceof MonthlyWeekdayRecurrence) {
			monthWeekDay.setSelected(true);
			MonthlyWeekdayRecurrence monthly = (MonthlyWeekdayRecurrence) pattern;
      monthWeekDayOption.setValue( monthly.getNth() + "" );
      monthWeekDayNameOption.setValue( monthly.getDay() + "" );
      monthEveryText.setText( monthly.getFreq() + "" ); 
		}	else if (pattern instanceof MonthlyRecurrence) {
			monthDayNumber.setSelected(true);
			MonthlyRecurrence monthly = (MonthlyRecurrence) pattern;
      monthDayText.setText(monthly.getDay() + "");
      // monthText holds the every-N-months count, which getMonthlyPattern reads back as its month
      // argument.
      monthText.setText(monthly.getFreq() + "");
		}
	}

	protected void setYearlyPattern( RecurrencePattern pattern ) {
    yearly.setSelected( true );
    patternOptionChanged( "4" );
		// The yearly nth combo has no listener, so its day names come from the weekdays list
		// whatever nth is set.
		if (pattern instanceof YearlyWeekdayRecurrence) {
      everyMonthOption2.setSelected( true );
      YearlyWeekdayRecurrence yearly = (YearlyWeekdayRecurrence) pattern;
      everyMonthDayNo.setValue( yearly.getNth() + "" );
      everyMonthDayName.setValue( yearly.getDay() + "" );
      ofMonth.setValue( yearly.getMonth() + "" );
		}	else if (pattern instanceof YearlyRecurrence) {
      everyMonthOption1.setSelected( true );
      YearlyRecurrence yearly = (YearlyRecurrence) pattern;
      yearMonth.setValue( yearly.getMonth() + "" );
      yearMonthDayText.setText(yearly.getDay() + "");
		}
	}
	
	/**
	 * Builds a pattern from the selected option and compares it, by equals, with the one returned
	 * last time. Example: two calls with no edits between them return the pattern, then null with
	 * isPatternChanged false. Any exception from the builders, including parse failures they
	 * already wrapped, is rewrapped as a CCException that carries only the message.
	 */
	public RecurrencePattern getPattern() throws CCException {
		
		RecurrencePattern newPattern = null;

    try
    { 
      // The option radios share patternOptionGroup, so at most one is selected; they are tested in
      // the order daily, weekly, monthly, yearly.
      if (daily.isSelected())
        newPattern = getDailyPattern();
      else if (weekly.isSelected())
        newPattern = getWeeklyPattern();
      else if (monthly.isSelected())
        newPattern = getMonthlyPattern();
      else if (yearly.isSelected())
        newPattern = getYearlyPattern();
    } catch ( Exception ex ) {
      throw CCException.create( ex.getMessage() );
    }
    
    // Null here means unchanged rather than failed, so callers should check for null or consult
    // isPatternChanged before using the result.
    if (pattern != null && newPattern.equals( pattern ))
    {
      patternChanged = false;
      return null;
    }
    else
    {
      pattern = newPattern;
      patternChanged = true;
      return pattern;
    }
	}
	
	/**
	 * A null end from getEndDate selects the constructor without an end. Text that is empty or not
	 * an integer, such as "" or "2x", raises NumberFormatException, which is reported as a
	 * CCException with its message.
	 */
	public RecurrencePattern getDailyPattern() throws CCException {
		
		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();
    if (everyDay.isSelected()) {
      int freq = 0;
      try {
        freq = (everyDayText.getText() != null ? Integer.parseInt(everyDayText.getText()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create( ex.getMessage() );
      }
      if (end != null)
        newPattern = new DailyRecurrence(start, end, freq);
      else
        newPattern = new DailyRecurrence(start, freq);
		}
    else {
      int weeklyFreq = 0;
      try {
        weeklyFreq = (everyDayWeekText.getText() != null ? Integer.parseInt(everyDayWeekText.getText()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create( ex.getMessage() );
      }
      if (end != null)
        newPattern = new WeekdayRecurrence(start, end, weeklyFreq);
      else
        newPattern = new WeekdayRecurrence(start, weeklyFreq);
		}
		return newPattern;
	}
	
  public RecurrencePattern getWeeklyPattern() throws CCException {
		
		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();
		
		int freq = 0;
    try {
      freq = (recurEveryText.getText() != null ? Integer.parseInt(recurEveryText.getText()) : 0);
    } catch (NumberFormatException ex) {
      throw CCException.create(ex.getMessage());
    }
		
		// Checked boxes become day numbers (index plus one) in ascending order, mirroring
		// setWeeklyPattern: monday and friday give {2, 6}. With no box checked the array is empty.
		ArrayList list = new ArrayList();
		for (int i=0; i<daysSeq.length; i++) {
			if (daysSeq[i].isSelected()) list.add(new Integer(i+1));
		}

		int[] days = new int[list.size()];
		for (int i=0; i<list.size(); i++) {
			days[i] = ((Integer) list.get(i)).intValue();
		}

		if (end != null)
			newPattern = new WeeklyRecurrence(start, end, freq, days);
		else 
			newPattern = new WeeklyRecurrence(start, freq, days);

		return newPattern;
	}

  public RecurrencePattern getMonthlyPattern() throws CCException {
		
		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();

		// Button "monthDayNumber" selected
    if (monthDayNumber.isSelected()) {
			// Here month is the every-N-months count from monthText, not a calendar month, and
			// monthDay is the day of the month.
			int monthDay = 0;
			int month = 0;
      try {
        monthDay = (monthDayText.getText() != null ? Integer.parseInt(monthDayText.getText()) : 0);
        month = (monthText.getText() != null ? Integer.parseInt(monthText.getText()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create(ex.getMessage());
      }
			if (end != null)
				newPattern = new MonthlyRecurrence(start, end, month, monthDay);
			else 
				newPattern = new MonthlyRecurrence(start, month, monthDay);
		}
		// Button "monthWeekDay" selected
    else {
			// weekDayNo is the nth id from monthWeekDayOption ("-1" parses to -1), and weekDay is
			// the id from the day-name combo. They are passed as count, weekday, nth, the reverse
			// of the order in which they are read.
			int weekDayNo = 0;
			int weekDay = 0;
			int month = 0;
      try {
        weekDayNo = (monthWeekDayOption.getValue() != null ? Integer.parseInt(monthWeekDayOption.getValue())
                : 0);
        weekDay = (monthWeekDayNameOption.getValue() != null ? Integer.parseInt(monthWeekDayNameOption.getValue())
                : 0);
        month = (monthEveryText.getText() != null ? Integer.parseInt(monthEveryText.getText()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create(ex.getMessage());
      }
			if (end != null)
				newPattern = new MonthlyWeekdayRecurrence(start, end, month, weekDay, weekDayNo);
			else 
				newPattern = new MonthlyWeekdayRecurrence(start, month, weekDay, weekDayNo);
		}
		
		return newPattern;
	}
	
  public RecurrencePattern getYearlyPattern() throws CCException {
		
		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();

		// Button "everyMonthOption1" selected
    if (everyMonthOption1.isSelected()) {
			// month is the id from the yearMonth combo and monthDay the typed day; they are passed
			// month first.
			int monthDay = 0;
			int month = 0;
      try {
        monthDay = (yearMonthDayText.getText() != null ? Integer.parseInt(yearMonthDayText.getText()) : 0);
        month = (yearMonth.getValue() != null ? Integer.parseInt(yearMonth.getValue()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create(ex.getMessage());
      }
			if (end != null)
				newPattern = new YearlyRecurrence(start, end, month, monthDay);
			else 
				newPattern = new YearlyRecurrence(start, month, monthDay);
		}
		// Button "everyMonthOption2" selected
    else {
			// day is the nth id from everyMonthDayNo, weekDay is the day-name id and month is the
			// ofMonth id. They are passed as month, weekday, nth, mirroring the getMonth, getDay
			// and getNth reads in setYearlyPattern.
			int day = 0;
			int weekDay = 0;
			int month = 0;
      
      try {
        day = (everyMonthDayNo.getValue() != null ? Integer.parseInt(everyMonthDayNo.getValue()) : 0);
        weekDay = (everyMonthDayName.getValue() != null ? Integer.parseInt(everyMonthDayName.getValue()) : 0);
        month = (ofMonth.getValue() != null ? Integer.parseInt(ofMonth.getValue()) : 0);
      } catch (NumberFormatException ex) {
        throw CCException.create(ex.getMessage());
      }
      
			if (end != null)
				newPattern = new YearlyWeekdayRecurrence(start, end, month, weekDay, day);
			else 
				newPattern = new YearlyWeekdayRecurrence(start, month, weekDay, day);
		}
		
		return newPattern;
	}
	
	/**
	 * Reads the button's current date, not the rangeStartDate field.
	 */
	public Date getRangeStartDate() {
		return rangeStart.getDate();
	}
	
	public void setRangeStartDate( Date rangeStartDate ) {
		this.rangeStartDate = rangeStartDate;
	}
	
	public Date getRangeEndDate() {
		return rangeEnd.getDate();
	}
	
  /**
   * Unlike getEndDate, the no-end branch returns patternEndDate, the default end computed at
   * construction, instead of null.
   */
  public Date getRecurrenceEndDate() {
    Date recurrenceEnd = null;
    if (noEnd.isSelected()) {
      recurrenceEnd = patternEndDate;
		}
    else {
      recurrenceEnd = getRangeEndDate();
    }
    return recurrenceEnd;
  }

  // Returns null when "no end" is selected.
  public Date getEndDate()
  {
    Date recurrenceEnd = null;
    if (noEnd.isSelected()) {
      recurrenceEnd = null;
    }
    else {
      recurrenceEnd = getRangeEndDate();
    }
    return recurrenceEnd;
  }

  public void setRangeEndDate( Date rangeEndDate ) {
		this.rangeEndDate = rangeEndDate;
	}
	
	/**
	 * A non-numeric command throws NumberFormatException. The center panel is removed and the
	 * chosen one added under the same "Center" key, even when it is already shown; validate and
	 * repaint make the swap visible on a displayed panel.
	 */
	public void patternOptionChanged( String actionCommand ) {
		CCJPanel panel = getPatternDetailPanel( Integer.parseInt( actionCommand ));
		patternPanel.remove( ( CCJPanel) patternPanel.getComponentByName( "Center" ) );
		patternPanel.add( panel, "Center", "Center" );
		patternPanel.validate();
		patternPanel.repaint();
	}
	
	public boolean isPatternChanged() {
		return patternChanged;
	}

	// INNER CLASSES //
  class MonthlyComboListener implements ItemListener {
    /**
     * Remembers whether the last-weekday list is showing, so only a move into or out of "-1"
     * replaces the day-name model. JComboBox sends a deselect and a select event for each change,
     * and the second event finds nothing to do.
     */
    private boolean showingLast = false;

    @Override
    public void itemStateChanged( ItemEvent e ) {
      boolean last = monthWeekDayOption.getValue().equals( "-1" );
      if ( last == showingLast ) {
        return;
      }
      showingLast = last;
      // The nth id "-1" switches the day-name combo to the lastweekdays list and ids. Any other
      // nth restores the normal weekdays list; a change between two other values keeps the list
      // and its selection. Only the monthly combo has this listener, while the yearly nth combo
      // keeps the weekdays list.
      if ( last ) {
        // A new DefaultComboBoxModel starts on its first entry, so the earlier day-name choice is
        // not kept across the switch; setIds keeps the ids aligned with the new values.
        monthWeekDayNameOption.setModel( new DefaultComboBoxModel( lastweekdays ));
        monthWeekDayNameOption.setIds( lastweekdayIds );
      }
      else {
        monthWeekDayNameOption.setModel( new DefaultComboBoxModel( weekdays ));
        monthWeekDayNameOption.setIds( weekdayIds );
      }
    }
  }
  
  /**
   * Shared by the four option radios; each click passes the radio's code so the detail panel
   * follows the selection.
   */
  class RadioAction implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
      String actionCommand = e.getActionCommand();
      patternOptionChanged( actionCommand );
    }
  }

  /**
   * Maps a field's name to the sub-option radio it belongs to, so entering a field also selects
   * its option and the getters read the field being edited. Components with no name or an unlisted
   * name are left alone. monthDay2, the month count, selects the day-number option because the
   * count belongs to that option.
   */
  class ComponentFocusAdapter extends FocusAdapter {
    @Override
    public void focusGained( FocusEvent e ) {
      String c = e.getComponent().getName();
      if (c != null) {
				if (c.equals( "daily1" )) {
					everyDay.setSelected( true );
				}
				else if (c.equals( "daily2" )) {
					everyDayWeek.setSelected( true );
				}
				else if (c.equals( "monthDay1" )) {
					monthDayNumber.setSelected( true );
				}
				else if (c.equals( "monthDay2" )) {
					monthDayNumber.setSelected( true );
				}
				else if (c.equals( "monthWeek1" )) {
					monthWeekDay.setSelected( true );
				}
				else if (c.equals( "monthWeek2" )) {
					monthWeekDay.setSelected( true );
				}
				else if (c.equals( "monthWeek3" )) {
					monthWeekDay.setSelected( true );
				}
				else if (c.equals( "yearlyMonthDay1" )) {
					everyMonthOption1.setSelected( true );
				}
				else if (c.equals( "yearlyMonthDay2" )) {
					everyMonthOption1.setSelected( true );
				}
				else if (c.equals( "yearlyWeekDay1" )) {
					everyMonthOption2.setSelected( true );
				}
				else if (c.equals( "yearlyWeekDay2" )) {
					everyMonthOption2.setSelected( true );
				}
				else if (c.equals( "yearlyWeekDay3" )) {
					everyMonthOption2.setSelected( true );
				}
				else if (c.equals( "end" )) {
					endBy.setSelected( true );
        }
			}
    }
  }

	/**
	 * Walks the container tree recursively, enabling or disabling every component except labels,
	 * which keep their look. Nested containers at any depth, buttons included, are visited too,
	 * and a null container is ignored.
	 */
	@Override
	protected void setReadOnly( Container container, boolean enabled )
	{
		if (container == null) {
			return;
		}
		
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
    {
      Component component = components[i];
      if (!(component instanceof JLabel)) component.setEnabled( enabled );
      if (component instanceof Container) setReadOnly( ( Container ) component, enabled );
    }
	}

	/**
	 * The four detail panels are walked explicitly, including those not currently in the center,
	 * so a panel swapped in later already matches the enabled state.
	 */
	@Override
	public void setEnabled( boolean val ) {
    super.setEnabled( val );
    setReadOnly( dailyOptionPanel, val );
    setReadOnly( weeklyOptionPanel, val );
    setReadOnly( monthlyOptionPanel, val );
    setReadOnly( yearlyOptionPanel, val );
	}
}
