/*
 * Builds a Swing panel for editing a recurring schedule and converts between its widgets and
 * RecurrencePattern objects. The constructor lays out three bordered sections: a daily time
 * window, a start and end date range, and a pattern area whose left column of radio buttons swaps
 * one of four detail panels into its centre. setPattern loads an existing pattern into the
 * widgets, while getPattern and the get*Pattern helpers parse the selected detail panel back into
 * a new pattern and remember the last one returned to report whether it changed. A shared
 * calendar, held in UTC but shifted by the local zone offset, seeds the default dates, and one
 * focus adapter selects the radio button that owns whichever field gains focus.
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
import java.awt.Dimension;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * Every widget field is created by buildPanel from the constructor, so the setters and getters
 * below rely on construction having finished.
 */
public class RecurrenceWithTimePanel extends CCJPanel {
	private static final double PREFERRED_SIZE = TableLayout.PREFERRED;
	private static final double FILL_SIZE = TableLayout.FILL;

	/**
	 * Pixel size of the spacer rows and columns that separate cells in every TableLayout built
	 * here.
	 */
	private static final double gap = 10;

	// 'resource' implementation
	protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

	// GUI Options
	protected final int OPTION_DAILY = 1;
	protected final int OPTION_WEEKLY = 2;
	protected final int OPTION_MONTHLY = 3;
	protected final int OPTION_YEARLY = 4;

	// Date Range Panel constants
	protected String RANGE_START;

	// Schedule Range Panel
	protected CCJLabel rangeStartLabel, rangeEndLabel;
	protected DateButton rangeStart, rangeEnd;
	protected JRadioButton noEnd, endBy;
	protected ButtonGroup rangeEndGroup;

	// Pattern Option Panel
	protected JRadioButton daily, weekly, monthly, yearly;
	protected ButtonGroup patternOptionGroup;

	// schedule time range
	protected CCJLabel timeStartLabel;
	protected JSpinner timeStartHour, timeStartMin;
	protected CCJLabel timeEndLabel;
	protected JSpinner timeEndHour, timeEndMin;

	// Daily Option Panel
	protected JRadioButton everyDay, everyDayWeek;
	protected ButtonGroup dailyGroup;
	protected JTextField everyDayText, everyDayWeekText;
	protected CCJLabel daysLabel, weekdaysLabel;

	// Weekly Option Panel
	protected CCJLabel recurEveryLabel;
	protected JTextField recurEveryText;
	protected CCJLabel recurEveryLabel2;
	protected JCheckBox sunday, monday, tuesday, wednesday, thursday, friday,
			saturday;
	/**
	 * Weekday check boxes ordered Sunday at index 0 to Saturday at index 6, so index plus one
	 * equals the Calendar.DAY_OF_WEEK value; the weekly getter and setter convert with that plus
	 * or minus one.
	 */
	protected JCheckBox[] daysSeq;

	// Monthly Option Panel
	protected JRadioButton monthDayNumber;
	protected JTextField monthDayText;
	protected CCJLabel monthLabel;
	protected JTextField monthText;
	protected CCJLabel monthLabel1;
	protected JRadioButton monthWeekDay;
    protected CCJComboBox monthWeekDayOption ;
    protected CCJComboBox monthWeekDayNameOption;	
	protected CCJLabel monthEveryLabel;
	protected JTextField monthEveryText;
	protected CCJLabel monthEveryLabel1;
	protected ButtonGroup monthlyGroup;

	// Yearly Option Panel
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
	 * Display strings and their parallel id arrays, loaded once per instance; each CCJComboBox
	 * built from a pair shows the values and reports the matching id through getValue, which the
	 * getters parse as integers. The last-weekday pair replaces the weekday pair when the nth
	 * combo is set to the id "-1".
	 */
	String[] weekdays = rf.getStrings( "weekdays.values" );
	String[] weekdayIds = rf.getStrings( "weekdays.ids" );
	String[] lastweekdays = rf.getStrings( "lastweekdays.values" );
    String[] lastweekdayIds = rf.getStrings( "lastweekdays.ids" );	
    String[] months = rf.getStrings( "months.values" );
    String[] monthIds = rf.getStrings( "months.ids" );  	
    String[] days = rf.getStrings( "days.values" );
    String[] dayIds = rf.getStrings( "days.ids" );  	
	protected CCJPanel rangePanel, timeRangePanel, patternPanel, optionPanel, dailyOptionPanel, weeklyOptionPanel, monthlyOptionPanel,
			yearlyOptionPanel;

	/**
	 * Shared calendar, switched to UTC in the constructor. buildRangePanel moves it to the default
	 * end date and buildWeeklyOptionPanel resets it to offsetTime, so the monthly and yearly
	 * builds that follow read today's fields.
	 */
	GregorianCalendar calendar;

	int currentYear;
	/**
	 * Current instant plus the local zone offset; read through the UTC calendar, its fields give
	 * the local wall-clock date and time.
	 */
	long offsetTime;

	/**
	 * Owner dialog for the date buttons; it is still null while the constructor builds them, so
	 * setDialog passes it on afterward.
	 */
	private JDialog dialog;
	/**
	 * Pattern last returned by getPattern, used to detect an unchanged result; only getPattern
	 * assigns it.
	 */
	private RecurrencePattern pattern;

	/**
	 * This field and rangeEndDate are stored by their setters only; the range getters read the
	 * date buttons instead.
	 */
	private Date rangeStartDate;

	private Date rangeEndDate;

	/**
	 * Default far end date, December 31 of the next year, returned by getRecurrenceEndDate when
	 * the no-end option is selected.
	 */
	private Date patternEndDate;

	/**
	 * Result of the last getPattern call: true when it returned a new pattern, false when it
	 * returned null for an equal one.
	 */
	private boolean patternChanged;

	/**
	 * One adapter instance is shared by every named input field and the end-date button; it
	 * dispatches on the component name.
	 */
	private ComponentFocusAdapter focus = new ComponentFocusAdapter();

	/**
	 * Prepares the shifted calendar before any panel is built, because buildPanel reads
	 * currentYear, calendar and offsetTime.
	 */
	public RecurrenceWithTimePanel() {
		calendar = new GregorianCalendar();

		// This is the default zone's offset in milliseconds at this moment, daylight saving
		// included, so part-hour offsets such as +5:30 are kept whole.
		int i = calendar.getTimeZone().getOffset(System.currentTimeMillis());
		// Forces the calendar to compute its fields from the current time before the offset is
		// added.
		calendar.getTime();
		calendar.add( Calendar.MILLISECOND, i );
		// Example: at 23:30 UTC in a zone at +2:00, offsetTime holds 01:30 of the next day, the
		// local wall-clock time.
		offsetTime = calendar.getTime().getTime();
		// From here the calendar reads the shifted instant in UTC, so YEAR, MONTH and DAY_OF_WEEK
		// give local values with no further zone arithmetic.
		calendar.setTimeZone( TimeUtil.UTC );

		currentYear = calendar.get( Calendar.YEAR );
		buildPanel();
	}

	/**
	 * The time range panel goes north, the date range centre and the pattern panel south.
	 * buildRangePanel must run before buildPatternPanel, since the range build moves the shared
	 * calendar and the weekly build inside the pattern build resets it for the later defaults.
	 */
	public void buildPanel() {
		buildTimeRangePanel();
		buildRangePanel();
		buildPatternPanel();
		
		setLayout( new BorderLayout() );
		add( timeRangePanel, BorderLayout.NORTH );
		add( rangePanel, BorderLayout.CENTER);
		add( patternPanel, BorderLayout.SOUTH );
		
		setPreferredSize( new Dimension( 500, 400 ) );
	}

	public void buildRangePanel() {
		rangePanel = new CCJPanel();

		double cols[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE, gap };
		double rows[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE };
		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		rangePanel.setLayout( layout );

		rangeStartLabel = new CCJLabel( rf.getString( "range.start" ) );
		rangeEndLabel = new CCJLabel( rf.getString( "range.end" ) );

		// Both date buttons allow years from the current year to the next; the dialog field is
		// still null at this point.
		rangeStart = new DateButton( calendar.getTime(), currentYear, currentYear + 1, dialog );
		rangeStart.setUTCDate( calendar.getTime() );

		// Moves the shared calendar to December 31 of next year at the same time of day;
		// getMaximum gives 31, which December always has. Example: from 10 March of year Y the end
		// becomes 31 December of year Y+1.
		calendar.roll( Calendar.YEAR, 1 );
		calendar.set( Calendar.MONTH, 11 );
		calendar.set( Calendar.DAY_OF_MONTH, calendar.getMaximum( Calendar.DAY_OF_MONTH ) );

		// The end button and patternEndDate both start at this date, so the no-end default and the
		// visible end date agree until the user changes the button.
		rangeEnd = new DateButton( calendar.getTime(), currentYear, currentYear + 1, dialog );
		rangeEnd.setUTCDate( calendar.getTime() );
		
		// For no end option, set for maximum date.
		patternEndDate = calendar.getTime();
		
		//
		// Repeat on Section
		//
		noEnd = new JRadioButton( rf.getString( "range.noendoption" ) );
		endBy = new JRadioButton( rf.getString( "range.endbyoption" ) );
		// The name lets ComponentFocusAdapter select endBy when the end button gains focus.
		rangeEnd.setName( "end" );
		rangeEnd.addFocusListener( focus );
		rangeEndGroup = new ButtonGroup();
		rangeEndGroup.add( noEnd );
		rangeEndGroup.add( endBy );

		// No end is the default, so getEndDate returns null and new patterns are built without an
		// end until endBy is chosen.
		noEnd.setSelected( true );

		rangePanel.add( rangeStartLabel, "1,1" );
		rangePanel.add( rangeEndLabel, "1,3" );

		rangePanel.add( rangeStart, "3,1,4,1" );
		rangePanel.add( noEnd, "3,3,5,3" );
		rangePanel.add( endBy, "3,5" );
		rangePanel.add( rangeEnd, "4,5,5,5" );

		rangePanel.setBorder( new CCTitledBorder( new LineBorder( Color.black ), rf.getString( "range.title" ) ) );
	}

	public void buildTimeRangePanel() {
		timeRangePanel = new CCJPanel();

		// Only the odd columns 1 to 11 of row 1 receive components; the remaining columns are gaps
		// and spare preferred columns.
		double cols[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap,
				PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE,
				gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE };
		double rows[] = { gap, PREFERRED_SIZE, FILL_SIZE };
		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		timeRangePanel.setLayout( layout );

		// Configure spinner models
		SpinnerNumberModel startHourModel = new SpinnerNumberModel( 0, 0, 23, 1 );
		// Each model starts at 0; the hour models span 0 to 23 and the minute models 0 to 59, in
		// steps of one.
		SpinnerNumberModel startMinModel = new SpinnerNumberModel( 0, 0, 59, 1 );
		SpinnerNumberModel endHourModel = new SpinnerNumberModel( 0, 0, 23, 1 );
		SpinnerNumberModel endMinModel = new SpinnerNumberModel( 0, 0, 59, 1 );

		timeStartLabel = new CCJLabel( rf.getString( "range.timeStart" ) );
		timeStartHour = new JSpinner( startHourModel );
		// The "00" pattern shows each value as two digits, matching the HH:mm strings produced by
		// getTimeRangeStart and getTimeRangeEnd.
		timeStartHour.setEditor( new JSpinner.NumberEditor( timeStartHour, "00" ) );
		timeStartMin = new JSpinner( startMinModel );
		timeStartMin.setEditor( new JSpinner.NumberEditor( timeStartMin, "00" ) );
		timeEndLabel = new CCJLabel( rf.getString( "range.timeEnd" ) );
		timeEndHour = new JSpinner( endHourModel );
		timeEndHour.setEditor( new JSpinner.NumberEditor( timeEndHour, "00" ) );
		timeEndMin = new JSpinner( endMinModel );
		timeEndMin.setEditor( new JSpinner.NumberEditor( timeEndMin, "00" ) );

		timeRangePanel.add( timeStartLabel, "1,1" );
		timeRangePanel.add( timeStartHour, "3,1" );
		timeRangePanel.add( timeStartMin, "5,1" );

		timeRangePanel.add( timeEndLabel, "7,1" );
		timeRangePanel.add( timeEndHour, "9,1" );
		timeRangePanel.add( timeEndMin, "11,1" );

		timeRangePanel.setBorder( new CCTitledBorder( new LineBorder( Color.black ), rf.getString( "range.time.title" ) ) );

	}

	/**
	 * Builds all four detail panels eagerly, so the null checks in getPatternDetailPanel find them
	 * already built.
	 */
	public void buildPatternPanel() {
		buildPatternOptionPanel();

		// build daily
		buildDailyOptionPanel();
		// weekly
		buildWeeklyOptionPanel();
		// monthly
		buildMonthlyOptionPanel();
		// yearly
		buildYearlyOptionPanel();

		patternPanel = new CCJPanel( new BorderLayout() );
		patternPanel.add( optionPanel, BorderLayout.WEST );
		// The third argument is the key that patternOptionChanged passes to getComponentByName to
		// find and remove the current detail panel, so every swap must add under the same key.
		patternPanel.add( getPatternDetailPanel( OPTION_DAILY ), BorderLayout.CENTER, BorderLayout.CENTER );
		patternPanel.setBorder( new CCTitledBorder( rf.getString( "pattern.title" ) ) );
	}

	public void buildPatternOptionPanel() {
		optionPanel = new CCJPanel();
		double rows[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE };
		double cols[] = { gap, PREFERRED_SIZE, gap };
		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		optionPanel.setLayout( layout );

		//
		// Every Section
		//
		daily = new JRadioButton( rf.getString( "daily" ) );
		weekly = new JRadioButton( rf.getString( "weekly" ) );

		monthly = new JRadioButton( rf.getString( "monthly" ) );
		yearly = new JRadioButton( rf.getString( "yearly" ) );

		patternOptionGroup = new ButtonGroup();
		patternOptionGroup.add( daily );
		patternOptionGroup.add( weekly );
		patternOptionGroup.add( monthly );
		patternOptionGroup.add( yearly );

		// Each action command is the option number as text; RadioAction hands it to
		// patternOptionChanged, which parses it back for getPatternDetailPanel.
		daily.setActionCommand( Integer.toString( OPTION_DAILY ) );
		weekly.setActionCommand( Integer.toString( OPTION_WEEKLY ) );
		monthly.setActionCommand( Integer.toString( OPTION_MONTHLY ) );
		yearly.setActionCommand( Integer.toString( OPTION_YEARLY ) );

		// One listener instance serves all four buttons, since it depends only on the action
		// command.
		RadioAction radioAction = new RadioAction();
		// Daily is selected by default to match the daily detail panel that buildPatternPanel
		// places in the centre first.
		daily.setSelected( true );

		daily.addActionListener( radioAction );
		weekly.addActionListener( radioAction );
		monthly.addActionListener( radioAction );
		yearly.addActionListener( radioAction );

		optionPanel.add( daily, "1,1" );
		optionPanel.add( weekly, "1,3" );
		optionPanel.add( monthly, "1,5" );
		optionPanel.add( yearly, "1,7" );

		optionPanel.setBorder( new MatteBorder( 0, 0, 0, 1, Color.black ) );
	}

	/**
	 * Returns the detail panel for an OPTION_ value, building it first if its field is null; any
	 * other value returns null.
	 */
	public CCJPanel getPatternDetailPanel( int option ) {
		CCJPanel panel = null;
		switch ( option ) {
			case OPTION_DAILY :
				if ( dailyOptionPanel == null ) {
					buildDailyOptionPanel();
				}
				panel = dailyOptionPanel;
				break;
			case OPTION_WEEKLY :
				if ( weeklyOptionPanel == null ) {
					buildWeeklyOptionPanel();
				}
				panel = weeklyOptionPanel;
				break;
			case OPTION_MONTHLY :
				if ( monthlyOptionPanel == null ) {
					buildMonthlyOptionPanel();
				}
				panel = monthlyOptionPanel;
				break;
			case OPTION_YEARLY :
				if ( yearlyOptionPanel == null ) {
					buildYearlyOptionPanel();
				}
				panel = yearlyOptionPanel;
				break;
		}
		return panel;
	}

	//
	// Daily Option Panel
	//
	public void buildDailyOptionPanel() {
		dailyOptionPanel = new CCJPanel();

		double cols[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE, gap };
		double rows[] = { gap,
				PREFERRED_SIZE,
				gap,
				PREFERRED_SIZE,
				FILL_SIZE };

		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		dailyOptionPanel.setLayout( layout );

		everyDay = new JRadioButton( rf.getString( "everyday.label" ) );
		everyDayWeek = new JRadioButton( rf.getString( "everyweek.label" ) );
		dailyGroup = new ButtonGroup();
		everyDayText = new JTextField( 5 );
		everyDayWeekText = new JTextField( 5 );
		// The names are matched by ComponentFocusAdapter, which selects the radio button beside
		// the field that gains focus.
		everyDayText.setName( "daily1" );
		everyDayWeekText.setName( "daily2" );
		everyDayText.addFocusListener( focus );
		everyDayWeekText.addFocusListener( focus );

		dailyGroup.add( everyDay );
		dailyGroup.add( everyDayWeek );

		// Both frequency fields default to 1 so getDailyPattern can parse either branch without
		// user input.
		everyDay.setSelected( true );
		everyDayText.setText( "1" );
		everyDayWeekText.setText( "1" );

		daysLabel = new CCJLabel( rf.getString( "everydays.label" ) );
		weekdaysLabel = new CCJLabel( rf.getString( "everyweekdays.label" ) );

		dailyOptionPanel.add( everyDay, "1,1" );
		dailyOptionPanel.add( everyDayText, "3,1" );
		dailyOptionPanel.add( daysLabel, "5,1,6,1" );
		dailyOptionPanel.add( everyDayWeek, "1,3" );
		dailyOptionPanel.add( everyDayWeekText, "3,3" );
		dailyOptionPanel.add( weekdaysLabel, "5,3,6,3" );
	}

	//
	// Weekly Option Panel
	//
	public void buildWeeklyOptionPanel() {
		weeklyOptionPanel = new CCJPanel();

		double cols[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, 15, PREFERRED_SIZE, gap, FILL_SIZE, gap };
		double rows[] = { gap, PREFERRED_SIZE, gap + 10, PREFERRED_SIZE, gap + 10, PREFERRED_SIZE, FILL_SIZE };

		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		weeklyOptionPanel.setLayout( layout );

		recurEveryLabel = new CCJLabel( rf.getString( "recurevery.label" ) );
		recurEveryText = new JTextField( 3 );
		recurEveryLabel2 = new CCJLabel( rf.getString( "recurevery2.label" ) );
		// Indexes follow Calendar.DAY_OF_WEEK minus one, Sunday first.
		daysSeq = new JCheckBox[7];

		sunday = new JCheckBox( rf.getString( "sunday" ) );
		daysSeq[0] = sunday;

		monday = new JCheckBox( rf.getString( "monday" ) );
		daysSeq[1] = monday;

		tuesday = new JCheckBox( rf.getString( "tuesday" ) );
		daysSeq[2] = tuesday;

		wednesday = new JCheckBox( rf.getString( "wednesday" ) );
		daysSeq[3] = wednesday;

		thursday = new JCheckBox( rf.getString( "thursday" ) );
		daysSeq[4] = thursday;

		friday = new JCheckBox( rf.getString( "friday" ) );
		daysSeq[5] = friday;

		saturday = new JCheckBox( rf.getString( "saturday" ) );
		daysSeq[6] = saturday;

		recurEveryText.setText( "1" );

		// Resets the calendar from the end date left by buildRangePanel to the local current time,
		// so today's weekday is checked by default.
		calendar.setTimeInMillis( offsetTime );
		for ( int i = 0; i < daysSeq.length; i++ ) {
			// Example: on a Wednesday DAY_OF_WEEK is 4, so index 3, the wednesday box, is the only
			// one checked.
			if ( calendar.get( Calendar.DAY_OF_WEEK ) - 1 == i ) {
				daysSeq[i].setSelected( true );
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

	//
	// Monthly Option Panel
	//
	public void buildMonthlyOptionPanel() {
		monthlyOptionPanel = new CCJPanel();

		double cols[] = { gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, gap, PREFERRED_SIZE, gap, gap, gap, PREFERRED_SIZE, gap, FILL_SIZE, gap };
		double rows[] = { gap, PREFERRED_SIZE, gap + 10, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE };

		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		monthlyOptionPanel.setLayout( layout );

		monthDayNumber = new JRadioButton( rf.getString( "monthdayno.label" ) );
		monthDayText = new JTextField( 5 );
		monthLabel = new CCJLabel( rf.getString( "monthday.label" ) );
		monthText = new JTextField( 5 );
		monthDayText.setName( "monthDay1" );
		monthText.setName( "monthDay2" );
		monthDayText.addFocusListener( focus );
		monthText.addFocusListener( focus );
		monthLabel1 = new CCJLabel( rf.getString( "monthday1.label" ) );
		monthWeekDay = new JRadioButton( rf.getString( "monthWeekDay.label" ) );
        // The nth-day combo lists the days values and reports day ids; its listener swaps the
        // weekday list when the id "-1" is chosen.
        monthWeekDayOption = new CCJComboBox( days, dayIds );
		monthWeekDayOption.addItemListener( new MonthlyComboListener() );
		monthWeekDayNameOption = new CCJComboBox( weekdays, weekdayIds );
		monthEveryLabel = new CCJLabel( rf.getString( "monthEveryLabel.label" ) );
		monthEveryText = new JTextField( 5 );
		monthWeekDayOption.setName( "monthWeek1" );
		monthWeekDayNameOption.setName( "monthWeek2" );
		monthEveryText.setName( "monthWeek3" );
		monthWeekDayOption.addFocusListener( focus );
		monthWeekDayNameOption.addFocusListener( focus );
		monthEveryText.addFocusListener( focus );
		monthEveryLabel1 = new CCJLabel( rf.getString( "monthEveryLabel1.label" ) );

		monthlyGroup = new ButtonGroup();
		monthlyGroup.add( monthDayNumber );
		monthlyGroup.add( monthWeekDay );

		monthDayNumber.setSelected( true );
		// Defaults to today's day of month, read from the calendar reset by
		// buildWeeklyOptionPanel; both interval fields default to 1.
		monthDayText.setText( calendar.get( Calendar.DAY_OF_MONTH ) + "" );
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

	//
	// Yearly Option Panel
	//
	public void buildYearlyOptionPanel() {
		yearlyOptionPanel = new CCJPanel();

		double cols[] = { gap, 20, PREFERRED_SIZE, gap, gap, PREFERRED_SIZE, gap,
				PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE, gap };
		double rows[] = { gap, PREFERRED_SIZE, gap + 10, PREFERRED_SIZE, gap, PREFERRED_SIZE, FILL_SIZE };

		TableLayout layout = new TableLayout( new double[][] { cols, rows } );
		yearlyOptionPanel.setLayout( layout );

		everyMonthOption1 = new JRadioButton( rf.getString( "yearlyOption1.label" ) );
        yearMonth = new CCJComboBox( months, monthIds );
		yearMonthDayText = new JTextField( 5 );
		everyMonthOption2 = new JRadioButton( rf.getString( "yearlyOption2.label" ) );
        everyMonthDayNo = new CCJComboBox( days, dayIds );
		everyMonthDayName = new CCJComboBox( weekdays, weekdayIds );
		
		ofMonthLabel = new CCJLabel( rf.getString( "ofMonthLabel.label" ) );
		ofMonth = new CCJComboBox( months, monthIds );
		yearMonth.setName( "yearlyMonthDay1" );
		yearMonthDayText.setName( "yearlyMonthDay2" );
		everyMonthDayNo.setName( "yearlyWeekDay1" );
		everyMonthDayName.setName( "yearlyWeekDay2" );
		ofMonth.setName( "yearlyWeekDay3" );
		yearMonth.addFocusListener( focus );
		yearMonthDayText.addFocusListener( focus );
		everyMonthDayNo.addFocusListener( focus );
		everyMonthDayName.addFocusListener( focus );
		ofMonth.addFocusListener( focus );

		yearlyGroup = new ButtonGroup();
		yearlyGroup.add( everyMonthOption1 );
		yearlyGroup.add( everyMonthOption2 );

		everyMonthOption1.setSelected( true );
		// Selects the month whose id equals the zero-based Calendar.MONTH value and fills today's
		// date into the day field, both from the calendar reset in the weekly build.
		yearMonth.setValue( calendar.get( Calendar.MONTH ) + "" );
		yearMonthDayText.setText( calendar.get( Calendar.DATE ) + "" );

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
	 * Must be called after construction for the date buttons to get an owner, since they were
	 * created before any dialog was set.
	 */
	public void setDialog( JDialog dialog ) {
		this.dialog = dialog;
		rangeStart.setCurrentDialog( dialog );
		rangeEnd.setCurrentDialog( dialog );
	}

	/**
	 * Loads a stored pattern into the widgets; a null pattern leaves them unchanged. It does not
	 * assign the pattern field, so getPattern still compares against its own previous result.
	 */
	public void setPattern( RecurrencePattern pattern ) {
		if ( pattern != null ) 
		{
			Date start = pattern.getStart();
			Date end = pattern.getEnd();
			
			// A calendar in the default zone, used to read the year of the end date after the
			// offset is removed.
			Calendar temp = Calendar.getInstance();
			// This is the default zone's offset in whole hours. Subtracting it from an end
			// date undoes that shift before YEAR is read.
			int offset = temp.getTimeZone().getOffset( System.currentTimeMillis() ) / 3600000;
			
			temp.setTime( start );
			temp.add( Calendar.HOUR, -offset );
			
			rangeStart.setUTCDate(start);
			if (end != null) 
			{
				temp.setTime( end );
				// Example: in a zone at +5:30 the zone offset is 19800000 ms, which integer
				// division turns into 5, so the end is moved back five hours before its year is
				// read.
				temp.add( Calendar.HOUR, -offset );
				
				temp.getTime();
				// Years from 3000 on stand for "no end date"
				if( temp.get(Calendar.YEAR) < 3000 )
				{
					// Both outcomes of the year test select a radio button, so the range panel
					// always shows whether an end applies.
					rangeEnd.setUTCDate(end);
	                endBy.setSelected( true );
				}
				else
				{
					noEnd.setSelected( true );
				}
			}
			else {
				// A missing end date is shown as no end.
				noEnd.setSelected( true );
			}

			// Dispatches to one setter per family; a pattern of none of these four types updates
			// only the date range.
			if ( pattern instanceof DailyRecurrence ) {
				setDailyPattern( pattern );
			}
			else if ( pattern instanceof WeeklyRecurrence ) {
				setWeeklyPattern( pattern );
			}
			else if ( pattern instanceof MonthlyRecurrence ) {
				setMonthlyPattern( pattern );
			}
			else if ( pattern instanceof YearlyRecurrence ) {
				setYearlyPattern( pattern );
			}
		}
	}

	protected void setDailyPattern( RecurrencePattern pattern ) {
		daily.setSelected( true );
		// setSelected does not fire an action event, so the detail panel is swapped explicitly
		// here; the other three setters do the same.
		patternOptionChanged( Integer.toString(OPTION_DAILY) );
		// The weekday type is tested first so a pattern matching both checks takes the
		// weekday-frequency branch.
		if ( pattern instanceof WeekdayRecurrence ) {
			everyDayWeek.setSelected( true );
			WeekdayRecurrence daily = ( WeekdayRecurrence ) pattern;
			int day = daily.getFreq();
			everyDayWeekText.setText( day + "" );
		}
		else if ( pattern instanceof DailyRecurrence ) {
			everyDay.setSelected( true );
			DailyRecurrence daily = ( DailyRecurrence ) pattern;
			int day = daily.getFreq();
			everyDayText.setText( day + "" );
		}
	}

	protected void setWeeklyPattern( RecurrencePattern pattern ) {
		weekly.setSelected( true );
		patternOptionChanged( Integer.toString(OPTION_WEEKLY) );
		WeeklyRecurrence weekly = ( WeeklyRecurrence ) pattern;

		// Reset all check box
		for ( int i = 0; i < daysSeq.length; i++ ) {
			daysSeq[i].setSelected( false );
		}

		int[] days = weekly.getDays();
		for ( int i = 0; i < days.length; i++ ) {
			// Day values run from 1 for Sunday to 7 for Saturday, the inverse of getWeeklyPattern;
			// a value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
			daysSeq[days[i] - 1].setSelected( true );
		}
		recurEveryText.setText( weekly.getFreq() + "" );
	}

	protected void setMonthlyPattern( RecurrencePattern pattern ) {
		monthly.setSelected( true );
		patternOptionChanged( Integer.toString(OPTION_MONTHLY) );
		// The weekday variant is tested before the plain monthly type so it takes the nth-weekday
		// branch.
		if ( pattern instanceof MonthlyWeekdayRecurrence ) {
			monthWeekDay.setSelected( true );
			MonthlyWeekdayRecurrence monthly = ( MonthlyWeekdayRecurrence ) pattern;
			// The nth combo is set before the name combo because its listener may replace the name
			// list when the nth id is "-1", so the day name is set after any list swap the nth
			// value causes.
			monthWeekDayOption.setValue( monthly.getNth() + "" );
			monthWeekDayNameOption.setValue( monthly.getDay() + "" );
			monthEveryText.setText( monthly.getFreq() + "" );
		}
		else if ( pattern instanceof MonthlyRecurrence ) {
			monthDayNumber.setSelected( true );
			MonthlyRecurrence monthly = ( MonthlyRecurrence ) pattern;
			monthDayText.setText( monthly.getDay() + "" );
			monthText.setText( monthly.getFreq() + "" );
		}
	}

	protected void setYearlyPattern( RecurrencePattern pattern ) {
		yearly.setSelected( true );
		patternOptionChanged( Integer.toString(OPTION_YEARLY) );
		// Tests the weekday variant before the plain yearly type, as in the monthly setter.
		if ( pattern instanceof YearlyWeekdayRecurrence ) {
			everyMonthOption2.setSelected( true );
			YearlyWeekdayRecurrence yearly = ( YearlyWeekdayRecurrence ) pattern;
			everyMonthDayNo.setValue( yearly.getNth() + "" );
			everyMonthDayName.setValue( yearly.getDay() + "" );
			ofMonth.setValue( yearly.getMonth() + "" );
		}
		else if ( pattern instanceof YearlyRecurrence ) {
			everyMonthOption1.setSelected( true );
			YearlyRecurrence yearly = ( YearlyRecurrence ) pattern;
			yearMonth.setValue( yearly.getMonth() + "" );
			yearMonthDayText.setText( yearly.getDay() + "" );
		}
	}

	/**
	 * Builds a pattern from the selected option and compares it with the one this method last
	 * returned. Returns null, leaving isPatternChanged false, when they are equal; otherwise
	 * stores and returns the new pattern with isPatternChanged true. The first call always returns
	 * a pattern, since nothing is stored yet.
	 */
	public RecurrencePattern getPattern() throws CCException {
		RecurrencePattern newPattern = null;

		try {
			if ( daily.isSelected() ) {
				newPattern = getDailyPattern();
			}
			else if ( weekly.isSelected() ) {
				newPattern = getWeeklyPattern();
			}
			else if ( monthly.isSelected() ) {
				newPattern = getMonthlyPattern();
			}
			else if ( yearly.isSelected() ) {
				newPattern = getYearlyPattern();
			}
		}
		catch ( Exception ex ) {
			// Every failure, including a CCException from the helpers and any runtime exception
			// from the pattern constructors, is rethrown as a new CCException carrying only the
			// message.
			throw CCException.create( ex.getMessage() );
		}
		// equals is called on the new pattern, so equality is defined by the pattern classes.
		if ( pattern != null && newPattern.equals(pattern)) {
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
	 * Reads the start from rangeStart and the end from getEndDate; a null end selects the
	 * constructors without an end date. The weekly, monthly and yearly builders follow the same
	 * approach.
	 */
	public RecurrencePattern getDailyPattern() throws CCException {

		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();

		if ( everyDay.isSelected() ) {
			int freq = 0;
			try {
				// An empty or non-numeric field throws NumberFormatException, rethrown as
				// CCException; the field starts at 1.
				freq = everyDayText.getText() != null ? Integer.parseInt( everyDayText.getText() ) : 0;
			}
			catch ( NumberFormatException ex ) {
				throw CCException.create( ex.getMessage() );
			}

			if ( end != null ) {
				newPattern = new DailyRecurrence( start, end, freq );
			}
			else {
				newPattern = new DailyRecurrence( start, freq );
			}

		}
		else {
			int weeklyFreq = 0;
			try {
				weeklyFreq = everyDayWeekText.getText() != null ? Integer.parseInt( everyDayWeekText.getText() ) : 0;
			}
			catch ( NumberFormatException ex ) {
				throw CCException.create( ex.getMessage() );
			}

			if ( end != null ) {
				newPattern = new WeekdayRecurrence( start, end, weeklyFreq );
			}
			else {
				newPattern = new WeekdayRecurrence( start, weeklyFreq );
			}
		}

		return newPattern;
	}

	/**
	 * Builds a WeeklyRecurrence from the interval in recurEveryText and the checked weekdays.
	 */
	public RecurrencePattern getWeeklyPattern() throws CCException {

		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();
		int freq = 0;
		try {
			freq = recurEveryText.getText() != null ? Integer.parseInt( recurEveryText.getText() ) : 0;
		}
		catch ( NumberFormatException ex ) {
			throw CCException.create( ex.getMessage() );
		}
		ArrayList list = new ArrayList();
		for ( int i = 0; i < daysSeq.length; i++ ) {

			if ( daysSeq[i].isSelected() ) {
				// Stores day numbers from 1 for Sunday to 7 for Saturday. Example: Monday and
				// Friday checked give days {2, 6}; with none checked the array is empty.
				list.add( new Integer( i + 1 ) );
			}
		}

		int[] days = new int[list.size()];
		for ( int i = 0; i < list.size(); i++ ) {
			days[i] = ( ( Integer ) list.get( i ) ).intValue();
		}

		if ( end != null ) {
			newPattern = new WeeklyRecurrence( start, end, freq, days );
		}
		else {
			newPattern = new WeeklyRecurrence( start, freq, days );
		}
		return newPattern;
	}

	/**
	 * Builds either a day-number pattern from monthDayText with the interval in monthText, or an
	 * nth-weekday pattern from the two combo ids with the interval in monthEveryText.
	 */
	public RecurrencePattern getMonthlyPattern() throws CCException {

		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();

		if ( monthDayNumber.isSelected() ) {
			int monthDay = 0;
			int month = 0;
			try {
				monthDay = monthDayText.getText() != null ? Integer.parseInt( monthDayText.getText() ) : 0;
				month = monthText.getText() != null ? Integer.parseInt( monthText.getText() ) : 0;
			}
			catch ( NumberFormatException ex ) {
				throw CCException.create( ex.getMessage() );
			}

			if ( end != null ) {
				// Constructor order is interval, then day; example: day 15 every 2 months passes
				// month 2 and monthDay 15.
				newPattern = new MonthlyRecurrence( start, end, month, monthDay );
			}
			else {
				newPattern = new MonthlyRecurrence( start, month, monthDay );
			}

		}
		else {

			int weekDayNo = 0;
			int weekDay = 0;
			int month = 0;
			try {
				weekDayNo = monthWeekDayOption.getValue() != null ? Integer
						.parseInt( monthWeekDayOption.getValue() ) : 0;
				weekDay = monthWeekDayNameOption.getValue() != null ? Integer
						.parseInt( monthWeekDayNameOption.getValue() ) : 0;
				month = monthEveryText.getText() != null ? Integer.parseInt( monthEveryText.getText() ) : 0;
			}
			catch ( NumberFormatException ex ) {
				throw CCException.create( ex.getMessage() );
			}
			if ( end != null ) {
				// Arguments go interval, weekday id, nth id, the reverse of the order in which the
				// combos appear on screen.
				newPattern = new MonthlyWeekdayRecurrence( start, end, month, weekDay, weekDayNo );
			}
			else {
				newPattern = new MonthlyWeekdayRecurrence( start, month, weekDay, weekDayNo );
			}
		}
		return newPattern;
	}

	/**
	 * Builds a fixed month-and-day pattern from option one or an nth-weekday-of-month pattern from
	 * option two; month values come from the combo ids.
	 */
	public RecurrencePattern getYearlyPattern() throws CCException {
		RecurrencePattern newPattern = null;
		Date start = rangeStart.getDate();
		Date end = getEndDate();

		if ( everyMonthOption1.isSelected() ) {
			int monthDay = 0;
			int month = 0;
			try {
				monthDay = yearMonthDayText.getText() != null ? Integer.parseInt( yearMonthDayText.getText() ) : 0;
				month = yearMonth.getValue() != null ? Integer.parseInt( yearMonth.getValue() ) : 0;
			}
			catch ( NumberFormatException ex ) {
				throw CCException.create( ex.getMessage() );
			}
			if ( end != null ) {
				newPattern = new YearlyRecurrence( start, end, month, monthDay );
			}
			else {
				newPattern = new YearlyRecurrence( start, month, monthDay );
			}

		}
		else {
			int day = 0;
			int weekDay = 0;
			int month = 0;
			try {
				// day holds the nth id and is passed last to the constructor, after month and
				// weekday.
				day = everyMonthDayNo.getValue() != null ? Integer.parseInt( everyMonthDayNo.getValue() ) : 0;
				weekDay = everyMonthDayName.getValue() != null ? Integer.parseInt( everyMonthDayName.getValue() ) : 0;
				month = ofMonth.getValue() != null ? Integer.parseInt( ofMonth.getValue() ) : 0;
			}
			catch ( NumberFormatException e ) {
				throw CCException.create( e.getMessage() );
			}

			if ( end != null ) {
				newPattern = new YearlyWeekdayRecurrence( start, end, month, weekDay, day );
			}
			else {
				newPattern = new YearlyWeekdayRecurrence( start, month, weekDay, day );
			}

		}
		return newPattern;
	}

	/**
	 * Reads the date button directly; the rangeStartDate field set by setRangeStartDate is not
	 * consulted.
	 */
	public Date getRangeStartDate()
	{
		return rangeStart.getDate();
	}

	/**
	 * Stores the value only; the rangeStart button and any built pattern are unaffected.
	 */
	public void setRangeStartDate( Date rangeStartDate )
	{
		this.rangeStartDate = rangeStartDate;
	}
	
	/**
	 * Returns the end button's date even when noEnd is selected; getEndDate and
	 * getRecurrenceEndDate apply the radio choice.
	 */
	public Date getRangeEndDate()
	{		
		return rangeEnd.getDate();
	}

	/**
	 * Returns the schedule start time as a 24-hour "HH:mm" string, e.g. "12:00".
	 */
	public String getTimeRangeStart() {
		// The casts to Integer hold because the spinner models were created with int values.
		Integer startHour = (Integer) timeStartHour.getValue();
		Integer startMin = (Integer) timeStartMin.getValue();		
		// Example: hour 9 and minute 5 give "09:05".
		return (String.format("%02d", startHour) + ":" + String.format("%02d", startMin));
		
	}
	
	/**
	 * Returns the schedule end time as a 24-hour "HH:mm" string, e.g. "12:00".
	 */
	public String getTimeRangeEnd() {
		Integer endHour = (Integer) timeEndHour.getValue();
		Integer endMin = (Integer) timeEndMin.getValue();		
		return (String.format("%02d", endHour) + ":" + String.format("%02d", endMin));
		
	}
			
	/**
	 * Parses an HH:mm string by position: characters 0 and 1 are the hour and 3 and 4 the minute,
	 * and the separator is not checked. Non-numeric parts reset both spinners to 0; a string
	 * shorter than five characters throws StringIndexOutOfBoundsException, which is not caught.
	 */
	public void setTimeRangeStart( String timeRangeStart ) {
		SpinnerNumberModel hourModel = ( SpinnerNumberModel ) timeStartHour.getModel();
		SpinnerNumberModel minModel = ( SpinnerNumberModel ) timeStartMin.getModel();
		try {
			hourModel.setValue( new Integer( timeRangeStart.substring( 0, 2 ) ) );
			minModel.setValue( new Integer( timeRangeStart.substring( 3, 5 ) ) );
		}
		catch ( NumberFormatException nfe ) {
			hourModel.setValue( 0 );
			minModel.setValue( 0 );
		}
	}
	
	/**
	 * Same positional parsing and fallback as setTimeRangeStart, applied to the end spinners.
	 */
	public void setTimeRangeEnd( String timeRangeEnd ) {
		SpinnerNumberModel hourModel = ( SpinnerNumberModel ) timeEndHour.getModel();
		SpinnerNumberModel minModel = ( SpinnerNumberModel ) timeEndMin.getModel();
		try {
			hourModel.setValue( new Integer( timeRangeEnd.substring( 0, 2 ) ) );
			minModel.setValue( new Integer( timeRangeEnd.substring( 3, 5 ) ) );
		}
		catch ( NumberFormatException nfe ) {
			hourModel.setValue( 0 );
			minModel.setValue( 0 );
		}
	}
	
	/**
	 * Unlike getEndDate, returns the default far date patternEndDate instead of null when no end
	 * is selected, so callers always receive a date.
	 */
	public Date getRecurrenceEndDate()
	{
		Date recurrenceEnd = null;
		if( noEnd.isSelected() )
		{
			recurrenceEnd = patternEndDate;
		}
		else
		{
            recurrenceEnd =getRangeEndDate();
		}
		return recurrenceEnd;
	}
	
	/**
	 * Returns null for no end; the pattern builders use this to choose the constructors without an
	 * end date.
	 */
	public Date getEndDate()
	{
		Date recurrenceEnd = null;
		if( noEnd.isSelected() )
		{
			recurrenceEnd = null;
		}
		else
		{
			recurrenceEnd = getRangeEndDate();
		}
		return recurrenceEnd;
	}
	
	public void setRangeEndDate( Date rangeEndDate )
	{
		this.rangeEndDate = rangeEndDate;
	}

	/**
	 * Shared by the four pattern radio buttons, whose action commands carry the option number.
	 */
	class RadioAction implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			String actionCommand = e.getActionCommand();
			patternOptionChanged( actionCommand );
			
		}
	}

	/**
	 * Swaps the centre of patternPanel for the detail panel of the given option; a command that is
	 * not a number throws NumberFormatException.
	 */
	public void patternOptionChanged( String actionCommand )
	{
		CCJPanel panel = getPatternDetailPanel( Integer.parseInt( actionCommand ) );
		// Removes whatever panel was added under the CENTER key, including the same panel when its
		// option is chosen again, before adding the new one.
		patternPanel.remove( (CCJPanel) patternPanel.getComponentByName( BorderLayout.CENTER ) );
		patternPanel.add( panel, BorderLayout.CENTER, BorderLayout.CENTER );
		// validate lays out the newly added child and repaint redraws the area the old panel
		// covered; without them the old panel can stay on screen.
		patternPanel.validate();
		patternPanel.repaint();
	}
	
	/**
	 * Swaps the weekday name list of the monthly nth-weekday row between the normal and the
	 * last-weekday lists.
	 */
	class MonthlyComboListener implements ItemListener {
		/**
		 * Tracks which list is loaded, starting with the normal weekdays set in
		 * buildMonthlyOptionPanel.
		 */
		private boolean showingLast = false;

		public void itemStateChanged( ItemEvent e ) {
			boolean last = monthWeekDayOption.getValue().equals( "-1" );
			// Item events fire for both the deselected and the selected entry; the guard replaces
			// the model only when the choice crosses to or from "-1", so other changes keep the
			// current name selection.
			if ( last == showingLast ) {
				return;
			}
			showingLast = last;

			if ( last )
			{
				// The ids are replaced together with the model so getValue keeps returning ids
				// that match the shown names.
				monthWeekDayNameOption.setModel(new DefaultComboBoxModel (lastweekdays));
				monthWeekDayNameOption.setIds(lastweekdayIds);
			}
			else
            {
				monthWeekDayNameOption.setModel(new DefaultComboBoxModel (weekdays));
				monthWeekDayNameOption.setIds(weekdayIds);
            }
		}
	}
	
    /*
     * Focus Adapter for Toggle Button in Range when user 
     * focus on the object inside panel.
     */
    class ComponentFocusAdapter extends FocusAdapter{
        /**
         * Focusing a field selects the radio button of its row, so the get*Pattern methods read
         * the branch that was being edited; unnamed components and unknown names are ignored.
         */
        public void focusGained( FocusEvent e ) {
            String c = e.getComponent().getName();
            if( c != null )
            {            
	            if (c.equals("daily1"))
	            {
	                everyDay.setSelected(true);
	            }else if (c.equals("daily2"))
	            {
	                everyDayWeek.setSelected(true);
	            }else if (c.equals("monthDay1"))
	            {
	                monthDayNumber.setSelected(true);
	            }else if (c.equals("monthDay2"))
	            {
	                monthDayNumber.setSelected(true);
	            }else if (c.equals("monthWeek1"))
	            {
	                monthWeekDay.setSelected(true);
	            }else if (c.equals("monthWeek2"))
	            {
	                monthWeekDay.setSelected(true);
	            }else if (c.equals("monthWeek3"))
	            {
	                monthWeekDay.setSelected(true);
	            }else if (c.equals("yearlyMonthDay1"))
	            {
	                everyMonthOption1.setSelected(true);
	            }else if (c.equals("yearlyMonthDay2"))
	            {
	                everyMonthOption1.setSelected(true);
	            }else if (c.equals("yearlyWeekDay1"))
	            {
	                everyMonthOption2.setSelected(true);
	            }else if (c.equals("yearlyWeekDay2"))
	            {
	                everyMonthOption2.setSelected(true);
	            }else if (c.equals("yearlyWeekDay3"))
	            {
	                everyMonthOption2.setSelected(true);
	            }else if (c.equals("end"))
	            {
	                endBy.setSelected(true);
	            }
            }
            
        }
    }
    
    /**
     * Recursively enables or disables each component inside the container.  Labels are left unchanged.
     * @param container the base graph to be traversed.
     * @param enabled <b>true</b> sets component for editing, <b>false</b> sets component to read-only.
     */
    @Override
    protected void setReadOnly( Container container, boolean enabled ) {
        // Walks the component tree depth first; a null container ends the walk at that level.
        if ( container == null ) {
            return;
        }
        Component[] components = container.getComponents();
        
        for ( int i = 0; i < components.length; i++ ) {
            Component component = components[i];
            
            // Labels keep their enabled state but are still recursed into like any other
            // component, since JComponent extends Container.
            if ( !(component instanceof JLabel) ) {
                component.setEnabled( enabled );
            }

            if ( component instanceof Container ) {
                setReadOnly( (Container)component, enabled );
            }
        }
    }

	/*
	 * @see java.awt.Component#setEnabled(boolean)
	 */
    @Override
    public void setEnabled( boolean enabled ) {
        // super affects only this panel; the four detail panels, including hidden ones, are walked
        // explicitly, while the time and date range panels are not.
        super.setEnabled( enabled );

        setReadOnly( dailyOptionPanel, enabled );
        setReadOnly( weeklyOptionPanel, enabled );
        setReadOnly( monthlyOptionPanel, enabled );
        setReadOnly( yearlyOptionPanel, enabled );
    }

	/**
	 * Reports the result of the last getPattern call; false before any call.
	 */
	public boolean isPatternChanged()
	{
		return patternChanged;
	}	
}
