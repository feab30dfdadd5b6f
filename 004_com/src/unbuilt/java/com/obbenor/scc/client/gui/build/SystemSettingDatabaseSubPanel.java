/*
 * Edits the scheduler service's database maintenance settings for production and staging data in a
 * settings sub-panel. init clones the scheduler attributes into schedAttribs, copies stored keys
 * into underscore-prefixed working keys that the components are bound to, fills in defaults, and
 * wires the radio buttons, hour and minute spinners and two database-information buttons.
 * setValues and getValues move schedAttribs to and from the components, and validate checks and
 * normalizes those keys. doSave folds the working keys back into the stored keys, compares the
 * result with the loaded service and, if it differs, starts a progress-bar task carrying the new
 * service. The other methods rely on the keys and radio buttons that init sets up.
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

/** SystemSettingDatabaseSubPanel class
 * This class handles the database sub-panel of the system settings.
 */
public class SystemSettingDatabaseSubPanel extends SubPanel {
    
    private static final Logger logger = Logger.Factory.getLogger(SystemSettingDatabaseSubPanel.class);

    /** Constructor.
     *  @param manager Reference to manager of settings dialogs.
     */
    public SystemSettingDatabaseSubPanel (PanelManager manager) {
        super(manager, "database");
        // isPartitioned is set only here and decides in setValues whether two labels are swapped
        // for their partition wording. If a CCException is thrown, it is logged and isPartitioned
        // stays false.
        try {
            scheduler = cc.getSchedulerService();
            isPartitioned = cc.isProductionPartitioned();
        }
        catch (CCException ex) {
            logger.error(ex);
        }
    }

    /** Initialization.
     * This is called when the SystemSettingDatabaseSubPanel panel is initialized.
     */
    public void init () {
        super.init();
        try {
            // The service is fetched again here, so doSave compares against the value loaded at
            // init time. A CCException from either lookup skips everything below, including the
            // listener wiring and radio-button lookups; it is only logged.
            scheduler = cc.getSchedulerService();
            // Cloning keeps scheduler's own attribute map unchanged while the panel edits
            // schedAttribs, so the equality check in doSave can detect edits.
            schedAttribs = (HashMap)((HashMap)scheduler.getAttributes()).clone();
            // copy stored values into the panel fields, then fill in defaults for missing ones
            translateValues();
            // These defaults run after translateValues, so they also replace the nulls it copies
            // in for absent keys. For example, no dbPurgeInterval gives a null hour and minute,
            // which become "02" and "00" here. dbPurgeIntervalType and dbStagingPurgeIntervalType
            // must be non-null after this block, because validate, setupIntervalButtons and
            // translateValuesBack call equals on them.
            if (schedAttribs.get("_moveDataDays") == null) schedAttribs.put("_moveDataDays", "7");
            if (schedAttribs.get("_purgeDataDays") == null) schedAttribs.put("_purgeDataDays", "30");
            if (schedAttribs.get("dbPurgeAuditDays") == null) schedAttribs.put("dbPurgeAuditDays",  "180");
            if (schedAttribs.get("dbStagingPurgeAuditDays") == null) schedAttribs.put("dbStagingPurgeAuditDays", "180");
            if (schedAttribs.get("dbPurgeEventDays") == null) schedAttribs.put("dbPurgeEventDays", "7");
            if (schedAttribs.get("dbPurgeStatsDays") == null) schedAttribs.put("dbPurgeStatsDays", "7");
            if (schedAttribs.get("dbPurgeInterval") == null) schedAttribs.put("dbPurgeInterval",  "02:00");
            if (schedAttribs.get("dbPurgeIntervalType") == null) schedAttribs.put("dbPurgeIntervalType", "daily");
            if (schedAttribs.get("_dailyIntervalHourField") == null) schedAttribs.put("_dailyIntervalHourField", "02");
            if (schedAttribs.get("_dailyIntervalMinuteField") == null) schedAttribs.put("_dailyIntervalMinuteField", "00");
            if (schedAttribs.get("_minutesIntervalField") == null) schedAttribs.put("_minutesIntervalField", "60");
            if (schedAttribs.get("dbPurgeRowLimit") == null) schedAttribs.put("dbPurgeRowLimit", "4000");
            if (schedAttribs.get("dbPurgeAlertHours") == null) schedAttribs.put("dbPurgeAlertHours", "0");
            if (schedAttribs.get("dbStagingPurgeEventDays") == null) schedAttribs.put("dbStagingPurgeEventDays", "30");
            if (schedAttribs.get("dbStagingPurgeStatsDays") == null) schedAttribs.put("dbStagingPurgeStatsDays", "30");
            if (schedAttribs.get("dbStagingPurgeInterval") == null) schedAttribs.put("dbStagingPurgeInterval",  "02:00");
            if (schedAttribs.get("dbStagingPurgeIntervalType") == null) schedAttribs.put("dbStagingPurgeIntervalType", "daily");
            if (schedAttribs.get("_dailyStagingIntervalHourField") == null) schedAttribs.put("_dailyStagingIntervalHourField", "02");
            if (schedAttribs.get("_dailyStagingIntervalMinuteField") == null) schedAttribs.put("_dailyStagingIntervalMinuteField", "00");
            if (schedAttribs.get("_minutesStagingIntervalField") == null) schedAttribs.put("_minutesStagingIntervalField", "1440");
            if (schedAttribs.get("dbStagingPurgeRowLimit") == null) schedAttribs.put("dbStagingPurgeRowLimit", "4000");
            Object o = panel.getComponentByName("_minutesInterval");
            // The radio fields stay null if no component of this name and type exists. getValues,
            // setupIntervalButtons and changeInterval dereference them.
            if (o instanceof JRadioButton) {
                minutesRadio = (JRadioButton) o;
                minutesRadio.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                       changeInterval(true);
                    }
                }); 
            }   
            o = panel.getComponentByName("_dailyInterval");
            if (o instanceof JRadioButton) {
                dailyRadio = (JRadioButton) o;
                dailyRadio.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                       changeInterval(true);
                    }
                }); 
            }
            // setup spinner control for hour table
            o = panel.getComponentByName("_dailyIntervalHourField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                // The model's elements are zero-padded strings, so the stored "02" matches an
                // element. SpinnerListModel.setValue throws IllegalArgumentException for a value
                // that is not in its list, such as "2" or "24".
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
                spinBox.setModel(model);
                String x = (String) schedAttribs.get("_dailyIntervalHourField");
                // An empty or missing value leaves the spinner on the model's first element, "00".
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }
            // setup spinner control for minute table
            o = panel.getComponentByName("_dailyIntervalMinuteField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
                spinBox.setModel(model);
                String x = (String) schedAttribs.get("_dailyIntervalMinuteField");
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }
            o = panel.getComponentByName("_prodDb");
            // The production and staging buttons open the same read-only dialog and differ only in
            // the flag passed to launchDbInfo.
            if (o instanceof JButton) {
                JButton button = (JButton) o;
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                       launchDbInfo(true);
                    }
                });
            }
            // do staging purging settings
            o = panel.getComponentByName("_minutesStagingInterval");
            if (o instanceof JRadioButton) {
                stagingMinutesRadio = (JRadioButton) o;
                stagingMinutesRadio.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                       changeInterval(false);
                    }
                }); 
            }   
            o = panel.getComponentByName("_dailyStagingInterval");
            if (o instanceof JRadioButton) {
                stagingDailyRadio = (JRadioButton) o;
                stagingDailyRadio.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                       changeInterval(false);
                    }
                }); 
            }
            // setup spinner control for hour table
            o = panel.getComponentByName("_dailyStagingIntervalHourField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
                spinBox.setModel(model);
                String x = (String) schedAttribs.get("_dailyStagingIntervalHourField");
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }
            // setup spinner control for minute table
            o = panel.getComponentByName("_dailyStagingIntervalMinuteField");
            if (o instanceof JSpinner) {
                JSpinner spinBox = (JSpinner) o;
                SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
                spinBox.setModel(model);
                String x = (String) schedAttribs.get("_dailyStagingIntervalMinuteField");
                if (x != null && !x.equals("")) {
                    spinBox.setValue(x);
                }
            }
            o = panel.getComponentByName("_stagingDb");
            if (o instanceof JButton) {
                JButton button = (JButton) o;
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                       launchDbInfo(false);
                    }
                });
            }
            // JRadioButton.setSelected fires no ActionEvent, so the listeners above do not run for
            // this initial selection. setupIntervalButtons therefore calls changeInterval itself
            // to set the enabled state.
            setupIntervalButtons(true);
            setupIntervalButtons(false);
        }
        catch (CCException ex) {
            logger.error(ex);
        }
    }

    /** Validate the values on the panel.
     * @param values HashMap with the current values on the panel.
     * @throws CCException if the values are not valid.
     */
    public void validate (Map values) throws CCException {
        // The checks read schedAttribs, which getValues fills from the components, not the values
        // argument. Stored keys that translateValuesBack derives from the working keys are not
        // checked here; they follow from the working keys.
        Validator validator = new Validator(schedAttribs);
        validator.checkRequired("_moveDataDays");
        validator.checkNumber("_moveDataDays", 2, 99999999);
        validator.checkRequired("dbPurgeAuditDays");
        validator.checkNumber("dbPurgeAuditDays", 2, 99999999);
        validator.checkRequired("dbStagingPurgeAuditDays");
        validator.checkNumber("dbStagingPurgeAuditDays", 2, 99999999);
        // The minutes field is checked only when the minutes interval is chosen, because
        // changeInterval disables it in daily mode and its content is not used then.
        if (schedAttribs.get("dbPurgeIntervalType").equals("minutes")) {
           validator.checkRequired("_minutesIntervalField");
           validator.checkNumber("_minutesIntervalField", 1, 99999999);
        }
        validator.checkRequired("dbPurgeRowLimit");
        validator.checkNumber("dbPurgeRowLimit", 1, 10000);
        validator.checkRequired("dbPurgeAlertHours");
        validator.checkNumber("dbPurgeAlertHours", 0, 99999999);
        validator.checkRequired("_purgeDataDays","_purgeDataDays");
        validator.checkNumber("_purgeDataDays", 0, 99999999, "_purgeDataDays");
        if (schedAttribs.get("dbStagingPurgeIntervalType").equals("minutes")) {
           validator.checkRequired("_minutesStagingIntervalField");
           validator.checkNumber("_minutesStagingIntervalField", 1, 99999999);
        }
        validator.checkRequired("dbStagingPurgeRowLimit");
        validator.checkNumber("dbStagingPurgeRowLimit", 1, 10000);
        // Leading zeros are stripped only after every check has passed. A CCException from any
        // check leaves all the values as typed.
        stripLeadingZeros(schedAttribs,"_moveDataDays");
        stripLeadingZeros(schedAttribs,"dbPurgeAuditDays");
        stripLeadingZeros(schedAttribs,"dbStagingPurgeAuditDays");
        stripLeadingZeros(schedAttribs,"dbPurgeRowLimit");
        stripLeadingZeros(schedAttribs,"_purgeDataDays");
        stripLeadingZeros(schedAttribs,"dbStagingPurgeRowLimit");
        stripLeadingZeros(schedAttribs,"dbPurgeAlertHours");
        stripLeadingZeros(schedAttribs,"_minutesIntervalField");
        stripLeadingZeros(schedAttribs,"_minutesStagingIntervalField");
    }

    /** Sets the values on the panel.
     * @param values HashMap of attributes representing the values on the panel.
     */
    public void setValues (Map values) {
        // Only underscore working keys and keys with no working copy are pushed to components. The
        // interval type is shown through the radio buttons in setupIntervalButtons, not here.
        setComponentValue("dbPurgeAlertHours", schedAttribs);
        setComponentValue("_moveDataDays",schedAttribs);
        setComponentValue("dbPurgeAuditDays",schedAttribs);
        setComponentValue("dbStagingPurgeAuditDays",schedAttribs);
        setComponentValue("_minutesIntervalField",schedAttribs);
        setComponentValue("_dailyIntervalHourField",schedAttribs);
        setComponentValue("_dailyIntervalMinuteField",schedAttribs);
        setComponentValue("dbPurgeRowLimit",schedAttribs);
        setComponentValue("_purgeDataDays",schedAttribs);
        setComponentValue("_minutesStagingIntervalField",schedAttribs);
        setComponentValue("_dailyStagingIntervalHourField",schedAttribs);
        setComponentValue("_dailyStagingIntervalMinuteField",schedAttribs);
        setComponentValue("dbStagingPurgeRowLimit",schedAttribs);
        // When production data is partitioned, the first and third children of the panel's first
        // CCJPanel are relabelled. Each label changes only if it still shows the default resource
        // text, so a repeat call leaves an already replaced label as it is.
        if (isPartitioned) {
            Component[] components = panel.getComponents();
            if (components.length > 0) {
                if (components[0] instanceof CCJPanel) {
                    CCJPanel pan = (CCJPanel) components[0];
                    components = pan.getComponents();
                    if (components[0] instanceof CCJLabel) { 
                        CCJLabel lab1 = (CCJLabel) components[0];
                        if (lab1.getText() != null) {
                            if (lab1.getText().equals(rf.getString("systemsettings.database.labels.prodDbMaintSettings.text"))) {
                                lab1.setText(rf.getString("systemsettings.database.partition.prodDbMaintSettings.text"));
                            }
                        }
                    }
                    if (components[2] instanceof CCJLabel) { 
                        CCJLabel lab1 = (CCJLabel) components[2];
                        if (lab1.getText() != null) {
                            if (lab1.getText().equals(rf.getString("systemsettings.database.labels.movementOfDataToStaging.text"))) {
                                lab1.setText(rf.getString("systemsettings.database.partition.movementOfDataToStaging.text"));
                            }
                        }
                    }
                }
            }
        }
    }

    /** Gets the values set on the panel.
     * @param values HashMap to retrieve the attributes into.
     */
    public void getValues (Map values) {
        getComponentValue("dbPurgeAlertHours",schedAttribs);
        // Any state other than minutes selected is stored as "daily", matching how
        // setupIntervalButtons treats every type other than "daily" as minutes.
        if (minutesRadio.isSelected()) { 
            schedAttribs.put("dbPurgeIntervalType", "minutes"); 
        } else {
            schedAttribs.put("dbPurgeIntervalType", "daily");
        }
        getComponentValue("_moveDataDays",schedAttribs);
        getComponentValue("dbPurgeAuditDays",schedAttribs);
        getComponentValue("dbStagingPurgeAuditDays",schedAttribs);
        getComponentValue("_minutesIntervalField",schedAttribs);
        getComponentValue("_dailyIntervalHourField",schedAttribs);
        getComponentValue("_dailyIntervalMinuteField",schedAttribs);
        getComponentValue("dbPurgeRowLimit",schedAttribs);
        if (stagingMinutesRadio.isSelected()) {
            schedAttribs.put("dbStagingPurgeIntervalType", "minutes");
        } else {
            schedAttribs.put("dbStagingPurgeIntervalType", "daily");
        }
        getComponentValue("_purgeDataDays",schedAttribs);
        getComponentValue("_minutesStagingIntervalField",schedAttribs);
        getComponentValue("_dailyStagingIntervalHourField",schedAttribs);
        getComponentValue("_dailyStagingIntervalMinuteField",schedAttribs);
        getComponentValue("dbStagingPurgeRowLimit",schedAttribs);
    }

    // helper method to set up interval settings radio buttons
    private void setupIntervalButtons(boolean prodSettings) {
        String intervalType = prodSettings ? "dbPurgeIntervalType" : "dbStagingPurgeIntervalType";
        // This reads the type that init defaulted to "daily" when it was absent. Any other value,
        // not only "minutes", selects the minutes radio button.
        if (schedAttribs.get(intervalType).equals("daily")) {
            if (prodSettings) {
                dailyRadio.setSelected(true);
            } else {
                stagingDailyRadio.setSelected(true);
            }
        } else {
            if (prodSettings) {
                minutesRadio.setSelected(true);
            } else {
                 stagingMinutesRadio.setSelected(true);
            }
        }
        changeInterval(prodSettings);
    }

    // helper to enable/disable interval components according to the selected radio button
    private void changeInterval(boolean prodSettings) {
        // Exactly one input mode is enabled. In daily mode both spinners are enabled and the
        // minutes text field is disabled; in minutes mode the reverse holds.
        boolean minutesSelected = prodSettings ? minutesRadio.isSelected() : stagingMinutesRadio.isSelected();
        Object o = panel.getComponentByName(prodSettings ? "_dailyIntervalHourField" : "_dailyStagingIntervalHourField");
        if (o instanceof JSpinner) {
            JSpinner field = (JSpinner) o;
            field.setEnabled(!minutesSelected);
        }
        o = panel.getComponentByName(prodSettings ? "_dailyIntervalMinuteField" : "_dailyStagingIntervalMinuteField");
        if (o instanceof JSpinner) {
            JSpinner field = (JSpinner) o;
            field.setEnabled(!minutesSelected);
        }
        o = panel.getComponentByName(prodSettings? "_minutesIntervalField" : "_minutesStagingIntervalField");
        if (o instanceof JTextField) {
            JTextField field = (JTextField) o;
            field.setEnabled(minutesSelected);
        }
    }
    
    // helper to set up spinner controls
    private List getSpinnerValues(boolean hours) {        
        List vals = new ArrayList();
        // The loop yields "00" to "23" for hours and "00" to "59" for minutes.
        int index = 24;
        if (!hours) {
            index = 60;
        }
        for (int i = 0;i < index; i++) {
            String val = String.valueOf(i);
            // Values below 10 are padded, for example 5 becomes "05", so they match stored times
            // in the form "02:00".
            if(i < 10) {
               val = "0" + val;
            }
        vals.add(val);
      }
      return vals;
    }
    
    // helper to parse daily interval time
    private String[] getIntervalTime(Map map, String param) {
        // When the parameter is absent, two null elements are returned, and init then replaces
        // them with the default hour and minute.
        String[] interval = new String[2];
        String val = (String) map.get(param);
        if (val != null) {
           // For example, "02:30" gives {"02", "30"}. Callers read elements 0 and 1.
           interval = val.split(":");
        }
        return interval;
    }
    
    // helper to copy stored interval parameters into the temporary panel fields
    private void translateValues() {
        // One working field stands for both the event and stats day counts. Only the event count
        // is read here, and translateValuesBack writes the field back to both.
        schedAttribs.put("_moveDataDays", schedAttribs.get("dbPurgeEventDays"));
        // A null type is treated as daily, matching the "daily" default that init puts in
        // afterwards. In minutes mode, the stored interval is a plain minute count and goes to the
        // text field unchanged.
        if (schedAttribs.get("dbPurgeIntervalType") == null || schedAttribs.get("dbPurgeIntervalType").equals("daily")) {
            String[] intervalParts = getIntervalTime(schedAttribs, "dbPurgeInterval");
            schedAttribs.put("_dailyIntervalHourField", intervalParts[0]);
            schedAttribs.put("_dailyIntervalMinuteField", intervalParts[1]);
        } else {
            schedAttribs.put("_minutesIntervalField", schedAttribs.get("dbPurgeInterval"));
        }
        schedAttribs.put("_purgeDataDays", schedAttribs.get("dbStagingPurgeEventDays"));
        if (schedAttribs.get("dbStagingPurgeIntervalType") == null || schedAttribs.get("dbStagingPurgeIntervalType").equals("daily")) {
            String[] intervalParts = getIntervalTime(schedAttribs, "dbStagingPurgeInterval");
            schedAttribs.put("_dailyStagingIntervalHourField", intervalParts[0]);
            schedAttribs.put("_dailyStagingIntervalMinuteField", intervalParts[1]);
        } else {
            schedAttribs.put("_minutesStagingIntervalField", schedAttribs.get("dbStagingPurgeInterval"));
        }
    }
    
    // helper to back out temporary interval parameters
    private void translateValuesBack() {
        // This reverses translateValues. After a save, the event and stats day counts are always
        // equal, because both are taken from the one working field.
        schedAttribs.put("dbPurgeEventDays", schedAttribs.get("_moveDataDays"));
        schedAttribs.put("dbPurgeStatsDays", schedAttribs.get("_moveDataDays"));
        // The daily interval is stored as hour:minute. For example, spinners at "02" and "30" give
        // "02:30". In minutes mode, the text field's count, such as "60", is stored as it is.
        if (schedAttribs.get("dbPurgeIntervalType").equals("daily")) {
            String intervalHour = (String) schedAttribs.get("_dailyIntervalHourField");
            String intervalMinute = (String) schedAttribs.get("_dailyIntervalMinuteField");
            schedAttribs.put("dbPurgeInterval", intervalHour + ":" + intervalMinute);
        } else {
            schedAttribs.put("dbPurgeInterval", schedAttribs.get("_minutesIntervalField"));
        }
        schedAttribs.put("dbStagingPurgeEventDays", schedAttribs.get("_purgeDataDays"));
        schedAttribs.put("dbStagingPurgeStatsDays", schedAttribs.get("_purgeDataDays"));
        if (schedAttribs.get("dbStagingPurgeIntervalType").equals("daily")) {
            String intervalHour = (String) schedAttribs.get("_dailyStagingIntervalHourField");
            String intervalMinute = (String) schedAttribs.get("_dailyStagingIntervalMinuteField");
            schedAttribs.put("dbStagingPurgeInterval", intervalHour + ":" + intervalMinute);
        } else {
            schedAttribs.put("dbStagingPurgeInterval", schedAttribs.get("_minutesStagingIntervalField"));
        }
    }
    
    // helper to launch read-only Database Information dialog
    private void launchDbInfo(boolean useProdDbInfo) {
        // A fresh dialog is built on each click, so nothing from a previous opening is reused.
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),true);
        Map map = new HashMap();
        // The map tells the properties manager to show the information without editing. "_prodDb"
        // selects the production ("1") or staging ("0") database.
        map.put("_readOnly","true");
        map.put("_prodDb",useProdDbInfo ? "1" : "0");
        // The manager is given the dialog and the map; no reference to it is kept here.
        new DatabaseInformationPropertiesManager("databaseInfo",dialog,map);
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }

    /** Save the values on the panel.
     * @param values HashMap with the current values on the panel.
     * @throws CCException if the values cannot be saved.
     */
    public void doSave (Map values) throws CCException {
        // Stored keys are rebuilt from the working keys first; without this step, edits to the
        // working fields would not reach the service built below. The underscore working keys
        // remain in schedAttribs and are part of the map given to CCService.
        translateValuesBack();
        CCService nSched = new CCService(schedAttribs);
        // If nothing changed, no task is started.
        if(nSched.equals(scheduler)) {
            return;
        } 
        if(!nSched.equals(scheduler)) {
            HashMap parameters = new HashMap();
            parameters.put("nSched",nSched);
            // The new service reaches the task only through the "nSched" entry of the parameters
            // map. This method does not replace scheduler or the proxy's copy.
            GUITaskManager guiTaskmanager = new GUITaskManager(100);
            guiTaskmanager.runProgressBarTask(null,24,parameters,rf.getString("pleaseWait.title"));
        }
        return;
    }

    /**
     * This holds the service as loaded by init and is the baseline for the equality check in
     * doSave.
     */
    protected CCService scheduler;
    /**
     * This map holds both the stored scheduler keys and the underscore working keys that the
     * components are bound to. It is the single state read and written by every method here.
     */
    protected HashMap schedAttribs = new HashMap();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    /**
     * These are set only in init, from the named components. The prod pair and the staging pair
     * each select one interval mode.
     */
    protected JRadioButton minutesRadio, dailyRadio, stagingMinutesRadio, stagingDailyRadio;
    protected boolean isPartitioned = false;
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
}
