/*
 * Moves Connect:Direct server definitions from one installation to another. Export logs in through
 * CCProxy and saves each selected server as XML in a new timestamped folder next to the
 * configuration directory, with the password replaced by a copy encrypted under a user-chosen
 * passphrase. Import rewrites the prefixed XML files in conf/services/nodes in place: it decrypts
 * each password with that same passphrase and re-encrypts it with the local PasswordHelper. main
 * runs exactly one of the two, chosen by its single argument.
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
	 * Read once when the class loads; it picks the port prompt and whether CCProxy connects
	 * securely.
	 */
	private static boolean SECURE_CONNECTION = Util.getBooleanPropertyValue("secure", false);
	/**
	 * When false, only servers whose OS type is exactly "UNIX" are exported.
	 */
	private static boolean ALL_CD_SERVERS = Util.getBooleanPropertyValue("allcd", false);

	/**
	 * ServerExportImport - Utility program to export Connect:Direct Servers from one instance of ICC and import them
	 * on another.
	 * 
	 * Optional properties:
	 * 
	 * secure for secure https connection
	 * -Dsecure=true
	 * 
	 * allCD for all servers
	 * -Dallcd=true
	 * 
	 */
	public static void exportServers() {
		CCProxy cc = null;

		// These prompts repeat until the input is non-blank, so no credential or address reaches
		// CCProxy empty.
		String userID = getUserValue("Enter user ID: ");
		String password = getPassword();
		String ccHost = getUserValue("Enter hostname or IP address for ICC: ");
		String ccPort = SECURE_CONNECTION ? getUserValue("Enter secure HTTP port for ICC: ")
				: getUserValue("Enter HTTP port for ICC: ");

		try {
			// A non-numeric port makes Integer.valueOf throw, and the catch below only prints the
			// message.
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
			// The folder name is the current time down to the second, so each export normally gets
			// its own folder.
			String exportedDirName = format.format(new Date());
			File effectiveConfDir = new File(confExportedDir, exportedDirName);

			// The same passphrase must be typed again on import, or decryption there fails.
			String passphrase = getUserValue("Enter passphrase: ");
			
			System.out.println("Exporting server configuration data to " + effectiveConfDir + "...");
			if (ALL_CD_SERVERS) {
				System.out.println("All servers will be exported because 'all' specified with value of true");
			}

			if (effectiveConfDir.exists()) {
				effectiveConfDir.delete();
			}
			effectiveConfDir.mkdirs();

			List<String> cdServerNames = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
			for (String name : cdServerNames) {
				CDTcpIpServer server = (CDTcpIpServer)cc.getServer(name);
				String osType = server.getOsType();
				if (!"UNIX".equals(osType) && !ALL_CD_SERVERS)
					continue;

				{
					String epw = server.getEncryptedPassword(passphrase);
					String serverXml = server.toString();
					// The plain server XML is kept except the password element, which gets the
					// passphrase-encrypted value that import later decrypts.
					serverXml = XMLUtil.changeElement(serverXml, "password", epw);					
					System.out.println("Exporting server: " + name);
					// A server named NODEA becomes 1NODEA.xml; import only picks up files with
					// this leading "1" and the .xml ending.
					Files.write(Paths.get(effectiveConfDir.getAbsolutePath(), "1" + name + ".xml"), serverXml.getBytes());
				}				
				
			}			
		} catch (Throwable t) {
			// Every Throwable is reported as a chain of messages, not rethrown, and the method
			// then exits with status 0.
			showException(t);
		} finally {
			if (cc != null)
				cc = null;
		}

		System.exit(0);
	}

	public static void importServers() {
		try {
			String confDirPath = Constants.CONF_DIR;
			if (confDirPath == null) {
				throw new Exception(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
			}			
			// Import reads from conf/services/nodes, not from the export folder, so exported files
			// must be placed there first.
			File inputFolder = new File(Constants.CONF_DIR + "/" + "services" + "/" + "nodes");
			if (!inputFolder.exists()) {
				throw new Exception(inputFolder.getAbsolutePath() + " does not exist");
			}
			if (!inputFolder.isDirectory()) {
				throw new Exception(inputFolder.getAbsolutePath() + " is not a folder");
			}
			File[] listOfFiles = inputFolder.listFiles();

			if (listOfFiles.length > 0) {
				// The passphrase is asked for only when the folder has at least one entry.
				String passphrase = getUserValue("Enter passphrase entered when data was exported: ");
				for (File file : listOfFiles) {
					// Subfolders and files without the "1" prefix or the .xml suffix are skipped.
					if (file.isFile() && file.getName().startsWith("1") && file.getName().endsWith(".xml")) {
						System.out.println("Importing " + file.getAbsolutePath());
						Path path = Paths.get(file.getAbsolutePath());
						byte[] bytes = Files.readAllBytes(path);
						String data = new String(bytes);					
						String pw = XMLUtil.extractElement("password", data);
						// A file without a password element is written back with its content
						// unchanged.
						if (pw != null) {
							pw = new String(SecurityUtils.decryptData(passphrase, pw));
							byte[] encryptedPassword = PasswordHelper.encryptPassword(pw.getBytes());
							String encodedEncrypted = SCIUtil.encode(encryptedPassword);
							data = XMLUtil.changeElement(data, "password", encodedEncrypted);							
						}
						// The file is overwritten in place, using the platform default charset
						// both to read and to write.
						Files.write(Paths.get(file.getAbsolutePath()), data.getBytes());

					}
				}
			}
		} catch (Throwable t) {
			showException(t);
		}
		System.exit(0);
	}

	/**
	 * main driver method
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String arg = null;

		// The argument is lower-cased and trimmed, so " Export " selects export.
		if (args.length == 1) {
			arg = args[0].toLowerCase().trim();
			if (!"export".equals(arg) && !"import".equals(arg)) {
				System.out.println("Usage: Arument should be either export or import, not |" + args[0] + "|");
				return;
			}
		} else {
			System.out.println("Usage: Expected one input argument.  Either export or import");
			return;
		}
		boolean doExport = "export".equals(arg) ? true : false;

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

	/**
	 * Blank input re-prompts, but a non-blank value is returned untrimmed.
	 */
	private static String getUserValue(String prompt) {
		String value = null;
		while (value == null || value.trim().length() == 0) {
			InstallUtil.prompt(prompt);
			value = InstallUtil.readString();
		}
		return value;
	}

	private static String getPassword() {
		String password = null;
		while (null == password || password.trim().length() == 0) {
			password = BatchPassword.getPassword("Enter password: ");
		}

		return password;
	}

	private static void showException(Throwable t) {

		// Messages print from the outermost exception down to its deepest cause.
		do {
			System.out.println(t.getMessage());
			t = t.getCause();
		} while (t != null);
	}

}
