/*
 * Abstract base for one page of a multi-page dialog run by a PanelManager: it builds its Swing
 * panel lazily from resource keys through CCPanelBuilder, then copies values between a Map keyed
 * by XML tag names and the named components on that panel. Subclasses implement setValues and
 * getValues, and they can use the type-dispatching getComponentValue and setComponentValue
 * helpers. Those helpers hand each component to a per-type getter or setter, which converts to and
 * from strings, char arrays, lists and dates. Most lookups read the panel field directly, so the
 * panel must first be built by init or getPanel. Flags taken from the panel name change how
 * setReadOnly and setInitialFocus behave, and the confirm-text helpers write display strings under
 * keys that start with an underscore.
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

public abstract class SubPanel implements Constants {
  /**
   * Unlike EMPTY_STRING_ARRAY this array is not static, so each instance gets its own zero-length
   * array.
   */
  public final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Supplies the prefix of the qualified name, the read-only state, the shared values such as
   * serviceType and nodeType, and the dialog buttons looked up by name.
   */
  protected PanelManager manager;

  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  protected ImageLoader im = ImageLoader.getInstance();
  /**
   * Qualified as managerName + "." + shortName. It is the resource key prefix for labels, controls
   * and title, and it is also returned as the help id.
   */
  protected String name;
  /**
   * When set, init reads the layout resources under this key instead of name. Example: commonName
   * "base" and short name "detail" give "base.detail".
   */
  protected String commonName;
  protected CCJPanel panel;
  
  /**
   * The four flags below come from case-insensitive substring tests on the short name, not the
   * qualified one. Example: "ConfirmPanel" sets isConfirm. The three-argument constructor sets
   * only isFinish and isConfirm and leaves the other two false.
   */
  boolean isFinish;
  boolean isConfirm;
  boolean isSaveReports;
  boolean isSimpleSlcIdentity;
  /**
   * init passes this to CCPanelBuilder, so it must be set before the panel is first built.
   * Changing it later does not rebuild the panel.
   */
  boolean enableFieldHelp = false;
  
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  /**
   * Starts empty and is returned as-is by getAddXmltags; subclasses can assign their own tags.
   */
  protected String[] addXmltags = new String[0];
  
  /**
   * Leaves name, manager and all flags unset. Methods that read name or manager, such as init and
   * setReadOnly, need those fields assigned first.
   */
  public SubPanel() { }
  
  /**
   * Example: manager named "wiz" with short name "FinishPanel" gives name "wiz.FinishPanel" and
   * isFinish true.
   */
  public SubPanel(PanelManager manager, String name) {
    this.name = manager.getName() + "." + name;
    this.manager = manager;
    isFinish = name.toLowerCase().indexOf("finish") >= 0; 
    isConfirm = name.toLowerCase().indexOf("confirm") >= 0; 
    isSaveReports = name.toLowerCase().indexOf("savepanel") >= 0;
    isSimpleSlcIdentity = name.toLowerCase().indexOf("identity") >= 0;
  }
  
  public SubPanel(PanelManager manager, String name, String commonName) {
    this.name = manager.getName() + "." + name;
    this.commonName = commonName + "." + name;
    this.manager = manager;
    isFinish = name.toLowerCase().indexOf("finish") >= 0; 
    isConfirm = name.toLowerCase().indexOf("confirm") >= 0; 
  }
    
  /**
   * Chooses the builder from resources. With no "<key>.rows" entries, or with both rows and
   * "<key>.cols", it builds a custom panel. Only rows without cols produce a standard panel. The
   * panel then gets a back reference to this object, and it is made read-only if the manager is
   * read-only.
   */
  public void init() {
    String panelname = name;
    if (commonName != null) {
      panelname = commonName;
    }
    String rows[] = rf.getStrings(panelname + ".rows");
    String cols = rf.getStringOrNull(panelname + ".cols");
    if (rows == null || rows.length <= 0) {
      panel = CCPanelBuilder.buildCustomPanel(panelname, enableFieldHelp);
    } else if (cols == null) {
      panel = CCPanelBuilder.buildStandardPanel(panelname,false,enableFieldHelp);
    } else {
      panel = CCPanelBuilder.buildCustomPanel(panelname, enableFieldHelp);
    }
    panel.setSubPanel(this);
    // panel is already assigned here, so the getPanel call inside setReadOnly returns it and does
    // not run init again.
    if (manager.isReadOnly()) {
      setReadOnly();
    }
  }

  /**
   * Removes the "*" required marker from label texts, except for the label named by exclude.
   * Entries in "<name>.labels" are label bases that get "_label" appended. Entries in
   * "<name>.controls" count as labels only if they end in "L". Example: labels {"host"} looks up
   * "host_label" and turns "Host *" into "Host ". Components that are not JLabels are skipped.
   */
  public void disableRequiredElements(String exclude) {
    String[] labels = rf.getStrings(getName() + ".labels");
    for(int i=0; i<labels.length; i++) {
      String labelName = labels[i]+"_label";
      // In this loop exclude is compared with the suffixed label name; in the controls loop below
      // it is compared with the raw control name.
      if (!labelName.equals(exclude)) {
        Object o = panel.getComponentByName(labelName);
        if (o instanceof JLabel) {
          JLabel jl = (JLabel)o;
          jl.setText(jl.getText().replace("*",""));
        }
      }
    }
    String[] controls = rf.getStrings(getName() + ".controls");
    for(int i=0; i<controls.length; i++) {
      String labelName = controls[i];
      if (!labelName.equals(exclude)) {
        if (labelName.endsWith("L")) {
          Object o = panel.getComponentByName(labelName);
          if (o instanceof JLabel) {
            JLabel jl = (JLabel)o;
            jl.setText(jl.getText().replace("*",""));
          }
        }
      }
    }
  }

  /**
   * Hook that does nothing here. Subclasses can persist values and signal failure with
   * CCException.
   */
  public void doSave(Map values) throws CCException {
  }

  public void cleanUp() {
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
   * Reads "<qualified name>.title" and ignores commonName, so panels that share a layout can still
   * have different titles.
   */
  public String getTitle() {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    return rf.getString(getName()+".title");
  }

  public String getHelpId() {
    return name;
  }
  
  /**
   * Builds the panel on first access. Later calls return the same instance.
   */
  public CCJPanel getPanel() {
    if (panel == null) {
      init();
    }
    return panel;
  }
  
  /**
   * Requires the panel to be built already, because it reads the field without calling getPanel.
   */
  public Object getComponentByName(String name) {
    return panel.getComponentByName(name);
  }
  
  public Map getComponentsByClass(Class classVal) {
    return panel.getComponentsByClass(classVal);
  }
  
  /**
   * Walks the component tree depth first and records each component whose name is not blank under
   * that name. A later component with the same name replaces an earlier one in lookup.
   */
  protected void getAllComponents(Component[] components, Map lookup) {
    if (components == null || components.length == 0) return;
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      String name = component.getName();
      if (name != null && !name.trim().equals("")) {
        lookup.put(name, component);
      }
      if (component instanceof Container) {
        getAllComponents(((Container)component).getComponents(), lookup);
      }
    }
  }
  
  /**
   * Asks the default focus traversal policy for this panel's default component. If there is none,
   * a finish panel focuses the manager's "close" button instead. On any other panel, focus is left
   * unchanged.
   */
  public void setInitialFocus() {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    FocusTraversalPolicy policy = focusMgr.getDefaultFocusTraversalPolicy();
    Component component = policy.getDefaultComponent(panel);
    if (component != null) {
      component.requestFocus();
    } else if (isFinish) {
      JButton button = manager.getButton("close");
      if (button != null) {
        button.requestFocus();
      }
    }
  }
  
  /**
   * The named object must be a Component. A name registered to something else, such as a
   * ButtonGroup, fails on the cast.
   */
  public void setFocus(String name) {
    Component component = (Component)getComponentByName(name);
    if (component != null) {
      component.requestFocus();
    }
  }
  
  // confirm and finish panels stay editable, except the combined parameters and confirm panel
  public void setReadOnly() {
    // The test uses the qualified name, so the manager's name can also contain the combined-panel
    // marker. Example: "wiz.ParametersAndConfirm" is made read-only even though isConfirm is true.
    if (name.toLowerCase().indexOf("parametersandconfirm") < 0 && (isConfirm() || isFinish())) {
      return;
    }
    CCJPanel panel = getPanel();
    panel.setReadOnly();
    // After the panel turns read-only, the cancel and help buttons are enabled again, so those two
    // dialog buttons stay usable.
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
   * Contract: copy entries from values into the components.
   */
  public abstract void setValues(Map values);

  /**
   * Contract: copy the component state into values, using the XML tags as keys.
   */
  public abstract void getValues(Map values);
  
  /**
   * Hook that accepts everything here. Subclasses reject input by throwing CCException.
   */
  public void validate(Map values) throws CCException {
  }

  
  /**
   * Only a CCJParamTable wrapped in a CCScrollPane is validated. Any other component, or a missing
   * one, passes without a check.
   */
  public void validateComp(String compName, Map values) throws CCException {
    Object comp = panel.getComponentByName(compName);
    if (comp instanceof CCScrollPane
        && ((CCScrollPane)comp).getComp() instanceof CCJParamTable) {
      ((CCJParamTable)((CCScrollPane)comp).getComp()).validateComp(values);
    }
  }
  
  /**
   * Writes "_<tag>Text" as the value, a space, and the "<tag>.confirmLabel" resource. Example: tag
   * "timeout", value "30", label "seconds" gives "_timeoutText" = "30 seconds". An empty or
   * missing value removes the key, so no old text is left behind. The value must be a String
   * because of the cast.
   */
  public void setConfirmText(String tagName, Map values) {
    String confirmTagName = "_" + tagName + "Text";
    String confirmLabelKey = tagName + ".confirmLabel";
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
   * Same as setConfirmText, except for one label key. When the manager's serviceType is "2" and
   * its osType equals "UNIX" ignoring case, the label comes from "ce<tag>.confirmLabel". Example:
   * tag "pollingRate" then reads "cepollingRate.confirmLabel".
   */
  public void setConfirmPollingRateText(String tagName, Map values) {
    String serviceType = manager.getValue("serviceType");
    String osType = manager.getValue("osType");  
    String confirmTagName = "_" + tagName + "Text";
    String confirmLabelKey = tagName + ".confirmLabel";
    if (serviceType != null && serviceType.equals("2") && osType!=null && osType.equalsIgnoreCase("UNIX")) 
      confirmLabelKey = "ce" + tagName + ".confirmLabel";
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
   * Treats the id list and the display list of CCTimeZones as parallel arrays. The position of the
   * first id equal to the value selects the display string at the same position. An unknown id, or
   * a position past the end of the display list, removes "_<tag>Text".
   */
  public void setConfirmTimeZoneText(String tagName, Map values) {
    String confirmTagName = "_" + tagName + "Text";
    String value = (String)values.get(tagName);
    if (value == null || value.equals("")) {
      values.remove(confirmTagName);
      return;
    }
    int index = -1;
    String[] timeZoneIds = CCTimeZones.getTimeZoneIds();
    for (int i=0; i<timeZoneIds.length && index == -1; i++) {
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
  }
  
  /**
   * Reads one component into values and returns what it stored. A parameter table inside a scroll
   * pane writes its own entries and returns a new placeholder object. A list inside a scroll pane
   * is stored as comma-joined selections. These two checks come before the plain-component path,
   * where a CCScrollPane would give the pane's text instead.
   */
  protected Object getComponentValue(String xmlTag, Map values) {
    Object comp = panel.getComponentByName(xmlTag);
    if (comp instanceof CCScrollPane 
        && ((CCScrollPane)comp).getComp() instanceof CCJParamTable) {
      getParamTableComponent((CCJParamTable)((CCScrollPane)comp).getComp(), values);
      return new Object();
    } else if (comp instanceof CCScrollPane 
        && ((CCScrollPane)comp).getComp() instanceof JList) {
      Object value = getListComponent((JList)((CCScrollPane)comp).getComp());
      values.put(xmlTag, value);
      return value;
    } else if (comp instanceof JCheckBox) {
      // A checkbox gives "true" or "false". The same string is used as a resource key for the
      // display text stored under "_<tag>".
      String value = (String)getComponentValue(xmlTag);
      values.put(xmlTag, value);
      values.put("_" + xmlTag, rf.getString(value.toString()));
      return value;
    } else {
      Object value = getComponentValue(xmlTag);
      values.put(xmlTag, value);
      return value;
    }
  }
  
  /**
   * Returns "" for a missing component or a type that is not handled. The first matching
   * instanceof wins, so the order of branches decides which getter handles a component that
   * matches more than one type.
   */
  protected Object getComponentValue(String xmlTag) {
    Object value = "";
    Object comp = panel.getComponentByName(xmlTag);
    if (comp != null && comp instanceof JTextField) {
      value = getTextField((JTextField)comp);
    } else if (comp != null && comp instanceof JLabel) {
      value = getLabel((JLabel)comp);
    } else if (comp != null && comp instanceof DateButton) {
      value = getDateButton((DateButton)comp);
    } else if (comp != null && comp instanceof JCheckBox) {
      value = getCheckBox((JCheckBox)comp);
    } else if (comp != null && comp instanceof CCJComboBox) {
      value = getComboBox((CCJComboBox)comp);
    } else if (comp != null && comp instanceof JComboBox) {
      value = getComboBox((JComboBox)comp);
    } else if (comp != null && comp instanceof JTextArea) {
      value = getTextArea((JTextArea)comp);
    } else if (comp != null && comp instanceof JPasswordField) {
      value = getPasswordField((JPasswordField)comp);
    } else if (comp != null && comp instanceof CCScrollPane) {
      value = getScrollPane((CCScrollPane)comp);
    } else if (comp != null && comp instanceof JSpinner) {
      value = getSpinner((JSpinner)comp);
    } else if (comp != null && comp instanceof PickListPanel) {
      value = getPickList((PickListPanel)comp);
    } else if (comp != null && comp instanceof FileTextComponent) {
      value = getFileTextComponent((FileTextComponent)comp);
    } else if (comp != null && comp instanceof CCCrudComboBox) {
      value = getCrudComboBox((CCCrudComboBox)comp);
    } else if (comp != null && comp instanceof JRadioButton) {
      value = getRadioButton((JRadioButton)comp);
    } else if (comp != null && comp instanceof CCCrudFilterListPanel) {
      value = getCrudFilterPickList((CCCrudFilterListPanel)comp);
    } else if (comp != null && comp instanceof FilterListPanel) {
      value =  getFilterList((FilterListPanel)comp); 
    } else if (comp != null && comp instanceof JList) {
      value = getListComponent((JList)comp);
    }
    return value;
  }

  /**
   * Only a PickListPanel is read with a subTag, which lets it write into values itself. Anything
   * else gives "".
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
   * Reports false for a missing component or one that is not a PickListPanel.
   */
  protected boolean isThereComponentValue(String xmlTag) {
    boolean isValue = false;
    Object comp = panel.getComponentByName(xmlTag);
    if (comp != null && comp instanceof PickListPanel) {
      isValue = isTherePickListValue((PickListPanel)comp);
    }
    return isValue;
  }

  protected String getTextField(JTextField comp) {
    String value = "";
    value = comp.getText();
    return value;
  }
  
  /**
   * Returns the char array and not a String. setComponentValue accepts that form for the
   * "password" tag.
   */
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
   * Formats the selected date as a four-digit year, two-digit month and two-digit day separated by
   * slashes. A new formatter is created on each call.
   */
  protected String getDateButton(DateButton comp) {
    String value = "";
    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    value = sdf.format(comp.getDate());
    return value;
  }

  /**
   * Produces "true" or "false", the same strings that setCheckBox parses and that serve as
   * resource keys.
   */
  protected String getCheckBox(JCheckBox comp) {
    return new Boolean(comp.isSelected()).toString();
  }

  /**
   * Needs a selected item, because a null selection has no toString.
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
   * Reads the editor's text and not only the model value, so a number typed but not yet committed
   * is returned if it lies within Integer bounds. Example: min 1, max 60, model 30, text "45"
   * returns "45". Text "90" or "abc", or bounds that are not Integers, fall back to the model
   * value, here "30".
   */
  protected String getSpinner(JSpinner comp) {
    JComponent editor = comp.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      JFormattedTextField text = ((JSpinner.DefaultEditor)editor).getTextField();
      String s = text.getText();
      SpinnerModel model = comp.getModel();
      if (model instanceof SpinnerNumberModel) {
        try {
          SpinnerNumberModel nModel = (SpinnerNumberModel)model;
          int value = Integer.parseInt(s);
          Comparable max = nModel.getMaximum();
          Comparable min = nModel.getMinimum();
          if (max instanceof Integer && min instanceof Integer) {
            int maxi = ((Integer)max).intValue();
            int mini = ((Integer)min).intValue();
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

  protected void getParamTableComponent(CCJParamTable comp, Map values) {
    comp.getComponentValue(values);
  }

  /**
   * Joins the toString of each selected value with commas and no trailing separator. Example:
   * selections A, B, C give "A,B,C". No selection gives "".
   */
  protected Object getListComponent(JList list) {
    Object o[] = list.getSelectedValues();
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<o.length; i++) {
      sb.append(o[i].toString());
      if (i<o.length-1) {
        sb.append(",");
      }
    }
    return sb.toString();
  }

  /**
   * Targets the fixed "objectName" component. A null text keeps the current text. The icon is
   * chosen through the "icon.<iconKey>" resource and left unchanged when the key or resource is
   * missing. Unlike most helpers this calls getPanel, so it builds the panel if needed. A
   * component that is not a CCJLabel is ignored.
   */
  protected void setIconAndLabel(String text, String iconKey) {
    Object comp = getPanel().getComponentByName("objectName");
    if (comp instanceof CCJLabel) {
      CCJLabel label = (CCJLabel)comp;
      if (text != null) {
        label.setText(text);
      }
      String iconName = iconKey != null ? rf.getStringOrNull("icon." + iconKey) : null;
      if (iconName != null) {
        label.setIcon(im.getImageIcon(iconName));
      }
    }
  }
  
  /**
   * Same as the two-argument form, but for the label named by tag.
   */
  protected void setIconAndLabel(String tag, String text, String iconKey) {
    Object comp = getPanel().getComponentByName(tag);
    if (comp instanceof CCJLabel) {
      CCJLabel label = (CCJLabel)comp;
      if (text != null) {
        label.setText(text);
      }
      String iconName = iconKey != null ? rf.getStringOrNull("icon." + iconKey) : null;
      if (iconName != null) {
        label.setIcon(im.getImageIcon(iconName));
      }
    }
  }
  
  /**
   * A parameter table inside a scroll pane receives the whole map. A list inside a scroll pane is
   * selected from a comma string. Every other component gets values.get(xmlTag) through the
   * single-value setter, where nullOk decides what a missing entry does.
   */
  protected void setComponentValue(String xmlTag, Map values, boolean nullOk) {
    Object comp = panel.getComponentByName(xmlTag);
    if (comp != null && comp instanceof CCScrollPane 
        && ((CCScrollPane)comp).getComp() instanceof CCJParamTable) {
      setParamTable((CCJParamTable)((CCScrollPane)comp).getComp(), values);
    } else if (comp != null && comp instanceof CCScrollPane 
        && ((CCScrollPane)comp).getComp() instanceof JList) {
      setListComponent((JList)((CCScrollPane)comp).getComp(), values.get(xmlTag));
    } else {
      setComponentValue(xmlTag, values.get(xmlTag), nullOk);
    }
  }
  
  protected void setComponentValue(String xmlTag, Map values) {
    setComponentValue(xmlTag, values, false);
  }

  /**
   * A missing entry clears the component to "". The non-null variants leave the component
   * unchanged instead.
   */
  protected void setComponentValueNullSafe(String xmlTag, Map values) {
    setComponentValue(xmlTag, values, true);
  }

  /**
   * Behaves the same as setComponentValue(String, Map).
   */
  protected void setComponentValueNotNullSafe(String xmlTag, Map values) {
    setComponentValue(xmlTag, values, false);
  }
  
  /**
   * Only a PickListPanel takes values with a subTag. Other components are ignored.
   */
  protected void setComponentValue(String xmlTag, String subTag, Map values) {
    Object comp = panel.getComponentByName(xmlTag);
    if (comp != null && comp instanceof PickListPanel) {
      setPickList((PickListPanel)comp, xmlTag, subTag, values);
    }
  }

  protected void setComponentValue(String xmlTag, Object value) {
    setComponentValue(xmlTag, value, false);
  }
  
  /**
   * Central setter. A null value is skipped, or becomes "" when nullOk is set. The literal marker
   * string is also turned into "". A password given as a char array that is empty or spells
   * n-u-l-l becomes "", but only for the "password" tag, ignoring case, and only when nullOk is
   * set. The value then goes to the setter chosen by component type, and the first match wins.
   */
  protected void setComponentValue(String xmlTag, Object value, boolean nullOk) {
    if (value == null) {
      if (nullOk) {
        value = "";
      } else {
        return;
      }
    }
    if (value.equals("'~[DATA]'")){
      value = "";
    }
    if (value instanceof char[] && xmlTag.equalsIgnoreCase("password") && nullOk) {
      char[] chars = (char[])value;
      if (chars.length == 0 || 
        (chars.length==4 && chars[0]=='n' && chars[1]=='u' && chars[2]=='l' && chars[3]=='l')) {
      value = "";
      }
    }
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
      setComboBox((JComboBox) comp, value);
    } else if (comp instanceof JTextArea) {
      setTextArea((JTextArea) comp, value);
    } else if (comp instanceof CCScrollPane) {
      setScrollPane((CCScrollPane) comp, value);
    } else if (comp instanceof JSpinner) {
      setSpinner((JSpinner) comp, value);
    } else if (comp instanceof PickListPanel) {
      // A pick list takes an Object array directly, or a non-blank String split on commas: "a,b"
      // gives {"a","b"}. A blank string or any other type leaves the pick list unchanged.
      if (value instanceof Object[]) {
        Object[] edm = (Object[])value;
        setPickList((PickListPanel)comp, edm);
      } else if (value instanceof String && !((String)value).trim().equals("")) {
        String[] split = value.toString().split(",");
        setPickList((PickListPanel)comp, split);  
      }
    } else if (comp != null && comp instanceof JLabel) {
      setLabel((JLabel)comp, value);
    } else if (comp != null && comp instanceof FileTextComponent) {
      setFileTextComponent((FileTextComponent)comp, value);
    } else if (comp instanceof CCCrudComboBox) {
      setCrudComboBox((CCCrudComboBox)comp, value);
    } else if (comp instanceof JRadioButton) {
      setJRadioButton((JRadioButton)comp, value);
    } else if (comp instanceof CCCrudFilterListPanel) {
      setCrudFilterPickList((CCCrudFilterListPanel)comp, value);        
    } else if (comp instanceof FilterListPanel) {
      setFilterPickList((FilterListPanel)comp, value);
    } else if (comp instanceof JList) {
      setListComponent((JList)comp, value);
    }
  }

  protected void setTextField(JTextField comp, Object value) {
    // A char array is turned into its characters only for a JPasswordField. Any other pair uses
    // toString.
    if (comp instanceof JPasswordField && value instanceof char[]) {
      comp.setText(new String((char[])value));
    } else {
      comp.setText(value.toString());
    }
  }

  protected void setDateButton(DateButton comp, Object value) {
    try {
      comp.setDate(CCFormatUtil.formatStringToDate(value.toString()));
    } catch (ParseException e) {
      ; // no date to put in since the text is malformed
    }
  }

  protected void setLabel(JLabel comp, Object value) {
    comp.setText(value.toString());
  }
  
  /**
   * The value must be a String. "true" in any case selects the box, and any other string clears
   * it.
   */
  protected void setCheckBox(JCheckBox comp, Object value) {
    comp.setSelected(new Boolean((String)value).booleanValue());
  }

  protected void setComboBox(CCJComboBox comp, Object value) {
    comp.setValue((String)value);
  }
  
  protected void setComboBox(JComboBox comp, Object value) {
    comp.setSelectedItem(value);
  }

  protected void setCrudComboBox(CCCrudComboBox comp, Object value) {
    comp.setValue((String)value);
  }

  /**
   * Only the strings "true" and "false", ignoring case, change the selection. Other values leave
   * the button as it is.
   */
  protected void setJRadioButton(JRadioButton comp, Object value) {
    if (value instanceof String) {
      if (((String)value).equalsIgnoreCase("true")) {
        comp.setSelected(true);
      } else if (((String)value).equalsIgnoreCase("false")) {
        comp.setSelected(false);
      }
    }
  }
  
  /**
   * A String is shown as is, an array is comma-joined, and a Date is formatted by CCFormatUtil. A
   * List of exactly three elements becomes one aligned row: name resource key, operator resource
   * key, raw value. Lists of other sizes and other types leave the text unchanged.
   */
  protected void setTextArea(JTextArea comp, Object value) {
    if (value instanceof String) {
      comp.setText(value.toString());
    } else if (value instanceof Object[]) {
      Object[] values = (Object[]) value;
      StringBuffer b = new StringBuffer();
      for (int i=0; i<values.length; i++) {
        b.append(values[i]);
        if (i<values.length-1) {
          b.append(",");
        }
      }
      comp.setText(b.toString());
    } else if (value instanceof Date) {
      comp.setText(CCFormatUtil.formatDateToString((Date)value));
    } else if (value instanceof List) {
      List list = (List)value;
      if (list.size() == 3) {
        // The widths of these two labels plus two spaces set the column widths. The name and
        // operator texts are padded with spaces until their pixel widths reach these, which lines
        // up rows in a proportional font.
        String maxOp = rf.getString("isgreaterthanorequal")+"  ";
        String maxName = rf.getString("maxprocessduration")+"  ";
        int maxNamewidth = comp.getFontMetrics( comp.getFont() ).stringWidth(maxName);
        int maxwidth = comp.getFontMetrics( comp.getFont() ).stringWidth(maxOp);
              
        String name = (String)list.get(0);
        String op = (String)list.get(1);
                
        StringBuffer buf = new StringBuffer(rf.getString(name));
        int nwidth = comp.getFontMetrics( comp.getFont() ).stringWidth(rf.getString(name));
        // Each appended space is measured again, because a pixel width cannot be worked out from
        // the character count.
        while( nwidth < maxNamewidth){
          buf.append(" ");
          nwidth = comp.getFontMetrics( comp.getFont() ).stringWidth(buf.toString());
        }
        StringBuffer opBuf = new StringBuffer(rf.getString(op));
        if (op != null) {
          int opwidth = comp.getFontMetrics( comp.getFont() ).stringWidth(rf.getString(op));
          while( opwidth < maxwidth){
            opBuf.append(" ");
            opwidth = comp.getFontMetrics( comp.getFont() ).stringWidth(opBuf.toString());
          }  
        }
        buf.append(opBuf.toString());
        
        // The third element is converted with toString, so it must not be null.
        String datavalue=list.get(2).toString();
        if (datavalue!=null) {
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
   * Parses the value's text as an Integer. Any failure, such as text that is not numeric or a
   * value the model rejects, is swallowed, and the spinner keeps its old value.
   */
  protected void setSpinner(JSpinner comp, Object value) {
    try {
      comp.setValue(new Integer(value.toString()));
    } catch (Throwable t) {
      ;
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
    comp.setValue((String)value);
  }
  
  protected void setFilterPickList(FilterListPanel comp, Object value) {
    comp.setValue((String)value);
  }
  
  /**
   * Selects every model element whose toString matches one of the comma-separated parts, ignoring
   * case. Parts are not trimmed, so "mon, wed" does not match "wed". Example: model
   * {"Mon","Tue","Wed"} with "mon,wed" selects indices 0 and 2. A value that is not a String is
   * ignored.
   */
  protected void setListComponent(JList list, Object value) {
    if (value instanceof String) {
      Object values[] = value.toString().split(",");
      List l = new ArrayList();
      ListModel m = list.getModel();
      for (int i=0; i<m.getSize(); i++) {
        Object v = m.getElementAt(i);
        for (int j=0; j<values.length; j++) {
          if (v.toString().equalsIgnoreCase(values[j].toString())) {
            l.add(new Integer(i));
          }
        }
      }
      int[] indices = new int[l.size()];
      for (int i=0; i<l.size(); i++) {
        indices[i] = ((Integer)l.get(i)).intValue();
      }
      list.setSelectedIndices(indices);
    }
  }
  
  /**
   * Shows or hides the component and its "<tag>.label" companion together. Each one is changed
   * only if it is a JComponent.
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
   * The button group is registered under xmltag. The first selected button's name, taken after its
   * last "_", becomes the value. Example: "mode_auto" gives "mode" = "auto" and "_mode" = the
   * "auto" resource. For "webAccess" the display text comes from "webAccess.<value>" instead. With
   * no selection, values is unchanged. Button names must not be null.
   */
  protected void getRadioButton(String xmltag, Map values) {
    Object radioGroup = panel.getComponentByName(xmltag);
    if (radioGroup!=null && radioGroup instanceof ButtonGroup) {
      AbstractButton selButton = null;
      Enumeration buttons = ((ButtonGroup) radioGroup).getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        if (button.isSelected()) {
          selButton = button;
          break;
        }
      }
      if (selButton!=null) {
        String name = selButton.getName();
        int ind = name.lastIndexOf("_");
        String value = name.substring(ind+1);
        values.put(xmltag, value);
        values.put("_" + xmltag, rf.getString(value));
        if (xmltag.equals("webAccess")) {
          values.put("_" + xmltag, rf.getString(xmltag+"."+value));
        }
      }
    }
  }
  
  protected void setRadioButton(String xmltag, Object value) {
    setRadioButton(xmltag, value, true);
  }
  
  /**
   * Selects the button named "<tag>_<value>", ignoring case. A null value selects the first button
   * that has a name. When enabled is false, all buttons are disabled first. Passing true does not
   * enable them again. Selection stops at the first match, and the ButtonGroup clears the others.
   */
  protected void setRadioButton(String xmltag, Object value, boolean enabled) {
    Object radioGroup = panel.getComponentByName(xmltag);
    if (radioGroup!=null && radioGroup instanceof ButtonGroup) {
      Enumeration buttons = ((ButtonGroup) radioGroup).getElements();
      if (!enabled) {
        while (buttons.hasMoreElements()) {
          AbstractButton button = (AbstractButton) buttons.nextElement();
          button.setEnabled(false);
        }
        // The first enumeration was used up by the disable loop, so a new one is needed for the
        // matching pass.
        buttons = ((ButtonGroup) radioGroup).getElements();
      }
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        String bName = button.getName();
        if (bName!=null) {
          if (value!=null) {
            String matchXml = xmltag+"_"+value;
            if (bName.equalsIgnoreCase(matchXml)) {
              button.setSelected(true);
              break;
            }
          } else {
            button.setSelected(true);
            break;
          }
        }
      }
    }
  }

  /**
   * Runs only when the manager's nodeType starts with "L", ignoring case. For a CCJComboBox it
   * removes the entry whose id is "DefaultToLN" and rebuilds the model and the id array in step.
   * For a ButtonGroup it disables the button with that fixed English text instead.
   */
  protected void removeDefaultToLocalNodeIfLocal(String cbname) {
    if (name==null || name.length()==0) return;
    if (manager.getValues().get("nodeType")!=null) {
      String nodeType = ((String)manager.getValues().get("nodeType")).toUpperCase();
      if (nodeType.startsWith("L")) {
        Object x = panel.getComponentByName(cbname);
            if (x==null) {
              return;
            }
            if (x instanceof CCJComboBox) {
              CCJComboBox cb = (CCJComboBox) x;
              DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cb.getModel();
              // ids is parallel to the model's elements, position by position. The new arrays are
              // one shorter, sized for removing exactly one entry.
              String[] ids = cb.getIds();
              String[] ele = new String[dcbm.getSize()];
              String[] newIds = new String[dcbm.getSize() - 1];
              String[] newOpts = new String[dcbm.getSize() - 1];
              int j = 0;
              for (int i=0;i<dcbm.getSize();i++) {
                if (!ids[i].equals("DefaultToLN")) {
                  newIds[j] = ids[i];
                  newOpts[j] = (String) dcbm.getElementAt(i);
                  j++;
                }
              }
              // The model is cleared and refilled with the kept options. setIds then keeps the ids
              // matched to the new positions.
              dcbm.removeAllElements();
              for (int i=0;i<j;i++) {
                dcbm.addElement(newOpts[i]);
              }
              cb.setIds(newIds);
            } else if (x instanceof ButtonGroup) {
              ButtonGroup bg = (ButtonGroup) x;
              Enumeration<AbstractButton> buttonEnum = bg.getElements();
              while(buttonEnum.hasMoreElements()) {
                AbstractButton button = buttonEnum.nextElement();
                if(button.getText().equals("Default to local node")) {
                  button.setEnabled(false);
                }
              }
            }
          }
        }
  }
  
  /**
   * Removes combo entries whose id is "Disable", "NO" or "N", ignoring case, rebuilding options
   * and ids together like removeDefaultToLocalNodeIfLocal. Only the name check is done here; any
   * further condition is up to the caller. The new arrays are one shorter than the model.
   */
  protected void removeDisableIfZOS(String cbname) {
    if (name==null || name.length()==0) return;
    
    Object x = panel.getComponentByName(cbname);
    if (x!=null && x instanceof CCJComboBox) {
      CCJComboBox cb = (CCJComboBox) x;
      DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cb.getModel();
      String[] ids = cb.getIds();
      String[] ele = new String[dcbm.getSize()];
      String[] newIds = new String[dcbm.getSize() - 1];
      String[] newOpts = new String[dcbm.getSize() - 1];
      int j = 0;
      for (int i=0;i<dcbm.getSize();i++) {
        if (!ids[i].equalsIgnoreCase("Disable") && !ids[i].equalsIgnoreCase("NO")
                && !ids[i].equalsIgnoreCase("N")) 
        {
          newIds[j] = ids[i];
          newOpts[j] = (String) dcbm.getElementAt(i);
          j++;
        }
      }
      dcbm.removeAllElements();
      for (int i=0;i<j;i++) {
        dcbm.addElement(newOpts[i]);
      }
      cb.setIds(newIds);
    }
  }
  
  /**
   * Rewrites a numeric string in plain decimal form. Example: "007" gives "7", " 42 " gives "42",
   * "-05" gives "-5". Null, blank, non-numeric text and values beyond int range are left
   * unchanged.
   */
  protected void stripLeadingZeros(Map values, String tag) {
    String temp = (String)values.get(tag);
    if (temp == null || temp.trim().equals("")) {
      return;
    }
    try {
      int x = Integer.parseInt(temp.trim());
      values.put(tag, ""+x);
    }catch(Exception e) {}
  }
}
