/*
 * Builds and checks the Windows general-details page of the user proxy wizard, for both ordinary
 * proxies and templates. init fills the remote-user, remote-node and local-user-id combos from the
 * netmap entries and authorities of every selected server, re-reading a node's list after a
 * populate call when it comes back empty. In template mode those combos are swapped for text
 * fields. getValues and setValues move the five fields between the components and the manager's
 * value map. validate checks that map, turns the any-user and any-node labels into ANY, computes
 * the proxy id and, depending on the crud mode, rejects an id that already exists.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.CCUserProxy;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UserProxyWindowsGeneralDetailsSubPanel extends SubPanel {
    public static final ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Localized labels; validate replaces ANY_USER and ANY_NODE with ANY before the proxy id is
     * computed.
     */
    public static final String ANY = rf.getString("any.label");
    public static final String ANY_USER = rf.getString("anyuser.label");
    public static final String ANY_NODE = rf.getString("anynode.label");
    /**
     * Matches a whole string of one or more letters, digits, commas, dots, underscores, hyphens,
     * at signs, hash signs or dollar signs.
     */
    public static final String VALID_USER_PROXY_USER_IDS = "^[A-Z,a-z,0-9,.,_,\\-,@,#,$]+$";
    /**
     * buildPanel compares _local_password against this exact text, repeated there as a literal, so
     * the two must stay identical.
     */
    private static final String DUMMY_PASSWORD = "*Note*_This_is_a_dummy_value!_Specify_this_password_with_ChangeProxy_to_keep_existing_proxy_password.SR1363712.ObbeNor";
    /**
     * Used in place of addXmltags in template mode, where the first tag is _templateName rather
     * than name.
     */
    public static final String[] TEMPLATE_TAGS = {"_templateName", "remoteNode", "local_userid"};

    public UserProxyWindowsGeneralDetailsSubPanel(PanelManager manager) {
        super(manager, "win_details");
        // Default tags for this page; buildPanel swaps in TEMPLATE_TAGS when editing a template.
        this.addXmltags = new String[]{"name", "remoteNode", "local_userid"};
    }

    @Override
    public void init() {
        // buildPanel runs after super.init and looks every component up by name in this.panel.
        super.init();
        this.buildPanel();
    }

    private void buildPanel() {
        Map vals = this.manager.getValues();
        // Template mode depends only on the key being present, so any non-null value, even
        // "false", counts.
        boolean isTemplate = false;
        if (vals.get("_isTemplate") != null) {
            isTemplate = true;
        }

        CCJComboBox remoteUserCombo = (CCJComboBox)this.panel.getComponentByName("name");
        // Templates offer only a blank entry, while ordinary proxies also offer the any-user
        // choice.
        String[] anyUser = isTemplate ? new String[]{""} : new String[]{"", ANY_USER};
        remoteUserCombo.setModel(new DefaultComboBoxModel(anyUser));
        // Crud mode 1 is update mode, in which the identifying name and node combos are locked.
        boolean inUpdateMode = this.manager.values.get("_crudMode") instanceof Integer && (Integer)this.manager.values.get("_crudMode") == 1;
        if (inUpdateMode) {
            remoteUserCombo.setEnabled(false);
        }

        CCJComboBox remoteNodeCombo = (CCJComboBox)this.panel.getComponentByName("remoteNode");
        // When neither "servers" nor "config_nodes" holds a String or String[], this is null and
        // both the node and local-user combos keep their existing models.
        String[] serverIds = this.getAllSelectedServerIds(this.manager.getValues());
        CCNode node;
        CCObject object;
        Iterator iterator;
        String objId;
        if (serverIds != null) {
            List netmaps = new ArrayList();

            for(int i = 0; i < serverIds.length; ++i) {
                node = this.cc.getNode(serverIds[i]);
                List nodes = node.getNetmap().getNetmapNodes().getList();
                // An empty cached netmap triggers a type 0 populate, and the list is then fetched
                // again from the node.
                if (nodes.size() == 0) {
                    this.runPopulateConfigObjectTask(node, 0);
                    nodes = node.getNetmap().getNetmapNodes().getList();
                }

                iterator = nodes.iterator();

                while(iterator.hasNext()) {
                    object = (CCObject)iterator.next();
                    objId = object.getId();
                    // Ids seen on several servers are listed once.
                    if (!netmaps.contains(objId)) {
                        netmaps.add(objId);
                    }
                }
            }

            String remoteNode = (String)vals.get("remoteNode");
            // Keeps the currently stored remote node selectable even when no selected server lists
            // it.
            if (remoteNode != null && remoteNode.length() > 0 && !netmaps.contains(remoteNode)) {
                netmaps.add(remoteNode);
            }

            Collections.sort(netmaps);
            // The blank entry and the any-node choice are inserted after sorting so they stay on
            // top; ids B and A give "", any-node, A, B.
            netmaps.add(0, "");
            if (!isTemplate) {
                netmaps.add(1, ANY_NODE);
            }

            String[] netmapNodes = (String[])netmaps.toArray(new String[0]);
            remoteNodeCombo.setModel(new DefaultComboBoxModel(netmapNodes));
        }

        if (inUpdateMode) {
            remoteNodeCombo.setEnabled(false);
        }

        if (serverIds != null) {
            CCJComboBox localUserIdCombo = (CCJComboBox)this.panel.getComponentByName("local_userid");
            List authList = new ArrayList();

            for(int i = 0; i < serverIds.length; ++i) {
                node = this.cc.getNode(serverIds[i]);
                List auths = node.getAuth().getAuthorities().getList();
                if (auths.size() == 0) {
                    // Authorities use populate type 4, the same re-read pattern as the netmap
                    // above.
                    this.runPopulateConfigObjectTask(node, 4);
                    auths = node.getAuth().getAuthorities().getList();
                }

                iterator = auths.iterator();

                while(iterator.hasNext()) {
                    object = (CCObject)iterator.next();
                    objId = object.getId();
                    if (!authList.contains(objId)) {
                        authList.add(objId);
                    }
                }
            }

            String localUserId = (String)vals.get("local_userid");
            if (localUserId != null && localUserId.length() > 0 && !authList.contains(localUserId)) {
                authList.add(localUserId);
            }

            Collections.sort(authList);
            // Local user ids get a blank first entry but no any choice.
            authList.add(0, "");
            String[] authIds = (String[])authList.toArray(new String[0]);
            localUserIdCombo.setModel(new DefaultComboBoxModel(authIds));
        }

        // A stored dummy password must not be offered back as the real one
        if (this.manager.values.get("_crudMode") instanceof Integer && (Integer)this.manager.values.get("_crudMode") == 2) {
            if (vals.get("_local_password") != null && vals.get("_local_password").equals("*Note*_This_is_a_dummy_value!_Specify_this_password_with_ChangeProxy_to_keep_existing_proxy_password.SR1363712.ObbeNor")) {
                // Both fields are cleared together so the password and its confirmation still
                // match.
                vals.put("local_password", "");
                vals.put("_local_password", "");
            }
        } else {
            // Outside mode 2 the confirmation field is seeded from the password so both match when
            // first shown.
            vals.put("_local_password", vals.get("local_password"));
        }

        if (isTemplate) {
            String selVal = "";
            if (remoteUserCombo.getSelectedItem() != null) {
                selVal = remoteUserCombo.getSelectedItem().toString();
            }

            JTextField remoteField = new JTextField(selVal);
            remoteField.setPreferredSize(remoteUserCombo.getPreferredSize());
            remoteField.setName(remoteUserCombo.getName());
            JLabel nameLabel = (JLabel)this.panel.getComponentByName("name_label");
            // In template mode the name row is relabelled for the template name and no longer
            // marked required.
            nameLabel.setText(rf.getString("adduserproxy.win_details.labels._templateName.text"));
            this.disableRequiredElements("name_label");
            // After these three calls the same names resolve to JTextField components, which the
            // casts below depend on.
            NodeConfigUtils.replaceComboWithTextField(this.panel, "name");
            NodeConfigUtils.replaceComboWithTextField(this.panel, "remoteNode");
            NodeConfigUtils.replaceComboWithTextField(this.panel, "local_userid");
            if (inUpdateMode) {
                JTextField nameField = (JTextField)this.panel.getComponentByName("name");
                JTextField remoteNodeField = (JTextField)this.panel.getComponentByName("remoteNode");
                nameField.setEnabled(false);
                remoteNodeField.setEnabled(false);
            }

            // Switching tags here means template pages report _templateName, which validate sets
            // to the proxy id.
            this.addXmltags = TEMPLATE_TAGS;
        }

        // The icon and label are keyed by the stored id, which may still be absent for a new
        // proxy.
        this.setIconAndLabel((String)vals.get("id"), null);
    }

    /**
     * Type 0 loads netmap nodes and type 4 loads authorities, as the calls in buildPanel use it.
     */
    private void runPopulateConfigObjectTask(CCNode node, int type) {
        NodeConfigUtils.getConfigObjectsFromEngine(node, type);
    }

    @Override
    public void getValues(Map values) {
        // Also copies the hidden confirmation field, which validate compares against
        // local_password.
        this.getComponentValue("name", values);
        this.getComponentValue("remoteNode", values);
        this.getComponentValue("local_userid", values);
        this.getComponentValue("local_password", values);
        this.getComponentValue("_local_password", values);
    }

    @Override
    public void setValues(Map values) {
        this.setComponentValue("name", values);
        this.setComponentValue("remoteNode", values);
        this.setComponentValue("local_userid", values);
        this.setComponentValue("local_password", values);
        this.setComponentValue("_local_password", values);
    }

    @Override
    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        // The wizard's own isTemplate flag, when the manager is an AddUserProxyWizard, overrides
        // the map's _isTemplate key.
        boolean isTemplate = values.get("_isTemplate") != null;
        if (this.manager instanceof AddUserProxyWizard) {
            isTemplate = ((AddUserProxyWizard)this.manager).isTemplate;
        }

        // The prefix picks the validator name replacement for name and remoteNode; it is cleared
        // before the local-user checks.
        String prefix = isTemplate ? "templateUserProxy_" : "userProxy_";
        v.setNameReplacement(prefix + "name");
        v.checkRequired("name");
        v.checkString("name", 127);
        String name = (String)values.get("name");
        if (!ANY_USER.equals(name)) {
        }

        v.setNameReplacement(prefix + "remoteNode");
        // Templates may leave the remote node empty.
        if (!isTemplate) {
            v.checkRequired("remoteNode");
        }

        String remoteNode = (String)values.get("remoteNode");
        // The any-node label is exempt from the whitespace check, which runs before that label is
        // replaced by ANY.
        if (!ANY_NODE.equals(remoteNode)) {
            v.checkStringDoesNotContainWhitespace("remoteNode");
        }

        v.clearNameReplacement();
        if (!isTemplate) {
            v.checkRequired("local_userid");
        }

        v.checkString("local_userid", 127);
        String pass = (String)values.get("local_password");
        String altPass = (String)values.get("_local_password");
        // Non-templates always need both password fields; templates need them only once either
        // field has text.
        if (!isTemplate || pass != null && pass.length() > 0 || altPass != null && altPass.length() > 0) {
            v.checkRequired("local_password");
            v.checkRequired("_local_password");
        }

        // A mismatch is reported against the local_password field.
        if (!pass.equals(altPass)) {
            CCException ccex = new CCException("msg.userProxyPasswordsDoNotMatch");
            ccex.setTagName("local_password");
            throw ccex;
        }

        // An already encrypted password has the form LCU=(<hex>)
        if (pass.matches("^LCU=\\(.*\\)$")) {
            // The prefix and the closing bracket are stripped, so "LCU=(0A1F)" leaves "0A1F",
            // which passes, while "LCU=(0a1f)" and "LCU=()" fail because only one or more
            // uppercase hex digits are accepted.
            String encryptedString = pass.substring("LCU=(".length(), pass.length() - 1);
            boolean isHex = encryptedString.matches("[0-9A-F]+");
            if (!isHex) {
                CCException ccex = new CCException("msg.nonHexEncryptedPassword");
                ccex.setTagName("local_password");
                throw ccex;
            }
        }

        // This substitution happens after the checks above, so the id below is built from ANY
        // rather than from the label.
        if (name.equals(ANY_USER)) {
            values.put("name", ANY);
        }

        if (remoteNode.equals(ANY_NODE)) {
            values.put("remoteNode", ANY);
        }

        String proxyId = CCUserProxies.getProxyId(values);
        values.put("id", proxyId);
        // The id doubles as the template name, matching the first tag in TEMPLATE_TAGS.
        values.put("_templateName", proxyId);
        if (this.manager instanceof AddUserProxyWizard) {
            int crudMode = ((AddUserProxyWizard)this.manager).getCrudMode();
            // Templates in any mode but 1 get the template duplicate check, non-templates in modes
            // 0 and 2 get the per-server check, and every other case gets no duplicate check.
            if (crudMode != 0 && crudMode != 2 || isTemplate) {
                if (isTemplate && crudMode != 1) {
                    ControlCenterProxy cc = ControlCenterProxy.getInstance();
                    // The template is looked up by the manager's own id value.
                    String templateId = this.manager.getValue("id");
                    if (cc.getUserProxiesTemplate(templateId) != null) {
                        CCException ccex = new CCException("msg.duplicateTemplateUserProxy", templateId);
                        ccex.setTagName("name");
                        throw ccex;
                    }
                }
            } else {
                Object o = this.getAllSelectedServerIds(values);
                if (o instanceof String[]) {
                    String[] servers = (String[])o;

                    // The first selected server that already holds a proxy under this id stops
                    // validation with a duplicate-name error on the name field.
                    for(int i = 0; i < servers.length; ++i) {
                        CCNode node = this.cc.getNode(servers[i]);
                        CCUserProxy proxyObj = node.getUserProxies();
                        Object val = proxyObj.getUserProxies().get((String)values.get("id"));
                        if (val != null) {
                            CCException ccex = new CCException("msg.duplicateUserProxyName", values.get("id").toString());
                            ccex.setTagName("name");
                            throw ccex;
                        }
                    }
                }
            }
        }
    }

    /**
     * "servers" wins over "config_nodes"; a single String is wrapped in a one-element array, and
     * any other type gives null.
     */
    private String[] getAllSelectedServerIds(Map values) {
        String[] servers = null;
        Object o = values.get("servers");
        if (o == null) {
            o = values.get("config_nodes");
        }

        if (o instanceof String) {
            servers = new String[]{(String)o};
        } else if (o instanceof String[]) {
            servers = (String[])o;
        }

        return servers;
    }
}
