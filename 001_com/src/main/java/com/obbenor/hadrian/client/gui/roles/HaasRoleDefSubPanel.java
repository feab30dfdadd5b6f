/*
 * Edits one role definition in a Swing panel: a name, a description and a grid of permission
 * checkboxes, five actions for each of seven resource tags plus an "all" box. Construction builds
 * the named-component panel, wires the "all" box and the buttons, then setValues loads an existing
 * role's permission list into the checkboxes. On OK, getValues reads the fields and turns the
 * checked boxes back into HaasResourcePermission entries through getAllPermissions. It then
 * validates them and submits an update or create task through GUITaskManager. The tag helpers
 * translate between the two-letter checkbox prefixes and the type strings stored in permissions.
 */
package com.obbenor.hadrian.client.gui.roles;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.HaasResourcePermission;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EAPanelBuilder;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class HaasRoleDefSubPanel extends javax.swing.JPanel implements Constants {

  /**
   * Holds every input, found by component name: "name", "description", "all", and checkboxes named
   * tag plus action suffix such as "cvRd".
   */
  private CCJPanel panel;
  /**
   * Null when creating; otherwise it supplies the initial name, description and permissions, and
   * the "verStamp" copied into the saved object.
   */
  private GUIObject roleObject;
  private CCDialog dialog;
  /**
   * getValues compares this with equalsIgnoreCase, but setValues, onHelp and validateParameters
   * use equals, so callers should pass one of the OP_ constants exactly.
   */
  private String operation;
  private ResourcesFactory rf = ResourcesFactory.getInstance();
  private JButton save = new JButton(rf.getString("button.ok"));
  private JButton cancel = new JButton(rf.getString("button.cancel"));
  private JButton help = new JButton(rf.getString("button.help"));

  public static final String OP_CREATE = "create";
  public static final String OP_UPDATE = "update";
  public static final String OP_COPY = "copy";

  /**
   * No role to load, so setValues returns at once; a null operation falls back to create.
   */
  public HaasRoleDefSubPanel(String operation) {
    this.roleObject = null;
    this.operation = operation;
    if (null == this.operation) {
      this.operation = OP_CREATE;
    }
    init(null);
  }

  /**
   * A null operation falls back to update, the usual case when an existing role is supplied.
   */
  public HaasRoleDefSubPanel(GUIObject roleObject, String operation) {
    this.roleObject = roleObject;
    this.operation = operation;
    if (null == this.operation) {
      this.operation = OP_UPDATE;
    }
    init(this.roleObject);
  }

  public void init(GUIObject roleObject) {
    // Both branches build the same "addhaas.role" layout, so the operation does not change which
    // components exist.
    if (null != operation && operation.equalsIgnoreCase(OP_CREATE)) {
      panel = EAPanelBuilder.buildCustomPanel("addhaas.role", false);
    } else {
      panel = EAPanelBuilder.buildCustomPanel("addhaas.role", false);
    }

    // Checking or unchecking "all" sets all five action boxes of all seven tags to match, so the
    // grid reflects the wildcard choice.
    Object o = panel.getComponentByName("all");
    if (o != null && o instanceof JCheckBox) {
      JCheckBox all = (JCheckBox) o;
      all.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object o = e.getSource();
          if (o != null && o instanceof JCheckBox) {
            JCheckBox jb = (JCheckBox) o;
            if (jb.isSelected()) {
              setPermissions("cv", true);
              setPermissions("cr", true);
              setPermissions("at", true);
              setPermissions("ac", true);
              setPermissions("us", true);
              setPermissions("ro", true);
              setPermissions("ss", true);
            } else {
              setPermissions("cv", false);
              setPermissions("cr", false);
              setPermissions("at", false);
              setPermissions("ac", false);
              setPermissions("us", false);
              setPermissions("ro", false);
              setPermissions("ss", false);
            }
          }
        }
      });
    }

    this.setLayout(new BorderLayout());
    this.add(panel, BorderLayout.CENTER);
    this.add(getButtonBar(), BorderLayout.SOUTH);

    // Validation problems are shown to the user inside getValues, which then returns null; only
    // exceptions that escape it are printed here.
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          getValues();
        } catch (com.obbenor.component.common.gui.data.GUIException ex) {
          ex.printStackTrace();
        }
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onClose(e);
      }
    });
    help.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onHelp(e);
      }
    });

    // Runs last, because it fills components that exist only after the panel is built above.
    setValues();
  }

  /**
   * A name that resolves to nothing, or to a component other than a JCheckBox, is ignored without
   * error.
   */
  private void setPermission(String cName, boolean b) {
    JCheckBox jb = null;
    Object o = panel.getComponentByName(cName);
    if (o != null && o instanceof JCheckBox) {
      jb = (JCheckBox) o;
      jb.setSelected(b);
    }
  }

  /**
   * Checkbox names are the tag plus an action suffix, e.g. "us" gives usCr, usRd, usUp, usDel and
   * usEx.
   */
  private void setPermissions(String tag, boolean b) {
    setPermission(tag + "Cr", b);
    setPermission(tag + "Rd", b);
    setPermission(tag + "Up", b);
    setPermission(tag + "Del", b);
    setPermission(tag + "Ex", b);
  }

  /**
   * Unlike the "all" listener, this also sets the "all" box itself, so loading a full wildcard
   * permission shows it checked.
   */
  private void setAllPermissions(boolean b) {
    setPermissions("cv", b);
    setPermissions("cr", b);
    setPermissions("ac", b);
    setPermissions("at", b);
    setPermissions("us", b);
    setPermissions("ro", b);
    setPermissions("ss", b);
    setPermission("all", b);
  }

  /**
   * Used when a permission's type is the wildcard: one action is switched on for every tag, e.g.
   * "Read" maps to "Rd" and checks cvRd, crRd, acRd, atRd, usRd, roRd and ssRd.
   */
  private void setSameActionPermissions(String anAction) {
    String action = null;
    if (anAction.equalsIgnoreCase("Read")) {
      action = "Rd";
    } else if (anAction.equalsIgnoreCase("Update")) {
      action = "Up";
    } else if (anAction.equalsIgnoreCase("Delete")) {
      action = "Del";
    } else if (anAction.equalsIgnoreCase("Create")) {
      action = "Cr";
    } else if (anAction.equalsIgnoreCase("Execute")) {
      action = "Ex";
    }

    setPermission("cv" + action, true);
    setPermission("cr" + action, true);
    setPermission("ac" + action, true);
    setPermission("at" + action, true);
    setPermission("us" + action, true);
    setPermission("ro" + action, true);
    setPermission("ss" + action, true);
  }

  /**
   * Accepts both the "Def" and plain spellings of each type, ignoring case, so "crlDef" and "Crl"
   * both give "cr"; an unrecognised type yields the empty string.
   */
  private String typeToTag(String type) {
    String tag = "";

    if (type.equalsIgnoreCase("*")) {
      tag = "*";
    } else if (type.equalsIgnoreCase("certValidationDef")
            || type.equalsIgnoreCase("certValidation")) {
      tag = "cv";
    } else if (type.equalsIgnoreCase("crlDef")
            || type.equalsIgnoreCase("Crl")) {
      tag = "cr";
    } else if (type.equalsIgnoreCase("accepter")
            || type.equalsIgnoreCase("accepterDef")) {
      tag = "ac";
    } else if (type.equalsIgnoreCase("authentication")
            || type.equalsIgnoreCase("authenticationDef")) {
      tag = "at";
    } else if (type.equalsIgnoreCase("haasUserDef")
            || type.equalsIgnoreCase("haasUser")) {
      tag = "us";
    } else if (type.equalsIgnoreCase("haasRoleDef")
            || type.equalsIgnoreCase("haasRole")) {
      tag = "ro";
    } else if (type.equalsIgnoreCase("sysDef")
            || type.equalsIgnoreCase("sys")) {
      tag = "ss";
    }

    return tag;
  }

  /**
   * Gives the "Def" spelling, which getSelectedActions stores as the permission type when saving.
   */
  private String tagToType(String tag) {
    String type = "";

    if (tag.equalsIgnoreCase("*")) {
      type = "*";
    } else if (tag.equalsIgnoreCase("cv")) {
      type = "certValidationDef";
    } else if (tag.equalsIgnoreCase("cr")) {
      type = "crlDef";
    } else if (tag.equalsIgnoreCase("ac")) {
      type = "accepterDef";
    } else if (tag.equalsIgnoreCase("at")) {
      type = "authenticationDef";
    } else if (tag.equalsIgnoreCase("us")) {
      type = "haasUserDef";
    } else if (tag.equalsIgnoreCase("ro")) {
      type = "haasRoleDef";
    } else if (tag.equalsIgnoreCase("ss")) {
      type = "sysDef";
    }

    return type;
  }


  /**
   * Gives the plain spelling, used only for the extra execute entry that addExecute builds.
   */
  private String tagToEType(String tag) {
    String type = "";

    if (tag.equalsIgnoreCase("*")) {
      type = "*";
    } else if (tag.equalsIgnoreCase("cv")) {
      type = "certValidation";
    } else if (tag.equalsIgnoreCase("cr")) {
      type = "crl";
    } else if (tag.equalsIgnoreCase("ac")) {
      type = "accepter";
    } else if (tag.equalsIgnoreCase("at")) {
      type = "authentication";
    } else if (tag.equalsIgnoreCase("us")) {
      type = "haasUser";
    } else if (tag.equalsIgnoreCase("ro")) {
      type = "haasRole";
    } else if (tag.equalsIgnoreCase("ss")) {
      type = "sys";
    }

    return type;
  }

  /**
   * Loads one stored permission into the grid. For example type "crlDef" with action "Read,Delete"
   * maps to tag "cr" and checks crRd and crDel. Type "*" with action "Update" checks the Up box of
   * every tag.
   */
  private void setPermission(HaasResourcePermission hrp) {
    if (hrp == null) {
      return;
    }


    String tag = null;
    String type = hrp.getType();
    String action = hrp.getAction();

    // Missing or empty type or action leaves the grid unchanged.
    if (type == null || action == null ||
            type.length() <= 0 ||
            action.length() <= 0) {
      return;
    }

    if (action.equalsIgnoreCase("*") &&
            type.equalsIgnoreCase("*")) {
      setAllPermissions(true);
      return;
    }

    tag = typeToTag(type);

    // A named type with the "*" action checks all five actions of that tag.
    if (!tag.equalsIgnoreCase("*") &&
            action.equalsIgnoreCase("*")) {
      setPermissions(tag, true);
      return;
    }

    // Tokens are not trimmed, so "Read, Delete" yields " Delete", which matches no branch and
    // checks nothing.
    StringTokenizer stk = new StringTokenizer(action, ",");
    while (stk.hasMoreTokens()) {
      String token = stk.nextToken();

      if (tag.equalsIgnoreCase("*")) {
        setSameActionPermissions(token);
        continue;
      }

      if (token.equalsIgnoreCase("Read")) {
        setPermission(tag + "Rd", true);
      } else if (token.equalsIgnoreCase("Update")) {
        setPermission(tag + "Up", true);
      } else if (token.equalsIgnoreCase("Delete")) {
        setPermission(tag + "Del", true);
      } else if (token.equalsIgnoreCase("Execute")) {
        setPermission(tag + "Ex", true);
      } else if (token.equalsIgnoreCase("Create")) {
        setPermission(tag + "Cr", true);
      }
    }
  }

  /**
   * Leading glue pushes the buttons to the right edge, with 10-pixel struts between them and after
   * the last one.
   */
  public JPanel getButtonBar() {
    JPanel p = new JPanel();
    BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
    p.setLayout(box);
    p.add(Box.createHorizontalGlue());
    p.add(save);
    p.add(Box.createHorizontalStrut(10));
    p.add(cancel);
    p.add(Box.createHorizontalStrut(10));
    p.add(help);
    p.add(Box.createHorizontalStrut(10));
    return p;
  }

  /**
   * A missing or non-checkbox component counts as unselected.
   */
  private boolean isPermissionSelected(String tag) {
    Object o = panel.getComponentByName(tag);
    if (o != null && o instanceof JCheckBox) {
      return ((JCheckBox) o).isSelected();
    } else return false;
  }

  /**
   * Builds a comma-joined, lower-case action list in the fixed order create, read, update, delete,
   * execute, and returns null when no box of the tag is checked. For example cvRd and cvEx give
   * action "read,execute", type "certValidationDef" and name "*".
   */
  private HaasResourcePermission getSelectedActions(String tag) {
    String action = "";
    HaasResourcePermission hrp = null;
    if (isPermissionSelected(tag + "Cr")) {
      action = action + "create" + ",";
    }
    if (isPermissionSelected(tag + "Rd")) {
      action = action + "read" + ",";
    }
    if (isPermissionSelected(tag + "Up")) {
      action = action + "update" + ",";
    }
    if (isPermissionSelected(tag + "Del")) {
      action = action + "delete" + ",";
    }
    if (isPermissionSelected(tag + "Ex")) {
      action = action + "execute" + ",";
    }

    if (action != null && action.length() > 0) {
      // Each chosen action appends a comma, so the last one is cut off; "read,execute," becomes
      // "read,execute".
      if (action.endsWith(",")) {
        action = action.substring(0, action.lastIndexOf(","));
      }

      hrp = new HaasResourcePermission();
      hrp.setType(tagToType(tag));
      hrp.setAction(action);
      hrp.setName("*");
    }

    return hrp;
  }

  /**
   * Copies the whole action list and name, but switches the type to its plain spelling, e.g.
   * "crlDef" to "cr" to "crl".
   */
  private HaasResourcePermission addExecute(HaasResourcePermission hrp) {
    String eType = tagToEType(typeToTag(hrp.getType()));

    HaasResourcePermission ehrp = new HaasResourcePermission();
    ehrp.setAction(hrp.getAction());
    ehrp.setName(hrp.getName());
    ehrp.setType(eType);

    return ehrp;
  }

  private boolean isAddExecute(HaasResourcePermission hrp) {
    // Either have execute along with other actions, or execute alone.
    if (hrp.getAction() != null && hrp.getAction().length() > 0) {
      // A substring test, so "execute" anywhere in the list counts.
      if (hrp.getAction().contains("execute")) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Compares lengths only. Single actions from getSelectedActions have lengths 6, 4, 6, 6 and 7,
   * and any joined list is longer, so only "execute" alone has length 7.
   */
  private boolean isExecuteOnly(HaasResourcePermission hrp) {
    return "execute".length() == hrp.getAction().length();
  }

  private List getAllPermissions() {
    HaasResourcePermission hrp = null;
    ArrayList al = new ArrayList();

    // When "all" is checked, a single wildcard entry is returned and the individual boxes are not
    // read.
    if (isPermissionSelected("all")) {
      hrp = new HaasResourcePermission();
      hrp.setAction("*");
      hrp.setType("*");
      hrp.setName("*");

      al.add(hrp);
      return al;
    }

    // Each tag follows the same pattern: cv with read and execute adds a "certValidation" entry
    // and then a "certValidationDef" entry, both "read,execute". Execute alone adds only the
    // "certValidation" entry.
    hrp = getSelectedActions("cv");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("cr");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("at");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("ac");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("us");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("ro");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    hrp = getSelectedActions("ss");
    if (hrp != null) {
      if (isAddExecute(hrp)) {
        al.add(addExecute(hrp));
      }

      if (!isExecuteOnly(hrp)) {
        al.add(hrp);
      }
    }

    // Empty when no box is checked at all; the role is still saved with an empty permission list.
    return al;
  }

  /**
   * Returns the built bean after queuing its task, or null when validation fails, in which case an
   * error dialog has already been shown.
   */
  public Object getValues() throws GUIException {
    String name = "";
    String description = "";

    Object o = panel.getComponentByName("name");
    if (o != null && o instanceof JTextField) {
      name = ((JTextField) o).getText();
    }

    o = panel.getComponentByName("description");
    // Assumes the "description" component is a CCScrollPane; only its wrapped component is
    // type-checked.
    if (o != null && ((CCScrollPane) o).getComp() instanceof JTextArea) {
      description = ((JTextArea) ((CCScrollPane) o).getComp()).getText();
    }

    GUIHaasRoleDefObject go = new GUIHaasRoleDefObject(name);
    HashMap parameters = new HashMap();

    // Only the description is trimmed; the name is saved and validated as typed.
    if (description != null) description = description.trim();
    go.setAttribute("name", name);
    go.setAttribute("description", description);
    // Put straight into the attribute map, so the list object itself is what the bean is built
    // from.
    go.getAttributes().put("permissions", getAllPermissions());

    if (!validateParameters(go.getAttributes())) {
      return null;
    }

    // Copied after validation so an update carries the stamp of the role as it was loaded.
    if (roleObject != null) {
      go.setAttribute("verStamp", roleObject.getAttribute("verStamp"));
    }

    Object bean = go.getBean();
    parameters.put("bean", bean);
    parameters.put("guiobject", go);
    parameters.put("gui", dialog);

    // Update queues task 3 with an update message; create and copy both queue task 2. Each runs
    // with a new CCDialog, while the panel's own dialog travels in the parameters as "gui".
    if (operation.equalsIgnoreCase(OP_UPDATE)) {
      new GUITaskManager(0).runProgressBarTask(new CCDialog(),
              3,
              parameters,
              rf.getMessageString("msg.update"));
    } else {   // Same action for OP_COPY and OP_CREATE
      new GUITaskManager(0).runProgressBarTask(new CCDialog(),
              2,
              parameters,
              rf.getMessageString("msg.create"));
    }
    return bean;
  }

  /**
   * Permissions are applied before the text fields, and each loaded entry only ever checks boxes,
   * so loading starts from the panel's initial state.
   */
  public void setValues() {
    Object o = null;

    if (roleObject == null) {
      return;
    }

    HashMap parameters = roleObject.getAttributes();

    List permission = (List) parameters.get("permissions");
    if (permission != null) {
      Iterator iter = permission.iterator();

      while (iter.hasNext()) {
        HaasResourcePermission hrp = (HaasResourcePermission) iter.next();
        setPermission(hrp);
      }
    }

    o = panel.getComponentByName("name");
    if (o != null && o instanceof JTextField) {
      ((JTextField) o).setText((String) parameters.get("name"));
      // On update the name is made read-only; on copy it stays editable, and if the prefilled name
      // is in the role list, validateParameters rejects it until it is changed.
      if (!operation.equals(OP_COPY) && !operation.equals(OP_CREATE))
        ((JTextField) o).setEditable(false);
    }

    o = panel.getComponentByName("description");
    if (o != null && ((CCScrollPane) o).getComp() instanceof JTextArea) {
      ((JTextArea) ((CCScrollPane) o).getComp()).setText((String) parameters.get("description"));
    }
  }

  /**
   * This dialog is what cancel disposes and what getValues passes to the task as "gui".
   */
  public void setDialog(CCDialog dialog) {
    this.dialog = dialog;
  }

  public CCDialog getDialog() {
    return dialog;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getOperation() {
    return operation;
  }

  public void onClose(ActionEvent e) {
    dialog.dispose();
  }

  /**
   * Copy and create open the "AddRole" help topic; any other operation opens "RoleProperties".
   */
  public void onHelp(ActionEvent e) {
    if (operation.equals(OP_COPY) || operation.equals(OP_CREATE))
      (EAGUIMainApp.getMainApp()).displayHelp("AddRole", e);
    else
      (EAGUIMainApp.getMainApp()).displayHelp("RoleProperties", e);
  }

  /**
   * The duplicate check runs only for copy and create, looking the name up in the proxy's role
   * list and tagging the error with field "name". Then the name must be present and pass
   * Validator's name rule. Any failure is shown to the user and reported as false.
   */
  private boolean validateParameters(HashMap parameters) {
    if (parameters == null) return false;

    try {
      if (operation.equals(OP_COPY) || operation.equals(OP_CREATE)) {
        GUIObject go = GUIProxy.getInstance().getHaasRoleList().
                get((String) parameters.get("name"));
        if (go != null) {
          GUIException ex = new GUIException("msg.duplicateName");
          ex.setTagName("name");
          throw ex;
        }
      }

      Validator validator = new Validator(parameters);
      validator.checkRequired("name");
      validator.checkName("name");
    } catch (GUIException gue) {
      showErrorMessage(gue);
      return false;
    }
    return true;
  }

  /**
   * The main application window is the parent, and the message comes from the exception unchanged.
   */
  public void showErrorMessage(GUIException gue) {
    JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(),
            gue.getMessage(),
            rf.getString("error.title"),
            JOptionPane.ERROR_MESSAGE);
  }
}
