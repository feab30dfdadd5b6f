/*
 * Seeds installer variables from a previous installation's conf/InstallationInfo.properties under
 * the chosen install directory, so the GUI install starts with the earlier values. The install
 * entry point checks whether that file exists and loads it. It then copies each non-empty property
 * into a named installer variable, filling a few fixed fallbacks. The $NEW_INSTALL$ and
 * $DEFAULTS_SET$ variables tell later steps whether defaults were found, and the private helpers
 * supply the local host name and the generic key-to-variable copy.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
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

/**
 * Custom Code to allow the GUI install to get default values from the InstallationInfo.properties
 * of a previous installation.
 */
public class CCInstallDefaultsSetter extends CustomCodeAction {

	/**
	 * Every path sets $NEW_INSTALL$, and every path except a failed load sets a host default or
	 * $DEFAULTS_SET$. When the file loads and has a center name, many variables are set in a fixed
	 * order, and later writes to the same variable replace earlier ones.
	 */
	public void install(InstallerProxy installerProxy) throws InstallException {
		// Publishes process-wide system properties for other code running in the same JVM; both
		// are set before any early return, so they hold for new and upgrade installs alike.
		System.setProperty("GUIInstaller", "true");

		Installer.setInstallAnywhereRunning(true);

		String user_install_dir = installerProxy.substitute("$USER_INSTALL_DIR$");
		// CONFIG_DIR points at the same conf folder the properties file is read from below, e.g.
		// "/opt/app" gives "/opt/app/conf".
		System.setProperty("CONFIG_DIR", user_install_dir + "/conf");
		String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";

		Properties installInfoProps = null;

		File f = new File(fullPathToInstallInfo);
		// No previous file means a fresh install: only the web start host, the expected file path
		// and the new-install flag are set. Here $DEFAULTS_SET$ holds a path rather than "true" or
		// "false".
		if (!f.exists()) {
			System.out.println(fullPathToInstallInfo + " does not exist.");
			installerProxy.setVariable("$JAVAWS_HOST$", getJavaWSHost());
			installerProxy.setVariable("$DEFAULTS_SET$", fullPathToInstallInfo);
			installerProxy.setVariable("$NEW_INSTALL$", "true");
			return;
		}
		// Set before loading, so the later "no center name" return still reports an existing
		// install.
		installerProxy.setVariable("$NEW_INSTALL$", "false");

		// Any Throwable raised while referencing InstallationInfo here is swallowed, so the load
		// below still runs.
		try {
			String s = InstallationInfo.CCENTER_NAME;
		} catch (Throwable t) {
		}

		// Any failure while opening or parsing falls back to new-install values. Unlike the
		// missing-file branch, $JAVAWS_HOST$ is not filled here.
		try {
			InputStream in = new FileInputStream(fullPathToInstallInfo);
			installInfoProps = new Properties();
			installInfoProps.load(in);
			in.close();
		} catch (Throwable t) {
			System.out.println(fullPathToInstallInfo + " problem.  " + t.getMessage());
			installerProxy.setVariable("$DEFAULTS_SET$", fullPathToInstallInfo);
			installerProxy.setVariable("$NEW_INSTALL$", "true");
			return;
		}

		// Dumps every loaded key and value to standard output for the install log.
		installInfoProps.list(System.out);

		// A missing or empty center name stops the copy entirely. No other variable is taken from
		// the file, and $DEFAULTS_SET$ becomes "false".
		if (installInfoProps.getProperty(InstallationInfo.CCENTER_NAME, "").equals("")) {
			installerProxy.setVariable("$DEFAULTS_SET$", "false");
			return;
		}

		installerProxy.setVariable("$CC_NAME$", installInfoProps.getProperty(InstallationInfo.CCENTER_NAME));
		installerProxy.setVariable("$DEFAULTS_SET$", "true");

		// The pattern from here on copies a key only when its value is non-empty. This leaves the
		// installer's own defaults in place for absent keys.
		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_PORT, "").equals("")) {
			installerProxy.setVariable("$HTTP_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_PORT));
		}
		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_SECURE_PORT, "").equals("")) {
			installerProxy.setVariable("$SECURE_HTTP_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_SECURE_PORT));
		}

		// Unlike most keys, an absent RAC setting is written explicitly as "false" rather than
		// left untouched.
		if (!installInfoProps.getProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION, "").equals("")) {
			installerProxy.setVariable("$ORACLE_RAC$", installInfoProps.getProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION));
		} else {
			installerProxy.setVariable("$ORACLE_RAC$", "false");
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBHOST, "").equals("")) {
			installerProxy.setVariable("$DB_IP$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBHOST));
		}
		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBPORT, "").equals("")) {
			installerProxy.setVariable("$DB_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBPORT));
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBNAME, "").equals("")) {
			installerProxy.setVariable("$DB_NAME$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBNAME));
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBUSER, "").equals("")) {
			installerProxy.setVariable("$DB_USER$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBUSER));
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBLOC, "").equals("")) {
			installerProxy.setVariable("$DB_LOCATION$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBLOC));
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, "").equals("")) {
			installerProxy.setVariable("$MSSQL_GLOBAL$", installInfoProps.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL));
		}

		// $JAVAWS_HOST$ can be written up to three times: here, when the configuration was moved,
		// and from CCENTER_JETTYDNS further down. The last write wins. For example, a file with
		// both a web start host name and a JETTYDNS value ends with the JETTYDNS value.
		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME, "").equals("")) {
			installerProxy.setVariable("$JAVAWS_HOST$", installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME));
		}
		// The match is case-insensitive and ignores surrounding spaces, so " TRUE " replaces the
		// stored host with this machine's name.
		if (installInfoProps.getProperty(InstallationInfo.MOVED_CONFIGURATION, "").trim().equalsIgnoreCase("true")) {
			installerProxy.setVariable("$JAVAWS_HOST$", getJavaWSHost());
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH, "").equals("")) {
			installerProxy.setVariable("$EVENT_REPOSITORY_AUTH$", installInfoProps.getProperty(InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH));
		}

		if (!installInfoProps.getProperty(InstallationInfo.EMAIL_HOSTNAME, "").equals("")) {
			installerProxy.setVariable("$EMAIL_HOSTNAME$", installInfoProps.getProperty(InstallationInfo.EMAIL_HOSTNAME));
		}
		if (!installInfoProps.getProperty(InstallationInfo.EMAIL_PORT, "").equals("")) {
			installerProxy.setVariable("$EMAIL_PORT$", installInfoProps.getProperty(InstallationInfo.EMAIL_PORT));
		}
		// A value that is exactly two double-quote characters is also treated as empty, so it
		// never reaches $EMAIL_USER$.
		if (!installInfoProps.getProperty(InstallationInfo.EMAIL_USER, "").equals("") && !installInfoProps.getProperty(InstallationInfo.EMAIL_USER, "").equals("\"\"")) {
			installerProxy.setVariable("$EMAIL_USER$", installInfoProps.getProperty(InstallationInfo.EMAIL_USER));
		}
		if (!installInfoProps.getProperty(InstallationInfo.EMAIL_RESPOND, "").equals("")) {
			installerProxy.setVariable("$EMAIL_RESPOND$", installInfoProps.getProperty(InstallationInfo.EMAIL_RESPOND));
		}
		if (!installInfoProps.getProperty(InstallationInfo.EMAIL_ADMIN_ADDRESS, "").equals("")) {
			installerProxy.setVariable("$EMAIL_CC_ADMIN_ADDRESS$", installInfoProps.getProperty(InstallationInfo.EMAIL_ADMIN_ADDRESS));
		}
		if (!installInfoProps.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME, "").equals("")) {
			installerProxy.setVariable("$COGNOS_DB_NAME$", installInfoProps.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME));
		}
		if (!installInfoProps.getProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID, "").equals("")) {
			installerProxy.setVariable("$COGNOS_DB_USER$", installInfoProps.getProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID));
		}

		if (!installInfoProps.getProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "").equals("")) {
			installerProxy.setVariable("$SECURE_COGNOS_CONNECTION_CONFIGURED$", installInfoProps.getProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED));
		}

		if (!installInfoProps.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, "").equals("")) {
			installerProxy.setVariable("$COGNOS_CERTIFICATE_ALIAS$", installInfoProps.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS));
		}

		if (!installInfoProps.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT, "").equals("")) {
			installerProxy.setVariable("$COGNOS_PORT$", installInfoProps.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT));
		}

		// This, the auto-stop setting and the install set below all fall back to fixed values
		// ("true", "true", "ALL") when the key is absent.
		if (!installInfoProps.getProperty(InstallationInfo.COGNOS_AUTO_START, "").equals("")) {
			installerProxy.setVariable("$COGNOS_AUTO_START$", installInfoProps.getProperty(InstallationInfo.COGNOS_AUTO_START));
		} else {
			installerProxy.setVariable("$COGNOS_AUTO_START$", "true");
		}

		if (!installInfoProps.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP, "").equals("")) {
			installerProxy.setVariable("$JAVA_WEB_APP_SERVER_AUTO_STOP$", installInfoProps.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP));
		} else {
			installerProxy.setVariable("$JAVA_WEB_APP_SERVER_AUTO_STOP$", "true");
		}

		if (!installInfoProps.getProperty(InstallationInfo.CHOSEN_INSTALL_SET, "").equals("")) {
			installerProxy.setVariable("$CHOSEN_INSTALL_SET$", installInfoProps.getProperty(InstallationInfo.CHOSEN_INSTALL_SET));
		} else {
			installerProxy.setVariable("$CHOSEN_INSTALL_SET$", "ALL");
		}

		// web container port: CCENTER_WEB_HTTP_PORT when the web container is configured,
		// otherwise CCENTER_JETTYPORT
		if (!installInfoProps.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED, "").equals("")) {
			// When the container is configured, only CCENTER_WEB_HTTP_PORT is consulted, even if
			// it is empty and a JETTYPORT value exists.
			if (!installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT, "").equals("")) {
				installerProxy.setVariable("$JETTY_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT));
			}
		} else {
			if (!installInfoProps.getProperty(InstallationInfo.CCENTER_JETTYPORT, "").equals("")) {
				installerProxy.setVariable("$JETTY_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_JETTYPORT));
			}
		}

		// The secure port has no fallback: without a configured web container,
		// $SECURE_WEB_APP_SERVER_PORT$ is never set from the file.
		if (!installInfoProps.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED, "").equals("")) {
			if (!installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT, "").equals("")) {
				installerProxy.setVariable("$SECURE_WEB_APP_SERVER_PORT$", installInfoProps.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT));
			}
		}

		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_JETTYDNS, "").equals("")) {
			installerProxy.setVariable("$JAVAWS_HOST$", installInfoProps.getProperty(InstallationInfo.CCENTER_JETTYDNS));
		}

		// db type - MySQL, MSSQL, Oracle or DB2
		if (!installInfoProps.getProperty(InstallationInfo.CCENTER_DBTYPE, "").equals("")) {
			// The raw type goes to $DB_TYPE$, and at most one numbered flag is set by
			// case-insensitive match. "oracle" sets only $DB_TYPE3. An unrecognized type sets no
			// flag.
			installerProxy.setVariable("$DB_TYPE$", installInfoProps.getProperty(InstallationInfo.CCENTER_DBTYPE));
			String type = installInfoProps.getProperty(InstallationInfo.CCENTER_DBTYPE, "");
			if (type.equalsIgnoreCase("MySQL")) {
				installerProxy.setVariable("$DB_TYPE1", "true");
			}
			if (type.equalsIgnoreCase("MSSQL")) {
				installerProxy.setVariable("$DB_TYPE2", "true");
			}
			if (type.equalsIgnoreCase("Oracle")) {
				installerProxy.setVariable("$DB_TYPE3", "true");
			}
			if (type.equalsIgnoreCase("DB2")) {
				installerProxy.setVariable("$DB_TYPE4", "true");
			}
			if (type.equalsIgnoreCase("DB2zOS")) {
				installerProxy.setVariable("$DB_TYPE5", "true");
			}
		}

		// STAGING DB_HOST
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST, "").equals("")) {
			// The staging database keys mirror the main database block, using STAGING_-prefixed
			// variable names.
			installerProxy.setVariable("$STAGING_DB_IP$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST));
		}
		// STAGING DB_PORT
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBPORT, "").equals("")) {
			installerProxy.setVariable("$STAGING_DB_PORT$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBPORT));
		}
		// STAGING DB_NAME
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBNAME, "").equals("")) {
			installerProxy.setVariable("$STAGING_DB_NAME$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBNAME));
		}
		// STAGING DB_USER
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBUSER, "").equals("")) {
			installerProxy.setVariable("$STAGING_DB_USER$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBUSER));
		}
		// STAGING DB_LOCATION
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBLOC, "").equals("")) {
			installerProxy.setVariable("$STAGING_DB_LOCATION$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBLOC));
		}
		// STAGING DB type - MySQL, MSSQL, Oracle or DB2
		if (!installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE, "").equals("")) {
			// Same type-to-flag mapping as the main database, with the $STAGING_DB_TYPE prefix.
			installerProxy.setVariable("$STAGING_DB_TYPE$", installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE));
			String type = installInfoProps.getProperty(InstallationInfo.STAGING_CCENTER_DBTYPE, "");
			if (type.equalsIgnoreCase("MySQL")) {
				installerProxy.setVariable("$STAGING_DB_TYPE1", "true");
			}
			if (type.equalsIgnoreCase("MSSQL")) {
				installerProxy.setVariable("$STAGING_DB_TYPE2", "true");
			}
			if (type.equalsIgnoreCase("Oracle")) {
				installerProxy.setVariable("$STAGING_DB_TYPE3", "true");
			}
			if (type.equalsIgnoreCase("DB2")) {
				installerProxy.setVariable("$STAGING_DB_TYPE4", "true");
			}
			if (type.equalsIgnoreCase("DB2zOS")) {
				installerProxy.setVariable("$STAGING_DB_TYPE5", "true");
			}
		}

		// These calls pass the literal key text, which must equal the property name in the file.
		// The same text, wrapped in dollar signs, becomes the variable name.
		setProperty(installerProxy, installInfoProps, "JMS_ENABLE");
		// Anything other than IBMMQ, including an empty or missing type, selects $JMS_TYPE2.
		String type = installInfoProps.getProperty(InstallationInfo.JMS_TYPE, "");
		if (type.equalsIgnoreCase("IBMMQ")) {
			installerProxy.setVariable("$JMS_TYPE1", "true");
		} else {
			installerProxy.setVariable("$JMS_TYPE2", "true");
		}
		setProperty(installerProxy, installInfoProps, "JMS_HOSTNAME");
		setProperty(installerProxy, installInfoProps, "JMS_PORT");
		setProperty(installerProxy, installInfoProps, "JMS_QUEUEMANAGER");
		setProperty(installerProxy, installInfoProps, "JMS_CHANNEL");
		setProperty(installerProxy, installInfoProps, "JMS_SUBJECT");
		setProperty(installerProxy, installInfoProps, "JMS_TOPIC");
		setProperty(installerProxy, installInfoProps, "JMS_USERID");
		setProperty(installerProxy, installInfoProps, "JMS_EMBEDBROKER");
		setProperty(installerProxy, installInfoProps, "JMS_DATADIRECTORY");
		setProperty(installerProxy, installInfoProps, "JMS_TIMETOLIVE");
		setProperty(installerProxy, installInfoProps, "JMS_BROKERNAME");
		setProperty(installerProxy, installInfoProps, "JMS_RETRIES");
		setProperty(installerProxy, installInfoProps, "JMS_RETRYWAIT");
		setProperty(installerProxy, installInfoProps, "COGNOS_DISPATCHER_HOST_NAME");
		// This sets $COGNOS_DISPATCHER_PORT$, a separate variable from $COGNOS_PORT$, which was
		// filled earlier from the same setting.
		setProperty(installerProxy, installInfoProps, "COGNOS_DISPATCHER_PORT");
		setProperty(installerProxy, installInfoProps, "COGNOS_AUTO_START_STOP");
		setProperty(installerProxy, installInfoProps, "COGNOS_CONFIGURATION_NAMESPACE");
		setProperty(installerProxy, installInfoProps, "COGNOS_CONFIGURATION_USERID");

		// split each configured DB driver path into file name and folder
		int offset = 0;
		String temp;
		// Only driver entries 1 and 2 are read. An empty entry is skipped, so its three variables
		// keep whatever value they had.
		for (int i = 1; i < 3; i++) {
			temp = installInfoProps.getProperty(InstallationInfo.CCENTER_DBDRIVER + i, "");
			if (temp.equals("")) {
				continue;
			}
			// Splits at the last platform separator. "/opt/drv/x.jar" gives offset 8+1=9, file
			// "x.jar" and folder "/opt/drv/".
			offset = temp.lastIndexOf(File.separator);
			// With no separator, one is prepended so the split still works. "x.jar" becomes
			// "/x.jar", giving offset 1, file "x.jar" and folder "/".
			if (offset < 0) {
				offset = 0;
				temp = File.separator + temp;
			}
			offset++;
			installerProxy.setVariable("$USER_SELECTED_FILE" + i + "$", temp.substring(offset));
			// The folder part, which keeps its trailing separator, is stored under two variable
			// names.
			installerProxy.setVariable("$USER_MAGIC_FOLDER_" + i + "$", temp.substring(0, offset));
			installerProxy.setVariable("$PATH_OF_SELECTED_FILE" + i + "$", temp.substring(0, offset));
		}
	}

	/**
	 * Nothing is undone on uninstall, because this action only sets installer variables and system
	 * properties.
	 */
	public void uninstall(UninstallerProxy arg0) throws InstallException {
		return;
	}

	@Override
	public String getInstallStatusMessage() {
		// Shown by the installer while install runs.
		return "Getting defaults from previous install";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Standalone entry point. It references an InstallationInfo constant, tolerating an
	 * ExceptionInInitializerError, then prints the variable name built for driver entry 2,
	 * "$USER_SELECTED_FILE2$".
	 */
	public static void main(String args[]) {
		try {
			String s = InstallationInfo.AGENT_NAME_INSTALLED;
		} catch (ExceptionInInitializerError e) {
			int i = 1;
		}
		int i = 2;
		System.out.println("$USER_SELECTED_FILE" + i + "$");
	}

    /**
     * Tries the local host's canonical name, then its plain host name, then its IP address. Each
     * step calls getLocalHost again after the previous lookup failed, and "unknown" is returned if
     * all three fail.
     */
    private String getJavaWSHost() {
        String hostname = "unknown";
        try {
            hostname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (UnknownHostException e1) {
            try {
                hostname = InetAddress.getLocalHost().getHostName();
            }
            catch (UnknownHostException e2) {
                try {
                    hostname = InetAddress.getLocalHost().getHostAddress();
                }
                catch (UnknownHostException e3) {
                    hostname = "unknown";
                }
            }
        }
        return hostname;
    }

	/**
	 * Copies one key into the variable "$key$" only when its value is non-empty, so a missing key
	 * leaves any existing variable value unchanged.
	 */
	private void setProperty(InstallerProxy installerProxy, Properties installationInfoProps, String prop) {
		if (!installationInfoProps.getProperty(prop, "").equals("")) {
			installerProxy.setVariable("$" + prop + "$", installationInfoProps.getProperty(prop));
		}
	}

}
