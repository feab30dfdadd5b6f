/*
 * Builds, fills and checks the Unix "general details" step of the user proxy wizard, which holds
 * the name, remote node, local user id and description. init fills the remoteNode and local_userid
 * combo boxes from the netmap nodes and authorities of every selected server, and asks the engine
 * for them when a server's list is empty. In update mode it locks the name and remoteNode fields,
 * and in template mode it swaps the three combos for text fields and switches addXmltags to
 * TEMPLATE_TAGS. getValues and setValues copy the four fields between the shared value map and the
 * components. validate applies the required and whitespace rules, stores the derived proxy id, and
 * rejects a duplicate proxy on the selected servers or a duplicate template.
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

public class UserProxyUnixGeneralDetailsSubPanel extends SubPanel {
	public static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * ASTRICK is the localized label offered as an extra choice in the name and remoteNode combos
	 * for non-template proxies.
	 */
	public static final String ASTRICK = rf.getString("astrick.label");
	public static final String ALT_PASS = "_local_password";
	/**
	 * init switches to these tags in template mode, so "_templateName", which validate fills with
	 * the proxy id, takes the place of "name".
	 */
	public static final String [] TEMPLATE_TAGS = {"_templateName", "remoteNode", "local_userid", "description"};

	public UserProxyUnixGeneralDetailsSubPanel (PanelManager manager) {
		super (manager, "unix_details");
		// These are the default tags for a normal proxy; init swaps them for TEMPLATE_TAGS when
		// the wizard values carry "_isTemplate".
		addXmltags = new String [] {"name", "remoteNode", "local_userid", "description"};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init () {
		super.init();

		{
			// Template mode only needs "_isTemplate" to be present; its value is never inspected.
			boolean isTemplate=false;
			Map vals = manager.getValues();
			if (vals.get("_isTemplate") != null)
				isTemplate = true;
			
			CCJComboBox nameCb = (CCJComboBox) panel.getComponentByName("name");
			// Templates get just a blank entry, while normal proxies also get the ASTRICK choice.
			String[] anyUser = isTemplate ? new String[]{""} : new String[]{"", ASTRICK};
			nameCb.setModel (new DefaultComboBoxModel(anyUser));
			// A "_crudMode" of Integer 1 counts as update mode; any other value or type does not.
			boolean inUpdateMode = (manager.values.get("_crudMode") instanceof Integer) && ((Integer)manager.values.get("_crudMode")).intValue() == 1;
			if (inUpdateMode)
				nameCb.setEnabled(false);
			
			CCJComboBox cb = (CCJComboBox) panel.getComponentByName("remoteNode");
			// When no server selection is found, serverIds is null and the remoteNode and
			// local_userid combos keep their existing models.
			String [] serverIds = NodeConfigUtils.getAllSelectedServerIds(manager.getValues());
			if (serverIds != null) {
				List<String> netmaps = new ArrayList<String>();
				for (int i=0; i<serverIds.length; ++i) {
					CCNode node = cc.getNode(serverIds[i]);
					List nodes = node.getNetmap().getNetmapNodes().getList();
					// An empty netmap list triggers a fetch from the engine (index 0) followed by
					// a re-read; if the fetch adds nothing, this server contributes no entries.
					if (nodes.size() == 0) {
						runPopulateConfigObjectTask(node, 0);
						nodes = node.getNetmap().getNetmapNodes().getList();
					}
					Iterator iterator = nodes.iterator();
					while (iterator.hasNext()) {
						CCObject ccObj = (CCObject) iterator.next();
						String objId = ccObj.getId();
						// Ids are merged across servers without duplicates, so a node known to two
						// servers is listed once.
						if (!netmaps.contains(objId)) {
							netmaps.add(objId);
						}
					}
				}
				String remoteNode = (String) vals.get("remoteNode");
				// The stored remoteNode is added even when no server lists it, so an existing
				// value can still be selected.
				if(remoteNode != null && remoteNode.length() > 0 && !netmaps.contains(remoteNode)) {
					netmaps.add(remoteNode);
				}
				// Sorting comes before the two inserts so the blank and ASTRICK stay on top; for
				// example, [B, A] becomes ["", ASTRICK, A, B].
				Collections.sort(netmaps);
				netmaps.add(0,"");
				if(!isTemplate)	
					netmaps.add(1,ASTRICK);
				String [] netmapNodes = netmaps.toArray(new String[0]);
				cb.setModel(new DefaultComboBoxModel(netmapNodes));
			}
			// The same update-mode test used for the name combo now locks remoteNode.
			if (manager.values.get("_crudMode") instanceof Integer && ((Integer)manager.values.get("_crudMode")).intValue() == 1)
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
						// Index 4 asks the engine for the authorities list, in the same way index
						// 0 fetched netmap nodes above.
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
				// Only a blank entry goes on top here, because local user id has no any-user
				// choice.
				authList.add(0,"");
				String [] auths = authList.toArray(new String[0]);
				cb.setModel(new DefaultComboBoxModel(auths));
			}
			/*
			 * Swap name combobox for a textfield for the template
			 */
			if (isTemplate) {
				String selVal = "";
				if (nameCb.getSelectedItem() != null)
					selVal = nameCb.getSelectedItem().toString();
				JTextField tf = new JTextField(selVal);
				tf.setPreferredSize(nameCb.getPreferredSize());
				tf.setName(nameCb.getName());
				JLabel label = (JLabel) panel.getComponentByName("name_label");
				label.setText(rf.getString("adduserproxy.unix_details.labels._templateName.text"));
				disableRequiredElements ("name_label");
				// Each combo is replaced by a text field under the same component name, which is
				// why the update-mode block below can cast these lookups to JTextField.
				NodeConfigUtils.replaceComboWithTextField(panel, "name");
				NodeConfigUtils.replaceComboWithTextField(panel, "remoteNode");
				NodeConfigUtils.replaceComboWithTextField(panel, "local_userid");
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
	}
	
	/**
	 * arrayIndex picks which config object list the engine fetches: init passes 0 for netmap nodes
	 * and 4 for authorities.
	 */
	private void runPopulateConfigObjectTask(CCNode node, int arrayIndex) {
		NodeConfigUtils.getConfigObjectsFromEngine(node, arrayIndex);	
	}

	@Override
	public void getValues (Map values) {
		getComponentValue ("name", values);
		getComponentValue ("remoteNode", values);
		getComponentValue ("local_userid", values);
		// Line breaks in the description become spaces; for example, "a\nb" is stored as "a b". A
		// null description leaves the map untouched.
		String desc = (String)getComponentValue ("description");
		if (desc != null) {
			desc = desc.replaceAll("\n", " ");
			values.put("description", desc);
		}
	}

	@Override
	public void setValues (Map values) {
		setComponentValue ("name", values);
		setComponentValue ("remoteNode", values);
		setComponentValue ("local_userid", values);
		setComponentValue ("description", values);
		setIconAndLabel ((String)values.get("id"), null);
	}

	@Override
	public void validate (Map values) throws CCException {
		Validator v = new Validator (values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null)
			isTemplate = true;
		if (manager instanceof AddUserProxyWizard)
			isTemplate = ((AddUserProxyWizard)manager).isTemplate;
		// The prefix picks which label appears in messages; for example, a template's name error
		// reports "templateUserProxy_name".
		String prefix = (isTemplate ? "templateUserProxy_" : "userProxy_");
		v.setNameReplacement(prefix+"name");
		v.checkRequired("name");
		v.checkStringDoesNotContainWhitespace("name");
		// Templates may leave remoteNode and local_userid blank, but the whitespace checks after
		// this block still apply to them.
		if (!isTemplate) {
			v.setNameReplacement (prefix+"remoteNode");
			v.checkRequired ("remoteNode");
			// The replacement is cleared so local_userid is reported under its own name.
			v.clearNameReplacement();
			v.checkRequired ("local_userid");
		}
		v.setNameReplacement (prefix+"remoteNode");
		v.checkStringDoesNotContainWhitespace ("remoteNode");
		v.clearNameReplacement();
		v.checkStringDoesNotContainWhitespace ("local_userid");
		// The id is derived only after the field checks pass, and it is stored as both "id" and
		// "_templateName".
		String proxyId = CCUserProxies.getProxyId(values);
		values.put ("id", proxyId);
		values.put("_templateName", proxyId);
		if (manager instanceof AddUserProxyWizard) {
			int crudMode = ((AddUserProxyWizard)manager).getCrudMode();
			// On create (0) or mode 2, a non-template proxy is looked up by id on each selected
			// server, and the first match throws msg.duplicateUserProxyName tagged to the name
			// field.
			if ((crudMode==0 || crudMode==2) && !isTemplate) {
				Object o = NodeConfigUtils.getAllSelectedServerIds(values);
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
				String templateId = manager.getValue("id");				
				if (null != cc.getUserProxiesTemplate(templateId)) {
					CCException ccex = new CCException("msg.duplicateTemplateUserProxy", templateId);
					ccex.setTagName("name");
					throw ccex;
				}
			}
		}
	}
}
