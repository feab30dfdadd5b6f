/*
 * Shared constants for the simple SLC group wizard. For each choice in the interest, criteria,
 * timeframe and action areas, the interface pairs a label (the _CT names), a Swing component name
 * (_COMP), a sentence phrase (_PREFIX) and a single-quoted placeholder value (_DEFAULT). Classes
 * that implement it, such as the criteria sub-panel, store the component names under the "...Comp"
 * keys of the wizard's value map. They store a placeholder as a criterion's value until real text
 * replaces it. The criteria dialog treats any stored value that begins with a single quote as a
 * placeholder and leaves its text field empty.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

public interface SimpleSlcGroupConstants {
	public static final int SIMPLE_SLC_MAX_ID_LENGTH = 41;
	// Message IDs of errors added by rules
	public static final String CSLC034E = "CSLC034E";
	public static final String CSLC038E = "CSLC038E";
	public static final String CSLC044E = "CSLC044E";
	public static final String IGNORED_MSGS = "ignored_msgs";
	
	/**
	 * Holds the three rule message IDs and then the IGNORED_MSGS key, in declaration order, so
	 * they can be walked as one list.
	 */
	public static final String[] RULE_MESSAGES = { CSLC034E, CSLC038E, CSLC044E, IGNORED_MSGS };
	
// General Form Constants
	public static final int IDENTITY_SUBPANEL_INDEX = 4;
			
// INTEREST area
	public final static String INTEREST_PREFIX = "If";
	/**
	 * Each interest comes in three spellings: a capitalized label, the name of its radio button,
	 * and the same phrase in lower case.
	 */
	public final static String INTEREST_PROC_STARTS_LATE_CT = "My process didn't start on time";
	public final static String INTEREST_PROC_STARTS_LATE_COMP = "procStartsLateRadio";
	public final static String INTEREST_PROC_STARTS_LATE = "my process didn't start on time";
	
	
	public final static String INTEREST_PROC_ENDS_LATE_CT = "My process didn't complete on time";
	/**
	 * Component names carry the word "proc" or "file". The criteria sub-panel tests the stored
	 * interest name for those substrings to decide whether a destination file applies.
	 */
	public final static String INTEREST_PROC_ENDS_LATE_COMP = "procEndsLateRadio";
	public final static String INTEREST_PROC_ENDS_LATE = "my process didn't complete on time";
	
	public final static String INTEREST_PROC_RUNS_TOO_LONG_CT = "My process runs too long";
	public final static String INTEREST_PROC_RUNS_TOO_LONG_COMP = "procRunsLongRadio";
	public final static String INTEREST_PROC_RUNS_TOO_LONG = "my process runs too long";
	
	public final static String INTEREST_FILE_STARTS_LATE_CT = "My file transfer didn't start on time";
	public final static String INTEREST_FILE_STARTS_LATE_COMP = "fileStartsLateRadio";
	public final static String INTEREST_FILE_STARTS_LATE = "my file transfer didn't start on time";
	
	public final static String INTEREST_FILE_ENDS_LATE_CT = "My file transfer didn't complete on time";
	public final static String INTEREST_FILE_ENDS_LATE_COMP = "fileEndsLateRadio";
	public final static String INTEREST_FILE_ENDS_LATE = "my file transfer didn't complete on time";
	
	public final static String INTEREST_FILE_RUNS_TOO_LONG_CT = "My file transfer is taking too long";	
	public final static String INTEREST_FILE_RUNS_TOO_LONG_COMP = "fileRunsLongRadio";
	public final static String INTEREST_FILE_RUNS_TOO_LONG = "my file transfer is taking too long";

	/**
	 * Radio-group defaults are component names, not labels, so they can be looked up directly with
	 * getComponentByName.
	 */
	public final static String INTEREST_DEFAULT = INTEREST_PROC_STARTS_LATE_COMP;
	
// CRITERIA 
	public final static String CRITERIA_SERVER_CT = "On a server";
	/**
	 * _PREFIX is the label with "a" turned into "the". _DEFAULT is the quoted placeholder kept in
	 * the value map until the user enters a real server or group.
	 */
	public final static String CRITERIA_SERVER_PREFIX = "On the server";
	public final static String CRITERIA_SERVER_DEFAULT = "'server'";	
	public final static String CRITERIA_SERVER_GROUP_CT = "On a server group";
	public final static String CRITERIA_SERVER_GROUP_PREFIX = "On the server group";
	public final static String CRITERIA_SERVER_GROUP_DEFAULT = "'server group'";
	
	/**
	 * These are the two buttons of the criteria panel's serverRadioGroup. If no choice is stored,
	 * the sub-panel selects SERVERRADIO_DEFAULT, or SERVERGROUP_COMP for a restricted user.
	 */
	public final static String SERVER_COMP = "serverRadio";
	public final static String SERVERGROUP_COMP = "serverGroupRadio";
	public final static String SERVERRADIO_DEFAULT = SERVER_COMP;
	
	/**
	 * SimpleSlcGroupCriteriaSubPanel.actionPerformed compares a check box's action command with
	 * this same text, written there as a literal and matched ignoring case, so the two must stay
	 * equal.
	 */
	public final static String CRITERIA_PROC_NAME_CT = "With a Process name or batch ID";
	public final static String CRITERIA_PROC_NAME_PREFIX = "With the Process name or batch ID";
	/**
	 * This is written into processName when the process-name box is checked, or when no criterion
	 * was stored. It still counts as a non-empty process name in the sub-panel's validate.
	 */
	public final static String CRITERIA_PROC_NAME_DEFAULT = "'process name'";
	public final static String CRITERIA_PROC_NAME_TYPE = "Process Name";

	
	/**
	 * Like the process-name label, this text and the next two labels are matched as literals in
	 * the sub-panel's actionPerformed.
	 */
	public final static String CRITERIA_DEST_FILE_CT = "With a destination file name";
	public final static String CRITERIA_DEST_FILE_PREFIX = "With the destination file name";
	/**
	 * For file-transfer interests, setValues stores this placeholder when destFile is missing, so
	 * validate's destination-file check passes before any real name is typed.
	 */
	public final static String CRITERIA_DEST_FILE_DEFAULT = "'destination file'";
	public final static String CRITERIA_DEST_FILE_TYPE = "Destination File";
	
	public final static String CRITERIA_SUBMITTER_CT = "With a submitter or sender mailbox ID";
	public final static String CRITERIA_SUBMITTER_PREFIX = "With the submitter or sender mailbox ID";
	public final static String CRITERIA_SUBMITTER_DEFAULT = "'submitter'";
	public final static String CRITERIA_SUBMITTER_TYPE = "Submitter";
	
	public final static String CRITERIA_REMOTE_SERVER_CT = "With a remote server or recipient mailbox ID";
	public final static String CRITERIA_REMOTE_SERVER_PREFIX = "With the remote server or recipient mailbox ID";
	public final static String CRITERIA_REMOTE_SERVER_DEFAULT = "'remote server'";
	public final static String CRITERIA_REMOTE_SERVER_TYPE = "Remote Server";

	
// TIMEFRAME
	public final static String TIMEFRAME_EXISTING_SCHEDULE_CT = "Using an existing schedule";
	/**
	 * The three timeframe choices follow the same label, component, phrase and placeholder pattern
	 * as the criteria.
	 */
	public final static String TIMEFRAME_EXISTING_SCHEDULE_COMP = "existingScheduleRadio";
	public final static String TIMEFRAME_EXISTING_SCHEDULE_PREFIX = "Using the existing schedule";
	public final static String TIMEFRAME_EXISTING_SCHEDULE_DEFAULT = "'existing schedule'";
	
	public final static String TIMEFRAME_NEW_SCHEDULE_CT = "Using a new schedule";
	public final static String TIMEFRAME_NEW_SCHEDULE_COMP = "newScheduleRadio";
	public final static String TIMEFRAME_NEW_SCHEDULE_PREFIX = "Using the new schedule";
	public final static String TIMEFRAME_NEW_SCHEDULE_DEFAULT = "'new schedule'";
	
	public final static String TIMEFRAME_DURATION_CT = "Within a specific duration";
	public final static String TIMEFRAME_DURATION_COMP = "durationRadio";
	public final static String TIMEFRAME_DURATION_PREFIX = "Within a duration of";
	public final static String TIMEFRAME_DURATION_DEFAULT = "'duration'";
	
	public final static String TIMEFRAME_DEFAULT = TIMEFRAME_EXISTING_SCHEDULE_COMP;

// ACTION	
	public final static String ACTION_SYSTEM_PREFIX = "Then take the";
	
	/**
	 * Action choices follow the same four-part pattern. ACTION_DEFAULT picks the existing-action
	 * radio button.
	 */
	public final static String ACTION_EXISTING_CT = "Take an existing action";
	public final static String ACTION_EXISTING_COMP = "existingActionRadio";
	public final static String ACTION_EXISTING_PREFIX = "Then take the action";
	public final static String ACTION_EXISTING_DEFAULT = "'existing action'";
	
	public final static String ACTION_EMAIL_CT = "Email someone";
	public final static String ACTION_EMAIL_COMP = "emailSomeoneRadio";
	/**
	 * Unlike the other prefixes, this one ends with a space, so text appended to it needs no
	 * separator of its own.
	 */
	public final static String ACTION_EMAIL_PREFIX = "Then email ";
	public final static String ACTION_EMAIL_DEFAULT = "'email address'";
	
	public final static String ACTION_GENERATE_ALERT_CT = "Generate an alert";
	public final static String ACTION_GENERATE_ALERT_COMP = "generateAlertRadio";
	public final static String ACTION_GENERATE_ALERT_PREFIX = "Then generate the alert";
	public final static String ACTION_GENERATE_ALERT_DEFAULT = "'alert'";
	
	public final static String ACTION_DEFAULT = ACTION_EXISTING_COMP;
   
}
