/*
 * Builds report text that lists configuration parameter values for a set of servers, one quoted,
 * comma-separated line per parameter. createReportData turns the report type into an object type
 * and picks one config version per server through getServerVersions. It filters that version's
 * objects through searchList and writes each chosen label's value, taken either from the object's
 * attributes or, for object type 3, from the parameter list. Labels from the picklist are matched
 * to field keys by getParmsFromLabels, which reads field metadata from the static OBJ_LABELS
 * cache. That cache is filled once per object type and reused across calls. After each server is
 * written, its loaded versions are released.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.ConfigObjectVersionSelectionSubPanel;
import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectDetailsTableModel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCompareUtil;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeConfigReportUtils {
	// Debugging
	private final static Logger log = Logger.Factory.getLogger(NodeConfigReportUtils.class);

	private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Parallel lists: the index of an operator's display text in PARMS_OPERS gives its id in
	 * PARMS_OPERS_IDS.
	 */
	private static final List<String> PARMS_OPERS = Arrays.asList(rf.getStrings("configobject_.param.string.operations"));
	private static final List<String> PARMS_OPERS_IDS = Arrays.asList(rf.getStrings("configobject_.param.string.operations.ids"));

	/**
	 * Returns the objects from origList that meet the criteria in values. Each criterion sits
	 * under a key containing "-", and its value is a List of [label, operator display text,
	 * value]. The label is mapped to a field key, and the display text goes through the parallel
	 * operator lists to an operation code. For other object types, all criteria build up on one
	 * search that runs once at the end.
	 */
	public static CCOrderedList searchList(CCOrderedList origList, Map values, int objectType) {
		CCOrderedList list = new CCOrderedList("searchResults");

		Map parmMap = new HashMap();
		ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values, parmMap);

		CCSearch search = CCSearchFactory.createSearch();

		search.setInputList(origList.getList());
		// For type 3 the search runs over the parameter entries held by the first CCInitParms, not
		// over the config objects themselves.
		if (objectType == 3 && origList.getList().size() > 0) {
			CCInitParms initParms = (CCInitParms)origList.getList().get(0);
			search.setInputList(initParms.getParmsList().getList());
		}

		List results = null;


		Set keys = values.keySet();
		for (Object key : keys) {
			if (key.toString().contains("-")) {
				Object val = values.get(key);
				if (val instanceof List) {
					List critList = (List)val;
					String critKey= (String)critList.get(0);
					Object critOp = critList.get(1);
					Object critVal = critList.get(2);
					critKey = getObjectIdFromLabel(parms, critKey);
					int op = CCObjectSearch.getOperation(PARMS_OPERS_IDS.get(PARMS_OPERS.indexOf(critOp)));
					String critStrVal = "";
					// A null criterion value is searched as the empty string.
					if (critVal != null) {
						critStrVal = critVal.toString();
					}
					try {
						// For type 3 each criterion is one search of name plus value, run on its
						// own against all parameter entries and then cleared. Once a search
						// returns nothing, later criteria are not run, so the empty result stays.
						if (objectType == 3) {
							search.setCriteria(0, "name", new String[] {critKey});
							search.setCriteria(op, "value", new String[] {critStrVal});
							if (results == null || results.size() > 0) {
								results = search.executeSearch();
								search.clearAllCriteria();
							}
						} else {
							search.setCriteria(op, critKey, new String[] {critStrVal});
						}
					} catch (InvalidSearchCriteriaException e) {
						log.error("problem setting search criteria", e);
					}
				}
			}
		}

		// For type 3 the result acts as a gate. If there were no criteria (results null) or the
		// last search found entries, the whole original list is returned; otherwise the result is
		// empty. For example, with two criteria where the first matches one entry and the second
		// matches none, the returned list is empty.
		if (objectType == 3) {
			if (results == null || results.size() > 0) {
				results = origList.getList();
			}
		} else {
			results = search.executeSearch();
		}
		for (Iterator it = results.iterator(); it.hasNext(); ) {
			list.add((CCObject) it.next());
		}
		return list;
	}

	/**
	 * Returns the key of the first entry whose label equals label, or the label itself when
	 * nothing matches.
	 */
	public static String getObjectIdFromLabel(ArrayList<ConfigObjectParameterListData> parms, String label) {
		String id = label;
		for (ConfigObjectParameterListData data : parms) {
			if (label.equals(data.getLabel())) {
				id = data.getKey();
				break;
			}
		}
		return id;
	}

	/**
	 * Field metadata cached per object type by getParmsFromLabels, filled on first use and never
	 * cleared.
	 */
	public final static Map<Integer, List<ConfigObjectParameterListData>> OBJ_LABELS = new HashMap<Integer, List<ConfigObjectParameterListData>>();

	/**
	 * Maps each picklist parm's id to the field key whose label equals that id, or to "" when
	 * there is no match. On the first call for an object type, the type's fields are loaded into
	 * OBJ_LABELS through NodeConfigUtils.getFields.
	 */
	public static Map<String,String> getParmsFromLabels(CCObject obj, List labels, CCNode node, int objectType) {
		Map<String,String> map = new HashMap<String,String>();


		boolean isWin = node.isWindows();
		boolean isUnix = node.isUnix();
		boolean isZos = node.isZos();

		Map<String, String> uniqueCheckMap = new HashMap<String, String>();

		List<ConfigObjectParameterListData> dataList = OBJ_LABELS.get(objectType);
		if (dataList == null) {
			dataList = new ArrayList<ConfigObjectParameterListData>();
			OBJ_LABELS.put(objectType, dataList);
			NodeConfigUtils.getFields(objectType, true, true, true, (ArrayList)dataList, uniqueCheckMap);
		}
		for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
			NodeConfigPicklistParms parm = (NodeConfigPicklistParms)iterator.next();
			String label = parm.getId();
			String value = getValueFromDataList(label, dataList);
			map.put(label, value);
		}

		return map;
	}

	/**
	 * Same lookup as getObjectIdFromLabel, but it falls back to "" instead of the label.
	 */
	public static String getValueFromDataList(String label, List<ConfigObjectParameterListData> dataList) {
		String val = "";
		for (ConfigObjectParameterListData data : dataList) {
			if (label.equals(data.getLabel())) {
				val = data.getKey();
				break;
			}
		}
		return val;
	}

	/**
	 * A label listed as a password field always gives the mask, even when the map has no value for
	 * it. Any other missing value becomes "".
	 */
	public static String processValue(String labelId, Map map, int objectType) {
		String val = (String)map.get(labelId);
		boolean isPassword = CompareConfigObjectDetailsTableModel.PASSWORD_FIELDS.contains(labelId);
		if (isPassword) {
			val = NodeConfigUtils.PASSWORD_MASK;
		}
		if (val == null) {
			val = "";
		}
		return val;
	}

	/**
	 * Writes at most rowLimit parameter lines. The blank separator line after each object is not
	 * counted, so the output can hold more lines than rowLimit. For example, with rowLimit 3 and
	 * two objects of two labels each, the output is two lines, a separator, one line and a second
	 * separator.
	 */
	public static StringBuilder createReportData(Map searchVals, DateTimePreference dateTimePreference, int rowLimit) {
		CCOrderedList versions = new CCOrderedList("versions");

		String reporttype = (String)searchVals.get("reporttype");
		String repType = (String) CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
		// The object type is the index of the mapped name in OBJECT_NAME_TO_TYPE, or -1 if the
		// name is not there.
		int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);

		List<String> servers = NodeConfigUtils.getSelectedServers(objectType, searchVals);
		// Optional map from node id to a chosen version id; nodes not in it use their current
		// version.
		Map serverVersionMap = (Map)searchVals.get("verServer");
		if (serverVersionMap == null) {
			serverVersionMap = new HashMap();
		}
		Map<String,CCConfig> serverVersions = getServerVersions(servers, serverVersionMap, objectType);

		// The selected labels are NodeConfigPicklistParms objects, passed in as an array.
		List labelsToDisplay = Arrays.asList((Object[])searchVals.get("selectConfigParam"));

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		StringBuilder results = new StringBuilder();

		int row = 0;
		for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
			if (row >= rowLimit) {
				break;
			}
			String nodeId = (String)iterator.next();
			CCNode node = cc.getNode(nodeId);

			// The platform is "win" unless the node reports unix or zos; picklist labels are
			// limited to platforms by these strings.
			String nodePlatform = "win";
			if (node.isUnix()) {
				nodePlatform = "unix";
			} else if (node.isZos()) {
				nodePlatform = "zos";
			}

			CCConfig ver = (CCConfig)serverVersions.get(nodeId);
			// Servers with no resolvable version are left out of the report completely.
			if (ver == null) {
				continue;
			}
			CCOrderedList objs = NodeConfigUtils.getCCConfigList(objectType, ver);
			CCOrderedList foundObjs = searchList(objs, searchVals, objectType);

			String dateTime = ver.getAddedTime();
			try {
				// The shared preference object is locked while converting; if parsing fails, the
				// raw added time is printed.
				synchronized(dateTimePreference) {
					dateTime = dateTimePreference.utc2PrefGUIShortFormat(dateTime);
				}
			} catch(ParseException parseexc) {
			}
			List foundList = foundObjs.getList();
			// Objects are sorted by id so that each server's rows come out in a fixed order.
			Collections.sort(foundList, CCObject.compareById);
			for (int i = 0; i < foundObjs.getList().size(); i++) {
				if (row >= rowLimit) {
					break;
				}
				CCObject obj = (CCObject)foundObjs.getList().get(i);
				Map<String,String> labelToIdMap = getParmsFromLabels(obj, labelsToDisplay, node, objectType);

				boolean displayedFirstRow = false;
				for (int j = 0; j < labelsToDisplay.size(); j++) {
					if (row >= rowLimit) {
						break;
					}
					NodeConfigPicklistParms parm = (NodeConfigPicklistParms)labelsToDisplay.get(j);
					List platforms = parm.getPlatforms();
					// A label with no platform list, or an empty one, applies to every node.
					if (platforms != null && platforms.size() > 0 && !platforms.contains(nodePlatform)) {
						// skip the label, it does not apply to this node's platform
						continue;
					}

					String labelName = parm.getId();
					String labelId = (String)labelToIdMap.get(labelName);
					String parmValue = "";

					// For type 0 the object's "sesstype" attribute chooses a list of labels to
					// skip for this object.
					if (objectType == 0) {
						String sess = processValue("sesstype", obj.getAttributes(), objectType);
						if (sess != null && sess.length() > 0) {
							if (doesntApply(parm.getDisplayLabel(), sess)) {
								continue;
							}
						}
					}

						// For type 3 the value comes from the parameter entry named labelId in the
						// first config object's parameter list; it stays "" if no entry matches.
						if (objectType == 3) {
								CCOrderedList orderedList = ((CCInitParms)objs.get(0)).getParmsList();
								for (Iterator j1 = orderedList.getList().iterator(); j1.hasNext();) {
									CCInitParmObject object = (CCInitParmObject) j1.next();
									if (labelId.equals(object.getName())) {
										parmValue = object.getValue();
										break;
									}
								}
						} else {
							parmValue = processValue(labelId, obj.getAttributes(), objectType);
						}

					// Each line has five quoted fields: node, object id, time, label and value.
					// Only an object's first line fills the first three, for example
					// "n1","obj","t","lbl","v" followed by "","","","lbl2","v2".
					results.append("\"");
					if (!displayedFirstRow) {
						displayedFirstRow = true;

						results.append(nodeId);
						results.append("\",\"");

						String objId = obj.getId();
						// For type 3 the object column shows the "shorttext" attribute of the
						// first config object instead of an id.
						if (objectType == 3) {
							objId = ((CCObject)objs.getList().get(0)).getAttribute("shorttext");
						}
						results.append(objId);
						results.append("\",\"");

						results.append(dateTime);
						results.append("\",\"");
					} else {
						results.append("\",\"");
						results.append("\",\"");
						results.append("\",\"");
					}
					results.append(labelName);
					results.append("\",\"");
					results.append(parmValue);
					results.append("\"");
					results.append("\n");
					row++;
				}
				// Writes a separator line of five empty quoted fields after each object.
				results.append("\"");
				results.append("\",\"");
				results.append("\",\"");
				results.append("\",\"");
				results.append("\",\"");
				results.append("\"");
				results.append("\n");
			}

			// release objects
			CCOrderedList versions2 = node.getConfigVersionsList(objectType);
			node.resetCurrentConfigObjects(objectType);
			versions2.removeAllItems();
		}

		return results;
	}

	/**
	 * Returns the chosen CCConfig for each server, keyed by node id, using the version id from
	 * serverVersionMap if it is present and found. Otherwise it takes the first version the node
	 * marks as current. If neither exists, null is stored. Node ids that do not resolve to a node
	 * are left out of the map.
	 */
	public static Map<String,CCConfig> getServerVersions(List<String> servers, Map serverVersionMap, int objectType) {
		Map<String,CCConfig> serverVersions = new HashMap<String,CCConfig>();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
			String nodeId = (String)iterator.next();
			CCNode node = cc.getNode(nodeId);
			if (node == null) {
				continue;
			}
			CCOrderedList versions = node.getConfigVersionsList(objectType);
			if (versions.getList().size() == 0) {
				// If the node holds no versions yet, NodeConfigUtils.getConfigObjectsFromEngine is
				// asked to load them before the lookup.
				NodeConfigUtils.getConfigObjectsFromEngine(node, objectType, true, true);
			}
			CCConfig ccObj = null;
			String versionId = (String)serverVersionMap.get(nodeId);
			if (versionId != null) {
				ccObj = (CCConfig)versions.get(versionId);
			}
			if (ccObj == null) {
				for (Iterator it = versions.getList().iterator(); it.hasNext();) {
					CCObject obj = (CCObject) it.next();
					String verId = obj.getId();
					if (node.isThisCurrentVersion(objectType, verId)) {
						ccObj = (CCConfig)obj;
						break;
					}
				}
			}
			serverVersions.put(nodeId, ccObj);
		}
		return serverVersions;
	}

	/**
	 * Chooses one of four label lists from the session type: "CTCA" exactly, a TCP or UDT prefix,
	 * a SNUF prefix, or any other value. It returns true when the label is in the chosen list.
	 */
	private static boolean doesntApply(String label, String sess) {
		List out = new ArrayList();
		if (sess.equals("CTCA")) {
			out = NodeConfigCompareUtil.CTCA_CTCA_ONLY;
		} else if (sess.startsWith("TCP") || sess.startsWith("UDT")) {
			out = NodeConfigCompareUtil.TCP_TCP_ONLY;
		} else if (sess.startsWith("SNUF")) {
			out = NodeConfigCompareUtil.SNUF_SNUF_ONLY;
		} else {
			out = NodeConfigCompareUtil.SNA_SNA_ONLY;
		}
		if (out.contains(label)) {
			return true;
		}
		return false;
	}
}
