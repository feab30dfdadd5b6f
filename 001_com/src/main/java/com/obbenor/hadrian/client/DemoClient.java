/*
 * Interactive command-line client that connects to an accepter service and sends XML request files
 * named at the prompt. init sets up decryption of stored configuration with a passphrase, sends
 * that passphrase once over a plain connection to a separate port, then opens the main connection,
 * secured or not according to args[2]. execRequests reads commands from standard input until end
 * of input or quit, and each command names an XML file whose contents are sent over the same
 * connection. The arguments are host, port, y for a secure connection, the passphrase port and the
 * passphrase; the first three are required.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.security.Cryptor;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.persistence.Curator;
import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.PersistorManager;
import com.obbenor.component.persistence.persistors.StringFilePersistor;
import com.obbenor.component.persistence.persistors.crypt.CryptorStringDecoratorPersistor;
import com.obbenor.hadrian.common.net.AccepterClient;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.ConnectionException;
import com.obbenor.hadrian.common.net.ConnectionFactory;
import com.obbenor.hadrian.common.net.ConnectionFactoryFactory;
import com.obbenor.hadrian.common.util.HadrianUtil;
import com.obbenor.hadrian.security.KeyMaster;
import com.obbenor.security.provider.SecurityProperties;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;

public class DemoClient {
	public static final String PROTOCOL = "PROTOCOL";
	public static final String SECURE_CONNECTION = "SECURE_CONNECTION";
	public static final String KEY_MANAGER_ALGORITHM = "KEY_MANAGER_ALGORITHM";
	public static final String KEY_STORE_FILE = "KEY_STORE_FILE";
	public static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD";
	public static final String KEY_STORE_TYPE = "KEY_STORE_TYPE";
	public static final String TRUST_MANAGER_ALGORITHM = "TRUST_MANAGER_ALGORITHM";
	public static final String TRUST_STORE_FILE = "TRUST_STORE_FILE";
	public static final String TRUST_STORE_TYPE = "TRUST_STORE_TYPE";
	public static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD";


	String host;
	int	passphrasePort;
	int port;
	boolean	isSecureConnection = true;
	
	AccepterClient cc;
	BufferedReader rdr;
	/**
	 * Persistence registry; its registered String persistor decides how isEncrypted reads
	 * configuration files.
	 */
	PersistorManager curator;
	
	/**
	 * Used when args[4] is absent; it is sent in the passphraseInit request and turned into bytes
	 * for reading the key file.
	 */
	private String passphrase = "changeit";

	public static void main(String[] args) {
		DemoClient cd = new DemoClient();
		cd.main2(args);
	}

	void main2(String[] args) {
		try {
			// Loaded before init, ahead of key reading and connection setup; an exception from any
			// step is printed and ends the run.
			SecurityProperties.load( false );
			init(args);
			execRequests();
			cc.disconnect();
		} catch (Exception e) {
			System.out.println("DemoClient exception: "+e);
		}
	}	

	void init(String[] args) throws Exception {
	    curator = new Curator (); 
        
	    try {
	    	// A missing fifth argument leaves the default passphrase in place.
	    	passphrase = args [4];
	    }
	    catch (Exception e) {    		
	    }
			
        // Runs before any connection is made; its boolean result is not used, so startup continues
        // either way.
        setupCryptor (passphrase.getBytes()); 

		host = args[0];
		port = Integer.parseInt(args[1]);
		// Must run before isSecureConnection is read from args[2]: doBootPassphrase forces it to
		// false for the passphrase connection, and the next line then sets the mode for the main
		// connection.
		doBootPassphrase(args);
		isSecureConnection = args[2].equalsIgnoreCase("y");
		rdr = new BufferedReader(
				new InputStreamReader(System.in) );
		// Defaults to 61367 when args[3] is missing or not a number.
		passphrasePort = 61367;
		try {
			passphrasePort = (Integer.parseInt(args[3]));
		} catch (Exception e) {}
		cc = new AccepterClient(getConnectionFactory());
		cc.connect(host, port);
	}

	private boolean setupCryptor ( byte passPhrase[] )
	{
	    if (passPhrase == null)
	    {
	        return false;
	    }
	    try
	    {
			// Plain-text configuration needs no key, so no persistor is registered and true is
			// returned.
			if (! isEncrypted () )
			{
			    return true;
			}
	        byte[] key = KeyMaster.readKeyFile (passPhrase);
	
	        byte[] vec = KeyMaster.getInitVector ();
			
	        // clear the passPhrase from memory
	        Arrays.fill(passPhrase, (byte) 0);

			Cryptor cryptor = Cryptor.create (key, vec);
			CryptorStringDecoratorPersistor cryptorPersistor = new CryptorStringDecoratorPersistor (cryptor);
	        
            // Registering the decrypting persistor makes the following isEncrypted call read the
            // file through it.
            curator.registerPersistor (String.class, cryptorPersistor);
			// If the text read through the decrypting persistor still does not start with
			// <accepter, the plain file persistor is registered again and false is returned.
			if (isEncrypted () )
			{
	            curator.registerPersistor (String.class, new StringFilePersistor ());
	            return false;
			}
	    }
	    catch (Exception e)
	    {
			e.printStackTrace();
	    
	        return false;
	    }
	    
	    return true;
	}

	private boolean isEncrypted ()
	{
	    // Probe file: content starting with <accepter counts as plain text, anything else as
	    // encrypted, read through whichever String persistor curator holds at the time; lookup
	    // failures become a RuntimeException.
	    String file = FileUtil.findFileInClasspath("accepter/NonSecure.xml");
	    try
	    {
            Locator locator = curator.lookup (String.class, file);
            String configFile = (String) curator.retrieve (locator);
            
	        return (! configFile.startsWith ("<accepter"));
	    }
	    catch (PersistenceException e)
	    {
	        throw new RuntimeException (e);
	    }
	}
	
	private void doBootPassphrase(String[] args) throws ConnectionException {
		// The passphrase exchange always uses a non-secure connection, whatever args[2] says.
		isSecureConnection = false;
		passphrasePort = 61367;
		try {
			passphrasePort = (Integer.parseInt(args[3]));
		} catch (Exception e) {}
		cc = new AccepterClient(getConnectionFactory());
		try {
			cc.connect(host, passphrasePort);
			String r = execPassphrase();
			// A response containing IDMB003E ends the process with exit status 1; any other
			// response is accepted.
			if (r.indexOf("IDMB003E") != -1) {
				System.out.println("Bad passphrase. Quitting...");
				System.exit(1);
			}
			cc.disconnect();
		} catch (Exception e) {
			// failures on the passphrase port are ignored
			try {
				cc.disconnect();
			} catch (Exception de) {}
		}
	}

	ConnectionFactory getConnectionFactory() throws ConnectionException {
		ConnectionFactory cf;
		// The flag's value at call time selects the factory, so callers set it first.
		if (isSecureConnection) {
			cf = 
				ConnectionFactoryFactory.getConnectionFactory(true);
		} else {
			cf = ConnectionFactoryFactory.getConnectionFactory(false);
		}
		return cf;
	}
	
	void execRequests() throws Exception {
		while (true) {		// forever
			System.out.print("Client cmd: ");
			// A null line means end of input and ends the loop, as does quit in any case; only the
			// first space-separated token is used.
			String cmd = HadrianUtil.readLimitedLine(rdr);
			if (cmd == null)
				return;
			StringTokenizer stk = new StringTokenizer(cmd, " ");
			cmd = (String)stk.nextElement();
			if (cmd.equalsIgnoreCase("quit"))
				return;
			String fn = cmd;
			try {		 
				doRequest(fn);
			} catch(FileNotFoundException fe) {
				System.out.println("...Invalid Cmd...");
			} catch(IOException ioe) {
				System.out.println(ioe.toString());
			}
		}
	}
	
	String getXmlVal(String xmls, String tag) {
		// Example: xmls <r><x>5</x></r> with tag x finds x at 4, the next > at 5 and </x> at 7,
		// returning 5; the first occurrence of the tag text anywhere is used, and an absent tag
		// returns an empty string.
		int bind = xmls.indexOf(tag);
		if (bind < 0)
			return "";
		bind = xmls.indexOf(">", bind);
		int eind = xmls.indexOf("</"+tag+">", bind);
		String val = xmls.substring(bind+1, eind);
		return val;
	}

	String doRequest(String fni) 
		throws FileNotFoundException, IOException, ClientConnectionException  {
		String fn = fni;
		// Example: the command getUser opens getUser.xml relative to the working directory.
		if (! fn.endsWith(".xml"))
			fn += ".xml";
		BufferedReader frdr = new BufferedReader(
				new InputStreamReader(new FileInputStream(fn))
				);
		String l;
		StringBuffer xmlReq = new StringBuffer(8192);
		try {
			// Each line is given back a trailing newline, and the reader is closed even when
			// reading fails.
			while ( (l = HadrianUtil.readLimitedLine(frdr)) != null ) {
				xmlReq.append(l+"\n");
			}
		} finally {
			frdr.close();
		}
		// The whole file is sent as one request, and the server's response is returned to the
		// caller.
		return cc.receiveResponseFor(xmlReq.toString());
	}
	
	String execPassphrase() throws ClientConnectionException {
		return (cc.receiveResponseFor(getPassphraseReq()));
	}



	private String getPassphraseReq() {
		// The passphrase sits in a CDATA section; each ]]> in it is split so the section closes
		// after ]] and > follows as &gt;, e.g. a]]>b is sent as a]]]]>&gt;<![CDATA[b and parsed
		// back as a]]>b.
		return new StringBuilder().append("<idmbDoc version=\"0.9\">").append(
			"<systemRequest>").append(
			"<operation>passphraseInit</operation>").append(
			"<passphrase><![CDATA[").append(String.valueOf(passphrase).replace("]]>", "]]]]>&gt;<![CDATA[")).append("]]></passphrase>").append(
			"</systemRequest>").append(
			"</idmbDoc>").toString();
	}


}
