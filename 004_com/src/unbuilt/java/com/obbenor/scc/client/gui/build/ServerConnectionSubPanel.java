/*
 * Edits a server's connection settings (host, ports, protocol, credentials and monitoring flags)
 * and offers a test-connection button. The button reads and validates the fields into the
 * manager's values map, then starts a thread that runs a progress-bar task with a Node built from
 * those values. That thread polls until the task finishes, then stores the node's UTC delta as
 * gmtDelta on success or clears it on failure. getValues remembers the previous host and port, and
 * validate clears gmtDelta when either has changed, so a delta from an earlier test isn't kept for
 * a different endpoint.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A sub panel for handling the 'Connection Information' section.
 */
public class ServerConnectionSubPanel extends SubPanel
{
  //previous host and port, used to detect changes that invalidate the GMT delta
  String host;
  /**
   * Set by getValues from the map before the components overwrite it. While host and port are
   * null, validate's change check does nothing.
   */
  String port;
  /**
   * A new thread is created on each button press to run testConnection away from the event thread.
   */
  Thread run;

  public ServerConnectionSubPanel(PanelManager manager)
  {
    super(manager,"connection");
    this.addXmltags = new String[] {
        "hostName",
        "apiPort",
        "sourcePort",
        "protocol",
        "skipProcessStepInfo",
        "userId",
        "password",
        "notMonitored",
        "notManaged",
        "notMonitorFileAgents",
    };
  }

  public void init()
  {
    super.init();
    Object o = panel.getComponentByName( "testConnection" );
    if ( o instanceof JButton ) 
    {
      JButton b = (JButton)o;
      b.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
          try {
            // Values are copied and validated before any thread is created. A validation failure
            // shows an error dialog and returns, so no test starts.
            getValues( manager.values );
            validate( manager.values );
            run = new Thread() {
              public void run() {
                testConnection( getNode( manager.values ), rf.getString("explorer.test.title") );
              }
            };
            
          } catch ( CCException ex ) {
            CCJOptionPane.showMessageDialog( manager.dialog, ServerConnectionSubPanel.this.rf.getMessageString(ex.getMessage()), ex.getFullMsg(),
                                             ServerConnectionSubPanel.this.rf.getString("error.title"), JOptionPane.ERROR_MESSAGE );
            return;
          }
          run.start();
      	}
      });
      
    }
    try
    {
      // A limit of zero presets the matching opt-out flag: zero configuration nodes sets
      // notManaged, and zero managed nodes sets notMonitored. An error reading the limits leaves
      // both flags as they were.
      if (cc.getConfigurationNodeLimit() == 0)
      {
        manager.values.put("notManaged", "true");
      }
      if (cc.getManagedNodeLimit() == 0)
      {
        manager.values.put("notMonitored", "true");
      }
    }
    catch (CCException e)
    {
      // Ignore
    }
  }
    
  public Node getNode( Map values ) 
  {
    Node n = new Node();
    
    n.setHostName( (String)values.get("hostName"));
    n.setApiPort( (String)values.get("apiPort"));
    n.setUserId( (String)values.get("userId"));
    // Expects a password in the map; the button handler validates it as required before this runs.
    n.setPassword( ((String)values.get("password")).toCharArray() );
    n.setProtocol((String)values.get("protocol"));
    n.setNodeDiscovery( false );

    
    return n;
  }
  
  public void testConnection( Node node, String title )
  {
    HashMap param = new HashMap();
    Object o2;
    param.put("node", node );
    param.put("_titleDesc", title );
    GUITaskManager taskManager = new GUITaskManager( 0 );

    o2 = taskManager.runProgressBarTask( manager.dialog, 3, param, title );
    // Polls every 100 ms until the task reports done, then takes the resulting Node from the task
    // manager.
    while (!taskManager.getTask().done())
    {
      try { run.sleep( 100 ); } catch(InterruptedException e) { e.printStackTrace(); }
    }
    if (taskManager.getTask().done())
    {
      o2 = taskManager.getO();
      Object lo = panel.getComponentByName( "connResult" );
      // A null result changes neither gmtDelta nor the result label.
      if ( o2 != null )
      {
        //test connection return code zero for success
        Node n = (Node)o2;
        int rc  = n.getReturnCode();
        // Return code zero means success, and the delta is stored as text, so a delta of -3600
        // becomes "-3600". Any other code stores an empty gmtDelta.
        if(rc == 0)
        {
          long d = n.getUtcDelta();
          manager.values.put("gmtDelta", "" + d);

          if ( lo instanceof JLabel )
            ((JLabel) lo).setText( rf.getMessageString("msg.nodeDiscovery.conn.success") );  
        }
        else
        {
          manager.values.put("gmtDelta", "" );
          if ( lo instanceof JLabel )
            ((JLabel) lo).setText( rf.getMessageString("msg.nodeDiscovery.conn.failure") );  
        }
       }

    }
}
   


  /**
   * Non-Javadoc, see superclass.
   */
  public void setValues(Map values)
  {
    setComponentValue("hostName",values);
    setComponentValue("apiPort",values);
    setComponentValue("sourcePort",values);
    setComponentValue("protocol",values);
    setComponentValue("skipProcessStepInfo",values);
    setComponentValue("notManaged",values);
    setComponentValue("notMonitored",values);
    setComponentValue("notMonitorFileAgents",values); 
    setComponentValue("userId",values);
    setComponentValue("password",values);

    String serviceId = (String)values.get("serviceId");
    String nodeType = (String)values.get("_type");
    setIconAndLabel( serviceId, nodeType );
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {
   // Captured before the fields overwrite the map, so validate can compare the old host and port
   // with the new ones.
   host = (String)values.get("hostName");
   port = (String)values.get("apiPort");
    getComponentValue("hostName",values);	
    getComponentValue("apiPort",values);
    getComponentValue("sourcePort",values);
    getComponentValue("protocol",values);
    getComponentValue("skipProcessStepInfo",values);
    getComponentValue("notMonitored",values);
    getComponentValue("notManaged",values);
    getComponentValue("notMonitorFileAgents",values); 
    getComponentValue("userId",values);
    getComponentValue("password",values);
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void  validate( Map values ) throws CCException
  {
    Validator validator = new Validator((HashMap)values);
    validator.checkRequired("hostName");
    validator.checkHostName("hostName");
    validator.checkRequired("apiPort");
    validator.checkPort("apiPort");
    validator.checkSourcePort("sourcePort");
    validator.checkRequired("userId");
    validator.checkUserName("userId");
    validator.checkRequired("password");
    validator.checkCanBeManaged("notMonitored");
    validator.checkCanBeConfigurationManaged("notManaged");
    
    // A host or port that differs from the value seen before the last read clears the stored
    // gmtDelta, so a fresh test is needed.
    if(host != null)
	{
	   if(!host.equals(values.get("hostName")) )
	   {
	      manager.values.put("gmtDelta", "");
	   }
	}
	
	if(port != null)
	{
	  if(!port.equals(values.get("apiPort")) )
	  {
	    manager.values.put("gmtDelta", "");
	  }
	}
  }
}
