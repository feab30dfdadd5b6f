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

public class DateButton extends JButton {
	private Date date;
	private JDialog dialog;
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Shared by every button, and each constructor replaces it, so all buttons use the chooser
	 * built last.
	 */
	public static DateChooser DATE_CHOOSER;
	private static Calendar cal = Calendar.getInstance();

    static {
        TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();

        DATE_FORMAT.setTimeZone(prefTZ);
        cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        cal.getTime();
    }

    public DateButton(Date date, CCDialog dialog) {
        super(DATE_FORMAT.format(date));
		this.date = date;
		if (dialog != null) {
			DATE_CHOOSER = new DateChooser(dialog, "Select Date");
		} else {
			DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");
		}
		this.dialog = dialog;
	}

	public DateButton(Date date, int firstYear, int lastYear) {
		super(DATE_FORMAT.format(date));
		DATE_CHOOSER.FIRST_YEAR = firstYear;
		DATE_CHOOSER.LAST_YEAR = lastYear;
		DATE_CHOOSER = new DateChooser(dialog, "Select Date");
		this.date = date;
	}
        
	public DateButton() {  // Sets the date to the current date time.

            GregorianCalendar gCal = new GregorianCalendar();
            // The offset is kept in milliseconds, so +5:30 keeps its half hour.
            int TimeZoneOffset = gCal.getTimeZone().getOffset(System.currentTimeMillis());
            gCal.getTime();
            // Shifts the instant by the local offset so that the UTC-formatted text shows the
            // local wall-clock date.
            gCal.add(Calendar.MILLISECOND, TimeZoneOffset);
            gCal.setTimeZone(TimeUtil.UTC);
            Date utcDate = gCal.getTime();

            setUTCDate(utcDate);
   }

        
    public DateButton(int firstYear, int lastYear, JDialog dialog) {
        // Starts at the current time.
        super(DATE_FORMAT.format(new Date()));
        DATE_CHOOSER.FIRST_YEAR = firstYear;
        DATE_CHOOSER.LAST_YEAR = lastYear;
        if (dialog != null) {
            DATE_CHOOSER = new DateChooser(dialog, "Select Date");
        } else {
            DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");
        }

        date = new Date();
        this.dialog = dialog;
    }

    public DateButton(Date date, int firstYear, int lastYear, JDialog dialog) {
        this(firstYear, lastYear, dialog);

        if (date != null) {
            this.date = date;
        } else {
            this.date = new Date();
        }
    }


	@Override
	protected void fireActionPerformed(ActionEvent e) {
        // The no-argument constructor builds no chooser, so one is made on first use.
        if (DATE_CHOOSER == null)
            DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");
        DATE_CHOOSER.setLocationRelativeTo(dialog);
        Date newDate = DATE_CHOOSER.select(date);

        // A null selection leaves the date and text unchanged.
        if (newDate == null)
            return;

        // Note: This expects the calendar date that the user selected to be shown in the local GUI time zone as chosen in user settings prefs.
        // However, the date is being used/stored in the SQL Queries in UTC format therefore it needs to be converted.

        setUTCDate(newDate);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		Date old = this.date;
		this.date = date;
                TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();

                // The preferred zone is read again on every call, so a changed preference shows up
                // in the text.
                DATE_FORMAT.setTimeZone(prefTZ);
		setText(DATE_FORMAT.format(date));
		// Swing fires no event when old and new are equal and non-null.
		firePropertyChange("date", old, date);
	}

        //  Use this instead of setDate() when you are setting the date
        // and are storing the information in UTC format.
        public void setUTCDate(Date date) {
            // A fresh format keeps the UTC zone off the shared DATE_FORMAT, whose zone follows the
            // user preference.
            DateFormat utc_format = new SimpleDateFormat("yyyy/MM/dd");
            utc_format.setTimeZone(CCTimeZones.getTimeZone("UTC"));
            Date old = this.date;
            this.date = date;
            setText(utc_format.format(date));
            firePropertyChange("date", old, date);
        }

        public JDialog getCurrentDialog(){
            return dialog;
        }

        public void setCurrentDialog(JDialog dialog) {
            this.dialog = dialog;
            DATE_CHOOSER = new DateChooser(dialog, "Select Date");
        }
}
