/*
 * Shows a dialog for editing a recurrence pattern and a daily time range, filling the panel from
 * the shared values map and writing the results back into that same map on OK. The constructor
 * builds the layout and then loads the "pattern", "timeRangeStart" and "timeRangeEnd" entries into
 * the panel. On OK, onOk checks that the end time sorts after the start. It then turns the panel
 * into a FiringCalendar with its firing dates and a readable "timeframe" text, calls the doAction
 * hook and closes. A CCException from the validation or the hook skips dispose, so the dialog
 * stays open and shows an error box.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.RecurrenceWithTimePanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This dialog lets the user define the recurrence and time range of a new
 * schedule
 */
public class SimpleSlcGroupNewScheduleDialog extends CCDialog {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    
	private RecurrenceWithTimePanel	panel;
    protected JDialog dialog1;
    protected PanelManager manager;
    Object[] scheduleLists = null;
    String[] alreadySelected = null;
    /**
     * Shared with the caller: setupPanel reads it and setScheduleValues writes into it, so results
     * reach the caller through this same map object.
     */
    Map values;

    /**
     * Construct this dialog
     * 
     * @param dialog the dialog
     * @param alreadySelected the list of already choosen options
     */
    public SimpleSlcGroupNewScheduleDialog(JDialog dialog, PanelManager manager, String[] alreadySelected, Map values) {
    	super(dialog);
        this.dialog1 = dialog;
        this.manager = manager;
        this.alreadySelected = alreadySelected;
        this.values = values;
        createDialog();
    }

    /**
     * Construct the dialog 
     */
    private void createDialog()
    {
        buildPanel(alreadySelected);
        // Runs after buildPanel because it writes into the panel field that buildPanel creates.
        setupPanel();
    }

    /**
     * Build the dialog's panels
     */
    private void buildPanel(Object[] alreadySelected)
    {
        JPanel main = new JPanel();
        
		double PREFERRED_SIZE = TableLayout.PREFERRED;
		double FILL_SIZE = TableLayout.FILL;
		// The 3 by 3 grid has 10-pixel margins around a centre cell that fills the space, plus a
		// 17-pixel bottom row. The recurrence panel goes in cell "1,1", the centre.
		double rows[] = { 10, FILL_SIZE, 17 };
		double cols[] = { 10, FILL_SIZE, 10 };
		double sizes[][] = { cols, rows };
		main.setLayout(new TableLayout(sizes));

        panel = new RecurrenceWithTimePanel();
        
        // The panel is given the owner dialog passed to the constructor, not this dialog.
        panel.setDialog(dialog1);
		
        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                onCancel(e);
            }
        });

        // Horizontal glue pushes OK and Cancel to the right edge, with 10-pixel gaps before,
        // between and after them.
        JPanel bp = new JPanel();
        BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
        bp.setLayout(bl);
        bp.add(Box.createHorizontalGlue());
        bp.add(Box.createHorizontalStrut(10));
        bp.add(ok);
        bp.add(Box.createHorizontalStrut(10));
        bp.add(cancel);
        bp.add(Box.createHorizontalStrut(10));

        main.add(panel, "1,1");
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            }
        });

        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Setup the panel
     */
    private void setupPanel()
    {
		// A stored value is applied only when it is a FiringCalendar whose pattern is not null;
		// otherwise the panel is left as constructed.
		Object o = values.get("pattern");
		if (o != null && o instanceof FiringCalendar) {
			RecurrencePattern pattern = ((FiringCalendar) o).getPattern();
			if (pattern != null) {
				panel.setPattern(pattern);
			}
		}

		// The time range entries are cast to String, so a value of another type under these keys
		// throws ClassCastException here.
		String timeRangeStart = (String) values.get("timeRangeStart");
		if (timeRangeStart != null) {
			panel.setTimeRangeStart(timeRangeStart);
		}

		String timeRangeEnd = (String) values.get("timeRangeEnd");
		if (timeRangeEnd != null) {
			panel.setTimeRangeEnd(timeRangeEnd);
		}
    }
    
	/**
	 * Stores the schedule settings of the panel in the values map
	 */
	protected void setScheduleValues() {
		// The id and description from the manager name the FiringCalendar built below and set its
		// description.
		String id = manager.getValue("id");
		String description = manager.getValue("desc");

		values.put("timeRangeStart", panel.getTimeRangeStart());
		values.put("timeRangeEnd", panel.getTimeRangeEnd());
		// Example: start "08:00" and end "18:00" give "from 08:00 to 18:00", which becomes the
		// prefix of the timeframe text.
		String timeRange = "from " + panel.getTimeRangeStart() + " to " + panel.getTimeRangeEnd();

		RecurrencePattern pattern = null;

		// "_invalidPattern" is an empty string when getPattern throws CCException and null
		// otherwise. When no pattern results, nothing further is written, so any earlier pattern
		// and dates stay in the map.
		try {
			pattern = panel.getPattern();
			values.put("_invalidPattern", null);
		}
		catch (CCException ex) {
			pattern = null;
			values.put("_invalidPattern", "");
		}

		if (pattern != null) {
			values = setScheduleString(pattern, timeRange, values);

			// A new pattern flags the change and resets the include and exclude modification lists
			// to empty lists.
			values.put("_patternChanged", "true");
			values.put("calModIncl", new ArrayList());
			values.put("calModExcl", new ArrayList());

			// Monthly patterns on days 29, 30 or 31 show an information message, since not every
			// month has those days.
			if (pattern instanceof MonthlyRecurrence) {
				int day = ((MonthlyRecurrence) pattern).getDay();
				if (day == 31 || day == 30 || day == 29) {
					CCJOptionPane.showMessageDialog(manager.getDialog(), rf.getMessageString("msg.calendarmonthly.alert"), rf.getString("calendar"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
			FiringCalendar fc = FiringCalendar.getCalendar(id, pattern);
			fc.setDescription(description);
			// rangeEnd bounds the firing dates collected below, while calEnd is only stored in the
			// map.
			Date start = panel.getRangeStartDate();
			Date end = panel.getRecurrenceEndDate();
			Date calEnd = panel.getEndDate();
			values.put("rangeStart", start);
			values.put("rangeEnd", end);
			values.put("calEnd", calEnd);
			// Every day the calendar yields between start and end is collected and stored as a
			// Date[] under "dates". A non-Date element would make toArray throw
			// ArrayStoreException.
			ArrayList list = new ArrayList();
			Iterator dayIte = fc.getDays(start, end);
			while (dayIte.hasNext()) {
				Object day = dayIte.next();
				list.add(day);
			}
			values.put("dates", list.toArray(new Date[] {}));
			values.put("pattern", fc);
		}
	}

	/**
	 * This is a simplified way for a developer to routinely set the string representing a schedule
	 */
	protected static Map setScheduleString(RecurrencePattern pattern, String timeRange, Map values) {
		// dayNames has an empty entry at index 0, so day numbers 1 to 7 index it directly, with 1
		// meaning Sunday. monthNames is zero-based, so 0 is January.
		String[] dayNames = new String[] { "", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		String[] monthNames = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

		// Sets "timeframe" from the pattern's type, tested in this order. A pattern of none of
		// these types leaves "timeframe" as it was, and the same map is returned.
		if (pattern instanceof DailyRecurrence) {
			int[] weekDayNums = ((DailyRecurrence) pattern).getWeekDays();
			// Seven weekdays mean every day, and fewer add "work". For example, freq 2 with five
			// weekdays gives "... every 2 work days", and freq 1 with seven gives "... every day".
			String work = ((weekDayNums.length == 7) ? "" : "work ");

			int freq = ((DailyRecurrence) pattern).getFreq();

			StringBuffer sb = new StringBuffer();
			sb.append(timeRange + " every ");

			if (freq > 1) {
				sb.append(freq + " " + work + "days");
			} else {
				sb.append(work + "day");
			}

			values.put("timeframe", sb.toString());
		} else if (pattern instanceof WeeklyRecurrence) {
			int[] dayNums = ((WeeklyRecurrence) pattern).getDays();

			StringBuffer sb = new StringBuffer();

			// Each day becomes a plural name followed by a comma, and the last comma is cut
			// afterwards, so days {2,4} give "Mondays,Wednesdays". An empty array makes substring
			// get -1 and throw.
			for (int i = 0; i < dayNums.length; i++) {
				sb.append(dayNames[dayNums[i]] + "s");
				sb.append(",");
			}

			String days = sb.toString();
			days = days.substring(0, days.length() - 1);
			values.put("timeframe", timeRange + " weekly on " + days);
		} else if (pattern instanceof MonthlyWeekdayRecurrence) {
			int freq = ((MonthlyWeekdayRecurrence) pattern).getFreq();
			int day = ((MonthlyWeekdayRecurrence) pattern).getDay();
			int nth = ((MonthlyWeekdayRecurrence) pattern).getNth();

			String ending = null;
			// The suffix is "st" for 1, "nd" for 2, "rd" for 3 and "th" for anything else. For
			// example, nth 2, day 6, freq 1 gives "... on the 2nd Friday of every month".
			switch (nth) {
				case 1:
					ending = "st";
					break;
				case 2:
					ending = "nd";
					break;
				case 3:
					ending = "rd";
					break;
				default:
					ending = "th";
					break;
			}

			StringBuffer sb = new StringBuffer();

			sb.append(timeRange + " ");
			sb.append("on the " + nth + ending + " ");
			sb.append(dayNames[day]);
			sb.append(" of every ");

			if (freq > 1) {
				sb.append(freq + " months");
			} else {
				sb.append("month");
			}

			values.put("timeframe", sb.toString());
		} else if (pattern instanceof MonthlyRecurrence) {
			int dayNum = ((MonthlyRecurrence) pattern).getDay();
			int freq = ((MonthlyRecurrence) pattern).getFreq();

			// Example: day 15 with freq 3 gives "... on day 15 every 3 months".
			String month = ((freq > 1) ? " every " + freq + " months" : " every month");

			values.put("timeframe", timeRange + " on day " + dayNum + month);
		} else if (pattern instanceof YearlyWeekdayRecurrence) {
			int nth = ((YearlyWeekdayRecurrence) pattern).getNth();

			String ending = null;

			switch (nth) {
				case 1:
					ending = "st";
					break;
				case 2:
					ending = "nd";
					break;
				case 3:
					ending = "rd";
					break;
				default:
					ending = "th";
					break;
			}

			int day = ((YearlyWeekdayRecurrence) pattern).getDay();
			int month = ((YearlyWeekdayRecurrence) pattern).getMonth();

			// Example: nth 1, day 2, month 8 gives "... on the 1st Monday of September".
			values.put("timeframe", timeRange + " on the " + nth + ending + " " + dayNames[day] + " of " + monthNames[month]);
		} else if (pattern instanceof YearlyRecurrence) {
			int monthNum = ((YearlyRecurrence) pattern).getMonth();
			int day = ((YearlyRecurrence) pattern).getDay();

			// Example: monthNum 0, day 1 gives "... yearly on January 1".
			values.put("timeframe", timeRange + " yearly on " + monthNames[monthNum] + " " + day);
		}
		return values;
	}
	
    /**
     * Action done when ok is pressed 
     * 
     * @param e the action event
     */
    public void onOk(ActionEvent e)
    {
    	// The range is checked before anything is written to the map, so a rejected range leaves
    	// the map unchanged. dispose runs only when no step threw.
    	try {
    		validateTimeRange();
    		setScheduleValues();
    		doAction();
    		dispose();
    	}
    	catch (CCException ccex) {
    	       ResourcesFactory resources = ResourcesFactory.getInstance();
                CCJOptionPane.showMessageDialog(this, 
                        ccex.getMessage(),
                        ccex.getFullMsg(),
                        resources.getString("simpleSlcGroup.schedule.errorTitle"),
                        JOptionPane.ERROR_MESSAGE
                        );
    	}
    }
    

    /**
     * Action done when cancle is pressed
     * 
     * @param e the action event
     */
    public void onCancel(ActionEvent e)
    {
        dispose();
    }

    /**
     * Hook for subclasses, called when ok is pressed
     */
    public void doAction() throws CCException
    {
        // nothing
    }
    
    public RecurrenceWithTimePanel getPanel() {
        return(panel);
    }
    
    public void validateTimeRange() throws CCException {
        String timeRangeStart = this.panel.getTimeRangeStart();
        String timeRangeEnd = this.panel.getTimeRangeEnd();
        // Times are compared as strings, so an end equal to or sorting before the start is
        // rejected. "09:00" to "09:00" fails, while "09:00" to "17:30" passes.
        if (timeRangeEnd.compareTo(timeRangeStart) <= 0) {
           CCException ex = new CCException("simpleSlcGroup.timeRangeError");
           throw(ex);
        }
    }

}
