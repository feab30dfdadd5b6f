/*
 * Maintains the production and staging database maintenance schedule in a settings subpanel. init
 * copies the scheduler service's attributes into schedAttribs and splits stored intervals into UI
 * keys prefixed with an underscore. It then fills defaults, wires the radio buttons, spinners and
 * info buttons, and selects the radio that matches the stored interval type. setValues pushes
 * schedAttribs into the named components and getValues pulls edits back. validate checks ranges on
 * the map. doSave joins the UI keys back into server keys and starts a background save only when
 * the rebuilt service differs from the current one. schedAttribs is the state every method shares,
 * and init must run before the others because it finds the radios they dereference.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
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
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

public class SystemSettingDatabaseSubPanel extends SubPanel {
	private static final Logger logger = Logger.Factory.getLogger(SystemSettingDatabaseSubPanel.class);
	/**
	 * Shared proxy used to fetch the scheduler service and to read the partitioning and
	 * staging-enabled flags.
	 */
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * The service as last fetched; doSave compares the edited copy against it to decide whether a
	 * save task is started.
	 */
	protected CCService scheduler;
	/**
	 * Working map of the scheduler's attributes plus UI-only underscore keys; every method reads
	 * or writes it, and all of it is handed to CCService on save.
	 */
	protected HashMap schedAttribs = new HashMap();
	/**
	 * Assigned in init only if components with the matching names exist; getValues,
	 * setupIntervalButtons and changeInterval call methods on them directly.
	 */
	protected JRadioButton minutesRadio, dailyRadio;
	protected JRadioButton stagingMinutesRadio, stagingDailyRadio;
	
	/**
	 * When true, setValues swaps two heading texts and changeInterval disables the production
	 * minutes option.
	 */
	protected boolean isPartitioned = false;
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Upper bound passed to most of the day, hour and minute-interval checks in validate.
	 */
	private static final int VALID_DAYS = 9999;

	/**
	 * Holds the exception from the last init; validate rethrows it and getValues skips reading
	 * while it is set.
	 */
	private CCException initError;

	/**
	 * Errors are only logged here, leaving isPartitioned false and scheduler possibly unset until
	 * init fetches the service again.
	 */
	public SystemSettingDatabaseSubPanel(PanelManager manager) {
		super(manager, "database");
		
		try {
			scheduler = cc.getSchedulerService();
			isPartitioned = cc.isProductionPartitioned();
		} catch (CCException ex) {
			logger.error(ex);
		}
	}

	public void init() {
		super.init();
		// Cleared first so a successful re-init removes an earlier failure.
		initError = null;
		try {
			scheduler = cc.getSchedulerService();
			
			// Cloning means the put calls below change only this copy and not the map held by the
			// service.
			schedAttribs = (HashMap)((HashMap)scheduler.getAttributes()).clone();
			// Runs before the defaults so that nulls it copies in get replaced: with no
			// dbPurgeInterval stored, the daily branch puts two nulls into the hour and minute
			// keys, and the checks below turn them into "02" and "00".
			translateValues();
			
			// Default values for attributes that are not set.
			if( schedAttribs.get("_moveDataDays") == null )
				schedAttribs.put("_moveDataDays", "7");
			if( schedAttribs.get("_purgeDataDays") == null )
				schedAttribs.put("_purgeDataDays", "30");
			if( schedAttribs.get("dbPurgeAuditDays") == null )
				schedAttribs.put("dbPurgeAuditDays", "180");
			if( schedAttribs.get("dbStagingPurgeAuditDays") == null )
				schedAttribs.put("dbStagingPurgeAuditDays", "180");

			if( schedAttribs.get("dbPurgeEventDays") == null )
				schedAttribs.put("dbPurgeEventDays", "7");
			// The purge stats days isn't displayed, only one textfield exists in 
			// the UI. But purge stats days and purge event days have to match up.
			if( schedAttribs.get("dbPurgeStatsDays") == null )
				schedAttribs.put("dbPurgeStatsDays", "7");
			if( schedAttribs.get("dbPurgeInterval") == null )
				schedAttribs.put("dbPurgeInterval", "02:00");
			if( schedAttribs.get("dbPurgeIntervalType") == null )
				schedAttribs.put("dbPurgeIntervalType", "daily");
			if( schedAttribs.get("_dailyIntervalHourField") == null )
				schedAttribs.put("_dailyIntervalHourField", "02");
			if( schedAttribs.get("_dailyIntervalMinuteField") == null )
				schedAttribs.put("_dailyIntervalMinuteField", "00");
			if( schedAttribs.get("_minutesIntervalField") == null )
				schedAttribs.put("_minutesIntervalField", "60");

			if( schedAttribs.get("dbPurgeRowLimit") == null )
				schedAttribs.put("dbPurgeRowLimit", "4000");
			if( schedAttribs.get("dbPurgeAlertHours") == null )
				schedAttribs.put("dbPurgeAlertHours", "0");
			
			if( schedAttribs.get("dbStagingPurgeEventDays") == null )
				schedAttribs.put("dbStagingPurgeEventDays", "30");
			// The purge stats days isn't displayed, only one textfield exists in 
			// the UI. But purge stats days and purge event days have to match up.
			if( schedAttribs.get("dbStagingPurgeStatsDays") == null )
				schedAttribs.put("dbStagingPurgeStatsDays", "30");
			if( schedAttribs.get("dbStagingPurgeInterval") == null )
				schedAttribs.put("dbStagingPurgeInterval", "02:00");
			if( schedAttribs.get("dbStagingPurgeIntervalType") == null )
				schedAttribs.put("dbStagingPurgeIntervalType", "daily");
			if( schedAttribs.get("_dailyStagingIntervalHourField") == null )
				schedAttribs.put("_dailyStagingIntervalHourField", "02");
			if( schedAttribs.get("_dailyStagingIntervalMinuteField") == null )
				schedAttribs.put("_dailyStagingIntervalMinuteField", "00");
			if( schedAttribs.get("_minutesStagingIntervalField") == null )
				schedAttribs.put("_minutesStagingIntervalField", "1440");
			
			if( schedAttribs.get("dbStagingPurgeRowLimit") == null )
				schedAttribs.put("dbStagingPurgeRowLimit", "4000");
			
			if( schedAttribs.get("dbPurgeSummaryDays") == null )
				schedAttribs.put("dbPurgeSummaryDays", "0");

			// Production DB Interval Type selection (minutes radio).
			Object o = panel.getComponentByName("_minutesInterval");
			// Each component is found by name; the instanceof test skips it when it is absent or
			// of another type, so a missing widget just goes unwired.
			if( o instanceof JRadioButton ) {
				minutesRadio = (JRadioButton)o;
				minutesRadio.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Both production radios call the same handler, so the enabled fields
						// always follow whichever radio is now selected.
						changeInterval(true);
					}
				});
			}
			// Production DB Interval Type selection (daily radio).
			o = panel.getComponentByName("_dailyInterval");
			if( o instanceof JRadioButton ) {
				dailyRadio = (JRadioButton)o;
				dailyRadio.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						changeInterval(true);
					}
				});
			}
			// Production DB Interval Type selection (hour field).
			o = panel.getComponentByName("_dailyIntervalHourField");
			if( o instanceof JSpinner ) {
				JSpinner spinBox = (JSpinner)o;
				// The model holds the strings "00" to "23"; SpinnerListModel rejects a value not
				// in its list, so a stored hour must already be two-digit, for example "02" and
				// not "2".
				SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
				spinBox.setModel(model);
				String x = (String)schedAttribs.get("_dailyIntervalHourField");
				// A null or empty stored value leaves the spinner on its first entry, "00".
				if( x != null && !x.equals("") ) spinBox.setValue(x);
			}

			// Production DB Interval Type selection (minutes field).
			o = panel.getComponentByName("_dailyIntervalMinuteField");
			if( o instanceof JSpinner ) {
				JSpinner spinBox = (JSpinner)o;
				SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
				spinBox.setModel(model);
				String x = (String)schedAttribs.get("_dailyIntervalMinuteField");
				if( x != null && !x.equals("") ) spinBox.setValue(x);
			}
			
			o = panel.getComponentByName("_prodDb");
			if( o instanceof JButton ) {
				JButton button = (JButton)o;
				button.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Opens the read-only details of the production database.
						launchDbInfo(true);
					}
				});
			}
			// Staging DB Interval Type selection (minutes radio).
			o = panel.getComponentByName("_minutesStagingInterval");
			if( o instanceof JRadioButton ) {
				stagingMinutesRadio = (JRadioButton)o;
				stagingMinutesRadio.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						changeInterval(false);
					}
				});
			}
			// Staging DB Interval Type selection (daily radio).
			o = panel.getComponentByName("_dailyStagingInterval");
			if( o instanceof JRadioButton ) {
				stagingDailyRadio = (JRadioButton)o;
				stagingDailyRadio.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						changeInterval(false);
					}
				});
			}
			// Staging DB Interval Type selection (Hour field).
			o = panel.getComponentByName("_dailyStagingIntervalHourField");
			if( o instanceof JSpinner ) {
				JSpinner spinBox = (JSpinner)o;
				SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
				spinBox.setModel(model);
				String x = (String)schedAttribs.get("_dailyStagingIntervalHourField");
				if( x != null && !x.equals("") ) spinBox.setValue(x);
			}

			// Staging DB Interval Type Selection (Minutes field).
			o = panel.getComponentByName("_dailyStagingIntervalMinuteField");
			if( o instanceof JSpinner ) {
				JSpinner spinBox = (JSpinner)o;
				SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
				spinBox.setModel(model);
				String x = (String)schedAttribs.get("_dailyStagingIntervalMinuteField");
				if( x != null && !x.equals("") ) spinBox.setValue(x);
			}
			
			// Staging database info button.
			o = panel.getComponentByName("_stagingDb");
			if(o instanceof JButton) {
				// The staging flag is read once here, so the button is wired either to show
				// database details or to show the not-defined message.
				if(cc.isStagingDbEnabled()) {				
					JButton button = (JButton)o;
					button.addActionListener( new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							launchDbInfo(false);
						}
					});
				}
				else {
					JButton button = (JButton)o;
					button.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							launchNoDbInfo(false);
						}
					});
				}
			}
			
			// Must come after the radios are found and the interval type defaults are filled,
			// because it reads the type and calls setSelected on the matching radio.
			setupIntervalButtons(true);
			setupIntervalButtons(false);
		} catch (CCException ex) {
			logger.error(ex);
			// Kept so that validate reports this failure instead of checking a partly built map.
			initError = ex;
		}
	}

	public void validate(Map values) throws CCException {
		// A failed init makes validation fail with the original exception.
		if (initError != null) throw initError;
		// Checks run on schedAttribs, not on the components, so getValues must have copied the
		// user's edits into the map first.
		Validator validator = new Validator(schedAttribs);
		
		validator.checkRequired("_moveDataDays");
		// Each numeric key is checked against a lower and an upper bound; for the move-data and
		// audit days these are 2 and VALID_DAYS.
		validator.checkNumber("_moveDataDays", 2, VALID_DAYS);
		validator.checkRequired("dbPurgeAuditDays");
		validator.checkNumber("dbPurgeAuditDays", 2, VALID_DAYS );
		validator.checkRequired("dbStagingPurgeAuditDays");
		validator.checkNumber("dbStagingPurgeAuditDays", 2, VALID_DAYS);
		
		// The minutes field is checked only when the minutes interval is chosen; the daily hour
		// and minute come from spinners limited to list values and are not checked.
		if( schedAttribs.get("dbPurgeIntervalType").equals("minutes") ) {
			validator.checkRequired("_minutesIntervalField");
			validator.checkNumber("_minutesIntervalField", 1, VALID_DAYS);
		}
		
		validator.checkRequired("dbPurgeRowLimit");
		validator.checkNumber("dbPurgeRowLimit", 1, 10000);
		
		validator.checkRequired("dbPurgeAlertHours");
		validator.checkNumber("dbPurgeAlertHours", 0, VALID_DAYS);
		
		validator.checkRequired("_purgeDataDays", "_purgeDataDays");
		validator.checkNumber("_purgeDataDays", 0, VALID_DAYS, "_purgeDataDays");
		
		if( schedAttribs.get("dbStagingPurgeIntervalType").equals("minutes") ) {
			validator.checkRequired("_minutesStagingIntervalField");
			validator.checkNumber("_minutesStagingIntervalField", 1, VALID_DAYS);
		}
		validator.checkRequired("dbStagingPurgeRowLimit");
		validator.checkNumber("dbStagingPurgeRowLimit", 1, 10000);
		
		validator.checkRequired("dbPurgeSummaryDays", "dbPurgeSummaryDays");
		validator.checkNumber("dbPurgeSummaryDays", 0, 100000, "dbPurgeSummaryDays");
		
		// The normalization runs after the checks; the spinner-backed hour and minute keys are not
		// passed to it, so their two-digit form is kept.
		stripLeadingZeros(schedAttribs, "_moveDataDays");
		stripLeadingZeros(schedAttribs, "dbPurgeAuditDays");
		stripLeadingZeros(schedAttribs, "dbStagingPurgeAuditDays");
		stripLeadingZeros(schedAttribs, "dbPurgeRowLimit");
		stripLeadingZeros(schedAttribs, "_purgeDataDays");
		stripLeadingZeros(schedAttribs, "dbPurgeSummaryDays");
		stripLeadingZeros(schedAttribs, "dbStagingPurgeRowLimit");
		stripLeadingZeros(schedAttribs, "dbPurgeAlertHours");
		stripLeadingZeros(schedAttribs, "_minutesIntervalField");
		stripLeadingZeros(schedAttribs, "_minutesStagingIntervalField");
	}

	/**
	 * The interval type keys are not pushed here; the radios that show them are selected in init.
	 */
	public void setValues(Map values) {
		setComponentValue("dbPurgeAlertHours", schedAttribs);
		setComponentValue("_moveDataDays", schedAttribs);
		setComponentValue("dbPurgeAuditDays", schedAttribs);
		setComponentValue("dbStagingPurgeAuditDays", schedAttribs);
		setComponentValue("_minutesIntervalField", schedAttribs);
		setComponentValue("_dailyIntervalHourField", schedAttribs);
		setComponentValue("_dailyIntervalMinuteField", schedAttribs);
		setComponentValue("dbPurgeRowLimit", schedAttribs);
		setComponentValue("_purgeDataDays", schedAttribs);
		setComponentValue("dbPurgeSummaryDays", schedAttribs);
		setComponentValue("_minutesStagingIntervalField", schedAttribs);
		setComponentValue("_dailyStagingIntervalHourField", schedAttribs);
		setComponentValue("_dailyStagingIntervalMinuteField", schedAttribs);
		setComponentValue("dbStagingPurgeRowLimit", schedAttribs);
		
		// Looks at the first child panel and its children at positions 0 and 2, and replaces a
		// label's text only when it still equals the normal resource text, so a repeated call
		// leaves an already swapped label alone.
		if(isPartitioned){
			Component [] components = panel.getComponents();
			if(components.length > 0 && components[0] instanceof CCJPanel ){
				CCJPanel pan = (CCJPanel)components[0];
				components = pan.getComponents();
				if(components[0] instanceof CCJLabel) {
					CCJLabel lab1 = (CCJLabel)components[0];
					if(lab1.getText() != null && lab1.getText().equals(rf.getString("systemsettings.database.labels.prodDbMaintSettings.text"))){
						lab1.setText(rf.getString("systemsettings.database.partition.prodDbMaintSettings.text"));
					}
				}
				if(components[2] instanceof CCJLabel) {
					CCJLabel lab1 = (CCJLabel)components[2];
					if(lab1.getText() != null && lab1.getText().equals(rf.getString("systemsettings.database.labels.movementOfDataToStaging.text"))){
						lab1.setText(rf.getString("systemsettings.database.partition.movementOfDataToStaging.text"));
					}
				}
			}
		}
	}

	/**
	 * Returns early after a failed init, when the radios used below may never have been assigned.
	 */
	public void getValues(Map values) {
		if (initError != null) return;
		getComponentValue("dbPurgeAlertHours", schedAttribs);
		// The interval type comes from the radio state, since no component is named after this
		// key.
		if( minutesRadio.isSelected() )
			schedAttribs.put("dbPurgeIntervalType", "minutes");
		else
			schedAttribs.put("dbPurgeIntervalType", "daily");
		
		getComponentValue("_moveDataDays", schedAttribs);
		getComponentValue("dbPurgeAuditDays", schedAttribs);
		getComponentValue("dbStagingPurgeAuditDays", schedAttribs);
		getComponentValue("_minutesIntervalField", schedAttribs);
		getComponentValue("_dailyIntervalHourField", schedAttribs);
		getComponentValue("_dailyIntervalMinuteField", schedAttribs);
		getComponentValue("dbPurgeRowLimit", schedAttribs);
		if( stagingMinutesRadio.isSelected() )
			schedAttribs.put("dbStagingPurgeIntervalType", "minutes");
		else
			schedAttribs.put("dbStagingPurgeIntervalType", "daily");
		
		getComponentValue("_purgeDataDays", schedAttribs);
		getComponentValue("dbPurgeSummaryDays", schedAttribs);
		getComponentValue("_minutesStagingIntervalField", schedAttribs);
		getComponentValue("_dailyStagingIntervalHourField", schedAttribs);
		getComponentValue("_dailyStagingIntervalMinuteField", schedAttribs);
		getComponentValue("dbStagingPurgeRowLimit", schedAttribs);
	}

	
	// This reads the stored interval value, then
	// configures the Radio Button based on this.
	private void setupIntervalButtons(boolean prodSettings) {
		String intervalType = (prodSettings) ? "dbPurgeIntervalType" : "dbStagingPurgeIntervalType";
		// Any value other than "daily" selects the minutes radio; the defaults set in init ensure
		// the key is not null.
		if( schedAttribs.get( intervalType ).equals("daily") ) {
			if(prodSettings)
				dailyRadio.setSelected(true);
			else
				stagingDailyRadio.setSelected(true);
		}
		else {
			if(prodSettings)
				minutesRadio.setSelected(true);
			else
				stagingMinutesRadio.setSelected(true);
		}
		
		// JRadioButton.setSelected does not fire an ActionEvent, so the listener added in init
		// does not run and the field enabling has to be synced here.
		changeInterval( prodSettings );
	}
	
	
	// This enables or disables the UI components depending
	// on which interval is selected. This way, the user can
	// only setup a valid type of interval.
	private void changeInterval(boolean prodSettings) {
		// The daily spinners are enabled only when minutes is not selected, and the minutes text
		// field only when it is, so just one interval form can be edited.
		boolean minutesSelected = (prodSettings) ? minutesRadio.isSelected(): stagingMinutesRadio.isSelected();
		
		Object selectedComponent = panel.getComponentByName((prodSettings) ? "_dailyIntervalHourField" : "_dailyStagingIntervalHourField");
		if( selectedComponent instanceof JSpinner ) {
			JSpinner field = (JSpinner)selectedComponent;
			field.setEnabled(!minutesSelected);
		}
		
		selectedComponent = panel.getComponentByName((prodSettings) ? "_dailyIntervalMinuteField" : "_dailyStagingIntervalMinuteField");
		if( selectedComponent instanceof JSpinner ) {
			JSpinner field = (JSpinner)selectedComponent;
			field.setEnabled(!minutesSelected);
		}
		
		selectedComponent = panel.getComponentByName((prodSettings) ? "_minutesIntervalField" : "_minutesStagingIntervalField");
		if( selectedComponent instanceof JTextField ) {
			JTextField field = (JTextField)selectedComponent;
			field.setEnabled(minutesSelected);
		}
		// In a partitioned setup the production minutes field, radio and label are disabled on
		// every call, including calls made for the staging settings.
		if(isPartitioned) {
			selectedComponent = panel.getComponentByName("_minutesIntervalField");
			if( selectedComponent instanceof JTextField ) {
				JTextField field = (JTextField)selectedComponent;
				field.setEnabled(false);
				minutesRadio.setEnabled(false);
				selectedComponent = panel.getComponentByName("_minutesIntervalLabel");
				if( selectedComponent instanceof CCJLabel ) {
					CCJLabel label = (CCJLabel)selectedComponent;
					label.setEnabled(false);
				}
			}
		}
	}
	
	
	// Used to populate the spinners with the correct 
	// amount of values.
	private List getSpinnerValues( boolean hours ) {
		// Returns 24 entries "00" to "23" for hours and 60 entries "00" to "59" for minutes; the
		// zero padding matches the stored defaults and gives the "HH:MM" form built in
		// translateValuesBack.
		List vals = new ArrayList();
		int index = 24;
		
		if( !hours )
			index = 60;
		
		for(int i=0; i<index; i++) {
			String val = String.valueOf(i);
			if( i < 10 )
				val = "0" + val;
			vals.add( val );
		}
		
		return vals;
	}
	
	
	// Parses out the full time value.
	private String [] getIntervalTime(Map map, String param) {
		// Returns two nulls when the key is missing; otherwise the value is split on ":", so
		// "02:30" yields "02" and "30".
		String [] interval = new String[2];
		String val = (String)map.get(param);
		
		if( val != null ) {
			interval = val.split(":");
		}
		
		return interval;
	}
	
	
	// Breaks the values down to what the UI expects to see.
	private void translateValues() {
		// The single move-data field shows the production event days; the stats days are not shown
		// and are rewritten from this field on save.
		schedAttribs.put("_moveDataDays", schedAttribs.get("dbPurgeEventDays"));
		
		// A missing type is treated as daily, the same default init fills in afterwards.
		if( schedAttribs.get("dbPurgeIntervalType") == null || schedAttribs.get("dbPurgeIntervalType").equals("daily") ) {
			String [] intervalParts = getIntervalTime(schedAttribs, "dbPurgeInterval");
			schedAttribs.put("_dailyIntervalHourField", intervalParts[0]);
			schedAttribs.put("_dailyIntervalMinuteField", intervalParts[1]);
		}
		else  {
			// For the minutes type the stored interval is the minute count itself, for example
			// "60", and goes straight into the text field.
			schedAttribs.put("_minutesIntervalField", schedAttribs.get("dbPurgeInterval"));
		}
		
		// The staging purge-data field likewise shows the staging event days.
		schedAttribs.put("_purgeDataDays", schedAttribs.get("dbStagingPurgeEventDays"));
		
		if( schedAttribs.get("dbStagingPurgeIntervalType") == null || schedAttribs.get("dbStagingPurgeIntervalType").equals("daily") ) {
			String [] intervalParts = getIntervalTime(schedAttribs, "dbStagingPurgeInterval");
			schedAttribs.put("_dailyStagingIntervalHourField", intervalParts[0]);
			schedAttribs.put("_dailyStagingIntervalMinuteField", intervalParts[1]);
		}
		else  {
			schedAttribs.put("_minutesStagingIntervalField", schedAttribs.get("dbStagingPurgeInterval"));
		}
	}
	
	
	// Recreates the string values that the server expects
	// from the UI values.
	private void translateValuesBack() {
		// The move data days applies to the event days and stats days.
		schedAttribs.put("dbPurgeEventDays", schedAttribs.get("_moveDataDays"));
		schedAttribs.put("dbPurgeStatsDays", schedAttribs.get("_moveDataDays"));

		// For a daily type, hour "02" and minute "30" give "02:30"; for a minutes type the field
		// value, such as "60", is stored as it is. The UI keys of the inactive form stay in the
		// map.
		if( schedAttribs.get("dbPurgeIntervalType").equals("daily") ) {
			String intervalHour = (String)schedAttribs.get("_dailyIntervalHourField");
			String intervalMinute = (String)schedAttribs.get("_dailyIntervalMinuteField");
			schedAttribs.put("dbPurgeInterval", intervalHour + ":" + intervalMinute);
		}
		else {
			schedAttribs.put("dbPurgeInterval", schedAttribs.get("_minutesIntervalField"));
		}
		
		// The purge data days applies to the event days and stats days.
		schedAttribs.put("dbStagingPurgeEventDays", schedAttribs.get("_purgeDataDays"));
		schedAttribs.put("dbStagingPurgeStatsDays", schedAttribs.get("_purgeDataDays"));
				
		if( schedAttribs.get("dbStagingPurgeIntervalType").equals("daily") ) {
			String intervalHour = (String)schedAttribs.get("_dailyStagingIntervalHourField");
			String intervalMinute = (String)schedAttribs.get("_dailyStagingIntervalMinuteField");
			schedAttribs.put("dbStagingPurgeInterval", intervalHour + ":" + intervalMinute);
		}
		else {
			schedAttribs.put("dbStagingPurgeInterval", schedAttribs.get("_minutesStagingIntervalField"));
		}
	}
	
	
	
	// Creates the popup window and populates with staging or
	// production database information.
	private void launchDbInfo(boolean useProdDbInfo) {
		// The map tells DatabaseInformationPropertiesManager to show read-only details, with
		// "_prodDb" set to "1" for production or "0" for staging. The manager is built for its
		// effect on the dialog and its reference is not kept, and the dialog is shown last.
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		Map map = new HashMap();
		map.put("_readOnly", "true");
		map.put("_prodDb", (useProdDbInfo) ? "1": "0");
		new DatabaseInformationPropertiesManager("databaseInfo", dialog, map);
		dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		dialog.setVisible(true);
	}
	
	
	private void launchNoDbInfo(boolean useProdDbInfo){
		// The dialog is created only to serve as the parent of the message box.
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		CCJOptionPane.showMessageDialog(dialog, "Staging database is not defined. No data will be moved from Production DB to Staging DB."
				+ "No data will be purged from Staging DB.", null, "Staging Database Info", JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * Server keys are rebuilt before the comparison, so the new CCService reflects the edits; when
	 * it equals the current scheduler, no task is started.
	 */
	public void doSave(Map values) throws CCException {
		translateValuesBack();
		CCService nSched = new CCService(schedAttribs);
		
		if(nSched.equals(scheduler))
			return;
		
		// Save the changed scheduler settings in a background task.
		if( !nSched.equals(scheduler) ) {
			// The new service is passed to the background task under "nSched", and the task runs
			// with a progress bar whose title comes from the "pleaseWait.title" resource.
			HashMap parameters = new HashMap();
	       	parameters.put("nSched", nSched);

	       	GUITaskManager guiTaskmanager = new GUITaskManager(100);
	       	guiTaskmanager.runProgressBarTask(null, 24, parameters, rf.getString("pleaseWait.title"));
		}
	}
}
