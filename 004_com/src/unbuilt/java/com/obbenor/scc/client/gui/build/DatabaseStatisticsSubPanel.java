package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sub-panel launched from <code>DatabaseInformationPropertiesManager</code>, used
 * for displaying DB usage statistics.
 *
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class DatabaseStatisticsSubPanel extends SubPanel
{
	private static final Logger logger = Logger.Factory.getLogger(DatabaseStatisticsSubPanel.class);
	
    private Map dbStats = new HashMap();
    private boolean useProdDb; // PROD or STAGE database
    // The flag stays false unless a successful refresh reports the stage DB down. A failed refresh
    // leaves the previous value.
    private boolean stageDbIsDown = false;

    /**
     * Sub-panel used to display DB usage statistics.
     * 
     * @param manager - reference to the parent panel manager, for the subpanel.
     */
    public DatabaseStatisticsSubPanel(PanelManager manager, boolean useProdDb)
    {
        super(manager, "statistics");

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
            // If this call throws, dbStats keeps its previous map (empty at first), and setValues
            // still runs.
            dbStats = cc.getDatabaseStatistics(useProdDb);
            
            String stageDbUp = (String) dbStats.get("stageDbUp");
            // Only the exact string "false" counts as down. A null or any other value counts as
            // up.
            stageDbIsDown = (stageDbUp != null && stageDbUp.equals("false"));
            
            String oldestEvent = (String) dbStats.get("eventOldestRecord");
            String oldestCdStats = (String) dbStats.get("cdStatsOldestRecord");
            String oldestCeStats = (String) dbStats.get("ceStatsOldestRecord");
            if (oldestEvent==null) oldestEvent="";
            
            // get earliest date by comparing the date strings
            String oldestRecord = oldestEvent;
            // The earliest value is chosen by string order. This is correct only when the date
            // strings sort the same way as time, such as fixed-width digit fields. An empty
            // candidate means none has been found yet, so any non-null value replaces it.
            if (oldestCdStats!=null && (oldestRecord.length()==0 || oldestCdStats.compareTo(oldestRecord)<0))
            	oldestRecord = oldestCdStats;
            if (oldestCeStats!=null && (oldestRecord.length()==0 || oldestCeStats.compareTo(oldestRecord)<0))
            	oldestRecord = oldestCeStats;
            if (oldestRecord.length()>0)
            {
                try {oldestRecord = DateTimePreference.getInstance().utc2PrefGUIFormat(oldestRecord);}
                catch (ParseException ignore) {oldestRecord="                              ";} // time not known, pad with 30 spaces
            }
            else
            {
                oldestRecord="                              "; // time not known, pad with 30 spaces
            }
            
            // "oldestRecord" is derived here and does not come from the service.
            dbStats.put("oldestRecord", oldestRecord);
        } 
        catch (CCException e)
        {
            logger.error(e);
        }

        setValues(null);
    }

    /**
     * Not implemented, since this panel is always 'read-only'.
     */
    public void setReadOnly() 
    {
    }

    /**
     * Sets the components that make up the 'Database Statistics' sub-panel
     * from the statistics already read.
     * 
     * @param values not used, since data has already been read for this object.
     */
    public void setValues(Map values) 
    {
        setComponentValue("avgIns", dbStats);
        setComponentValue("avgUpd", dbStats);
        setComponentValue("avgDel", dbStats);

        setComponentValue("eventRows", dbStats);
        setComponentValue("cdStatsRows", dbStats);
        setComponentValue("ceStatsRows", dbStats);
        setComponentValue("oldestRecord", dbStats);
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
    
    // The manager reads this when choosing the title, so it reflects only the latest refresh.
    public boolean isStageDbIsDown()
    {
    	return stageDbIsDown;
    }
}
