/*
 * Builds a checkbox table of the parameters that can be copied from a selected configuration
 * object, and returns the rows the user ticked. init reads the object, the manage type and the
 * template flag from the panel manager's shared values. It collects section and parameter rows
 * from resource-defined layouts through populateData, keeps only the parameters that hold a value
 * on the object, and installs a table model with checkbox renderers and an editor. getValues hands
 * the selected rows back under selectedParams, which validate then checks. The static ignoreFields
 * map decides which controls never become rows, and init changes its entry for manage type 4.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCompareUtil;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCopyParamsTableModel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class NodeConfigCopyParamsSubPanel extends SubPanel {

	/**
	 * Must run before getValues, since it creates the table model that getValues reads.
	 */
	@Override
	public void init() {
		super.init();

		// When the manager holds a string under isTemplate, it overrides the flag given to the
		// constructor.
		String temp = (String)manager.values.get("isTemplate");
		if(temp != null) {
			isTemplate = Boolean.parseBoolean(temp);
		}
		


		// manageType stays 0 when the key is absent, so the netmap node layouts are used then. A
		// value that is present must be an Integer or the cast fails.
		Object o = manager.values.get("manageType");
		if (o != null)
			manageType = ((Integer) o).intValue();
		
		CCObject selectedObject = (CCObject)manager.values.get("_obj");
		// The node is the selected object's grandparent, else its parent. It stays unset when
		// neither is a node.
		if(selectedObject != null && selectedObject.getParent() != null) {
			if(selectedObject.getParent().getParent() instanceof CCNode) {
				node = (CCNode)selectedObject.getParent().getParent();
			} else if (selectedObject.getParent() instanceof CCNode) {
				node = (CCNode) selectedObject.getParent();
			}
		}
		
		
		// At most one platform flag is set from the node, tested in the order Windows, UNIX, z/OS.
		// With no node all three stay false, and the platform-specific blocks below add nothing.
		boolean win = false;
		boolean unix = false;
		boolean zos = false;
		if(node!= null && node.isWindows()) {
			win = true;
			
		} else if (node!= null && node.isUnix()) {
			unix = true;
			
		} else if (node!= null && node.isZos()) {
			zos = true;
		}
	
		// Setting all three merges every platform's layouts below. node is never read for a
		// template, because each FASP test starts with !isTemplate and short-circuits.
		if(isTemplate) {
			//show all types
			zos = true;
			unix = true;
			win = true;
		}
		ArrayList<ConfigObjectParameterListData> dataList = new ArrayList<ConfigObjectParameterListData>();
		// Shared by every populateData call in this init, it maps section titles and parameter
		// labels to their rows. When checkUnique is true, a label met in an earlier layout is not
		// listed again. Example: for a template the Windows, UNIX and z/OS blocks all add
		// basicdetails, and the second and third calls mostly find their labels already present.
		Map<String, ConfigObjectParameterListData> uniqueCheckMap = new HashMap<String, ConfigObjectParameterListData>();
		
		if(manageType == 0) {
			if(win) {
				
				// Seeding this label with a null value makes populateData skip a control labelled
				// Session Type for Windows and UNIX. The z/OS block removes the key, so that label
				// can be listed there.
				uniqueCheckMap.put("Session Type", null);
				
				populateData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, true);
			 	
				// Nodes without FASP support get the plain TCP/IP layout, while templates always
				// get the FASP variant.
				if(!isTemplate && !node.isFaspSupported()){
					populateData("addnetmapnode.nodedetails_win_tcpip",dataList,  uniqueCheckMap, true);	
				} else {
					populateData("addnetmapnode.nodedetails_win_tcpip_fasp",dataList,  uniqueCheckMap, true);
				}
				populateData("addnetmapnode.nodedetails_win_appc", dataList, uniqueCheckMap, true);
				populateData("addnetmapnode.nodedetails_wintcpip_adv", dataList, uniqueCheckMap, true);
				populateData("addnetmapnode.nodedetails_winappc_adv", dataList, uniqueCheckMap, true);
				 
			}
			
			if(unix) {
				
				uniqueCheckMap.put("Session Type", null);	
				
				populateData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, true);
				// The UNIX local node has its own layouts, chosen by a case-insensitive match on
				// the selected object's key, so _obj must be set on this path.
				if(selectedObject.getKey().equalsIgnoreCase("_LOCAL.NODE")) {
					if(!isTemplate && !node.isFaspSupported()) {
						populateData("addnetmapnode.unixlocalnodedetails", dataList, uniqueCheckMap, true);
					} else {
						populateData("addnetmapnode.unixlocalnodedetails_fasp", dataList, uniqueCheckMap, true);
					}
				} else {
					if(!isTemplate && !node.isFaspSupported()) {
						populateData("addnetmapnode.unixnodedetails_tcp", dataList, uniqueCheckMap, true);
					} else {
						populateData("addnetmapnode.unixnodedetails_tcp_fasp", dataList, uniqueCheckMap, true);
					}
				}
				
				populateData("addnetmapnode.unixnodedetails_lu62",dataList, uniqueCheckMap,  true);
				
				populateData("addnetmapnode.unixadvnodedetails_tcp", dataList, uniqueCheckMap, true);
				populateData("addnetmapnode.unixadvnodedetails_lu62", dataList, uniqueCheckMap, true);
			}
			
			if(zos) {
				
				uniqueCheckMap.remove("Session Type");	
				
				populateData("addnetmapnode.basicdetails",dataList, uniqueCheckMap,  true);
				if(!isTemplate && !node.isFaspSupported()) {
					populateData("addnetmapnode.zosnodedetails_tcp",dataList, uniqueCheckMap,  true);
				} else {
					populateData("addnetmapnode.zosnodedetails_tcp_fasp",dataList, uniqueCheckMap,  true);
				}
				populateData("addnetmapnode.zosnodedetails_snuf", dataList,uniqueCheckMap,   true);
				populateData("addnetmapnode.zosnodedetails_sna", dataList,uniqueCheckMap,   true);
				populateData("addnetmapnode.zosnodedetails_lu62", dataList, uniqueCheckMap,  true);
				populateData("addnetmapnode.zosnodedetails_ctca", dataList, uniqueCheckMap,  true);
				
				populateData("addnetmapnode.zosadvnodedetails_tcp", dataList, uniqueCheckMap,  true);
				populateData("addnetmapnode.zosadvnodedetails_sna", dataList, uniqueCheckMap,  true);
				populateData("addnetmapnode.zosadvnodedetails_lu62", dataList, uniqueCheckMap,  true);
				populateData("addnetmapnode.zosadvnodedetails_ctca", dataList, uniqueCheckMap,  true);

			}
		} else if (manageType == 1) {
			populateData("netmapmode.details",dataList, uniqueCheckMap, true);
		} else if(manageType == 2) {
			populateData("addnetmapcommpath.commpathdetails",dataList, uniqueCheckMap, true);
		} else if(manageType == 3) {
			// Initialization parameters come from the object's own _PARMS_LIST instead of resource
			// layouts. Parameter type 2 becomes a section row (type 1), type 0 becomes a parameter
			// row (type 0), and other types are dropped. Example: children of types 2, 0 and 1
			// give one section row followed by one parameter row.
			if(selectedObject instanceof CCInitParms) {
				CCInitParms ip = (CCInitParms)selectedObject;
				CCOrderedList l = (CCOrderedList)ip.getAttributes().get("_PARMS_LIST");
				ArrayList parms = l.getChildren();
				Iterator iter = parms.iterator();
				while(iter.hasNext()) {
					CCInitParmObject po = (CCInitParmObject)iter.next();
					String label = po.getAttribute("namedesc");
					ConfigObjectParameterListData data = new ConfigObjectParameterListData();
					if(po.getParmType() == 2 || po.getParmType() == 0) {
						data.setType(po.getParmType() == 2 ? 1 : 0);
						data.setKey(po.getKey());
						data.setLabel(label);
						dataList.add(data);
					}
				}
			}
		} else if(manageType == 10) {
			populateData("addsecureplusnode.details",dataList, uniqueCheckMap, true);
			populateData("addsecureplusnode.details_adv",dataList, uniqueCheckMap, true);
		} else if(manageType == 7) {
			populateData("securepluskeycert.details",dataList, uniqueCheckMap, true);
		} else if(manageType == 8) {
			populateData("secureplustrustedcert.details",dataList, uniqueCheckMap, true);
		} else if(manageType == 9) {
			populateData("securepluscipher.details",dataList, uniqueCheckMap, true);
		} else if(manageType == 5) {
			
			// Only one of the Windows and UNIX detail layouts is added, Windows first, so a
			// template with both flags set gets the Windows ones. z/OS gets just the directory
			// restrictions.
			if(win) {
				populateData("adduserproxy.win_details",dataList, uniqueCheckMap, true);
				populateData("adduserproxy.win_processperm",dataList, uniqueCheckMap, true);
			} else if (unix) {
				populateData("adduserproxy.unix_details",dataList, uniqueCheckMap, true);
				populateData("adduserproxy.unix_processperm",dataList, uniqueCheckMap, true);
			}
			populateData("adduserproxy.dirrestrict",dataList, uniqueCheckMap, true);
		
		} else if(manageType == 4) {
			// These puts go into the shared static map, so they stay in place for every later
			// panel of this type. group and domain are cleared first, as only a Windows user
			// authority below ignores them.
			HashMap typeIgnoreFields = (HashMap) ignoreFields.get(new Integer(manageType));
			
			typeIgnoreFields.put("type_User", "");
			typeIgnoreFields.put("type_Group", "");
			typeIgnoreFields.remove("group");
			typeIgnoreFields.remove("domain");
			
			// For a template node authority, _OS_TYPE picks exactly one platform. ZOS or WINDOWS,
			// in any case, select those platforms, and anything else, null included, means UNIX.
			if(selectedObject instanceof CCNodeAuth && isTemplate) {
				
				String osType = selectedObject.getAttribute("_OS_TYPE");
				if(osType != null && osType.equalsIgnoreCase("ZOS")) {
					zos = true;
					win = false;
					unix = false;
				} else if (osType != null && osType.equalsIgnoreCase("WINDOWS")) {
					win = true;
					zos = false;
					unix = false;
				} else {
					unix = true;
					win = false;
					zos = false;
				}
			}
			
			if(win) {
				// A Windows authority that is not a group one also hides group and domain. A group
				// one hides userid, which the static setup has already put in this map.
				if(selectedObject instanceof CCNodeAuth) {
					if(! ((CCNodeAuth)selectedObject).isGroupAuth()) {
						typeIgnoreFields.put("group", "");
						typeIgnoreFields.put("domain", "");
					} else {
						typeIgnoreFields.put("userid", "");
					}
				}
			 	// checkUnique is false for these layouts, so a label already seen is listed again
			 	// unless a radio control came earlier in the same layout.
			 	populateData("addfunctionalauth.wingendetails",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.winprocctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.winprocstmts",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.winserverctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.winconfig",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.winoverrides",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.windirectory",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.wincertauth",dataList, uniqueCheckMap, false);
			}
			
			if(unix) {
				populateData("addfunctionalauth.unixgendetails",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixprocctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixprocstmts",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixserverctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixconfig",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixoverrides",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixdirectory",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.unixcertauth",dataList, uniqueCheckMap, false);
			}
			
			if(zos) {
				populateData("addfunctionalauth.zosgendetails",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.zosprocctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.zosprocstmts",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.zosserverctl",dataList, uniqueCheckMap, false);
			 	populateData("addfunctionalauth.zosconfig",dataList, uniqueCheckMap, false);
			}
		
		
		}
		
		// During the filter below this list holds only the selected object, so each parameter row
		// is kept at most once.
		ArrayList<CCObject> objectsToCompare = new ArrayList<CCObject>();
		objectsToCompare.add(selectedObject);
		
		ArrayList<ConfigObjectParameterListData> finalList = new ArrayList<ConfigObjectParameterListData>();
		
		int i = 0;
		Iterator iter = dataList.iterator();
		while(iter.hasNext()) {
			ConfigObjectParameterListData data = (ConfigObjectParameterListData) iter.next();
			int type = data.getType();
			String key = data.getKey();
			if(type == 0) {//param
				boolean empty = true;
				int j = 0;
				boolean firstElementEmpty = false;
				// For CCInitParms the value is the value attribute of the child parameter with the
				// row's key. For other objects it is the attribute with that key.
				for(Iterator iterator = objectsToCompare.iterator(); iterator.hasNext();){
					CCObject obj = (CCObject)iterator.next();
					String val = "";
					if(obj instanceof CCInitParms) {
						CCOrderedList l = (CCOrderedList)obj.getAttributes().get("_PARMS_LIST");
						CCInitParmObject ipo = (CCInitParmObject)((CCChildren)l.getChildren()).get(key);
						if(ipo != null) {
							val = ipo.getAttribute("value");
						}
						
					} else {
						val = obj.getAttribute(key);
					}
					
					// Null or blank values drop the row. Example: an attribute of two spaces trims
					// to length 0, so that parameter is not offered.
					if(val != null && val.trim().length() > 0) {
						finalList.add(data);
					}
					
					j++;
				}
				
			
			
			} else {
				// Section rows (any type other than 0) pass unfiltered, so a section can remain
				// even when none of its parameters survive.
				finalList.add(data);
			}
			i++;
		}
		
		 
		dataList = new ArrayList<ConfigObjectParameterListData>();
		// For a netmap node, the object is added a second time so cleanUpData receives two
		// objects, and its result replaces the filtered list. Other types use the filtered list
		// unchanged.
		if(selectedObject instanceof CCNetmapNode) {//move redundant ones out
			
			objectsToCompare.add(selectedObject);
			
			ConfigObjectParameterListData[] copld = NodeConfigCompareUtil.cleanUpData(finalList.toArray(new ConfigObjectParameterListData[0]), objectsToCompare.toArray(CCObject.EMPTY_OBJECT_ARRAY), false);
			
			for(int ii = 0; ii < copld.length; ii++) {
				dataList.add(copld[ii]);
			}
		} else {
			for(int ii = 0; ii < finalList.size(); ii++) {
				dataList.add(finalList.get(ii));
			}
		}
		
		// The table is set up only when the copyParams component is a CCScrollPane; otherwise
		// model stays unset.
		o = panel.getComponentByName("copyParams");
		if (o instanceof CCScrollPane) {
			JTable table = (JTable) ((CCScrollPane) o).getComp();
			ConfigObjectParameterListData[] data = dataList.toArray(new ConfigObjectParameterListData[0]);
			// Rows reach the model in list order, each section placed where it was first added.
			model = new NodeConfigCopyParamsTableModel(manager.values, data);
			table.setModel(model);
			// Column 0 holds the checkboxes and is capped at 25 pixels. Its header renderer shares
			// the same row array, so the all-checked display and the header click both act on
			// these rows. Column 1 shows the labels, with sections in a distinct font.
			table.getColumnModel().getColumn(0).setMaxWidth(25);
			table.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer(table));
			table.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxRenderer(table, true, data));
			table.getColumnModel().getColumn(0).setCellEditor(new CheckBoxEditor(new JCheckBox(), table));
			table.getColumnModel().getColumn(1).setCellRenderer(new RowHeaderRenderer(table));
			table.invalidate();
			table.validate();
			table.repaint();
		  
		}
	}
	
	/**
	 * Appends one section row and its parameter rows for the resource layout named by panel.
	 * Control keys come from panel.controls, or from panel.rows when that is null or empty, and
	 * nothing is added if both are missing. Sections are looked up by title, so layouts sharing a
	 * title share one section row, but their new parameters go to the end of dataList rather than
	 * next to that row.
	 */
	protected void populateData(String panel, ArrayList<ConfigObjectParameterListData> dataList, Map<String, ConfigObjectParameterListData> uniqueCheckMap, boolean checkUnique) {
		
		String[] controls = rf.getStrings(panel + ".controls");
		boolean isRadio = false;
		if(controls == null || controls.length == 0) {
			controls = rf.getStrings(panel + ".rows");
		}
	 
		if (controls != null) {
			String title = rf.getString(panel + ".title");
			// Keeps the text that starts two characters after the first hyphen. Example: in
			// "Netmap Node - TCP/IP" the hyphen is at index 12, so the title becomes "TCP/IP".
			if (title.indexOf("-") > -1)
				title = title.substring(title.indexOf("-") + 2);
			ConfigObjectParameterListData section = null;
			
			if(!uniqueCheckMap.containsKey(title)) {
				section = new ConfigObjectParameterListData();
				section.setLabel(title);
				section.setType(1);
				dataList.add(section);
				uniqueCheckMap.put(title, section);
			} else {
				section = uniqueCheckMap.get(title);
			}
			
			String key;
			
			
			// This is the per-type ignore map, null for manage types that have none. It is checked
			// before the global string keys of ignoreFields.
			HashMap typeIgnoreFields = (HashMap) ignoreFields.get(new Integer(manageType));
			
			for (int i = 0; i < controls.length; i++) {
				key = controls[i];
				String controlType = rf.getString(panel + ".controls." + key + ".type");
				
				// Control types are matched by substring, so any type containing button or label
				// is skipped.
				boolean ignore = false;
				if(controlType != null) {
					if(controlType.contains("button")) {
						ignore = true;
					} else if (controlType.contains("label")) {
						ignore = true;
					}
				}
				
				if(typeIgnoreFields != null && typeIgnoreFields.containsKey(key)) {
					ignore = true;
				}
				else if(ignoreFields.containsKey(key)) {
					ignore = true;
				} 
				// A radio control collapses to its group key, so a group of options yields one
				// row. Whether to ignore it was decided on the control's own key, before this
				// swap. isRadio stays true for the rest of this layout once any radio control is
				// seen.
				if(controlType != null && controlType.contains("radio")) {
					isRadio = true;
					String group = rf.getStringOrNull(panel + ".controls." + key + ".group");
					if(group != null) {
						key = group;
					}
				} 
				if(!ignore) {
					// The label is read under the possibly swapped key and loses a trailing colon
					// or colon-asterisk. When it is blank, the shared key.label resource is used,
					// after mode_transport has been renamed to _mode_transport.
					String label = removeAsterisk(rf.getStringOrNull(panel + ".labels." + key + ".text"));
					if(key.equals("mode_transport"))
						key = "_" + key;
					if(label == null || label.trim().length() == 0)
						label = removeAsterisk(rf.getString(key + ".label"));
					
					// With checkUnique true, a label already recorded is skipped; with it false,
					// the row is added again unless isRadio is set. Each new row is linked to its
					// section both ways, and its label is recorded.
					if(!uniqueCheckMap.containsKey(label) || (!checkUnique && !isRadio)) {
						ConfigObjectParameterListData data = new ConfigObjectParameterListData();
						data.setKey(key);
						data.setLabel(label);
						data.setType(0);
						data.setParent(section);
						section.getSectionDetails().add(data);
						dataList.add(data);
						uniqueCheckMap.put(label, data);
					}
				}
			}
			 
		}	 
	}
	
	/**
	 * Example: "Port:*" and "Port:" both become "Port", while null and other text pass through
	 * unchanged.
	 */
	private String removeAsterisk(String label) {
		if(label != null && label.endsWith(":*")) {
			label = label.substring(0, label.length()-2);
		} else if(label != null && label.endsWith(":")) {
			label = label.substring(0, label.length()-1);
		}
		return label;
	}

	/**
	 * addXmltags names selectedParams, the key that getValues fills.
	 */
	public NodeConfigCopyParamsSubPanel(PanelManager manager, boolean isTemplate) {
		super(manager, "copyparams");
		this.isTemplate = isTemplate;
		setIconAndLabel((String) manager.getValues().get("id"), null);
		addXmltags = new String[] { "selectedParams" };

	}
	
	@SuppressWarnings("unchecked")
	public void getValues(Map values) {
		values.put("selectedParams", model.getSelectedParams());
	}

	@SuppressWarnings("unchecked")
	public void setValues(Map values) {
	}

	/**
	 * init handles the values 0 to 5 and 7 to 10; any other value leaves the row list empty.
	 */
	int manageType;
	CCNode node;
	NodeConfigCopyParamsTableModel model;
	boolean isTemplate;
	
	/**
	 * Holds two kinds of key. String control keys are ignored for every type, and Integer manage
	 * types map to a HashMap of keys ignored for that type only. Because the map is static,
	 * changes init makes to a per-type map persist for every later instance.
	 */
	static HashMap ignoreFields = new HashMap();
	static {
		ignoreFields.put("name", "");
		ignoreFields.put("nodename","");
		ignoreFields.put("tcp_mode","");
		ignoreFields.put("appc_mode","");
		ignoreFields.put("path","");
		ignoreFields.put("max_sessions","");
		
		HashMap netmapIgnoreFields = new HashMap();
		netmapIgnoreFields.put("_advancedButton", "");
		ignoreFields.put(new Integer(0), netmapIgnoreFields);
		
		HashMap userProxyIgnoreFields = new HashMap();
		userProxyIgnoreFields.put("remoteNode", "");
		userProxyIgnoreFields.put("_local_password","");
		ignoreFields.put(new Integer(5), userProxyIgnoreFields);
	
		HashMap userAuthIgnoreFields = new HashMap();
		userAuthIgnoreFields.put("type", "");
		userAuthIgnoreFields.put("userid","");
		userAuthIgnoreFields.put("type","");
		
		ignoreFields.put(new Integer(4), userAuthIgnoreFields);
		
	}
	
	/**
	 * Field keys kept as map keys with empty-string values, shared by all instances through the
	 * static field.
	 */
	public static Map passwordFields = new HashMap();
	static {
		passwordFields.put("cert.passphrase", "");
		passwordFields.put("local_password", "");
		passwordFields.put("_local_password", "");
		passwordFields.put("pass", "");
		passwordFields.put("password", "");
		passwordFields.put("passphrase", "");
		passwordFields.put("passverify","");
		passwordFields.put("_securityidpass","");
		passwordFields.put("_securityidpassverify","");
		passwordFields.put("pticdata","");
	}
	
	/**
	 * After the Validator check of selectedParams, an object named local.node, in any case, must
	 * have TCP API Address and TCP API Port either both selected or both unselected. One alone
	 * throws msg.RequiredField naming the other. Example: selecting only TCP API Port throws for
	 * TCP API Address.
	 */
	public void validate(Map values) throws CCException {
		
		boolean isTCPAddressFound = false;
		boolean isTCPPortFound = false;
		
		String name = (String) values.get("name");
		Validator v = new Validator(values);
		v.checkRequiredList("selectedParams");
		
		
		if(name != null && name.equalsIgnoreCase("local.node")) {
			List selectedParms = (List) values.get("selectedParams");
			for (Iterator iter = selectedParms.iterator(); iter.hasNext();) {
				Object parm = iter.next();
				// Only ConfigObjectParameterListData entries are examined, and their labels are
				// compared case-insensitively.
				if(parm instanceof ConfigObjectParameterListData) {
					String label = ((ConfigObjectParameterListData)parm).getLabel();
					if(label.equalsIgnoreCase("TCP API Address")) {
						isTCPAddressFound = true;
					} else if (label.equalsIgnoreCase("TCP API Port")) {
						isTCPPortFound = true;
					}
				}
			}
			if(isTCPAddressFound && !isTCPPortFound) {
				throw new CCException("msg.RequiredField", "TCP API Port");
			}
			else if(!isTCPAddressFound && isTCPPortFound) {
				throw new CCException("msg.RequiredField", "TCP API Address");
			}
		}

	}
	
	/**
	 * Draws a checkbox for the column 0 cells and, in header mode, for the column header. Only the
	 * three-argument constructor stores the table and the row array and registers the header
	 * listener, which mouseClicked relies on.
	 */
	class CheckBoxRenderer extends DefaultTableCellRenderer implements MouseListener {
		JCheckBox checkBox = new JCheckBox();
		boolean headerRend = false;
		ConfigObjectParameterListData[] data;
		JTable table;
		
		/**
		 * Used for cells, where table and data stay null and no listener is added.
		 */
		public CheckBoxRenderer(JTable table) {
			checkBox.setHorizontalAlignment(JLabel.CENTER);
		}

	    /**
	     * The listener is on the whole header; a click on the first column's header toggles all rows.
	     */
	    public CheckBoxRenderer( JTable table, boolean headerRend, ConfigObjectParameterListData[] data ) 
	    {
	        this.headerRend = headerRend;
	        this.data = data;
	        this.table = table;

	        JTableHeader header = table.getTableHeader();

	        checkBox.setOpaque( false );
	        checkBox.setHorizontalAlignment( JLabel.CENTER );
	        checkBox.setBackground( header.getBackground() );

	        header.addMouseListener( this );
	    }

	    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
	            

	    	if(value!=null) {
	        
	    		// The header shows checked only when every row is selected, so an empty row array
	    		// counts as all checked. A null value leaves the box as it was last drawn, since
	    		// one checkbox is reused for every cell.
	    		if(headerRend) {
		            boolean allChecked = true; 
		            for (int i = 0; i < data.length; i++) {
						if(!data[i].isSelected()) {
							allChecked = false;
							break;
						}
					}
		            checkBox.setSelected(allChecked);
	            } else {
	            	// Cells parse the value's text as a boolean, so anything other than "true", in
	            	// any case, shows unchecked.
	            	boolean b = Boolean.parseBoolean(value.toString());
	            	checkBox.setSelected(b);
	            }
		            
	            
	        }
	    	
	        return checkBox;
	    }
	    
	    
	    public void mouseClicked( MouseEvent e ) 
	    {
	    	// Clicks over other header columns are ignored. The view index is converted to a model
	    	// index, so a moved checkbox column is still found.
	    	if (table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) != 0)
	    		return;
	    	// Flips the header box, writes its new state into every row, and repaints so both the
	    	// cells and the header redraw from the rows.
	    	checkBox.setSelected(!checkBox.isSelected());
	        boolean b = checkBox.isSelected();
	        for (int i = 0; i < data.length; i++) {
				data[i].setSelected(b);
			}
	        table.repaint();
	    }
	    
	   
	    public void mouseEntered ( MouseEvent e ) {}
	    public void mouseExited  ( MouseEvent e ) {}
	    public void mousePressed ( MouseEvent e ) {}
	    public void mouseReleased( MouseEvent e ) {}
	}
	
	/**
	 * Edits column 0 through DefaultCellEditor's delegate, using the checkbox passed in rather
	 * than the field's initial one.
	 */
	class CheckBoxEditor extends DefaultCellEditor {

		JCheckBox checkBox = new JCheckBox();
		JTable table;
		
		public CheckBoxEditor(JCheckBox checkBox, JTable table) {
			super(checkBox);
			this.checkBox = checkBox;
			this.table = table;
			checkBox.setHorizontalAlignment(JLabel.CENTER);
		}

		public boolean stopCellEditing() {
			return delegate.stopCellEditing();
		}
		
		/**
		 * Repaints the table and its header each time the edited value is read, so the header's
		 * all-checked state follows a change to a single row.
		 */
		public Object getCellEditorValue() {
			Object val = delegate.getCellEditorValue();
			table.repaint();
			table.getTableHeader().repaint();
	        return val;
	    }
	}
	
	/**
	 * Draws the column 1 labels, using the value's toString as the text and empty text for null.
	 */
	class RowHeaderRenderer extends JLabel implements TableCellRenderer 
	{
	    JTableHeader header;

	    RowHeaderRenderer( JTable table ) 
	    {
	        header = table.getTableHeader();
	        setOpaque( false );
	        setHorizontalAlignment( LEFT );
	        setFont( header.getFont() );
	    }

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,	int row, int column) 
		{
			
			// Section rows (type 1) use GUIConstants.LABEL_FONT_SERVERDOWN and other rows use the
			// header font. Any other value keeps the font set by the previous call, since one
			// label is reused.
			if(value instanceof ConfigObjectParameterListData) {
				ConfigObjectParameterListData data = (ConfigObjectParameterListData) value;
				if(data.getType() == 1) {
					setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
				} else {
					setFont(header.getFont());
				}
			}
			setText( (value ==null) ? "" : value.toString() );
	        return this;
		}
	}

}
