/*
 * Backs up the Cognos logs folder, then deletes catalina.out from the Cognos tomcat logs folder
 * and every entry in the Cognos bridge folder, all in one pass when the thread runs. Both folders
 * are found from the agent config directory.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.FileMgr;

import java.io.File;

public class CognosBridgeFilesRemover extends Thread {

	protected static final Logger logger = Logger.Factory
			.getLogger("BackupCognosFiles");

	@Override
	public void run() {

		FileMgr.backup(".." + File.separator + "Cognos" + File.separator + "logs");

		String basePath = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		// Cuts the config path at its last "conf", so /opt/a/conf becomes
		// /opt/a/Cognos/bin64/bridge; a path without "conf" makes substring throw.
		String path = basePath.substring(0, basePath.lastIndexOf("conf")) + "Cognos" +Constants.FILE_SEP + "bin64" + Constants.FILE_SEP + "bridge";
		logger.info("Cognos Bridge Path = " + path);

		String logspath= basePath.substring(0, basePath.lastIndexOf("conf")) + "Cognos" +Constants.FILE_SEP + "tomcat" + Constants.FILE_SEP + "logs";
		logger.info("Cognos tomcat logs path " + logspath);
		File catalina = new File(logspath + Constants.FILE_SEP + "catalina.out");
		
		if(null != catalina && catalina.exists()){
			logger.info("Deleting catalina.out file from "  + logspath);
			catalina.delete();
		}
		
		File cognosFile = new File(path);
		if (cognosFile != null) {
			if (cognosFile.exists()) {
				// No age check is applied here, unlike the timed clean-up task, so every entry in
				// the folder is removed.
				File[] cognosSOAPRequestFiles = cognosFile.listFiles();
				logger.info("Started deleting the soap request files from Cognos bridge folder...");
				for (File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
					if (cognosSOAPRequestFile != null) {
						if (cognosSOAPRequestFile.exists()) {
							cognosSOAPRequestFile.delete();
						}
					}
				}
				logger.info("Finished deleting the soap request files from Cognos bridge folder.");
			}
		}
	}

}
