/*
 * Builds one fixed array of every sub-panel and then, as the user picks a service type, OS type,
 * node type or JMS provider, rebuilds the visible page sequence by clearing it and adding entries
 * from that array by index. The constructor normalises the incoming values and either starts with
 * the general page alone or moves straight to the first page when the node type is already known.
 * updateSubPanelArray is the navigation hook: moving forward from the general or OS-type page
 * dispatches on serviceType to one of the set*SubPanels methods, and moving forward from a
 * connection page rebuilds only when an item has changed. Each set*SubPanels method first writes
 * type defaults into the shared values map, then adds pages in a fixed order ending with contact,
 * confirm and finish. doSave hands the values and the wizard to a background progress-bar task.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class AddServerWizard extends WizardPanelManager
{
  // Indexes into allSubPanels, in the order the sub-panels are created.
  public static int GENERAL = 0;
  /**
   * The order of addSubPanel calls in createSubPanels must match these numbers, since getSubPanels
   * is read positionally; for example the eleventh call creates CDServerOSTypeSubPanel, which
   * lands at index 10, NEW_OSTYPE.
   */
  public static int CONNECTION = 1;
  public static int SETTINGS = 2;
  public static int GROUPS = 3;
  public static int META_DATA = 4;
  public static int CONTACT = 5;
  public static int CONFIRM = 6;
  public static int FINISH = 7;
  public static int SNMP_CONNECT = 8;
  public static int CE_CONNECT = 9;
  public static int NEW_OSTYPE = 10;
  public static int CDOS400_CONNECTION = 11;
  public static int CEOS390_SETTINGS = 12;
  public static int GIS_CONNECTION = 13;
  public static int FTPSNMP_CONNECTION = 14;
  public static int FTPXFERLOG_CONNECTION = 15;
  public static int GIS_CLUSTER_CONNECTION = 16;
  public static int QUEUE_LIMITS = 17;
  public static int CONNECT_EXPRESS_CONNECTION = 18;
  public static int CX_IBM_MQ_CONNECTION = 19;
  public static int CX_SI_BUS_CONNECTION = 20;
  public static int CX_ACTIVE_MQ_CONNECTION = 21;
  public static int CX_SETTINGS = 22;
  public static int CXMQ_SETTINGS = 23;
  public static int QF_IBM_MQ_CONNECTION = 24;
  public static int QFMQ_SETTINGS = 25;
  public static int MQMFT_CONNECTION = 26;
  public static int MQMFT_SETTINGS = 27;
  public static int MQMFT_MULTIPLE_CONNECTION = 28;
  public static int SSP_CONNECTION = 29;
  public static int SSP_SETTINGS = 30;
  public static int SSP_MULTIPLE_CONNECTION = 31;
  
  private static ResourcesFactory rf = ResourcesFactory.getInstance();
  /**
   * Compared against getType(): when equal, setDefaults returns early and the per-type
   * pollingRate, heartbeat and agentPort defaults are not written, so copied values stay as they
   * are.
   */
  public static int DUPLICATE_MODE = 1;


  /**
   * Set only when the "disoveredOrExploredNode" value is exactly "true"; it lets the CD layout add
   * connection pages without an OS type and lets serviceType pick CD pages when nodeType is "CD".
   */
  private boolean isDiscoveredOrExploredNode = false;
  
  // Array needed for 'updateSubPanelArray().'
  SubPanel allSubPanels[];


  /**
   * Passes mode -1, which is not DUPLICATE_MODE, so every default-writing branch below applies.
   */
  public AddServerWizard(CCDialog dialog, Map properties)
  {
    this(dialog, properties, -1);
  }

  public AddServerWizard(CCDialog dialog, Map properties, int mode)
  {
    super("addserver", dialog, properties, mode);

    // Convert the data that was passed in into a Map that can be consumed by the wizard.
    ControlCenterProxy.getInstance().translateValues("service", values);
    // The type is taken from "_type" and falls back to "nodeType" when that is null or blank.
    String nodeType = (String)values.get("_type");
    if(nodeType == null || nodeType.trim().equals(""))
    {
    	nodeType = (String)values.get("nodeType");
    }

    //
    // Check whether this is a discovered or explored node.
    //
    String discoveredOrExplored = (String) values.get("disoveredOrExploredNode");
    if (discoveredOrExplored != null && discoveredOrExplored.equals("true"))
    {
    	isDiscoveredOrExploredNode = true;
    }

    // If we're just plain Adding a Server, show the GeneralSubPanel first.
    if (!isDiscoveredOrExploredNode && (nodeType == null || nodeType.trim().equals("")))
    {
      removeAllSubPanels();
      // Only the general page is shown; updateSubPanelArray adds the rest once the user has chosen
      // a service type.
      addSubPanel( allSubPanels[GENERAL] );
      initView();
    }
    else if (nodeType != null) // If the node type is already known, skip the first screen.
    {
      try
      {
        changeSubPanel(0);
        initView(); 
      }
      catch (CCException e)
      {
        // The exception is printed and construction fails.
        e.printStackTrace();
        // Wrapping in an unchecked exception lets the constructor fail without declaring
        // CCException.
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Creates 32 pages, one per index constant; several classes are reused under different names,
   * such as ServerSettingsSubPanel seven times and GISConnectionSubPanel for both single and
   * cluster connections.
   */
  protected void createSubPanels()
  {
    SubPanel sp = null;
    addSubPanel( new ServerGeneralSubPanel(this) );
    addSubPanel( new ServerConnectionSubPanel(this) );
    addSubPanel( new ServerSettingsSubPanel(this) );
    addSubPanel( new ServerGroupsSubPanel(this) );
    addSubPanel( new ServerMetaDataSubPanel(this) );
    addSubPanel( new ServerContactSubPanel(this) );
    addSubPanel( new ConfirmSubPanel(this) );
    sp = new FinishSubPanel(this);
    addSubPanel(sp);
    addSubPanel( new SnmpConnectionSubPanel(this) );
    addSubPanel( new CEConnectionSubPanel(this) );
    addSubPanel( new CDServerOSTypeSubPanel(this) );
    addSubPanel( new CDOS400ConnectionSubPanel(this) );
    addSubPanel( new ServerSettingsSubPanel(this, "ceOS390Settings") );
    addSubPanel( new GISConnectionSubPanel(this, "gisConnection") );
    addSubPanel( new FTPSNMPConnectionSubPanel(this) );
    addSubPanel( new FTPXferlogConnectionSubPanel(this) );
    addSubPanel( new GISConnectionSubPanel(this, "gisClusterConnection") );
    addSubPanel( new ServerQueueSubPanel(this) );
    addSubPanel( new ConnectExpressConnectionSubPanel(this) );
    addSubPanel( new ConnectExpressMQConnectionSubPanel(this, "cxIBMMQConnection") );
    addSubPanel( new ConnectExpressMQConnectionSubPanel(this, "cxSIBusConnection") );
    addSubPanel( new ConnectExpressMQConnectionSubPanel(this, "cxActiveMQConnection") );
    addSubPanel( new ServerSettingsSubPanel(this, "cxSettings") );
    addSubPanel( new ServerSettingsSubPanel(this, "cxmqSettings") );
    addSubPanel( new QuickFileMQConnectionSubPanel(this, "qfIBMMQConnection") );
    addSubPanel( new ServerSettingsSubPanel(this, "qfmqSettings") );
    addSubPanel( new MQMFTConnectionSubPanel(this, "mqmftConnection" ));
    addSubPanel( new ServerSettingsSubPanel(this, "mqmftSettings" ));
    addSubPanel( new MQMFTConnectionSubPanel(this, "mqmftClusterConnection" ));
    addSubPanel( new SSPConnectionSubPanel(this, "sspConnection" ));
    addSubPanel( new ServerSettingsSubPanel(this, "sspSettings" ));
    addSubPanel( new SSPConnectionSubPanel(this, "sspClusterConnection" ));
    // The rebuild methods call removeAllSubPanels and then take pages from this array by index, so
    // it must hold all 32 pages in creation order.
    allSubPanels = getSubPanels();
  }

  /** 
   * Switches the set of sub-panels around based on the selected Server Type
   * and on changes made in the connection sub-panels.
   */
  public boolean updateSubPanelArray(int currentIndex, int newIndex)
  {
    // Moving back never rebuilds the page list and returns false, leaving the current sequence in
    // place.
    if ( newIndex < currentIndex ) // When clicking "Back" button, 'newIndex' will always be less than 'currentIndex'.
    {
      SubPanel sp = getCurrentSubPanel();
      if (sp.getName().equalsIgnoreCase("addServer.cdos400Connection"))
      {
        // Clear the OS/400 connection values so a changed OS type does not
        // reuse a previously entered name and port.
        values.remove("dbOS400Name");
        values.remove("dbOS400Port");
      }
      // False tells the caller the page sequence was not changed.
      return false;
    }
    
    boolean rc = false;
    SubPanel subpanel = getCurrentSubPanel();
    
    // Only the general and OS-type pages can change the service type, so only leaving them forward
    // triggers the full dispatch.
    if (subpanel == allSubPanels[GENERAL] || subpanel == allSubPanels[NEW_OSTYPE])
    {
      String serviceType = getValue("serviceType");
      String nodeType = getValue("nodeType");
      
      if (serviceType != null)
      {
        // A discovered CD node gets the CD pages with any non-null serviceType, for example
        // serviceType "2" with nodeType "CD" still calls setCDSubPanels rather than
        // setCESubPanels.
        if (serviceType.equals("1") || (isDiscoveredOrExploredNode && nodeType != null && nodeType.equals("CD")))
        {
          setCDSubPanels();
        }
        else if (serviceType.equals("2"))
        {
          setCESubPanels();
        }
        else if (serviceType.equals("3"))
        {
          setGISSubPanels();
        }
        else if (serviceType.equals("4"))
        {
          setFTPSubPanels();
        }
        else if (serviceType.equals("5"))
        {
          setConnectExpressSubPanels();
        }
        else if (serviceType.equals("6"))
        {
          setQuickFileSubPanels();
        }
        else if (serviceType.equals("7"))
        {
          setMQMFTSubPanels();
        }
        else if (serviceType.equals("8"))
        {
          setSSPSubPanels();
        }
      }
      else
      {
        // With no service type yet chosen, the list is reduced to the general and OS-type pages.
        removeAllSubPanels();
        addSubPanel( allSubPanels[GENERAL] );
        addSubPanel( allSubPanels[NEW_OSTYPE]);
      }
      // True is returned even when serviceType matches none of "1" to "8", in which case the page
      // list is left as it was.
      rc = true;
    }
    
    // Only update the sub-panels from a connection sub-panel if something has changed.
    if ( ( subpanel == allSubPanels[MQMFT_CONNECTION] || 
     		  subpanel == allSubPanels[MQMFT_MULTIPLE_CONNECTION] ) && isItemChanged())
    {
      setMQMFTSubPanels();
      rc = true;
    }
    
    if ((subpanel == allSubPanels[SSP_CONNECTION] || 
    		 subpanel == allSubPanels[SSP_MULTIPLE_CONNECTION]) && isItemChanged())
    {
      setSSPSubPanels();
      rc = true;
    }
    
    if ((subpanel == allSubPanels[GIS_CONNECTION] || subpanel == allSubPanels[GIS_CLUSTER_CONNECTION]) && isItemChanged())
    {
      setGISSubPanels();
      rc = true;
    }
    
    if ((subpanel == allSubPanels[CX_IBM_MQ_CONNECTION] ||
        subpanel == allSubPanels[CX_SI_BUS_CONNECTION] || subpanel == allSubPanels[CX_ACTIVE_MQ_CONNECTION]) && isItemChanged())
    {
      setConnectExpressSubPanels();
      rc = true;
    }
    
    // True means at least one branch above ran and the sequence may differ from before.
    return rc;
  }

  /**
   * Initializes the panels needed for CD type Servers
   */
  protected void setCDSubPanels()
  {
    // Defaults are written before the OS type is read, so they are present whichever pages follow.
    removeAllSubPanels();
    setDefaults("1");

    String osType = getValue("cdosType");
    
    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );

    // The OS type is compared against localised resource labels, case-insensitively, rather than
    // fixed codes.
    if (osType != null && osType.equalsIgnoreCase(rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel")))
    {
      addSubPanel( allSubPanels[CDOS400_CONNECTION] );
      addSubPanel( allSubPanels[SETTINGS] );
    }
    else if (osType != null && osType.equalsIgnoreCase(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))
    {
      addSubPanel( allSubPanels[SNMP_CONNECT] );  // SNMP
      addSubPanel( allSubPanels[CEOS390_SETTINGS] );
      
      // The 330 second heartbeat is written regardless of DUPLICATE_MODE, unlike the pollingRate
      // default below.
      getValues().put("heartbeatExpiredSec", "330");
    }
    else if (osType != null || isDiscoveredOrExploredNode)
    {
      addSubPanel( allSubPanels[CONNECTION] );
      addSubPanel( allSubPanels[SETTINGS] );
    }

    String cattype = getValue("cattype");

    // The queue-limits page is added only when cattype matches the "cd" or "gis" resource string;
    // it follows the connection pages and precedes metadata.
    if ((cattype != null)
      && ((cattype.equalsIgnoreCase(rf.getString("cd"))
        || (cattype.equalsIgnoreCase(rf.getString("gis"))))))
    {
      addSubPanel(allSubPanels[QUEUE_LIMITS]);
    }

    // Without an OS type on a node that was not discovered, the sequence stops after the OS-type
    // page (and optional queue limits) until one is chosen.
    if (osType != null || isDiscoveredOrExploredNode)
    {
      // In the CD layout metadata comes before groups, the reverse of the other server types.
      addSubPanel( allSubPanels[META_DATA] );
      addSubPanel( allSubPanels[GROUPS] );

      addSubPanel( allSubPanels[CONTACT] );
      addSubPanel( allSubPanels[CONFIRM] );
      addSubPanel( allSubPanels[FINISH] );
      
      String pollingRate = this.getValue("pollingRate");
      if (getType() != DUPLICATE_MODE)
        getValues().put("pollingRate", "60");      
    }
    
    // apiPort defaults to 1363 only when blank, and this check runs whether or not an OS type was
    // chosen.
    String apiPort = this.getValue("apiPort");
    if (apiPort == null || apiPort.equals(""))
      getValues().put("apiPort", "1363");
  }

  /**
   * Set up all the panels for this Node, based on the osType
   * set in the OS type panel.
   */
  protected void setCESubPanels()
  {
    removeAllSubPanels();
    setDefaults("2");

    // CE reads "osType", not the "cdosType" key used by the CD layout.
    String osType = getValue("osType");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    // A null OS type leaves only the general and OS-type pages.
    if (osType != null)
    {
      // "UNIX" in any letter case selects the CE connection page with a one-second polling rate;
      // every other value selects the SNMP page with a 900 second heartbeat.
      if (osType.equalsIgnoreCase("UNIX"))
      {
        addSubPanel( allSubPanels[CE_CONNECT] );
        addSubPanel( allSubPanels[SETTINGS] );
        addSubPanel( allSubPanels[GROUPS] );
        addSubPanel( allSubPanels[META_DATA] );
        addSubPanel( allSubPanels[CONTACT] );
        addSubPanel( allSubPanels[CONFIRM] );
        addSubPanel( allSubPanels[FINISH] );
        if (getType() != DUPLICATE_MODE)
          getValues().put("pollingRate", "1");
      }
      else
      {
        addSubPanel( allSubPanels[SNMP_CONNECT] );  // SNMP
        addSubPanel( allSubPanels[SETTINGS] );
        addSubPanel( allSubPanels[GROUPS] );
        addSubPanel( allSubPanels[META_DATA] );
        addSubPanel( allSubPanels[CONTACT] );
        addSubPanel( allSubPanels[CONFIRM] );
        addSubPanel( allSubPanels[FINISH] );
        if (getType() != DUPLICATE_MODE)
          getValues().put("heartbeatExpiredSec", "900");
      }
    }
  }

  /**
   * GIS uses connectionTimeout 600 from setDefaults("3"), against 30 for the other types.
   */
  protected void setGISSubPanels()
  {
    removeAllSubPanels();
    setDefaults("3");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    // Make sure to page through SubPanels using correct array.
    String gisNodeType = this.getValue("gisNodeType");
    // Only the exact value "notsingle" selects the cluster connection page; null or anything else
    // gives the single connection page.
    if (gisNodeType != null && gisNodeType.equals("notsingle"))
    {
      addSubPanel(allSubPanels[GIS_CLUSTER_CONNECTION]);
    }
    else
    {
      addSubPanel(allSubPanels[GIS_CONNECTION]);
    }
    
    addSubPanel( allSubPanels[SETTINGS] );

    String cattype = getValue("cattype");
    if ( (cattype != null)
      && ((cattype.equalsIgnoreCase(rf.getString("cd")))
        || (cattype.equalsIgnoreCase(rf.getString("gis")))))
    {
      addSubPanel(allSubPanels[QUEUE_LIMITS]);
    }
    
    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );
    // A pollingRate of 60 is written unless the wizard is in DUPLICATE_MODE, replacing any earlier
    // value.
    if (getType() != DUPLICATE_MODE)
      getValues().put("pollingRate", "60");
  }

  protected void setFTPSubPanels()
  {
    removeAllSubPanels();
    setDefaults("4");

    String type = this.getValue("cattype");
    
    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    // Only cattype "ftpsnmp" gives the SNMP connection page; null or any other value gives the
    // transfer-log page.
    if ("ftpsnmp".equals(type))
      addSubPanel( allSubPanels[FTPSNMP_CONNECTION] );
    else
      addSubPanel( allSubPanels[FTPXFERLOG_CONNECTION] );
    addSubPanel( allSubPanels[SETTINGS] );
    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );
    // apiPort defaults to 21 only when blank, so a port entered earlier is kept.
    String apiPort = getValue("apiPort");
    if (apiPort == null || apiPort.equals(""))
      getValues().put("apiPort", "21");
    if (getType() != DUPLICATE_MODE)
    {
      getValues().put("pollingRate", "30");
      // agentPort 8084 is written only for the SNMP variant and only outside DUPLICATE_MODE.
      if("ftpsnmp".equals(type))
        getValues().put("agentPort", "8084");
    }
  }

  /**
   * Initializes the panels needed for ConnectExpress Servers
   */
  protected void setConnectExpressSubPanels()
  {
    removeAllSubPanels();
    // Server type "4" gives connectionTimeout 30 plus the three common flags.
    setDefaults("4");
    
    // Clear values that still hold the QuickFile defaults.
    Map values = this.getValues();
    // Each of the four values is blanked only when it still equals the QuickFile default string,
    // so values typed by the user are kept when switching to this type.
    Object v = values.get("topic");
    if (v != null && v.equals("QUICKFILE.EVENT"))
      values.put("topic", "");
    v = values.get("channel");
    if (v != null && v.equals("SYSTEM.ADMIN.SVRCONN"))
      values.put("channel", "");
    v = values.get("client");
    if (v != null && v.equals("QuickFileSCC"))
      values.put("client", "");
    v = values.get("queueManager");
    if (v != null && v.equals("QM.QUICKFILE"))
      values.put("queueManager", "");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    
    // Choose the connection and settings sub-panels from the type, or else from the JMS provider.
    String type = this.getValue("cattype");
    if (type != null)
    {
      // With cattype "cx" the native connection and settings pages are used; any other non-null
      // cattype picks an MQ connection page by provider.
      if (type.equals("cx"))
      {
        addSubPanel( allSubPanels[CONNECT_EXPRESS_CONNECTION] );
        addSubPanel( allSubPanels[CX_SETTINGS] );
      }
      else
      {
        String jmsProvider = this.getValue("provider");
        // A null provider counts as IBM_MQ, and any provider other than IBM_MQ or SI_BUS falls to
        // the ActiveMQ page.
        if (jmsProvider == null || jmsProvider.equals("IBM_MQ"))
        {
          addSubPanel( allSubPanels[CX_IBM_MQ_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );          
        }
        else if (jmsProvider.equals("SI_BUS"))
        {
          addSubPanel( allSubPanels[CX_SI_BUS_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );
        }
        else
        {
          addSubPanel( allSubPanels[CX_ACTIVE_MQ_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );
        }
      }
    }
    else
    {
      String serviceType = this.getValue("serviceType");
      String jmsProvider = this.getValue("provider");
      // Without a cattype, serviceType "5" with no provider chosen gives the native pages; once a
      // provider is set, that provider picks the page.
      if (serviceType.equals("5") && jmsProvider == null)
      {
        addSubPanel( allSubPanels[CONNECT_EXPRESS_CONNECTION] );
        addSubPanel( allSubPanels[CX_SETTINGS] );       
      }
      else
      {
        if (jmsProvider == null || jmsProvider.equals("IBM_MQ"))
        {
          addSubPanel( allSubPanels[CX_IBM_MQ_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );          
        }
        else if (jmsProvider.equals("SI_BUS"))
        {
          addSubPanel( allSubPanels[CX_SI_BUS_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );
        }
        else
        {
          addSubPanel( allSubPanels[CX_ACTIVE_MQ_CONNECTION] );
          addSubPanel( allSubPanels[CXMQ_SETTINGS] );
        }
      }
    }

    // Every provider branch shares CXMQ_SETTINGS and the same closing pages.
    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );
  }
  
  /**
   * Initializes the panels needed for MQMFT Servers
   */
  protected void setMQMFTSubPanels()
  {
    removeAllSubPanels();
    setDefaults("4");
    
    // Clear values that still hold the QuickFile defaults.
    Map values = this.getValues();
    // Same clearing of QuickFile defaults as for ConnectExpress, so a type switch does not carry
    // them into the MQMFT connection page.
    Object v = values.get("topic");
    if (v != null && v.equals("QUICKFILE.EVENT"))
      values.put("topic", "");
    v = values.get("channel");
    if (v != null && v.equals("SYSTEM.ADMIN.SVRCONN"))
      values.put("channel", "");
    v = values.get("client");
    if (v != null && v.equals("QuickFileSCC"))
      values.put("client", "");
    v = values.get("queueManager");
    if (v != null && v.equals("QM.QUICKFILE"))
      values.put("queueManager", "");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    
    
    String mqNodeType = this.getValue("mqNodeType");
    // "notsingle" selects the multiple-connection page; updateSubPanelArray calls this method
    // again when that page or the single one reports a change.
    if (mqNodeType != null && mqNodeType.equals("notsingle"))
    {
      addSubPanel( allSubPanels[MQMFT_MULTIPLE_CONNECTION] );
    }
    else 
    {
      addSubPanel( allSubPanels[MQMFT_CONNECTION] );
    }  
          
    // MQMFT_SETTINGS is added for both single and multiple connections.
    addSubPanel( allSubPanels[MQMFT_SETTINGS] );
    

    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );    
    
  }
  
  /**
   * Initializes the panels needed for SSP Servers
   */
  protected void setSSPSubPanels()
  {
    removeAllSubPanels();
    setDefaults("4");
    
    // Clear values that still hold the QuickFile defaults.
    Map values = this.getValues();
    // Same clearing of QuickFile defaults as for ConnectExpress and MQMFT.
    Object v = values.get("topic");
    if (v != null && v.equals("QUICKFILE.EVENT"))
      values.put("topic", "");
    v = values.get("channel");
    if (v != null && v.equals("SYSTEM.ADMIN.SVRCONN"))
      values.put("channel", "");
    v = values.get("client");
    if (v != null && v.equals("QuickFileSCC"))
      values.put("client", "");
    v = values.get("queueManager");
    if (v != null && v.equals("QM.QUICKFILE"))
      values.put("queueManager", "");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
    
    
    // SSP reads the same "mqNodeType" key as MQMFT to choose between single and multiple
    // connection pages.
    String mqNodeType = this.getValue("mqNodeType");
    if (mqNodeType != null && mqNodeType.equals("notsingle"))
    {
      addSubPanel( allSubPanels[SSP_MULTIPLE_CONNECTION] );
    }
    else
    {
      addSubPanel( allSubPanels[SSP_CONNECTION] );
    }
    
    addSubPanel( allSubPanels[SSP_SETTINGS] );
    

    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );    
  }
  
  /**
   * Initializes the panels needed for Quick File Servers
   */
  protected void setQuickFileSubPanels()
  {
    removeAllSubPanels();
    setDefaults("4");

    addSubPanel( allSubPanels[GENERAL] );
    addSubPanel( allSubPanels[NEW_OSTYPE] );
   
    // Choose the connection and settings sub-panels from the JMS provider.
    String type = this.getValue("cattype");
    // With a cattype, only IBM_MQ (or no provider) uses the QuickFile pages; SI_BUS and other
    // providers reuse the ConnectExpress MQ pages with CXMQ_SETTINGS.
    if (type != null)
    {
      String jmsProvider = this.getValue("provider");
      if (jmsProvider == null || jmsProvider.equals("IBM_MQ"))
      {
        addSubPanel( allSubPanels[QF_IBM_MQ_CONNECTION] );
        addSubPanel( allSubPanels[QFMQ_SETTINGS] );
      }
      else if (jmsProvider.equals("SI_BUS"))
      {
        addSubPanel( allSubPanels[CX_SI_BUS_CONNECTION] );
        addSubPanel( allSubPanels[CXMQ_SETTINGS] );
      }
      else
      {
        addSubPanel( allSubPanels[CX_ACTIVE_MQ_CONNECTION] );
        addSubPanel( allSubPanels[CXMQ_SETTINGS] );
      }
    }
    else
    {
      String serviceType = this.getValue("serviceType");
      String jmsProvider = this.getValue("provider");
      // Without a cattype, every provider uses the ConnectExpress MQ pages, including IBM_MQ.
      if (jmsProvider == null || jmsProvider.equals("IBM_MQ"))
      {
        addSubPanel( allSubPanels[CX_IBM_MQ_CONNECTION] );
        addSubPanel( allSubPanels[CXMQ_SETTINGS] );
      }
      else if (jmsProvider.equals("SI_BUS"))
      {
        addSubPanel( allSubPanels[CX_SI_BUS_CONNECTION] );
        addSubPanel( allSubPanels[CXMQ_SETTINGS] );
      }
      else
      {
        addSubPanel( allSubPanels[CX_ACTIVE_MQ_CONNECTION] );
        addSubPanel( allSubPanels[CXMQ_SETTINGS] );
      }
    }

    addSubPanel( allSubPanels[GROUPS] );
    addSubPanel( allSubPanels[META_DATA] );
    addSubPanel( allSubPanels[CONTACT] );
    addSubPanel( allSubPanels[CONFIRM] );
    addSubPanel( allSubPanels[FINISH] );
  }

  /**
   * Record Default Values
   */
  private void setDefaults(String serverType)
  {
    // In DUPLICATE_MODE, or with a null type, nothing is written, so values copied from the
    // duplicated server stay as they are.
    if (serverType == null || getType() == DUPLICATE_MODE)
      return;
    
    // Only "3" differs (600 seconds); "1", "2" and "4" all set 30, and an unmatched string sets no
    // timeout but still gets the three flags below.
    if (serverType.equals("1"))
    {
      getValues().put("connectionTimeout", "30");  
    }
    else if (serverType.equals("2"))
    {
      getValues().put("connectionTimeout", "30");
    }
    else if (serverType.equals("3"))
    {
      getValues().put("connectionTimeout", "600");
    }
    else if (serverType.equals("4"))
    {
      getValues().put("connectionTimeout", "30");
    }
        
    // These three flags are written for every non-null type outside DUPLICATE_MODE, replacing
    // earlier values.
    getValues().put("applyMetadataRules", "true");
    getValues().put("tracingEnabled", "false");
    getValues().put("graphicalSystemSettings", "true");
  }

  /**
   * onHelp
   */
  public void onHelp(ActionEvent e)
  {
    // Help follows the page now on screen, using that page's help ID; with no current page the
    // action does nothing.
    if (currentSubPanel != null)
    {
      String helpId = currentSubPanel.getHelpId();
      ControlCenterMainApp.getMainApp()
        .displayHelp(helpId, e, true, false);
    }
  }

  /**
   * Runs the add server task in the background; fails if no serviceId is present.
   */
  public void doSave(Map values) throws CCException
  {
    // ex is cleared before the save so an error kept from an earlier attempt does not remain.
    ex = null;
    // The id is read from the wizard's own values, while the map passed in is what the task
    // receives.
    String nodeId = this.getValue("serviceId");
    
    // A null, empty or all-space serviceId fails before any task is started.
    if (nodeId != null && !nodeId.trim().equals(""))
    {
      // The task gets the passed values under "values" and this wizard under "gui".
      HashMap parameters = new HashMap();
      parameters.put("values", values);
      parameters.put("gui", this);

      GUITaskManager manager = new GUITaskManager(100);
      // Task number 21 runs in the background behind a progress bar whose title comes from the
      // "pleaseWait.title" resource.
      manager.runProgressBarTask(null, 21, parameters, rf.getString("pleaseWait.title"));
    }
    else
    {
      // The message key "node.id.error" is thrown to the caller rather than shown here.
      throw new CCException("node.id.error");
    }
  }

}
