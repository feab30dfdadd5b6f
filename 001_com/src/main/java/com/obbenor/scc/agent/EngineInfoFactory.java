/*
 * Builds the process-wide EngineInfo once and caches it in info. The engine code comes from the
 * PRODUCT entry of product.properties in the config root, or from the PRODUCT_CODE system property
 * when that yields nothing; the code then selects SCCEngineInfo or ACEngineInfo, each named after
 * the installation's control-center name.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class EngineInfoFactory {
    /**
     * Public cache; once non-null, getInstance returns it without reading any file again.
     */
    public static EngineInfo info = null;
    
    public static EngineInfo getInstance(){
        if(info != null){
            return info;
        }
        
        String engineCode = null;
        
        try {
            // Any failure while locating or reading the file only prints a warning and leaves
            // engineCode null, so the system property is tried next.
            File prodFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP +
                    "product.properties");            
            if(prodFile != null && prodFile.exists()){
                Properties properties = new Properties();
                try (FileInputStream in = new FileInputStream(prodFile)) {
                    properties.load(in);
                } catch (IOException e) {
                    System.out.println("Warning: Exception while reading product.properties file. " + e.getMessage());
                }
                if(properties != null){
                    engineCode = properties.getProperty("PRODUCT");
                }
            }
        } catch (Throwable t) {
            System.out.println("Warning: Exception while reading product.properties file. " + t.getMessage());
        }
        
        if (engineCode == null) {
            engineCode = System.getProperty("PRODUCT_CODE");
        }
        
        
        // A missing code counts as SCC. The SCC match is case-sensitive; every code that
        // SCCAgentContext takes for the Director ("ac" or "ccd" in any case) is the Director's.
        if (engineCode == null || engineCode.equals(EngineInfo.SCC_ENGINE)){
            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            info = new SCCEngineInfo(engineCode, "CCEngine("+engineName+")", com.obbenor.scc.Version.getFullVersion());
            
        } else if(engineCode.toLowerCase().indexOf(EngineInfo.AC_ENGINE.toLowerCase()) >= 0
                || engineCode.toLowerCase().indexOf("ccd") >= 0) {
            // Reached when the lowercase code contains "ac" or "ccd": "CCD1" or "MAC" land here,
            // while "scc" fails both tests and reaches the exception below.
            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            info = new ACEngineInfo(engineCode, "Control Center:Manager("+
                    engineName+")", com.ibm.admincenter.Version.getFullVersion());

        } else {
            // An unknown code leaves info null, so the next call resolves the code again.
            throw new RuntimeException("Unknown Engine code :" + engineCode);
        } 
            
        return info;
    }
}
