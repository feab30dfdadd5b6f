/*
 * Reads the key store and trust store settings file from the directory named by the CONFIG_DIR
 * system property and keeps up to 8 KiB of it in xml. It then passes the same path to
 * KeyStoreTrustStoreConfig, switches that class's logging off, and runs initialize and
 * setSecureVariables. A missing property, an unreadable file or a setup failure becomes a
 * RuntimeException naming the file.
 */
package com.obbenor.scc.common.mockNode2;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CDEmulatorConfig {
	
	private String kstr = "KeyStoreTrustStoreConfig.xml";
	private String xml = "";
	
    public void getConfiguration() {
	    String conf = System.getProperty("CONFIG_DIR", null);
	    if (conf == null)  {
	        throw new RuntimeException("CONFIG_DIR not set");	        
	    }
	    
	    try {
	        FileInputStream fin = new FileInputStream(conf + "/" + kstr);
	        // One read call fills at most this buffer, and new String uses the whole buffer, so a
	        // shorter file leaves zero characters after its content.
	        byte [] buffer = new byte[8*1024];
	        fin.read(buffer);
	        fin.close();
	        xml = new String(buffer);
	    }
	    catch (FileNotFoundException e) {
	        throw new RuntimeException(kstr + " not found");	        
	    }
	    catch (IOException ioe) {
	        throw new RuntimeException(kstr + " I/O error " + ioe.getMessage());	        
	    }
	    
		String keyStoreTrustStoreFilePath = conf + "/" + kstr;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		
		/* disable logging from component */
		Logger log = Logger.Factory.getLogger(KeyStoreTrustStoreConfig.class);
		log.setLogLevel("OFF");
		
		try {
			trustStoreConfig.initialize();
			trustStoreConfig.setSecureVariables();
		}
		catch (Exception e) {
	        throw new RuntimeException(kstr + " initialization error");	        
		}
	}
}
