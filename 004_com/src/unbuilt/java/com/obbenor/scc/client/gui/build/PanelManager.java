package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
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
 * This is the abstract class for creating and processing a dialog(including all subpanels).
 * 
 * As it's built, it executes the following:
 * <ul>
 * <li> Sets the dialog name and type.</li>
 * <li> Creates a fresh copy of the values associated with this dialog.</li>
 * <li> Creates the buttons and the subpanels.</li>
 * <li> Builds the view and then initializes it (see buildView and initView in sub-classes).</li>
 * <li> Sets up the tool tips, the dialog title and packs the dialog.</li>
 * <li> Finally sets the initial focus of the dialog.</li>
 * </ul>
 * 
 * Methods available to sub-class:
 * <ul>
 * <li> getValues returns all the values associated with this dialog.</li>
 * <li> addSubPanel adds a subpanel to this dialog, dialogs can have 1 or more subpanels.</li>
 * </ul>
 */
public abstract class PanelManager extends CCJPanel implements Constants {

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	// Support actions on empty array
	public final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];

	// The type of action this dialog is setup for.
	protected int type = -1;

	// The Dialog this Manager will build.
	protected CCDialog dialog;

	// The dialogs subPanels
	protected ArrayList subpanels;

	// The current Selected or viewable subpanel on the dialog
	public SubPanel currentSubPanel;

	// The dialogs xml tags to values
	public HashMap values;

	// The dialogs buttons
	public Map buttons;

	public String objectDvg = null;

	/**
	 * Is this dialog read only - default is false.
	 */
	boolean readOnly;

	/**
	 * Contains an generated exception - if there is one that can not be tied to
	 * a subPanel.
	 */
	Exception ex;
	
	// Resource Factory instance
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * @return Returns the possible exception generated
	 */
	public Exception getEx() {
		return this.ex;
	}

	/**
	 * In the event an exception occurs, you might not have a sub-pane. The
	 * exception you build can be passed in and stored here incase it needs to
	 * be display.
	 * 
	 * @param ex
	 */
	public void setEx(Exception ex) {
		this.ex = ex;
	}

	/**
	 * Boilerplate constructor. The gui's configuration is passed in as a
	 * dialog.
	 * 
	 */
	public PanelManager(String name, CCDialog dialog) {

		this(name, dialog, null);
		// The four-argument constructor has already set the initial focus. Both calls assume
		// createSubPanels added at least one subpanel, otherwise the current subpanel is null.
		getCurrentSubPanel().setInitialFocus();

	}

	/**
	 * Build a dialog and populate it with the passed in values. The dialog will
	 * not be shown after it has been built.
	 * 
	 * @param name
	 *            The name of a PanelConfig object that describes the dialog.
	 * @param dialog
	 *            a JDialog object to which components will be added to.
	 * @param values
	 *            The xml-tags to values map that contains all of the initial
	 *            values.
	 */
	public PanelManager(String name, CCDialog dialog, Map values) {
		this(name, dialog, values, -1);
	}

	/**
	 * Build a dialog and populate it with the passed in values. The dialog will
	 * not be shown after it has been built.
	 * 
	 * @param name
	 *            The name of a PanelConfig object that describes the dialog.
	 * @param dialog
	 *            a JDialog object to which components will be added to.
	 * @param values
	 *            The xml-tags to values map that contains all of the initial
	 *            values.
	 */
	public PanelManager(String name, CCDialog dialog, Map values, int type) {

		super(new BorderLayout());

		this.type = type;

		setName(name);
		// dialog is dereferenced at once, so it must not be null.
		dialog.setManager(this);
		dialog.setManagerName(name);
		this.dialog = dialog;

		// Works on a copy so edits never write back into the caller's map. ArrayList values are
		// shallow-cloned, so adding or removing items stays local, but the items themselves and
		// any other mutable values are still shared.
		this.values = new HashMap();
		if (null != values) {
			Iterator it = values.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = values.get(key);
				if (value instanceof ArrayList) {
					value = ((ArrayList) value).clone();
				}
				this.values.put(key, value);
			}
		}

		currentSubPanel = null;

		// The list must exist before createSubPanels calls addSubPanel. Buttons and subpanels must
		// both exist before buildView and initView use them.
		subpanels = new ArrayList();
		buttons = createButtons();
		createSubPanels();

		buildView();
		initView();

		// Setup Entire Dialog with new Tips
		setupToolTips();

		this.dialog.getContentPane().add(this);

		// Packing after this panel is added makes the dialog size fit the built components.
		dialog.pack();

		// The title key is the name plus ".title", e.g. "newcomment" looks up "newcomment.title".
		dialog.setTitle(rf.getString(name + ".title"));
		
		dialog.setResizable(false);

		getCurrentSubPanel().setInitialFocus();

	}
	
	public void setupToolTips() {
		// Setup Labels in All subPanels
		for (int i = 0; i < this.subpanels.size(); i++) {
			SubPanel subPanel = (SubPanel) this.subpanels.get(i);
			subPanel.panel.setupToolTips(subPanel.getName());
		}
	}

	@Override
	public boolean isReadOnly() {
		// Only the exact string "true" counts; "TRUE" or a missing key means editable.
		String readOnlyFlag = getValue("_readOnly");
		if (readOnlyFlag != null && readOnlyFlag.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 * Implemented to add site specific buttons.
	 * 
	 * @return
	 */
	abstract protected Map createButtons();

	/**
	 * Implemented to add site specific dialog generation.
	 */
	abstract protected void createSubPanels();

	/**
	 * Build the views components.
	 * 
	 */
	abstract public void buildView();

	/**
	 * Initialize the views components.
	 * 
	 */
	abstract public void initView();

	/**
	 * Save the contents of this Manager, it's subpanels, etc ...
	 * 
	 * @param values
	 *            The modified values in this dialog.
	 * @exception CCException
	 */
	abstract public void doSave(Map values) throws CCException;

	/**
	 * The dialogs subpanels may have routines that have to cleaned up after
	 * this dialogs completion.
	 */
	public void cleanUp() {

		SubPanel[] panels = getSubPanels();
		for (int i = 0; i < panels.length; i++) {
			panels[i].cleanUp();
		}

	}

	/**
	 * Returns the dialog associated with this build.
	 * 
	 * @return
	 */
	public CCDialog getDialog() {
		return dialog;
	}

	/**
	 * For a given xml-tags to value Map, this routine returns the values that
	 * are associated with the passed in tag.
	 * 
	 * @param xmlTagName
	 *            A key/id for a components value.
	 * @return The value saved in the values Map.
	 */
	public String getValue(String xmlTagName) {
		// Values are cast to String, so a key holding a list or Integer throws ClassCastException.
		return (String) values.get(xmlTagName);
	}

	/**
	 * Sub-panels gets the current values that have been loaded into this
	 * dialog, using this call a sub-panels can initiate it's contents.
	 * 
	 * @return The current values of this dialog in a Map xml-tags to values.
	 */
	public Map getValues() {
		return values;
	}

	/**
	 * Adds a subPanel to this dialog, dialogs can have 1 or more subpanels.
	 * 
	 * @param subpanel
	 *            The subpanel to be added to the dialog
	 */
	public void addSubPanel(SubPanel subpanel) {
		// Assertions are checked only when enabled; otherwise a null or unnamed subpanel is added
		// as is.
		assert (subpanel != null);
		assert (subpanel.getName() != null) : "The subpanel must have a valid name";
		subpanels.add(subpanel);
		// The first subpanel added becomes current; later additions leave it unchanged.
		if (currentSubPanel == null)
			currentSubPanel = subpanel;
	}

	/**
	 * Adds a subPanel to this dialog, dialogs can have 1 or more subpanels. The
	 * subpanel will be inserted into the subpanel list at index
	 * 
	 * @param subpanel
	 *            The subpanel to be added to the dialog
	 */
	public void addSubPanel(SubPanel subpanel, int index) {
		assert (subpanel != null);
		assert (subpanel.getName() != null) : "The subpanel must have a valid name";
		// An index outside 0..size throws IndexOutOfBoundsException.
		subpanels.add(index, subpanel);
		if (currentSubPanel == null)
			currentSubPanel = subpanel;
	}

	/**
	 * @return Returns an array of the dialogs subpanels.
	 */
	public SubPanel[] getSubPanels() {
		return(SubPanel[]) subpanels.toArray(EMPTY_SUBPANEL_ARRAY);
	}

	/**
	 * This returns the set of sub-panels that should be used for confirmations.
	 * This can be different then the subpanels used for initialization. By
	 * default - they are the same set.
	 * 
	 * @return
	 */
	public SubPanel[] getConfirmSubPanels() {
		return(SubPanel[]) subpanels.toArray(EMPTY_SUBPANEL_ARRAY);
	}

	/**
	 * Replace this dialogs current subpanels with the given ones
	 * 
	 * @param newSubPanels
	 *            The new set of SubPanels to use in this dialog
	 */
	public void setSubPanels(SubPanel[] newSubPanels) {
		// The current subpanel ends up as the first of the new set, or null if the array is empty.
		// initView is rerun but buildView is not.
		removeAllSubPanels();
		for (int i = 0; i < newSubPanels.length; i++) {
			addSubPanel(newSubPanels[i]);
		}
		initView();
	}

	/**
	 * Removes all subpanels currently attached to the dialog.
	 */
	public void removeAllSubPanels() {
		subpanels = new ArrayList();
		// Until a subpanel is added, getCurrentSubPanel returns null and onHelp shows nothing.
		currentSubPanel = null;
	}

	/**
	 * Removes the given subpanel from the documents subpanel list
	 * 
	 * @param subpanel
	 */
	public void removeSubPanel(SubPanel subpanel) {
		subpanels.remove(subpanel);
		// Removing the current subpanel leaves none current; no other subpanel is promoted.
		if (currentSubPanel == subpanel)
			currentSubPanel = null;
	}

	/**
	 * Returns the index of the subpanel in the dialogs subpanel list
	 * 
	 * @param subpanel
	 *            The subpanel to search for
	 * @return The index of the subpanel in the list, -1 if the subpanel isn't
	 *         part of the list
	 */
	public int getIndex(SubPanel subpanel) {
		int index = -1;
		for (int i = 0; i < subpanels.size() && index == -1; i++) {
			// Matches by identity, not equals, and stops at the first hit.
			if (subpanel == (SubPanel) subpanels.get(i)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Returns the subpanel at index in the dialogs subpanel list
	 * 
	 * @param index
	 *            The index to use to retrieve the subpanel that is at the given
	 *            index
	 * @return The subpanel at index; if no panel is found, return null.
	 */
	public SubPanel getSubPanel(int index) {
		if (index >= 0 && index < subpanels.size()) {
			return (SubPanel) subpanels.get(index);
		}
		return null;

	}

	/**
	 * Returns the button associated with the passed xml name
	 * 
	 * @return
	 */
	public JButton getButton(String buttonName) {

		return (JButton) buttons.get(buttonName);
	}

	/**
	 * Sets which sub panel is currently shown in the dialog
	 * 
	 * @param subpanel
	 *            the desired visible sub panel in the dialog
	 */
	public void setCurrentSubPanel(SubPanel subpanel) {
		currentSubPanel = subpanel;
	}

	/**
	 * @return the current sub panel
	 */
	public SubPanel getCurrentSubPanel() {
		return currentSubPanel;
	}

	/**
	 * Handler method if the close button is selected. Closes the dialog.
	 * 
	 * @param e
	 *            The event triggered
	 */
	public void onClose(ActionEvent e) {
		dialog.dispose();
	}

	/**
	 * Handler method if the help button is chosen. If there is a current sub
	 * panel, the help for its help id is displayed
	 * 
	 * @param e
	 *            The event triggered
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
		}
	}

	/**
	 * Validates all of the subpanels stored values.
	 */
	public void validateAll() throws CCException {

		// Stops at the first subpanel that throws, so later subpanels are not validated. All
		// subpanels check the shared values map.
		for (int i = 0; i < subpanels.size(); i++) {
			SubPanel subpanel = (SubPanel) subpanels.get(i);
			subpanel.validate(values);
		}

	}

	/**
	 * If one of the fields is bad, we need to display an error message.
	 * 
	 * @param ccex
	 *            The message to display
	 */
	public void showErrorMessage(CCException ccex) {
		if (currentSubPanel != null) {
			// The offending field gets focus only if it lives in the current subpanel.
			Object comp = currentSubPanel.getComponentByName(ccex.getTagName());
			if (comp != null && comp instanceof JComponent) {
				((JComponent) comp).requestFocus();
			}
		}

		// display error dialog
		ResourcesFactory rf = ResourcesFactory.getInstance();
        CCJOptionPane pane = CCJOptionPane.getNarrowOptionPane(100);

        pane.setMessage(ccex.getMessage());
        pane.setFullMsg(ccex.getFullMsg());
        pane.setMessageType(JOptionPane.ERROR_MESSAGE);
         
        // The dialog is modal, so setVisible blocks until the user closes it.
        JDialog errorDialog = pane.createDialog(dialog, rf.getString("error.title"), true);
		errorDialog.setVisible(true);
	}

	/** Hook for item changes; sub-classes add the logic */
	public void onItemChanged() {
	}

	/**
	 * @param title
	 *            sets the title of the dialog
	 */
	public void setTitle(String title) {
		if (dialog != null)
			dialog.setTitle(title);
	}

	/**
	 * @return the title of the dialog
	 */
	public String getTitle() {
		String title = null;
		if (dialog != null) {
			title = dialog.getTitle();
		}
		return title;
	}

	/**
	 * @return the type that is associated with this dialog.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the dialogs buttons
	 */
	public Map getButtons() {
		return buttons;
	}

	/**
	 * @return the object DVG
	 */
	public String getObjectDvg() {
		return objectDvg;
	}	
	
	/**
	 * Sets the object DVG.
	 * 
	 * @return the given dvg
	 */
	public String setObjectDvg(String dvg) {
		// Returns the value just stored.
		return this.objectDvg = dvg;
	}	


	
}
