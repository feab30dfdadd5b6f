/*
 * Declares storage operations for SFG workflow statistics: logging one record with its
 * notification, logging paired lists, logging prebuilt XML records, reading stats by a string and
 * an int, and clearing the table. Batch forms return one update count per record.
 */
package com.obbenor.scc.agent.services.jdbc.dao.gisStatistic;

import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.gis.GISStatisticFg;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

public abstract interface SFGStatisticDAO
{
  public abstract List getStats(String paramString, int paramInt)
    throws NodeServiceException;

  public abstract int logStatisticToDB(GISStatisticFg paramGISStatisticFg, SCCNotification paramSCCNotification)
    throws NodeServiceException;

  public abstract int[] logStatisticToDB(List<GISStatisticFg> paramList, List<SCCNotification> paramList1)
    throws NodeServiceException;

  public abstract void clearTable()
    throws Exception;

  public abstract int[] logStatisticToDB(List<XMLStringPlus> paramList)
    throws NodeServiceException;
}
