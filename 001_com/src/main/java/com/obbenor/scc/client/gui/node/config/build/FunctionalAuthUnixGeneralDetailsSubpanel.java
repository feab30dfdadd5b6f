/*
 * Handles the general details of a Unix functional authority in a wizard: it moves the user id,
 * the admin radio group and the resource-listed fields between the panel controls and the wizard's
 * shared value map, then checks the id. The constructor reads the field tags from the "<panel
 * name>.labels" resource list. init runs after the base class builds the panel and switches to
 * template labelling when the map carries "_isTemplate". setValues fills the controls and, in crud
 * mode 1, locks the id. getValues copies the controls back. validate checks the id's format and
 * then looks for an existing authority or template with the same id.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

/*
 * Functional Authorities - General Details Sub Panel
 * 
 * Handles the General Details portion of the Add Functional Authorities Wizard 
 */
public class FunctionalAuthUnixGeneralDetailsSubpanel extends SubPanel {
	/**
	 * Field tag names from the "<panel name>.labels" resource list; getValues and setValues move
	 * one map entry per tag.
	 */
	private String xmltags[];
        
	public FunctionalAuthUnixGeneralDetailsSubpanel(PanelManager manager) {
		super(manager, "unixgendetails");
                this.addXmltags = this.rf.getStrings(this.getName() + ".labels");
                this.xmltags = this.rf.getStrings(this.getName() + ".labels");
	}

        @Override
        public void init() {
          super.init();
          // The wizard-wide map shared by every subpanel; only the presence of "_isTemplate" is
          // tested here, not its value.
          Map vals = this.manager.getValues();
          boolean isTemplate = false;
          if ((vals.get("_isTemplate") != null)) {
            isTemplate = true;
          }
          if (isTemplate) {
            JLabel useridLabel;
            // Relabelling is skipped when the panel or its "userid_label" component is absent, so
            // init still completes on a layout without that label.
            if (this.panel != null) {
              useridLabel = (JLabel)this.panel.getComponentByName("userid_label");
              if (useridLabel != null)
                useridLabel.setText(this.rf.getString("templatename.text"));
            }
            // In template mode the first added tag reads "_templateName", which validate fills
            // from the entered id.
            this.addXmltags[0] = "_templateName";
          }
        }

	@Override
	public void getValues(Map values) {
		for(String col : xmltags) {
			getComponentValue(col, values);
		}
                getRadioButton("admin", values);
                // Mirrors the entered id into "name", so code reading "name" sees the same value
                // as "userid".
                values.put("name", values.get("userid"));
                values.put("client_source_ip", values.get("client_source_ip"));

	}

	@Override
	public void setValues(Map values) {
          for(String col : this.xmltags) {
            setComponentValueNullSafe(col, values);
          }
          setRadioButton("admin", values.get("admin"));
          
          JTextField userIdField;
          // The stored mode must be an Integer for the cast to succeed; mode 1 freezes the id but
          // leaves the client source IP editable.
          if(manager.getValues().get("_crudMode") != null){
            int crudMode = (Integer)manager.getValues().get("_crudMode");
            if(crudMode == 1){
              userIdField = (JTextField)getComponentByName("userid");
                userIdField.setEditable(false);
              JTextField clientSourceIpField = (JTextField)getComponentByName("client_source_ip");
                clientSourceIpField.setEditable(true);
            }          
          }
          this.setIconAndLabel((String)values.get("userid"), null);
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
                    
          // < NLS: UserId Required >
          v.setNameReplacement("userid");
          // Checks run in order: required, no whitespace, none of the characters listed in the
          // message argument, then at most 127 characters.
          v.checkRequired("userid");
          v.checkStringDoesNotContainWhitespace("userid");
          v.checkStringContainsChars("userid", "[^,?/\\|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / | \\ ' \"");
          v.checkString("userid", 127);
          v.clearNameReplacement();
          
          // Refreshed on every validate, so the "_templateName" entry always follows the id
          // currently typed.
          values.put("_templateName", values.get("userid"));

          if ((this.manager instanceof AddFunctionalAuthWizard)) {
            int crudMode = ((AddFunctionalAuthWizard)this.manager).getCrudMode();
            // Check for duplicate functionalauth here
            if ((crudMode == 0 || crudMode == 2) && (!isTemplate)) {
              // Only a String[] result is searched; any other result leaves the duplicate check
              // out.
              Object serverIds = NodeConfigUtils.getAllSelectedServerIds(values);
              String[] servers;
              if ((serverIds instanceof String[])) {
                servers = (String[])serverIds;
                for (int i = 0; i < servers.length; i++) {
                  CCNode node = this.cc.getNode(servers[i]);
                  CCAuth auths = node.getAuth();
                  // Each selected node's authority map is keyed by id; the first node that already
                  // has the id stops validation with an error attached to the "userid" field.
                  Object val = auths.getAuthorities().get((String)values.get("userid"));
                  if (val != null) {
                    // Already defined on this server
                    CCException ccex = new CCException("msg.duplicateFunctionalAuth", values.get("userid").toString());
                    ccex.setTagName("userid");
                    throw ccex;
                  }
                }
              }
            } else if (isTemplate) {
              // In template mode, for any crud mode other than 1, an existing template stored
              // under the entered id is reported against the "name" field.
              if (crudMode != 1) {
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                String templateId = this.manager.getValue("userid");
                // check for duplicate template
                if (cc.getFunctionalAuthTemplate(templateId) != null) {
                  CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
                  ccex.setTagName("name");
                  throw ccex;
                }
              }
            }
          }
	}//validate()
}//FunctionalAuthUnixGeneralDetailsSubpanel
