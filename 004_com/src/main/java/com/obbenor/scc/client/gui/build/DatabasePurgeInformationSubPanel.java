package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
 * Sub-panel launched from <code>DatabaseInformationPropertiesManager</code>, used
 * for displaying DB 'purge' status information, such as whether a purge is running,
 * when the purge was last run, how long it took, and when the next scheduled
 * purge will run.
 *
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class DatabasePurgeInformationSubPanel extends SubPanel
{
	private static final Logger logger = Logger.Factory.getLogger(DatabasePurgeInformationSubPanel.class);
	
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    
    private Map purgeStatisticsProps;
    private boolean useProdDb; // PROD or STAGE database

    /**
     * Sub-panel used to display DB purge information.
     * 
     * @param manager - reference to the parent panel manager, for the subpanel.
     */
    public DatabasePurgeInformationSubPanel(PanelManager manager, boolean useProdDb)
    {
        // The PROD database uses the "dmInfo" layout and the STAGE database uses "purgeInfo".
        super(manager, useProdDb?"dmInfo":"purgeInfo" );

        this.useProdDb = useProdDb;
    }

    /**
     * Initialises any components found in the configured Swing panel, which
     * contains the displayable fields.
     */
    public void init()
    {
        super.init();
    }

    /**
     * Refreshes the data displayed in the sub-panel in this panel manager's
     * window.
     */
    public void refreshData() 
    {
        try
        {
            // If this call throws, purgeStatisticsProps keeps its previous value (null on the
            // first refresh), and setValues below still runs.
            purgeStatisticsProps = cc.getPurgeStatisticsMap(useProdDb);
            
            // convert long integers to displayable date time values
            String lastPurgeStart = 
                formatDateIfNecessary((String) purgeStatisticsProps.get("lastPurgeStart"));
            String lastPurgeEnd = 
                formatDateIfNecessary((String) purgeStatisticsProps.get("lastPurgeEnd"));
            String lastPurgeDur = 
                formatMsIntoHHMMSS((String) purgeStatisticsProps.get("lastPurgeDur"));
            String nextPurge =
                formatDateIfNecessary((String) purgeStatisticsProps.get("nextPurge"));
            // The formatted strings replace the raw ones in the fetched map. Each refresh fetches
            // a new map, so values are never formatted twice.
            purgeStatisticsProps.put("lastPurgeStart", lastPurgeStart);
            purgeStatisticsProps.put("lastPurgeEnd", lastPurgeEnd);
            purgeStatisticsProps.put("lastPurgeDur", lastPurgeDur);
            purgeStatisticsProps.put("nextPurge", nextPurge);
            
            // Mask purgeStatus value as a label (1 = running, otherwise not running)
            String purgeStatus = (String) purgeStatisticsProps.get("purgeStatus");
            // Only the exact string "1" means running. A null or any other value shows as not
            // running.
            if (purgeStatus != null && purgeStatus.equals("1")) {
                purgeStatisticsProps.put("purgeStatus", rf.getString("purgeStatus.running"));
            } else {
                purgeStatisticsProps.put("purgeStatus", rf.getString("purgeStatus.notRunning"));
            }
        } 
        catch (CCException ex)
        {
        	logger.error(ex);
        }

        // Unlike the connection panel, this calls setValues without checking for a null panel.
        setValues(null);
    }

    private String formatDateIfNecessary(String longDateValue)
    {
        String str = "";
        if (longDateValue!=null)
        {
            // A non-numeric value throws NumberFormatException, which is not caught here or in
            // refreshData.
            Date date = new Date(Long.parseLong(longDateValue));
            try 
            {
                // If parsing fails, str stays "" and the field shows blank.
                str = DateTimePreference.getInstance().utc2PrefGUIFormat(date);
            }
            catch (ParseException e)
            {
            	// non-fatal, so just log message
            	logger.error("date parsing exception", e);
            }
        }
        return str;
    }

    /**
     * Converts a duration in milliseconds into a label string in the
     * format HH:mm:ss.
     *
     * @param msValue the duration (in milliseconds) to convert, or null.
     *
     * @return     the duration as HH:mm:ss, or an empty string if no value
     *   was given.
     */
    private String formatMsIntoHHMMSS(String msValue)
    {
        String str = "";
        if (msValue!=null)
        {
            // Worked example: 3723456 ms gives 3723 s, shown as "01:02:03". Leftover milliseconds
            // are dropped. The cast applies to s before division, so values of more than
            // Integer.MAX_VALUE seconds overflow. Durations of 100 hours or more show three hour
            // digits.
            long ms = Long.parseLong(msValue);
            long s = ms/1000;
            int hrs = (int)s/3600;
            int mins = ((int)s % 3600) / 60;
            // This equals s % 60. The % 3600 step changes nothing here.
            int secs = ((int)s % 3600) % 60;
            String hrsStr = String.valueOf(hrs);
            String minsStr = String.valueOf(mins);
            String secsStr = String.valueOf(secs);
            
            // add leading zeroes to smaller values less than 10
            if (hrsStr.length()<2)
                hrsStr="0"+hrsStr;
            if (minsStr.length()<2)
                minsStr="0"+minsStr;
            if (secsStr.length()<2)
                secsStr="0"+secsStr;
            
            str = hrsStr+":"+minsStr+":"+secsStr;
        }
        return str;
    }

    /**
     * Not implemented, since this panel is always 'read-only'.
     */
    public void setReadOnly() 
    {
    }

    /**
     * Sets the components that make up the 'Purge Information' sub-panel
     * from the purge statistics already read.
     * 
     * @param values not used, since data has already been read for this object.
     */
    public void setValues(Map values) 
    {
        setComponentValue("purgeStatus", purgeStatisticsProps);
        setComponentValue("lastPurgeStart", purgeStatisticsProps);
        setComponentValue("lastPurgeEnd", purgeStatisticsProps);
        setComponentValue("lastPurgeDur", purgeStatisticsProps);
        setComponentValue("nextPurge", purgeStatisticsProps);
    }

    /**
     * Not implemented, since this panel is always 'read-only'.
     * 
     * @param values not used, since no values can be changed in this dialog
     *               panel.
     */
    public void getValues(Map values) 
    {
    }
}
