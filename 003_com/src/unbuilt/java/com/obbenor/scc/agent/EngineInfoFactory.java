/*
 * Builds and caches one EngineInfo in the public static field. The first call reads PRODUCT from
 * product.properties under the config root; a missing file or a read error leaves the code null
 * and prints only a warning. Any code other than SCC throws. Otherwise the result is an
 * SCCEngineInfo named after the installation's center name and carrying the full build version.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.Version;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class EngineInfoFactory {

	public static EngineInfo info = null;
	
	public static EngineInfo getInstance() {
		
		if (null != info)
			return info;
		
		String engineCode = null;
		
		try{
			File prodFile = new File(ConfigMgr.getInstance().getConfigDirRoot()+ConfigMgr.FILE_SEP+"product.properties");
			if(prodFile!=null&&prodFile.exists()){
				Properties properties = new Properties();
				try (FileInputStream in = new FileInputStream(prodFile)){
					properties.load(in);
				}catch (IOException e){
					System.out.println("Warning: Exception while reading product.properties file. " + e.getMessage());
				}
				if(null!=properties){
					engineCode = properties.getProperty("PRODUCT");
				}
			}
		}catch(Throwable t){
			System.out.println("Warning: Exception while reading product.properties file. " + t.getMessage());
		}
		
		
		// A null code, meaning no file or no PRODUCT key, is accepted and passed on as null.
		if (null != engineCode && !engineCode.equals(EngineInfo.SCC_ENGINE)) {
			throw new RuntimeException("Unknown Engine code :"+engineCode);
		}
		
		
		String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		info = new SCCEngineInfo(engineCode, "CCEngine("+engineName+")", Version.getFullVersion());
		
		return info;
	}

}
