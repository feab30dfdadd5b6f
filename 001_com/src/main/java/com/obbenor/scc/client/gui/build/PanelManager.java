package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A manager class for controlling subpanels that makeup the view for a model object.
 */
public abstract class PanelManager
	extends CCJPanel
	implements Constants
{

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	// used for the getSubPanels method to cast to the proper type of array
	public final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];

	/**
	 * Stays -1 when a constructor without a type is used.
	 */
	protected int type = -1;

	/** The parent container for this manager instance, a Dialog Window */
	protected CCDialog dialog;

	/** A list of sub panels to include in the view */
	protected ArrayList subpanels;

	/** The current sub panel being displayed */
	public SubPanel currentSubPanel;

	public HashMap values;

	/** A map of the buttons that can be placed in the view */
	public Map buttons;

	public String objectDvg = null;

	boolean readOnly;

	Object originalObject;

	Exception ex;

	public Exception getEx()
	{
		return ex;
	}

	public void setEx(Exception ex)
	{
		this.ex = ex;
	}

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Constructor
	 */
	public PanelManager(String name, CCDialog dialog)
	{
		this(name, dialog, null);
		getCurrentSubPanel().setInitialFocus();
	}

	/**
	 * Constructor
	 */
	public PanelManager(String name, CCDialog dialog, Map values)
	{
		this(name, dialog, values, -1);
	}

	/**
	 * Constructor
	 */
	public PanelManager(String name, CCDialog dialog, Map values, int type)
	{
		super(new BorderLayout());

		this.type = type;

		setName(name);

		// set the manager for this dialog so it can manage the buttons
		dialog.setManager(this);

		// give dialog a handle to my name
		dialog.setManagerName(name);
		this.dialog = dialog;

		// form a list here the subclasses will pick up
		this.values = new HashMap();
		// The caller's map is copied, and a null map gives an empty one. ArrayList values are
		// cloned, so editing a list here leaves the caller's list unchanged. All other values are
		// shared, not copied.
		if (values != null)
		{
			Iterator it = values.keySet().iterator();
			while (it.hasNext())
			{
				Object key = it.next();
				Object value = values.get(key);
				if (value instanceof ArrayList)
				{
					value = ((ArrayList) value).clone();
				}
				this.values.put(key, value);
			}
		}

		// The list and buttons must exist before createSubPanels, which adds panels through
		// addSubPanel. buildView and initView run afterwards so they see every subpanel.
		currentSubPanel = null;
		subpanels = new ArrayList();
		buttons = createButtons();

		// build the main pieces
		createSubPanels();
		buildView();
		initView();
		setupToolTips();

		dialog.getContentPane().add(this);
		// pack runs after this panel is added so the dialog is sized to its content.
		dialog.pack();

		// set the dialog title
		dialog.setTitle(rf.getString(name + ".title"));
		dialog.setResizable(false);

		// createSubPanels must add at least one subpanel; otherwise currentSubPanel is null here
		// and this call throws NullPointerException.
		getCurrentSubPanel().setInitialFocus();
	}

	/**
	 * Sets up the tool tips fo the panel
	 */
	public void setupToolTips()
	{
		for (int i = 0; i < subpanels.size(); i++)
		{
			SubPanel subPanel = (SubPanel) subpanels.get(i);
			subPanel.panel.setupToolTips(subPanel.getName());
		}
	}

	/**
	 * Determines if the manager is in read only mode.
	 * @return True if read only, false otherwise.
	 */
	@Override
	public boolean isReadOnly()
	{
		// Only the exact, case-sensitive string "true" counts. A missing key means editable.
		String readOnlyFlag = getValue("_readOnly");
		return (readOnlyFlag != null && readOnlyFlag.equals("true"));
	}

	/**
	 * Sets up the buttons used withing the manager
	 */
	protected abstract Map createButtons();

	/**
	 * Creates the sub panels
	 */
	protected abstract void createSubPanels();

	/**
	 * Creates the view
	 */
	public abstract void buildView();

	/**
	 * Initializes the view
	 */
	public abstract void initView();

	/**
	 * Saves the contents of the manager
	 * @throws CCException
	 */
	public abstract void doSave(Map values)
		throws CCException;

	/**
	 * Disposes of the manager.
	 */
	public void cleanUp()
	{
		SubPanel[] panels = getSubPanels();
		for (int i = 0; i < panels.length; i++)
		{
			SubPanel subPanel = panels[i];
			subPanel.cleanUp();
		}
	}

	/**
	 * Gets the dialog (container for this manager).
	 * @return CCDialog The dialog that contains this manager.
	 */
	public CCDialog getDialog()
	{
		return dialog;
	}

	/**
	 * Returns the valued of a value stored in the manager.
	 * @param xmlTagName The value name (element name)
	 * @return String The value
	 */
	public String getValue(String xmlTagName)
	{
		// Throws ClassCastException if the stored value is not a String, for example an ArrayList.
		return (String) values.get(xmlTagName);
	}

	/**
	 * Gets the values for this manager
	 * @return Map of values
	 */
	public Map getValues()
	{
		return values;
	}

	/**
	 * Adds a SubPanel to the manager.
	 * Adds to the end of the list.
	 *
	 * @param subpanel The subpanel to add
	 */
	public void addSubPanel(SubPanel subpanel)
	{
		// These asserts are checked only when assertions are enabled; otherwise a null panel is
		// added to the list.
		assert (subpanel != null);
		assert (subpanel.getName() != null) : "The subpanel must have a valid name";
		subpanels.add(subpanel);
		// The first panel added becomes the current one.
		if (currentSubPanel == null)
		{
			currentSubPanel = subpanel;
		}
	}

	/**
	 * Adds a SubPanel to the manager.
	 * Adds to the specified index.
	 *
	 * @param subpanel a SubPanel to add
	 * @param index int
	 */
	public void addSubPanel(SubPanel subpanel, int index)
	{
		assert (subpanel != null);
		assert (subpanel.getName() != null) : "The subpanel must have a valid name";
		// An index outside 0..size throws IndexOutOfBoundsException.
		subpanels.add(index, subpanel);
		if (currentSubPanel == null)
		{
			currentSubPanel = subpanel;
		}
	}

	/**
	 * Gets the subpanels
	 * @return SubPanel[]
	 */
	public SubPanel[] getSubPanels()
	{

		return (SubPanel[]) subpanels.toArray(EMPTY_SUBPANEL_ARRAY);
	}

	/**
	 * Gets the subpanels
	 * @return SubPanel[] return confirmation subpanels
	 */
	public SubPanel[] getConfirmSubPanels()
	{

		// Returns the same full set as getSubPanels.
		return (SubPanel[]) subpanels.toArray(EMPTY_SUBPANEL_ARRAY);
	}

	/**
	 * Sets the subpanels
	 * @param newSubPanels SubPanel[]
	 */

	public void setSubPanels(SubPanel[] newSubPanels)
	{
		// After replacement, the first new panel is current. An empty array leaves no current
		// panel, and the view is rebuilt either way.
		this.removeAllSubPanels();
		for (int i = 0; i < newSubPanels.length; i++)
		{
			this.addSubPanel(newSubPanels[i]);
		}
		this.initView();
	}

	/**
	 * Remove all subpanels
	 */
	public void removeAllSubPanels()
	{

		subpanels = new ArrayList();
		currentSubPanel = null;
	}

	/**
	 * Removes a subpanel
	 */
	public void removeSubPanel(SubPanel subpanel)
	{
		subpanels.remove(subpanel);
		// Removing the current panel leaves none current until setCurrentSubPanel is called. Until
		// then, onHelp does nothing.
		if (currentSubPanel == subpanel)
		{
			currentSubPanel = null;
		}
	}

	/**
	 * Gets the index for a particular subpanel.
	 * @param subpanel The subpanel to find
	 * @return The index in the list, or -1 if not found
	 */
	public int getIndex(SubPanel subpanel)
	{
		int index = -1;
		// Matches by identity, not equals, and stops at the first match.
		for (int i = 0; i < subpanels.size() && index == -1; i++)
		{
			if (subpanel == (SubPanel) subpanels.get(i))
			{
				index = i;
			}
		}
		return index;
	}

	/**
	 * Gets a particular subpanel.
	 *
	 * @param index The index into the list.
	 * @return The subpanel
	 */
	public SubPanel getSubPanel(int index)
	{
		SubPanel subpanel = null;
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < subpanels.size())
		{
			subpanel = (SubPanel) subpanels.get(index);
		}
		return subpanel;
	}

	/**
	 * Gets a button.
	 * @param buttonName The name of the button
	 * @return The button
	 */
	public JButton getButton(String buttonName)
	{
		return (JButton) buttons.get(buttonName);
	}

	/**
	 * Sets the current sub panel for this manager.
	 * @param subpanel The current sub panel
	 */
	public void setCurrentSubPanel(SubPanel subpanel)
	{
		this.currentSubPanel = subpanel;
	}

	/**
	 * Gets the current sub panel for this manager.
	 * @return The current sub panel
	 */
	public SubPanel getCurrentSubPanel()
	{
		return currentSubPanel;
	}

	/**
	 * Called when the dialog should be closed.
	 */
	public void onClose(ActionEvent e)
	{
		dialog.dispose();
	}

	/**
	 * Called when help should be displayed
	 */
	public void onHelp(ActionEvent e)
	{
		if (currentSubPanel != null)
		{
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
		}
	}

	/**
	 * Validates all the subpanels. If any validation fails an exception is thrown.
	 * @throws CCException
	 */
	public void validateAll() throws CCException
	{

		// Panels are validated in list order. The first failure propagates, and later panels are
		// not checked.
		for (int i = 0; i < subpanels.size(); i++)
		{
			SubPanel subpanel = (SubPanel) subpanels.get(i);
			subpanel.validate(values);
		}
	}

	/**
	 *
	 * Display an error message
	 * @param ccex The error message
	 */
	public void showErrorMessage(CCException ccex)
	{
		// first, if available in this subpanel, select the field component
		if (currentSubPanel != null)
		{
			// Focus moves to the field named by the exception's tag only if the current subpanel
			// has a component of that name.
			Object comp = currentSubPanel.getComponentByName(ccex.getTagName());
			if (comp != null && comp instanceof JComponent)
			{
				((JComponent) comp).requestFocus();
			}
		}

		ResourcesFactory rf = ResourcesFactory.getInstance();
		CCJOptionPane pane = CCJOptionPane.getNarrowOptionPane(100);

		pane.setMessage(ccex.getMessage());
		pane.setFullMsg(ccex.getFullMsg());
		pane.setMessageType(JOptionPane.ERROR_MESSAGE);
		// The dialog is modal, so this call returns only after the user closes the message.
		JDialog dialog1 = pane.createDialog(dialog, rf.getString("error.title"), true);
		dialog1.setVisible(true);
	}

	public void setTitle(String title)
	{
		if (this.dialog != null)
		{
			this.dialog.setTitle(title);
		}
	}

	public String getTitle()
	{
		String title = null;
		if (this.dialog != null)
		{
			title = this.dialog.getTitle();
		}
		return title;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Needs to be overridden by subclasses to
	 * recalculate if appropriate based on real property changes
	 */
	public void onItemChanged()
	{
		return;
	}

	/**
	 * Needs to be overridden by subclasses to
	 * recalculate if appropriate based on change of session type
	 */
	public void onSessionTypeChange(String sel, CCNetmapCommPath[] paths)
	{
		return;
	}

	public Map getButtons()
	{
		return buttons;
	}

	public String getObjectDvg()
	{
		return objectDvg;
	}

	public String setObjectDvg(String dvg)
	{
		objectDvg = dvg;
		// Returns the value just stored.
		return objectDvg;

	}

}
