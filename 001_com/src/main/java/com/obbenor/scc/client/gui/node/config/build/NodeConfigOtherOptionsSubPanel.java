/*
 * Lets the user set job options for a configuration wizard: the disposition checkbox, job name and
 * description, and whether the job runs now, is held, or is scheduled. `init` finds the controls,
 * preselects a timing option from any existing job, and then calls `initDateSelection`, which
 * needs the radio buttons already found. `setValues` writes summary entries such as "timing" and
 * "scheduledDateTime" into the shared values map. The owning wizard calls `getCalDateTime` when
 * saving. The date formats, calendar and `tz` are shared state across these methods.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.gui.util.DateChooser;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Sub-panel for the job disposition, name, description and timing options.
 */
public class NodeConfigOtherOptionsSubPanel extends SubPanel
{
	private JCheckBox checkBox;
	private String[] colNames;
	private JRadioButton timingRadio1, timingRadio2, timingRadio3;
	private JTextField jobname, jobdescription;

	protected String[] timeArray;
	protected CCJComboBox timeZone;
	protected String tz;
	
	protected DefaultComboBoxModel relOptionsModel;
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected CCDialog dialog;
	protected DateButton absDate;
	protected JSpinner absTimeHour;
	protected JSpinner absMinutes;
	protected Calendar cal = Calendar.getInstance();

	/**
	 * Pattern used both to show an existing date and to parse the scheduled time entered by the
	 * user.
	 */
	protected String D2S_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
	protected String D2S_FORMAT_STRING1 = "MM/dd/yyyy";
	protected SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
	protected SimpleDateFormat df1 = new SimpleDateFormat(D2S_FORMAT_STRING1);

	/**
	 * `setDateTime` splits its input on this, expecting date, time and an optional zone ID.
	 */
	private static String DELIM = " ";

	private List labelValues = new ArrayList();
	private CCJob job = null;

	/**
	 * Create a sub-panel to specify the job options and timing.
	 * 
	 * @param manager
	 *                Parent panel manager.
	 */
	public NodeConfigOtherOptionsSubPanel(PanelManager manager)
	{
		super(manager, "otheroptions");
		colNames = rf.getStrings(getName() + ".controls");
		addXmltags = new String[] {"disposition", "jobname", "jobdescription", "timing", "scheduledDateTime"};
		// An existing job, if any, is taken from the manager's values under "ccjob".
		job = (CCJob)manager.getValues().get("ccjob");
	}

	/**
	 * Initialize the sub-panel.
	 */
	public void init()
	{
		super.init();
		
		Object crudModeObj = manager.getValues().get("_crudMode");
		int crudMode = 0;
		if (crudModeObj != null){
			// A mode of 1 switches the disposition label to its update text; a "__delete" entry
			// then overrides it with the delete text.
			crudMode = ((Integer)crudModeObj).intValue();
		}
		
		checkBox = (JCheckBox) panel.getComponentByName("disposition");
		if(crudMode == 1 && checkBox != null){
			checkBox.setText(rf.getString(getName() + ".controls.disposition.clabel_update"));
		}
		if(manager.getValues().get("__delete") != null && checkBox != null){
			checkBox.setText(rf.getString(getName() + ".controls.disposition.clabel_delete") );
		}
		if(checkBox != null)
			checkBox.setVerticalTextPosition(SwingConstants.TOP);
	
		jobname = (JTextField) panel.getComponentByName("jobname");
		jobdescription = (JTextField) panel.getComponentByName("jobdescription");
		timingRadio1 = (JRadioButton) panel.getComponentByName("timingradio1");
		timingRadio2 = (JRadioButton) panel.getComponentByName("timingradio2");
		timingRadio3 = (JRadioButton) panel.getComponentByName("timingradio3");
		// All three options are cleared, then exactly one is selected: held, scheduled or run now
		// for an existing job, and run now when there is none.
		timingRadio1.setSelected(false); 
		timingRadio2.setSelected(false);
		timingRadio3.setSelected(false);
		// Determine values if being edited
		if(job != null){
			jobname.setText(job.getJob().getName());
			jobdescription.setText(job.getJob().getDescription());
			if(job.getJob().isHeld()){
				timingRadio2.setSelected(true);
			}else if(job.getJob().isScheduled()){
				timingRadio3.setSelected(true);
			}else{
				timingRadio1.setSelected(true);
			}
		}else{
			timingRadio1.setSelected(true);
		}
		
		// Without a disposition checkbox, "disposition" is dropped from the tags this page
		// reports.
		if(checkBox == null){
			addXmltags = new String[] {"jobname", "jobdescription", "timing", "scheduledDateTime"};
		}
		
		// Must run after the radio buttons are found, since it reads and listens to the schedule
		// option.
		initDateSelection();
	}

	/**
	 * Collect the values of all controls.
	 */
	public void getValues(Map values)
	{
		for (String col : colNames)
		{
			getComponentValue(col, values);
		}
	}

	/**
	 * Set values into all controls and store the summary labels.
	 */
	public void setValues(Map values)
	{
		// Set values into all component
		for (String col : colNames)
		{
			setComponentValueNullSafe(col, values);
		}
		setIconAndLabel((String)values.get("name"), null);
		// For a delete wizard the label lists the config IDs joined by commas, e.g. "a,b,c",
		// shortened by `getLimitedTitle`.
		if(manager instanceof DeleteNodeConfigWizardPanelManager){
			String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
			if(configIds != null){
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<configIds.length; i++){
					sb.append(configIds[i]);
					if(i<configIds.length-1)sb.append(",");
				}
				setIconAndLabel(NodeConfigUtils.getLimitedTitle(sb.toString()), null);
			}
		}
		if (checkBox != null){
			values.put("_dispositionLabel", checkBox.getText());

		}
		// "timing" gets the label of the chosen option; "scheduledDateTime" is kept only for the
		// scheduled option and removed otherwise.
		if(timingRadio1 != null && timingRadio2 != null && timingRadio3 != null){
			String holdJob = (String) values.get("timingradio2");
			String scheduleJob = (String) values.get("timingradio3");
			
			if(holdJob!= null && holdJob.equals("true")){
				values.put("timing", timingRadio2.getText());
				values.remove("scheduledDateTime");
			}else if(scheduleJob!= null && scheduleJob.equals("true")){
				values.put("timing", timingRadio3.getText());
				values.put("scheduledDateTime", getDateTime());
			}else{
				values.put("timing", timingRadio1.getText());
				values.remove("scheduledDateTime");
			}
		}
		

	}

	/**
	 * Check for control settings with specific requirements.
	 */
	public void validate(Map values) throws CCException
	{
		// Perform commonly used validation
		Validator validator = new Validator(values);
		// Job name and description are checked against lengths 25 and 255.
		validator.checkString("jobname", 25);
		validator.checkString("jobdescription", 255);
		
		JRadioButton timingRadio1 = (JRadioButton) panel.getComponentByName("timingradio1");
		JRadioButton timingRadio2 = (JRadioButton) panel.getComponentByName("timingradio2");
		JRadioButton timingRadio3 = (JRadioButton) panel.getComponentByName("timingradio3");

		// Verify that a timing option is selected
		if (!timingRadio1.isSelected()
				&& !timingRadio2.isSelected()
			&& !timingRadio3.isSelected())
			throw new CCException(rf.getMessageString("msg.netmap.otheroptions.error"));

	}
	
	public void initDateSelection(){
		timeZone = (CCJComboBox)panel.getComponentByName("timeZone");
		absTimeHour = (JSpinner) panel.getComponentByName("absTimeHour");
		absMinutes = (JSpinner) panel.getComponentByName("absMinutes");
		absDate = (DateButton) panel.getComponentByName("absOptions");
		
		// The chooser's year range runs from two years before the current year to one year after,
		// and is set on static fields shared by every date chooser.
		int curYear = cal.get(Calendar.YEAR);
		DateChooser.FIRST_YEAR = (curYear)-2;
        DateChooser.LAST_YEAR = (curYear)+1;
        DateButton.DATE_CHOOSER=new DateChooser((JFrame)null, "Select Date");
        // An existing job with no scheduled time leaves the controls at their defaults.
        if(job != null){
			Date dt = job.getJob().getScheduledTime();
			if(dt != null)
				setDateTime(df.format(dt));
        }else{
			setDateTime(df.format(new Date()));
        }
        // The date, time and zone controls are enabled only while the schedule option is selected,
        // both at start and whenever it changes.
        if(!timingRadio3.isSelected()){
        	timeZone.setEnabled(false);
        	absDate.setEnabled(false);
        	absTimeHour.setEnabled(false);
        	absMinutes.setEnabled(false);
        }
        
        timingRadio3.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
				{
					if (timingRadio3.isSelected()){
						timeZone.setEnabled(true);
			        	absDate.setEnabled(true);
			        	absTimeHour.setEnabled(true);
			        	absMinutes.setEnabled(true);
					}else{
						timeZone.setEnabled(false);
			        	absDate.setEnabled(false);
			        	absTimeHour.setEnabled(false);
			        	absMinutes.setEnabled(false);
					}
				}

		});
	}
	
	/**
	 * Returns null unless scheduling is selected; otherwise the date is formatted in UTC and
	 * joined with padded hour and minute, seconds "00", and the zone ID, e.g. hour 9 and minute 5
	 * give "09:05:00".
	 */
	public String getDateTime(){
		if (timingRadio3.isSelected()) {
			df1.setTimeZone(CCTimeZones.getTimeZone("UTC"));
			String sel = df1.format(absDate.getDate());
			String time = formatTime(absTimeHour.getValue()) + ":" + formatTime(absMinutes.getValue()) +":00";
			return sel + " "  + time + " " + timeZone.getValue();
		}else{
			return null;
		}
	}
	/**
	 * Parses the chosen date and time in the chosen zone; on a parse error it returns the current
	 * time. Setting the zone on `df` persists and affects later parsing in `setDateTime`.
	 */
	public Date getCalDateTime(){
		if (timingRadio3.isSelected()) {
			df1.setTimeZone(CCTimeZones.getTimeZone("UTC"));
			String sel = df1.format(absDate.getDate());
			String time = formatTime(absTimeHour.getValue()) + ":" + formatTime(absMinutes.getValue()) +":00";
			try{
				df.setTimeZone(CCTimeZones.getTimeZone(timeZone.getValue()));
				Date date = df.parse(sel + " " + time);
				return date;
			}catch(ParseException e){
			}
			return new Date();
		}else{
			return null;
		}
	}
	
	/**
	 * Only strings with at least two "/" characters are parsed; a third space-separated part is
	 * taken as the zone ID, and otherwise the zone comes from the user's date-time preference.
	 * Parse errors leave the controls unchanged.
	 */
	public void setDateTime(String dateTime){
		int ind = dateTime.indexOf("/");
		if(ind > -1 && dateTime.indexOf("/", ind + 1)> 0){
			try {
				String[] values = dateTime.split(DELIM);
				if(values.length == 3){
					tz = values[2];
				}else{
					TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
					tz = CCTimeZones.getTimeZoneIds()[CCTimeZones.getTimeZoneIndex(prefTZ)];
				}
				Date d = df.parse(values[0] + " " + values[1]);
		        cal.clear();
				cal.setTime(d);

				int hr = cal.get(Calendar.HOUR_OF_DAY);
		        int min = cal.get(Calendar.MINUTE);
		        int secs = cal.get(Calendar.SECOND);
		        String time;
		        if(min == 0)
		        	time = "" + hr + ":" + min + "0";
		        else
		        	time = "" + hr + ":" + min;
		        if(secs == 0)
		        	time = time + ":" + secs + "0";
		        else
		        	time = time + ":" + secs;
		        
		        absDate.setDate(d);
				absTimeHour.setValue(new Integer(hr));
		        absMinutes.setValue(new Integer(min));
			}catch(ParseException e){
			}
		}
		// Any stored zone longer than one character is applied even when the date was not parsed.
		if(tz != null && tz.length() > 1)
			timeZone.setValue(tz);
	}
	
	/**
	 * Pads values below 10 with a leading zero, e.g. 7 becomes "07" and 12 stays "12".
	 */
	public String formatTime(Object time){
		String val = time.toString();
		if(val != null){
			int iVal = Integer.parseInt(time.toString());
			if(iVal <10){
				val = "0" + time;
			}
		}else val = "00";
		return val;
	}
}
