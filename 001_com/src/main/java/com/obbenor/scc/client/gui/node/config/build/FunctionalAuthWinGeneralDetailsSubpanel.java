/*
 * Handles the general details of a Windows functional authority, which is either a single user or
 * a domain group. init connects the User and Group radio buttons to setUserState and
 * setGroupState. Each state replaces both tag arrays, collapses the other kind's rows in the
 * centre TableLayout and clears those fields. getValues builds "name" from userid, or from domain
 * and group, and drops the other kind's keys. setValues fills the controls and locks the identity
 * fields in crud mode 1. validate checks whichever kind is selected, then looks for a duplicate on
 * the selected servers or an existing template.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *  Functional Authorities - General Details Sub Panel
 *  Handles the General Details portion of the Add Functional Authorities Wizard
 */
public class FunctionalAuthWinGeneralDetailsSubpanel extends SubPanel {
	private static final String _TYPE = "_type"; 
	/**
	 * Key shared by the domain combo box and its map entry.
	 */
	private static final String XMLTAG_DOMAIN = "domain";
	/**
	 * Replaced by setUserState and setGroupState; the constructor's value only lasts until init
	 * picks a state.
	 */
	private String xmltags[];
	/**
	 * Chooses which fields getValues, setValues and validate use; stays false until init calls one
	 * of the state methods.
	 */
	private boolean isUser = false;
	/**
	 * Looked up by name in init; null until then.
	 */
	JRadioButton typeUser = null;
	JRadioButton typeGroup = null;

	public FunctionalAuthWinGeneralDetailsSubpanel(PanelManager manager) {
		super(manager, "wingendetails");
		// Starting tag lists, replaced as soon as init selects a user or group state.
		this.addXmltags = new String[] { "_type", "userid", "_admin" };
		this.xmltags = new String[] { "type", "userid", "admin" };
	}

	/**
	 * Writes the Windows admin defaults into the shared wizard map through the wizard's static
	 * helper.
	 */
	private void setDefaultsForAdmin() {
		AddFunctionalAuthWizard.setDefaultValuesForWinAdmin(this.manager.getValues());
	}

	private void setDefaultsForUser() {
	}
        
        @Override
        public void init() {
          super.init();
          this.typeUser = (JRadioButton)this.panel.getComponentByName("type_User");
          this.typeGroup = (JRadioButton)this.panel.getComponentByName("type_Group");

          // The combo gets a single "local" entry only when a crud mode is recorded and is not 1;
          // otherwise it keeps the model the panel built.
          CCJComboBox domainCombo = (CCJComboBox)this.panel.getComponentByName("domain");
          String[] domains = { "local" };
          if (this.manager.getValues().get("_crudMode") != null) {
            int crudMode = ((Integer)this.manager.getValues().get("_crudMode")).intValue();
            if (crudMode != 1) {
              domainCombo.setModel(new DefaultComboBoxModel(domains));
            }
          }
          JRadioButton adminYes = (JRadioButton)this.panel.getComponentByName("admin_Y");
          JRadioButton adminNo = (JRadioButton)this.panel.getComponentByName("admin_N");

          // Switching between user and group is wired only for AddFunctionalAuthWizard; the group
          // listener is attached only when the user button exists too. Other managers get both
          // buttons disabled.
          if ((this.manager instanceof AddFunctionalAuthWizard)) {
            if (this.typeUser != null) {
              this.typeUser.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  FunctionalAuthWinGeneralDetailsSubpanel.this.setUserState();
                }
              });
              if (this.typeGroup != null)
                this.typeGroup.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    FunctionalAuthWinGeneralDetailsSubpanel.this.setGroupState();
                  }
                });
            }
          } else {
            this.typeUser.setEnabled(false);
            this.typeGroup.setEnabled(false);
          }
          String userId = (String)this.manager.getValues().get("userid");
          String groupId = (String)this.manager.getValues().get("group");
          // An existing entry picks the type and also writes "type" into the wizard map. When both
          // userid and group are filled, Group wins because it is checked second.
          if ((userId != null) && (userId.trim().length() > 0)) {
            this.typeUser.setSelected(true);
            this.manager.getValues().put("type", "User");
          }
          if ((groupId != null) && (groupId.trim().length() > 0)) {
            this.typeGroup.setSelected(true);
            this.manager.getValues().put("type", "Group");
          }

          // Applies the state for the current selection, so a panel with neither button selected
          // starts in user mode.
          if (this.typeGroup.isSelected())
            setGroupState();
          else
            setUserState();
        }

	/**
	 * The user state adds "client_source_ip" to both tag lists and marks the panel as a user
	 * entry.
	 */
	private void setUserState() {
		this.hideGroupFields();
		this.xmltags = new String[] { "type", "userid", "client_source_ip", "admin" };
		this.addXmltags = new String[] { "_type", "userid", "client_source_ip", "_admin" };
		this.isUser = true;
	}

	/**
	 * The group state reads "name", domain and group, but not admin, in the tag loop; getValues
	 * still reads admin through its radio button.
	 */
	private void setGroupState() {
		this.hideUserFields();
		this.xmltags = new String[] { "type", "name", XMLTAG_DOMAIN, "group" };
		this.addXmltags = new String[] { "_type", XMLTAG_DOMAIN, "group", "_admin" };
		this.isUser = false;
	}
	
	/**
	 * With TableLayout, -2.0 means preferred height, 10.0 is ten pixels and 0.0 hides a row. Rows
	 * 2, 3, 9 and 10 open and rows 5 to 8 close, the exact reverse of hideUserFields.
	 */
	private void hideGroupFields() {
		CCJPanel c1 = (CCJPanel)getComponentByName("Center");
		LayoutManager layout = c1.getLayout();
		if (layout instanceof TableLayout) {
                    TableLayout tableLayout = (TableLayout)layout;
                    tableLayout.setRow(2, 10.0D);
                    (tableLayout = (TableLayout)layout).setRow(3, -2.0D);
                    (tableLayout = (TableLayout)layout).setRow(9, -2.0D);
                    tableLayout.setRow(10, 10.0D);
                    tableLayout.setRow(5, 0.0D);
                    tableLayout.setRow(6, 0.0D);
                    tableLayout.setRow(7, 0.0D);
                    tableLayout.setRow(8, 0.0D);
                    // Both the centre panel and the outer panel are revalidated so the changed row
                    // heights are laid out again.
                    c1.invalidate();
                    c1.validate();
                    getPanel().invalidate();
                    getPanel().validate();
                }
		// Clears domain, group and order so that values typed in group mode are not read back
		// after switching.
		setComponentValue(XMLTAG_DOMAIN, "");
		setComponentValue("group", "");
		setComponentValue("order", "");
	}
	
	/**
	 * Mirror of hideGroupFields: rows 5 to 8 open and rows 2, 3, 9 and 10 close.
	 */
	private void hideUserFields() {
		CCJPanel c1 = (CCJPanel)getComponentByName("Center");
		LayoutManager layout = c1.getLayout();
		if (layout instanceof TableLayout) {
                    TableLayout tableLayout = (TableLayout)layout;
                    (tableLayout = (TableLayout)layout).setRow(5, -2.0D);
                    tableLayout.setRow(6, 10.0D);
                    (tableLayout = (TableLayout)layout).setRow(7, -2.0D);
                    tableLayout.setRow(8, 10.0D);
                    tableLayout.setRow(2, 0.0D);
                    tableLayout.setRow(3, 0.0D);
                    tableLayout.setRow(9, 0.0D);
                    tableLayout.setRow(10, 0.0D);
                    c1.invalidate();
                    c1.validate();
                    getPanel().invalidate();
                    getPanel().validate();
		}
		// Only userid is cleared; client_source_ip keeps any text it holds.
		setComponentValue("userid", "");
	}

	@Override
	public void getValues(Map values) {
            // The tag loop runs first; the admin and type radio reads afterwards overwrite any
            // entries the loop wrote for those keys.
            for(String col : this.xmltags)
              getComponentValue(col, values);
            getRadioButton("admin", values);
            getRadioButton("type", values);

            // Turns the stored flag into a display value: "Y" gives "Yes", and any other value
            // gives "No".
            if (values.get("admin").equals("Y")) {
              values.put("_admin", "Yes");
            }
            else {
              values.put("_admin", "No");
            }

            if (this.isUser) {
              values.put("name", values.get("userid"));
              values.put("client_source_ip", values.get("client_source_ip"));
              values.remove("group");
              values.remove("domain");
            } else {
              // The group name joins domain and group with a backslash, so domain "local" and
              // group "ops" give "local\ops". The user keys are removed so the map holds only the
              // chosen kind.
              values.put("name", values.get("domain") + "\\" + values.get("group"));
              values.remove("userid");
              values.remove("client_source_ip");
            }
	}

	@Override
	public void setValues(Map values) {
          // The tag loop is followed by explicit per-kind fills, so user or group fields are set
          // even when the current tag list omits them.
          for (String col : this.xmltags) {
            setComponentValueNullSafe(col, values);
          }
          setRadioButton("admin", values.get("admin"));
          setRadioButton("type", values.get("type"));
          if (this.isUser) {
            setComponentValueNullSafe("userid", values);
            setComponentValueNullSafe("client_source_ip", values);
          } else {
            setComponentValueNullSafe("group", values);
            setComponentValueNullSafe(XMLTAG_DOMAIN, values);
          }

          JTextField userIdField;
          if (this.manager.getValues().get("_crudMode") != null) {
            int crudMode = ((Integer)this.manager.getValues().get("_crudMode")).intValue();
            // Mode 1 freezes userid, the domain combo and group, while the client source IP stays
            // editable.
            if (crudMode == 1) {
              userIdField = (JTextField)getComponentByName("userid");
                userIdField.setEditable(false);
              CCJComboBox domainCombo = (CCJComboBox)this.panel.getComponentByName("domain");
                domainCombo.setEditable(false);
              JTextField groupField = (JTextField)getComponentByName("group");
                groupField.setEditable(false);
              JTextField clientSourceIpField = (JTextField)getComponentByName("client_source_ip");
                clientSourceIpField.setEditable(true);
            }
          }
          if (values.get("userid") != null)
            setIconAndLabel((String)values.get("userid"), null);
          else
            setIconAndLabel((String)values.get("group"), null);
	}

	@Override
	public void validate(Map values) throws CCException {
          Validator v = new Validator(values);
          boolean isTemplate = false;
          if ((values.get("_isTemplate") != null)) {
            isTemplate = true;
          }
          // For an AddUserProxyWizard the manager's own isTemplate flag replaces the map-based
          // flag.
          if ((this.manager instanceof AddUserProxyWizard)) {
            isTemplate = ((AddUserProxyWizard)this.manager).isTemplate;
          }
          String prefix = isTemplate ? "templateFunctionalAuth_" : "FunctionalAuth_";
          // A user id must be present, avoid the listed characters and be at most 127 characters
          // long. A group needs a domain with no whitespace and a group name.
          if (this.isUser) {
            v.setNameReplacement("userid");
            v.checkRequired("userid");
            v.checkStringContainsChars("userid", "[^,?/\\|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / | \\ ' \"");
            v.checkString("userid", 127);
          } else {
            v.setNameReplacement(XMLTAG_DOMAIN);
            v.checkRequired(XMLTAG_DOMAIN);
            v.checkStringDoesNotContainWhitespace(XMLTAG_DOMAIN);
            v.clearNameReplacement();
            v.setNameReplacement("group");
            v.checkRequired("group");
          }
          v.clearNameReplacement();

          if ((this.manager instanceof AddFunctionalAuthWizard)) {
            int crudMode = ((AddFunctionalAuthWizard)this.manager).getCrudMode();
            // In crud modes 0 and 2 outside template mode, each selected server's authority map is
            // searched by userid, or by "domain\group" in the same form getValues stores as
            // "name".
            if (((crudMode == 0) || (crudMode == 2)) && (!isTemplate)) {
              Object serverIds = NodeConfigUtils.getAllSelectedServerIds(values);
              String[] servers;
              if ((serverIds instanceof String[])) {
                servers = (String[])serverIds;
                for (int i = 0; i < servers.length; i++) {
                  CCNode node = this.cc.getNode(servers[i]);
                  CCAuth auths = node.getAuth();
                  if (this.isUser) {
                    Object val = auths.getAuthorities().get((String)values.get("userid"));
                    if (val != null) {
                      // Already defined on this server
                      CCException ccex = new CCException("msg.duplicateFunctionalAuth", values.get("userid").toString());
                      ccex.setTagName("userid");
                      throw ccex;
                    }
                  }
                  else {
                    String domainGroup = (String)values.get(XMLTAG_DOMAIN) + "\\" + (String)values.get("group");
                    Object val = auths.getAuthorities().get(domainGroup);
                    if (val != null) {
                      // Already defined on this server
                      CCException ccex = new CCException("msg.duplicateFunctionalAuth", ((String)values.get(XMLTAG_DOMAIN)) + "\\" + ((String)values.get("group")));
                      // A group duplicate is reported against the domain field.
                      ccex.setTagName(XMLTAG_DOMAIN);
                      throw ccex;
                    }
                  }
                }// for()
              }// if()
            } else if (isTemplate) {
              // In template mode, for any crud mode other than 1, the template id is read from the
              // manager's "id" value.
              if (crudMode != 1) {
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                String templateId = this.manager.getValue("id");
                // check for duplicate template
                if (cc.getFunctionalAuthTemplate(templateId) != null) {
                  CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
                  ccex.setTagName("name");
                  throw ccex;
                }
              }
            }
          }
        }
}
