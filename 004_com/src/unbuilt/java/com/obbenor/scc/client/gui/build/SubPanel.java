/*
 * Abstract base for one page of a panel-built Swing form: it builds its CCJPanel lazily from
 * resource keys derived from its dotted name, then moves data between named components and a
 * shared values map. The setComponentValue and getComponentValue families pick a conversion by
 * each component's runtime type, and both the component and the map entry are keyed by the same
 * xml tag. Helper methods that read the panel field directly need getPanel or init to have run
 * first, because they do not build the panel themselves. The confirm-text helpers write derived
 * display strings under keys of the form "_" + tag + "Text".
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.gui.util.FileTextComponent;
import com.obbenor.scc.client.gui.util.FilterListPanel;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Each instance is tied to one PanelManager. The manager's name prefixes this subpanel's name, and
 * that name in turn prefixes the resource keys looked up here (".rows", ".cols", ".labels",
 * ".controls", ".title").
 */
public abstract class SubPanel implements Constants {
	// shared empty array of subpanels
	public final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];

	public final static String[] EMPTY_STRING_ARRAY = new String[0];

	protected PanelManager manager;

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	protected ImageLoader im = ImageLoader.getInstance();

	/**
	 * Holds the full dotted key: the manager name, a dot, then the constructor's name argument. It
	 * is also the help id, and the base for resource lookups except where init uses commonName
	 * instead.
	 */
	protected String name;

	/**
	 * Set only by the three-argument constructor. When present, init builds the layout from this
	 * key instead of name, so the layout key does not depend on the manager's name.
	 */
	protected String commonName;

	/**
	 * Stays null until the first getPanel or init call.
	 */
	protected CCJPanel panel;

	/**
	 * These flags are computed once, by a case-insensitive substring test on the short name given
	 * to the constructor; for example "finishPanel" sets isFinish. The three-argument constructor
	 * sets only isFinish and isConfirm, so the other two stay false there.
	 */
	boolean isFinish;
	
	boolean isConfirm;
	
	boolean isSaveReports;
	
	boolean isSimpleSlcIdentity;
	
	/**
	 * Only init reads this flag, so a change made after the panel has been built does not reach
	 * the existing panel.
	 */
	boolean enableFieldHelp = false;

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
	/**
	 * Returned by getAddXmltags; it stays empty unless a subclass assigns it.
	 */
	protected String[] addXmltags = new String[0];

	/**
	 * Leaves every field at its default. A subclass using this constructor must assign manager and
	 * name itself before init or any name-based lookup runs.
	 */
	public SubPanel() {
		// NOOP
	}

	/**
	 * Example: a manager whose getName returns "wizard" and the name "confirmPanel" give this.name
	 * "wizard.confirmPanel". That name sets isConfirm to true and leaves the other three flags
	 * false.
	 */
	public SubPanel(PanelManager manager, String name) {
		this.name = manager.getName() + "." + name;
		this.manager = manager;
		isFinish = name.toLowerCase().indexOf("finish") >= 0;
		isConfirm = name.toLowerCase().indexOf("confirm") >= 0;
		isSaveReports = name.toLowerCase().indexOf("savepanel") >= 0;
		isSimpleSlcIdentity = name.toLowerCase().indexOf("identity") >= 0;
	}

	/**
	 * Works like the two-argument form, but also records commonName + "." + name as the layout
	 * key; for example, "shared" and "step1" give "shared.step1".
	 */
	public SubPanel(PanelManager manager, String name, String commonName) {
		this.name = manager.getName() + "." + name;
		this.commonName = commonName + "." + name;
		this.manager = manager;
		isFinish = name.toLowerCase().indexOf("finish") >= 0;
		isConfirm = name.toLowerCase().indexOf("confirm") >= 0;
	}

	/**
	 * Chooses the builder from resources under the layout key. A non-empty <key>.rows without
	 * <key>.cols gives the standard layout. Every other combination, including missing rows, gives
	 * the custom layout.
	 */
	public void init() {
		String panelname = name;
		if (commonName != null)
			panelname = commonName;
		String[] rows = rf.getStrings(panelname + ".rows");
		String cols = rf.getStringOrNull(panelname + ".cols");
		if (rows != null && rows.length > 0) {
			if (cols == null) {
				panel = CCPanelBuilder.buildStandardPanel(panelname, false,enableFieldHelp);
			} else {
				panel = CCPanelBuilder.buildCustomPanel(panelname,enableFieldHelp);
			}
		} else {
			panel = CCPanelBuilder.buildCustomPanel(panelname, enableFieldHelp);
		}
		panel.setSubPanel(this);
		// This check runs after panel is assigned. setReadOnly reaches the panel through getPanel,
		// which would otherwise call init again.
		if (manager.isReadOnly()) {
			setReadOnly();
		}
	}

	/** 
	 * Remove the * character from the label string if necessary
	 * @param exclude	label key to exclude
	 */
	public void disableRequiredElements(String exclude) {
		
		// Each entry listed under <name>.labels is looked up as <entry>_label, and exclude is
		// compared with that suffixed key. Every asterisk in the label text is removed, not only a
		// leading one. Names that are missing or are not JLabels are skipped.
		String[] labels = rf.getStrings(getName() + ".labels");
		for (int i=0; i<labels.length; i++) {
			String labelName = labels[i]+"_label";
			if (labelName.equals(exclude)) {
				continue;
			}
			Object o = panel.getComponentByName(labelName);
			if (o instanceof JLabel) {
				JLabel jl = (JLabel)o;
				jl.setText(jl.getText().replace("*", ""));
			}

		}
		
		// Entries under <name>.controls are compared with exclude without any suffix. Only names
		// ending in "L" are treated as labels, so "hostL" is stripped while "host" is left
		// untouched.
		String[] controls = rf.getStrings(getName() + ".controls");
		for (int i=0; i<controls.length; i++) {
			String labelName = controls[i];
			if (labelName.equals(exclude)) {
				continue;
			}
			if (labelName.endsWith("L")) {
				Object o = panel.getComponentByName(labelName);
				if (o instanceof JLabel) {
					JLabel jl = (JLabel)o;
					jl.setText(jl.getText().replace("*", ""));
				}				
			}
		}
		
		
	}


	public void doSave(Map values) throws CCException {
		// NOOP
	}

	public void cleanUp() {
		// NOOP
	}

	public boolean isConfirm() {
		return isConfirm;
	}

	public boolean isFinish() {
		return isFinish;
	}
	
	public boolean isSaveReports() {
		return isSaveReports;
	}	
	
	public boolean isSimpleSlcIdentity() {
		return isSimpleSlcIdentity;
	}	

	public String getName() {
		return name;
	}

	public PanelManager getManager() {
		return manager;
	}

	/**
	 * Reads <name>.title from the full name, never from commonName. Subpanels that share a layout
	 * therefore still look up their own titles.
	 */
	public String getTitle() {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		return rf.getString(getName() + ".title");
	}

	public String getHelpId() {
		return name;
	}

	/**
	 * Builds the panel only on the first call. Later calls return the same instance unless init is
	 * invoked again directly.
	 */
	public CCJPanel getPanel() {
		if (panel == null) {
			init();
		}
		return panel;
	}

	/**
	 * Needs the panel to exist already, because unlike getPanel it does not trigger init.
	 */
	public Object getComponentByName(String name) {
		return panel.getComponentByName(name);
	}

	/**
	 * Like getComponentByName, this requires the panel to have been built first.
	 */
	public Map getComponentsByClass(Class classVal) {
		return panel.getComponentsByClass(classVal);
	}

	/**
	 * Walks the tree parent-first and recursively, recording each component whose name is not
	 * blank. For duplicate names, the component visited last in this walk replaces earlier ones in
	 * lookup. A null or empty array returns at once.
	 */
	protected void getAllComponents(Component[] components, Map lookup) {
		if (components == null || components.length == 0)
			return;
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			String name = component.getName();
			if (name != null && !name.trim().equals("")) {
				lookup.put(name, component);
			}
			if (component instanceof Container) {
				getAllComponents(((Container) component).getComponents(), lookup);
			}
		}
	}

	/**
	 * Asks the current focus manager's default traversal policy for the panel's default component.
	 * If the policy returns none, nothing is focused.
	 */
	public void setInitialFocus() {
		KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		FocusTraversalPolicy policy = focusMgr.getDefaultFocusTraversalPolicy();
		Component component = policy.getDefaultComponent(panel);
		if (component != null) {
			component.requestFocus();
		}
	}

	/**
	 * An unknown name is ignored. A named object that is not a Component causes a
	 * ClassCastException at the cast.
	 */
	public void setFocus(String name) {
		Component component = (Component) getComponentByName(name);
		if (component != null) {
			component.requestFocus();
		}
	}

	/**
	 * Locks the panel, then re-enables the manager's cancel and help buttons so those two stay
	 * usable; a button the manager returns as null is skipped. Under the guard, "finishPanel"
	 * stays editable. "parametersAndConfirm" is locked even though it also sets isConfirm.
	 */
	public void setReadOnly() {
		
		// Confirm/finish panels are left editable, unless the subpanel name marks a parameters-and-confirm panel
		if (name.toLowerCase().indexOf("parametersandconfirm") >= 0 || (!isConfirm() && !isFinish())) {

			// Goes through getPanel, so calling this method before init builds the panel first.
			CCJPanel panel = getPanel();
			panel.setReadOnly();
			JButton button = manager.getButton("cancel");
			if (button != null) {
				button.setEnabled(true);
			}
			button = manager.getButton("help");
			if (button != null) {
				button.setEnabled(true);
			}
		}		
	}

	public abstract void setValues(Map values);

	public abstract void getValues(Map values);

	public void validate(Map values) throws CCException {
		// NOOP
	}

	/**
	 * Only a CCJParamTable wrapped in a CCScrollPane is validated. Any other component under
	 * compName passes without a check.
	 */
	public void validateComp(String compName, Map values) throws CCException {
		Object comp = panel.getComponentByName(compName);
		if (comp instanceof CCScrollPane && ((CCScrollPane) comp).getComp() instanceof CCJParamTable) {
			((CCJParamTable) ((CCScrollPane) comp).getComp()).validateComp(values);
		}
	}

	/**
	 * Appends a space and the text of <tagName>.confirmLabel to the value. Example: tag "timeout",
	 * value "30" and label text "seconds" store "30 seconds" under "_timeoutText". A missing or
	 * empty value removes that key, so text from an earlier pass does not linger. A non-String
	 * value throws ClassCastException.
	 */
	public void setConfirmText(String tagName, Map values) {
		String confirmTagName = "_" + tagName + "Text";
		String confirmLabelKey = tagName + ".confirmLabel";
		String value = (String) values.get(tagName);
		if (value != null && !value.equals("")) {
			ResourcesFactory rf = ResourcesFactory.getInstance();
			String label = rf.getString(confirmLabelKey);
			String confirmValue = value + " " + label;
			values.put(confirmTagName, confirmValue);
		} else {
			values.remove(confirmTagName);
		}
	}

	/**
	 * Behaves like setConfirmText, except that the label key depends on the manager's serviceType
	 * and osType values.
	 */
	public void setConfirmPollingRateText(String tagName, Map values) {
		String serviceType = manager.getValue("serviceType");
		String osType = manager.getValue("osType");

		String confirmTagName = "_" + tagName + "Text";
		String confirmLabelKey = tagName + ".confirmLabel";
		// service type 2 on UNIX uses the "ce" variant of the label
		if (serviceType != null && serviceType.equals("2") && osType.equalsIgnoreCase("UNIX")) {
			// Example: tag "pollingRate" with serviceType "2" and osType "unix" reads
			// "cepollingRate.confirmLabel". With serviceType "1" it reads
			// "pollingRate.confirmLabel".
			confirmLabelKey = "ce" + tagName + ".confirmLabel";
		}

		String value = (String) values.get(tagName);
		if (value != null && !value.equals("")) {
			ResourcesFactory rf = ResourcesFactory.getInstance();
			String label = rf.getString(confirmLabelKey);
			String confirmValue = value + " " + label;
			values.put(confirmTagName, confirmValue);
		} else {
			values.remove(confirmTagName);
		}
	}

	/**
	 * Translates a time zone id into a display string by position. The index of the id in
	 * CCTimeZones.getTimeZoneIds is used to read CCTimeZones.getAvailableTimeZones, so the two
	 * arrays must stay in matching order. An empty value, an unknown id, or an index beyond the
	 * display array removes the "_" + tagName + "Text" key.
	 */
	public void setConfirmTimeZoneText(String tagName, Map values) {
		String confirmTagName = "_" + tagName + "Text";
		String value = (String) values.get(tagName);
		if (value != null && !value.equals("")) {
			int index = -1;
			String[] timeZoneIds = CCTimeZones.getTimeZoneIds();
			// The index == -1 condition ends the search at the first exact match.
			for (int i = 0; i < timeZoneIds.length && index == -1; i++) {
				if (timeZoneIds[i].equals(value)) {
					index = i;
				}
			}

			String[] timeZoneStrings = CCTimeZones.getAvailableTimeZones();
			if (index >= 0 && index < timeZoneStrings.length) {
				values.put(confirmTagName, timeZoneStrings[index]);
			} else {
				values.remove(confirmTagName);
			}
		} else {
			values.remove(confirmTagName);
		}
	}

	/**
	 * A param table inside a scroll pane writes its own entries into values, and the returned new
	 * Object() is only a placeholder. A list inside a scroll pane stores its comma-joined
	 * selection. All other components go through the single-argument form. In those last two cases
	 * xmlTag is put into values even when the result is "", which is what an unknown name yields.
	 */
	protected Object getComponentValue(String xmlTag, Map values) {
		Object comp = panel.getComponentByName(xmlTag);
		if (comp instanceof CCScrollPane && ((CCScrollPane) comp).getComp() instanceof CCJParamTable) {
			getParamTableComponent((CCJParamTable) ((CCScrollPane) comp).getComp(), values);
			return new Object();
		} else if (comp instanceof CCScrollPane && ((CCScrollPane) comp).getComp() instanceof JList) {
			Object value = getListComponent((JList) ((CCScrollPane) comp).getComp());
			values.put(xmlTag, value);
			return value;
		} else {
			Object value = getComponentValue(xmlTag);
			values.put(xmlTag, value);
			return value;
		}

	}

	/**
	 * The type tests run in a fixed order and the first match wins. A component that passes
	 * several tests, such as a subclass of an earlier tested type, gets the earliest branch's
	 * conversion. An unknown name or an unhandled type returns "". Most branches yield a String,
	 * while the pick-list, filter-list and file-text branches return whatever their component
	 * gives.
	 */
	protected Object getComponentValue(String xmlTag) {
		Object value = "";
		Object comp = panel.getComponentByName(xmlTag);
		if (comp != null && comp instanceof JTextField) {
			value = getTextField((JTextField) comp);
		} else if (comp != null && comp instanceof JLabel) {
			value = getLabel((JLabel) comp);
		} else if (comp != null && comp instanceof DateButton) {
			value = getDateButton((DateButton) comp);
		} else if (comp != null && comp instanceof JCheckBox) {
			value = getCheckBox((JCheckBox) comp);
		} else if (comp != null && comp instanceof CCJComboBox) {
			value = getComboBox((CCJComboBox) comp);
		} else if (comp != null && comp instanceof JComboBox) {
			value = getComboBox((JComboBox) comp);
		} else if (comp != null && comp instanceof JTextArea) {
			value = getTextArea((JTextArea) comp);
		} else if (comp != null && comp instanceof JPasswordField) {
			value = getPasswordField((JPasswordField) comp);
		} else if (comp != null && comp instanceof CCScrollPane) {
			value = getScrollPane((CCScrollPane) comp);
		} else if (comp != null && comp instanceof JSpinner) {
			value = getSpinner((JSpinner) comp);
		} else if (comp != null && comp instanceof PickListPanel) {
			value = getPickList((PickListPanel) comp);
		} else if (comp != null && comp instanceof FileTextComponent) {
			value = getFileTextComponent((FileTextComponent) comp);
		} else if (comp != null && comp instanceof CCCrudComboBox) {
			value = getCrudComboBox((CCCrudComboBox) comp);
		} else if (comp != null && comp instanceof JRadioButton) {
			value = getRadioButton((JRadioButton) comp);
		} else if (comp != null && comp instanceof CCCrudFilterListPanel) {
			value = getCrudFilterPickList((CCCrudFilterListPanel) comp);
		} else if (comp != null && comp instanceof FilterListPanel) {
			value = getFilterList((FilterListPanel) comp);
		} else if (comp != null && comp instanceof JList) {
			value = getListComponent((JList) comp);
		}
		return value;
	}

	/**
	 * Only a PickListPanel supports the sub-tag form, and it receives the whole values map. Every
	 * other component returns "".
	 */
	protected Object getComponentValue(String xmlTag, String subTag, Map values) {
		Object value = "";
		Object comp = panel.getComponentByName(xmlTag);
		if (comp != null && comp instanceof PickListPanel) {
			value = getPickList((PickListPanel) comp, xmlTag, subTag, values);
		}
		return value;
	}

	/**
	 * Returns false for a missing name or for any component that is not a PickListPanel.
	 */
	protected boolean isThereComponentValue(String xmlTag) {
		boolean isValue = false;
		Object comp = panel.getComponentByName(xmlTag);
		if (comp != null && comp instanceof PickListPanel) {
			isValue = isTherePickListValue((PickListPanel) comp);
		}
		return isValue;
	}

	protected String getTextField(JTextField comp) {
		String value = "";
		value = comp.getText();
		return value;
	}

	protected char[] getPasswordField(JPasswordField comp) {
		char[] value = null;
		value = comp.getPassword();
		return value;
	}

	protected String getLabel(JLabel comp) {
		String value = "";
		value = comp.getText();
		return value;
	}

	/**
	 * Formats the date as a four-digit year, two-digit month and two-digit day separated by
	 * slashes. The default locale and time zone are used.
	 */
	protected String getDateButton(DateButton comp) {
		String value = "";
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		value = sdf.format(comp.getDate());
		return value;
	}

	/**
	 * Produces "true" or "false", the same form setCheckBox parses back.
	 */
	protected String getCheckBox(JCheckBox comp) {
		return (new Boolean(comp.isSelected())).toString();
	}

	/**
	 * Returns the selected item's toString, whereas the CCJComboBox overload below returns that
	 * component's getValue.
	 */
	protected String getComboBox(JComboBox comp) {
		return comp.getSelectedItem().toString();
	}

	protected String getComboBox(CCJComboBox comp) {
		return comp.getValue();
	}

	protected String getCrudComboBox(CCCrudComboBox comp) {
		return comp.getValue();
	}

	protected String getCrudFilterPickList(CCCrudFilterListPanel comp) {
		return comp.getValue();
	}

	protected String getTextArea(JTextArea comp) {
		return comp.getText();
	}

	protected String getScrollPane(CCScrollPane comp) {
		return comp.getText().toString();
	}

	protected String getRadioButton(JRadioButton comp) {
		return String.valueOf(comp.isSelected());
	}

	/**
	 * Uses the text currently typed in the editor in preference to the model value, but only when
	 * it parses as an int within the model's Integer minimum and maximum. Example: typed "12" with
	 * bounds 1..10 falls back to comp.getValue(). A non-default editor, a non-number model, a null
	 * or non-Integer bound, or unparsable text also fall back to the committed value.
	 */
	protected String getSpinner(JSpinner comp) {
		JComponent editor = comp.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			JFormattedTextField text = ((JSpinner.DefaultEditor) editor).getTextField();
			String s = text.getText();
			SpinnerModel model = comp.getModel();
			if (model instanceof SpinnerNumberModel) {
				try {
					SpinnerNumberModel nModel = ((SpinnerNumberModel) model);
					int value = Integer.parseInt(s);
					Comparable max = nModel.getMaximum();
					Comparable min = nModel.getMinimum();
					if (max instanceof Integer && min instanceof Integer) {
						int maxi = ((Integer) max).intValue();
						int mini = ((Integer) min).intValue();
						if (value >= mini && value <= maxi) {
							return value + "";
						}
					}
				} catch (NumberFormatException ex) {

				}
			}
		}
		return comp.getValue().toString();
	}

	protected Object getPickList(PickListPanel comp) {
		return comp.getUserSelection();
	}

	protected Object getPickList(PickListPanel comp, String xmlTag, String subTag, Map values) {
		return comp.getUserSelection(xmlTag, subTag, values);
	}

	protected boolean isTherePickListValue(PickListPanel comp) {
		return comp.isThereUserSelection();
	}

	protected Object getFilterList(FilterListPanel comp) {
		return comp.getValue();
	}	
	
	protected Object getFileTextComponent(FileTextComponent comp) {
		return comp.getText();
	}

	/**
	 * The table writes its entries straight into values; nothing comes back to the caller.
	 */
	protected void getParamTableComponent(CCJParamTable comp, Map values) {
		comp.getComponentValue(values);
	}

	/**
	 * Joins the selected values' toString with commas and no spaces. For example, selecting "A"
	 * and "C" gives "A,C", and an empty selection gives "". setListComponent splits on commas to
	 * restore it.
	 */
	protected Object getListComponent(JList list) {
		Object[] o = list.getSelectedValues();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < o.length; i++) {
			sb.append(o[i].toString());
			if (i < o.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Targets the component named "objectName". A null text keeps the current text. The icon
	 * changes only when iconKey is non-null and icon.<iconKey> resolves to a non-null resource
	 * name.
	 */
	protected void setIconAndLabel(String text, String iconKey) {
		Object comp = getPanel().getComponentByName("objectName");
		if (comp instanceof CCJLabel) {
			CCJLabel label = (CCJLabel) comp;
			if (text != null)
				label.setText(text);
			String iconName = iconKey != null ? rf.getStringOrNull("icon." + iconKey) : null;
			if (iconName != null) {
				label.setIcon(im.getImageIcon(iconName));
			}
		}
	}

	/**
	 * Same as the two-argument form, but for the CCJLabel named tag. Any other component type is
	 * ignored.
	 */
	protected void setIconAndLabel(String tag, String text, String iconKey) {
		Object comp = getPanel().getComponentByName(tag);
		if (comp instanceof CCJLabel) {
			CCJLabel label = (CCJLabel) comp;
			if (text != null)
				label.setText(text);
			String iconName = iconKey != null ? rf.getStringOrNull("icon." + iconKey) : null;
			if (iconName != null) {
				label.setIcon(im.getImageIcon(iconName));
			}
		}
	}

	/**
	 * Mirror of the three-argument getComponentValue. A param table in a scroll pane reads the
	 * whole map. A list in a scroll pane gets values.get(xmlTag) regardless of nullOk. Everything
	 * else goes through the Object form along with nullOk.
	 */
	protected void setComponentValue(String xmlTag, Map values, boolean nullOk) {
		Object comp = panel.getComponentByName(xmlTag);
		if (comp != null && comp instanceof CCScrollPane && ((CCScrollPane) comp).getComp() instanceof CCJParamTable) {
			setParamTable((CCJParamTable) ((CCScrollPane) comp).getComp(), values);
		} else if (comp != null && comp instanceof CCScrollPane && ((CCScrollPane) comp).getComp() instanceof JList) {
			setListComponent((JList) ((CCScrollPane) comp).getComp(), values.get(xmlTag));
		} else {
			setComponentValue(xmlTag, values.get(xmlTag), nullOk);
		}
	}

	/**
	 * Passes nullOk false, so a missing map entry leaves the component unchanged.
	 */
	protected void setComponentValue(String xmlTag, Map values) {
		setComponentValue(xmlTag, values, false);
	}

	/**
	 * Passes nullOk true, so a missing entry is sent as "". Its effect depends on the type: a
	 * check box becomes unselected, a text field is emptied, and a spinner keeps its value because
	 * parsing "" fails.
	 */
	protected void setComponentValueNullSafe(String xmlTag, Map values) {
		setComponentValue(xmlTag, values, true);
	}

	protected void setComponentValueNotNullSafe(String xmlTag, Map values) {
		setComponentValue(xmlTag, values, false);
	}

	/**
	 * Only a PickListPanel handles the sub-tag form; any other component is left untouched.
	 */
	protected void setComponentValue(String xmlTag, String subTag, Map values) {
		Object comp = panel.getComponentByName(xmlTag);
		if (comp != null && comp instanceof PickListPanel) {
			setPickList((PickListPanel) comp, xmlTag, subTag, values);
		}
	}

	/**
	 * The Object form with nullOk false, so a null value returns without touching the component.
	 */
	protected void setComponentValue(String xmlTag, Object value) {
		setComponentValue(xmlTag, value, false);
	}

	/**
	 * 
	 * @param value
	 * @param nullOk
	 *            true to set value to the empty string if value is null.
	 */
	protected void setComponentValue(String xmlTag, Object value, boolean nullOk) {
		
		// Null is handled before the component lookup. Without nullOk the call ends here. With
		// nullOk, null becomes "" and is dispatched like any other string.
		if (value == null) {
			if (!nullOk)
				return;
			value = "";
		}
		Object comp = panel.getComponentByName(xmlTag);
		// The first matching type wins. The PickListPanel branch takes an Object[] as is, or a
		// non-blank String split on commas, so "a,b" becomes {"a","b"}. It ignores other values,
		// including the "" produced for null.
		if (comp instanceof JTextField) {
			setTextField((JTextField) comp, value);
		} else if (comp instanceof DateButton) {
			setDateButton((DateButton) comp, value);
		} else if (comp instanceof JCheckBox) {
			setCheckBox((JCheckBox) comp, value);
		} else if (comp instanceof CCJComboBox) {
			setComboBox((CCJComboBox) comp, value);
		} else if (comp instanceof JComboBox) {
			setComboBox((JComboBox) comp, value);
		} else if (comp instanceof JTextArea) {
			setTextArea((JTextArea) comp, value);
		} else if (comp instanceof CCScrollPane) {
			setScrollPane((CCScrollPane) comp, value);
		} else if (comp instanceof JSpinner) {
			setSpinner((JSpinner) comp, value);
		} else if (comp instanceof PickListPanel) {
			if (value instanceof Object[]) {
				setPickList((PickListPanel) comp, (Object[]) value);
			} else if (value instanceof String && !((String) value).trim().equals("")) {
				String[] split = value.toString().split(",");
				setPickList((PickListPanel) comp, split);
			}
		} else if (comp != null && comp instanceof JLabel) {
			setLabel((JLabel) comp, value);
		} else if (comp != null && comp instanceof FileTextComponent) {
			setFileTextComponent((FileTextComponent) comp, value);
		} else if (comp instanceof CCCrudComboBox) {
			setCrudComboBox((CCCrudComboBox) comp, value);
		} else if (comp instanceof JRadioButton) {
			setJRadioButton((JRadioButton) comp, value);
		} else if (comp instanceof CCCrudFilterListPanel) {
			setCrudFilterPickList((CCCrudFilterListPanel) comp, value);
		} else if (comp instanceof FilterListPanel) {
			setFilterPickList((FilterListPanel) comp, value);
		} else if (comp instanceof JList) {
			setListComponent((JList) comp, value);
		}
	}

	/**
	 * A char[] is turned into a String only when the field is a JPasswordField. Every other
	 * combination uses value.toString().
	 */
	protected void setTextField(JTextField comp, Object value) {
		if (comp instanceof JPasswordField && value instanceof char[]) {
			comp.setText(new String((char[])value));
		} else {
			comp.setText(value.toString());			
		}
	}

	/**
	 * CCFormatUtil.formatStringToDate parses the text. Text it rejects with ParseException is
	 * ignored, and the button keeps its date.
	 */
	protected void setDateButton(DateButton comp, Object value) {
		try {
			comp.setDate(CCFormatUtil.formatStringToDate(value.toString()));
		} catch (ParseException ex) {
			// NOOP
		}
	}

	protected void setLabel(JLabel comp, Object value) {
		comp.setText(value.toString());
	}

	/**
	 * Only "true", in any case, selects the box; every other string clears it. A non-String value
	 * throws ClassCastException.
	 */
	protected void setCheckBox(JCheckBox comp, Object value) {
		comp.setSelected((new Boolean((String) value)).booleanValue());
	}

	protected void setComboBox(CCJComboBox comp, Object value) {
		comp.setValue((String) value);
	}

	protected void setComboBox(JComboBox comp, Object value) {
		comp.setSelectedItem(value);
	}

	protected void setCrudComboBox(CCCrudComboBox comp, Object value) {
		comp.setValue((String) value);
	}

	/**
	 * Unlike setCheckBox, only "true" or "false", in any case, change the selection. Other strings
	 * and non-String values leave the button as it is.
	 */
	protected void setJRadioButton(JRadioButton comp, Object value) {
		if (value instanceof String) {
			if (((String) value).equalsIgnoreCase("true")) {
				comp.setSelected(true);
			} else if (((String) value).equalsIgnoreCase("false")) {
				comp.setSelected(false);
			}
		}
	}

	/**
	 * Accepts several value shapes. A String is shown as is, an Object[] is joined with commas,
	 * and a Date is formatted by CCFormatUtil. A three-element List becomes a padded name,
	 * operator and value line. Other types, and lists of any other size, leave the text unchanged.
	 */
	protected void setTextArea(JTextArea comp, Object value) {
		if (value instanceof String) {
			comp.setText(value.toString());
		} else if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < values.length; i++) {
				b.append(values[i]);
				if (i < values.length - 1) {// add comma except for the last
					// value
					b.append(",");
				}
			}
			comp.setText(b.toString());
		} else if (value instanceof Date) {
			comp.setText(CCFormatUtil.formatDateToString((Date) value));
		} else if (value instanceof List) {
			List list = (List) value;
			if (list.size() == 3) {
				// The column widths are the pixel widths, in the area's current font, of two
				// reference resource texts, each with two spaces appended. The looked-up name and
				// operator texts are then padded with single spaces to at least those widths.
				// Texts already that wide get no padding.
				String maxOp = rf.getString("isgreaterthanorequal") + "  ";
				String maxName = rf.getString("maxprocessduration") + "  ";
				int maxNamewidth = (comp.getFontMetrics(comp.getFont())).stringWidth(maxName);
				int maxwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(maxOp);

				String name = (String) list.get(0);
				String op = (String) list.get(1);
				StringBuffer buf = new StringBuffer(rf.getString(name));
				// The text is re-measured after each added space, and the loop stops once it
				// reaches the reference width.
				for (int nwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(rf.getString(name)); nwidth < maxNamewidth; nwidth = (comp
						.getFontMetrics(comp.getFont())).stringWidth(buf.toString())) {
					buf.append(" ");
				}

				StringBuffer opBuf = new StringBuffer(rf.getString(op));
				if (op != null) {
					for (int opwidth = (comp.getFontMetrics(comp.getFont())).stringWidth(rf.getString(op)); opwidth < maxwidth; opwidth = (comp
							.getFontMetrics(comp.getFont())).stringWidth(opBuf.toString())) {
						opBuf.append(" ");
					}
				}
				buf.append(opBuf.toString());

				// The third element is appended without padding after the padded name and
				// operator.
				String datavalue = list.get(2).toString();
				if (datavalue != null) {
					buf.append(datavalue);
				}
				comp.setText(buf.toString());
			}
		}
	}

	protected void setScrollPane(CCScrollPane comp, Object value) {
		comp.setText(value.toString());
	}

	/**
	 * Text that Integer cannot parse, such as "abc", throws. The exception is swallowed, and the
	 * spinner keeps its value.
	 */
	protected void setSpinner(JSpinner comp, Object value) {
		try {
			comp.setValue(new Integer(value.toString()));
		} catch (Throwable t) {
			// NOOP
		}
	}

	protected void setPickList(PickListPanel comp, Object[] value) {
		comp.setUserSelection(value);
	}

	protected void setPickList(PickListPanel comp, String xmlTag, String subTag, Map values) {
		comp.setUserSelection(xmlTag, subTag, values);
	}

	protected void setFileTextComponent(FileTextComponent comp, Object value) {
		comp.setText(value.toString());
	}

	protected void setParamTable(CCJParamTable comp, Map values) {
		comp.setComponentValue(values);
	}

	protected void setCrudFilterPickList(CCCrudFilterListPanel comp, Object value) {
		comp.setValue((String) value);
	}

	protected void setFilterPickList(FilterListPanel comp, Object value) {
		comp.setValue((String) value);
	}

	/**
	 * Reverses getListComponent. The string is split on commas, and every model element whose
	 * toString equals any part, ignoring case, is selected. setSelectedIndices also clears any
	 * other selection. Parts are not trimmed, so "a, b" looks for "a" and " b". Example: a model
	 * of Red, Green, Blue with "blue,red" selects indices 0 and 2. Non-String values change
	 * nothing.
	 */
	protected void setListComponent(JList list, Object value) {
		if (value instanceof String) {
			Object[] values = value.toString().split(",");
			List l = new ArrayList();
			ListModel m = list.getModel();
			for (int i = 0; i < m.getSize(); i++) {
				Object v = m.getElementAt(i);
				for (int j = 0; j < values.length; j++) {
					if (v.toString().equalsIgnoreCase(values[j].toString())) {
						l.add(new Integer(i));
					}
				}
			}
			int[] indices = new int[l.size()];
			for (int i = 0; i < l.size(); i++) {
				indices[i] = ((Integer) l.get(i)).intValue();
			}
			list.setSelectedIndices(indices);
		}
	}

	/**
	 * Shows or hides both the component and its label, which is looked up as xmlTag + ".label".
	 * Either one may be missing or may not be a JComponent, and is then skipped.
	 */
	protected void setComponentVisible(String xmlTag, boolean visible) {
		Object comp = panel.getComponentByName(xmlTag);
		Object labelComp = panel.getComponentByName(xmlTag + ".label");
		if (comp instanceof JComponent) {
			((JComponent)comp).setVisible(visible);
		}
		if (labelComp instanceof JComponent) {
			((JComponent)labelComp).setVisible(visible);
		}
	}

	/**
	 * @return the addXmltags
	 */
	public String[] getAddXmltags() {
		return addXmltags;
	}

	public boolean isEnableFieldHelp() {
		return enableFieldHelp;
	}

	public void setEnableFieldHelp(boolean enableFieldHelp) {
		this.enableFieldHelp = enableFieldHelp;
	}

	/**
	 * Get the selected radio button of a group given the group xmltag. The internal value of the
	 * selected button is stored under xmltag and its display string under "_" + xmltag.
	 * @param values
	 */
	protected void getRadioButton(String xmltag, Map values) {
		Object radioGroup = panel.getComponentByName(xmltag);
		if (radioGroup != null && radioGroup instanceof ButtonGroup) {
			// Get the selected button, if any
			AbstractButton selButton = null;
			for (Enumeration buttons = ((ButtonGroup) radioGroup).getElements(); buttons.hasMoreElements();) {
				AbstractButton button = (AbstractButton) buttons.nextElement();
				if (button.isSelected()) {
					selButton = button;
					break;
				}
			}
			// The value saved is the text after the last underscore in the selected button's name.
			// For example, button "protocol_tcp" in group "protocol" stores "tcp", and the
			// resource text for "tcp" goes under "_protocol". A name with no underscore is used
			// whole. With no selection nothing is written, so older entries remain.
			if (selButton != null) {
				String name = selButton.getName();
				// Take the last part of the name as the internal value to save
				int ind = name.lastIndexOf("_");
				String value = name.substring(ind + 1);
				values.put(xmltag, value);
				values.put("_" + xmltag, rf.getString(value));
				if (xmltag.equals("webAccess")) {
					// Special handling for webAccess flag, we key off the 'xmltag.value' to get the display string
					values.put("_" + xmltag, rf.getString(xmltag + "." + value));
				}
			}
		}
	}

	/**
	 * A ButtonGroup must be registered under xmltag. Matching ignores case, so value "TCP" selects
	 * "protocol_tcp" in group "protocol". Unnamed buttons are skipped in both cases. When nothing
	 * matches, the selection is left unchanged.
	 */
	protected void setRadioButton(String xmltag, Object value) {
		Object radioGroup = panel.getComponentByName(xmltag);
		if (radioGroup != null && radioGroup instanceof ButtonGroup) {
			// Find the button that has been enumerated with "xmltag_value" and select it.
			for (Enumeration buttons = ((ButtonGroup) radioGroup).getElements(); buttons.hasMoreElements();) {
				AbstractButton button = (AbstractButton) buttons.nextElement();
				String bName = button.getName();
				if (bName != null) {
					if (value == null) {
						// No value: select the first named button
						button.setSelected(true);
						return;
					} else {
						String matchXml = xmltag + "_" + value;
						if (bName.equalsIgnoreCase(matchXml)) {
							button.setSelected(true);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Remove the DefaultToLN option from the combo box if the node is local
	 * 
	 * @param cbname
	 */
	protected void removeDefaultToLocalNodeIfLocal(String cbname) {
		// Acts only when this subpanel has a non-empty name and the manager's values hold a
		// "nodename" that, lowercased, starts with ".local". A missing combo box, or a component
		// of another type, is left alone.
		if (name != null && name.length() != 0) {
      if (manager.getValues().get("nodename") != null) {
        String nodeName = ((String)manager.getValues().get("nodename")).toLowerCase();
        if (nodeName.toLowerCase().startsWith(".local")) {
          // get the combo box
          Object x = panel.getComponentByName(cbname);
          if (x == null || !(x instanceof CCJComboBox)) {
            return;
          }
          CCJComboBox cb = ((CCJComboBox)x);
          DefaultComboBoxModel dcbm = (DefaultComboBoxModel)cb.getModel();
          // remove defaultToLN
          String[] ids = cb.getIds();
          String[] ele = new String[dcbm.getSize()];
          String[] newIds = new String[dcbm.getSize()-1];
          String[] newOpts = new String[dcbm.getSize()-1];
          int j = 0;
          // remove default to ln
          for (int i=0; i<dcbm.getSize(); i++) {         
            if (!ids[i].equals("DefaultToLN")) {
              newIds[j] = ids[i];
              newOpts[j] = (String)dcbm.getElementAt(i);
              j++;
            }
          }
          // empty model and add array
          dcbm.removeAllElements();
          for (int i=0; i<j; i++) {
            dcbm.addElement(newOpts[i]);
          }
          cb.setIds(newIds);
        }
      }
		}
	}

	/**
	 * Normalises a numeric string by parsing it and printing it back. For example, " 007" becomes
	 * "7" and "-05" becomes "-5". Missing, blank and non-numeric entries, and numbers outside the
	 * int range, are left as they were.
	 */
	protected void stripLeadingZeros(Map values, String tag) {
		String temp = (String) values.get(tag);
		if (temp != null && !temp.trim().equals("")) {
			try {
				int x = Integer.parseInt(temp.trim());
				values.put(tag, x + "");
			} catch (Exception ex) {
			}
		}
	}
}
