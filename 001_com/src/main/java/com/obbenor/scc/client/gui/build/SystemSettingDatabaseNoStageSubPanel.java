/*
 * Edits the scheduler's database cleanup settings for a setup without staging. init clones the
 * scheduler service's attribute map into schedAttribs, copies stored keys into underscore-prefixed
 * screen keys (for example dbPurgeInterval "02:00" becomes hour "02" and minute "00"), fills
 * defaults and wires the radio buttons, spinners and database info button. setValues and getValues
 * then move values between the components and schedAttribs, and validate checks ranges on that
 * map. doSave copies the screen keys back into stored keys and starts the save task only when the
 * rebuilt service differs from the loaded one. The other methods rely on the radios and map that
 * init sets up, and an init failure is kept so that validate rethrows it and getValues does
 * nothing.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

/**
 * This class is for handling the non-staging database system settings area.
 * 
 */
public class SystemSettingDatabaseNoStageSubPanel extends SubPanel {
    /**
     * Upper bound that validate uses for the day counts and for the minutes interval.
     */
    private static final int VALID_DAYS = 9999;
    private static final Logger logger = Logger.Factory.getLogger( SystemSettingDatabaseNoStageSubPanel.class );

    /**
     * Shared proxy singleton through which the scheduler service and the partitioning flag are
     * fetched.
     */
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * Service as loaded. init refreshes it, and doSave compares the edited copy against it to
     * decide whether anything needs saving.
     */
    protected CCService scheduler;

    /**
     * Working copy of the scheduler attributes. It holds both the stored keys and the
     * underscore-prefixed keys used only by this screen, and every load, check and save step reads
     * and writes it.
     */
    protected HashMap schedAttribs = new HashMap();

    /**
     * Found by component name in init. The minutes radio decides the interval type in getValues
     * and the enablement in changeInterval.
     */
    protected JRadioButton minutesRadio;
    protected JRadioButton dailyRadio;
    protected JRadioButton stagingMinutesRadio;
    protected JRadioButton stagingDailyRadio;

    /**
     * Read once in the constructor. When true, setValues relabels two headings and changeInterval
     * disables the minutes option.
     */
    protected boolean isPartitioned = false;

    /**
     * Set when init catches a CCException and cleared at the start of each init. validate throws
     * it and getValues returns early while it is set.
     */
    private CCException initError;


    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    public SystemSettingDatabaseNoStageSubPanel(PanelManager manager) {
        // Component names looked up below must exist in the panel built for this name.
        super(manager, "databaseNoStage");
        // A failure here is only logged, so scheduler stays null and isPartitioned stays false
        // until init fetches the service again.
        try {
            scheduler = cc.getSchedulerService();
            isPartitioned = cc.isProductionPartitioned();
        } catch (CCException ex) {
            logger.error(ex);
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#init()
     */
    @Override
    public void init() {
        super.init();
        // Cleared so that a later successful init does not keep reporting an earlier failure.
        initError = null;
        try {
            scheduler = cc.getSchedulerService();
            //Get Scheduler Properties
            schedAttribs = (HashMap) ((HashMap) scheduler.getAttributes()).clone(); // Make a copy
            // Runs before the defaults so that missing values become null first and are then
            // replaced. For example, with no dbPurgeInterval and type "daily", the split gives two
            // nulls, which the checks below turn into "02" and "00". With no type at all, the else
            // branch copies a null interval into _minutesIntervalField, which then becomes "60".
            translateValues();
            
            //defaults
            if (schedAttribs.get("_moveDataDays") == null)
                schedAttribs.put("_moveDataDays", "7"); //movement of data to Staging tables, default 7
            if (schedAttribs.get("dbPurgeAuditDays") == null)                                   
                schedAttribs.put("dbPurgeAuditDays", "180"); //audit logs retetion period, default 180
            if (schedAttribs.get("dbPurgeEventDays") == null)
                schedAttribs.put("dbPurgeEventDays", "7"); //event data retention period, default 7
            if (schedAttribs.get("dbPurgeStatsDays") == null)
                schedAttribs.put("dbPurgeStatsDays", "7"); //database statistics data retention period, default 7
            if (schedAttribs.get("dbPurgeInterval") == null)
                schedAttribs.put("dbPurgeInterval", "02:00"); //interval start time format, default 02:00
            if (schedAttribs.get("dbPurgeIntervalType") == null)
                schedAttribs.put("dbPurgeIntervalType", "daily"); //interval type, default daily
            if (schedAttribs.get("_dailyIntervalHourField") == null)
                schedAttribs.put("_dailyIntervalHourField", "02"); //interval type, hour, default 02
            if (schedAttribs.get("_dailyIntervalMinuteField") == null)
                schedAttribs.put("_dailyIntervalMinuteField", "00"); //interval type, min, default 00
            if (schedAttribs.get("_minutesIntervalField") == null)
                schedAttribs.put("_minutesIntervalField", "60"); //minutes interval, default 60
            
            // The default lies inside the 1 to 10000 range that validate enforces.
            if (schedAttribs.get("dbPurgeRowLimit") == null)
                schedAttribs.put("dbPurgeRowLimit", "4000"); //database cleanup batch size, default 4000, range 1-10000
            if (schedAttribs.get("dbPurgeAlertHours") == null)
                schedAttribs.put("dbPurgeAlertHours", "0"); //Maximum duration of the database cleanup and data movement process
            
            // Zero is the default and is also accepted by validate, whose lower bound here is 0.
            Object value = schedAttribs.get("dbPurgeSummaryDays");
            if (value == null) {
                schedAttribs.put("dbPurgeSummaryDays", "0"); //summarization of data moved to Staging tables, default 0
            }

            // Both radios call changeInterval on click, so the enabled fields follow the selected
            // interval type straight away.
            Object o = panel.getComponentByName("_minutesInterval");
            if (o instanceof JRadioButton) {
                minutesRadio = (JRadioButton) o;
                minutesRadio.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changeInterval(true);
                    }
                });
            }

            o = panel.getComponentByName("_dailyInterval");
            if (o instanceof JRadioButton) {
                dailyRadio = (JRadioButton) o;
                dailyRadio.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changeInterval(true);
                    }
                });
            }

            o = panel.getComponentByName("_dailyIntervalHourField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                // The list model only accepts exact entries, so stored values must be zero-padded
                // to match, "02" and not "2".
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
                spinBox.setModel(model);
                // check for "" too because the JSpinner model will throw exception if not found of hh:mm
                String x = (String) schedAttribs.get("_dailyIntervalHourField");
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }

            o = panel.getComponentByName("_dailyIntervalMinuteField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
                spinBox.setModel(model);
                // check for "" too because the JSpinner model will throw exception if not found of hh:mm
                String x = (String) schedAttribs.get("_dailyIntervalMinuteField");
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }

            // Opens a modal, read-only dialog for the production database. No settings from this
            // panel are changed through it.
            o = panel.getComponentByName("_prodDb");
            if (o instanceof JButton) {
                JButton button = (JButton) o;
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        launchDbInfo(true);
                    }
                });
                // enabled is left as original but when clicked will display read only data
            }

            // Selects the radio that matches dbPurgeIntervalType and sets the matching field
            // enablement. This needs the defaults above so that the type is never null.
            setupIntervalButtons(true);
            setupIntervalButtons(false);
        } catch (CCException ex) {
            logger.error(ex);
            initError = ex;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    @Override
    public void validate(Map values) throws CCException {
        // A failed load is reported at validation time, so the settings cannot be checked or saved
        // from partial data.
        if (initError != null) throw initError;
        // Checks run against schedAttribs, not the components, so they see whatever getValues last
        // copied into the map.
        Validator validator = new Validator(schedAttribs);
        validator.checkRequired("_moveDataDays");
        validator.checkNumber("_moveDataDays", 2, VALID_DAYS);
        validator.checkRequired("dbPurgeAuditDays");
        validator.checkNumber("dbPurgeAuditDays", 2, VALID_DAYS);
        // if interval type is minutes, then require and validate this field
        if (schedAttribs.get("dbPurgeIntervalType").equals("minutes")) {
            validator.checkRequired("_minutesIntervalField");
            validator.checkNumber("_minutesIntervalField", 1, VALID_DAYS);
        }

        validator.checkRequired("dbPurgeRowLimit");
        // The range matches the 1 to 10000 limit given for the default above.
        validator.checkNumber("dbPurgeRowLimit", 1, 10000);
        validator.checkRequired("dbPurgeAlertHours");
        validator.checkNumber("dbPurgeAlertHours", 0, 9999);
        validator.checkRequired("dbPurgeSummaryDays");
        validator.checkNumber("dbPurgeSummaryDays", 0, 100000);

        // Runs after the range checks, so the values that doSave later sends are normalised forms
        // of numbers that already passed.
        stripLeadingZeros(schedAttribs, "_moveDataDays");
        stripLeadingZeros(schedAttribs, "dbPurgeAuditDays");
        stripLeadingZeros(schedAttribs, "dbPurgeRowLimit");
        stripLeadingZeros(schedAttribs, "_purgeDataDays");
        stripLeadingZeros(schedAttribs, "dbPurgeSummaryDays");
        stripLeadingZeros(schedAttribs, "dbPurgeAlertHours");
        stripLeadingZeros(schedAttribs, "_minutesIntervalField");
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    @Override
    public void setValues(Map values) {
        // Each call fills the component of that name from the matching key in schedAttribs.
        setComponentValue("dbPurgeAlertHours", schedAttribs);
        setComponentValue("_moveDataDays", schedAttribs);
        setComponentValue("dbPurgeAuditDays", schedAttribs);
        setComponentValue("_minutesIntervalField", schedAttribs);
        setComponentValue("_dailyIntervalHourField", schedAttribs);
        setComponentValue("_dailyIntervalMinuteField", schedAttribs);
        setComponentValue("dbPurgeRowLimit", schedAttribs);
        setComponentValue("dbPurgeSummaryDays", schedAttribs);

        // When partitioned, the labels at positions 0 and 2 of the first child panel are renamed.
        // Each is replaced only if it still shows the default text, so a repeated setValues leaves
        // an already renamed label unchanged.
        if (isPartitioned) {
            // rename labels
            Component[] components = panel.getComponents();
            if (components.length > 0 && components[0] instanceof CCJPanel) {
                CCJPanel pan = (CCJPanel) components[0];
                components = pan.getComponents();
                if (components[0] instanceof CCJLabel) {
                    CCJLabel lab1 = (CCJLabel) components[0];
                    if (lab1.getText() != null
                            && lab1.getText().equals(rf.getString("systemsettings.database.labels.prodDbMaintSettings.text")))
                        lab1.setText(rf.getString("systemsettings.database.partition.prodDbMaintSettings.text"));
                }
                if (components[2] instanceof CCJLabel) {
                    CCJLabel lab1 = (CCJLabel) components[2];
                    if (lab1.getText() != null
                            && lab1.getText().equals(rf.getString("systemsettings.database.labels.movementOfDataToStaging.text")))
                        lab1.setText(rf.getString("systemsettings.database.partition.movementOfDataToStaging.text"));
                }
            }

        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    @Override
    public void getValues(Map values) {
        if (initError != null) return;
        getComponentValue("dbPurgeAlertHours", schedAttribs);
        // The interval type is taken from the radio here, before doSave reads it to rebuild
        // dbPurgeInterval.
        if (minutesRadio.isSelected()) {
            schedAttribs.put("dbPurgeIntervalType", "minutes");
        } else {
            schedAttribs.put("dbPurgeIntervalType", "daily");
        }
        getComponentValue("_moveDataDays", schedAttribs);
        getComponentValue("dbPurgeAuditDays", schedAttribs);
        getComponentValue("_minutesIntervalField", schedAttribs);
        getComponentValue("_dailyIntervalHourField", schedAttribs);
        getComponentValue("_dailyIntervalMinuteField", schedAttribs);
        getComponentValue("dbPurgeRowLimit", schedAttribs);
        getComponentValue("dbPurgeSummaryDays", schedAttribs);
    }

    /*--------------------------------------------------------------------------*/
    private void setupIntervalButtons(boolean prodSettings)
    /*--------------------------------------------------------------------------*/
    {
        String intervalType = "dbPurgeIntervalType";

        // Any value other than "daily" selects the minutes radio.
        if (schedAttribs.get(intervalType).equals("daily")) {
            dailyRadio.setSelected(true);
        } else {
            minutesRadio.setSelected(true);
        }

        changeInterval(prodSettings);
    }

    /*--------------------------------------------------------------------------*/
    private void changeInterval(boolean prodSettings) {
        // The hour and minute spinners are enabled only for daily, and the minutes text field only
        // for minutes.
        boolean minutesSelected = minutesRadio.isSelected();

        Object o = panel.getComponentByName("_dailyIntervalHourField");
        if (o instanceof JSpinner) {
            JSpinner field = (JSpinner) o;
            field.setEnabled(!minutesSelected);
        }

        o = panel.getComponentByName("_dailyIntervalMinuteField");
        if (o instanceof JSpinner) {
            JSpinner field = (JSpinner) o;
            field.setEnabled(!minutesSelected);
        }

        o = panel.getComponentByName("_minutesIntervalField");
        if (o instanceof JTextField) {
            JTextField field = (JTextField) o;
            field.setEnabled(minutesSelected);
        }
        // On a partitioned system the minutes radio, its field and its label are disabled whatever
        // is selected, so the minutes option cannot be chosen here.
        if (isPartitioned) {
            o = panel.getComponentByName("_minutesIntervalField");
            if (o instanceof JTextField) {
                JTextField field = (JTextField) o;
                field.setEnabled(false);
                minutesRadio.setEnabled(false);
                o = panel.getComponentByName("_minutesIntervalLabel");
                if (o instanceof CCJLabel) {
                    CCJLabel label = (CCJLabel) o;
                    label.setEnabled(false);
                }
            }
        }
    }

    /*--------------------------------------------------------------------------*/
    private List getSpinnerValues(boolean hours)
    /*--------------------------------------------------------------------------*/
    {
        // Builds 24 hour or 60 minute entries, zero-padded to two digits: i=5 gives "05", and i=23
        // gives "23".
        List vals = new ArrayList();
        int index = 24;
        if (!hours) index = 60;

        for (int i = 0; i < index; i++) {
            String val = String.valueOf(i);
            if (i < 10) val = "0" + val;
            vals.add(val);
        }
        return vals;
    }

    /*--------------------------------------------------------------------------*/
    private String[] getIntervalTime(Map map, String param)
    /*--------------------------------------------------------------------------*/
    {
        // Returns two nulls when the key is absent. "02:00" splits into ["02", "00"].
        String[] interval = new String[2];
        String val = (String) map.get(param);
        if (val != null) {
            interval = val.split(":");
        }

        return interval;
    }

    /*--------------------------------------------------------------------------*/
    private void translateValues() {
        // One screen field edits the event retention days, and doSave writes it back to both event
        // and stats days.
        schedAttribs.put("_moveDataDays", schedAttribs.get("dbPurgeEventDays"));
        // get the interval data part which could be daily or minutes and set the
        // corresponding GUI fields
        if ("daily".equals(schedAttribs.get("dbPurgeIntervalType"))) {
            String[] intervalParts = getIntervalTime(schedAttribs, "dbPurgeInterval");
            schedAttribs.put("_dailyIntervalHourField", intervalParts[0]);
            schedAttribs.put("_dailyIntervalMinuteField", intervalParts[1]);
        } else {
            schedAttribs.put("_minutesIntervalField", schedAttribs.get("dbPurgeInterval"));
        }
    }

    /*--------------------------------------------------------------------------*/
    private void translateValuesBack() {
        // Both retention periods take the single screen value. For example, _moveDataDays "7" sets
        // dbPurgeEventDays and dbPurgeStatsDays to "7".
        schedAttribs.put("dbPurgeEventDays", schedAttribs.get("_moveDataDays"));
        schedAttribs.put("dbPurgeStatsDays", schedAttribs.get("_moveDataDays"));
        if (schedAttribs.get("dbPurgeIntervalType").equals("daily")) {
            String intervalHour = (String) schedAttribs.get("_dailyIntervalHourField");
            String intervalMinute = (String) schedAttribs.get("_dailyIntervalMinuteField");
            // For example, hour "02" and minute "00" are stored as "02:00".
            schedAttribs.put("dbPurgeInterval", intervalHour + ":" + intervalMinute);
        } else {
            // For the minutes type the stored interval is the plain number string, such as "60".
            schedAttribs.put("dbPurgeInterval", schedAttribs.get("_minutesIntervalField"));
        }
    }

    /*--------------------------------------------------------------------------*/
    private void launchDbInfo(boolean useProdDbInfo) {
        // The second argument makes the dialog modal, so setVisible below blocks until it closes.
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        Map map = new HashMap();
        map.put("_readOnly", "true");
        // Tells the info screen whether to show the production database, "1", or not, "0".
        map.put("_prodDb", useProdDbInfo ? "1" : "0");
        new DatabaseInformationPropertiesManager("databaseInfo", dialog, map);
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true); // will not leave until closed
    }

    /*--------------------------------------------------------------------------*/
    @Override
    public void doSave(Map values) throws CCException {
        // Must run first so that the stored keys hold the edits before the new service is built
        // from the map.
        translateValuesBack();

        CCService nSched = new CCService(schedAttribs);

        // When nothing differs from the loaded service, no save task is started.
        if (nSched.equals(scheduler)) return;

        if (!nSched.equals(scheduler)) {
            // The save task receives the rebuilt service under the "nSched" key.
            HashMap parameters = new HashMap();
            parameters.put("nSched", nSched);
            GUITaskManager guiTaskmanager = new GUITaskManager(100);
            // 24 is the task id of the scheduler save task
            guiTaskmanager.runProgressBarTask(null, 24, parameters, rf
                    .getString("pleaseWait.title"));

        }
    }

}
