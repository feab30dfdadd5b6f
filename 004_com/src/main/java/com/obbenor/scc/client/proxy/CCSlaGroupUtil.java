package com.obbenor.scc.client.proxy;

/**
 * A class that takes care of the utility methods for operating and
 * manipulating slaGroups.
 *
 */
public class CCSlaGroupUtil {


    /**
     * pass in an array of schedule ids and get what icon they need based on the stage of these
     * schedules
     * @param schedIds array of schedule ids to be check for icon selection
     * @return returns a key to an icon
     */
    public static String getScheduleIconKey(String[] schedIds){

    	String iconKey = "";

    	if (null != schedIds && schedIds.length > 0){

    	    boolean allEnabled = true;
    	    boolean multiSched = false;
    	    boolean atLeastOneEnabled = false;
    		if ( null != schedIds) {
                for (int i = 0; i < schedIds.length; i++) {
                    CCSlaSchedule slaSched = ControlCenterProxy.getInstance().getSlaSchedule(
                            schedIds[i]);
                    // A schedule id missing from the proxy counts as not enabled.
                    if (slaSched != null && slaSched.isEnabled()) {
                        atLeastOneEnabled = true;
                    } else {
                        allEnabled = false;
                    }
                    // Any second entry marks the list as multi-schedule. The same id twice still
                    // counts as two.
                    if (i > 0)
                        multiSched=true;
                }
            }

    		// Example: three ids, one enabled, gives multiSchedOneDisabled. Three ids, none
    		// enabled, gives multiSchedDisabled. One id, disabled or missing, gives
    		// singleSchedDisabled.
    		if(allEnabled && multiSched){
    			iconKey = "icon.multiSchedEnabled";
    		}else if(allEnabled && !multiSched){
    			iconKey = "icon.singleSchedEnabled";
    		}else if(!allEnabled && atLeastOneEnabled && multiSched){
    			iconKey = "icon.multiSchedOneDisabled";
    		}else if(!allEnabled && !multiSched){
    			iconKey = "icon.singleSchedDisabled";
    		}else if(!allEnabled && multiSched){
    			iconKey = "icon.multiSchedDisabled";
    		}
    	}

    	return iconKey;
    }

}
