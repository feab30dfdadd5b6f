package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * DateButton extends from JButton and lets the user browse and select dates.
 */
public class DateButton extends JButton {

  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");                                                                                                             // "1994/06/06"
  /**
   * Shared by every button. Each constructor or setCurrentDialog call that creates a chooser
   * replaces it for all of them.
   */
  public static DateChooser DATE_CHOOSER;    // static, one datechooser for many dates

  private Date date;

  private static Calendar cal = Calendar.getInstance();
  private JDialog dialog;
  
  static {
    // set dateFormat to current user preference
    TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
    // setDate overwrites this zone on the shared format, so it holds only until the first setDate
    // call.
    DATE_FORMAT.setTimeZone(prefTZ);

    // set default date to current time (in utc)
    cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
    cal.getTime();       // Refresh calendar
  }

  /**
   * Constructs a browsable date button using the specified date.
   */
  public DateButton(Date date, CCDialog dialog) {
	Date d = adjustDate(date);
    setUTCDate(d);
    if(dialog != null){
    	DATE_CHOOSER = new DateChooser(dialog, "Select Date");
	} else {
		DATE_CHOOSER = new DateChooser((JFrame)null, "Select Date");
	}
    this.dialog = dialog;
  }
  
  public DateButton(Date date, int firstYear, int lastYear) {
	Date d = adjustDate(date);
    setUTCDate(d);
    // These fields are static, so they set the year range for every chooser, and they work even
    // while DATE_CHOOSER is still null.
    DATE_CHOOSER.FIRST_YEAR = firstYear;
    DATE_CHOOSER.LAST_YEAR = lastYear;
    DATE_CHOOSER = new DateChooser(dialog, "Select Date");
  }
  
  public DateButton() {
 	GregorianCalendar calendar = new GregorianCalendar();
	//get offset from local timezone of caller
	int currentOffset=calendar.getTimeZone().getOffset(System.currentTimeMillis());
	//toUTC
	calendar.getTime();
 	// This makes the instant read in UTC as the local wall-clock time. For example, 10:00 at UTC+2
 	// is 08:00 UTC, and adding 2 hours makes it 10:00 UTC.
 	calendar.add(Calendar.MILLISECOND,currentOffset);
	calendar.setTimeZone(TimeUtil.UTC);
  	Date d = adjustDate(calendar.getTime()); //land date inside UTC day (will show 12:00:00AM when formatted for UTC)
	setUTCDate(d);
  }
  
 /**
  * Sets the year range and creates the date chooser for the given dialog.
  */
 private DateButton(int firstYear, int lastYear, JDialog dialog){
	DateChooser.FIRST_YEAR = firstYear;
	DateChooser.LAST_YEAR = lastYear;
	if(dialog != null){
    	DATE_CHOOSER = new DateChooser(dialog, "Select Date");
    } else {
    	DATE_CHOOSER = new DateChooser((JFrame)null, "Select Date");
    }
	this.dialog = dialog;	
 }
  
 /**
  * Constructs a browsable date button using the specified date, or the current date if none is given.
  */
 public DateButton(Date date, int firstYear, int lastYear, JDialog dialog) {
	this(firstYear, lastYear, dialog);
	if(date != null){
		Date d = adjustDate(date);
  	  	setUTCDate(d);
	} else {
		// use the current time
		Date d = new Date();
		d = adjustDate(d);
		setUTCDate(d);
	}
 }

  /**
   * With a preference zone of UTC+2, the time moves 2 hours earlier and is then set to
   * 23:59:59.000 of that day in that zone. With UTC-5 it moves 5 hours later and is set to
   * 00:00:00.000. With offset 0 it also gets 00:00:00.000.
   */
  Date adjustDate(Date d) {
	// Reset the timezone to the user preference timezone
	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(d);
	cal.getTime(); // Refresh calendar
	cal.setTimeZone(DateTimePreference.getInstance().getTimeZone());
	// shift the time back by the preference timezone's offset
	TimeZone tz1 = cal.getTimeZone();
	int offs = 0;
	offs = tz1.getOffset(cal.getTimeInMillis());
	cal.add(Calendar.MILLISECOND, -offs);
	TimeZone tz2 = cal.getTimeZone();
	// zones east of UTC get the end of the day, others the start of the day
	if (tz2.getOffset(cal.getTime().getTime())>0)
	{
		cal.set(Calendar.HOUR_OF_DAY, 23); // 24-hour format for 11:59:59pm
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 0);
	} else {
		cal.set(Calendar.HOUR_OF_DAY,00);
		cal.set(Calendar.MINUTE,00);
		cal.set(Calendar.SECOND,00);
		cal.set(Calendar.MILLISECOND,0);
	}
	return cal.getTime();
	}

  /**
   * Invoked when an action occurs.
   */
  protected void fireActionPerformed(ActionEvent e) {
	// The no-argument constructor builds no chooser, so one is made on first use.
	if (DATE_CHOOSER == null)
		DATE_CHOOSER = new DateChooser((JFrame)null, "Select Date");
	// position the chooser relative to the dialog, if set
  	DATE_CHOOSER.setLocationRelativeTo(dialog);
    Date newDate = DATE_CHOOSER.select(date);
    // A null result leaves both the stored date and the text unchanged.
    if (newDate == null) return;
    setUTCDate(newDate);
  }

  /**
   * Returns the selected date.
   */
  public Date getDate() {
    return date;
  }

  /**
   * Sets the date.<br>
   * The date will be treated as is (in the timezone with UTC offset = 0).  Use this method if your date is
   * not in local time.  (If unsure whether date is in local time, do not use this.)
   */
  public void setDate(Date date) {
    Date old = this.date;
    this.date = date;

    TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
    // This changes the zone of the shared DATE_FORMAT, which every other button's formatting also
    // uses.
    DATE_FORMAT.setTimeZone(utcTimeZone);

    setText(DATE_FORMAT.format(date));

    firePropertyChange("date", old, date);
  }

  /**
   * Sets the date.<br>
   * The date will be treated as is - the timezone will be set to UTC while all other date info (year/month/day)
   * will remain the same. Use this method if your date is not in local time.  (If unsure whether date is in local
   * time, do not use this.)
   */
  public void setDate(Date date, TimeZone timeZone) {
    Date old = this.date;

    // default to the preference timezone
    if (timeZone == null) timeZone = DateTimePreference.getInstance().getTimeZone();

    // set our date to the selected calendar date at 12am UTC (yyyy-mm-dd 0:00:00 UTC == yyyy-mm-dd 0:00:00 local)
    Calendar cal = Calendar.getInstance(timeZone);
    cal.setTime(date);
    int year  = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day   = cal.get(Calendar.DATE);

    cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
    // set() leaves milliseconds untouched, so they are cleared separately.
    cal.set(year,month,day,0,0,0);
    cal.set(Calendar.MILLISECOND, 0);
    this.date = cal.getTime();

	DATE_FORMAT.setTimeZone(timeZone);

    // The text comes from the passed-in date in the given zone, not from the stored UTC midnight.
    setText(DATE_FORMAT.format(date));
    firePropertyChange("date", old, this.date);
  }

  /**
   * Sets the date.<br>
   * The date will be treated as is (in the timezone with UTC offset = 0).  Use this method if your date is
   * not in local time.  (If unsure whether date is in local time, do not use this.)
   */
  public void setUTCDate(Date date) {
    // A local format keeps the zone of the shared DATE_FORMAT unchanged.
    DateFormat utc_format = new SimpleDateFormat("yyyy/MM/dd");
    utc_format.setTimeZone(CCTimeZones.getTimeZone("UTC"));

    Date old = this.date;
    this.date = date;
    setText(utc_format.format(date));
    firePropertyChange("date", old, date);
  }
  
  /**
   * Returns the JDialog the date chooser belongs to.
   */
  public JDialog getCurrentDialog(){
	return dialog;
  }
  
  /**
   * Sets the JDialog the date chooser belongs to.
   */
  public void setCurrentDialog(JDialog dialog){
	this.dialog = dialog;
	DATE_CHOOSER = new DateChooser(dialog, "Select Date");
  }
}
