/*
 * Drives the server properties dialog for one node, choosing which property pages to show from the
 * node's attribute map. createSubPanels reads _type and dispatches to one builder per node family.
 * Each builder adds pages in tab order and ends with a ConfirmSubPanel that summarises the pages
 * before it. The GIS, MQMFT, SSP, Connect Express, quick file, FTP and OSA builders clear the page
 * list first, so updateSubPanelArray can rerun them when moving forward from a changed connection
 * page. doSave hands the values, node and this manager to a progress-bar task.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class ServerPropertiesManager extends PropertiesPanelManager {
   /**
    * The node whose attributes seed the values map; it is passed to the save task and returned by
    * getNode.
    */
   CCNode node;

	public ServerPropertiesManager(CCDialog dialog, CCNode node) {
		super("serverproperties", dialog, node.getAttributes());
      this.node = node;
	}

   /**
    * Returns true only when the page list was rebuilt because the current connection page reported
    * a change.
    */
   public boolean updateSubPanelArray(int index, int newIndex) {
       // the subpanels are only rebuilt when moving forward
       if (newIndex < index) return false;
       boolean rc = false;
       SubPanel subpanel = getCurrentSubPanel();
      // The check is an exact class match, so subclasses of these connection panels do not trigger
      // a rebuild.
      if (subpanel != null && subpanel.getClass() == GISConnectionSubPanel.class && isItemChanged()) {
            setGISSubPanels();
            rc = true;
      }
      if (subpanel != null && subpanel.getClass() == MQMFTConnectionSubPanel.class && isItemChanged()) {
         setMQMFTSubPanels();
         rc = true;
      }
      if (subpanel != null && subpanel.getClass() == SSPConnectionSubPanel.class && isItemChanged()) {
        setSSPSubPanels();
        rc = true;
      }
      if (subpanel != null && subpanel.getClass() == ConnectExpressMQConnectionSubPanel.class && isItemChanged()) {
         // The Connect Express MQ page is also used for quick file nodes, so _type decides which
         // builder runs again.
         if ("ADHOC".equals(values.get("_type"))) {
            setQuickFileSubPanels();
         } else {
            setConnectExpressSubPanels();
         }
         rc = true;
      }     
      return rc;
   }
   
   public void changeSubPanel (int newIndex) throws CCException {
      super.changeSubPanel(newIndex);
      SubPanel newSubPanel = null;
      SubPanel[] panels = getSubPanels ();
      // An index outside the page array leaves the tab selection unchanged.
      if (newIndex >= 0 && newIndex < panels.length) {
         newSubPanel = panels[newIndex];
      }
      if (newSubPanel != null && newIndex >=0) {
         // With no tabs there is nothing to select.
         if (tabbedPane.getTabCount() > 0) {
            // select the tab matching the new subpanel
            tabbedPane.setSelectedIndex (newIndex);
         }
      }
   }

	protected void createSubPanels() {
      String nodeType = (String) values.get("_type");

      // A missing node type is treated as CD.
		if(nodeType != null && !nodeType.equals("CD")) {
			// GIS and SI nodes share the GIS page set.
			if(nodeType != null && (nodeType.equals("GIS") || nodeType.equals("SI"))) {
				setGISSubPanels();
			} else if(nodeType != null && nodeType.equals("FTP")) {
            setFTPSubPanels();
         } else if(nodeType != null && nodeType.equals("CX")) {
            setConnectExpressSubPanels();
         } else if(nodeType != null && nodeType.equals("ADHOC")) {
            setQuickFileSubPanels();
         } else if(nodeType != null && nodeType.equals("MQMFT")) {
            setMQMFTSubPanels();
         } else if(nodeType != null && nodeType.equals("SSP")) {
           setSSPSubPanels();
         } else  if (!CCNode.LEGACY_NODE_TYPES.contains(nodeType)) {
            setOsaSubPanels ();

         } else {
				setCESubPanels();
			}
		} else {
		  setCDSubPanels();
		}
	}

	protected void setCDSubPanels() {
		String osType = (String) values.get("osType");

		// If the osType == SELECT, we will assume this is a CE.
		if(osType != null && osType.equals("SELECT")) {
			setCESubPanels();
		} else {
			addSubPanel(new ServerGeneralSubPanel(this));

         String dbName = (String) values.get("dbOS400Name");
         // A non-empty OS/400 database name selects the OS/400 connection page instead of the
         // standard one.
         if(dbName != null && !dbName.equals("")) {
            addSubPanel(new CDOS400ConnectionSubPanel(this));
         } else {
            addSubPanel(new ServerConnectionSubPanel(this));
         }
         
         addSubPanel(new ServerSettingsSubPanel(this, "cdSettings"));

			addSubPanel(new ServerMetaDataSubPanel(this));

			addSubPanel(new ServerContactSubPanel(this));

		   addSubPanel(new ServerLicenseSubPanel(this));

         addSubPanel(new ServerStatusSubPanel(this));

         addSubPanel(new ServerQueueSubPanel(this));

		   addSubPanel(new ConfirmSubPanel(this));
		}
	}

	protected void setCESubPanels() {
      String heartBeatExpired = (String) values.get("heartbeatExpiredSec");
      String osType = (String) values.get("osType");

      // Without osType, a heartbeatExpiredSec value marks the node as OS390, otherwise it counts
      // as UNIX. Any value other than UNIX, ignoring case, gets the SNMP connection page and the
      // OS390 settings.
      if (osType == null)
         osType = (heartBeatExpired!=null)?"OS390":"UNIX";

		if(osType.equalsIgnoreCase("UNIX")) {
			addSubPanel(new ServerGeneralSubPanel(this));

			addSubPanel(new CEConnectionSubPanel(this));

			addSubPanel(new ServerSettingsSubPanel(this, "ceUnixSettings"));

			addSubPanel(new ServerMetaDataSubPanel(this));

			addSubPanel(new ServerContactSubPanel(this));

         addSubPanel(new ServerLicenseSubPanel(this));

         addSubPanel(new ServerStatusSubPanel(this));

			addSubPanel(new ConfirmSubPanel(this));
		} else {
			addSubPanel(new ServerGeneralSubPanel(this));

			addSubPanel(new SnmpConnectionSubPanel(this));

			addSubPanel(new ServerSettingsSubPanel(this, "ceOS390Settings"));

			addSubPanel(new ServerMetaDataSubPanel(this));

			addSubPanel(new ServerContactSubPanel(this));

         addSubPanel(new ServerLicenseSubPanel(this));

         addSubPanel(new ServerStatusSubPanel(this));

			addSubPanel(new ConfirmSubPanel(this));
		}
	}

   protected void setGISSubPanels() {
      removeAllSubPanels();

      addSubPanel(new ServerGeneralSubPanel(this));

      String nodeType = (String)getValues().get("gisNodeType");
      // "notsingle" selects the cluster connection layout; any other value, including null,
      // selects the single one.
      if(nodeType!=null && nodeType.equals("notsingle")) {
         addSubPanel(new GISConnectionSubPanel(this, "gisClusterConnection"));
      } else {
         addSubPanel(new GISConnectionSubPanel(this, "gisConnection"));
      }

      addSubPanel(new ServerSettingsSubPanel(this));

      addSubPanel(new ServerMetaDataSubPanel(this));

      addSubPanel(new ServerContactSubPanel(this));

      addSubPanel(new GISServerLicenseSubPanel(this));

      addSubPanel(new ServerStatusSubPanel(this));

      addSubPanel(new ServerQueueSubPanel(this));

      addSubPanel(new ServerPropertiesSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
   }

   protected void setConnectExpressSubPanels() {
      removeAllSubPanels();

      addSubPanel(new ServerGeneralSubPanel(this));

      // No provider gives the plain connection page and cxSettings. IBM_MQ and SI_BUS get their
      // own MQ layouts, and any other provider gets the ActiveMQ layout.
      String jmsProvider = getValue("provider");
      if(jmsProvider == null) {
         addSubPanel(new ConnectExpressConnectionSubPanel(this));
         addSubPanel(new ServerSettingsSubPanel(this, "cxSettings"));
      } else {
         if(jmsProvider.equals("IBM_MQ")) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxIBMMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
         }
         else if(jmsProvider.equals("SI_BUS")) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxSIBusConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
         }
         else {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "cxActiveMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "cxmqSettings"));
         }
      }
      
      addSubPanel(new ServerMetaDataSubPanel(this));

      addSubPanel(new ServerContactSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
   }

   protected void setMQMFTSubPanels() {
	      removeAllSubPanels();

	      addSubPanel(new ServerGeneralSubPanel(this));

	      String nodeType = (String)getValues().get("mqNodeType");
      if(nodeType!=null && nodeType.equals("notsingle")) {
         addSubPanel(new MQMFTConnectionSubPanel(this, "mqmftClusterConnection"));
      } else {
         addSubPanel(new MQMFTConnectionSubPanel(this, "mqmftConnection"));
      }
      
	      addSubPanel(new ServerSettingsSubPanel(this, "mqmftSettings"));
    
      addSubPanel(new ServerMetaDataSubPanel(this));

      addSubPanel(new ServerContactSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
   }

  protected void setSSPSubPanels() {
    removeAllSubPanels();

    addSubPanel(new ServerGeneralSubPanel(this));
    
    // SSP reads the mqNodeType key to choose between its cluster and single connection layouts.
    String nodeType = (String)getValues().get("mqNodeType");
    if(nodeType!=null && nodeType.equals("notsingle")) {
       addSubPanel(new SSPConnectionSubPanel(this, "sspClusterConnection"));
    } else {
       addSubPanel(new SSPConnectionSubPanel(this, "sspConnection"));
    }
    
    addSubPanel(new ServerSettingsSubPanel(this, "sspSettings"));

    addSubPanel(new ServerMetaDataSubPanel(this));

    addSubPanel(new ServerContactSubPanel(this));

    addSubPanel(new ConfirmSubPanel(this));
  }

   protected void setOsaSubPanels() {
      removeAllSubPanels();

      // OSA nodes show only the general page and the summary.
      addSubPanel(new ServerGeneralSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
   }

   protected void setQuickFileSubPanels() {
      removeAllSubPanels();

      addSubPanel(new ServerGeneralSubPanel(this));

      // Same provider rule as Connect Express, except that the IBM MQ case uses the quick file MQ
      // connection page.
      String jmsProvider = getValue("provider");
      if(jmsProvider == null) {
         addSubPanel(new ConnectExpressConnectionSubPanel(this));
         addSubPanel(new ServerSettingsSubPanel(this, "qfSettings"));
      } else {

         if(jmsProvider.equals("IBM_MQ")) {
            addSubPanel(new QuickFileMQConnectionSubPanel(this, "qfIBMMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
         }
         else if(jmsProvider.equals("SI_BUS")) {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "qfSIBusConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
         }
         else {
            addSubPanel(new ConnectExpressMQConnectionSubPanel(this, "qfActiveMQConnection"));
            addSubPanel(new ServerSettingsSubPanel(this, "qfmqSettings"));
         }
      }
      
      addSubPanel(new ServerMetaDataSubPanel(this));

      addSubPanel(new ServerContactSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
   }
   
	protected void setFTPSubPanels() {
      removeAllSubPanels();

      addSubPanel(new ServerGeneralSubPanel(this));

      String logfile = (String) values.get("logFilename");
      // A non-blank log file name selects the xferlog connection page; a blank or missing name
      // selects the SNMP one.
      if (logfile != null && logfile.trim().length() != 0)
         addSubPanel(new FTPXferlogConnectionSubPanel(this));
      else
         addSubPanel(new FTPSNMPConnectionSubPanel(this));

      addSubPanel(new ServerSettingsSubPanel(this));

      addSubPanel(new ServerMetaDataSubPanel(this));

      addSubPanel(new ServerContactSubPanel(this));

      addSubPanel(new ServerStatusSubPanel(this));

      addSubPanel(new ConfirmSubPanel(this));
	}

	public void doSave(Map values) throws CCException {
      // The task receives the values, the node and this manager together in one map under these
      // keys.
      HashMap parameters = new HashMap();
      parameters.put("values", values);
      parameters.put("node", node);
      parameters.put("gui", this);
      GUITaskManager manager = new GUITaskManager(100);
      // The save runs as a progress-bar task titled from the pleaseWait.title resource.
      manager.runProgressBarTask(null, 30, parameters, rf.getString("pleaseWait.title"));
	}

  /**
    * Returns the node these properties apply to.
    */
   public CCNode getNode() {
      return node;
   }
      
   public void onHelp(ActionEvent e) {
      // Help shows the current page's help id; with no current page nothing happens.
      if (currentSubPanel != null) {
         String helpId = currentSubPanel.getHelpId();
         ControlCenterMainApp.getMainApp().displayHelp(helpId,e,true,false);
      }
   }
}
