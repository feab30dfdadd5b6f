package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedListUniqueMap;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Static helpers for raw license keys, list models and license times; it cannot be instantiated.
 */
public class LicenseKeyUtils {
	public static final String DELIMITER = "|";
	public final static String SEL_STAT_DATE_FORMAT = "yyyy/MM/dd  HH:mm:ss.SSS";
	public static SimpleDateFormat sdf = new SimpleDateFormat(SEL_STAT_DATE_FORMAT);
	private static DateTimePreference pref = DateTimePreference.getInstance();

	private LicenseKeyUtils() {
	}

	public static void validKey(String key) throws IOException, CCException {
		// A null key throws NullPointerException before the proxy is called.
		BufferedReader br = new BufferedReader(new StringReader(key));
		Vector v = new Vector();
		String line = null;
		while ((line = br.readLine()) != null) {
			v.add(line);
		}

		// Validation is done by the proxy; failures reach the caller as CCException.
		ControlCenterProxy.getInstance().validateLicenseKey(key);
	}

	public static String getLicenseOs(String rawKey) {
		return parseKeyValue(rawKey, "OPERATING-SYSTEM");
	}

	public static String getLicenseExpirationDate(String rawKey) {
		return parseKeyValue(rawKey, "EXPIRATION-DATE");
	}

	public static DefaultListModel addListToModel(List list, DefaultListModel model) {
		// Items already in the model and repeats in the list are added once. The model is changed
		// in place, and a null model returns null.
		if (model != null && list.size() > 0) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				Object item = iter.next();
				if (!model.contains(item)) {
					model.addElement(item); // NO_I18N
				}
			}
		}
		return model;
	}

	public static DefaultListModel removeDuplicateServersFromModel(DefaultListModel model, DefaultListModel tModel) {
		if (model != null) {
			for (Enumeration e = tModel.elements(); e.hasMoreElements();) {
				Object item = e.nextElement();
				// removeElement drops only the first match, so a model holding an item twice keeps
				// one copy.
				if (model.contains(item)) {
					model.removeElement(item);
				}
			}
		}
		return model;
	}

	public static List getAllCCNodesForLicenseVersion(CCObject[] nodes, String licenseId, String versionId) {
		// returns a list of the matching CCObject nodes
		List list = new ArrayList();
		// Any null argument gives an empty list, never null.
		if (nodes != null && licenseId != null && versionId != null) {
			for (int i = 0; i < nodes.length; i++) {
				String nodeLicenseId = nodes[i].getAttribute("licenseId"); // NO_I18N
				String nodeVersionId = nodes[i].getAttribute("licenseVersion"); // NO_I18N
				if (licenseId.equals(nodeLicenseId) && versionId.equals(nodeVersionId)) {
					list.add(nodes[i]);
				}

			}
		}
		return list;
	}

	public static String formatStringDate(String dateStr) {
		String retVal = "";
		try {
			// Reformatting through the same pattern normalises the text. Unparseable input gives
			// "".
			Date date = sdf.parse(dateStr);
			retVal = sdf.format(date);
		} catch (ParseException ex) {
		}
		return retVal;
	}

	public static Map createUniqueMap(List list) {
		Map uniqueMap = new HashMap();

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			CCObject item = (CCObject) iter.next();
			CCObject obj = (CCObject) uniqueMap.get(item.getAttribute("id")); // NO_I18N
			if (obj != null) {
				String objDate = obj.getAttribute("version"); // NO_I18N
				String itemDate = item.getAttribute("version"); // NO_I18N
				if (objDate != null && itemDate != null) {
					// For each id the larger version string wins, compared as text, e.g. "9" beats
					// "10". If either version is null, the first item seen stays.
					if (itemDate.compareTo(objDate) > 0) {
						uniqueMap.put(item.getAttribute("id"), item); // NO_I18N
					}
				}
			} else {
				// not a duplicate
				uniqueMap.put(item.getAttribute("id"), item); // NO_I18N
			}
		}
		return uniqueMap;
	}

	public static String[] getUniqueLicenseIds(CCOrderedListUniqueMap list) {
		List resList = new ArrayList();
		CCServerLicense licenses[] = (CCServerLicense[]) list.getUniqueMap().values().toArray(new CCServerLicense[0]);
		for (int i = 0; i < licenses.length; i++) {
			resList.add(licenses[i].getLicenseId());
		}

		return (String[]) resList.toArray(new String[0]);
	}

	private static String parseKeyValue(String rawKey, String kv) {
		String retValue = "";
		if (rawKey != null && kv != null) {
			// The first occurrence of the name wins. The value is the trimmed text after it up to
			// the next newline, e.g. "OPERATING-SYSTEM  abc\n" gives "abc".
			int i = rawKey.indexOf(kv);
			if (i > -1) {
				int j = rawKey.substring(i + kv.length()).indexOf("\n");
				// A name followed at once by a newline, or by no newline at all, gives "".
				if (j > 0) {
					retValue = rawKey.substring(i + kv.length(), (i + kv.length()) + j).trim();
				}
			}
		}
		return retValue;
	}

	public static String[] parseLicenseIdAndVersion(String idAndVersion) {
		String[] arry = new String[2];
		// Splits at the first dash, e.g. "abc-1-2" gives {"abc", "1-2"}; with no dash both entries
		// stay null.
		int idx = idAndVersion.indexOf("-");
		if (idx != -1) {
			arry[0] = idAndVersion.substring(0, idx);
			if (idx + 1 <= idAndVersion.length()) {
				arry[1] = idAndVersion.substring(idx + 1, idAndVersion.length());
			}
		}

		return arry;
	}

	/**
	 * Converts a license time in the user's preferred time zone and date/time format to UTC.
	 *
	 * @param preferredTime
	 *            license time in the user's preferred format
	 * @return license time in UTC, or an empty string if it cannot be parsed
	 */
	public static String getUtcTime(final String preferredTime) {
		String retVal = "";
		// Null or unparseable input gives "".
		if (preferredTime != null) {
			try {
				retVal = pref.preference2LicUtc(preferredTime);
			} catch (ParseException ex) {
			}
		}
		return retVal;
	}

	/**
	 * Converts a license time in UTC to the user's preferred time zone and date/time format.
	 *
	 * @param preferredTime
	 *            license time in UTC
	 * @return license time in user's preferred format and time zone, or an empty string if it cannot be parsed
	 */
	public static String getPreferredTime(String preferredTime) {
		String retVal = "";
		if (preferredTime != null) {
			try {
				// The parameter holds a UTC time, despite its name.
				retVal = pref.utc2LicPreference(preferredTime);
			} catch (ParseException ex) {
			}
		}
		return retVal;
	}

	/**
	 * Gets ids of the servers using given licenseId-licenseVersion
	 *
	 * @param nodes
	 *            CCNode[]
	 * @param licenseId
	 *            String
	 * @param versionId
	 *            String
	 * @return List
	 */
	public static List getServersUsingLicenseVersion(CCNode[] nodes, String licenseId, String versionId) {
		// returns a list of server ids
		List list = new ArrayList();
		// Any null argument gives an empty list.
		if (nodes != null && licenseId != null && versionId != null) {
			for (int i = 0; i < nodes.length; i++) {

				if (licenseId.equals(nodes[i].getOnlyLicenseId()) && versionId.equals(nodes[i].getLicenseVersion()))
					list.add(nodes[i].getId());
			}
		}
		return list;
	}
}
