package com.obbenor.scc.agent.services.node.gis;

public class OpsCommandList {
  public static final String LISTADAPTERS = "LISTADAPTERS";
  public static final String LISTNODESTATUS = "LISTNODESTATUS";
  public static final String LISTPERIMETERCLIENTS = "LISTPERIMETERCLIENTS";
  public static final String GETALLQUEUEDEPTHS = "GETALLQUEUEDEPTHS";
  /**
   * The query separators are stored as the XML entity &amp;, not as bare ampersands.
   */
  public static final String CONSOLIDATED_STATUS = "consolidatedstatus?logInfo=false&amp;threadInfo=false&amp;hostInfo=true&amp;controllerInfo=false&amp;adapterInfo=false";
  public static final String ADAPTERSTATUS = "ADAPTERSTATUS";

  /**
   * The name is appended as is, so "X" gives "ADAPTERSTATUS?name=X".
   */
  public static String getAdapterStatusCommand(String adapterName) {
    return ADAPTERSTATUS + "?name="+adapterName;
  }
}
