/*
 * Reads the InstallationInfo.properties file in the install directory's conf folder and copies its
 * values into installer variables through the InstallerProxy. install is the only method that does
 * work: it sets the CONFIG_DIR system property, then stops early when the file is missing or
 * cannot be loaded, leaving the file path in $DEFAULTS_SET$. Otherwise a non-empty center name
 * sets $DEFAULTS_SET$ to "true", and the remaining keys are copied one by one, each only when
 * non-empty. Database types also raise one flag variable each, and two driver paths are split into
 * file and folder. uninstall does nothing.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

public class CCenterInstallDefaults extends CustomCodeAction {
	public void install(InstallerProxy ip) throws InstallException {
		// $USER_INSTALL_DIR$ is resolved through the proxy, and every path below is built from it
		// with "/" separators.
		String user_install_dir = ip.substitute("$USER_INSTALL_DIR$");
		// The property is set before anything else, including the first reference to
		// InstallationInfo below.
		System.setProperty("CONFIG_DIR", user_install_dir + "/conf");
		String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";
		Properties p = null;
		// Check installation file to see if it exists
		File f = new File(fullPathToInstallInfo);
		// A missing file is not treated as an error. Only $JAVAWS_HOST$, from local host lookups,
		// and $DEFAULTS_SET$ are set, and $DEFAULTS_SET$ gets the file path rather than "true" or
		// "false".
		if (!f.exists()) {
			System.out.println(fullPathToInstallInfo + " does not exist.");
			ip.setVariable("$JAVAWS_HOST$", getJavaWSHost());
			ip.setVariable("$DEFAULTS_SET$", fullPathToInstallInfo);
			return;
		}
		// Load default values from installation file
		try {
			// Any Throwable raised while reading this constant is caught and dropped, and the
			// value is not used.
			String temp = InstallationInfo.CCENTER_NAME;
		} catch (Throwable t) {
			// ignored
		}
		InputStream in = null;
		// The stream is closed after a good load; on any failure the catch closes it if it was
		// opened and ignores errors from that close.
		try {
			in = new FileInputStream(fullPathToInstallInfo);
			p = new Properties();
			p.load(in);
			in.close();
		} catch (Throwable t) {
			// in stays null only when opening the file itself failed.
			if (in != null) {
				try {
					in.close();
				} catch (Throwable ignored) {
					// ignored
				}
			}
			System.out.println(fullPathToInstallInfo + " problem.  " + t.getMessage());
			// As in the missing-file case, the path goes into $DEFAULTS_SET$, but here
			// $JAVAWS_HOST$ is not set.
			ip.setVariable("$DEFAULTS_SET$", fullPathToInstallInfo);
			return;
		}
		// Properties.list writes every entry to standard output and shortens values longer than 40
		// characters in that listing.
		p.list(System.out);

		// The center name gates everything after it: when it is absent or empty, $DEFAULTS_SET$
		// becomes "false" and no other key is copied.
		if (p.getProperty(InstallationInfo.CCENTER_NAME, "").equals("")) {
			ip.setVariable("$DEFAULTS_SET$", "false");
			return;
		} else {
			ip.setVariable("$CC_NAME$", p.getProperty(InstallationInfo.CCENTER_NAME));
			ip.setVariable("$DEFAULTS_SET$", "true");
		}

		// Each key below is copied only when present and non-empty, so a blank entry leaves the
		// installer variable as it was.
		if (!p.getProperty(InstallationInfo.CCENTER_PORT, "").equals("")) {
			ip.setVariable("$HTTP_PORT$", p.getProperty(InstallationInfo.CCENTER_PORT));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_DBHOST, "").equals("")) {
			ip.setVariable("$DB_IP$", p.getProperty(InstallationInfo.CCENTER_DBHOST));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_DBPORT, "").equals("")) {
			ip.setVariable("$DB_PORT$", p.getProperty(InstallationInfo.CCENTER_DBPORT));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_DBNAME, "").equals("")) {
			ip.setVariable("$DB_NAME$", p.getProperty(InstallationInfo.CCENTER_DBNAME));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_DBUSER, "").equals("")) {
			ip.setVariable("$DB_USER$", p.getProperty(InstallationInfo.CCENTER_DBUSER));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_DBLOC, "").equals("")) {
			ip.setVariable("$DB_LOCATION$", p.getProperty(InstallationInfo.CCENTER_DBLOC));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_JETTYPORT, "").equals("")) {
			ip.setVariable("$JETTY_PORT$", p.getProperty(InstallationInfo.CCENTER_JETTYPORT));
		}
		if (!p.getProperty(InstallationInfo.CCENTER_JETTYDNS, "").equals("")) {
			// On this path $JAVAWS_HOST$ comes only from the file; getJavaWSHost is not called, so
			// a blank key leaves the variable unchanged.
			ip.setVariable("$JAVAWS_HOST$", p.getProperty(InstallationInfo.CCENTER_JETTYDNS));
		}

		if (!p.getProperty(InstallationInfo.CCENTER_DBTYPE, "").equals("")) {
			ip.setVariable("$DB_TYPE$", p.getProperty(InstallationInfo.CCENTER_DBTYPE));
			// Matching ignores case, and at most one flag is set; the others are never set to
			// "false". For example "mssql" sets $DB_TYPE2 to "true", while "Postgres" sets only
			// $DB_TYPE$.
			String type = p.getProperty(InstallationInfo.CCENTER_DBTYPE, "");
			if (type.equalsIgnoreCase("MySQL")) {
				ip.setVariable("$DB_TYPE1", "true");
			}
			if (type.equalsIgnoreCase("MSSQL")) {
				ip.setVariable("$DB_TYPE2", "true");
			}
			if (type.equalsIgnoreCase("Oracle")) {
				ip.setVariable("$DB_TYPE3", "true");
			}
			if (type.equalsIgnoreCase("DB2")) {
				ip.setVariable("$DB_TYPE4", "true");
			}
			if (type.equalsIgnoreCase("DB2zOS")) {
				ip.setVariable("$DB_TYPE5", "true");
			}
		}

		//Stagingdb
		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST, "").equals("")) {
			ip.setVariable("$STAGING_DB_IP$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST));
		}
		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBPORT, "").equals("")) {
			ip.setVariable("$STAGING_DB_PORT$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBPORT));
		}
		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBNAME, "").equals("")) {
			ip.setVariable("$STAGING_DB_NAME$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBNAME));
		}
		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBUSER, "").equals("")) {
			ip.setVariable("$STAGING_DB_USER$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBUSER));
		}
		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBLOC, "").equals("")) {
			ip.setVariable("$STAGING_DB_LOCATION$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBLOC));
		}


		if (!p.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE, "").equals("")) {
			ip.setVariable("$STAGING_DB_TYPE$", p.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE));
			// Same scheme as the main database type, writing the $STAGING_DB_TYPE flags instead.
			String type = p.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE, "");
			if (type.equalsIgnoreCase("MySQL")) {
				ip.setVariable("$STAGING_DB_TYPE1", "true");
			}
			if (type.equalsIgnoreCase("MSSQL")) {
				ip.setVariable("$STAGING_DB_TYPE2", "true");
			}
			if (type.equalsIgnoreCase("Oracle")) {
				ip.setVariable("$STAGING_DB_TYPE3", "true");
			}
			if (type.equalsIgnoreCase("DB2")) {
				ip.setVariable("$STAGING_DB_TYPE4", "true");
			}
			if (type.equalsIgnoreCase("DB2zOS")) {
				ip.setVariable("$STAGING_DB_TYPE5", "true");
			}
		}
		//end Stagingdb
		
		// Split each configured driver path into file name and folder
		int offset = 0;
		// i takes 1 and 2, reading the key CCENTER_DBDRIVER followed by that digit. With "/" as
		// separator, "/opt/drv/x.jar" gives lastIndexOf 8 and offset 9, so the file is "x.jar" and
		// the folder is "/opt/drv/".
		for (int i = 1; i < 3; i++) {
			String temp = p.getProperty(InstallationInfo.CCENTER_DBDRIVER + i, "");
			if (!temp.equals("")) {
				// File.separator is the platform's own, so a path written only with the other kind
				// of separator counts as having none.
				offset = temp.lastIndexOf(File.separator);
				// A path with no separator gets a leading one so the split still works: "x.jar"
				// becomes "/x.jar" with offset 1, giving file "x.jar" and folder "/".
				if (offset < 0) {
					offset = 0;
					temp = File.separator + temp;
				}
				offset++;
				ip.setVariable("$USER_SELECTED_FILE" + i + "$", temp.substring(offset));
				ip.setVariable("$USER_MAGIC_FOLDER_" + i + "$", temp.substring(0, offset));
				// The same folder text goes into both the $USER_MAGIC_FOLDER_ and the
				// $PATH_OF_SELECTED_FILE variables for this index.
				ip.setVariable("$PATH_OF_SELECTED_FILE" + i + "$", temp.substring(0, offset));
			}
		}
	}

	/**
	 * Nothing is undone on uninstall.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException {
		return;
	}

	/**
	 * Fixed status text for install; the uninstall text is empty.
	 */
	public String getInstallStatusMessage() {
		return "Getting defaults from previous install";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	// test code.
	public static void main(String args[]) {
		// Reads a constant while catching only ExceptionInInitializerError; the i declared inside
		// the catch is separate from the one below.
		try {
			String version = InstallationInfo.AGENT_NAME_INSTALLED;
		} catch (ExceptionInInitializerError neverYou) {
			int i = 1;
		}
		int i = 2;
		// Prints "$USER_SELECTED_FILE2$", the variable name the driver loop builds for i = 2.
		System.out.println("$USER_SELECTED_FILE" + i + "$");
	}

	/**
	 * Tries three forms of the local host's name in turn and returns the first one obtained: the
	 * canonical name, then the plain host name, then the address text. It returns "unknown" if all
	 * three fail.
	 */
	private String getJavaWSHost() {
		String hostname = "unknown";

		// See if we can do a reverse lookup to get the fully qualified name.
		try {
			// Only getLocalHost throws UnknownHostException here, because getCanonicalHostName
			// falls back to the address text when it cannot resolve. The later attempts therefore
			// run only when getLocalHost fails, and each of them calls it again.
			hostname = InetAddress.getLocalHost().getCanonicalHostName();
			return hostname;
		} catch (UnknownHostException e1) {
			// just ignore.
		}

		// OK. Just do a simple reverse lookup.
		try {
			hostname = InetAddress.getLocalHost().getHostName();
			return hostname;
		} catch (UnknownHostException e2) {
			// just ignore.
		}

		// Oh well. We need to do something so we end up using the host address.
		try {
			hostname = InetAddress.getLocalHost().getHostAddress();
			return hostname;
		} catch (UnknownHostException e3) {
			// just ignore.
		}

		return hostname;
	}
}
