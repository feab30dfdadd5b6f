/*
 * Performs batch LDAP directory changes over a JNDI connection, both as a command-line tool and as
 * an object that a handler class drives: creating, deleting and searching entries, editing user
 * attributes and passwords, and changing group membership, with an audit record for each outcome.
 * A constructor or processArgs loads a properties file into the shared static props, then
 * loadSSLInfo builds the SSL settings from the key store and trust store definition files, first
 * unlocking them with a passphrase when they are encrypted. connect then binds as the service
 * principal and stores the authentication context, and every directory operation reads it through
 * getDirContext. main runs these steps in order, then loads the handler class named by
 * LDAP_IMPORT_HANDLER, which calls back into this object's public operations, and disConnect
 * closes the JNDI context at the end.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.authentication.AbstractAuthCtx;
import com.obbenor.component.authentication.domain.AuthenticationContext;
import com.obbenor.component.authentication.impl.JndiLdapAuthenticator;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.security.BatchPassword;
import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.api.LdapBindInfo;
import com.obbenor.hadrian.api.LdapImportToolAuditInfo;
import com.obbenor.hadrian.api.LdapServerAccessDefinition;
import com.obbenor.hadrian.api.SEASLdapToolInterface;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.common.i18n.ApplicationMessages;
import com.obbenor.hadrian.common.logging.AuditLogger;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.DirClassLoader;
import com.obbenor.hadrian.common.net.LdapUrl;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.security.KeyMaster;
import com.obbenor.hadrian.tools.CryptorToolDelegate;
import com.obbenor.hadrian.tools.DefSslInfoFile;
import com.obbenor.hadrian.tools.DefTrustStoreInfoFile;
import com.obbenor.security.provider.SecurityProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Implements the operations interface, so the handler exit receives this object and makes every
 * change through it. Every method that reaches the directory first checks authCtx and throws
 * IllegalArgumentException while connect has not succeeded.
 */
public class LdapImportTool implements com.obbenor.hadrian.api.LdapOperations,
		com.obbenor.hadrian.api.LdapConstants {
	/**
	 * Signals a configuration problem, such as a missing key file or an incorrect passphrase.
	 */
	class LdapImportToolException extends Exception {
		/**
		 * A non-static inner class, so only an instance can create it; processArgs catches it
		 * apart from other exceptions, prints only its message and exits with status 1.
		 */
		public LdapImportToolException(String msg) {
			super(msg);
		}
	}
	
	private static Logger log = Logger.Factory.getLogger (LdapImportTool.class);
	/**
	 * Rebuilt by setupJLA on each connect; connect reads the principal and password from it, and
	 * each LdapAuthCtx constructor passes it to its authenticator, so setupJLA has to run before
	 * makeAuthCtx.
	 */
	private LdapServerAccessDefinition accessDef;
	/**
	 * Filled by loadSSLInfo and attached to both bind infos in setupJLA; it stays null with the
	 * no-argument constructor until processArgs loads the SSL settings.
	 */
	private SslInfo sslInfo = null;
	/**
	 * Source of LdapAuthCtx ids, advanced only through the synchronized incrCounter, so the first
	 * id is 1.
	 */
	private long counter = 0;

	/**
	 * Static flag set by -v; when it is true, verbose prints messages and stack traces to stdout
	 * in addition to the log.
	 */
	private static boolean verbose = false;
	/**
	 * Static, so every instance and the static test helpers share the properties loaded last; each
	 * constructor and processArgs replaces it, and loadSSLInfo removes SEAS_SERVER_PASSWORD from
	 * it.
	 */
	private static Properties props = null;

	/**
	 * Set only by a successful connect; every operation treats null as not connected.
	 */
	private AbstractAuthCtx authCtx = null;

	private DefSslInfoFile defSslInfoFile = null;
	private DefTrustStoreInfoFile defTrustStoreInfoFile = null;
    /**
     * Directory searched for the handler class when it is not on the classpath; the
     * custom.exit.dir system property replaces the default ../lib/custom/ path, built with the
     * platform separator.
     */
    private static String customExitDir = System.getProperty ("custom.exit.dir", ".."
			+ File.separator + "lib" + File.separator + "custom" + File.separator);
	/**
	 * Static and created at most once per JVM; later calls to initLdapOperationHandler reuse it
	 * and only call initialize again.
	 */
	private static SEASLdapToolInterface seasLdapToolHandler = null;

	/**
	 * Short product name, used only in processArgs's connection-failure message.
	 */
	private String productEaNameAbbr = ApplicationMessages.getString("app.prop.product.ea.name.abbr");
	
	/**
	 * Key file read with the passphrase when a definition file is encrypted; the path is relative,
	 * so it resolves against the working directory.
	 */
	private static final String NEW_KEY_PATH = ".."
		+File.separator+"conf"+File.separator+"system"+File.separator+"idmb2.enc";

	/**
	 * Instantiates a new ldap import tool.
	 * 
	 */
	LdapImportTool() throws Exception {
	}

	/**
	 * Instantiates a new ldap import tool.
	 * 
	 * @param p
	 *            the properties describing the ldap operations to perform
	 */
	public LdapImportTool (Properties p) throws Exception {
			// Stores the caller's own Properties object in the static field, so the caller sees
			// loadSSLInfo remove SEAS_SERVER_PASSWORD.
			props = p;
			loadSSLInfo (props);
	}

	/**
	 * Instantiates a new ldap import tool.
	 * 
	 * @param propertiesFile
	 *            the properties describing the ldap operations to perform
	 */
	public LdapImportTool (String propertiesFile) throws Exception {
			File f = null;
			String msg = null;
			if ((propertiesFile != null) && (propertiesFile.length() > 0)) {
				f = new File (propertiesFile);
			}

			// A null or empty path and a path that does not exist are both rejected with a plain
			// Exception before anything is read.
			if ((propertiesFile == null) || (propertiesFile.length() <= 0)) {
				msg = "property file must be specified ";
			}
			else if (!f.exists()) {
				msg = "[" + propertiesFile + "] is an invalid file";
			}

			if (msg != null) {
				throw new Exception ("LdapImportTool " + msg);
			}

			// Any failure to open or parse the file is reported as a new Exception that names the
			// file.
			try {
				loadPropertiesFile (new FileInputStream (f));
			}
			catch (Exception ex) {
				throw new Exception ("ldapImportTool property file " + propertiesFile + " could not load.");
			}
			// Runs after props is loaded because loadSSLInfo reads the passphrase entry from it.
			loadSSLInfo (props);
	}

	/**
	 * Instantiates a new ldap import tool.
	 * 
	 * @param is
	 *            the property file's input stream describing the ldap operations to perform
	 */
	public LdapImportTool (InputStream is) throws Exception {
			// Properties.load reads the stream to its end but leaves it open, so the caller still
			// has to close it.
			loadPropertiesFile (is);
			loadSSLInfo (props);
	}

	/**
	 * Replaces the shared props with a fresh set, so keys from an earlier load are dropped, not
	 * merged.
	 */
	private void loadPropertiesFile (InputStream is) throws Exception {
		props = new Properties();
		props.load (is);
	}

	/**
	 * Builds sslInfo from the two definition files. When either file is encrypted, it takes a
	 * passphrase from SEAS_SERVER_PASSWORD or asks for one, establishes the crypt setup with it,
	 * reads the system key file with it, and gives the key to each encrypted file before either
	 * file is loaded.
	 */
	private void loadSSLInfo (Properties props) throws Exception {
		byte[] key = null;

			boolean configFilesAreEncrypted;
			boolean passphraseRequired;
			
			defSslInfoFile = new DefSslInfoFile();
			defTrustStoreInfoFile = new DefTrustStoreInfoFile();
	
			// One encrypted file is enough to require the passphrase; the key is then set only on
			// the files that report themselves encrypted.
			configFilesAreEncrypted = defSslInfoFile.isEncrypted() || defTrustStoreInfoFile.isEncrypted();
			passphraseRequired = configFilesAreEncrypted;
			
			String eaPassPhrase = (String) props.get ("SEAS_SERVER_PASSWORD");
			// The entry is removed whether or not a passphrase is needed, so the later initialize
			// call on the handler never receives it in props.
			props.remove("SEAS_SERVER_PASSWORD");
			
			if (passphraseRequired) {
					// An empty value counts as missing. If the prompt also returns nothing, the
					// process exits with status 1 instead of throwing.
					if (eaPassPhrase == null||eaPassPhrase.length()==0) {
						eaPassPhrase = BatchPassword.getPassword ("Enter the passphrase for SEAS:");
						if (eaPassPhrase == null||eaPassPhrase.length()==0) {
							System.out.println("***Passphrase is required.");
							System.exit(1);
						}
					}
				
				CryptorToolDelegate.establishIDMB2(eaPassPhrase);
				
				File keyFile = new File(NEW_KEY_PATH);
				
				// A missing key file and a failed read both surface as LdapImportToolException,
				// whose message processArgs prints before it exits.
				if (!keyFile.exists()) 
				throw new LdapImportToolException("Could not find system keyfile: "+keyFile.getAbsolutePath());
				try {
					
					// Any failure while reading the key is reported as an incorrect passphrase;
					// the underlying exception is logged only when debug logging is on.
					key = KeyMaster.readKeyFile(eaPassPhrase.toCharArray(), keyFile.getAbsolutePath());
								
				} catch (Exception e) {
					// Likely reason: The passphrase is incorrect
					if (log.isDebug()) log.error("Error attempting to read key file", e);
					throw new LdapImportToolException("Incorrect passphrase.");
				}
				
				if (defSslInfoFile.isEncrypted()) defSslInfoFile.setCryptKey(key);
				if (defTrustStoreInfoFile.isEncrypted()) defTrustStoreInfoFile.setCryptKey(key);
			}
			
			// Loading comes after the keys are set so encrypted files can be read; unencrypted
			// files load without a key.
			defSslInfoFile.load();
			defTrustStoreInfoFile.load();
			
	
			String alias = null;
	
			sslInfo = new SslInfo();
			sslInfo.setProtocol (defSslInfoFile.getProtocol());
			sslInfo.setCipherSuites (defSslInfoFile.getCipherSuites());
			if (alias != null) {
				sslInfo.setClientAlias (alias);
			}
			else {
				sslInfo.setClientAlias (defSslInfoFile.getClientAlias());
			}
			// Client key store settings come from the SSL definition file, and the trust settings
			// below come from the trust store file.
			sslInfo.setKeyStoreFile (defSslInfoFile.getKeyStoreFile());
			sslInfo.setKeyStoreType (defSslInfoFile.getKeyStoreType());
			sslInfo.setKeyStorePassword (defSslInfoFile.getKeyStorePassword());
			sslInfo.setKeyManagerAlgorithm (defSslInfoFile.getKeyManagerAlgorithm());
	
			sslInfo.setTrustStoreFile (defTrustStoreInfoFile.getTrustStoreFile());
			sslInfo.setTrustStoreType (defTrustStoreInfoFile.getTrustStoreType());
			sslInfo.setTrustStorePassword (defTrustStoreInfoFile.getTrustStorePassword());
			sslInfo.setTrustManagerAlgorithm (defTrustStoreInfoFile.getTrustManagerAlgorithm());
	}

	/**
	 * Prints only when -v set the static flag; callers pair it with log.info so that both the
	 * console and the log get stack traces.
	 */
	private static void verbose (Object v) {
		if (verbose) {
			System.out.println (v);
		}
	}
	
	/**
	 * Loads and initializes the handler exit whose class name comes from LDAP_IMPORT_HANDLER in
	 * the shared props, which initialize also receives.
	 */
	public void initLdapOperationHandler (Properties p) {
		String className = (String) props.get ("LDAP_IMPORT_HANDLER");
		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		try {
			if (seasLdapToolHandler == null) {
				Class toolClass = null;
				try {
					// The classpath is tried first, and only a ClassNotFoundException falls back
					// to customExitDir, so a class found in both places is taken from the
					// classpath.
					toolClass = Class.forName (className);
					log.trace ("Class: " + className + " loaded from classpath");
				}
				catch (ClassNotFoundException e) {
					toolClass = DirClassLoader.loadClass (customExitDir, className);
					log.trace ("Class: " + className + " loaded from directory: " + customExitDir);
				}

				// The audit events bracket instantiation; Class.newInstance needs an accessible
				// no-argument constructor on the handler class.
				if (toolClass != null) {
					auditInfo = new LdapImportToolAuditInfo();
					AuditLogger.getInstance().log (auditInfo, "AUD0508I", null);
					seasLdapToolHandler = (SEASLdapToolInterface) toolClass.newInstance();
					AuditLogger.getInstance().log (auditInfo, "AUD0510I", null);
					AuditLogger.getInstance().log (auditInfo, "AUD0509I", null);
				}
			}
			// Runs on every call, including when the handler already exists from an earlier call.
			seasLdapToolHandler.initialize (props);
		}
		catch (Throwable t) {
			// Any failure, including a missing class name, is audited as AUD0510E and rethrown as
			// IllegalArgumentException with its cause, which main catches.
			String error = "Error initializing Ldap Operation Handler exit: " + t;
			log.error (error);
			log.trace (t);
			AuditLogger.getInstance().log (auditInfo, "AUD0510E", null);
			throw new IllegalArgumentException (error, t);
		}

	}

	/**
	 * Hands this tool to the handler, which makes its changes through the public operations. It
	 * has to follow initLdapOperationHandler; otherwise the handler is null and the call fails
	 * through the same AUD0510E path.
	 */
	public void runLdapOperationHandler() {
		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		try {
			seasLdapToolHandler.processLdapOperations (this);
		}
		catch (Throwable t) {
			String error = "Error runing Ldap Operation Handler exit: " + t;
			log.error (error);
			log.trace (t);
			AuditLogger.getInstance().log (auditInfo, "AUD0510E", null);
			throw new IllegalArgumentException (error, t);
		}

	}

	/**
	 * Returns the user JNDI context held by the bound LdapAuthCtx, or null when not connected; the
	 * cast relies on connect being the only place that assigns authCtx, always with an
	 * LdapAuthCtx.
	 */
	private DirContext getDirContext() {
		DirContext ctx = null;
		if (authCtx == null) {
			return ctx;
		}
		LdapImportTool.LdapAuthCtx ldapAuthCtx = (LdapImportTool.LdapAuthCtx) authCtx;
		ctx = ldapAuthCtx.jlaCtx.getJndiUserCtx();
		return ctx;
	}

	/**
	 * In verbose mode, prints the first value of each requested attribute; names missing from
	 * attrs are skipped and read errors are ignored.
	 */
	private void dumpAttributes (Attributes attrs, String[] strAttr) {
		if ((strAttr == null)||(attrs == null)) {
			return;
		}

		for (int i = 0; i < strAttr.length; i++) {
			Attribute attb = attrs.get (strAttr[i]);
			if (attb != null) {
				try {
					verbose (strAttr[i] + " : " + attb.get());
				}
				catch (Exception ex) {}
			}
		}
	}

	/**
	 * Encodes a password for the AD type: wraps it in double quotes and returns the UTF-16LE
	 * bytes, so ab becomes a 4-character quoted string of 8 bytes. A null password turns into the
	 * quoted text null, and a failed encoding returns null.
	 */
	private Object getQuotedADPassword (String password) {
		String newQuotedPassword = null;
		byte[] newUnicodePassword = null;
		newQuotedPassword = "\"" + password + "\"";
		try {
			newUnicodePassword = newQuotedPassword.getBytes ("UTF-16LE");
		}
		catch (Exception ex) {
			newUnicodePassword = null;
		}
		return newUnicodePassword;
	}

	/**
	 * Turns a map of attribute names to new values into modification items for one entry, checked
	 * against that entry's current attrs. The first pass counts keys present and absent to size
	 * the array, and the second pass fills it in map order. For ADD, an absent attribute is added;
	 * a present one is changed only with overwrite, as a REMOVE of its current first value
	 * followed by an ADD of the new one. Any other operation removes only present attributes.
	 */
	private ModificationItem[] buildLdapAttributeRequest (Map map, Attributes attrs, int operation, boolean overwrite) {
		ModificationItem[] mis = null;
		int existsCount = 0;
		int nonExistsCount = 0;
		// Returns null for a null or empty map or for null attrs; ldapAttributeOperation then
		// sends nothing.
		if ((map == null) || map.isEmpty()) {
			return mis;
		}

		if (attrs == null) {
			return mis;
		}
		Iterator iter = map.keySet().iterator();
		String key = null;

		Iterator iter2 = map.keySet().iterator();
		while (iter2.hasNext()) {
			key = (String) iter2.next();

			Attribute attb = attrs.get (key);
			if (attb != null) {
				existsCount++;
			}
			else {
				nonExistsCount++;
			}
		}
		// Example: map {mail, sn}, where only sn exists. ADD with overwrite gives 1*2+1 = 3 items;
		// ADD without overwrite gives 1 item (mail); REMOVE gives 1 item (sn).
		if (operation != DirContext.REMOVE_ATTRIBUTE) {
			if (overwrite) {
				mis = new ModificationItem[existsCount * 2 + nonExistsCount];
			}
			else {
				mis = new ModificationItem[nonExistsCount];
			}
		}
		else {
			mis = new ModificationItem[existsCount];
		}
		Object newValue = null;
		int counter = 0;
		while (iter.hasNext()) {
			key = (String) iter.next();
			Attribute attb = attrs.get (key);
			Object oldValue = null;
			if (attb != null) {
				try {
					oldValue = attb.get();
				}
				catch (Throwable t) {
					oldValue = null;
				}
			}
			if (operation == DirContext.ADD_ATTRIBUTE) {
				// For the AD type, a unicodePwd value is re-encoded with getQuotedADPassword;
				// userAccountControl and all other keys use the map value unchanged.
				if ((oldValue != null) && overwrite) {
					String password = null;
					newValue = null;
					String serverType = (String) props.get ("LDAP_SERVER_TYPE");
					if (key.equals ("unicodePwd") && ((serverType != null) && serverType.equals ("AD"))) {
						password = (String) map.get (key);
						newValue = getQuotedADPassword (password);
					}
					else if (key.equals ("userAccountControl") && ((serverType != null) && serverType.equals ("AD"))) {
						verbose ("Adding update user account control");
						newValue = map.get (key);
					}
					else {
						newValue = map.get (key);
					}
					mis[counter++] = new ModificationItem (DirContext.REMOVE_ATTRIBUTE, new BasicAttribute (key, oldValue));
					mis[counter++] = new ModificationItem (DirContext.ADD_ATTRIBUTE, new BasicAttribute (key, newValue));
				}
				else if (attb == null) {
					String serverType = (String) props.get ("LDAP_SERVER_TYPE");
					String password = null;
					newValue = null;
					if (key.equals ("unicodePwd") && ((serverType != null) && serverType.equals ("AD"))) {
						password = (String) map.get (key);
						newValue = getQuotedADPassword (password);
						mis[counter++] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute (key, newValue));
					}
					else if (key.equals ("userAccountControl") && ((serverType != null) && serverType.equals ("AD"))) {
						newValue = map.get (key);
						mis[counter++] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute (key, newValue));
					}
					else {
						mis[counter++] = new ModificationItem (DirContext.ADD_ATTRIBUTE, new BasicAttribute (key, map.get (key)));
					}
				}
			}
			else if (attb != null) {
				mis[counter++] = new ModificationItem (DirContext.REMOVE_ATTRIBUTE, new BasicAttribute (key, oldValue));
			}
		}
		return mis;
	}

	/**
	 * Builds one item per member that applies the given operation to memberAttr with that single
	 * DN as its value, without reading the group's current values; null or empty members give
	 * null. Example: three members with ADD give three items.
	 */
	private ModificationItem[] buildLdapGroupRequest (List<String> members, String memberAttr, int operation, boolean overwrite) {
		ModificationItem[] mis = null;
		if ((members == null) || members.isEmpty()) {
			return mis;
		}
		Iterator iter = members.iterator();
		int counter = members.size();
		mis = new ModificationItem[counter];
		int index = 0;
		String member = null;
		while (iter.hasNext()) {
			member = (String) iter.next();
			mis[index++] = new ModificationItem (operation, new BasicAttribute (memberAttr, member));
		}
		return mis;
	}

	/**
	 * Like the simpler overload, but filters against the group's current memberAttr values. ADD
	 * keeps only members not yet present, and REMOVE keeps only members present. Example: current
	 * value cn=a,o=x and members CN=A,O=X and cn=b,o=x with ADD give one item, adding cn=b,o=x.
	 */
	private ModificationItem[] buildLdapGroupRequest (List<String> members, String memberAttr, Attributes attrs, int operation, boolean overwrite) {
		ModificationItem[] mis = null;
		if ((members == null) || members.isEmpty()) {
			return mis;
		}
		Iterator iter = members.iterator();
		int counter = 0;
		String value = null;
		int existsCount = 0;
		int nonExistsCount = 0;
		List<String> list = null;
		if (attrs == null) {
			return mis;
		}
		String enuValue = null;
		Attribute attb = attrs.get (memberAttr);
		if (attb != null) {
			// Both stored values and members are lowercased before comparison, so DNs that differ
			// only in case count as equal; values that cannot be read as strings are skipped.
			int index = attb.size();
			list = new ArrayList<String>();
			for (int i = 0; i < index; i++) {
				try {
					value = (String) attb.get (i);
					list.add (value.toLowerCase());
				}
				catch (Exception ex) {}
			}
		}
		Iterator<String> iter2 = members.iterator();
		while (iter2.hasNext()) {
			enuValue = iter2.next();
			if ((list != null) && (list.contains (enuValue.toLowerCase()))) {
				existsCount++;
			}
			else {
				nonExistsCount++;
			}
		}
		// Array size equals the number of members that will produce an item, following the same
		// case-insensitive test used by the fill loop below.
		if (operation != DirContext.REMOVE_ATTRIBUTE) {
			mis = new ModificationItem[nonExistsCount];
		}
		else if (operation == DirContext.REMOVE_ATTRIBUTE) {
			mis = new ModificationItem[existsCount];
		}
		if (mis == null) {
			return mis;
		}
		String member = null;
		while (iter.hasNext()) {
			member = (String) iter.next();
			if (operation == DirContext.ADD_ATTRIBUTE) {
				if ((list == null) || ((list != null) && !list.contains (member.toLowerCase()))) {
					mis[counter++] = new ModificationItem (DirContext.ADD_ATTRIBUTE, new BasicAttribute (memberAttr, member));
				}
				else {
					continue;
				}
			}
			else if ((list != null) && list.contains (member.toLowerCase())) {
				mis[counter++] = new ModificationItem (DirContext.REMOVE_ATTRIBUTE, new BasicAttribute (memberAttr, member));
			}
		}
		return mis;
	}

	/**
	 * Writes userAccountControl as 512 on each listed DN and audits each user as AUD0524I or
	 * AUD0524E. It throws when props is missing, when not connected, or for a null or empty list.
	 * Null entries are skipped, and one user's failure does not stop the others.
	 */
	public void enableUsers (List users) {
		if (props == null) {
			throw new IllegalArgumentException();
		}
		if (!((authCtx == null) || (users == null) || (users.size() <= 0))) {
			ModificationItem[] mis = null;
			String user = null;

			LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
			auditInfo.setRequestTag ("enableUsers");
			auditInfo.setList (users);
			DirContext ctx = getDirContext();
			Iterator usersIter = users.iterator();

			// One two-item array is refilled for every user. The REMOVE carries no value, so under
			// JNDI rules it clears every existing value before the ADD writes the new one.
			mis = new ModificationItem[2];
			String newValue = Integer.toString (512);
			while (usersIter.hasNext()) {
				user = (String) usersIter.next();
				if (user == null) {
					continue;
				}
				mis[0] = new ModificationItem (DirContext.REMOVE_ATTRIBUTE, new BasicAttribute ("userAccountControl"));
				mis[1] = new ModificationItem (DirContext.ADD_ATTRIBUTE, new BasicAttribute ("userAccountControl", newValue));
				try {
					if (mis != null) {
						ctx.modifyAttributes (user, mis);
						AuditLogger.getInstance().log (auditInfo, "AUD0524I", new String[] { user });
					}
				}
				catch (NamingException ne) {
					AuditLogger.getInstance().log (auditInfo, "AUD0524E", new String[] { user });
					log.info (LoggerUtil.stackTrace (ne));
					verbose (LoggerUtil.stackTrace (ne));
				}
				catch (Exception ex) {
					AuditLogger.getInstance().log (auditInfo, "AUD0524E", new String[] { user });
					log.info (LoggerUtil.stackTrace (ex));
					verbose (LoggerUtil.stackTrace (ex));
				}
				catch (Throwable t) {
					AuditLogger.getInstance().log (auditInfo, "AUD0524E", new String[] { user });
					log.info (LoggerUtil.stackTrace (t));
					verbose (LoggerUtil.stackTrace (t));
				}
			}
		}
		else {
			throw new IllegalArgumentException ("enableUsers");
		}
	}

	/**
	 * Rebuilds full DNs from the search results against searchBaseDN and delegates to the list
	 * form; an empty result list does nothing instead of throwing.
	 */
	public void enableUsers (String searchBaseDN, List<SearchResult> users) {
		if (searchBaseDN == null) {
			throw new IllegalArgumentException ("enableUsers");
		}
		if (users == null) {
			throw new IllegalArgumentException ("enableUsers");
		}
		List<String> sUsers = getDNFromSearchResult (users, searchBaseDN);
		if ((sUsers != null) && !sUsers.isEmpty()) {
			List lUsers = new ArrayList();
			Iterator iter = sUsers.iterator();
			while (iter.hasNext()) {
				lUsers.add (iter.next());
			}
			enableUsers (lUsers);
		}

	}

	/**
	 * Sets pwdLastSet to 0 on each DN, again as a valueless REMOVE followed by an ADD, and audits
	 * each user as AUD0523I or AUD0523E. Input checks and per-user error handling match
	 * enableUsers.
	 */
	public void passwordMustChange (List users) {
		if (props == null) {
			throw new IllegalArgumentException();
		}
		if (authCtx == null || (users == null) || (users.size() <= 0)) {
			throw new IllegalArgumentException ("passwordMustChange");
		}
		ModificationItem[] mis = null;
		String user = null;

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("ldapPassowrdMustChange");
		auditInfo.setList (users);
		DirContext ctx = getDirContext();
		Iterator usersIter = users.iterator();

		mis = new ModificationItem[2];
		String newValue = Integer.toString (0);
		while (usersIter.hasNext()) {
			user = (String) usersIter.next();
			if (user == null) {
				continue;
			}
			mis[0] = new ModificationItem (DirContext.REMOVE_ATTRIBUTE, new BasicAttribute ("pwdLastSet"));
			mis[1] = new ModificationItem (DirContext.ADD_ATTRIBUTE, new BasicAttribute ("pwdLastSet", newValue));

			try {
				if (mis != null) {
					ctx.modifyAttributes (user, mis);
					AuditLogger.getInstance().log (auditInfo, "AUD0523I", new String[] { user });
				}
			}
			catch (NamingException ne) {
				AuditLogger.getInstance().log (auditInfo, "AUD0523E", new String[] { user });
				log.info (LoggerUtil.stackTrace (ne));
				verbose (LoggerUtil.stackTrace (ne));
			}
			catch (Exception ex) {
				AuditLogger.getInstance().log (auditInfo, "AUD0523E", new String[] { user });
				log.info (LoggerUtil.stackTrace (ex));
				verbose (LoggerUtil.stackTrace (ex));
			}
			catch (Throwable t) {
				AuditLogger.getInstance().log (auditInfo, "AUD0523E", new String[] { user });
				log.info (LoggerUtil.stackTrace (t));
				verbose (LoggerUtil.stackTrace (t));
			}
		}
	}

	/**
	 * Same search-result conversion as the enableUsers variant; with no results it sends nothing.
	 */
	public void passwordMustChange (String userBaseDN, List<SearchResult> users) {
		if (userBaseDN == null) {
			throw new IllegalArgumentException ("passwordMustChange");
		}
		if (users == null) {
			throw new IllegalArgumentException ("passwordMustChange");
		}
		List<String> sUsers = getDNFromSearchResult (users, userBaseDN);
		if ((sUsers != null) && !sUsers.isEmpty()) {
			List lUsers = new ArrayList();
			Iterator iter = sUsers.iterator();
			while (iter.hasNext()) {
				lUsers.add (iter.next());
			}
			passwordMustChange (lUsers);
		}

	}

	/**
	 * Replaces the attribute named by PASSWORD_ATTRIBUTE on each DN key with its mapped password,
	 * one REPLACE per user, and audits AUD0522I or AUD0522E. PASSWORD_ATTRIBUTE and
	 * LDAP_SERVER_TYPE must both be non-empty, or it throws before any change.
	 */
	public void resetPassword (Map map) {
		if (props == null) {
			throw new IllegalArgumentException ("resetPassword");
		}
		if ((authCtx == null) || (map == null) || (map.size() <= 0)) {
			throw new IllegalArgumentException ("resetPassword");
		}
		ModificationItem[] mis = null;
		String user = null;

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("ldapPassowrdReset");
		auditInfo.setMap (map);
		DirContext ctx = getDirContext();
		Iterator usersIter = map.keySet().iterator();

		mis = new ModificationItem[1];

		String passwordAttr = (String) props.get ("PASSWORD_ATTRIBUTE");
		String serverType = (String) props.get ("LDAP_SERVER_TYPE");
		Object password = null;
		Object newValue = null;

		if ((passwordAttr == null) || (passwordAttr.length() <= 0)) {
			throw new IllegalArgumentException();
		}
		if ((serverType == null) || (serverType.length() <= 0)) {
			throw new IllegalArgumentException();
		}
		while (usersIter.hasNext()) {
			user = (String) usersIter.next();
			if (user == null) {
				continue;
			}
			newValue = null;
			password = map.get (user);
			// The value is quoted and encoded as UTF-16LE when the attribute is unicodePwd or the
			// server type is AD. Otherwise, for example OTHER with userPassword, the mapped value
			// is sent unchanged.
			if (passwordAttr.equals ("unicodePwd") || (serverType != null) && serverType.equals ("AD")) {
				newValue = getQuotedADPassword ((String) password);
			}
			else {
				newValue = password;
			}
			mis[0] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute (passwordAttr, newValue));
			try {
				if (mis != null) {
					ctx.modifyAttributes (user, mis);
					AuditLogger.getInstance().log (auditInfo, "AUD0522I", new String[] { user });
				}
			}
			catch (NamingException ne) {
				AuditLogger.getInstance().log (auditInfo, "AUD0522E", new String[] { user });
				log.info (LoggerUtil.stackTrace (ne));
				verbose (LoggerUtil.stackTrace (ne));
			}
			catch (Exception ex) {
				AuditLogger.getInstance().log (auditInfo, "AUD0522E", new String[] { user });
				log.info (LoggerUtil.stackTrace (ex));
				verbose (LoggerUtil.stackTrace (ex));
			}
			catch (Throwable t) {
				AuditLogger.getInstance().log (auditInfo, "AUD0522E", new String[] { user });
				log.info (LoggerUtil.stackTrace (t));
				verbose (LoggerUtil.stackTrace (t));
			}
		}
	}

	/**
	 * Gives every found user the same password, made with new String(password) in the platform
	 * default charset, and delegates to the map form. A LinkedHashMap keeps the search order. A
	 * null password or base DN throws, while null users returns without doing anything.
	 */
	public void resetPassword (byte[] password, String userBaseDN, List<SearchResult> users) {
		if (password == null) {
			throw new IllegalArgumentException ("resetPassword");
		}
		if (userBaseDN == null) {
			throw new IllegalArgumentException ("resetPassword");
		}
		if (users == null) {
			return;
		}

		List<String> sUsers = getDNFromSearchResult (users, userBaseDN);
		if ((sUsers != null) && !sUsers.isEmpty()) {
			Map map = new LinkedHashMap();
			Iterator iter = sUsers.iterator();
			while (iter.hasNext()) {
				map.put (iter.next(), new String (password));
			}
			resetPassword (map);
		}
	}

	/**
	 * Shared body of the add and remove attribute operations. For each DN it reads only the
	 * attributes named in the map, builds items with buildLdapAttributeRequest and applies them,
	 * auditing AUD0507I or AUD0507E per user. A failure while applying one user's items is caught
	 * inside the loop; a failure while reading attributes ends the remaining users through the
	 * outer catch.
	 */
	private void ldapAttributeOperation (Map map, List<String> users, boolean overwrite, int operation) {
		if ((authCtx == null) || (map == null) || (map.size() <= 0)) {
			throw new IllegalArgumentException ("ldapAttributeOperation");
		}
		ModificationItem[] mis = null;

		// Checked after the map, so a null DN list from getDNFromSearchResult is rejected here.
		if (users == null || users.isEmpty()) {
			throw new IllegalArgumentException();
		}
		String user = null;
		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("addAttributesToUser");
		auditInfo.setMap (map);
		DirContext ctx = getDirContext();
		String key = null;
		try {
			Iterator iter = map.keySet().iterator();
			Iterator usersIter = users.iterator();

			int attrCount = map.keySet().size();
			int counter = 0;
			// Copying the map's keys into an array makes getAttributes return only these
			// attributes, so the present and absent counts in the builder cover exactly the map's
			// keys.
			String[] attributes = new String[attrCount];
			while (iter.hasNext()) {
				key = (String) iter.next();
				attributes[counter++] = key;
			}
			while (usersIter.hasNext()) {
				user = (String) usersIter.next();
				if ((user != null) && (user != null)) {
					Attributes attribs = ctx.getAttributes (user, attributes);
					verbose ("Dumping attributes ...");
					dumpAttributes (attribs, attributes);
					mis = buildLdapAttributeRequest (map, attribs, operation, overwrite);
					try {
						// A null item array means there was nothing to build; it is reported only
						// in verbose mode, with no audit record.
						if (mis != null) {
							ctx.modifyAttributes (user, mis);
							AuditLogger.getInstance().log (auditInfo, "AUD0507I", new String[] { user });
							verbose ("Completed ldap attribute operation");
						}
						else {
							verbose ("Could not complete ldap attribute operation");
						}
					}
					catch (NamingException ne) {
						AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
						log.info (LoggerUtil.stackTrace (ne));
						verbose (LoggerUtil.stackTrace (ne));
					}
					catch (Exception ex) {
						AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
						log.info (LoggerUtil.stackTrace (ex));
						verbose (LoggerUtil.stackTrace (ex));
					}
					catch (Throwable t) {
						AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
						log.info (LoggerUtil.stackTrace (t));
						verbose (LoggerUtil.stackTrace (t));
					}
				}
				if (operation == DirContext.ADD_ATTRIBUTE) {
					verbose ("Added attributes to user : " + user);
				}
				else {
					verbose ("Removed attributes from user : " + user);
				}
			}
		}
		catch (NamingException ne) {
			AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
			ne.printStackTrace();
			log.info (LoggerUtil.stackTrace (ne));
			verbose (LoggerUtil.stackTrace (ne));
		}
		catch (Exception ex) {
			AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
			log.info (LoggerUtil.stackTrace (ex));
			verbose (LoggerUtil.stackTrace (ex));
		}
		catch (Throwable t) {
			AuditLogger.getInstance().log (auditInfo, "AUD0507E", new String[] { user });
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
		}
	}

	/**
	 * Adds each map attribute to each DN; with overwrite, an existing attribute loses its current
	 * first value and gets the new one, and without it, existing attributes are left untouched.
	 */
	public void addAttributeToUser (Map map, List<String> users, boolean overwrite) {
		ldapAttributeOperation (map, users, overwrite, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * Search-result form: DNs are rebuilt against userBaseDN first, and a null base or list
	 * reaches ldapAttributeOperation as null, which rejects it.
	 */
	public void addAttributeToUser (Map map, String userBaseDN, List<SearchResult> users, boolean overwrite) {
		List<String> sUsers = getDNFromSearchResult (users, userBaseDN);
		ldapAttributeOperation (map, sUsers, overwrite, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * Removes, from each entry, the current first value of every map key the entry has; only the
	 * map's keys matter here, not its values.
	 */
	public void removeAttributeFromUser (Map map, String userBaseDN, List<SearchResult> users) {
		List<String> sUsers = getDNFromSearchResult (users, userBaseDN);
		ldapAttributeOperation (map, sUsers, false, DirContext.REMOVE_ATTRIBUTE);
	}

	public void removeAttributeFromUser (Map map, List<String> users) {
		ldapAttributeOperation (map, users, false, DirContext.REMOVE_ATTRIBUTE);
	}

	/**
	 * Writes memberOf with the group DN on each user, one user per call to addAttributeToUser with
	 * overwrite on, so a user's current first memberOf value is removed before the group DN is
	 * added. The map and list are cleared and reused for every user.
	 */
	private void addMemberOfAttributeToUsers (List<String> users, String group) {
		if ((authCtx == null) || (users == null) || (users.size() <= 0)) {
			throw new IllegalArgumentException ("addMemberOfAttributeToUsers");
		}

		Map map = new LinkedHashMap();
		List userList = new ArrayList();
		String user = null;

		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			map.clear();
			userList.clear();
			user = (String) iter.next();
			map.put ("memberOf", group);
			userList.add (user);
			addAttributeToUser (map, userList, true);
		}
	}

	/**
	 * Applies a membership change to one group entry. The member attribute name comes from the
	 * map's MEMBER_ATTRIBUTE key, the simpler buildLdapGroupRequest makes one item per member, and
	 * all items go to the server in one modifyAttributes call, audited as AUD0502I or AUD0502E. A
	 * missing or empty LDAP_SERVER_TYPE counts as AD.
	 */
	private void ldapGroupOperations (Map map, String groupDN, List<String> members, boolean overwrite, int operation) {
		if ((authCtx == null) || (map == null) || (map.size() <= 0)) {
			throw new IllegalArgumentException ("ldapGroupOperations");
		}
		Iterator iter = map.keySet().iterator();
		String key = null;
		String memberAttr = null;
		ModificationItem[] mbrs = null;
		String ldapType = null;
		if (props != null) {
			ldapType = (String) props.get ("LDAP_SERVER_TYPE");
		}
		if ((ldapType == null) || (ldapType.length() <= 0)) {
			ldapType = "AD";
		}

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("addUserToGroup");
		auditInfo.setMap (map);
		try {
			DirContext ctx = getDirContext();
			// Only the MEMBER_ATTRIBUTE entry of the map is used here; any other key goes only
			// into the audit record.
			while (iter.hasNext()) {
				key = (String) iter.next();
				if (key.equals ("MEMBER_ATTRIBUTE")) {
					memberAttr = (String) map.get ("MEMBER_ATTRIBUTE");
				}
			}

			String[] attributes = new String[] { memberAttr };

			mbrs = buildLdapGroupRequest (members, memberAttr, operation, overwrite);
			if (mbrs != null) {
				ctx.modifyAttributes (groupDN, mbrs);
				verbose ("ldap group operation passed: " + groupDN);
				AuditLogger.getInstance().log (auditInfo, "AUD0502I", new String[] { groupDN });
				verbose ("Completed ldap attribute operation");

				// Servers other than Active Directory need memberOf set on each user explicitly
				if (operation == DirContext.ADD_ATTRIBUTE) {
					if ((ldapType.equalsIgnoreCase ("AD") || (ldapType.equalsIgnoreCase ("ADLW")))) {
						;
					}
					else {
						// memberOf is written only after the group update has succeeded, and only
						// for ADD; removal leaves the users' memberOf values unchanged.
						addMemberOfAttributeToUsers (members, groupDN);
					}
				}
			}
			else {
				// A null or empty member list builds no items, so nothing is sent and no audit
				// record is written.
				verbose ("ldap group operation failed: " + groupDN);
			}
		}
		catch (NamingException ne) {
			AuditLogger.getInstance().log (auditInfo, "AUD0502E", new String[] { groupDN });
			log.info (LoggerUtil.stackTrace (ne));
			verbose (LoggerUtil.stackTrace (ne));
		}
		catch (Exception ex) {
			AuditLogger.getInstance().log (auditInfo, "AUD0502E", new String[] { groupDN });
			log.info (LoggerUtil.stackTrace (ex));
			verbose (LoggerUtil.stackTrace (ex));
		}
		catch (Throwable t) {
			AuditLogger.getInstance().log (auditInfo, "AUD0502E", new String[] { groupDN });
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
		}
	}

	public void addUsersToGroup (Map map, String groupDN, List<String> members, boolean overwrite) {
		ldapGroupOperations (map, groupDN, members, overwrite, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * Rebuilds member DNs against searchBaseDN before the group change; a null base or list gives
	 * null members, which send nothing.
	 */
	public void addUsersToGroup (Map map, String groupDN, String searchBaseDN, List<SearchResult> members, boolean overwrite) {
		List<String> sUsers = getDNFromSearchResult (members, searchBaseDN);
		ldapGroupOperations (map, groupDN, sUsers, overwrite, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * The removal path never touches memberOf on the users.
	 */
	public void removeUserFromGroup (Map map, String groupDN, List<String> members) {
		ldapGroupOperations (map, groupDN, members, false, DirContext.REMOVE_ATTRIBUTE);
	}

	public void removeUserFromGroup (Map map, String groupDN, String searchBaseDN, List<SearchResult> members) {
		List<String> mbrs = getDNFromSearchResult (members, searchBaseDN);
		ldapGroupOperations (map, groupDN, mbrs, false, DirContext.REMOVE_ATTRIBUTE);
	}

	/**
	 * Gets the distinguished name from search result.
	 * 
	 * @param searchResult
	 *            the user's search result
	 * @param baseDN
	 * 
	 * @return the distinguished names
	 * 
	 */
	@SuppressWarnings ("rawtypes")
	private List<String> getDNFromSearchResult (List<SearchResult> searchResult, String baseDN) {
		// Null results or a null base return null; the callers either check for this or pass it on
		// to a method that rejects it.
		List<String> dns = null;
		if (searchResult == null) {
			return dns;
		}
		if (baseDN == null) {
			return dns;
		}
		Iterator usersIter = searchResult.iterator();
		dns = new ArrayList<String>();
		while (usersIter.hasNext()) {
			SearchResult sr = (SearchResult) usersIter.next();
			// Each DN comes from the dn pseudo-attribute, which falls back to the result's name
			// joined to baseDN. For example, name cn=a with base ou=u,o=x gives cn=a,ou=u,o=x. A
			// result that yields no value adds null to the list.
			String dn = (String) getAttributeValueFromLdapQueryResult (sr, "dn", baseDN);
			dns.add (dn);
		}
		return dns;
	}

	/**
	 * createUser.
	 * 
	 * @param map
	 *            the information pertaining to the user to insert into ldap
	 * 
	 * @param userDN
	 *            the distinguished name that pertains to the object to create
	 * 
	 * @param overwrite
	 *            controls if the existing attribute should be overwritten
	 */
	public void createUser (Map map, String userDN, boolean overwrite) {
		if ((authCtx == null) || (map == null) || (map.size() <= 0)) {
			throw new IllegalArgumentException ("createUser");
		}
		if ((userDN == null) || (userDN.length() <= 0)) {
			throw new IllegalArgumentException ("createUser");
		}

		// Every outcome below is audited, never rethrown, so callers learn of failures only from
		// the audit and log records.
		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("addUser");
		auditInfo.setMap (map);
		try {
			DirContext ctx = getDirContext();
			Iterator iter = map.keySet().iterator();
			String key = null;
			String password = null;
			Object value = null;
			String ldapType = null;
			if (props != null) {
				ldapType = (String) props.get ("LDAP_SERVER_TYPE");
			}
			if ((ldapType == null) || (ldapType.length() <= 0)) {
				ldapType = "AD";
			}

			// Attribute ids are case-insensitive, so keys that differ only in case name the same
			// attribute.
			Attributes attrs = new BasicAttributes (true);
			while (iter.hasNext()) {
				key = (String) iter.next();
				value = map.get (key);
				// The password key is kept out of the entry attributes and applied per server type
				// after the existence check.
				if (key.equals ("password")) {
					password = (String) map.get (key);
					continue;
				}
				else if (key.equalsIgnoreCase ("OBJECT_CLASSES")) {
					String keyValue = (String) map.get (key);
					String[] split = keyValue.split (",");
					for (int i = 0; i < split.length; i++) {
						attrs.put ("objectClass", split[i].trim());
					}
					continue;
				}
				else if (value instanceof java.util.List) {
					BasicAttribute ba = new BasicAttribute (key);
					Iterator itera = ((java.util.List) value).iterator();
					while (itera.hasNext()) {
						ba.add (itera.next());
					}
					attrs.put (ba);
				}
				else {
					attrs.put (key, map.get (key));
				}
			}

			Attributes att = null;
			// A lookup failure of any kind is taken to mean that the entry does not exist.
			try {
				att = ctx.getAttributes (userDN);
			}
			catch (Throwable t) {
				att = null;
			}
			// An existing entry is left alone and audited as AUD0518I unless overwrite is set;
			// with overwrite, it is deleted through deleteUsers and then created again.
			if ((att != null) && (att.size() >= 0) && !overwrite) {
				AuditLogger.getInstance().log (auditInfo, "AUD0518I", new String[] { userDN });
				return;
			}
			else if ((att != null) && (att.size() >= 0) && overwrite) {
				List list = new ArrayList();
				list.add (userDN);
				deleteUsers (list);
			}

			// For the AD type, the entry is created with a fixed userAccountControl value and no
			// password; the password and a second userAccountControl value are written by a modify
			// after creation.
			if (ldapType.equalsIgnoreCase ("AD")) {
				attrs.put ("userAccountControl", Integer.toString (8389154));
			}
			else if (ldapType.equalsIgnoreCase ("ADLW")) {
				System.out.println ("Dealing with ADLW");
				String newQuotedPassword = "\"" + password + "\"";
				String passwordAttribute = null;
				if (props != null) {
					passwordAttribute = (String) props.get ("PASSWORD_ATTRIBUTE");
				}
				byte[] newUnicodePassword = newQuotedPassword.getBytes ("UTF-16LE");

				if ((passwordAttribute != null) && (newUnicodePassword != null)) {
					attrs.put (passwordAttribute, newUnicodePassword);
				}
				attrs.put ("msDS-UserAccountDisabled", "FALSE");
			}
			else {
				// Other types store the plain password under PASSWORD_ATTRIBUTE, and only when
				// both the attribute name and a password are present.
				String passwordAttribute = null;
				if (props != null) {
					passwordAttribute = (String) props.get ("PASSWORD_ATTRIBUTE");
				}
				if ((passwordAttribute != null) && (password != null)) {
					attrs.put (passwordAttribute, password);
				}
			}

			ctx.createSubcontext (userDN, attrs);
			verbose ("Created disabled account for: " + userDN);
			// The modify runs only after createSubcontext has succeeded; if it fails, the new
			// entry remains and the call is still audited as AUD0501E.
			if (ldapType.equalsIgnoreCase ("AD")) {
				ModificationItem[] mods = new ModificationItem[2];
				String newQuotedPassword = "\"" + password + "\"";
				byte[] newUnicodePassword = newQuotedPassword.getBytes ("UTF-16LE");
				// Replace the "unicodePwd" attribute with a new value
				// Password must be both Unicode and a quoted string
				mods[0] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute ("unicodePwd", newUnicodePassword));
				mods[1] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute ("userAccountControl", Integer.toString (8389120)));
				ctx.modifyAttributes (userDN, mods);
				verbose ("Set password & updated userccountControl for user :[" + userDN + "]");
			}
			AuditLogger.getInstance().log (auditInfo, "AUD0501I", new String[] { userDN });
		}
		catch (NamingException ne) {
			// Each failure type is handled the same way: audited as AUD0501E for this DN and
			// logged, with nothing thrown to the caller.
			AuditLogger.getInstance().log (auditInfo, "AUD0501E", new String[] { userDN });
			log.info (LoggerUtil.stackTrace (ne));
			verbose (LoggerUtil.stackTrace (ne));
		}
		catch (IOException ioe) {
			AuditLogger.getInstance().log (auditInfo, "AUD0501E", new String[] { userDN });
			log.info (LoggerUtil.stackTrace (ioe));
			verbose (LoggerUtil.stackTrace (ioe));
		}
		catch (Exception ex) {
			AuditLogger.getInstance().log (auditInfo, "AUD0501E", new String[] { userDN });
			log.info (LoggerUtil.stackTrace (ex));
			verbose (LoggerUtil.stackTrace (ex));
		}
		catch (Throwable t) {
			AuditLogger.getInstance().log (auditInfo, "AUD0501E", new String[] { userDN });
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
		}
	}

	/**
	 * Deletes each entry in list order and audits AUD0504I or AUD0504E per entry; a failure does
	 * not stop the loop. LDAP deletes only leaf entries, so an entry that still has children is
	 * reported as a failure.
	 */
	public void deleteLdapEntry (List<String> entries) {
		if ((authCtx == null) || (entries == null) || entries.isEmpty()) {
			throw new IllegalArgumentException ("deleteLdapEntry");
		}

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("deleteUser");

		DirContext ctx = getDirContext();
		String entry = null;

		Iterator iter = entries.iterator();

		while (iter.hasNext()) {
			entry = (String) iter.next();
			try {
				ctx.destroySubcontext (entry);
				AuditLogger.getInstance().log (auditInfo, "AUD0504I", new String[] { entry });
				verbose ("Removed: " + entry);
			}
			catch (NamingException ne) {
				verbose ("Could not remove ldap entry: " + entry);
				AuditLogger.getInstance().log (auditInfo, "AUD0504E", new String[] { entry });
				log.info (LoggerUtil.stackTrace (ne));
				verbose (LoggerUtil.stackTrace (ne));
			}
			catch (Exception ex) {
				verbose ("Could not remove ldap entry: " + entry);
				AuditLogger.getInstance().log (auditInfo, "AUD0504E", new String[] { entry });
				log.info (LoggerUtil.stackTrace (ex));
				verbose (LoggerUtil.stackTrace (ex));
			}
			catch (Throwable t) {
				AuditLogger.getInstance().log (auditInfo, "AUD0504E", new String[] { entry });
				verbose ("Could not remove ldap entry: " + entry);
				log.info (LoggerUtil.stackTrace (t));
				verbose (LoggerUtil.stackTrace (t));
			}
		}
	}

	/**
	 * Users are deleted exactly like any other entry, by DN.
	 */
	public void deleteUsers (List<String> users) {
		deleteLdapEntry (users);
	}

	public void deleteUsers (String userBaseDN, List<SearchResult> users) {
		// A null base or null results give a null list, which deleteLdapEntry rejects with
		// IllegalArgumentException.
		List<String> sUsers = getDNFromSearchResult (users, userBaseDN);
		deleteLdapEntry (sUsers);
	}

	/**
	 * Creates a generic entry from the map with no password handling; apart from OBJECT_CLASSES,
	 * each value is stored as given, without the List expansion that createUser does. Existence
	 * and overwrite follow createUser, with AUD0520I when an existing entry is kept and AUD0511I
	 * or AUD0511E otherwise.
	 */
	public void createLdapEntry (Map map, String entryDN, boolean overwrite) {
		if ((authCtx == null) || (map == null) || (map.size() <= 0)) {
			throw new IllegalArgumentException ("createLdapEntry");
		}

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("deleteUser");
		auditInfo.setMap (map);
		Attributes attrs = new BasicAttributes (true);
		try {
			DirContext ctx = getDirContext();
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (key.equalsIgnoreCase ("OBJECT_CLASSES")) {
					String keyValue = (String) map.get (key);
					String[] split = keyValue.split (",");
					for (int i = 0; i < split.length; i++) {
						attrs.put ("objectClass", split[i].trim());
					}
					continue;
				}
				else {
					attrs.put (key, map.get (key));
				}
			}
			Attributes att = null;
			try {
				att = ctx.getAttributes (entryDN);
			}
			catch (Throwable t) {
				att = null;
			}
			if ((att != null) && (att.size() >= 0) && !overwrite) {
				verbose ("Ldap Entry : " + entryDN + " already exists");
				AuditLogger.getInstance().log (auditInfo, "AUD0520I", new String[] { entryDN });
				return;
			}
			else if ((att != null) && (att.size() >= 0) && overwrite) {
				List list = new ArrayList();
				list.add (entryDN);
				try {
					// Errors from the delete are dropped here because deleteLdapEntry already
					// audits them; if the entry still exists, createSubcontext then fails and the
					// creation is audited as AUD0511E.
					deleteUsers (list);
				}
				catch (Throwable t) {}
			}
			ctx.createSubcontext (entryDN, attrs);
			AuditLogger.getInstance().log (auditInfo, "AUD0511I", new String[] { entryDN });
			verbose ("create an Ldap Entry: " + entryDN);
		}
		catch (NamingException ne) {
			AuditLogger.getInstance().log (auditInfo, "AUD0511E", new String[] { entryDN });
			log.info (LoggerUtil.stackTrace (ne));
			verbose (LoggerUtil.stackTrace (ne));
		}
		catch (Exception ex) {
			AuditLogger.getInstance().log (auditInfo, "AUD0511E", new String[] { entryDN });
			log.info (LoggerUtil.stackTrace (ex));
			verbose (LoggerUtil.stackTrace (ex));
		}
		catch (Throwable t) {
			AuditLogger.getInstance().log (auditInfo, "AUD0511E", new String[] { entryDN });
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
		}
	}

	/**
	 * Groups are created as plain entries, so initial members are just ordinary member attributes
	 * in the map.
	 */
	public void createGroup (Map map, String groupDN, boolean overwrite) {
		createLdapEntry (map, groupDN, overwrite);
	}

	public void deleteGroup (List groups) {
		deleteLdapEntry (groups);
	}

	/**
	 * Runs a subtree search from searchBaseDn and returns the results in server order, each
	 * carrying only the requested attributes. Errors are audited as AUD0513E and not rethrown, so
	 * the returned list can be partial or empty; null is returned only when no JNDI context is
	 * available.
	 */
	@SuppressWarnings ("rawtypes")
	public List<SearchResult> search (String searchBaseDn, String[] returnAttributes, String searchFilter) {
		if ((authCtx == null) || (returnAttributes == null) || (returnAttributes.length <= 0)) {
			throw new IllegalArgumentException ("search");
		}

		LdapImportToolAuditInfo auditInfo = new LdapImportToolAuditInfo();
		auditInfo.setRequestTag ("ldapSearch");
		List<SearchResult> list = new ArrayList<SearchResult>();
		try {
			DirContext ctx = getDirContext();
			if (ctx == null) {
				return null;
			}

			SearchControls sc = new SearchControls();
			sc.setReturningAttributes (returnAttributes);

			sc.setSearchScope (SearchControls.SUBTREE_SCOPE);
			NamingEnumeration results = ctx.search (searchBaseDn, searchFilter, sc);
			SearchResult sr = null;
			String attribValue = null;
			while (results.hasMore()) {
				sr = (SearchResult) results.next();
				list.add (sr);
				// Each requested attribute is read back only to print it in verbose mode; dn is
				// filled from the result name when the server returns no such attribute.
				for (int i = 0; i < returnAttributes.length; i++) {
					attribValue = (String) getAttributeValueFromLdapQueryResult (sr, returnAttributes[i], searchBaseDn);
					verbose ("Current DN Value : " + attribValue);
				}
			}
			AuditLogger.getInstance().log (auditInfo, "AUD0513I", null);
		}
		catch (NamingException ne) {
			AuditLogger.getInstance().log (auditInfo, "AUD0513E", null);
			log.info (LoggerUtil.stackTrace (ne));
			verbose (LoggerUtil.stackTrace (ne));
		}
		catch (Exception ex) {
			AuditLogger.getInstance().log (auditInfo, "AUD0513E", null);
			log.info (LoggerUtil.stackTrace (ex));
			verbose (LoggerUtil.stackTrace (ex));
		}
		catch (Throwable t) {
			AuditLogger.getInstance().log (auditInfo, "AUD0513E", null);
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
		}
		return list;
	}

	/**
	 * Gets the attribute value from ldap query result.
	 * 
	 * @param sr
	 *            the search result
	 * 
	 * @param attribName
	 *            the attribute name to return
	 * 
	 * @param baseDN
	 * 
	 * @return the object attribute value
	 * 
	 */
	public static Object getAttributeValueFromLdapQueryResult (SearchResult sr, String attribName, String baseDN) {
		// Looks up attribName, then attribName with the ;binary option, and returns the first
		// value of whichever exists. If neither exists, dn in any case yields the full name from
		// dnFromRelativeAndBase, and any other name logs an error and yields null. Every exception
		// is swallowed and gives null.
		Object attribValue = null;
		Attribute attr = null;

		try {
			String dn = dnFromRelativeAndBase (sr, baseDN);

			Attributes attrs = sr.getAttributes();
			attr = attrs.get (attribName);
			if (attr == null) {
				attr = attrs.get (attribName + ";binary");
			}
			if (attr == null) {
				if ("dn".equalsIgnoreCase (attribName)) {
					attribValue = dn;
				}
				else {
					log.error ("Attribute name=" + attribName + " not found in search result: ");
				}
			}
			if (attr != null) {
				attribValue = attr.get();
			}
		}
		catch (NamingException ne) {

		}
		catch (Exception ex) {}
		catch (Throwable t) {}
		return attribValue;
	}

	/**
	 * Get the full distinguished name of a directory object.
	 * 
	 * @param relName
	 *            the search result
	 * 
	 * @param baseDn
	 * 
	 * @return dn String
	 * 
	 */
	public static String dnFromRelativeAndBase (NameClassPair relName, String baseDn) {
		// Appends baseDn only when the name is relative and the base is non-empty. Name cn=a with
		// base o=x gives cn=a,o=x; an empty relative name gives o=x alone; an absolute name or an
		// empty base returns the name unchanged.
		String name = relName.getName();
		if (baseDn.length() > 0 && relName.isRelative()) {
			name = name.length() > 0 ? name + "," + baseDn : baseDn;
		}
		return name;
	}

	/**
	 * Rebuilds accessDef from p, binds as SERVICE_PRINCIPAL with its password, and on success
	 * stores the context in authCtx for every later operation. Any failure, including a rejected
	 * bind, returns null, leaves authCtx as it was, and prints only a short verbose message.
	 */
	public AbstractAuthCtx connect (Properties p) {
		try {
			setupJLA (p);
			AuthenticationRequest req = new AuthenticationRequest();
			req.setUserId (accessDef.getServicePrincipalBindInfo().getPrincipal());
			req.setPassword (accessDef.getServicePrincipalBindInfo().getPassword());
			AuthenticationResponse resp = new AuthenticationResponse();
			LdapAuthCtx ctx = makeAuthCtx (req, resp);
			// bind stores the JNDI context on ctx even when authentication fails; authCtx is
			// assigned only after it reports success.
			if (!bind (accessDef.getServicePrincipalBindInfo().getPrincipal(), ctx)) {
				throw new IllegalStateException ("bind failed");
			}
			authCtx = ctx;
			return ctx;
		}
		catch (Throwable t) {
			verbose ("Connection to LDAP Failed...");
			return null;
		}
	}

	/**
	 * Closes the user JNDI context of the bound principal. When not connected, the exception from
	 * the cast or the null context is caught and only a verbose message is printed.
	 */
	public void disConnect() {
		try {
			LdapImportTool.LdapAuthCtx ldapAuthCtx = (LdapImportTool.LdapAuthCtx) authCtx;
			ldapAuthCtx.jlaCtx.getJndiUserCtx().close();
		}
		catch (Throwable t) {
			verbose ("Could not disconnect from LDAP...");
		}
	}

	public void isUserInLdap (Map map) {}

	/**
	 * Builds the server access definition from PROTOCOL, LDAP_SERVER_HOST, LDAP_SERVER_PORT,
	 * SERVICE_PRINCIPAL and SERVICE_PRINCIPAL_PASSWORD: simple authentication over LDAP version 3
	 * with referrals followed, and both bind infos sharing one URL and sslInfo.
	 */
	private void setupJLA (Properties p) {
		String protocol = p.getProperty ("PROTOCOL");
		String host = p.getProperty ("LDAP_SERVER_HOST");
		String port = p.getProperty ("LDAP_SERVER_PORT");
		String servicePrincipal = p.getProperty ("SERVICE_PRINCIPAL");
		String password = p.getProperty ("SERVICE_PRINCIPAL_PASSWORD");

		ServicePrincipalBindInfo bindInfo = new ServicePrincipalBindInfo();
		bindInfo.setName ("ldapImportTool");
		bindInfo.setAuthMethod ("simple");
		bindInfo.setLdapVer ("3");
		bindInfo.setReferral ("follow");
		// sslInfo is attached here, so loadSSLInfo has to have run before connect for the SSL
		// settings to apply.
		bindInfo.setUrl (LdapUrl.assemble (protocol, host, port, null, null));
		bindInfo.setSslInfo (sslInfo);

		LdapBindInfo defaultBindInfo = null;
		ServicePrincipalBindInfo servicePrincipalBindInfo = null;
		defaultBindInfo = new LdapBindInfo();
		defaultBindInfo.setConnectionDefName ("ldapImportTool");
		defaultBindInfo.setAuthMethod ("simple");
		defaultBindInfo.setLdapVer ("3");
		defaultBindInfo.setReferral ("follow");
		defaultBindInfo.setUrl (LdapUrl.assemble (protocol, host, port, null, null));
		defaultBindInfo.setSslInfo (sslInfo);

		servicePrincipalBindInfo = new ServicePrincipalBindInfo();
		servicePrincipalBindInfo.setPrincipal (servicePrincipal);
		servicePrincipalBindInfo.setPassword (password);

		String pwdModifyStrategy = null;
		String pwdEncryptionScheme = null;

		accessDef = new LdapServerAccessDefinition();
		accessDef.setUserIdAttr ("cn");
		accessDef.setUserPasswdAttr ("userPassword");
		accessDef.setUserBindInfo (bindInfo);
		accessDef.setAuthStrategy ("Bind");
		accessDef.setPrincipalResolver ("PrincipalInRequest");
		if (defaultBindInfo != null) {
			accessDef.setDefaultBindInfo (defaultBindInfo);
		}
		if (servicePrincipalBindInfo != null) {
			accessDef.setServicePrincipalBindInfo (servicePrincipalBindInfo);
		}
		if (pwdModifyStrategy != null) {
			accessDef.setPasswordChangeStrategy (pwdModifyStrategy);
		}
		if (pwdEncryptionScheme != null) {
			accessDef.setPasswordEncryptionScheme (pwdEncryptionScheme);
		}
	}

	/**
	 * Pairs one authenticator, built with the accessDef current at construction, with the JNDI
	 * authentication context that bind stores on it; getDirContext takes the user directory
	 * context from that pair.
	 */
	protected class LdapAuthCtx extends AbstractAuthCtx<AuthenticationRequest, AuthenticationResponse> {
		private JndiLdapAuthenticator jla;
		private AuthenticationContext jlaCtx;
		/**
		 * Taken from the outer tool's counter when the context is built and used only in debug log
		 * lines.
		 */
		private long id = incrCounter();

		LdapAuthCtx (AuthenticationRequest request, AuthenticationResponse response) {
			log.debug ("LdapAuthCtx created (id=" + id + ")");
			jla = new JndiLdapAuthenticator();
			jla.setServerAccessDef (accessDef);
			setRequest (request);
			setResponse (response);
		}

		/**
		 * Closes the JNDI context before terminating the authenticator, then lets the base class
		 * release its own state; both fields are nulled, so a second call skips both steps.
		 */
		@Override
		public void destroy() {
			closeJlaCtx();
			if (jla != null) {
				jla.terminate();
				jla = null;
			}
			super.destroy();
			log.debug ("LdapAuthCtx destroyed (id=" + id + ")");
		}

		/**
		 * Nulls jlaCtx after closing it, so repeated calls do nothing.
		 */
		public void closeJlaCtx() {
			if (jlaCtx != null) {
				jlaCtx.close();
				jlaCtx = null;
				log.debug ("LDAP principal unbound (ctx.id=" + id + "): " + request.getPrincipal());
			}
		}
	}

	/**
	 * Synchronized so that contexts created concurrently get distinct ids.
	 */
	synchronized long incrCounter() {
		return counter += 1;
	}

	LdapAuthCtx makeAuthCtx (AuthenticationRequest req, AuthenticationResponse rsp) {
		return new LdapAuthCtx (req, rsp);
	}

	/**
	 * Sets the principal on the context's request, authenticates through its authenticator, and
	 * keeps the returned JNDI context on ctx even when authentication fails; a failed response
	 * returns whatever setFailed returns.
	 */
	private boolean bind (String principal, LdapAuthCtx ctx) {
		AuthenticationRequest req = ctx.getRequest();
		AuthenticationResponse rsp = ctx.getResponse();
		req.setPrincipal (principal);
		AuthenticationContext jlaCtx = ctx.jla.authenticateReturnCtx (req, rsp);
		ctx.jlaCtx = jlaCtx;
		if (!rsp.isAuthenticated()) {
			return ctx.setFailed();
		}
		return true;
	}

	/**
	 * Enables one fixed test DN through the list form of enableUsers.
	 */
	private static void doADEnableUser (LdapImportTool importTool) {
		List users = new ArrayList();
		users.add ("CN=Robert Oppeinhemer,CN=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		importTool.enableUsers (users);
	}

	/**
	 * Marks one fixed test DN through the list form of passwordMustChange.
	 */
	private static void doADPasswordMustChange (LdapImportTool importTool) {
		List users = new ArrayList();
		users.add ("CN=Robert Oppeinhemer,CN=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		importTool.passwordMustChange (users);
	}

	/**
	 * Searches USER_BASE_DN with SEARCH_FILTER, asking only for dn, then writes userAccountControl
	 * 512 with overwrite on every hit, rebuilding DNs against the same base, and finally enables
	 * the fixed test DN.
	 */
	private static void doSearchAndModify (AbstractAuthCtx authCtx, LdapImportTool importTool) {
		List<SearchResult> users = null;
		Map map = new LinkedHashMap();
		String searchFilter = null;
		String[] returnAttributes = new String[1];
		returnAttributes[0] = "dn";
		searchFilter = (String) props.get ("SEARCH_FILTER");
		String searchBaseDn = (String) props.get ("USER_BASE_DN");
		users = importTool.search (searchBaseDn, returnAttributes, searchFilter);
		map.clear();
		String userBaseDn = (String) props.get ("USER_BASE_DN");
		map.put ("userAccountControl", Integer.toString (512));
		importTool.addAttributeToUser (map, userBaseDn, users, true);
		doADEnableUser (importTool);
	}

	/**
	 * Fills props with AD-type test settings only when none are loaded, then creates three test
	 * users, each with an optional credentials child entry, an organizational unit and two groups,
	 * adds members to both groups and finishes with the search-and-modify step. PASSWORD_ATTRIBUTE
	 * is put twice, so the later value userPassword wins.
	 */
	private static void doADTest (AbstractAuthCtx authCtx, LdapImportTool importTool) {
		if (props == null) {
			props = new Properties();
			props.put ("LDAP_SERVER_HOST", "ldap01.testdomain.example");
			props.put ("LDAP_SERVER_PORT", "636");
			props.put ("USER_BASE_DN", "CN=Users,DC=TestDomain,DC=example");
			props.put ("LDAP_SERVER_TYPE", "AD");
			props.put ("SERVICE_PRINCIPAL", "CN=Administrator,CN=Users,DC=TestDomain,DC=example");
			props.put ("SERVICE_PRINCIPAL_PASSWORD", "PLACEHOLDER_PASSWORD");
			props.put ("PROTOCOL", "ldaps");
			props.put ("OBJECT_CLASSES", "organizationalPerson,person,top,user");
			props.put ("USER_ATTRIBUTE", "CN");
			props.put ("ADD_LOGINCREDENTIALS", "TRUE");
			props.put ("LOGINCREDENTIALS_NAME", "loginCredentials");
			props.put ("PASSWORD_ATTRIBUTE", "CN");
			props.put ("SEARCH_FILTER", "(&(objectClass=user)(sn=Oppeinhemer))");
			props.put ("groupName", "ou=User Groups,DC=TestDomain,DC=example");
			props.put ("RUN_MODE", "CEUNIX");
			props.put ("OVERWRITE", "TRUE");
			props.put ("MEMBER_ATTRIBUTE", "uniqueMember");
			props.put ("INPUT_LOCATION", "C:\\development\\seas2300-09162009\\ceunixData.xml");
			props.put ("PASSWORD_ATTRIBUTE", "userPassword");
		}
		// True only when the value is the word true in any letter case.
		boolean loginCredentials = ((props.get ("ADD_LOGINCREDENTIALS") != null)
				&& ((String) props.get ("ADD_LOGINCREDENTIALS")).toLowerCase().equals ("true"));

		Map map = new LinkedHashMap();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("sAMAccountName", "AlbertE");
		map.put ("cn", "Albert Einstein");
		map.put ("givenName", "Albert");
		map.put ("sn", "Einstein");
		map.put ("displayName", "Albert Einstein");
		map.put ("description", "Kite Flying Research Scientist");
		map.put ("userPrincipalName", "AlbertE@mail.example");
		map.put ("mail", "albert_einstein@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");
		String userDN = "cn=Albert Einstein,cn=Users,DC=TestDomain,DC=example";
		importTool.createUser (map, userDN, true);
		map.clear();
		if (loginCredentials) {
			map.put ("OBJECT_CLASSES", props.getProperty ("LOGINCREDENTIALS_OBJECT_CLASSES", "top,loginCredentials"));
			map.put ("cn", props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials"));
			// The credentials entry is a child of the user, as cn=loginCredentials followed by the
			// user DN with the default name, so the user has to exist before it is created.
			userDN = "cn=" + props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials") + "," + userDN;
			importTool.createLdapEntry (map, userDN, true);
		}
		map.clear();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("samAccountName", "IsaacN");
		map.put ("cn", "Isaac Newton");
		map.put ("givenName", "Isaac");
		map.put ("sn", "Newton");
		map.put ("displayName", "Isaac Newton");
		map.put ("description", "Falling Apple Research Scientist");
		map.put ("userPrincipalName", "Isaac@mail.example");
		map.put ("mail", "isaac_newton@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");
		userDN = "cn=Isaac Newton,cn=Users,DC=TestDomain,DC=example";
		importTool.createUser (map, userDN, true);
		map.clear();
		if (loginCredentials) {
			map.put ("OBJECT_CLASSES", props.getProperty ("LOGINCREDENTIALS_OBJECT_CLASSES", "top,loginCredentials"));
			map.put ("cn", props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials"));
			userDN = "cn=" + props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials") + "," + userDN;
			importTool.createLdapEntry (map, userDN, true);
		}
		map.clear();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("samAccountName", "RobertO");
		map.put ("cn", "Robert Oppeinhemer");
		map.put ("givenName", "Robert");
		map.put ("sn", "Oppeinhemer");
		map.put ("displayName", "Robert Oppeinhemer");
		map.put ("description", "Nuclear Research Scientist");
		map.put ("userPrincipalName", "roberto@mail.example");
		map.put ("mail", "robert_oppeinhemer@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");
		userDN = "cn=Robert Oppeinhemer,cn=Users,DC=TestDomain,DC=example";
		importTool.createUser (map, userDN, true);
		map.clear();
		if (loginCredentials) {
			map.put ("OBJECT_CLASSES", props.getProperty ("LOGINCREDENTIALS_OBJECT_CLASSES", "top,loginCredentials"));
			map.put ("cn", props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials"));
			userDN = "cn=" + props.getProperty ("LOGINCREDENTIALS_NAME", "loginCredentials") + "," + userDN;
			importTool.createLdapEntry (map, userDN, true);
		}
		map.clear();
		map.put ("OBJECT_CLASSES", "top,organizationalUnit");
		map.put ("ou", "User Groups");
		map.put ("name", "User Groups");
		String entryDN = "ou=User Groups,DC=TestDomain,DC=example";
		importTool.createLdapEntry (map, entryDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", "top,groupOfUniqueNames");
		map.put ("cn", "Dev Admin Group");
		map.put ("description", "Dev Admin Group");
		map.put ("uniquemember", "cn=Robert Oppeinhemer,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		entryDN = "cn=Dev Admin Group,ou=User Groups,DC=TestDomain,DC=example";

		importTool.createGroup (map, entryDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", "top,group");
		map.put ("cn", "EA Admin Group");
		map.put ("description", "EA Admin Group");
		entryDN = "cn=EA Admin Group,ou=User Groups,DC=TestDomain,DC=example";

		importTool.createGroup (map, entryDN, true);
		List<String> members = new ArrayList<String>();
		map.clear();
		map.put ("MEMBER_ATTRIBUTE", props.getProperty ("MEMBER_ATTRIBUTE"));
		members.add ("cn=Albert Einstein,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Robert Oppeinhemer,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Jane Roe,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Administrator,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");

		importTool.addUsersToGroup (map, props.getProperty ("GROUP_DN"), members, true);
		members = new ArrayList<String>();
		map.clear();
		String groupDN = "CN=EA Admin Group,ou=User Groups,DC=TestDomain,DC=example";
		map.put ("MEMBER_ATTRIBUTE", "member");
		members.add ("cn=Albert Einstein,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Robert Oppeinhemer,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Jane Roe,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");
		members.add ("cn=Administrator,cn=Users,DC=TESTDOMAIN,DC=EXAMPLE");

		importTool.addUsersToGroup (map, groupDN, members, true);
		doSearchAndModify (authCtx, importTool);
	}

	/**
	 * Same flow for the OTHER server type: two organizational units, three users, two groups and
	 * then member additions, which for this type also write memberOf on each user once the group
	 * update succeeds.
	 */
	private static void doNonADTest (AbstractAuthCtx authCtx, LdapImportTool importTool) {
		if (props == null) {
			props = new Properties();
			props.put ("LDAP_SERVER_HOST", "ldap02.test.example");
			props.put ("LDAP_SERVER_PORT", "389");
			props.put ("USER_BASE_DN", "CN=Users,DC=TestDomain,DC=example");
			props.put ("LDAP_SERVER_TYPE", "OTHER");
			props.put ("SERVICE_PRINCIPAL", "cn=root");
			props.put ("SERVICE_PRINCIPAL_PASSWORD", "PLACEHOLDER_PASSWORD");
			props.put ("PROTOCOL", "ldap");
			props.put ("OBJECT_CLASSES", "top,person,organizationalPerson,inetOrgPerson");
			props.put ("USER_ATTRIBUTE", "CN");
			props.put ("PASSWORD_ATTRIBUTE", "CN");
			props.put ("USER_PREFIX", "");
			props.put ("SEARCH_FILTER", "(&(objectClass=user)(sn=Oppeinhemer))");
			props.put ("groupName", "cn=Dev Admin Group,ou=ea-groups,o=example,c=us");
			props.put ("RUN_MODE", "CEUNIX");
			props.put ("OVERWRITE", "TRUE");
			props.put ("ADD_LOGINCREDENTIALS", "TRUE");
			props.put ("LOGINCREDENTIALS_NAME", "loginCredentials");
			props.put ("MEMBER_ATTRIBUTE", "uniqueMember");
			props.put ("INPUT_LOCATION", "C:\\development\\seas2300-09162009\\ceunixData.xml");
			props.put ("PASSWORD_ATTRIBUTE", "userPassword");
		}

		Map map = new LinkedHashMap();
		map.put ("OBJECT_CLASSES", "top,organizationalUnit");
		map.put ("ou", "ea-groups");
		String entryDN = "ou=ea-groups,o=example,c=us";
		importTool.createLdapEntry (map, entryDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", "top,organizationalUnit");
		map.put ("ou", "users");
		entryDN = "ou=users,o=example,c=us";
		importTool.createLdapEntry (map, entryDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("cn", "Albert Einstein");
		map.put ("givenName", "Albert");
		map.put ("sn", "Einstein");
		map.put ("displayName", "Albert Einstein");
		map.put ("description", "Kite Flying Research Scientist");
		map.put ("mail", "albert_einstein@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");

		String userDN = "cn=Albert Einstein,ou=users,o=example,c=us";
		importTool.createUser (map, userDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("cn", "Isaac Newton");
		map.put ("givenName", "Isaac");
		map.put ("sn", "Newton");
		map.put ("displayName", "Isaac Newton");
		map.put ("description", "Falling Apple Research Scientist");
		map.put ("mail", "isaac_newton@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");

		userDN = "cn=Isaac Newton,ou=Users,o=example,c=us";
		importTool.createUser (map, userDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", props.get ("OBJECT_CLASSES"));
		map.put ("cn", "Robert Oppeinhemer");
		map.put ("givenName", "Robert");
		map.put ("sn", "Oppeinhemer");
		map.put ("displayName", "Robert Oppeinhemer");
		map.put ("description", "Nuclear Research Scientist");
		map.put ("mail", "robert_oppeinhemer@mail.example");
		map.put ("telephoneNumber", "1 555 010 0199");
		map.put ("password", "PLACEHOLDER_PASSWORD");

		userDN = "cn=Robert Oppeinhemer,ou=Users,o=example,c=us";
		importTool.createUser (map, userDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", "top,groupOfUniqueNames");
		map.put ("cn", "Dev Admin Group");
		map.put ("description", "Dev Admin Group");
		map.put ("uniquemember", "cn=Robert Oppeinhemer,ou=users,o=example,c=us");

		String groupDN = "cn=Dev Admin Group,ou=ea-groups,o=example,c=us";

		importTool.createGroup (map, groupDN, true);
		map.clear();
		map.put ("OBJECT_CLASSES", "top,groupOfUniqueNames");
		map.put ("cn", "EA Admin Group");
		map.put ("description", "EA Admin Group");
		map.put ("uniquemember", "cn=Robert Oppeinhemer,ou=users,o=example,c=us");

		groupDN = "cn=EA Admin Group,ou=ea-groups,o=example,c=us";

		importTool.createGroup (map, groupDN, true);
		List<String> members = new ArrayList<String>();
		map.clear();
		map.put ("MEMBER_ATTRIBUTE", props.getProperty ("MEMBER_ATTRIBUTE"));
		members.add ("cn=Albert Einstein,ou=users,o=example,c=us");
		members.add ("cn=Robert Oppeinhemer,ou=users,o=example,c=us");
		members.add ("cn=Jane Roe,ou=users,o=example,c=us");
		members.add ("cn=Administrator,ou=users,o=example,c=us");

		importTool.addUsersToGroup (map, props.getProperty ("GROUP_DN"), members, true);
		members = new ArrayList<String>();
		map.clear();
		groupDN = "cn=EA Admin Group,ou=ea-groups,o=example,c=us";
		map.put ("MEMBER_ATTRIBUTE", "uniqueMember");
		members.add ("cn=Albert Einstein,ou=users,o=example,c=us");
		members.add ("cn=Robert Oppeinhemer,ou=users,o=example,c=us");
		members.add ("cn=Jane Roe,ou=users,o=example,c=us");
		members.add ("cn=Administrator,ou=users,o=example,c=us");

		importTool.addUsersToGroup (map, groupDN, members, true);
		doSearchAndModify (authCtx, importTool);
	}

	/**
	 * Prints only to stdout; each caller decides whether to exit afterward and with what status.
	 */
	private static void usage() {
		String name = "LdapImportTool";
		StringBuffer sb = new StringBuffer ();
		sb.append ("usage: ");
		sb.append (name);
		sb.append (" [-h|-?]");
		sb.append (" [-f [location of properties file]]");
		sb.append (" [-v]");
		sb.append ("\n\nWhere:\n");
		sb.append (name);
		sb.append ("\noptions:");
		sb.append ("\n\t-h: help - this usage message");
		sb.append ("\n\t-f: properties file name that specifies the operations to perform");
		sb.append ("\n\t-v: Verbose - Display log information to the console");
		System.out.println (sb.toString());
	}

	/**
	 * Process args.
	 * 
	 * @param args
	 *            the command line arguments for the program
	 */

	private void processArgs (String[] args) {
		// Parses -f, -v and -h or -?, loads the properties file, checks LDAP_SERVER_TYPE, fills in
		// the service principal password and loads the SSL settings; each failure it checks for
		// prints a message and exits the JVM instead of throwing.
		String passPhrase = null;
		String arg = null;
		String propLoc = null;
		Options options = new Options();
		Option cfile = new Option ("f", "file", true, "Ldap Import Tool Configuration file");
		Option help = new Option ("h", "help", false, "Help");
		Option qhelp = new Option ("?", "?", false, "Help");
		Option vb = new Option ("v", "verbose", false, "Verbose");
		options.addOption (cfile);
		options.addOption (help);
		options.addOption (qhelp);
		options.addOption (vb);
		CommandLineParser parser = new GnuParser();
		try {
			CommandLine cmd = parser.parse (options, args);
			Option[] poptions = cmd.getOptions();
			if (poptions != null) {
				for (int ii = 0; ii < poptions.length; ii++) {
					Option lo = poptions[ii];
					int id = lo.getId();
					// Options are handled in command-line order, so -h prints usage and exits with
					// status 0 before any file is read.
					switch (id) {
						case 'h':
						case '?':
							usage();
							System.exit (0);
							break;
						case 'v': {
							verbose = true;
							break;
						}
						case 'f':
							arg = lo.getValue();
							if (arg != null) {
								propLoc = arg;
							}
							break;
						default:
							break; // Shouldn't happen
					} // end switch
				} // end for
			} // end if options!=null
		} // end try
		catch (ParseException exp) {
			System.err.println ("Parsing failed.  Reason: " + exp.getMessage());
			System.exit (-1);
		}

		String msg = null;
		File f = null;
		if ((propLoc != null) && (propLoc.length() > 0)) {
			f = new File (propLoc);
		}

		if ((propLoc == null) || (propLoc.length() <= 0)) {
			msg = "property file must be specified ";
		}
		else if (!f.exists()) {
			msg = "[" + propLoc + "] is an invalid file";
		}

		if (msg != null) {
			System.err.println ("LdapImportTool " + msg);
			usage();
			System.exit (1);
		}

		try {
			loadPropertiesFile (new FileInputStream (f));
		}
		catch (Exception ex) {
			System.err.println ("ldapImportTool property file " + propLoc + " could not load.");
			usage();
			System.exit (1);
		}

		// Only the exact, case-sensitive values AD, OTHER and ADLW are accepted here.
		String ldapType = (String) props.get ("LDAP_SERVER_TYPE");
		if ((ldapType == null)
				|| (!ldapType.equals ("AD") && !ldapType.equals ("OTHER") && !ldapType.equals ("ADLW"))) {
			System.err.println ("LdapImportTool -  an invalid ldap server type was specified");
			System.exit (1);
		}

		// Prompt for the LDAP password when the properties file does not supply one
		passPhrase = (String) props.get ("SERVICE_PRINCIPAL_PASSWORD");
		
		// The prompt appears only when the key is absent; an empty value in the file is kept as it
		// is.
		if (passPhrase == null) {
			passPhrase = BatchPassword.getPassword ("Please enter the LDAP password : ");
		} 
		props.put ("SERVICE_PRINCIPAL_PASSWORD", passPhrase);

		try {
			// Runs after the service principal password is stored in props; loadSSLInfo reads its
			// own passphrase from a separate key.
			loadSSLInfo (props);
		} 
		catch (ClientConnectionException  e) {
			// A connection failure is reported with the short product name; the exception detail
			// is logged only at debug level.
			msg = "Could not connect to "+productEaNameAbbr
			+". Either " + productEaNameAbbr + " is not running "
			+ "or the " + productEaNameAbbr + " connection parameters are incorrect.";
			
			System.out.println("***"+msg);
			if (log.isDebug()) log.error(msg, e);
			System.exit(1);
		} 
		catch (LdapImportToolException e) {				
			msg = (e.getMessage()!=null)? e.getMessage() : e.getClass().getName();
			System.out.println("***"+msg);
			System.exit(1);
		}
		catch (Exception e) {			
			msg = (e.getMessage()!=null)? e.getMessage() : e.getClass().getName();
			System.out.println("***"+msg);
			log.error(e);
			System.exit(1);
		}
	}

	
	/**
	 * Both lines come from the application message bundle.
	 */
	private static void printCopyright () {	
		System.out.println(ApplicationMessages.getString("app.prop.product.ea.name.long") 
				+ " " + ApplicationMessages.getString("app.prop.product.ea.version"));
		System.out.println("Copyright (c) " + ApplicationMessages.getString("app.prop.company.copyright.year")
				+ " " + ApplicationMessages.getString("app.prop.company.name.abbr") + "\n");
	}
	
	/**
	 * Launches an LdapImportTool to perform ldap operations.
	 * 
	 * @param args
	 *            arguments to the program
	 */
	public static void main (String[] args) {
		// Runs the whole sequence: banner, security providers, arguments and properties, connect,
		// handler initialization and handler run. On normal completion, the finally block calls
		// disConnect before exit 0; System.exit(-1) in the catch ends the JVM without reaching the
		// finally block.
		LdapImportTool importTool = null;

		printCopyright();
		
		// Set security providers
		SecurityProperties.load(false);
		
		try {
			// The no-argument constructor loads nothing, so processArgs has to run before connect
			// to set props and sslInfo.
			importTool = new LdapImportTool();

			importTool.processArgs (args);

			// The returned context is not checked; if the bind failed, authCtx stays null and the
			// handler's operations throw IllegalArgumentException.
			importTool.connect (props);
			String runMode = (String) props.get ("RUN_MODE");
			importTool.initLdapOperationHandler (props);
			importTool.runLdapOperationHandler();
		}
		catch (Throwable t) {
			log.info (LoggerUtil.stackTrace (t));
			verbose (LoggerUtil.stackTrace (t));
			verbose ("ldapImportTool exited abnormally");
			System.exit (-1);
		} finally {	
			
			if (importTool!=null)
				importTool.disConnect();
		}
		System.exit (0);
	}

}
