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

  public static final String ADAPTERSTART = "ADAPTERSTART";
  public static final String ADAPTERSTOP = "ADAPTERSTOP";

  /**
   * Starts the adapter serviceName on the cluster node nodeName. As for the status, the name is
   * appended as is, and the separator is the XML entity.
   */
  public static String getAdapterStartCommand(String nodeName, String serviceName) {
    return ADAPTERSTART + "?name=" + serviceName + "&amp;node=" + nodeName;
  }

  /**
   * Stops the adapter serviceName on the cluster node nodeName.
   */
  public static String getAdapterStopCommand(String nodeName, String serviceName) {
    return ADAPTERSTOP + "?name=" + serviceName + "&amp;node=" + nodeName;
  }
}
