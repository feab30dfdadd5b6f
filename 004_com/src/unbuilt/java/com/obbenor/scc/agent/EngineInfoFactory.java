/*
 * Builds and caches one EngineInfo, chosen by the PRODUCT entry of product.properties in the
 * configuration root. A missing file, an unreadable file or a missing entry falls back to
 * SCCEngineInfo. The codes CDD and WLM select DesignerInfo and WLManagerInfo.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.DesignerVersion;
import com.obbenor.scc.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Factory class for engine information.
 */
public class EngineInfoFactory {
    /**
     * Holds the cached result; once it is non-null, getInstance returns it without reading the
     * file again.
     */
    public static EngineInfo info = null;
    
    public static EngineInfo getInstance() {
    	
    	if ( info != null ) {
    		return info;
    	} else {
        	String engineCode = null;
        	try {
        		File prodFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + "product.properties");
        		if (prodFile != null && prodFile.exists()) {
        			Properties properties = new Properties();
        			try (FileInputStream in = new FileInputStream(prodFile)) {
        				properties.load(in);
        			} catch (IOException e) {
        				// Only a warning: the lookup below still runs on whatever was loaded,
        				// which normally gives null.
        				System.out.println("Warning: Exception while reading product.properties file. " + e.getMessage());
        			}
        			
        			if ( properties != null ) {
        				engineCode = properties.getProperty("PRODUCT");	
        			}
        		}
        	} catch (Throwable t) {
        		System.out.println("Warning: Exception while reading product.properties file. " + t.getMessage());
        	}
        	
			
			// Null covers a missing file, a read failure or a missing PRODUCT key; each of these
			// gives the SCC engine info.
			if ( engineCode == null || engineCode.equals(EngineInfo.SCC_ENGINE) ) {
				info = new SCCEngineInfo(engineCode, "SCCEngine", Version.getFullVersion());
			} else if ( engineCode.equals(EngineInfo.CD_DESIGNER) ) {
				info = new DesignerInfo(engineCode, "CDDesigner", DesignerVersion.getFullVersion());
			} else if ( engineCode.equals(EngineInfo.WL_MANAGER) ) {
				info = new WLManagerInfo(engineCode, "WLManager", Version.getFullVersion());
			} 
		}
		
		// Any other code leaves info null, so null is returned and the file is read again on the
		// next call.
		return info;
    }
    
    
}
