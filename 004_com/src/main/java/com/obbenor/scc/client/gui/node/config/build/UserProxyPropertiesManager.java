/*
 * Edits an existing user proxy through a properties dialog whose panels depend on the proxy's
 * single OS type. UNIX gets UNIX general and process-permission panels; anything else gets the
 * Windows ones. Both are followed by directory restrictions and a summary. Before the panels are
 * built, empty fields are filled from the add wizard's defaults for that OS. For a template,
 * doSave sends the updated config object straight to the agent. Otherwise it rewrites default
 * markers and empty directory permissions to a fixed literal, then opens the submit-job dialog.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * PropertiesManager for the SCC Node's UserProxy Properties.
 */
public class UserProxyPropertiesManager extends NodeConfigPropertiesManager {
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Set in createSubPanels and read by both default-value methods; if neither is true, those
     * methods change nothing.
     */
    private boolean win;
    private boolean unix;
    private CCObject ccObj;
    public UserProxyPropertiesManager(CCDialog dialog, CCObject ccObj) {
        super("adduserproxy", dialog, ccObj.getAttributes(), 5);
        this.ccObj = ccObj;
        String osLabel = "";
        // Only the first OS type found is used in the title. A set holding "UNIX" puts that type's
        // label into "%platformStr%", and an empty set leaves it blank.
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
        if (osTypes.size() > 0) {
            osLabel = NodeConfigUtils.OS_TYPE_TO_LABEL.get(osTypes.iterator().next());
        }
        String title = rf.getString("adduserproxyproperties.title").replace("%platformStr%", osLabel);
        setTitle(title);
    }

    protected void createSubPanels() {

        Set<String> osTypes = NodeConfigUtils.getOSTypes(getValues()); //user proxies support a single os type
        win = osTypes.contains("WINDOWS");
        unix = osTypes.contains("UNIX");
        // Must run after win and unix are set, since it reads them to choose the default map.
        setDefaultValues();
        if (osTypes.contains("UNIX")) {
            addSubPanel(new UserProxyUnixGeneralDetailsSubPanel(this));
            addSubPanel(new UserProxyUnixProcessPermissionsSubPanel(this));
        } else {
            addSubPanel(new UserProxyWindowsGeneralDetailsSubPanel(this));
            addSubPanel(new UserProxyWindowsProcessPermissionsSubPanel(this));
        }
        addSubPanel(new UserProxyDirectoryRestrictionsSubPanel(this));

        ConfirmSubPanel cp = new ConfirmSubPanel(this, rf.getString("summary.title"));
        cp.setIgnoreSpecialName(true);
        addSubPanel(cp);

    }

    public void doSave(Map values) throws CCException {
        
        // Whether this is a template is read from the manager's own values, not from the map
        // passed in.
        boolean isTemplate = getValues().get("_isTemplate") != null;
        if(!isTemplate){
            updateDefaultValues();
            NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
            jobDialog.setTitle(getTitle());
            jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            jobDialog.pack();
            jobDialog.setVisible(true);
        }else{
            // Templates skip the job dialog; the config object is built from the passed values and
            // the original object, then sent to the agent as a template update.
            ConfigObject co = CCUserProxies.getConfigObject((HashMap)values, ccObj);
            ControlCenterProxy cc = this.cc;
            ControlCenterProxy.getAgent().updateTemplate(co);
        }
    }
    /**
     * Windows defaults win when both flags are set. Only keys whose current value is null or an
     * empty string are filled, so existing entries are kept.
     */
    private void setDefaultValues() {
        if (win || unix) {
            Map defaultVals = (win) ? AddUserProxyWizard.WIN_DEFAULT_VALUES : AddUserProxyWizard.UNIX_DEFAULT_VALUES;

            for (Iterator iterator = defaultVals.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                Object val = getValues().get(key);
                if (val == null || val.toString().length() == 0) {
                    getValues().put(key, defaultVals.get(key));
                }
            }
        }
    }
    private void updateDefaultValues() {
        if (win || unix) {
            Map defaultVals = (win) ? AddUserProxyWizard.WIN_DEFAULT_VALUES : AddUserProxyWizard.UNIX_DEFAULT_VALUES;

            for (Iterator iterator = defaultVals.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                Object val = getValues().get(key);
                // Only values equal to exactly "default" are replaced; any other value is left as
                // is.
                if (val != null && val.toString().equals("default")) {
                    getValues().put(key, "'~[DATA]'");
                }
            }
            // A second pass covers every directory permission key: any missing or empty one gets
            // the same literal, even though it is not in the default map.
            for (int i = 0; i < NodeConfigConstants.DIRECTORY_PERMISSIONS.size(); i++) {
                String key = NodeConfigConstants.DIRECTORY_PERMISSIONS.get(i);
                Object val = getValues().get(key);
                if (val == null || val.toString().length() == 0) {
                    getValues().put(key, "'~[DATA]'");
                }
            }
        }
    }
}
