/*
 * Builds a modal form dialog that creates a record when given no object, or shows an existing one,
 * with subclasses adding the body rows. constructDialog runs a fixed order: help topic, name
 * suffix, title, header, body, footer, then loading the object's attributes into the widgets. Each
 * add* helper places a widget on a GridBagLayout using the shared gridx/gridy cursor and registers
 * it in compLookup by tag name. setValue(s), getComponentString(s) and setEditable all reach
 * widgets only through that map, and values move as strings: combo boxes as index text, check
 * boxes as "true"/"false".
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.GuiTools;
import com.obbenor.scc.client.gui.util.RegExpComponent;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextSelectComponent;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public abstract class SlaGroupBaseDialog extends CCDialog
{
	private static final Logger logger = Logger.Factory.getLogger(SlaGroupBaseDialog.class);

	public static int PREFERRED_TEXTFIELD_WIDTH  = 250;
	public static int PREFERRED_TEXTFIELD_HEIGHT = 20;

	/**
	 * Grid cursor shared by the add* helpers: labels and spacers advance the column only, while
	 * field-type helpers place the widget and then reset the column to 0 and move to the next row.
	 */
	int      gridx           = 0;
	int      gridy           = 0;
	/**
	 * Maps tag name to its widget; addRegExp puts two entries, the component under the tag and its
	 * check box under tag+"Regex".
	 */
	HashMap  compLookup      = new HashMap();
	/**
	 * Null means create mode; otherwise it is read as a CCObject whose attributes fill the form.
	 */
	Object   object;
	/**
	 * Set by buildFooter to the first button; constructDialog makes it the root pane default so
	 * Enter triggers it.
	 */
	JButton  defaultButton   = null;
	/**
	 * Read by every add* helper as it creates widgets, so it must be set before buildHeader runs,
	 * which constructDialog does.
	 */
	boolean  bEditable       = true;
	private  String helpTopicId = null;

	private String getHelpTopicId()
	{
		return helpTopicId;
	}

	/**
	 * Matches rootName case-insensitively, so rootName must be non-null; a name outside the four
	 * known roots logs an error and gets a fixed fallback topic.
	 */
	private void setHelpTopicId( String rootName, Object object )
	{
		if (rootName.equalsIgnoreCase("slaDurationSchedule"))
		{
			if (object == null)
				this.helpTopicId = "createSLAdurationschedule";
			else
				this.helpTopicId = "createSLAdurationschedule";
		}
		else
		if (rootName.equalsIgnoreCase("slaTimeSchedule"))
		{
			if (object == null)
				this.helpTopicId = "createSLAtimeschedule";
			else
				this.helpTopicId = "createSLAtimeschedule";
		}
		else
		if (rootName.equalsIgnoreCase("slaWildCardGroup"))
		{
			if (object == null)
				this.helpTopicId = "createSLAwildcardgroup";
			else
				this.helpTopicId = "createSLAwildcardgroup";
		}
		else
		if (rootName.equalsIgnoreCase("slaGroup"))
		{
			if (object == null)
				this.helpTopicId = "createSLAgroup";
			else
				this.helpTopicId = "SLAgroupproperties";
		}
		else
		{
			logger.error("ERROR setting help topic: SLAGroupBaseDialog rootName="+rootName+"  Object is "+(object==null?"null":"not null"));
			this.helpTopicId = "Overview.htm";
		}
	}

	/**
	 * Both constructors create a modal dialog and leave all building to constructDialog.
	 */
	public SlaGroupBaseDialog( Dialog owner, String rootName, boolean bEnabled, Object object )
	{
		super( owner, true);
		constructDialog( rootName, bEnabled, object );
	}
	public SlaGroupBaseDialog( Frame owner, String rootName, boolean bEnabled, Object object )
	{
		super( owner, true);
		constructDialog( rootName, bEnabled, object );
	}

	protected void constructDialog( String rootName, boolean bEnabled, Object object )
	{
		// Uses the bare rootName, before the "Create"/"Properties" suffix is appended below.
		setHelpTopicId( rootName, object );
		bEditable = bEnabled;
		this.object = object;
		// Example: "slaGroup" with a null object becomes "slaGroupCreate", so the title key is
		// "slaGroupCreate.title"; every resource key the helpers build starts with this name, so
		// setName must come before the build calls.
		rootName += (object == null) ? "Create" : "Properties";
		setName( rootName );
		ResourcesFactory rf = ResourcesFactory.getInstance();
		setTitle( rf.getString( getName()+".title"));
		// Header, then body, then footer; buildHeader resets the grid cursor to 0,0 so buildBody
		// starts fresh on its own panel.
		buildHeader();
		buildBody();
		buildFooter();
		if (object != null) {
			assert( object instanceof CCObject);
			// Hook that lets a subclass rewrite the object's attributes into input form before
			// setValues reads them.
			formatAttributesToUserInput((CCObject)object);
			// getAttributes must return a HashMap here or the cast throws ClassCastException.
			HashMap values = (HashMap)((CCObject)object).getAttributes();
			setValues( values );
		}

		// Runs after values are loaded: an existing record keeps its name read-only, while create
		// mode, which loaded nothing, pre-ticks "enabled".
		if (object != null)
			setEditable("name",false);
		else
		{
			// Set the default value for "enabled" checkbox to true.
			Component component = getComponent("enabled");
			if ((component != null) && (component instanceof JCheckBox))
				((JCheckBox) component).setSelected(true);
		}
		if (defaultButton != null) {
			getRootPane().setDefaultButton(defaultButton);
		}
		setResizable(true);
		// Packing last sizes the window to all rows and the button bar.
		pack();
	}

	/**
	 * Text-like widgets are made non-editable, and any other widget is disabled instead; a tag
	 * with no registered widget is ignored.
	 */
	public void setEditable(String tagName, boolean bEditable) {
		Component comp = (Component)compLookup.get(tagName);
		if (comp == null) {
			return;
		}
		if (comp instanceof JTextComponent) {
			((JTextComponent)comp).setEditable(bEditable);
		} else if (comp instanceof TextSelectComponent){
			((TextSelectComponent)comp).setEditable(bEditable);
		} else if (comp instanceof RegExpComponent){
			((RegExpComponent)comp).setEditable(bEditable);
		} else {
			comp.setEnabled(bEditable);
		}
	}

	/**
	 * Covers every registered tag, including the tag+"Regex" check boxes of regular-expression
	 * fields.
	 */
	public void setEditable(boolean bEditable) {
		Iterator it = compLookup.keySet().iterator();
		String  tagName;
		while(it.hasNext()) {
			tagName = (String)it.next();
			setEditable(tagName, bEditable);
		}
	}

	public void formatAttributesToUserInput(CCObject object) {
		// Override this method
	}

	public Component getComponent(String tagName) {
		if (tagName == null) {
			return null;
		}
		return (Component)compLookup.get(tagName);
	}

	/**
	 * Turns a widget into a string: text widgets give their text, check boxes "true"/"false",
	 * combo boxes their selected index as decimal text, so index 2 gives "2" and index 0 gives "".
	 * An unknown tag or widget type gives null.
	 */
	public String getComponentString(String tagName) {
		assert(tagName != null);
		Component component = getComponent(tagName);
		if (component == null) {
			return null;
		}
		else if (component instanceof JTextField) {
			return ((JTextField)component).getText();
		}
		else if (component instanceof TextSelectComponent) {
			return ((TextSelectComponent)component).getText();
		}
		else if (component instanceof RegExpComponent) {
			return ((RegExpComponent)component).getText();
		}
		else if (component instanceof JComboBox) {
			String strIndex = String.valueOf(((JComboBox)component).getSelectedIndex() );

			if (strIndex.equals("0"))  // index 0 is returned as an empty string
				strIndex = "";

			return strIndex;
		}
		else if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox)component;
			boolean bSelected  = checkBox.isSelected();
			return bSelected ? "true" : "false";
		}
		return null;
	}

	/**
	 * Flag tags ("enabled" or ending in "Regex") always get an entry: a ticked box gives "true",
	 * an unticked one "false", and a missing widget (null) also "false". Other tags are written
	 * only when non-empty, so a combo at index 0 or a blank field adds nothing and leaves any
	 * entry already in attribs.
	 */
	public void getComponentStrings(HashMap attribs, String[] tagNames) {
		assert(attribs != null && tagNames != null);
		String  value;
		for (int i=0; i<tagNames.length; i++) {
			value = getComponentString(tagNames[i]);
			if (tagNames[i].equals("enabled") || tagNames[i].endsWith("Regex")) {
				String flag = "false";
				if (value != null && (value.equals("") || value.equals("true"))) {
					flag = "true";
				}
				attribs.put(tagNames[i], flag);
			} else {
				if (value != null && !value.equals("")) {
					attribs.put(tagNames[i], value);
				}
			}
		}
	}

	public Object getObject() {
		return object;
	}

	public void buildHeader()
	{
		// Trace of the cursor: name label at column 0 row 0 and name field at column 1; desc on
		// row 1 the same way; on row 2 the spacer fills column 0 so the "enabled" check box lines
		// up under the fields in column 1.
		JPanel header = new JPanel();
		header.setLayout(new GridBagLayout());
		addLabel(header,"name");
		addTextField(header,"name");
		addLabel(header,"desc");
		addTextField(header,"desc");
		addSpacer(header); // add a one cell horizontal spacer
		addCheckBox(header,"enabled");
		header.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		getContentPane().add(header, BorderLayout.NORTH);
		// Reset so the body panel's helpers start at column 0, row 0.
		gridx = 0;
		gridy = 0;
	}

	// Must be overridden by subclasses
	public abstract void buildBody();

	public void buildFooter()
	{
		// Tests bEditable, not the dialog's own enabled state. The resource list must give 2
		// buttons (Close, Help) or 3 (OK, Cancel, Help). The first one becomes the default button.
		String fullTagName = getName() + (bEditable ? ".buttons" : ".readOnlyButtons");
		Box buttonBar = GuiTools.createHorizontalButtonBar(fullTagName);
		buttonBar.setBorder(BorderFactory.createEmptyBorder(17,10,10,10));
		getContentPane().add(buttonBar, BorderLayout.SOUTH );
		JButton buttons[] = GuiTools.getButtons(buttonBar);
		assert( buttons.length == 2 || buttons.length == 3 );
		// Whatever the count, the first button is the default: Close in read-only mode, OK
		// otherwise.
		defaultButton = buttons[0];
		if (buttons.length == 2 ) {
			buttons[0].addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onClose(e); }
			});
			buttons[1].addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onHelp(e); }
			});
		} else {
			buttons[0].addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onOk(e); }
			});
			buttons[1].addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onCancel(e); }
			});
			buttons[2].addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) { onHelp(e); }
			});
		}
		getContentPane().add(buttonBar, BorderLayout.SOUTH );
	}

	// Initialize Methods
	public void setValue(String tagName, String value) {
		Component comp = (Component)compLookup.get(tagName);
		if (comp instanceof JTextField) {
			JTextField textField = (JTextField)comp;
			textField.setText(value);
		}
		if (comp instanceof TextSelectComponent) {
			TextSelectComponent textSelect = (TextSelectComponent)comp;
			textSelect.setText(value);
		}
		if (comp instanceof RegExpComponent) {
			RegExpComponent regExpComp = (RegExpComponent)comp;
			regExpComp.setText(value);
		}
		if (comp instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox)comp;
			checkBox.setSelected(getBooleanAttribute(value));
		}
		if (comp instanceof JComboBox) {
			JComboBox comboBox = (JComboBox)comp;
			int index = 0;
			try {
				index = Integer.valueOf(value).intValue();
			} catch(Exception ex) { }
			comboBox.setSelectedIndex(index);
		}
	}

	/**
	 * A null map is treated as empty. Every registered widget is set, so a missing key clears a
	 * text field, unticks a check box and selects combo index 0.
	 */
	public void setValues(HashMap values) {
		if (values == null) {
			values = new HashMap();
		}
		Iterator it = compLookup.keySet().iterator();
		String  tagName;
		while(it.hasNext()) {
			tagName = (String)it.next();
			Component comp = (Component)compLookup.get(tagName);
			if (comp instanceof JTextField) {
				JTextField textField = (JTextField)comp;
				String value = (String)values.get(tagName);
				if (value == null) {
					value = "";
				}
				textField.setText(value);
			}
			if (comp instanceof TextSelectComponent) {
				TextSelectComponent textSelect = (TextSelectComponent)comp;
				String value = (String)values.get(tagName);
				if (value == null) {
					value = "";
				}
				textSelect.setText(value);
			}
			if (comp instanceof RegExpComponent) {
				RegExpComponent regExpComp = (RegExpComponent)comp;
				String value = (String)values.get(tagName);
				if (value == null) {
					value = "";
				}
				regExpComp.setText(value);
				// The embedded check box takes its state from tag+"Regex"; it is also registered
				// under that key as a JCheckBox, so the check box branch sets it again from the
				// same value.
				value = (String)values.get(tagName+"Regex");
				regExpComp.setSelected(getBooleanAttribute(value));
			}
			if (comp instanceof JCheckBox) {
				JCheckBox checkBox = (JCheckBox)comp;
				String value = (String)values.get(tagName);
				checkBox.setSelected(getBooleanAttribute(value));
			}
			if (comp instanceof JComboBox) {
				JComboBox comboBox = (JComboBox)comp;
				int value = 0;
				try {
					value = Integer.valueOf((String)values.get(tagName)).intValue();
				} catch(Exception ex) { }
				comboBox.setSelectedIndex(value);
			}
		}
	}

	/**
	 * Does nothing here, so OK leaves the dialog open unless a subclass overrides this.
	 */
	public void onOk(ActionEvent e)
	{
		// Override this method
	}

	public void onCancel(ActionEvent e)
	{
		dispose();
	}

	public void onClose(ActionEvent e)
	{
		dispose();
	}

	public void onHelp(ActionEvent e)
	{
		// Shows the topic chosen by setHelpTopicId from the bare root name.
		ControlCenterMainApp.getMainApp().displayHelp( getHelpTopicId(), e );
	}

	// Helper methods for UI population
	protected JLabel addLabel( JPanel panel, String tagName) {
		assert( panel != null && tagName != null );
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String text = rf.getString(getName()+"."+tagName+".label");
		if (tagName == null || tagName.equals("")) {
			text = "";
		}
		if (bEditable == false) {
			text = text.replace('*',' ');
		}
		CCJLabel label = new CCJLabel(text);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx++;
		c.gridy = gridy;
		c.ipadx = 25;
		c.ipady = 2;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(label,c);
		return label;
	}

	protected void addSpacer(JPanel panel)
	{
		assert(panel != null);
		JLabel label = new JLabel("");
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx++;
		c.gridy = gridy;
		c.ipadx = 25;
		c.ipady = 2;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(label,c);

	}

	/**
	 * Always placed in column 1 with a 195-pixel left inset, right-aligned by the leading glue;
	 * the text is blanked in read-only mode, and the call ends the row.
	 */
	protected JLabel addRegExpLabel( JPanel panel, String tagName) {
		assert( panel != null && tagName != null );
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String text = rf.getString(getName()+"."+tagName+".label");
		if (tagName == null || tagName.equals("") || bEditable==false) {
			text = "";
		}

		JLabel label = new JLabel(text);
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(label);
		box.add(Box.createHorizontalStrut(60));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,195,2,2);
		c.gridx = 1;
		c.gridy = gridy;
		c.ipadx = 0;
		c.ipady = 0;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		panel.add(box,c);
		gridx = 0;
		gridy++;
		return label;
	}

	/**
	 * Items come from the comma-separated resource name.tag.options, so "A,B,C" gives indexes 0 to
	 * 2, the numbers setValue and getComponentString exchange. In read-only mode the box is
	 * disabled, not made non-editable.
	 */
	protected JComboBox addComboBox( JPanel panel, String tagName) {
		assert( panel != null && tagName != null);
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String  options     = rf.getString(getName()+"."+tagName+".options");
		JComboBox comboBox  = new CCJComboBox(options.split(","));
		comboBox.setEnabled(bEditable);
		comboBox.setName(tagName);
		comboBox.setMinimumSize( new Dimension( 125, 20 ));
		comboBox.setPreferredSize( new Dimension( 250, 20 ));
		comboBox.setMaximumSize( new Dimension( 500, 20 ));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx;
		gridx = 0;
		c.gridy = gridy++;
		c.ipadx = 50;
		c.ipady = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(comboBox,c);
		compLookup.put(tagName,comboBox);
		return comboBox;
	}

	/**
	 * Placed in the current column and ends the row, like the other field-type helpers.
	 */
	protected JCheckBox addCheckBox( JPanel panel, String tagName) {
		assert( panel != null && tagName != null);
		ResourcesFactory rf = ResourcesFactory.getInstance();
		JCheckBox checkBox  = new JCheckBox(rf.getString(getName()+"."+tagName+".label"));
		checkBox.setEnabled(bEditable);
		checkBox.setName(tagName);
		panel.add(checkBox);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx;
		gridx = 0; 		//start at the next line
		c.gridy = gridy++;
		c.ipadx = 50;
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add( checkBox, c );
		compLookup.put(tagName,checkBox);
		return checkBox;
	}

	 /**
	  * Width may range from 125 to 500 pixels at a fixed 20-pixel height, and weightx 1 lets the
	  * field column take spare horizontal space.
	  */
	 protected JTextField addTextField( JPanel panel, String tagName) {
		assert( panel != null && tagName != null);
		JTextField textField = new JTextField();
		textField.setEditable(bEditable);
		textField.setName(tagName);
		textField.setMinimumSize(new Dimension(125,20));
		textField.setPreferredSize(new Dimension(250,20));
		textField.setMaximumSize(new Dimension(500,20));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx;
		gridx = 0;
		c.gridy = gridy++;
		c.ipadx = 0;
		c.ipady = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(textField,c);
		compLookup.put(tagName,textField);
		return textField;
	}

	/**
	 * The component gets name.tag as its prefix, presumably for its own resource lookups; unlike
	 * the text field it gets 50 pixels of extra internal width.
	 */
	protected TextSelectComponent addTextSelect( JPanel panel, String tagName) {
		assert( panel != null && tagName != null);
		TextSelectComponent textSelect = new TextSelectComponent(getName()+"."+tagName);
		textSelect.setName(tagName);
		textSelect.setEditable(bEditable);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx;
		gridx = 0;
		c.gridy = gridy++;
		c.ipadx = 50;
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		panel.add(textSelect,c);
		compLookup.put(tagName,textSelect);
		return textSelect;
	}

	/**
	 * Registering the embedded check box under tag+"Regex" lets getComponentStrings record it as a
	 * flag and setValues and setEditable reach it by that key.
	 */
	protected RegExpComponent addRegExp( JPanel panel, String tagName) {
		assert( panel != null && tagName != null);
		RegExpComponent regExpComp = new RegExpComponent(getName()+"."+tagName);
		regExpComp.setName(tagName);
		regExpComp.setEditable(bEditable);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridx = gridx;
		gridx = 0;
		c.gridy = gridy++;
		c.ipadx = 50;
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		panel.add(regExpComp,c);
		compLookup.put(tagName,regExpComp);
		compLookup.put(tagName+"Regex",regExpComp.getCheckBox());
		return regExpComp;
	}

	/**
	 * attribs must be non-null; a missing key reads as false.
	 */
	public boolean getBooleanAttribute(HashMap attribs, String tagName) {
		return getBooleanAttribute((String)attribs.get(tagName));
	}

	/**
	 * After trimming, an empty string or "true" in any case gives true, so " TRUE " is true while
	 * null, "yes" or "1" give false.
	 */
	public boolean getBooleanAttribute(String value) {
		boolean bRC = false;
        if (value != null) {
        	value = value.trim();
			if (value.equals("") || value.equalsIgnoreCase("true")) {
            	bRC = true;
			}
        }
		return bRC;
	}
}
