/*
 * Command-line tool that either exports server definitions from a CCProxy connection to XML files
 * or rewrites password elements in XML files already in place. Export writes each selected
 * server's XML with its password element replaced by a value encrypted under a user passphrase.
 * Import reads matching files in CONF_DIR/services/nodes, decrypts that element with the same
 * passphrase, re-encrypts it through PasswordHelper and writes each file back. main picks the path
 * from a single argument, and both paths print the exception cause chain and exit with 1 on
 * failure or 0 on success.
 */
package com.obbenor.scc.utility;

import com.ibm.cc.i18n.Messages;
import com.obbenor.security.provider.SCIUtil;
import com.ibm.cc.ui.rule.migration.Constants;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.sdk.CCProxy;
import com.obbenor.scc.sdk.SecurityUtils;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ServerExportImport {

	/**
	 * From the "secure" property: chooses the secure-port prompt and is passed to CCProxy.
	 */
	private static boolean SECURE_CONNECTION = Util.getBooleanPropertyValue("secure", false);

	/**
	 * From the "allcd" property: when true, servers of every OS type are exported, otherwise only
	 * "UNIX" ones.
	 */
	private static boolean ALL_CD_SERVERS = Util.getBooleanPropertyValue("allcd", false);

	
	/**
	 * Prompts for user ID, password, host, port and remote version before connecting, and for the
	 * passphrase only after the connection and config checks succeed.
	 */
	public static void exportServers() {
		CCProxy cc = null;
		
		String userID = getUserValue("Enter user ID: ");
		String password = getPassword();
		
		String ccHost = getUserValue("Enter hostname or IP address for ICC: ");
		String ccPort = SECURE_CONNECTION ? getUserValue("Enter secure HTTP port for ICC: ") : getUserValue("Enter HTTP port for ICC: ");
		// getRemoteCCVersion never returns a blank value, so EXPORT_SOURCE_ICC_VERSION is set on
		// every run that gets this far.
		String remoteCCVersion = getRemoteCCVersion();
		if (remoteCCVersion != null && remoteCCVersion.trim().length()>0){
			System.setProperty("EXPORT_SOURCE_ICC_VERSION", remoteCCVersion);
		}
		

		try {
			// A non-numeric port throws NumberFormatException, which is caught below and ends the
			// run with status 1.
			cc = new CCProxy(userID, password.toCharArray(), ccHost, Integer.valueOf(ccPort), SECURE_CONNECTION);

			String confDirPath = Constants.CONF_DIR;
			if (confDirPath == null) {
				throw new Exception(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
			}
			File confDir = new File(Constants.CONF_DIR);
			if (!confDir.exists()) {
				throw new Exception(confDir.getAbsolutePath() + " does not exist");
			}


			File confExportedDir = new File(confDir.getParent(), "conf-exportedServers");

			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String exportedDirName = format.format(new Date());


			File effectiveConfDir = new File(confExportedDir, exportedDirName);
			String passphrase = getUserValue("Enter passphrase: ");
			System.out.println("Exporting server configuration data to "+effectiveConfDir+"...");
			if (ALL_CD_SERVERS) {
				System.out.println("All servers will be exported because 'all' specified with value of true");
			}
			// Files directly inside an existing directory of the same timestamp are deleted first,
			// so the directory itself can be removed and recreated.
			if (effectiveConfDir.exists()) {
				File[] oldFiles = effectiveConfDir.listFiles();
				if (oldFiles != null) {
					for (File oldFile : oldFiles) {
						oldFile.delete();
					}
				}
				effectiveConfDir.delete();
			}
			effectiveConfDir.mkdirs();

			// Only Connect:Direct servers are exported
			List<String> cdServerNames = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
			for (String name : cdServerNames) {
				// The cast assumes every CONNECT_DIRECT ID maps to a CDTcpIpServer; any other type
				// throws ClassCastException and ends the export.
				CDTcpIpServer server = (CDTcpIpServer)cc.getServer(name);
				String osType = server.getOsType();
				
				// Non-UNIX servers are exported only when allcd is set
				if ("UNIX".equals(osType) || ALL_CD_SERVERS) {
				String epw = server.getEncryptedPassword(passphrase);
				String serverXml = server.toString();
				// Swaps the password element for the passphrase-encrypted value, so the file can
				// later be imported with the same passphrase.
				serverXml = XMLUtil.changeElement(serverXml, "password", epw);
				System.out.println("Exporting server: "+name);
				// Names the file "1" + name + ".xml", the prefix and suffix that importServers
				// filters on.
				Files.write(Paths.get( effectiveConfDir.getAbsolutePath() + File.separator + "1" + name + ".xml"), serverXml.getBytes());
				}
			}
		} catch (Throwable t) {
			showException(t);
			System.exit(1);
		} finally {
			if (cc != null) {
				cc = null;
			}
		}

		System.exit(0);
	}


	/**
	 * Rewrites matching files in place; files without a password element are written back
	 * unchanged. The passphrase is asked only when the folder has entries.
	 */
	public static void importServers() {
		try {
			String confDirPath = Constants.CONF_DIR;
			if (confDirPath == null) {
				throw new Exception(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
			}
			
			File inputFolder = new File(Constants.CONF_DIR+"/"+"services"+"/"+"nodes");
			
			if (!inputFolder.exists()) {
				throw new Exception(inputFolder.getAbsolutePath() + " does not exist");
			} else if (!inputFolder.isDirectory()) {
				throw new Exception(inputFolder.getAbsolutePath() + " is not a folder");
			}
			
			
			File[] listOfFiles = inputFolder.listFiles(); 
			if (listOfFiles.length >0) {
				
				String passphrase =  getUserValue("Enter passphrase entered when data was exported: ");
				for (File file : listOfFiles) {
					// Only plain files whose names start with "1" and end with ".xml" are
					// processed; other entries are ignored.
					if (file.isFile() && file.getName().startsWith("1") && file.getName().endsWith(".xml")) {
						System.out.println("Importing " + file.getAbsolutePath());
						Path path = Paths.get(file.getAbsolutePath());
						byte[] bytes = Files.readAllBytes(path);
						String data = new String(bytes);
						String pw = XMLUtil.extractElement("password", data);
						
						if (pw != null) {
							pw = new String(SecurityUtils.decryptData(passphrase, pw));
															
							// The decrypted text becomes bytes in the platform default charset, is
							// encrypted by PasswordHelper and then encoded by SCIUtil before
							// replacing the element.
							byte[] encryptedPassword = PasswordHelper.encryptPassword(pw.getBytes());
							
							String encodedEncrypted = SCIUtil.encode(encryptedPassword);
							

						
							
							data = XMLUtil.changeElement(data, "password", encodedEncrypted);
						}	
						
						
						
						Files.write(Paths.get(file.getAbsolutePath()), data.getBytes());
					}
				}
			}
			
		} catch (Throwable t) {
			showException(t);
			System.exit(1);
		}
  
		System.exit(0);
	}


	/**
	 * A wrong argument count or value prints usage and exits with 1; otherwise "export" runs
	 * exportServers and "import" runs importServers.
	 */
	public static void main(String[] args) {
		String arg = null;
		
		if (args.length == 1) {
			arg = args[0].toLowerCase().trim();
			if (!"export".equals(arg) && !"import".equals(arg)) {
				System.out.println("Usage: Arument should be either export or import, not |" + args[0] + "|");
				System.exit(1);
			}
		} else {
			System.out.println("Usage: Expected one input argument.  Either export or import");
			System.exit(1);
		}
		
		boolean doExport = "export".equals(arg);
		if (doExport) {
			exportServers();
		} else {
			importServers();
		}
		System.exit(0);
	}

	private static String getPassPhrase() {
		return getUserValue("Enter passphrase: ");
	}

	private static String getUserValue(String prompt) {
		String value = null;
		while (value == null || value.trim().length() == 0) {
			InstallUtil.prompt(prompt);
			value = InstallUtil.readString();
			if (value == null) {
				throw new IllegalStateException("No input available");
			}
		}
		return value;
	}

	private static String getPassword() {
		  String password = null;
		  while (null == password || password.trim().length() == 0) {
		   password = BatchPassword.getPassword("Enter password: ");
		   if (password == null) {
		    throw new IllegalStateException("No input available");
		   }
		  }
		  return password;
	}
	
	/**
	 * Loops until the input is non-blank; the V.R.M.F form is not checked.
	 */
	private static String getRemoteCCVersion() {
		String value = null;
		while (value == null || value.trim().length() == 0) {
			InstallUtil.prompt("Enter Remote ICC version in V.R.M.F format:");
			value = InstallUtil.readString();
			if (value == null) {
				throw new IllegalStateException("No input available");
			}
		}
		return value;
	}
	
	

	/**
	 * Prints the message of t and then of each cause, outermost first.
	 */
	private static void showException(Throwable t) {
		do {
			System.out.println(t.getMessage());
			t = t.getCause();
		} while (t != null);
	}
}
