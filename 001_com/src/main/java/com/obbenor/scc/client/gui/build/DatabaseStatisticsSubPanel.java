/*
 * Shows read-only database statistics for either the production or the staging store, chosen at
 * construction. refreshData fetches a statistics map from the proxy and records whether the
 * staging database reported itself down. It also derives a single oldestRecord entry, then pushes
 * the map's values into the panel's components. setValues always reads the cached dbStats map and
 * ignores its argument. Editing is disabled: setReadOnly and getValues do nothing.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseStatisticsSubPanel extends SubPanel
{
  private static final Logger logger = Logger.Factory.getLogger(DatabaseStatisticsSubPanel.class);
  /**
   * Caches the last successful fetch. If a fetch fails, the previous contents stay and are
   * displayed again.
   */
  private Map dbStats = new HashMap();

  private boolean useProdDb = false;
  private boolean stageDbIsDown = false;

  public DatabaseStatisticsSubPanel(PanelManager manager, boolean useProdDb)
  {
    super(manager, "statistics");

    this.useProdDb = useProdDb;
  }

  public void init() {
    super.init();
  }

  public void refreshData()
  {
    try {
      // A CCException from this call skips the oldest-record work, is logged, and leaves dbStats
      // and stageDbIsDown unchanged.
      dbStats = cc.getDatabaseStatistics(useProdDb);
      String stageDbUp = (String)dbStats.get("stageDbUp");
      // Only the exact string "false" marks the staging database as down. A missing key or any
      // other value counts as up.
      stageDbIsDown = (stageDbUp != null) && (stageDbUp.equals("false"));
      String oldestEvent = (String)dbStats.get("eventOldestRecord");
      String oldestCdStats = (String)dbStats.get("cdStatsOldestRecord");
      String oldestCeStats = (String)dbStats.get("ceStatsOldestRecord");
      String oldestCxStats = (String)dbStats.get("cxStatsOldestRecord");
      String oldestQfStats = (String)dbStats.get("qfStatsOldestRecord");
      String oldestMqStats = (String)dbStats.get("mqStatsOldestRecord");
      String oldestAftStats = (String)dbStats.get("aftStatsOldestRecord");
      String oldestSfgStats = (String)dbStats.get("sfgStatsOldestRecord");
      String oldestBpStats = (String)dbStats.get("bpStatsOldestRecord");

      // Takes the smallest of the nine oldest-record strings by string comparison, skipping nulls.
      // An empty running value is replaced by the first non-null candidate. For example, event
      // null, cd "b" and ce "a" give "", then "b", then "a".
      if (oldestEvent == null) oldestEvent = "";
      String oldestRecord = oldestEvent;
      if ((oldestCdStats != null) && (oldestRecord.length() == 0 || oldestCdStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestCdStats;
      if ((oldestCeStats != null) && (oldestRecord.length() == 0 || oldestCeStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestCeStats;
      if ((oldestCxStats != null) && (oldestRecord.length() == 0 || oldestCxStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestCxStats;
      if ((oldestQfStats != null) && (oldestRecord.length() == 0 || oldestQfStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestQfStats;
      if ((oldestMqStats != null) && (oldestRecord.length() == 0 || oldestMqStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestMqStats;
      if ((oldestAftStats != null) && (oldestRecord.length() == 0 || oldestAftStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestAftStats;
      if ((oldestSfgStats != null) && (oldestRecord.length() == 0 || oldestSfgStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestSfgStats;
      if ((oldestBpStats != null) && (oldestRecord.length() == 0 || oldestBpStats.compareTo(oldestRecord) < 0))
        oldestRecord = oldestBpStats;

      // A found timestamp is converted from UTC to the user's preferred display format. An
      // unparsable value or no value at all shows as a run of spaces instead.
      if (oldestRecord.length() > 0) {
        try {
          oldestRecord = DateTimePreference.getInstance().utc2PrefGUIFormat(oldestRecord);
        } catch (ParseException ignore) {
          oldestRecord = "                              ";
        }
      } else {
        oldestRecord = "                              ";
      }
      dbStats.put("oldestRecord", oldestRecord);
    } catch (CCException e) {
      logger.error(e);
    }

    // The argument is ignored, so null is passed. Components are refreshed even after a failed
    // fetch.
    setValues(null);
  }

  public void setReadOnly()
  {
  }

  public void setValues(Map v)
  {
    setComponentValue("avgIns", dbStats);
    setComponentValue("avgUpd", dbStats);
    setComponentValue("avgDel", dbStats);
    setComponentValue("eventRows", dbStats);

    setComponentValue("cdStatsRows", dbStats);
    setComponentValue("ceStatsRows", dbStats);
    setComponentValue("cxStatsRows", dbStats);
    setComponentValue("qfStatsRows", dbStats);
    setComponentValue("mqStatsRows", dbStats);

    setComponentValue("oldestRecord", dbStats);

    setComponentValue("aftStatsRows", dbStats);
    setComponentValue("sfgStatsRows", dbStats);
    setComponentValue("bpStatsRows", dbStats);
  }

  public void getValues(Map v) {
  }

  public boolean isStageDbIsDown() {
    return stageDbIsDown;
  }
}
