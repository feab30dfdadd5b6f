/*
 * Wizard sub-panel for job options: a disposition checkbox, job name and description, and three
 * timing radio buttons, where the second means hold and the third means schedule. init finds the
 * controls by name, selects one timing radio based on the job being edited, and wires the date,
 * hour, minute and time-zone controls so they are enabled only while the schedule radio is
 * selected. setValues writes summary entries ("timing", "scheduledDateTime", "_dispositionLabel")
 * into the shared values map, and the owning wizard calls getCalDateTime for the job start time.
 * Dates are passed as "MM/dd/yyyy H:mm:ss" text with an optional third space-separated time-zone
 * field.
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

public class NodeConfigOtherOptionsSubPanel extends SubPanel {

    private JCheckBox checkBox;
    private String[] colNames;
    private JRadioButton timingRadio1;
    private JRadioButton timingRadio2;
    private JRadioButton timingRadio3;
    private JTextField jobname;
    private JTextField jobdescription;

    protected String[] timeArray;
    protected CCJComboBox timeZone;
    /**
     * Time-zone id from the most recent setDateTime call; it keeps its old value when a call does
     * not set it.
     */
    protected String tz;
    protected DefaultComboBoxModel relOptionsModel;
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    protected CCDialog dialog;
    protected DateButton absDate;
    protected JSpinner absTimeHour;
    protected JSpinner absMinutes;
    /**
     * Shared calendar created with the panel; setDateTime reuses it, and initDateSelection reads
     * the year from it.
     */
    protected Calendar cal = Calendar.getInstance();
    /**
     * df handles date plus time for setDateTime and initDateSelection; df1 handles the date alone
     * for getDateTime.
     */
    protected String D2S_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
    protected String D2S_FORMAT_STRING1 = "MM/dd/yyyy";
    protected SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    protected SimpleDateFormat df1 = new SimpleDateFormat(D2S_FORMAT_STRING1);
    /**
     * Separates the date, time and optional time-zone parts.
     */
    private static String DELIM = " ";
    private List labelValues = new ArrayList();

    private CCJob job = null;

    public NodeConfigOtherOptionsSubPanel(PanelManager manager) {
        super( manager, "otheroptions" );
        colNames = rf.getStrings( getName() + ".controls" );
        // Value keys this panel contributes; init removes "disposition" when the page has no such
        // checkbox.
        addXmltags = new String[] { "disposition", "jobname", "jobdescription", "timing", "scheduledDateTime" };

        // The job being edited, if any, is passed through the manager's values under "ccjob".
        job=(CCJob)manager.getValues().get("ccjob");

    }

    public void init() {
        super.init();

        // crudMode defaults to 0 when absent. Mode 1 switches the checkbox to the update label,
        // and a "__delete" entry switches it to the delete label; the delete check runs second, so
        // it wins if both apply.
        Object crudModeObj = manager.getValues().get("_crudMode");
        int crudMode = 0;
        if ( crudModeObj != null ) {
            crudMode = ((Integer) crudModeObj).intValue();
        }

        checkBox = (JCheckBox) panel.getComponentByName("disposition");
        if (crudMode == 1 && checkBox != null) {
            checkBox.setText(rf.getString(getName() + ".controls.disposition.clabel_update"));
        }
        if (manager.getValues().get("__delete") != null && checkBox != null) {
            checkBox.setText(rf.getString(getName() + ".controls.disposition.clabel_delete"));
        }

        if ( checkBox != null ) {
            checkBox.setVerticalTextPosition( SwingConstants.TOP );
        }

        jobname=(JTextField)panel.getComponentByName("jobname");
        jobdescription=(JTextField)panel.getComponentByName("jobdescription");

        timingRadio1 = (JRadioButton) panel.getComponentByName("timingradio1");
        timingRadio2 = (JRadioButton) panel.getComponentByName("timingradio2");
        timingRadio3 = (JRadioButton) panel.getComponentByName("timingradio3");

        // All three radios are cleared, then exactly one is selected: a held job selects radio 2,
        // a scheduled job selects radio 3, and anything else, including no job, selects radio 1.
        // All three components must exist on the page.
        timingRadio1.setSelected(false);
        timingRadio2.setSelected(false);
        timingRadio3.setSelected(false);

        if (job != null) {
            if (job.getJob().isHeld())
                timingRadio2.setSelected(true);
            else {
                if (job.getJob().isScheduled())
                    timingRadio3.setSelected(true);
                else
                    timingRadio1.setSelected(true);
            }
        }
        else
            timingRadio1.setSelected(true);


        // since some panels don't have "disposition" (add copy params)
        if ( checkBox == null ) {
            addXmltags = new String[] { "jobname", "jobdescription", "timing", "scheduledDateTime" };
        }

        // Must run after the radio fields are assigned, because it reads timingRadio3.
        initDateSelection();
    }

    /**
     * Copies each control named in the "otheroptions.controls" resource into the values map.
     */
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
    }

    public void setValues(Map values) {
        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }

        setIconAndLabel((String) values.get("name"), null);

        // For a delete wizard, the label lists the config ids joined by commas, e.g. a, b, c gives
        // "a,b,c", shortened by getLimitedTitle.
        if (manager instanceof DeleteNodeConfigWizardPanelManager) {
            String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
            if (configIds != null) {
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<configIds.length; i++) {
                    sb.append(configIds[i]);
                    if (i < configIds.length-1)
                        sb.append(",");
                }
                String tooltip = null;
                setIconAndLabel( NodeConfigUtils.getLimitedTitle(sb.toString()), tooltip);
            }
        }

        // pass on the label of the disposition checkbox
        if ( checkBox != null ) {
            values.put("_dispositionLabel", checkBox.getText() );
        }

        // Hold stores the radio 2 text and drops any scheduled time. Schedule stores the radio 3
        // text plus the getDateTime string. Anything else stores the radio 1 text and drops the
        // scheduled time.
        if ( timingRadio1 != null && timingRadio2 != null && timingRadio3 != null ) {
            String holdJob = (String) values.get("timingradio2");
            String scheduleJob = (String) values.get("timingradio3");
            if (holdJob != null && holdJob.equals("true")) {
                values.put("timing", timingRadio2.getText());
                values.remove("scheduledDateTime");
            }
            else if (scheduleJob != null && scheduleJob.equals("true")) {
                values.put("timing", timingRadio3.getText());
                values.put("scheduledDateTime", getDateTime());
            }
            else {
                values.put("timing", timingRadio1.getText());
                values.remove("scheduledDateTime");
            }
        }
    }

    public void validate( Map values ) throws CCException {

        // Checks the job name and description entries with the limits 25 and 255.
        Validator validator = new Validator(values);
        validator.checkString("jobname", 25);
        validator.checkString("jobdescription", 255);

        // Looked up again from the panel; validation fails unless at least one timing radio is
        // selected.
        JRadioButton timingRadio1 = (JRadioButton) panel.getComponentByName( "timingradio1" );
        JRadioButton timingRadio2 = (JRadioButton) panel.getComponentByName( "timingradio2" );
        JRadioButton timingRadio3 = (JRadioButton) panel.getComponentByName( "timingradio3" );

        if (!timingRadio1.isSelected() && !timingRadio2.isSelected() && !timingRadio3.isSelected())
            throw new CCException(rf.getMessageString("msg.netmap.otheroptions.error"));

    }

    public void initDateSelection() {
        timeZone = (CCJComboBox) panel.getComponentByName( "timeZone" );
        absTimeHour = (JSpinner) panel.getComponentByName( "absTimeHour" );
        absMinutes = (JSpinner) panel.getComponentByName( "absMinutes" );

        absDate = (DateButton) panel.getComponentByName( "absOptions" );
        // The year range is static and shared, so every date chooser created later sees it; if the
        // calendar year is N, years N-2 through N+1 are offered.
        int curYear = cal.get(Calendar.YEAR);
        DateChooser.FIRST_YEAR = curYear - 2;
        DateChooser.LAST_YEAR = curYear + 1;
        DateButton.DATE_CHOOSER = new DateChooser( (JFrame) null, "Select Date" );

        // An edited job shows its scheduled time if it has one and otherwise leaves the controls
        // alone; a new job shows the current time. df output has no zone part, so setDateTime
        // falls back to the preferred zone.
        if (job != null) {
            Date dt=job.getJob().getScheduledTime();
            if (dt != null)
                setDateTime(df.format(dt));
        }
        else
            setDateTime(df.format(new Date()));

        // Sets the initial enabled state; the listener below keeps it in step with radio 3
        // afterwards.
        if (!timingRadio3.isSelected()) {
            timeZone.setEnabled( false );
            absDate.setEnabled( false );
            absTimeHour.setEnabled( false );
            absMinutes.setEnabled( false );
        }

        timingRadio3.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (timingRadio3.isSelected()) {
                    timeZone.setEnabled( true );
                    absDate.setEnabled( true );
                    absTimeHour.setEnabled( true );
                    absMinutes.setEnabled( true );
                }
                else {
                    timeZone.setEnabled( false );
                    absDate.setEnabled( false );
                    absTimeHour.setEnabled( false );
                    absMinutes.setEnabled( false );
                }
            }
        } );


    }

    /**
     * Returns null unless scheduling is selected. Hour and minute are zero-padded and seconds are
     * always 00, e.g. hour 7, minute 5 gives "<date> 07:05:00 <zone>".
     */
    public String getDateTime() {
        if (timingRadio3.isSelected()) {
            String sel = df1.format(absDate.getDate());
            String time = formatTime(absTimeHour.getValue()) + ":" + formatTime(absMinutes.getValue()) + ":00";

            return sel + " " + time + " " + timeZone.getValue();
        }
        return null;
    }

    /**
     * Takes the chosen day and sets the hour and minute in the default calendar zone; seconds and
     * milliseconds are left as they are in the chosen date.
     */
    public Date getCalDateTime() {
        if (timingRadio3.isSelected()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(absDate.getDate());
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(formatTime(absTimeHour.getValue())));
            cal.set(Calendar.MINUTE, Integer.parseInt(formatTime(absMinutes.getValue())));
            return cal.getTime();
        }
        return null;
    }

    /**
     * Needs at least two slashes; otherwise only the time-zone step at the end runs. A third
     * space-separated part is the zone; without one, the preferred zone is mapped to its id
     * through CCTimeZones. A parse failure is ignored and leaves the date and time controls
     * unchanged.
     */
    public void setDateTime(String dateTime) {
        int ind = dateTime.indexOf("/");
        if (ind > -1 && dateTime.indexOf("/", ind + 1) > 0) {
            try {

                String[] values = dateTime.split(DELIM);

                if (values.length == 3)
                    tz = values[2];
                else {
                    TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
                    tz = CCTimeZones.getTimeZoneIds()[CCTimeZones.getTimeZoneIndex(prefTZ)];
                }

                Date d = df.parse(values[0] + " " + values[1]);
                // Clearing first means every field comes from the parsed date.
                cal.clear();
                cal.setTime(d);
                int hr = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                int secs = cal.get(Calendar.SECOND);
                String time;
                if (min == 0)
                    time = "" + hr + ":" + min + "0";
                else
                    time = "" + hr + ":" + min;
                if (secs == 0)
                    time += ":" + secs + "0";
                else
                    time += ":" + secs;
                absDate.setDate(d);
                absTimeHour.setValue(new Integer(hr));
                absMinutes.setValue(new Integer(min));
            } catch (ParseException ex) {
            }
        }

        // The zone is applied only when longer than one character, and may be left over from an
        // earlier call.
        if (tz != null && tz.length() > 1)
            timeZone.setValue(tz);
    }

    /**
     * The value must parse as an integer; single digits are left-padded, so 7 becomes "07" while
     * 12 stays "12".
     */
    public String formatTime( Object time ) {
        String val = time.toString();
        if ( val != null ) {
            int iVal = Integer.parseInt(time.toString());
            if ( iVal < 10 ) {
                val = "0" + time;
            }
        } else {
            val = "00";
        }
        return val;
    }

}
