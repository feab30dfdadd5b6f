/*
 * Builds a dialog panel where the user picks either a relative time or an absolute date and time,
 * plus a time zone. The relative time is a label from a resource list with an optional
 * hour:minute:second. The panel converts between that choice and a space-separated string.
 * setDateTime splits an incoming string with parseRelative and loads it into the controls, and
 * getDateTime reads the controls back into the same shape. OK stores that result as the current
 * selection before disposing the dialog. The constructor's type ("range" or "single") picks which
 * option list is loaded and when a relative time is written. Editing any relative or absolute
 * control selects its radio button, so the radio state decides which half getDateTime reads.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DateTimeSelectionPanel extends CCJPanel {

	protected String[] timeArray;

	protected CCJComboBox timeZone;

	/**
	 * Zone id chosen by setDateTime; it is written to the timeZone combo only when it is longer
	 * than one character.
	 */
	protected String tz;

	protected DefaultComboBoxModel relOptionsModel;

	protected String dateTime;

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	protected CCDialog dialog;

	protected JComboBox relOptions;

	protected DateButton absDate;

	protected JSpinner relTimeHour;

	protected JSpinner relMinutes;

	protected JSpinner relSeconds;

	protected JSpinner absTimeHour;

	protected JSpinner absMinutes;

	protected JSpinner absSeconds;

	protected JRadioButton relRadio;

	protected JRadioButton absRadio;

	/**
	 * Values for the constructor's type argument; any other value loads no relative options and
	 * leaves labelValues empty.
	 */
	public static final String TYPE_RANGE = "range";
	public static final String TYPE_SINGLE = "single";

	/**
	 * Shared Calendar, used by showDateSelection for the current year and by setDateTime to split
	 * a parsed date into hour, minute and second.
	 */
	protected Calendar cal = Calendar.getInstance();

	/**
	 * Pattern for the date token and time token joined by a space; setDateTime parses with it,
	 * while getDateTime formats only the date part with df1.
	 */
	protected String D2S_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
	protected String D2S_FORMAT_STRING1 = "MM/dd/yyyy";
	protected SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
	protected SimpleDateFormat df1 = new SimpleDateFormat(D2S_FORMAT_STRING1);

	/**
	 * Holds the string passed to setDateTime or produced by getDateTime when OK is pressed,
	 * exposed through getCurrentSel.
	 */
	private String currentSel;
	private String type;
	
	/**
	 * Single space separating label, time and zone tokens in the strings this panel reads and
	 * writes.
	 */
	private static String DELIM = " ";

	/**
	 * First two words of each relative option label, used by parseRelative to recognise a label
	 * that contains a space.
	 */
	private List labelValues = new ArrayList();

	/**
	 * The panel is fully built here, so type must be non-null; dialog may be null, in which case
	 * OK and Cancel do nothing.
	 */
	public DateTimeSelectionPanel(CCDialog dialog, String type) {
		super();

		this.dialog = dialog;
		this.type = type;
		showDateSelection();
	}

	/**
	 * Takes the named controls out of the builder's "dateselection2" panel, loads the option
	 * labels for the panel type, lays the content above a button row and wires the listeners.
	 */
	public void showDateSelection() {
		CCJPanel content = CCPanelBuilder.buildCustomPanel(
				"dateselection2", false);
		timeZone = (CCJComboBox) content.getComponentByName("timeZone");
		relRadio = (JRadioButton) content.getComponentByName("relative");
		absRadio = (JRadioButton) content.getComponentByName("absolute");
		relOptions = (JComboBox) content.getComponentByName("relOptions");
		relTimeHour = (JSpinner) content.getComponentByName("relTimeHour");
		relMinutes = (JSpinner) content.getComponentByName("relMinutes");
		relSeconds = (JSpinner) content.getComponentByName("relSeconds");
		absTimeHour = (JSpinner) content.getComponentByName("absTimeHour");
		absMinutes = (JSpinner) content.getComponentByName("absMinutes");
		absSeconds = (JSpinner) content.getComponentByName("absSeconds");

		absDate = (DateButton) content.getComponentByName("absOptions");
		
		//set up date chooser params
		int curYear = cal.get(Calendar.YEAR);
		// Sets static fields, so the four-year span (two years back through next year) applies to
		// every DateChooser in the process.
		DateChooser.FIRST_YEAR = curYear - 2;
		DateChooser.LAST_YEAR = curYear + 1;
		
		// A single shared chooser is installed on DateButton, replacing any earlier one each time
		// a panel is built.
		DateButton.DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");

		String[] values = null;
		// Range mode starts with Relative selected and every time spinner disabled; the item
		// listener below later enables the relative ones for some labels.
		if (type.equals(TYPE_RANGE) && relOptions instanceof CCJComboBox) {
			values = rf.getStrings("relative.range.options");
			String[] ids = rf.getStrings("relative.range.options.ids");
			relOptionsModel = new DefaultComboBoxModel(values);
			((CCJComboBox) relOptions).setModel(relOptionsModel);
			((CCJComboBox) relOptions).setIds(ids);
			relTimeHour.setEnabled(false);
			relMinutes.setEnabled(false);
			relSeconds.setEnabled(false);

			relRadio.setSelected(true);
			absRadio.setSelected(false);
			absTimeHour.setEnabled(false);
			absMinutes.setEnabled(false);
			absSeconds.setEnabled(false);
		} else if (type.equals(TYPE_SINGLE) && relOptions instanceof CCJComboBox) {
			values = rf.getStrings("relative.single.options");
			String[] ids = rf.getStrings("relative.single.options.ids");
			relOptionsModel = new DefaultComboBoxModel(values);
			((CCJComboBox) relOptions).setModel(relOptionsModel);
			((CCJComboBox) relOptions).setIds(ids);
			relRadio.setSelected(true);
		}

		// Records the first two words of each label that has a space, e.g. a label "Past Week"
		// adds "Past Week"; a one-word label adds nothing.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				String[] vals = value.split(DELIM);
				if (vals != null && vals.length > 1) {
					labelValues.add(vals[0] + DELIM + vals[1]);
				}
			}
		}

		// One column filling the width (-1) beside a 10-pixel column; rows are the content, a
		// 17-pixel gap, then the buttons.
		double[] rows = { TableLayout.PREFERRED, 17, TableLayout.PREFERRED };
		double[] cols = { -1, 10 };
		double[][] sizes = { cols, rows };
		TableLayout layout = new TableLayout(sizes);
		this.setLayout(layout);

		JPanel bttnPanel = new JPanel();
		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));
		JButton help = new JButton(rf.getString("button.help"));

		// Captures the selection before disposing, so getCurrentSel holds the result once the
		// dialog has closed.
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					setCurrentSel(getDateTime());
					dialog.dispose();
				}
			}

		});

		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					dialog.dispose();
				}

			}

		});

		help.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("relabsdateselection", e);
			}

		});

		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(ok);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(cancel);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(10));

		this.add(content, "0,0");
		this.add(bttnPanel, "0,2");

		// Opening the option list selects Relative even if the user then picks nothing.
		relOptions.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				relRadio.setSelected(true);

			}

		});

		relOptions.addItemListener(new ItemListener() {

			// Only "Last", "Today" and "Yesterday" take a time, so the relative spinners are
			// enabled just for them; getSelectedItem must be non-null here.
			public void itemStateChanged(ItemEvent e) {
				String sel = relOptions.getSelectedItem().toString();
				if (sel.equals("Last") || sel.equals("Today")
						|| sel.equals("Yesterday")) {
					relTimeHour.setEnabled(true);
					relMinutes.setEnabled(true);
					relSeconds.setEnabled(true);
				} else {
					relTimeHour.setEnabled(false);
					relMinutes.setEnabled(false);
					relSeconds.setEnabled(false);
				}

			}

		});

		// Every relative spinner change selects Relative, including changes made by setDateTime
		// through setValue.
		relTimeHour.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				relRadio.setSelected(true);
			}

		});

		relMinutes.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				relRadio.setSelected(true);
			}

		});

		relSeconds.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				relRadio.setSelected(true);
			}

		});

		// Pressing the date button selects Absolute.
		absDate.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
					absRadio.setSelected(true);
			}

		});

		// Every absolute spinner change selects Absolute.
		absTimeHour.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				absRadio.setSelected(true);
			}

		});

		absMinutes.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				absRadio.setSelected(true);
			}

		});

		absSeconds.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				absRadio.setSelected(true);
			}

		});
	}

	/**
	 * Builds the string from the selected radio, e.g. single mode "Today 08:05:00 <zone>", range
	 * mode "Last 01:30:00 <zone>" or "<label> <zone>", absolute "MM/dd/yyyy HH:mm:ss <zone>" with
	 * fields padded by formatTime.
	 */
	public String getDateTime() {
		if (relRadio.isSelected()) {
			String sel = relOptions.getSelectedItem().toString();
			// Single mode always appends the relative time, whatever the label.
			if(type.equals(TYPE_SINGLE)) {
				String time = formatTime(relTimeHour.getValue()) + ":" + formatTime(relMinutes.getValue())
							+ ":" + formatTime(relSeconds.getValue());
				return sel + DELIM + time + " " + timeZone.getValue();
			} else {
				// In range mode only "Last" carries a time; other labels produce just the label
				// and zone.
				if (sel.equals("Last")) {
					String time = formatTime(relTimeHour.getValue()) + ":" + formatTime(relMinutes.getValue())
							+ ":" + formatTime(relSeconds.getValue());
					return sel + DELIM + time + " " + timeZone.getValue();
				} else {
					return sel + DELIM + timeZone.getValue();
				}
			}
		} else {
			// The date comes from the date button and the time from the spinners, so the date's
			// own time of day is not used.
			String sel = df1.format(absDate.getDate());

			String time = formatTime(absTimeHour.getValue()) + ":"
					+ formatTime(absMinutes.getValue()) + ":"
					+ formatTime(absSeconds.getValue());
			return sel + " " + time + " " + timeZone.getValue();
		}

	}

	/**
	 * Stores the input as the current selection before parsing, so getCurrentSel returns it even
	 * when parsing fails; dateTime must be non-null.
	 */
	public void setDateTime(String dateTime) {
		setCurrentSel(dateTime);
		int ind = dateTime.indexOf("/");

		if (ind > -1 && dateTime.indexOf("/", ind + 1) > 0) { // Contains two
			// slashes
			// - it's a date
			try {
				// At least date and time tokens are needed; a third token is the zone, otherwise
				// the preferred zone is used.
				String[] values = dateTime.split(DELIM);
				if (values.length == 3) {
					tz = values[2];
				} else {
					// Looks up the index of the preferred TimeZone and takes the zone id at that
					// index.
					TimeZone prefTZ = DateTimePreference.getInstance()
							.getTimeZone();
					tz = CCTimeZones
							.getTimeZoneIds()[CCTimeZones
							.getTimeZoneIndex(prefTZ)];
				}
				// The "H:mm:ss" pattern accepts a one- or two-digit hour. On ParseException the
				// absolute controls and the zone combo keep their old values.
				Date d = df.parse(values[0] + " " + values[1]);
				cal.clear();
				cal.setTime(d);
				// The calendar and df both use the default zone, so a parsed "9:05:00" reads back
				// as 9, 5 and 0.
				int hr = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				int secs = cal.get(Calendar.SECOND);
				String time;
				if (min == 0) {
					time = "" + hr + ":" + min + "0";
				} else {
					time = "" + hr + ":" + min;
				}
				if (secs == 0) {
					time = time + ":" + secs + "0";
				} else {
					time = time + ":" + secs;
				}

				// The setValue calls below also fire the absolute change listeners, which keep
				// Absolute selected.
				absRadio.setSelected(true);
				absDate.setDate(d);
				absTimeHour.setValue(new Integer(hr));
				absMinutes.setValue(new Integer(min));
				absSeconds.setValue(new Integer(secs));
			} catch (ParseException ex) {
				return;
			}
		} else { // it's a relative date
			String[] values = parseRelative(dateTime);
			// Three tokens are label, time and zone, and two tokens without a colon are label and
			// zone. Otherwise the zone falls back to the preference.
			if (values.length == 3) {
				tz = values[2];
			} else if (values.length == 2 && values[1].indexOf(":") < 0) {
				tz = values[1];
			} else {
				TimeZone prefTZ = DateTimePreference.getInstance()
						.getTimeZone();
				tz = CCTimeZones
						.getTimeZoneIds()[CCTimeZones
						.getTimeZoneIndex(prefTZ)];
			}

			// Single mode needs a second token; a time token must have three colon-separated
			// parts, e.g. "08:05:00" sets 8, 5 and 0, and Integer.valueOf throws on non-digits.
			if (type.equals(TYPE_SINGLE)) {
				if (values != null && values.length > 1) {
					relRadio.setSelected(true);
					relOptions.setSelectedItem(values[0]);
					String[] times = values[1].split(":");
					if (times.length == 3) {
						relTimeHour.setValue(Integer.valueOf(times[0]));
						relMinutes.setValue(Integer.valueOf(times[1]));
						relSeconds.setValue(Integer.valueOf(times[2]));
					}
				}

			} else {

				// Range mode selects the label whatever the token count; a zone in second place
				// has no colons, so the three-part check skips it.
				relRadio.setSelected(true);
				relOptions.setSelectedItem(values[0]);
				if (values[0] != null) {
					if (values.length > 1) {
						String[] times = values[1].split(":");
						if (times.length == 3) {
							relTimeHour.setValue(Integer.valueOf(times[0]));
							relMinutes.setValue(Integer.valueOf(times[1]));
							relSeconds.setValue(Integer.valueOf(times[2]));
						}
					}
				}
			}
		}

		// A null or one-character zone leaves the combo unchanged.
		if (tz != null && tz.length() > 1) {
			timeZone.setValue(tz);
		}

	}

	/**
	 * Splits on spaces and joins the first two words into one token when they match a known label
	 * prefix, e.g. "Past Week GMT" gives ["Past Week", "GMT"] while "Last 01:00:00 GMT" gives
	 * ["Last", "01:00:00", "GMT"]; null gives an empty array.
	 */
	public String[] parseRelative(String value) {

		List list = new ArrayList();

		if (value != null) {
			String[] values = value.split(DELIM);
			int i = 0;
			if (values != null && values.length > 1) {
				String key = values[i++];
				String key1 = values[i++];
				if (labelValues.contains(key + DELIM + key1)) {
					list.add(key + DELIM + key1);
				} else {
					// Steps back so the loop below copies the second word as its own token.
					i--;
					list.add(key);
				}
			}
			for (; i < values.length; i++) {
				list.add(values[i]);
			}
		}
		String[] toks = (String[]) list.toArray(new String[0]);

		return toks;

	}

	public String getCurrentSel() {
		return currentSel;
	}

	public void setCurrentSel(String currentSel) {
		this.currentSel = currentSel;
	}

	/**
	 * Pads a value under 10 to two digits, e.g. 5 gives "05" and 12 stays "12"; the value's text
	 * must parse as an int.
	 */
	public String formatTime(Object time) {
		String val = time.toString();
		if (val != null) {
			int iVal = Integer.parseInt(time.toString());
			if (iVal < 10) {
				val = "0" + time;
			}
		} else {
			val = "00";
		}
		return val;
	}
}
