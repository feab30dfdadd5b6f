/*
 * Constants for the SLC component: directory names, a message ID, reorder keys, activity type
 * codes, a start delay and group type selectors. Because this interface extends Constants,
 * anything that implements it also inherits those constants.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.Constants;

/**
 * This interface defines constants for use within the SLC component.
 */
public interface SlcConstants extends Constants
{
	// File names / extensions / etc.
	public static final String SLCS_DIR = "slcs";
	public static final String SLC_CALS_SUBDIR = "calendars";
	public static final String SLC_SCHEDS_SUBDIR = "schedules";
	public static final String SLC_GROUPS_SUBDIR = "groups";
	public static final String SLC_DVG_SUBDIR = "visibilityGroups";
	public static final String SLC_MSGLISTS_SUBDIR = "messageLists";
	public static final String SLC_BAK_SUBDIR = "bak_";

    public static final String JEOPARDY_MESSAGE_ID = "CSLC229I";

    /**
     * The value is null, so checks against it must use == or a null test; calling equals on it
     * throws NullPointerException.
     */
    public static final String GLOBAL_VISIBILITY_GROUP = null;

    public static final String SLC_REORDER_EVENT = "slcReorderEvent";

    public static final String SLC_REORDER_NEW_POS = "slcReorderNewPos";

    public static final String SLC_REORDER_NUM_TIMES = "slcReorderNumTimes";

    public static final String SLC_REORDER_DVG = "slcReorderDvg";

    public static final String SLC_MOVEUP = "MoveUp";

    public static final String NOT_SET = "not set";
    
    // activity types
    public static final String ACTIVITY_WORKFLOW = "WF";
    
    /**
     * Activity codes are short strings: "WF" for workflow and a single letter for each of the
     * others.
     */
    public static final String ACTIVITY_MILESTONE = "M";

    public static final String ACTIVITY_WILDCARD = "W";

    public static final String ACTIVITY_STEP = "S";

    public static final String ACTIVITY_PROCESS = "P";

    /** Initial wait, in seconds, for the out of order check. */
    public static final int outOfOrderCheckStartWaitSec = 60;

    /** group type selectors */
    public static final int standardGroups = 1;

    /**
     * The selector values run from 1 to 4, with allGroups as 4.
     */
    public static final int wildcardGroups = 2;

    public static final int workflowGroups = 3;
    
    public static final int allGroups = 4;
}
