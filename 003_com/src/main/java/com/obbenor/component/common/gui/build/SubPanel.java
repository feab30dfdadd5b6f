package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCFormatUtil;
import com.obbenor.component.common.gui.util.CCJComboBox;
import com.obbenor.component.common.gui.util.CCJLabel;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.DateButton;
import com.obbenor.component.common.gui.util.FileTextComponent;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.component.common.gui.util.PickListPanel;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Base class for all sub panels (cards) used by a panel manager.
 */
public abstract class SubPanel {
    /**
     * An empty array of SubPanels.
     */
    public static final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];

    /**
     * An array of zero-length strings.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * The manager for this panel.
     */
    protected PanelManager manager;

    /**
     * Resources used to build the panel.
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Image loader
     */
    protected ImageLoader im = ImageLoader.getInstance();

    /**
     * The name of this panel. 
     * <p>
     * The name of the panel is the name of the panel group, followed by a dot
     * followed by the panel name in the panel group.
     */
    protected String name;

    /**
     * The name of this panel within its group
     */
    protected String panelName;

    /**
     * used to access resources from gui.properties
     */
    protected String commonName;

    /**
     * Panel to be displayed.
     */
    protected CCJPanel panel;

    /**
     * Flag that distinguishes the SubPanel for the finish page.
     */
    protected boolean isFinish;

    /**
     * Flag that distinguishes the SubPanel for the confirm page.
     */
    protected boolean isConfirm;
    
    /**
     * Flag that distinguishes the SubPanel to save the Page of the wizard.
     */
    protected boolean isSaveReports;

    /**
     * Flag used to decide whether or not field help is enabled for this 
     * panel.
     */
    protected boolean enableFieldHelp = true;

    /**
     *  added xmlTags to set the columns of the table in the panel at runtime
     */
    protected String[] addXmltags = new String[0];

    /**
     * Constructor
     */
    public SubPanel() {
    }

    /**
     * Constructor used to create panels from gui.properties.
     * 
     * @param manager
     * @param _name
     *            The name of the SubPanel.
     */
    public SubPanel(PanelManager manager, String _name) {
        this.name = manager.getName() + "." + _name;
        this.panelName = _name;
        this.manager = manager;
        // The flags are substring tests on the full dotted name, which includes the manager's
        // name. For example, "grp.finishPanel" sets isFinish, and a group whose name contains
        // "confirm" would flag every panel in it.
        this.isFinish = name.toLowerCase().indexOf("finish") >= 0;
        this.isConfirm= name.toLowerCase().indexOf("confirm") >= 0;
        this.isSaveReports = name.toLowerCase().indexOf("savepanel") >= 0;
    }

    /**
     * Constructor with the commonName param for common GUI attributes
     *
     * @param manager
     * @param _name
     * @param commonName
     */
    public SubPanel(PanelManager manager, String _name, String commonName) {
        this.name = manager.getName() + "." + _name;
        this.panelName = _name;
        // The common name is prefixed to the full dotted name, not to the short name. For example,
        // commonName "common", manager "grp" and _name "p1" give "common.grp.p1".
        this.commonName = commonName + "." + name;
        this.manager = manager;
        // This constructor sets only isFinish and isConfirm, so isSaveReports keeps its default of
        // false here.
        this.isFinish = name.toLowerCase().indexOf("finish") >= 0;
        this.isConfirm= name.toLowerCase().indexOf("confirm") >= 0;
    }

    /**
     * Initialize the panel.
     * The default implementation builds a custom panel when columns are
     * defined in the resources for this panel, and a standard panel
     * otherwise. The common name is used for the resources when set.
     */
    public void init() {
    	String panelname = name;
    	// When a common name is set, it takes the place of the panel name as the resource prefix
    	// for layout lookups.
    	if (commonName != null) {
    		panelname = commonName;
    	}
    	// If user has defined cols in gui.properties, use user-defined layout 
    	String cols = rf.getStringOrNull(panelname + ".cols");
        if (cols == null) {
            panel = CCPanelBuilder.buildStandardPanel(panelname, false, enableFieldHelp);
        } else {
            panel = CCPanelBuilder.buildCustomPanel(panelname, enableFieldHelp);
        }
    	
        // The panel field must be assigned before setReadOnly runs, because setReadOnly calls
        // getPanel, and getPanel calls init again whenever the panel is still null.
        panel.setSubPanel(this);
        // If the panel manager is in read-only mode make the panel read-only
        if (manager.isReadOnly()) {
            this.setReadOnly();
        }
    }

    /**
     * Store the values, if any, currently displayed in the panel.
     * 
     * @param values
     * @throws GUIException
     */
    public void doSave(Map values) throws GUIException {
    }

    /**
     * Get the flag that determines whether this is the confirm page.
     */
    public boolean isConfirm() {
        return isConfirm;
    }
    
    /**
     * Get the flag that determines whether this is the finish page.
     */
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Get the property to identify the SubPanels 
     * required for saving pages.
     */
    public boolean isSaveReports() {
		return isSaveReports;
	}
    /**
     * Get the name of this panel. 
     * <p>
     * The name of the panel is the name of the panel group, followed by a dot
     * followed by the panel name in the panel group.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the manager for this panel.
     *
     * @return The manager associated with the panel.
     */
    public PanelManager getManager() {
        return manager;
    }

    /**
     * Get the title of this panel.  Used to name the tab on a tabbed panel.
     *
     * @return The title of the panel to display.
     */
    public String getTitle() {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        // The title resource key is the full dotted name plus ".title".
        return rf.getString(this.getName() + ".title");
    }

    /**
     * Return the help topic id associated with this panel.
     * The help id <b>MUST</b> be in the HelpSet's map file.
     *
     * @return the help id.
     */
    public String getHelpId() {
        // The help id is the full dotted name, so each such name must appear in the help map.
        return name;
    }

    /**
     * Get the panel associated with this object.
     *
     * @return the panel associated with this object.
     */
    public CCJPanel getPanel() {
        // The panel is built lazily on first request. Callers of getComponentByName and the
        // get/set value helpers use the panel field directly, so they rely on getPanel or init
        // having run first.
        if (panel == null) {
            init();
        }
        return panel;
    }

    /**
     * Replace the current panel with another panel.
     *
     * @param panel the new panel to display.
     */
    public void setPanel(CCJPanel panel) {
        this.panel = panel;
    }

    /**
     * Get a component by its xml tag.
     * 
     * @param name The xml tag to look for.
     * @return A GUI component or null if no matching component is found.
     */
    public Object getComponentByName(String name) {
        return panel.getComponentByName(name);
    }

    /**
     * Get all the components in a panel by tag name.  The results are returned in
     * a map from the tag name to the component.  Tag names which are
     * associated with more than one component cause the last component found
     * to be recorded in the results map.  It is a programming error
     * to establish two components with the same name.
     *
     * @param components an array of GUI components.
     * @param lookup a map in which the results are recorded.
     */
    protected void getAllComponents(Component[] components, Map lookup) {
        // A null or empty array ends this branch of the recursion. Children of every Container are
        // visited depth-first.
        if (components == null || components.length == 0) {
            return;
        }
        
        for (int i = 0; i < components.length; ++i) {
            Component component = components[i];
            String name = component.getName();
            
            // Unnamed and blank-named components are skipped but still searched for children. For
            // a duplicate name, the last component visited replaces the earlier map entry.
            if (name != null && ! name.trim().equals("")) {
                lookup.put(name, component);
            }
            
            if (component instanceof Container) {
                getAllComponents(((Container) component).getComponents(), lookup);
            }
        }
    }

    /**
     * Set the initial focus. The default behavior is to ask the 
     * FocusTraversalPolicy to get the default component and give it focus.
     */
    public void setInitialFocus() {
        KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // This uses the global default traversal policy rather than any policy set on the panel
        // itself. If no default component is found, focus does not move.
        FocusTraversalPolicy policy = focusMgr.getDefaultFocusTraversalPolicy();
        Component component = policy.getDefaultComponent(panel);
        if (component != null) {
        	component.requestFocus();
        }
    }
    
    public void setFocus(String name) {
       // A tag with no matching component is ignored.
       Component comp =  (Component)getComponentByName(name);
       if (comp != null) {
    	   comp.requestFocus();
       }
    }
    /**
     * Disable all the fields in this panel.
     */
    public void setReadOnly() {
    	// The confirm and finish pages stay as they are
    	if(isConfirm() || isFinish()) {
    		return;
    	}
		CCJPanel panel = getPanel();
	    panel.setReadOnly();
        // Cancel and help are re-enabled after the panel is made read-only, so the user can still
        // leave the wizard or get help on a read-only panel.
        JButton button = manager.getButton("cancel");
        if (button != null) {
        	button.setEnabled(true);
        }
        button = manager.getButton("help");
        if (button != null) {
        	button.setEnabled(true);
        } 	
	}


    /**
     * Provide the recorded values to this panel.
     * This method must be implemented by the programmer and typically code
     * retrieves GUI components in the panel and adds values to them.
     *
     * @param values a map of values provided by the PanelManager.
     */
    public abstract void setValues(Map values);

    /**
     * Get the recorded values from this panel.
     * This method must be implemented by the programmer and typically code
     * retrieves values from GUI components in the panel and adds them to
     * the map.
     *
     * @param values a map in which the panel records its data.
     */
    public abstract void getValues(Map values);

    /**
     * Validate fields on the panel. Throw an exception if the data is
     * invalid. Do whatever needs to be done to warn
     * the user (beep, popup a dialog, etc).
     */
    public void validate(Map values) throws GUIException {
    }

    /**
     * Validate a field on the panel and throw an exception if the data is
     * invalid. Do whatever needs to be done to warn the user (beep, popup a
     * dialog, etc). 
     */
	public void validateComp(String compName, Map values) throws GUIException {
		panel.getComponentByName(compName);
	}
	
    /**
     * Set a confirmation String for the field in the hash table to be displayed on the confirm panel.
     * 
     * This is a convenience method used to set a confirmation String for the field
     * in the hash table to be displayed on the Confirm panel.
     * 
     * @param tagName - field name
     * @param values - hashMap to manipulate
     */
    public void setConfirmText( String tagName, Map values ){
    	// The confirm entry is stored under "_" + tag + "Text". For example, tag "rate" with value
    	// "30" and label "sec" gives "_rateText" = "30 sec".
    	String confirmTagName = "_" + tagName + "Text";
    	String confirmLabelKey = tagName +".confirmLabel";

        String value = (String)values.get(tagName);
        // An empty or missing value removes any earlier confirm entry, so stale text does not
        // remain on the confirm page.
        if (value == null || value.equals("")) {
        	values.remove(confirmTagName);
        	return;
        }

    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	String label = rf.getString(confirmLabelKey);
    	String confirmValue = value + " " + label;
    	values.put(confirmTagName, confirmValue);
    }
    /** 
     * Set the poll rate for the confirm panel
     * @param tagName
     * @param values
     */
    public void setConfirmPollingRateText( String tagName, Map values ) {
		String serviceType = manager.getValue("serviceType");
		String osType = manager.getValue("osType");
    	String confirmTagName = "_" + tagName + "Text";
		String confirmLabelKey = tagName + ".confirmLabel";   	

		// Service type 2 on UNIX uses its own confirm label
		if (serviceType.equals("2") &&  osType.equalsIgnoreCase("UNIX")) {  
			confirmLabelKey = "ce" + tagName + ".confirmLabel";
		}
		
        String value = (String)values.get(tagName);
        if (value == null || value.equals("")) {
        	values.remove(confirmTagName);
        	return;
        }

    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	String label = rf.getString(confirmLabelKey);
    	String confirmValue = value + " " + label;
    	values.put(confirmTagName, confirmValue);
    }

    /**
     * Get the value of the component with the specified tag.  For most
     * components the value associated with the tag is recorded in the
     * HashMap.  For PickListPanels things are a little more complicated,
     * and the appropriate format for PickListPanels in recorded in the
     * HashMap.
     * 
     * @param xmlTag the component tag.
     * @param values a HashMap in which to record the values of the components.
     * @return the value to associate with the xml tag.
     */
    protected Object getComponentValue(String xmlTag, Map values) {
        panel.getComponentByName(xmlTag);
        Object value = getComponentValue(xmlTag);
        // The value is stored in the map even when it is the empty default.
        values.put(xmlTag, value);

        return value;
    }

    /**
     * Get the value of the component with the specified xml tag.
     * 
     * @param xmlTag the tag to search for.
     * @return - the value of the component with the specified xml tag.
     */
    protected Object getComponentValue(String xmlTag) {
        // When no component has the tag, or its type is not listed below, the value is the empty
        // string rather than null.
        Object value = "";
        Object comp = panel.getComponentByName(xmlTag);

        // The order of the instanceof tests matters when a component matches more than one branch.
        // JPasswordField is a JTextField, so a password field takes this first branch and yields
        // its text as a String, not a char array.
        if (comp != null && comp instanceof JTextField ) {
            value = getTextField((JTextField)comp);
        } else if (comp != null && comp instanceof JLabel) {
            value = getLabel((JLabel)comp);
        } else if (comp != null && comp instanceof DateButton) {
            value = getDateButton((DateButton)comp);
        } else if (comp != null && comp instanceof JCheckBox) {
            value = getCheckBox((JCheckBox) comp);
        } else if (comp != null && comp instanceof CCJComboBox) {
            value = getComboBox((CCJComboBox)comp);
        } else if (comp != null && comp instanceof JComboBox) {
            value = getComboBox((JComboBox)comp);
        } else if (comp != null && comp instanceof JTextArea) {
            value = getTextArea((JTextArea)comp);
        } else if (comp != null && comp instanceof JPasswordField) {
            value = getPasswordField((JPasswordField)comp);
        } else if (comp != null && comp instanceof CCScrollPane) {
            value = getScrollPane((CCScrollPane) comp);    
        } else if (comp != null && comp instanceof JSpinner) {
            value = getSpinner((JSpinner)comp);
        } else if (comp != null && comp instanceof PickListPanel) {
            value = getPickList((PickListPanel)comp);
        } else if (comp != null && comp instanceof FileTextComponent) {
            value = getFileTextComponent((FileTextComponent)comp);
        } else if (comp != null && comp instanceof JRadioButton) {
            value = getRadioButton((JRadioButton)comp);
        }

        return value;
    }

    /**
     * Get the value of the pick list component.
     * 
     * @param xmlTag The xmlName to use when searching.
     * @param subTag The sub tag passed to the pick list.
     * @param values The map which has all the component info
     *
     * @return the selected element of the pick list, which may be null if nothing
     *         is selected.
     */
    protected Object getComponentValue(String xmlTag, String subTag, Map values) {
        Object value = "";
        Object comp = panel.getComponentByName(xmlTag);

        if (comp != null && comp instanceof PickListPanel) {
            value = getPickList((PickListPanel)comp, xmlTag, subTag, values);
        }

        return value;
    }

    /**
     * Get the value of the text component.
     *
     * @param comp The component to lookup.
     *
     * @return the text contents of the text field.
     */
    protected String getTextField(JTextField comp) {
        String value = "";
        value = comp.getText();
        return value;
    }
    
    /**
     * Returns the characters as an array rather than a String.
     */
    protected char[] getPasswordField(JPasswordField comp) {
        char[] value = null;
        value = comp.getPassword();
        return value;
    }

    /**
     * Get the value of the text component.
     *
     * @param comp The component to lookup.
     *
     * @return the text contents of the label.
     */
    protected String getLabel(JLabel comp) {
        String value = "";
        value = comp.getText();
        return value;
    }

    /**
     * Get the date in the form yyyy/MM/dd
     *
     * @param comp The component to lookup.
     *
     * @return the date in yyyy/MM/dd format.
     */
    protected String getDateButton(DateButton comp) {
        String value = "";
        // A new SimpleDateFormat is created on each call. SimpleDateFormat keeps mutable state, so
        // sharing one instance across threads is not safe.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        value = sdf.format(comp.getDate());
        return value;
    }

    /**
     * Get the value of the checkbox component
     *
     * @param comp The component to lookup.
     *
     * @return true if the checkbox is selected, false otherwise
     */
    protected String getCheckBox(JCheckBox comp) {
        // Yields "true" or "false", which setCheckBox reads back.
        return new Boolean(comp.isSelected()).toString();
    }

    /**
     * Get the string representation of the selected option.
     *
     * @param comp The component to lookup.
     *
     * @return the selected option.
     */
    protected String getComboBox(JComboBox comp) {
        // With no selected item, the value is the empty string.
        Object item = comp.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    /**
     * Get the string representation of the selected option.
     *
     * @param comp The component to lookup.
     *
     * @return the selected option.
     */
    protected String getComboBox(CCJComboBox comp) {
        return comp.getValue();
    }

    /**
     * Get the text reprsentation of the text area
     *
     * @param comp The component to lookup.
     *
     * @return the text inthe text area.
     */
    protected String getTextArea(JTextArea comp) {
        return comp.getText();
    }

    /**
     * Get the text reprsentation of the scroll pane
     *
     * @param comp The component to lookup.
     *
     * @return the text inthe scroll pane.
     */
    protected String getScrollPane(CCScrollPane comp) {
        return comp.getText().toString();
    }

    protected String getRadioButton(JRadioButton comp) {
    	return String.valueOf(comp.isSelected());
    }
    
    /**
     * Get the string representation of the selected option.
     *
     * @param comp The component to lookup.
     *
     * @return the selected option.
     */
    protected String getSpinner(JSpinner comp) {        
        // if the text typed in the editor is a number within the model's
        // bounds, return it even if it has not been committed to the model
		JComponent editor = comp.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			JFormattedTextField text = ((JSpinner.DefaultEditor) editor)
					.getTextField();
			String s = text.getText();
			SpinnerModel model = comp.getModel();
			if (model instanceof SpinnerNumberModel) {
				try {
					SpinnerNumberModel nModel = (SpinnerNumberModel) model;
					int value = Integer.parseInt(s);
					Comparable max = nModel.getMaximum();
					Comparable min = nModel.getMinimum();
					// Only Integer bounds are checked. A model with a null bound, or with Long or
					// Double bounds, always returns the committed value.
					if (max instanceof Integer && min instanceof Integer) {
						int maxi = ((Integer) max).intValue();
						int mini = ((Integer) min).intValue();
						// With bounds 1..60, typed text "45" returns "45" even if the model still
						// holds 30. Typed "75" or "abc" falls back to the committed model value.
						if (value >= mini && value <= maxi) {
							return "" + value;
						}
					}
				} catch (NumberFormatException e) {
				}
			}
		}
        return comp.getValue().toString();
    }

    /**
     * Get the value of the pick list component.  Default is to return an array
     * containing the selected elements.
     *
     * @param comp The component to lookup.
     *
     * @return the selected element of the pick list, which may be null if nothing
     *         is selected.
     */
    protected Object getPickList(PickListPanel comp) {
        return comp.getUserSelection();
    }

    /**
     * Get the value of the pick list component.  Default is to return an array
     * containing the selected elements.
     *
     * @param comp The component to lookup.
     * @param xmlTag The xmlName to use when searching.
     * @param values The hashtable which has all the component info
     *
     * @return the selected element of the pick list, which may be null if nothing
     *         is selected.
     */
    protected Object getPickList(PickListPanel comp, String xmlTag, String subTag, Map values) {
        return comp.getUserSelection(xmlTag, subTag, values);
    }

    
    protected Object getFileTextComponent(FileTextComponent comp) {
        return comp.getText();
    }
    
    /**
     * Set the label text, cut to 25 characters, and the icon of the
     * objectName label.
     *  
     * @param value
     * @param type
     */
    protected void setIconAndLabel(String value, String type) {
        Object comp = getPanel().getComponentByName("objectName");
        if (comp instanceof CCJLabel) {
            CCJLabel label = (CCJLabel)comp;
            
            if (value != null) {
                String s = value;
                // Long values are cut to their first 25 characters and then "..." is added, so the
                // label shows at most 28 characters. A null value leaves the existing text in
                // place.
                if (s.length() > 25) {
                    s = value.substring(0, 25);
                    s += "...";
                }
                
                label.setText(s);
            }
            
            String iconValue = null;
            if (type != null) {
                // The icon is looked up under "icon." plus the type. A null type, or a key with no
                // entry, leaves the current icon in place.
                iconValue = rf.getStringOrNull("icon." + type);
            }
            
            if (iconValue != null)
            	label.setIcon(im.getImageIcon(iconValue));
        }
    }

    /**
     * Set the value of a component by xml tag name.  The value is obtained from
     * the HashMap indexed by the xml tag.
     * 
     * @param xmlTag
     * @param values
     */
    
    protected void setComponentValue(String xmlTag, Map values) {
        panel.getComponentByName(xmlTag);

        setComponentValue(xmlTag, values.get(xmlTag));
    }
    
    /**
     * Set the value of a pick list component by xml tag name from the
     * HashMap.
     * 
     * @param xmlTag
     * @param subTag
     * @param values
     */
    
    protected void setComponentValue(String xmlTag, String subTag, Map values) {
        Object comp = panel.getComponentByName(xmlTag);

        if (comp != null && comp instanceof PickListPanel) {
            setPickList((PickListPanel)comp, xmlTag, subTag, values);
        }
    }
    
    
    /**
     * Set the value of a component by xml tag name.  Null values are
     * ignored.
     * 
     * @param xmlTag
     * @param value
     */
    
    protected void setComponentValue(String xmlTag, Object value) {

        // A null value leaves the component unchanged, so a missing map entry never clears a
        // field.
        if (value == null) return;

        Object comp = panel.getComponentByName(xmlTag);

        if (comp instanceof JTextField) {
            setTextField((JTextField)comp, value);
        } else if (comp instanceof DateButton) {
            setDateButton((DateButton)comp, value);
        } else if (comp instanceof JCheckBox) {
            setCheckBox((JCheckBox)comp, value);
        } else if (comp instanceof CCJComboBox) {
            setComboBox((CCJComboBox)comp, value);
        } else if (comp instanceof JComboBox) {
            setComboBox((JComboBox)comp, value);            
        } else if (comp instanceof JTextArea) {
            setTextArea((JTextArea)comp, value);
        } else if (comp instanceof CCScrollPane) {
            setScrollPane((CCScrollPane) comp, value);
        } else if (comp instanceof JSpinner) {
            setSpinner((JSpinner)comp, value);
        } else if (comp instanceof PickListPanel) {
            // For a pick list, the value must be an Object array, or this cast throws
            // ClassCastException.
            setPickList((PickListPanel)comp, (Object[])value);
        } else if (comp != null && comp instanceof JLabel) {
            setLabel((JLabel)comp, value);
        } else if (comp != null && comp instanceof FileTextComponent) {
            setFileTextComponent((FileTextComponent)comp, value);
        } else if (comp instanceof JRadioButton) {
        	setJRadioButton((JRadioButton)comp, value);
        }
    }

    /**
     * Set the value of a text component
     * 
     * @param comp
     * @param value
     */
    protected void setTextField(JTextField comp, Object value) {
        // A char array is turned back into a String, so values produced by getPasswordField can be
        // restored into a password field.
        if (comp instanceof JPasswordField 
                && value instanceof char []) 
        {
            comp.setText(new String((char [])value));
        } else {
        comp.setText(value.toString());
    }
    }
    

    /**
     * Set the value of a date component
     * 
     * @param comp
     * @param value
     */
    protected void setDateButton(DateButton comp, Object value) {
        try {
            // An unparseable string leaves the button's current date unchanged.
            comp.setDate(CCFormatUtil.formatStringToDate(value.toString()));
        } catch (ParseException e) {
            // do nothing
        }
    }

    /**
     * @param comp
     * @param value
     */
    protected void setLabel(JLabel comp, Object value) {
        comp.setText(value.toString());
    }

    /**
     * @param comp
     * @param value
     */
    protected void setCheckBox(JCheckBox comp, Object value) {
        // The value must be a String. Only "true", in any letter case, selects the box; any other
        // string, including null, clears it.
        comp.setSelected(new Boolean((String)value).booleanValue());
    }

    /**
     * @param comp
     * @param value
     */
    protected void setComboBox(CCJComboBox comp, Object value) {
        comp.setValue((String)value);
    }

    /**
     * @param comp
     * @param value
     */
    protected void setComboBox(JComboBox comp, Object value) {
        comp.setSelectedItem(value);
    }

    /**
     * @param comp
     * @param value
     */
    protected void setJRadioButton(JRadioButton comp, Object value) {
        // Only the strings "true" and "false", in any letter case, change the button. Any other
        // value leaves its state as it was.
        if (value instanceof String) {
            if (((String)value).equalsIgnoreCase("true")) {
                comp.setSelected(true);
            } else if (((String)value).equalsIgnoreCase("false")) {
                comp.setSelected(false);
            }
        }
    }
    /**
     * Put the text in the field
     *
     * @param comp
     * @param value
     */
    protected void setTextArea(JTextArea comp, Object value) {
        if (value instanceof String) {
            comp.setText(value.toString());
        } else if (value instanceof Object[]) {
            // Array elements are joined with commas and no spaces. For example, {"a","b","c"}
            // becomes "a,b,c".
            Object[] values = (Object[])value;
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < values.length; ++i) {
                b.append(values[i]);
                
                if (i < values.length - 1) {
                    b.append(",");
                }
            }
            
            comp.setText(b.toString());
        } else if (value instanceof Date) {
            comp.setText(CCFormatUtil.formatDateToString((Date)value));
        } else if (value instanceof List) {
            List list = (List)value;
            // A three-element list holds a name resource key, an operator resource key and a data
            // value. Lists of any other size, and values of any other type, leave the text area
            // unchanged.
            if (list.size() == 3) {
            	// Widest name and operator texts, used to pad the columns with spaces
            	String maxOp = "Is greater than or equal to  ";
            	String maxName = "Max Process Duration  ";
            	int maxNamewidth = (comp.getFontMetrics(comp.getFont())).stringWidth(maxName);
            	int maxwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(maxOp);
                
            	String name = (String)list.get(0);
                String op = (String)list.get(1);
                StringBuffer buf = new StringBuffer(rf.getString(name));
                int nwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(rf.getString(name));
                	// Spaces are added until the name is at least as wide as maxName, so a name
                	// already wider than maxName gets no padding.
                	while(nwidth < maxNamewidth){
                		buf.append(" ");
                		nwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(buf.toString());
                	}
                StringBuffer opBuf = new StringBuffer(rf.getString(op));
                if (op != null) {
                	int opwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(rf.getString(op));
               		while(opwidth < maxwidth){
                		opBuf.append(" ");
                		opwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(opBuf.toString());
                		}
                	}
                buf.append(opBuf.toString());
                // A null data value leaves the row as name plus operator only.
                String datavalue = (String)list.get(2);
                if (datavalue != null) {
                    buf.append(datavalue );
                    }
                    comp.setText(buf.toString());  
                }
            }
        }
    
    /**
     * Put the text in the field
     *
     * @param comp
     * @param value
     */
    protected void setScrollPane(CCScrollPane comp, Object value) {
        	comp.setText(value.toString());        
    }

    /**
     * @param comp
     * @param value
     */
    protected void setSpinner(JSpinner comp, Object value) {
        try {
            // A value that is not an integer string leaves the spinner's current value unchanged.
            comp.setValue(new Integer(value.toString()));
        } catch (NumberFormatException e) {
            // do nothing
        }
    }



    /**
     * @param comp
     * @param value
     */
    protected void setPickList(PickListPanel comp, Object[] value) {
       comp.setUserSelection(value);
    }

    /**
     * @param comp
     * @param xmlTag
     * @param subTag
     * @param values
     */
    protected void setPickList(PickListPanel comp, String xmlTag, String subTag, Map values) {
        comp.setUserSelection(xmlTag, subTag, values);
    }
   
    
    protected void setFileTextComponent(FileTextComponent comp, Object value) {
        comp.setText(value.toString());
    }
    
    /**
     * Show or hide a component and its label.
     *
     * @param xmlTag
     * @param visible
     */
    protected void setComponentVisible(String xmlTag, boolean visible) {
        Object comp = panel.getComponentByName(xmlTag);
        // The label is found by the tag plus ".label". For example, "port" has its label under
        // "port.label". Either component may be absent; only those that are JComponents are
        // changed.
        Object labelComp = panel.getComponentByName(xmlTag + ".label");
        if (comp instanceof JComponent) {
            ((JComponent)comp).setVisible(visible);
        }
        if (labelComp instanceof JComponent) {
            ((JComponent)labelComp).setVisible(visible);
        }
    }
    
    /** 
     * added getter methods for the addXmlTags
     */
    public String[] getAddXmltags() {
        return addXmltags;
    }

	/**
     *  @return panels use the enable field help flag
     */
    public boolean isEnableFieldHelp() {
        return enableFieldHelp;
    }


    /**
     *  some panels may choose to set this false in their constructors
     */
    public void setEnableFieldHelp(boolean enableFieldHelp) {
        // This must be called before the panel is built, because init reads the flag when the
        // layout is created.
        this.enableFieldHelp = enableFieldHelp;
    }

	public String getPanelName() {
		return panelName;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}
}
