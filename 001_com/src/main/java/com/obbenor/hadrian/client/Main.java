/*
 * Runs a command-line tool that either pings a running server or asks it to shut down, and turns
 * the outcome into an exit status. run first parses the arguments and checks whether the SSL,
 * trust store and accepter XML files are encrypted. If a passphrase is needed, it reads the system
 * key with it and builds decryptors. Next it reads the accepter definitions to choose host, port
 * and whether to use SSL, then builds the SSL settings. Finally it connects through SEASClient
 * and, for shutdown, authenticates and checks the local user record before sending the request.
 * The single static instance lets static helpers create the inner exception type.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.accepter.csap.xml.AccepterConverter;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.security.BatchPassword;
import com.obbenor.component.common.security.Cryptor;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.common.i18n.ApplicationMessages;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.util.HadrianUtil;
import com.obbenor.hadrian.security.KeyMaster;
import com.obbenor.hadrian.tools.CryptorToolDelegate;
import com.obbenor.hadrian.tools.DefSslInfoFile;
import com.obbenor.hadrian.tools.DefTrustStoreInfoFile;
import com.obbenor.hadrian.tools.HaasUserDefFile;
import com.obbenor.security.provider.SecurityProperties;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;

public class Main {

    private static Logger log = Logger.Factory.getLogger(Main.class);
    /**
     * The one instance used by main; isEncrypted and readFile are static, so they need it to build
     * MyException, which is a non-static inner class.
     */
    private static Main myMain = new Main();

    private String productEaNameAbbr = ApplicationMessages.getString("app.prop.product.ea.name.abbr");
    /**
     * Created at the start of run and used twice: first to decide whether a passphrase is needed,
     * later to load the SSL settings for a secure connection.
     */
    private DefSslInfoFile defSslInfoFile = null;
    private DefTrustStoreInfoFile defTrustStoreInfoFile = null;

    /**
     * Marks a failure whose message is printed with a "***" prefix. Unlike the generic catch in
     * run, it is not logged.
     */
    class MyException extends Exception {

        public MyException(String msg) {
            super(msg);
        }
    }

    /**
     * The JVM exits with run's result: 0 on success, 1 on every handled failure.
     */
    public static void main(String[] args) {
        int exitStatus = myMain.run(args);
        System.exit(exitStatus);
    }

    public int run(String[] args) {

        // These defaults are kept when neither accepter file exists or neither definition is
        // enabled, and then a plain connection is made.
        String host = "127.0.0.1";
        int port = 61366;
        String adminID = "";
        String adminPswd = "";
        String command = "";
 
        String passphrase = "";
        boolean isSecure = false;
        SslInfo si = null;
        String alias = null;

        log.setLogLevel("INFO");

        // Keys are matched on a lower-cased copy, but passphrase, cmd and alias values come from
        // the original argument, so their case is kept: "PassPhrase=Abc" gives "Abc". Only cmd and
        // alias are trimmed. The debug value comes from the lowered copy, so "debug=YES" also
        // works.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i].toLowerCase();
            if (arg.startsWith("passphrase=")) {
                passphrase = args[i].substring(11);

            } else if (arg.startsWith("cmd=")) {
                command = args[i].substring(4).trim();

            } else if (arg.startsWith("alias=")) {
                alias = args[i].substring(6).trim();
                // An empty alias is treated as absent, so the keystore-based default below can
                // still apply.
                if (alias.equals("")) {
                    alias = null;
                }

            } else if (arg.startsWith("debug=")) {
                String debug = arg.substring(6).trim();
                if (debug.equals("y") || debug.equals("yes")
                        || debug.equals("true")) {
                    log.setLogLevel("DEBUG");
                }

            } else {
                System.out.println("Unrecognized parameter, ignored: " + arg);
            }
        }
 
        // Exactly two commands are accepted, compared without regard to case. Anything else ends
        // the run before any file or network access.
        if (command.length() == 0) {
            System.out.println("***Command required.");
            return 1;
        } else if (!command.equalsIgnoreCase("ping")
                && !command.equalsIgnoreCase("shutdown")) {
            System.out.println("***Invalid command: " + command);
            return 1;
        }
 
        SecurityProperties.load(false);
 
        // Paths are relative to the parent of the working directory, so the tool resolves them
        // from a directory beside conf.
        File secureXmlFile = new File(".." + File.separator + "conf" + File.separator
        		+ "accepter" + File.separator + "Secure.xml");
        
        File nonSecureXmlFile = new File(".." + File.separator + "conf" + File.separator
        		+ "accepter" + File.separator + "NonSecure.xml");
        
        byte[] key = null;

        try {
        	defSslInfoFile = new DefSslInfoFile();
        	defTrustStoreInfoFile = new DefTrustStoreInfoFile();
 
            // A NullCipher passes data through as is, so plain files go through the same readFile
            // path as encrypted ones.
            Cipher secureXmlDecryptor = new NullCipher();
            Cipher nonSecureXmlDecryptor = new NullCipher();

            boolean secureXmlIsEncrypted = false;
            boolean nonSecureXmlIsEncrypted = false;
 
            if (secureXmlFile.exists()) {
                secureXmlIsEncrypted = isEncrypted(secureXmlFile.getAbsolutePath(), "<accepterDef>");
            }
 
            if (nonSecureXmlFile.exists()) {
                nonSecureXmlIsEncrypted = isEncrypted(nonSecureXmlFile.getAbsolutePath(), "<accepterDef>");
            }

            // Encryption of any single file is enough to require the passphrase and the key.
            boolean configFilesAreEncrypted =
                defSslInfoFile.isEncrypted()
                    || defTrustStoreInfoFile.isEncrypted()
                    || secureXmlIsEncrypted
                    || nonSecureXmlIsEncrypted;

            boolean passphraseRequired = configFilesAreEncrypted;

            // Shutdown always needs a passphrase, even with plain files, because the passphrase is
            // sent in the shutdown request.
            if (!configFilesAreEncrypted && command.equalsIgnoreCase("shutdown")) {
                passphraseRequired = true;
            }

            if (passphraseRequired) {
                // The user is prompted only when no passphrase= argument was given. establishIDMB2
                // is called only for a prompted passphrase.
                if (passphrase.length() == 0) {
                    passphrase =
                        BatchPassword.getPassword("Enter the passphrase for " + productEaNameAbbr);
                    if (passphrase == null || passphrase.length() == 0) {
                        System.out.println("***Passphrase is required.");
                        return 1;
                    }

                    CryptorToolDelegate.establishIDMB2(passphrase);
                }
 
                File keyFile =
                        new File(".." + File.separator + "conf" + File.separator + "system"
                                + File.separator + "idmb2.enc");

                if (!keyFile.exists()) {
                    throw new MyException("Could not find system keyfile: "
                            + keyFile.getAbsolutePath());
                }

                try {
                    // Any failure here is reported as an incorrect passphrase. The underlying
                    // exception is logged only at debug level.
                    key = KeyMaster.readKeyFile(passphrase.toCharArray(), keyFile.getAbsolutePath());
                } catch (Exception e) {
                    if (log.isDebug()) {
                        log.error("Error attempting to read key file", e);
                    }
                    throw new MyException("Incorrect passphrase.");
                }

                // Both XML decryptors use the same key and vector, so they must come from the same
                // key file.
                byte[] vec = KeyMaster.getInitVector();

                if (defSslInfoFile.isEncrypted()) {
                    defSslInfoFile.setCryptKey(key);
                }

                if (defTrustStoreInfoFile.isEncrypted()) {
                    defTrustStoreInfoFile.setCryptKey(key);
                }
 
                if (secureXmlIsEncrypted) {
                    secureXmlDecryptor = Cryptor.cipher(key, vec, Cipher.DECRYPT_MODE);
                }

                if (nonSecureXmlIsEncrypted) {
                    nonSecureXmlDecryptor = Cryptor.cipher(key, vec, Cipher.DECRYPT_MODE);
                }
            }
 
            // Secure.xml is checked first and wins when enabled. NonSecure.xml is read only if the
            // secure one is missing or disabled. For example, with both enabled, the secure host
            // and port are used with SSL.
            if (secureXmlFile.exists()) {
                String xml = readFile(secureXmlFile.getAbsolutePath(), secureXmlDecryptor).toString();
                AccepterConverter ac = new AccepterConverter();
                AccepterDefinition ad = (AccepterDefinition) ac.unmarshall(xml);

                if (ad.isEnabled()) {
                    host = ad.getIpAddress();
                    port = ad.getPort();
                    isSecure = true;
                }
            }
 
            if (!isSecure && nonSecureXmlFile.exists()) {
                String xml = readFile(nonSecureXmlFile.getAbsolutePath(), nonSecureXmlDecryptor).toString();
                AccepterConverter ac = new AccepterConverter();
                AccepterDefinition ad = (AccepterDefinition) ac.unmarshall(xml);

                if (ad.isEnabled()) {
                    host = ad.getIpAddress();
                    port = ad.getPort();
                    isSecure = false;
                }
            }
 
            
            // Administrator credentials are prompted only for shutdown. A ping sends no
            // credentials.
            if (command.equalsIgnoreCase("shutdown")) {
                adminID = BatchPassword.getPassword("Enter administrator id:");
                if (adminID == null || adminID.length() == 0) {
                    System.out.println("***Administrator id is required.");
                    return 1;
                }

                adminPswd = BatchPassword.getPassword("Enter administrator password:");
                if (adminPswd == null || adminPswd.length() == 0) {
                    System.out.println("***Password is required.");
                    return 1;
                }
            }

            //
            // prepare secure connection, if necessary
            //
            if (isSecure) {
 
                defSslInfoFile.load();
                defTrustStoreInfoFile.load();

                // Alias precedence is the alias= argument, then the client alias in the SSL info
                // file, then the first alias in the keystore. The keystore is opened only when
                // both of the first two are null.
                if (defSslInfoFile.getClientAlias() == null && alias == null) {
                    // default to first alias in keystore
                    try {
                        KeyStore ks = KeyStore.getInstance(defSslInfoFile.getKeyStoreType());
                        InputStream is = new FileInputStream(defSslInfoFile.getKeyStoreFile());
                        try {
                            ks.load(is, defSslInfoFile.getKeyStorePassword().toCharArray());
                        } finally {
                            is.close();
                        }
                        // A keystore with no entries stops the run, because there is no
                        // certificate to offer.
                        if (ks.aliases().hasMoreElements()) {
                            alias = ks.aliases().nextElement();
                        } else {
                            throw new MyException("Keystore is empty: "
                                    + defSslInfoFile.getKeyStoreFile());
                        }

                    } catch (MyException e) {
                        // Rethrown as is, so the "Keystore is empty" message is not replaced by
                        // the generic "Could not load keystore" wrapping below.
                        throw e;

                    } catch (Throwable t) {
                        log.debug(t);
                        throw new MyException("Could not load keystore: " + t.getMessage());
                    }
                }

                si = new SslInfo();
 
                si.setProtocol("SSL_TLS");
                si.setCipherSuites(defSslInfoFile.getCipherSuites());

                if (alias != null) {
                    si.setClientAlias(alias);
                } else {
                    si.setClientAlias(defSslInfoFile.getClientAlias());
                }

                si.setKeyStoreFile(defSslInfoFile.getKeyStoreFile());
                si.setKeyStoreType(defSslInfoFile.getKeyStoreType());
                si.setKeyStorePassword(defSslInfoFile.getKeyStorePassword());
                si.setKeyManagerAlgorithm(defSslInfoFile.getKeyManagerAlgorithm());

                si.setTrustStoreFile(defTrustStoreInfoFile.getTrustStoreFile());
                si.setTrustStoreType(defTrustStoreInfoFile.getTrustStoreType());
                si.setTrustStorePassword(defTrustStoreInfoFile.getTrustStorePassword());
                si.setTrustManagerAlgorithm(defTrustStoreInfoFile.getTrustManagerAlgorithm());
                log.debug("Using [" + si.getClientAlias() + "] as client alias for secure connection.");
            }
 
            //
            // connect to the EA
            //
            SEASClient client = null;
            // SslInfo is passed only for a secure connection. In that case si was filled above.
            if (!isSecure) {
                client = new SEASClient(host, port);
            } else { //secure connection
                client = new SEASClient(host, port, si);
            }

            // connect sits outside the inner try, so a failed connect never reaches disconnect.
            // ClientConnectionException is handled by the first catch below.
            client.connect();

            try {
                // For ping, a successful connect is the whole check. Nothing is sent or printed,
                // and the result is exit status 0.
                if (!command.equalsIgnoreCase("ping")) {
                    SEASClient.Message rsp = client.authenticate(adminID, adminPswd);
                    // A message ID ending in "I" is treated as successful authentication.
                    // Otherwise the authentication response itself is printed and shutdown is not
                    // sent. A MyException from validateUser also prevents the shutdown, and the
                    // finally block still disconnects.
                    if (rsp.getMsgID().endsWith("I")) {
                        // verify that user password isn't expired
                        // verify that user password doesn't need to be changed
                        validateUser(adminID, key);

                        if (command.equalsIgnoreCase("shutdown")) {
                            rsp = client.shutdown(passphrase);
                        }
                    }

                    System.out.println(rsp.toString());
                    log.info(productEaNameAbbr + " response: "+rsp.toString());
                }
            } finally {
                client.disconnect();
            }

            return 0;
 
        } catch (ClientConnectionException e) {
            String msg = "Could not connect to " + productEaNameAbbr
                    + ". Either " + productEaNameAbbr + " is not running"
                    + " or the " + productEaNameAbbr
                    + " connection parameters are incorrect.";
            System.out.println("***" + msg);
            if (log.isDebug()) {
                log.error(msg, e);
            }
            return 1;

        } catch (MyException e) {
            String msg;
            // An exception with no message is shown by its class name instead.
            if (e.getMessage() != null) {
                msg = e.getMessage();
            } else {
                msg = e.getClass().getName();
            }
            System.out.println("***" + msg);
            return 1;

        } catch (Exception e) {
            String msg;
            if (e.getMessage() != null) {
                msg = e.getMessage();
            } else {
                msg = e.getClass().getName();
            }
            System.out.println("***" + msg);
            log.error(e);
            return 1;
        }
    }

    /**
     * Skips blank lines and treats the file as plain only when the first non-blank trimmed line
     * starts with eyeCatcher. Any other first line, such as cipher text or an XML declaration, is
     * reported as encrypted.
     */
    private static boolean isEncrypted(String fileName, String eyeCatcher) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try {
            // skip blank lines
            String line = "";
            while (line.length() == 0) {
                line = HadrianUtil.readLimitedLine(reader).trim();
            }
 
            // if first line starts with eyeCatcher, config file is not encrypted
            if (line.startsWith(eyeCatcher)) {
                return false;
            } else {
                return true;
            }

        } catch (FileNotFoundException e) {
            // Converts a missing file into MyException so run prints only "File not found" and
            // does not log a stack trace.
            throw myMain.new MyException("File not found: " + fileName);

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Reads the whole file into memory, passing the input stream through the Cryptor filter built
     * from the given decryptor. The caller turns the buffer into a string for the XML converter.
     */
    private static ByteArrayOutputStream readFile(String fileName, Cipher decryptor)
            throws Exception {
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();

        InputStream inf = null;
        OutputStream outf = null;

        try {
            Cryptor cryptor = new Cryptor(new NullCipher(), decryptor);
            inf = cryptor.createFilter(new FileInputStream(fileName));
            outf = cryptor.createFilter(outBuf);
            FileUtil.copy(inf, outf);

            return outBuf;

        } catch (FileNotFoundException e) {
            throw myMain.new MyException("File not found: " + fileName);

        } finally {
            // The finally block runs before the caller reads the returned buffer, so anything
            // written while closing outf is already in it. Close errors are ignored so they cannot
            // hide the result.
            if (outf != null) { try {outf.close();} catch (Exception e) {} }
            if (inf != null) { try {inf.close();} catch (Exception e) {} }
        }
    }

    /**
     * Checks the local definition of the authenticated user. run calls this only for shutdown,
     * where a passphrase is always required, so key is set whenever the user file is encrypted.
     */
    private void validateUser(String userName, byte[] key)
            throws Exception {
        HaasUserDefFile userDefFile = new HaasUserDefFile(userName);
        if (userDefFile.isEncrypted()) {
            userDefFile.setCryptKey(key);
        }
        userDefFile.load();
        HaasUserDef userDef = userDefFile.getUserDef();
        // The mere presence of requiresPasswordChange, whatever its value, blocks the shutdown. It
        // is checked before validUntil, so a user with both flags gets the password-change
        // message.
        if (userDef.getProperties() != null
                && userDef.getProperties().get("requiresPasswordChange") != null) {
            throw new MyException("Password must be changed.");
        } else if (userDef.getProperties() != null
                && userDef.getProperties().get("validUntil") != null) {
            String dateString = userDef.getProperties().getProperty("validUntil");
            // Uses the default pattern and locale of SimpleDateFormat. The check is inclusive, so
            // at or after the parsed moment the password counts as expired.
            SimpleDateFormat dateFormat = new SimpleDateFormat();
            try {
                Date validTillDate = dateFormat.parse(dateString);
                Date currentDate = new Date();
                if (currentDate.compareTo(validTillDate) >= 0) {
                    throw new MyException("Password expired.");
                }
            } catch (Throwable t) {
                log.debug(t);
                throw new MyException("Password expired.");
            }
        }
    }
}
