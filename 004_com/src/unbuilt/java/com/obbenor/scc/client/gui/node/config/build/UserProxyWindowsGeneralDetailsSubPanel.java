/*
 * Builds, fills and checks the Windows "general details" step of the user proxy wizard, which
 * holds the name, remote node, local user id and a password with its confirmation. buildPanel
 * fills the remoteNode and local_userid combos from the netmap nodes and authorities of each
 * selected server, and asks the engine for them when a list is empty. It also locks name and
 * remoteNode in update mode, seeds the confirmation password, and swaps the combos for text fields
 * in template mode. validate applies the required, whitespace and password-match rules and maps
 * the any-user and any-node labels to ANY. It then derives the proxy id and rejects duplicates.
 * Selected server ids come from the class's own getAllSelectedServerIds.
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
	 * ANY is the value stored in the map, while ANY_USER and ANY_NODE are the labels shown in the
	 * combos; validate maps each label back to ANY.
	 */
	public static final String ANY = rf.getString("any.label");
	public static final String ANY_USER = rf.getString("anyuser.label");
	public static final String ANY_NODE = rf.getString("anynode.label");
	/**
	 * Unlike the Unix panel, these tags have no "description", because this panel has no such
	 * field.
	 */
	public static final String [] TEMPLATE_TAGS = {"_templateName", "remoteNode", "local_userid"};

	public UserProxyWindowsGeneralDetailsSubPanel (PanelManager manager) {
		super (manager, "win_details");
		addXmltags = new String [] {"name", "remoteNode", "local_userid"};
	}

	@Override
	public void init () {
		super.init();
		buildPanel();
	}
	
	@SuppressWarnings("unchecked")
	private void buildPanel() {
		
		boolean isTemplate=false;
		Map vals = manager.getValues();
		if (vals.get("_isTemplate") != null)
			isTemplate = true;
		
		CCJComboBox nameCb = (CCJComboBox) panel.getComponentByName("name");
		String[] anyUser = isTemplate ? new String[]{""} : new String[]{"", ANY_USER};
		nameCb.setModel (new DefaultComboBoxModel(anyUser));
		// Only an Integer "_crudMode" of 1 counts as update mode, and this flag locks both name
		// and remoteNode.
		boolean inUpdateMode = (manager.values.get("_crudMode") instanceof Integer) && ((Integer)manager.values.get("_crudMode")).intValue() == 1;
		if (inUpdateMode)
			nameCb.setEnabled(false);
		
		CCJComboBox cb = (CCJComboBox) panel.getComponentByName("remoteNode");
		// This uses the class's own helper, which accepts a single String or a String array.
		String [] serverIds = getAllSelectedServerIds(manager.getValues());
		if (serverIds != null) {
			List<String> netmaps = new ArrayList<String>();
			for (int i=0; i<serverIds.length; ++i) {
				CCNode node = cc.getNode(serverIds[i]);
				List nodes = node.getNetmap().getNetmapNodes().getList();
				// An empty netmap list is fetched from the engine (index 0) and read again; if it
				// is still empty, this server adds nothing.
				if (nodes.size() == 0) {
					runPopulateConfigObjectTask(node, 0);
					nodes = node.getNetmap().getNetmapNodes().getList();
				}
				
				Iterator iterator = nodes.iterator();
				while (iterator.hasNext()) {
					CCObject ccObj = (CCObject) iterator.next();
					String objId = ccObj.getId();
					if (!netmaps.contains(objId)) {
						netmaps.add(objId);
					}
				}
			}
			String remoteNode = (String) vals.get("remoteNode");
			// A stored remoteNode missing from every server's netmap is added, so the current
			// value stays selectable.
			if(remoteNode != null && remoteNode.length() > 0 && !netmaps.contains(remoteNode)) {
				netmaps.add(remoteNode);
			}
			// Sorting comes before the inserts; for example, [B, A] becomes ["", ANY_NODE, A, B]
			// for a normal proxy and ["", A, B] for a template.
			Collections.sort(netmaps);
			netmaps.add(0,"");
			if(!isTemplate)	
				netmaps.add(1,ANY_NODE);
			String [] netmapNodes = netmaps.toArray(new String[0]);
			cb.setModel(new DefaultComboBoxModel(netmapNodes));

		}
		if (inUpdateMode)
			cb.setEnabled(false);
		/*
		 * try to set the local_userid based off the authorities list
		 * for these servers
		 */
		
		if (serverIds != null) {
			cb = (CCJComboBox) panel.getComponentByName("local_userid");
			
			List<String> authList = new ArrayList<String>();
			for (int i=0; i<serverIds.length; ++i) {
				CCNode node = cc.getNode(serverIds[i]);
				List auths = node.getAuth().getAuthorities().getList();
				if (auths.size() == 0) {
					// Index 4 fetches the authorities list in the same way index 0 fetched netmap
					// nodes.
					runPopulateConfigObjectTask(node, 4);
					auths = node.getAuth().getAuthorities().getList();
				}
				Iterator iterator = auths.iterator();
				while (iterator.hasNext()) {
					CCObject ccObj = (CCObject) iterator.next();
					String objId = ccObj.getId();
					if (!authList.contains(objId)) {
						authList.add(objId);
					}
				}						
			}

			/*
			 * Also make sure the current value of local_userid is in the list
			 */
			String localUserId = (String) vals.get("local_userid");
			if(localUserId != null && localUserId.length() > 0 && !authList.contains(localUserId)) {
				authList.add(localUserId);
			}
			Collections.sort(authList);
			authList.add(0,"");
			
			String [] auths = authList.toArray(new String[0]);
			cb.setModel(new DefaultComboBoxModel(auths));
		}
		// With a "_crudMode" of 2, both password values are blanked, so a non-template proxy must
		// have both re-entered to pass validate. Otherwise the confirmation copies the stored
		// password, so the pair starts out matching.
		if (manager.values.get("_crudMode") instanceof Integer && ((Integer)manager.values.get("_crudMode")).intValue() == 2) {
			vals.put("local_password", "");
			vals.put("_local_password", "");
		}
		else
			vals.put("_local_password", vals.get("local_password"));
		/*
		 * Swap name combobox for a textfield for the template
		 */
		if (isTemplate) {
			String selVal = "";
			if (nameCb.getSelectedItem() != null)
				selVal = nameCb.getSelectedItem().toString();
			JTextField tf = new JTextField (selVal);
			tf.setPreferredSize(nameCb.getPreferredSize());
			tf.setName(nameCb.getName());
			JLabel label = (JLabel) panel.getComponentByName("name_label");
			label.setText(rf.getString("adduserproxy.win_details.labels._templateName.text"));
			disableRequiredElements ("name_label");
			// The combos are replaced by text fields under the same names, so the update-mode
			// lookups below can cast them to JTextField.
			NodeConfigUtils.replaceComboWithTextField (panel, "name");
			NodeConfigUtils.replaceComboWithTextField (panel, "remoteNode");
			NodeConfigUtils.replaceComboWithTextField (panel, "local_userid");
			/* 
			 * If in update mode we still want the name and remoteNode to be disabled
			 */
			if (inUpdateMode) {
				tf = (JTextField) panel.getComponentByName("name");
				JTextField tf1 = (JTextField) panel.getComponentByName("remoteNode");
				tf.setEnabled(false);
				tf1.setEnabled(false);
			}
			/*
			 * Also use the template tags
			 */
			addXmltags = TEMPLATE_TAGS;
		}
		setIconAndLabel ((String)vals.get("id"), null);
	}
	
	/**
	 * arrayIndex selects the config object list to fetch: 0 for netmap nodes and 4 for
	 * authorities, as used by buildPanel.
	 */
	private void runPopulateConfigObjectTask(CCNode node, int arrayIndex) {
		NodeConfigUtils.getConfigObjectsFromEngine(node, arrayIndex);	
	}

	@Override
	public void getValues (Map values) {
		getComponentValue ("name", values);
		getComponentValue ("remoteNode", values);
		getComponentValue ("local_userid", values);
		getComponentValue ("local_password", values);
		// The confirmation field is read alongside the password so validate can compare the two.
		getComponentValue ("_local_password", values);
	}

	@Override
	public void setValues (Map values) {
		setComponentValue ("name", values);
		setComponentValue ("remoteNode", values);
		setComponentValue ("local_userid", values);
		setComponentValue ("local_password", values);
		setComponentValue ("_local_password", values);
	}

	@Override
	public void validate (Map values) throws CCException {
		Validator v = new Validator (values);
		boolean userProxyWizard = manager instanceof AddUserProxyWizard;
		boolean isTemplate = (values.get("_isTemplate") != null);
		if (userProxyWizard)
			isTemplate = ((AddUserProxyWizard)manager).isTemplate;
		String prefix = (isTemplate ? "templateUserProxy_" : "userProxy_");
		v.setNameReplacement(prefix+"name");
		v.checkRequired("name");
		String name = (String) values.get("name");
		// The whitespace rule is skipped when the name equals the ANY_USER label, since that label
		// is replaced by ANY further down.
		if (!ANY_USER.equals(name))
			v.checkStringDoesNotContainWhitespace("name");
		v.setNameReplacement(prefix+"remoteNode");
		if (!isTemplate)
			v.checkRequired ("remoteNode");
		String remoteNode = (String) values.get("remoteNode");
		// Likewise, the ANY_NODE label is exempt from the whitespace rule on remoteNode.
		if (!ANY_NODE.equals(remoteNode))
			v.checkStringDoesNotContainWhitespace ("remoteNode");
		v.clearNameReplacement();
		if (!isTemplate)
			v.checkRequired ("local_userid");
		v.checkStringDoesNotContainWhitespace ("local_userid");
		/*
		 * Both password fields are required unless this is a template with no password entered
		 */
		String pass = (String) values.get("local_password");
		String altPass = (String) values.get("_local_password");
		// Both fields are required for a normal proxy, or for a template once either field is
		// filled. For example, a template with both blank passes, while a template with only
		// local_password "x" fails on _local_password.
		if (!isTemplate || ((pass != null && pass.length() > 0) || (altPass != null && altPass.length() > 0))) {
			v.checkRequired ("local_password");
			v.checkRequired ("_local_password");
		}
		// The match check runs after the required checks, and a mismatch is reported against
		// local_password.
		if (!pass.equals(altPass)) {
			CCException ccex = new CCException("msg.userProxyPasswordsDoNotMatch");
			ccex.setTagName("local_password");
			throw ccex;
		}
		// The labels are turned into ANY before getProxyId, so the id is built from the stored
		// value and not the display label.
		if (name.equals(ANY_USER))
			values.put("name",  ANY);
		if (remoteNode.equals(ANY_NODE))
			values.put("remoteNode", ANY);
		String proxyId = CCUserProxies.getProxyId(values);
		values.put ("id", proxyId);
		values.put("_templateName", proxyId);
		if (userProxyWizard) {
			int crudMode = ((AddUserProxyWizard)manager).getCrudMode();
			// On create (0) or mode 2, a non-template proxy whose id already exists on any
			// selected server throws msg.duplicateUserProxyName tagged to name.
			if ((crudMode==0 || crudMode==2) && !isTemplate) {
				Object o = getAllSelectedServerIds(values);
				if (o instanceof String[]) {
					String [] servers = (String[]) o;
					for (int i = 0; i < servers.length; ++i) {
						CCNode node = cc.getNode(servers[i]);
						CCUserProxy userProxy = node.getUserProxies();
						Object val = userProxy.getUserProxies().get((String) values.get("id"));
						if (val != null) {
							CCException ccex = new CCException("msg.duplicateUserProxyName", values.get("id").toString());
							ccex.setTagName("name");
							throw ccex;
						}
					}
				}
			}
			else if (isTemplate && crudMode != 1) {
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String templateId = (String) manager.getValue("id");				
				if (null != cc.getUserProxiesTemplate(templateId)) {
					CCException ccex = new CCException("msg.duplicateTemplateUserProxy", templateId);
					ccex.setTagName("name");
					throw ccex;
				}
			}
		}
	}
	
	/**
	 * Reads "servers" first and falls back to "config_nodes". A single String becomes a
	 * one-element array, and any other type gives null, which makes buildPanel skip both list
	 * fills and validate skip the per-server duplicate check.
	 */
	private String [] getAllSelectedServerIds (Map values) {
		String[] servers = null;
		Object o = values.get ("servers");
		if (o == null)
			o = values.get ("config_nodes");
		if (o instanceof String) {
			servers = new String[] {(String)o};
		}
		else if (o instanceof String[]) {
			servers = (String[]) o;
		}
		return servers;
	}
	
}
