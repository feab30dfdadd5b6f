/*
 * Builds the CSV body of a server inventory report from a map of report parameters. getKeyOrder
 * and getMatchingCriteria run first and set the sort order and the filter fields that buildKey and
 * the allow* checks read later. The selected nodes are fetched and refreshed through
 * ControlCenterProxy, narrowed by a CCSearch built from the metadata criteria that initialize maps
 * to column names, and ordered in a TreeMap. In-memory filters on type, description, status, flag
 * columns and license expiry then decide which nodes become comma-separated rows.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.ServerLicense;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class ServerInventoryReportData extends CCReportData implements Constants {

	/**
	 * Maps each of the ten server metadata titles to its search column name, serverMetaData1 to
	 * serverMetaData10; filled by initialize and read in generateCSVData.
	 */
	HashMap criteriaTagColumns = new HashMap();

	/**
	 * In each pair, the first flag records that a criterion on that column was given, and the
	 * second whether the column must hold "X" (true) or must not (false); getMatchingCriteria sets
	 * them and allowX reads them.
	 */
	boolean monitorMatch = false;
	boolean monitorMatches = false;
	boolean configureMatch = false;
	boolean configureMatches = false;
	boolean licensePushMatch = false;
	boolean licensePushMatches = false;
	boolean securePlusMatch = false;
	boolean securePlusMatches = false;

	/**
	 * Set from a "Server_Type <op> <value>" line; allowServerType tests equality only and does not
	 * read the stored operation.
	 */
	boolean serverTypeMatch = false;
	String serverTypeMatchOperation = "";
	String serverTypeMatchString = "";

	/**
	 * The value decides the reference date: a value starting with T keeps the current time, one
	 * starting with Y uses 24 hours earlier, and anything else is parsed as MM/dd/yyyy.
	 */
	boolean licenseExpirationMatch = false;
	String licenseExpirationMatchOperation = "";
	String licenseExpirationMatchString = "";

	boolean descriptionMatch = false;
	String descriptionMatchOperation = "";
	String descriptionMatchString = "";

	boolean currentStatusMatch = false;
	String currentStatusMatchOperation = "";
	String currentStatusMatchString = "";

	// Sort key parts: N = server name, T = server type, L = license expiration; + ascending, - descending
	String[] keyOrder = { "N+", "T+", "L+" };
	/**
	 * Blank slots that getKeyOrder fills; a slot still holding two spaces after the user columns
	 * are read gets a default part.
	 */
	String[] keyOrderD = { "  ", "  ", "  " };
	String[] key = new String[3];
	
  String emptyString = "";

	/**
	 * Returns "" when no row passes, and otherwise one newline-terminated row of twelve fields per
	 * node written from the sorted map.
	 */
	public String generateCSVData(Map values) throws CCException {
		getKeyOrder(values);

		getMatchingCriteria(values);

		// Each selected name is resolved and its properties refreshed, so the status, flags and
		// license read below are current.
		List nodeNames = new ArrayList(getSelectedServers(values));
		CCNode[] nodes = new CCNode[nodeNames.size()];

		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = ControlCenterProxy.getInstance().getNode((String) nodeNames.get(i));
			ControlCenterProxy.getInstance().updateNodeProperties(nodes[i]);
		}

		// An explicit group or server choice that resolves to nothing gives an empty report
		// instead of falling through to a wider node list.
		if ((isgroupSpecified || isserverSpecified) && (nodeNames.size() == 0))
			return emptyString;

		// With no group or server chosen but a server type criterion, every node is taken, and
		// allowServerType narrows them later.
		if (!isgroupSpecified && !isserverSpecified && serverTypeMatch)
			nodes = ControlCenterProxy.getInstance().getNodes();

		// Keeps list-valued parameters of the form [title, operation, value], leaving out the
		// server and server-group selections, whose title is a known metadata title; the title is
		// overwritten in place with its column name before the list is passed to the search.
		ArrayList criteria = new ArrayList();
		Set vals = values.keySet();
		Iterator iter = vals.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object val = values.get(key);
			if (val instanceof ArrayList) {
				if (!key.toString().toLowerCase().equals("servers-equals")) {
					if (!key.toString().toLowerCase().equals("servergroups-equals")) {
						String listKey = (String) ((ArrayList) val).get(0);
						if (listKey != null) {
							if (criteriaTagColumns.containsKey(listKey)) {
								((ArrayList) val).set(0, criteriaTagColumns.get(listKey));
								criteria.add(val);
							}
						}
					}
				}
			}
		}

		// When the criteria are invalid the stack trace is printed and the node array stays
		// unfiltered.
		try {
			CCSearch search = createCCSearchCriteria(criteria, null);
			if (search != null) {
				search.setInputList(Arrays.asList(nodes));
				List l = search.executeSearch();
				nodes = (CCNode[]) l.toArray(CCNode.EMPTY_NODE_ARRAY);
			}
		} catch (InvalidSearchCriteriaException e) {
			e.printStackTrace();
		}

		// Keys from buildKey are ordered by ServerInventoryComparator; two nodes with equal keys
		// share one entry, so only the last one put is written.
		TreeMap tm = new TreeMap(new ServerInventoryComparator());

		for (int i = 0; i < nodes.length; i++) {
			String key = buildKey(nodes[i]);
			tm.put(key, nodes[i]);
		}

		StringBuffer sb = new StringBuffer();
		Collection nodesCollection = tm.values();
		for (Iterator iter2 = nodesCollection.iterator(); iter2.hasNext();) {
			CCNode node = (CCNode) iter2.next();
			String c = ",";
			String s = "";
			if (node.getType() == null) {
				s = " ";
			} else {
				s = ControlCenterProxy.getInstance().getLongTypeName(node.getType());
			}
			String serverType = s;
			String description = node.getDescription() == null ? " " : node.getDescription();
			String serverVersion = node.getAttribute("systemVersion") == null ? " " : node.getAttribute("systemVersion");
			String serverOS = node.getAttribute("systemOS") == null ? " " : node.getAttribute("systemOS");
			String status = node.getStatus();
			// A stopped node that was never contacted is relabelled before filtering, so a status
			// criterion of "Unknown" matches it.
			if ((status.equalsIgnoreCase("Stopped")) && !node.hasBeenContacted())
				status = "Unknown";
			String monitored = (node.isMonitored() ? "X" : "");
			String configured = (node.isConfigManaged() ? "X" : " ");
			String licensePush = (node.isLicenseManagementSupported() ? "X" : "");
			String securePlus = (node.hasSecurePlusCipherFunction() ? "X" : "");
			ServerLicense sl = node.getLicense();
			String licenseExpiration = "";
			String licenseType = "";
			String licensePsp = "";
			if (sl != null) {
				licenseExpiration = sl.getExpirationDateAsString();
				licenseType = sl.getLicenseType();
				licensePsp = sl.getPsp();
			}
			// The type filter compares the long type name, while the row writes getTypeName; the
			// license values stay "" when the node has no license.
			if (allowServerType(serverType) && allowDescription(description) && allowCurrentStatus(status) && allowMonitor(monitored) && allowConfigure(configured) && allowLicensePush(licensePush) && allowSecurePlus(securePlus) && allowLicenseExpirationDate(licenseExpiration)) {
				sb.append(node.getId());
				sb.append(c);
				sb.append(node.getTypeName());
				sb.append(c);
				sb.append(csvField(description));
				sb.append(c);
				// OS and version are joined by a space, so when both are missing the field is
				// three spaces.
				sb.append(csvField(serverOS+" "+serverVersion));
				sb.append(c);
				sb.append(status);
				sb.append(c);
				sb.append(monitored);
				sb.append(c);
				sb.append(configured);
				sb.append(c);
				sb.append(licensePush);
				sb.append(c);
				sb.append(securePlus);
				sb.append(c);
				sb.append(licenseExpiration);
				sb.append(c);
				sb.append(licenseType);
				sb.append(c);
				sb.append(licensePsp);
				sb.append("\n");
			}
		}
		return sb.toString();

	}

	/**
	 * A blank expiry passes only for Greater_than; a non-blank expiry shorter than 10 characters
	 * always passes. Otherwise its first 10 characters are parsed as MM-dd-yyyy.
	 */
	private boolean allowLicenseExpirationDate(String licenseExpiration) {
		if (licenseExpirationMatch == false)
			return true;
		else if (licenseExpiration.trim().equals("")) {
			if (licenseExpirationMatchOperation.equals("Greater_than"))
				return true;
			return false;
		} else if (licenseExpiration.length() >= 10) {
			SimpleDateFormat lsdf = new SimpleDateFormat("MM-dd-yyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date d = new Date();
			if (!licenseExpirationMatchString.startsWith("T")) {
				if (licenseExpirationMatchString.startsWith("Y"))
					d.setTime(d.getTime() - 24 * 60 * 60 * 1000);
				else
					d = sdf.parse(licenseExpirationMatchString, new ParsePosition(0));
			}
			String le = licenseExpiration.substring(0, 10);
			Date ldate = lsdf.parse(le, new ParsePosition(0));
			// Every operation other than Greater_than uses before. The reference date from T or Y
			// still carries the time of day, so with T an expiry dated today, parsed as midnight,
			// passes Less_than.
			if (licenseExpirationMatchOperation.equals("Greater_than")) {
				return ldate.after(d);
			} else {
				return ldate.before(d);
			}
		}
		return true;
	}

	private boolean allowSecurePlus(String securePlus) {
		return allowX(securePlusMatch, securePlusMatches, securePlus);
	}

	private boolean allowLicensePush(String licensePush) {
		return allowX(licensePushMatch, licensePushMatches, licensePush);
	}

	private boolean allowConfigure(String configured) {
		return allowX(configureMatch, configureMatches, configured);
	}

	private boolean allowMonitor(String monitored) {
		return allowX(monitorMatch, monitorMatches, monitored);
	}

	private boolean allowCurrentStatus(String status) {
		if (currentStatusMatch == false)
			return true;
		else
			return status.equals(currentStatusMatchString);
	}

	/**
	 * Matching is case-sensitive; an operation not listed here lets every description through.
	 */
	private boolean allowDescription(String description) {
		if (descriptionMatch == false)
			return true;
		else
		if (descriptionMatchOperation.equals("Matches"))
			return description.equals(descriptionMatchString);
		else if (descriptionMatchOperation.equals("Doesn't_match"))
			return (!description.equals(descriptionMatchString));
		else if (descriptionMatchOperation.equals("Contains")) {
			int f = description.indexOf(descriptionMatchString);
			return (f > -1);
		} else if (descriptionMatchOperation.equals("Wildcard")) {
			// The string was already turned into a regex by getMatchingCriteria, and matches
			// requires the whole description to fit it.
			return description.matches(descriptionMatchString);
		}
		return true;
	}

	private boolean allowServerType(String serverType) {
		if (serverTypeMatch == false)
			return true;
		else
			return serverType.equals(serverTypeMatchString);

	}

	/**
	 * With matches true only the exact value "X" passes; with matches false anything else passes,
	 * such as "" or " ".
	 */
	private boolean allowX(boolean match, boolean matches, String mat) {
		if (match == false)
			return true;
		int comp = mat.compareTo("X");
		if (matches) {
			if (comp == 0)
				return true;
			else
				return false;
		} else {
			if (comp == 0)
				return false;
			else
				return true;
		}
	}

	/**
	 * Each part is its sign character followed by its value, and the parts are joined by commas.
	 * For keyOrder {"T-", "N+", "L+"} the key is "-type,+id,+expiry"; with no license the last
	 * part is just "+".
	 */
	private String buildKey(CCNode ccn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keyOrder.length; i++) {
			sb.append(keyOrder[i].substring(1, 2));
			if (keyOrder[i].startsWith("N"))
				sb.append(ccn.getId());
			if (keyOrder[i].startsWith("T"))
				sb.append(ccn.getTypeName());
			if (keyOrder[i].startsWith("L")) {
				ServerLicense sl = ccn.getLicense();
				if (sl != null)
					sb.append(sl.getExpirationDateAsString().trim());
				else
					sb.append("");
			}
			sb.append(",");
		}
		// Drops the trailing comma added after the last part.
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * Quotes the value only when it holds a comma, a double quote or a newline, doubling any inner
	 * quotes: a"b,c becomes "a""b,c".
	 */
	private String csvField(String value) {
		if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0)
			return value;
		return "\"" + value.replaceAll("\"", "\"\"") + "\"";
	}

	public String getJustFName() {
		return "ServerInventoryReport.jrxml";
	}

	/**
	 * Must run before generateCSVData, otherwise no metadata criterion reaches the search; if two
	 * titles are equal, the later column wins.
	 */
	public void initialize() {
		criteriaTagColumns.put(tierBehavior.getServerData1Title(), "serverMetaData1");
		criteriaTagColumns.put(tierBehavior.getServerData2Title(), "serverMetaData2");
		criteriaTagColumns.put(tierBehavior.getServerData3Title(), "serverMetaData3");
		criteriaTagColumns.put(tierBehavior.getServerData4Title(), "serverMetaData4");
		criteriaTagColumns.put(tierBehavior.getServerData5Title(), "serverMetaData5");
		criteriaTagColumns.put(tierBehavior.getServerData6Title(), "serverMetaData6");
		criteriaTagColumns.put(tierBehavior.getServerData7Title(), "serverMetaData7");
		criteriaTagColumns.put(tierBehavior.getServerData8Title(), "serverMetaData8");
		criteriaTagColumns.put(tierBehavior.getServerData9Title(), "serverMetaData9");
		criteriaTagColumns.put(tierBehavior.getServerData10Title(), "serverMetaData10");
	}

	/**
	 * keyOrder is made to refer to keyOrderD, so the assignments below write into that array.
	 * Position j of usercolumns becomes key part j, so usercolumns and sort must be parallel and
	 * hold at most three entries.
	 */
	void getKeyOrder(Map values) {
		getSortString(values);
		keyOrder = keyOrderD;
		String[] cols = (String[]) values.get("usercolumns");
		String[] dir = (String[]) values.get("sort");
		for (int j = 0; j < cols.length; j++) {
			if (cols[j].startsWith("Server Name")) {
				if (dir[j].startsWith("ASC"))
					keyOrder[j] = "N+";
				else
					keyOrder[j] = "N-";
			}
			if (cols[j].startsWith("Server Type")) {
				if (dir[j].startsWith("ASC"))
					keyOrder[j] = "T+";
				else
					keyOrder[j] = "T-";
			}
			if (cols[j].startsWith("License Expiration")) {
				if (dir[j].startsWith("ASC"))
					keyOrder[j] = "L+";
				else
					keyOrder[j] = "L-";
			}
		}
		// Fills blank slots with the first of N, T, L not yet seen. For cols {"Server Type",
		// other, other} with DESC: the first slot becomes T-, the second N+ and the third L+.
		boolean n = false;
		boolean t = false;
		boolean l = false;
		for (int i = 0; i < keyOrder.length; i++) {
			if (keyOrder[i].startsWith("N"))
				n = true;
			if (keyOrder[i].startsWith("L"))
				l = true;
			if (keyOrder[i].startsWith("T"))
				t = true;
			if (keyOrder[i].startsWith(" ")) {
				if (!n) {
					keyOrder[i] = "N+";
					n = true;
				} else if (!t) {
					keyOrder[i] = "T+";
					t = true;
				} else if (!l) {
					keyOrder[i] = "L+";
					l = true;
				}
			}
		}
	}

	/**
	 * Joins multi-word field names and operators with underscores so that a split on spaces into
	 * at most three parts gives field, operation and value, with spaces kept inside the value.
	 * "Description Contains web server" gives [Description, Contains, web server]; lines with
	 * fewer than three parts are ignored.
	 */
	void getMatchingCriteria(Map values) {
		String criteria = getCriteriaString(values);
		String[] crit = criteria.split("\\n");
		for (int i = 0; i < crit.length; i++) {
			crit[i] = crit[i].replaceAll("License Push", "License_Push");
			crit[i] = crit[i].replaceAll("Doesn't match", "Doesn't_match");
			crit[i] = crit[i].replaceAll("Less than", "Less_than");
			crit[i] = crit[i].replaceAll("Greater than", "Greater_than");
			crit[i] = crit[i].replaceAll("License Expiration", "License_Expiration");
			crit[i] = crit[i].replaceAll("Server Type", "Server_Type");
			crit[i] = crit[i].replaceAll("Current Status", "Current_Status");
			crit[i] = crit[i].replaceAll("License Type", "License_Type");
			String[] mat = crit[i].split("[ ]+", 3);
			if (mat.length == 3) {
				// For the flag columns only the exact value "true" means the column must hold X;
				// any other value means it must not.
				if (mat[0].equals("Monitor")) {
					monitorMatch = true;
					if (mat[2].equals("true"))
						monitorMatches = true;
					else
						monitorMatches = false;
				}
				if (mat[0].equals("Configure")) {
					configureMatch = true;
					if (mat[2].equals("true"))
						configureMatches = true;
					else
						configureMatches = false;
				}
				if (mat[0].equals("License_Push")) {
					licensePushMatch = true;
					if (mat[2].equals("true"))
						licensePushMatches = true;
					else
						licensePushMatches = false;
				}
				if (mat[0].equals("Secure+")) {
					securePlusMatch = true;
					if (mat[2].equals("true"))
						securePlusMatches = true;
					else
						securePlusMatches = false;
				}
				if (mat[0].equals("Server_Type")) {
					serverTypeMatch = true;
					serverTypeMatchOperation = mat[1];
					serverTypeMatchString = mat[2];

				}
				if (mat[0].equals("License_Expiration")) {
					licenseExpirationMatch = true;
					licenseExpirationMatchOperation = mat[1];
					licenseExpirationMatchString = mat[2];

				}
				if (mat[0].equals("Description")) {
					descriptionMatch = true;
					descriptionMatchOperation = mat[1];
					descriptionMatchString = mat[2];
					// The wildcard pattern is converted to a regex once here, so allowDescription
					// can use String.matches for each node.
					if (mat[1].equals("Wildcard")) {
						descriptionMatchString = WCRegexTransformer.transform(descriptionMatchString);
					}

				}
				if (mat[0].equals("Current_Status")) {
					currentStatusMatch = true;
					currentStatusMatchOperation = mat[1];
					currentStatusMatchString = mat[2];
				}
			}
		}

	}

	/**
	 * Creates a search when none is passed, and clears its criteria when a list is given. Each
	 * three-element entry [column, operation, value] becomes one criterion; entries of any other
	 * size are skipped.
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
		if (search == null)
			search = CCSearchFactory.createSearch();
		if (criteria != null) {
			search.clearAllCriteria();
			Iterator it = criteria.iterator();
			while (it.hasNext()) {
				ArrayList crit = (ArrayList) it.next();
				if (crit.size() == 3) {
					Object paramVal = crit.get(2);
					String[] params = null;
					if (paramVal instanceof String) {
						StringTokenizer st = new StringTokenizer((String) paramVal, "|");
						params = new String[st.countTokens()];
						// A value that is empty or made only of '|' yields zero tokens, so a
						// single "" parameter is passed instead.
						if (st.countTokens() == 0) {
							params = new String[1];
							params[0] = "";
						} else {
							int i = 0;
							while (st.hasMoreTokens()) {
								params[i] = st.nextToken();
								i++;
							}
						}
					} else if (paramVal instanceof ListItem) {
						StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
						params = new String[st.countTokens()];
						int i = 0;
						while (st.hasMoreTokens()) {
							params[i] = st.nextToken();
							i++;
						}
					}
					search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
				}
			}
		}
		return search;
	}

}
