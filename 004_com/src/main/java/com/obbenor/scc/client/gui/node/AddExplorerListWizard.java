/*
 * Drives a wizard that adds servers to the explorer list, choosing which sub panels follow the
 * first step from the answers the user has given so far. Moving forward from the category step
 * switches between a managed-server flow (pick existing nodes) and an unmanaged flow (enter one
 * server's details), and the OS type step picks the 400 or the general info panel. On save, the
 * category decides whether each selected node is copied and added, or whether the wizard values
 * are copied onto one new Node through its bean setters.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class AddExplorerListWizard extends WizardPanelManager
{
	/**
	 * Indices into allSubPanels; only SERVER_CATEGORY is read in the shown code.
	 */
	public static int SERVER_CATEGORY = 0;
	public static int SERVER_INFO = 1;
	public static int CONFIRM = 2;
	public static int FINISH = 3;
	/**
	 * Snapshot of the panel list made by each create method, so updateSubPanelArray can tell which
	 * panel of the current flow is showing.
	 */
	SubPanel[] allSubPanels;
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	public AddExplorerListWizard(CCDialog dialog)
	{
		super("explorer", dialog);
		initNodeAdd();

		// The finish panel's add-another button clears every entered value and restarts at the
		// category step, so the next server starts with no leftover answers.
		JButton addServer = getButton("finishaddserver");
		if (addServer != null)
		{
			addServer.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					values = new HashMap<String,Object>();
					initNodeAdd();
				}
			});
		}

	}
	public AddExplorerListWizard(CCDialog dialog, Map attribs)
	{
		super("explorer", dialog, attribs);
		initNodeAdd();
	}


	@Override
	protected void createSubPanels()
	{
		removeAllSubPanels();
		addSubPanel(new AddExplorerListServerCatSubPanel(this));
		addSubPanel(new AddExplorerListServerOSType(this));
		addSubPanel(new AddExplorerListServerInfo400(this, dialog));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new AddExplorerListFinishSubPanel(this));
		allSubPanels = getSubPanels();
	}
	protected void createServersSubPanels()
	{
		removeAllSubPanels();
		addSubPanel(new AddExplorerListServerCatSubPanel(this));
		addSubPanel(new AddExplorerListServersSubPanel(this));
		addSubPanel(new AddExplorerListConfirmSubPanel(this));
		addSubPanel(new AddExplorerListFinishSubPanel(this));
		allSubPanels = getSubPanels();
	}
	/**
	 * Chooses the unmanaged flow from XMLTAG_CDOSTYPE: "cd400" gives the 400 info panel and any
	 * other value, or none, gives the general info panel.
	 */
	protected void createUnmanagedCDServersSubPanels()
	{
		String value = getValue("XMLTAG_CDOSTYPE");
		if ((value != null) && (value.equals("cd400")))
		{
			createUnmanagedCD400ServersSubPanels();
		}else
		{
			removeAllSubPanels();
			addSubPanel(new AddExplorerListServerCatSubPanel(this));
			addSubPanel(new AddExplorerListServerOSType(this));
			addSubPanel(new AddExplorerListServerInfo(this, dialog));
			addSubPanel(new ConfirmSubPanel(this));
			addSubPanel(new AddExplorerListFinishSubPanel(this));
			allSubPanels = getSubPanels();
		}
	}
	protected void createUnmanagedCD400ServersSubPanels()
	{
		removeAllSubPanels();
		addSubPanel(new AddExplorerListServerCatSubPanel(this));
		addSubPanel(new AddExplorerListServerOSType(this));
		addSubPanel(new AddExplorerListServerInfo400(this, dialog));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new AddExplorerListFinishSubPanel(this));
		allSubPanels = getSubPanels();
	}

	/**
	 * Rebuild the sub panels according to the choices made so far when moving forward.
	 * @return true if the sub panels were rebuilt.
	 */
	@Override
	public boolean updateSubPanelArray(int index, int newIndex)
	{
		// Going back never rebuilds, so the panels the user already passed stay in place.
		if (newIndex < index) return false;
		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		if (subpanel == allSubPanels[SERVER_CATEGORY])
		{
			String catType = getValue("cattype");
			if ((catType != null) && (catType.equals("manserver")))
			{
				createServersSubPanels();
			}else
			{
				createSubPanels();
			}
			rc = true;
		}
		// A null cattype2 still returns true, but the panel list is left as it was.
		if (subpanel instanceof AddExplorerListServerOSType)
		{
			String osType = getValue("cattype2");
			if (osType != null)
			{
				if (osType.equals("cd400"))
				{
					createUnmanagedCD400ServersSubPanels();
				}else
				{
					createUnmanagedCDServersSubPanels();
				}
			}
			rc = true;
		}
		return rc;
	}
	protected PropertyDescriptor[] properties;
	protected MethodDescriptor[] methods;

	/**
	 * Reads Node's bean properties and methods for getNode, then shows only the category panel;
	 * allSubPanels must already be filled, since its SERVER_CATEGORY entry is reused here.
	 */
	public void initNodeAdd()
	{
		try
		{
			BeanInfo bean = Introspector.getBeanInfo(Node.class);
			properties = bean.getPropertyDescriptors();
			methods = bean.getMethodDescriptors();
		}		
		catch (IntrospectionException ex)
		{}

		removeAllSubPanels();
		addSubPanel(allSubPanels[SERVER_CATEGORY]);
		initView();
	}

	public Node getNode()
	{
		Node node = new Node();
		if (node != null)
		{

			try
			{
				Method method = null;
				// find the setter of each bean property and apply the matching wizard value
				for (int i = 0; i < properties.length; i++)
				{
					for (int j = 0; j < methods.length; j++)
					{
						// A property named "hostName" matches a method named "setHostName" (case
						// ignored); the first match wins.
						if (methods[j].getName().equalsIgnoreCase("set" + properties[i].getName()))
						{
							method = methods[j].getMethod();
							break;
						}
					}
					if ((method != null) && (values.get(properties[i].getName()) != null))
					{
						try
						{
							Object value = values.get(properties[i].getName());
							Class[] parmsClass = method.getParameterTypes();
							// Setters that take char[] get the string's characters, so text fields
							// can fill such properties.
							if ((value != null) && (value instanceof String) && (parmsClass != null) && (parmsClass.length > 0) && (parmsClass[0] == char[].class))
							{
								value = ((String)value).toCharArray();
							}
							method.invoke(node, new Object[]
								{
									value
								});
						}
						catch (InvocationTargetException ex1)
						{
							ex1.printStackTrace();
						}
						catch (IllegalArgumentException ex1)
						{
							ex1.printStackTrace();
						}
						catch (IllegalAccessException ex1)
						{
							ex1.printStackTrace();
						}
	
					}
					// Reset so a property with no setter can't reuse the previous property's
					// method.
					method = null;
				}
			}
			catch (SecurityException ex)
			{
				ex.printStackTrace();
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
		}
		return node;
	}
	private CCException saveError;
	@Override
	public void doSave(Map values) throws CCException
	{
		saveError = null;
		if (values != null)
		{
			String catType = getValue("cattype");
			if (catType != null)
			{
				if (catType.equals("manserver"))
				{
					saveMultipleServers(values);
				}else
				if (catType.equals("unmanserver"))
				{
					saveSingleServer(values);
				}
			}
		}
		// A save failure is recorded by the save method that hit it and rethrown here, after that
		// method has returned.
		if (saveError != null) throw saveError;
	}
	public void saveSingleServer(Map values)
	{
		try
		{
			// isNew is set to true, so the node is always added through addToExplorerList and the
			// update branch is not taken.
			boolean isNew = true;
			Node node = getNode();
			if (isNew)
			{
				node.setType("E");
				Object value = cc.getAgent().addToExplorerList(node);
				node = (Node)value;
			}else
			{
				Object value = cc.getAgent().updateNodelist(node.getId(), node);
				node = (Node)value;
			}
			// The finish panel shows the entered host name.
			values.put("finishLabel", values.get("hostName"));
		}
		catch (CCException ex)
		{
			ex.printStackTrace();
			// Save errors are passed on by doSave, whose caller shows them, so the wizard does
			// not go on to the finish step.
			saveError = ex;
		}
	}
	public void saveMultipleServers(Map values)
	{
		try
		{
			// Each entry is a node id; ids that cc.getNode cannot resolve are skipped and not
			// counted.
			String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");
			if (nodeIds != null)
			{
				int numServers = 0;
				for (int i=0; i < nodeIds.length; i++)
				{
					CCNode ccNode = cc.getNode(nodeIds[i]);
					if (ccNode != null)
					{
						CCNodeObject nodeObj = new CCNodeObject(ccNode);
						Node node = nodeObj.getNode();
						node.setType("E");
						// A dbOS400Name attribute marks the node as OS/400 and copies its library
						// as well.
						String dbName = ccNode.getAttribute("dbOS400Name");
						if (dbName != null)
						{
							node.setAnOS400(true);
							node.setDbLibrary(ccNode.getAttribute("dbOS400Library"));
						}
						// If one add throws, the loop stops and saveError is set; servers added
						// before it stay added.
						cc.getAgent().addToExplorerList(node);
						
						numServers++;
					}
				}
				// For example, three ids with one unresolvable gives a finish label of "2".
				values.put("finishLabel", String.valueOf(numServers));
			}
		}
		catch (CCException ex)
		{
			ex.printStackTrace();
			saveError = ex;
		}
	}
}
