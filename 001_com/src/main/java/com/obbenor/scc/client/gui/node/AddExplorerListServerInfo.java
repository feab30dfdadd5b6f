package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ExplorerListUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AddExplorerListServerInfo extends SubPanel {

	// Members
	protected CCJPanel main = new CCJPanel(); // Main panel
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance(); // Reference to control center
	protected ResourcesFactory rf = ResourcesFactory.getInstance();	
	protected JButton ok = new JButton(rf.getString("button.ok"));
	protected JButton close = new JButton(rf.getString("button.close"));
	protected JButton help = new JButton(rf.getString("button.help"));
	protected double p = TableLayout.PREFERRED;
	protected BeanInfo bean; // Bean info of the Node class
	protected PropertyDescriptor[] properties; // Like an array of fields
	protected MethodDescriptor[] methods; // Like an array of methods
	protected Map values = new HashMap(); // Values set in GUI
	protected Node node; // Node returned by testConnection
	protected JDialog dialog; // The parent dialog
	protected Object oT; // GUI component that is clicked to test connection
	protected Object oL; // GUI component that is used to display connection result
	protected boolean isNew = true; // true if user is adding an explorer node
	protected String origKey; // key of the node being edited, which the explorer list holds already
	protected Thread run;
	private CCJComboBox combo;
	private ItemListener itemListener;

	/**
	 * construct for Add Wizard
	 * @param manager
	 */
	public AddExplorerListServerInfo(PanelManager manager) {
		super(manager, "node");
		super.addXmltags = new String [] {
				"hostName", "apiPort", "nodeName", "dtfAddress", "dtfPort", "protocol", 
				"sourcePort", "userId", "password", "comments", "connResult"};
		init();
		// Created after init because initValues needs the property and method descriptors that
		// init introspects.
		node = new Node();
		initValues();		
	}
	
	/**
	 * constructor for Add Dialog
	 * @param dialog
	 */
	public AddExplorerListServerInfo(PanelManager manager, JDialog dialog) {
		super(manager,"node");
		super.addXmltags = new String [] {"_expServiceId",
				"hostName", "apiPort", "nodeName", "dtfAddress", "dtfPort", "protocol", 
				"sourcePort", "userId", "password", "comments", "connResult"};
		this.dialog = dialog;		
		init();
		node = new Node();
		initValues();		
	}

	/**
	 * constructor for Edit Dialog
	 * @param node
	 * @param dialog
	 */
	public AddExplorerListServerInfo(Node node, JDialog dialog) {
		// The node is supplied by the caller, so initValues reads the existing settings from it.
		// isNew turns false only after those values are loaded.
		this.node = node;
		this.dialog = dialog;
		origKey = node.getKey();
		init();
		initValues();
		isNew = false;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#init()
	 */
	@Override
	public void init() {	

		double rows[] = { p, 20, p, 10 };
		double cols[] =	{ p	};
		TableLayout layout = new TableLayout( new double[][]{ cols, rows } );
		main.setLayout( layout );
		
		// Use Panel Builder to create subPanel
		CCJPanel center = CCPanelBuilder.buildCustomPanel("explorer.node", true);
		main.add( center, "0,0", "center" );

		panel = main;		
		oT = panel.getComponentByName("connTest");
		oL = panel.getComponentByName("connResult");

		// Look for bean properties
		try {
			// If introspection fails, properties and methods stay null, and getValues and
			// setValues then skip their property loops.
			bean = Introspector.getBeanInfo(Node.class);
			properties = bean.getPropertyDescriptors();
			methods = bean.getMethodDescriptors();
		} catch(IntrospectionException e) {
			
		}
		
		// Select the first OS type and disable it
		Object ostypeObj = panel.getComponentByName("cdostype");
		if (ostypeObj instanceof JComboBox) {
			JComboBox ostype = (JComboBox)ostypeObj;
			ostype.setSelectedIndex(0);
			ostype.setEnabled(false);
		}
		
		// Switch the userid/password labels according to the selected protocol
		Object protocol = panel.getComponentByName("protocol");
		if (protocol instanceof CCJComboBox) 
		{
		    combo = (CCJComboBox)protocol; 
		    // The flag keeps a nested change event from re-entering while the labels are
		    // rewritten. Only SELECTED events are handled, so the DESELECTED event for the
		    // previous item is ignored.
		    ItemListener itemListener = new ItemListener() {
		 	   boolean inItemListener = false; 
		 	   public void itemStateChanged(ItemEvent e) {	
		 		  if(!inItemListener) {
		 		  if (e.getStateChange() == e.SELECTED) {
		 		    inItemListener = true;
		                  String value = combo.getValue();                  
	                  String useridLabel = "";
	                  String passwordLabel = "";
	                  // Only TCPIP uses the user id and password labels. Any other or null
	                  // protocol gets the certificate-authentication labels.
	                  if (value != null && value.equals("TCPIP")) {	                	                	 
	                	  useridLabel = rf.getString("explorer.node.labels.userId.text");
	                	  passwordLabel = rf.getString("explorer.node.labels.password.text");	                	  
	                  } 	                
	                  else 
	                  {	                	  
	                	  useridLabel = rf.getString("explorer.node.labels.certAuthUserId.text");
	                	  passwordLabel = rf.getString("explorer.node.labels.certAuthPassword.text");	                	                		              
	                  }
	              
	                  Object label = panel.getComponentByName("userId_label");
	                  if ( label instanceof CCJLabel )
	                  {
	                	  // reset so it will be resized                  
	                	  if (value != null && value.equals("TCPIP")) {
	                		  ((CCJLabel) label).resetInit();
	                	  }
	                	  ((CCJLabel)label).setText(useridLabel);
	                  }
	                  label = panel.getComponentByName("password_label");
	                  if ( label instanceof CCJLabel )
	                  {
	                	  // reset so it will be resized                  
	                	  if (value != null && value.equals("TCPIP")) {
	                		  ((CCJLabel) label).resetInit();
	                	  }
	                	  ((CCJLabel)label).setText(passwordLabel);
	                  }
		 		  }
		 		  }		 		  
		 		  inItemListener = false;
		 	   }
		 	};		
		     combo.addItemListener(itemListener);
	    }

		// Keep the connection result label's preferred size and clear its text
		if (oL != null)
		{
			// The preferred size is kept so the label does not shrink when its text is blanked.
			Dimension d = ((JLabel)oL).getPreferredSize();
			((JLabel)oL).setText("                     ");
			((JLabel)oL).setPreferredSize(d);
		}
		
		// Button to test the connection
		if (oT instanceof JButton) 
		{		
			JButton test = (JButton)oT;
			test.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// Get the values from the gui panel
					getValues(values);
					try
					{
						// Validate the input data
						validate(values);
					}
					catch (CCException ex)
					{
						CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(ex.getMessage()),
							  ex.getFullMsg(), rf.getString("error.title"),
							  JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// The test runs off the event thread so this polling wait does not freeze the
					// dialog. A CCException is dropped here because testConnection has already
					// written the failure into the result label.
					run = new Thread() {
						public void run()
						{
							try 
							{
								testConnection(getNode());
							} 
							catch (CCException ex) 
							{
							}
						}
					};
					run.start();
				}});
		}

	}
	
	protected void  initValues()
	{
		if (node != null) {
		    try {
		    	Method method = null;
		    	// Loop through all the properties of the bean
				for (int i = 0; i < properties.length; i++ )
				{							
					// Loop through the bean methods to find the accessors
					for (int j = 0; j < methods.length; j++)
					{
						// Accessors are matched case-insensitively as "get" or "is" plus the
						// property name, and the first match wins.
						if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) 
						{
							method = methods[j].getMethod();
							break;
						}
						else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) 
						{
							method = methods[j].getMethod();
							break;
						}
					}
					try {
						if (method != null) {
						    // Getters take no arguments, so the argument array is null.
						    values.put(properties[i].getName(), method.invoke(node, (Object[])null));
						}					
					} catch (InvocationTargetException ex) {
						ex.printStackTrace();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
					// Reset so a property with no accessor does not reuse the previous property's
					// method.
					method = null;
		    	}				
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}

	public CCJPanel getPanel()
	{
		return main;
	}
	
	public void getValues(Map values) 
	{
		// Loop through all the properties of the bean
		if ( properties != null )
		{				
			for ( int i = 0; i < properties.length; i++ )
			{
				// Properties without a component on this panel keep whatever initValues read from
				// the node.
				if ( panel.getComponentByName( properties[i].getName() ) == null )
				continue;
				
				// Use the value of the Gui component
				Object value = getComponentValue( properties[i].getName() );

				// Format it as the bean expects
				if ( properties[i].getPropertyType() == int.class )
				values.put( properties[i].getName(), new Integer( value.toString() ) );
				else
				if ( properties[i].getPropertyType() == boolean.class )
				values.put( properties[i].getName(), new Boolean( value.toString() ) );
				else
				if ( properties[i].getPropertyType() == long.class )
					values.put( properties[i].getName(), new Long( value.toString() ) );
				else			
				if ( properties[i].getPropertyType() == char[].class )
				values.put( properties[i].getName(), value.toString().toCharArray() );
				else values.put( properties[i].getName(), value.toString() );
			}
			// Hardcode this to false
			values.put("anOS400", new Boolean(false));
		}
		
		// Add the connection test result to the values list
		this.getComponentValue( "connResult", values);
		// Mirrors serviceId under the "_expServiceId" tag that the Add Dialog lists first.
		values.put("_expServiceId", values.get("serviceId"));
		
	}

	public void setValues(Map values)
	{
		
		// Set the icon label according to the known category types
		if (values != null)
		{
		  String catType = (String)values.get("cattype");
		  if (catType != null)
		  {
			 // Removes "id" from the caller's map whenever a category type is present. An unknown
			 // category type gets an empty icon label.
			 values.remove("id");
			 String icon = "";
			 if (catType.equals("manserver")) 
				icon = rf.getString("explorer.managed.label") ;
			 else if (catType.equals("unmanserver")) 
				icon = rf.getString("explorer.unmanaged.label") ;
			 setIconAndLabel(icon, null);
		  }     
		}		
		
		if ( properties != null )
		{				
			for ( int i = 0; i < properties.length; i++ )
			{
				if ( panel.getComponentByName( properties[i].getName() ) == null )
				continue;
				
				// Try to use the value from the bean
				if (values.get(properties[i].getName()) != null) {
					// Password goes through the null-safe setter. Other properties without a value
					// clear their component to an empty string.
					if (properties[i].getName().equalsIgnoreCase("password")) {
						this.setComponentValueNullSafe(properties[i].getName(), values);
					} else {
						setComponentValue( properties[i].getName(), values );
					}
				}
				else {
					setComponentValue( properties[i].getName(), "" );
				}
			}
		}
		
		// Set the connection result field
        setComponentValue( "connResult", values);
	}
	
	public void validate(Map values) throws CCException
	{
		Validator validator = new Validator( (HashMap)values);
		validator.checkRequired( "apiPort" );
		validator.checkPort( "apiPort" );
		validator.checkRequired( "hostName" );
		validator.checkHostName( "hostName" );
			
		validator.checkSourcePort("sourcePort");
		// A user id and password are required only for TCPIP.
		if (getComponentValue("protocol").equals("TCPIP"))
		{
		  validator.checkRequired("userId");
		  validator.checkRequiredCharPassword("password");
		}		
		validator.checkRequiredTagIfTagSet("password", "userId");
		
		// This code checks for duplicate Explorer servers
		CCObject expList[] = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		try
		{
		   // If the list cannot be fetched, expList stays null and the duplicate check still runs
		   // with it.
		   CCOrderedList ordList = cc.getExplorerNodeList();
		   if (ordList != null)
			  expList = ordList.getObjectArray();			   
		}
		catch (Exception ex)
		{
			
		}     
		String hostName = (String)values.get("hostName");
		String apiPort = (String)values.get("apiPort");
		// Duplicates are keyed as host name, underscore, API port, for example "alpha" and "1363"
		// give "alpha_1363". An edit that keeps the node's own key is no duplicate.
		boolean found = ExplorerListUtil.checkForExplorerDups(hostName+"_"+apiPort, expList);
		if (found && (isNew || !(hostName+"_"+apiPort).equalsIgnoreCase(origKey)))
		{
			CCException ex = new CCException("msg.duplicateExplorerNode", "explorer.node");
			throw ex;
		}      

	
	}

	
	public Node getNode() 
	{
		if (node != null) {
		    try {
		    	Method method = null;
		    	
		    	// Loop through all the properties of the bean
				for (int i = 0; i < properties.length; i++ )
				{							
					// Loop through the bean methods to find the setters
					for (int j = 0; j < methods.length; j++)
					{
						// Setters are matched case-insensitively. A property with a null entry in
						// values is not set, so the node keeps its current value for it.
						if (methods[j].getName().equalsIgnoreCase("set" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					if (method != null && values.get(properties[i].getName()) != null) {
					    try {
					    	Object value = values.get(properties[i].getName());
						    method.invoke(node, value);					
						} catch (InvocationTargetException ex) {
							ex.printStackTrace();
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						} catch (IllegalAccessException ex) {
							ex.printStackTrace();
						}
					}
					// Reset so a property with no setter does not reuse the previous property's
					// setter.
					method = null;
		    	}

			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		
		
		return node;
	}

	
	/**
	 * Test the connection to an Explorer server
	 * @param node
	 * @throws CCException
	 */
	public void testConnection(Node node) throws CCException
	{
		HashMap param = new HashMap();
		
		param.put("node", node);
		GUITaskManager taskManager = new GUITaskManager(0);
		Object taskResult = taskManager.runProgressBarTask(dialog, 3, 
				  param, rf.getString("explorer.test.title"));
		// Polls once a second until the task reports done. The sleep blocks the calling thread,
		// which is the worker thread when the test button starts the test.
		while (taskManager == null || taskManager.getTask().done() == false)
		{
			try {
				run.sleep(1000);
			} catch (InterruptedException e) {
				
			}
		}
		if (taskManager.getTask().done() == true)
		{
			taskResult = taskManager.getO();
		}

		// A result that is not a Node leaves the label and values unchanged.
		if (taskResult instanceof Node && oL != null)
		{
			Node n = (Node)taskResult;
			// Any nonzero return code counts as a failed connection.
			int rc = n.getReturnCode();
			if (rc != 0)
			{
			  ((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
			  ((JLabel)oL).invalidate();
	          dialog.repaint();
	          // The node returned by the test replaces the current one, and values are re-read
	          // from it. connResult is put after initValues so the re-read cannot overwrite it,
	          // and setValues then shows both.
	          this.node = (Node)taskResult;
			  this.initValues();
			  values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.failure"));
			  this.setValues(values);			  
			  // Thrown only after the panel shows the failure, carrying the node's own message
			  // text.
			  throw CCException.create(n.getMsgText());
			}
			((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
	        dialog.repaint();
	        this.node = (Node)taskResult;
		    this.initValues();
		    values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.success"));
		    this.setValues(values);
		}
	}
}
