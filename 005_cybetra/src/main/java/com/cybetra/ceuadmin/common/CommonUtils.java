package com.cybetra.ceuadmin.common;

import com.cybetra.ceuadmin.beans.LogoffBean;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.cybetra.ceuadmin.connections.PortFinder;
import com.cybetra.ceuadmin.connections.PortRangeHeader;
import com.cybetra.ceuadmin.connections.PortRangeInfo;
import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.Version;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This is a common utility class for the admin GUI
 */
public class CommonUtils implements CommonAttributes {
	/**
	 * Static, so one value is shared by every session in the JVM. parsePortRange reads portRange
	 * from here.
	 */
	public static String address;
	public static String port;
	public static String portRange;
	public static String cipher_strength;
	public static String root_cert_file;
	public static String keycert_file;
	public static String ssl_passphrase;
	public static String security;
	
	// Return the part of value before sep, or the whole value if sep is not found after the first character
	public static String getFields(String value, char sep) {
	
		String subStr = null;

		if (value == null)
			return null;

		// indexOf > 0, so a separator at index 0 counts as not found. "12/31/2000" gives "12",
		// while "/12" comes back whole.
		if (value.indexOf(sep) > 0)
			subStr = value.substring(0, value.indexOf(sep));
		else
			subStr = value;

		return subStr;
	}

	/**
	 * Description: This method check the date string format
	 *
	 * @param String value
	 *              date string with format mm/dd/yyyy
	 *        
	 *        
	 * @return boolean: check the mm and dd and check whether
	 *         the yyyy is a number.
	 */
	public static boolean checkDateFormat(String value) {

		// Example: "12/31/2000" gives month "12", then "31/2000", day "31", year "2000". Fields
		// are found by the fixed offset 3, so month and day must be exactly two characters. Only
		// shape and non-negative numbers are checked, not value ranges. Null gives false.
		String subStr = null;

		// Check mm
		subStr = getFields(value, '/');
		if (subStr == null || subStr.equals(value))
			return false;

		if (subStr.length() < 2)
			return false;

		// isNumber gives -1 for non-numbers, and any negative number is rejected the same way.
		if (isNumber(subStr) < 0)
			return false;

		// Check dd
		value = value.substring(3);
		subStr = getFields(value, '/');

		if (subStr == null || subStr.equals(value))
			return false;

		if (subStr.length() < 2)
			return false;

		if (isNumber(subStr) < 0)
			return false;

		// Check yyyy
		subStr = value.substring(3);

		if (subStr.length() < 4)
			return false;

		if (isNumber(subStr) < 0)
			return false;

		return true;
	}

	/**
	 * Description: This method check the string is a number
	 *
	 * @param String number
	 *              string to check
	 *        
	 *        
	 * @return int: if it is a number string, return the number
	 *              otherwise return -1
	 */
	public static int isNumber(String number) {
		// Returns -1 for null or non-numeric input, so a literal "-1" cannot be told apart from an
		// invalid string.
		int n = 0;
		try {
			n = Integer.parseInt(number);
		} catch (NumberFormatException nfe) {
			n = -1;
		}
		return n;
	}

	/**
	 * Description: This method moves the year of a date string to the end
	 *
	 * @param String value
	 *              date string with format yyyy/mm/dd
	 *        
	 *        
	 * @return String: format mm/dd/yyyy
	 */
	public static String formatDate(String value) {
		// Example: "2000/12/31" gives "12/31/2000". StringTokenizer skips empty tokens, so
		// "2000//12/31" still yields three parts. Any other token count is returned unchanged.
		StringTokenizer t = new StringTokenizer(value, "/");
		if (t.countTokens() != 3)
			return value;
		String year = t.nextToken();
		String month = t.nextToken();
		String day = t.nextToken();
		return month + "/" + day + "/" + year;
	}

	/**
	 * Returns null when portRange is unset or any range in it is malformed. The header uses 5
	 * retries and a delay of 5.
	 */
	public static PortFinder getPortFinder() {

		PortRangeInfo firstRange = null;
		PortRangeHeader header = null;
		PortFinder portFinder = null;

		firstRange = parsePortRange();
		if (firstRange != null)
			header = buildPortRangeHeader(firstRange, 5, 5);
		if (header != null)
			portFinder = new PortFinder(header);

		return portFinder;
	}

	/**
	 * Example: "1000-1005,2000-2010" gives two PortRangeInfo nodes chained by setPortNextRange. A
	 * side that is not numeric becomes 0, so "x-100" means 0-100. One bad entry, or low > high,
	 * discards the whole list.
	 */
	public static PortRangeInfo parsePortRange() {
		PortRangeInfo current_range = null;
		PortRangeInfo first_range = null;

		if (portRange != null && portRange.length() > 0) {

			StringTokenizer prs = new StringTokenizer(portRange, ",");

			while (prs.hasMoreTokens()) {
				String apr = prs.nextToken();

				//get the low and high port numbers
				StringTokenizer low_high = new StringTokenizer(apr, "-");

				// low_high is never null here. The count check rejects "100" and "1-2-3", and also
				// "-5", which has only one token.
				if (low_high != null && low_high.countTokens() == 2) {

					int low = 0;
					try {
						low = Integer.parseInt(low_high.nextToken());
					} catch (NoSuchElementException nsee) {
						return null;
					} catch (NumberFormatException nfe) {
						low = 0;
					}

					int high = 0;
					try {
						high = Integer.parseInt(low_high.nextToken());
					} catch (NoSuchElementException nsee) {
						return null;
					} catch (NumberFormatException nfe) {
						high = 0;
					}

					/*There is only validation between the
					low and the high port number. That is,
					if the low port number is higher than the
					high port number, then error is returned.*/
					if (low > high)
						return null;

					if (first_range == null) {
						current_range = new PortRangeInfo(low, high);
						first_range = current_range;
					} else {

						PortRangeInfo temp_info = new PortRangeInfo(low, high);
						current_range.setPortNextRange(temp_info);
						current_range = temp_info;
					}
				} else
					return null;
			}
		} else
			return null;

		return first_range;
	}

	public static PortRangeHeader buildPortRangeHeader(
		PortRangeInfo port_range,
		int port_retries,
		int port_delay) {

		return new PortRangeHeader(port_retries, port_delay, port_range);
	}

	/**
	 * Returns the text after the first colon, trimmed. With no colon, indexOf is -1 and the whole
	 * string is returned trimmed.
	 */
	public static String getVersion() {
		String temp = Version.buildvers;
		int index = temp.indexOf(":");
		return temp.substring(index + 1).trim();
	}

	/***
	 * return the whole path/name.ext
	 *
	 *@param String path - path of the file
	 *@param String name - name of the file
	 *@param String ext - extension of the file
	 *@return String - whole path/name.ext of the file
	 */
	public static String getFileNamePath(String path, String name, String ext) {
		StringBuffer buf = new StringBuffer();
		buf.append(path);
		buf.append(File.separator);
		buf.append(name);
		buf.append(".");
		buf.append(ext);

		return buf.toString();
	}

	/***
	 * Check if the number is outbound
	 *
	 *@param int size - the size of the outbound
	 *@param int n - the number index to check
	 *@return boolean - true if outbound
	 */
	public static boolean ifNumOutBound(int size, int n) {
		// n == size counts as in bound, so 0..size inclusive is accepted.
		if (n < 0 || n > size)
			return true;
		else
			return false;
	}

	/***
	 * Remove the admin attributes from a session
	 *
	 *@param HttpSession session - the session to clean
	 */
	public static void cleanSession(HttpSession session) {
		// Only these names are removed, and any other attribute stays in the session. Removing a
		// name that is not bound does nothing. COMMHANDLER is listed before SESSIONLISTNER. When a
		// SessionListner is bound under SESSIONLISTNER, its valueUnbound calls sendLogoffMessage
		// again. With the handler already removed, that call does nothing.
		String[] attributes = {
			"collectionbean",
			"spdbean",
			"mcdbean",
			"rsdbean",
			"rsdfabbean",
			"cpdasyncbean",
			"cpdarticbisyncbean",
			"cpdcleobisyncbean",
			"responsebean",
			"cpdftpbean",
			"acdbean",
			"itembean",
			"listbean",
			"COMMHANDLER",
			"statusbean",
			"tempbean",
			"altbean",
			"dirbean",
			"ceustatus",
			"remotebean",
			"ADMINSESSIONID",
			"SESSIONLISTNER",
			"reportbean",
			"reqbean",
			"rolesbean",
			"displaybatchbean",
			"batchdatabean",
			"listbatchbean",
			"cmustatusbean",
			"aclbean",
			"USERID",
			"logoff",
			"licensebean",
			"sysinfobean",
			"as2portlistbean",
			"cpdhttpproxybean",
			"contractlistbean",
			"cpdhttpbean",
			"cpdsshftpbean",
			"pbean",
			"abean",
			"ubean",
			"pListbean",
			"aListbean",
			"uListbean",
			"sessbean",
			"systembean",
			"resourcelistbean",
			"bpidlistbean",
			"configmodified",
			"as2rptrqstbean",
			"sortedlistbean",
			"as2rptdatabean",
			"as2mdnrqstbean",
			"as2mdnreplybean",
			"chgpswdbean",
			"rsdpolicybean",
			"rsdpolrptrqstbean",
			"pListbean",
			"aListbean",
			"uListbean",
			"ldapaccessbean",
			"ldapaccepterbean",
			"ldapgroupbean",
			"ldapgrouplistbean" };

		for (int i = 0; i < attributes.length; i++) {
			session.removeAttribute(attributes[i]);
		}
	}

	/**
	 * Disconnect from the worker server
	 *
	 * @param ch the communication handler to disconnect
	 */
	public static void disconnect(CommunicationHandler ch) {
		// Failures are logged and not rethrown, so logoff cleanup continues.
		try {
			if (ch != null) //Close the communication link
				ch.disconnect();
		} catch (Exception ex) {
			AdminLogger.trace("Error occured while Disconnecting:  from Configuration Daemon");
			AdminLogger.log(
				"Error occured while Disconnecting:  from Configuration Daemon",
				1);
		}
	}

	/***
	 * Send the logoff message
	 *
	 *@param HttpSession session - the session to remove
	 */
	public static void sendLogoffMessage(HttpSession session) {
		// Does nothing if the session holds no COMMHANDLER. A failed send is ignored. disconnect
		// and cleanSession run whatever the response.
		CommunicationHandler ch =
			(CommunicationHandler) session.getAttribute("COMMHANDLER");
		if (ch != null) {
			AdminLogger.trace("Disconnecting from daemon worker server ....");

			//Create the logoffXML and send to Worker Server
			LogoffBean lb = new LogoffBean();
			lb.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
			String logoffRequestXML = lb.beanToXML();
			logoffRequestXML = "UserLogoff" + logoffRequestXML;
			AdminLogger.trace("LogoffXML:        " + logoffRequestXML);

			String logoffResponseXML = null;
			try {
				logoffResponseXML = ch.sendXMLRequest(logoffRequestXML);
			} catch (Exception ex) {
			}

			//Check the response from the worker server
			if (logoffResponseXML != null && logoffResponseXML.length() > 0) {
				AdminLogger.trace(
					"Received Logoff Message: " + logoffResponseXML);
				AdminLogger.log(
					"Received Logoff Message: " + logoffResponseXML,
					1);
			}

			disconnect(ch);
			cleanSession(session);
		}
	}

	/**
	 * Escapes <, >, & and " so the value can be placed inside XML. Example: "a<b&c" gives
	 * "a&lt;b&amp;c". Apostrophes are left as they are. With nothing to escape, the same string is
	 * returned.
	 */
	public static String convertFields(String value) {
		String xml = null;

		if (value == null) {
			return null;
		}

		if (value.indexOf('<') == -1
			&& value.indexOf('>') == -1
			&& value.indexOf('\"') == -1
			&& value.indexOf('&') == -1) {
			return value;
		}

		xml = value;
		int i;
		Vector v = new Vector();
		for (i = 0; i < xml.length(); i++) {
			if (xml.charAt(i) == '<')
				v.add("&lt;");
			else if (xml.charAt(i) == '>')
				v.add("&gt;");
			else if (xml.charAt(i) == '&')
				v.add("&amp;");
			else if (xml.charAt(i) == '\"')
				v.add("&quot;");
			else
				v.add(xml.substring(i, i + 1));
		}
		Iterator itr = v.iterator();
		StringBuffer str = new StringBuffer();
		while (itr.hasNext()) {
			str.append((String) itr.next());
		}
		return str.toString();
	}
}
