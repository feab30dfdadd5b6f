/*
 * Runs a repeating java.util.Timer job that deletes entries older than fifteen minutes from the
 * Cognos bridge folder. One shared instance holds the timer and the folder path, which is built
 * from the config directory when the instance is created. startTask schedules the inner task, and
 * each run of that task calls cleanUp.
 */
package com.obbenor.scc.agent.services.cognos;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.util.Timer;

public class CognosBridgeFolderCleanUpTask {

	private Timer timer;
	/**
	 * Set true by the constructor and cleared by the first startTask, so later calls never
	 * schedule a second timer.
	 */
	private boolean isStarted = false;
	private static CognosBridgeFolderCleanUpTask instance = null;
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");
	private String confDirPath = ConfigMgr.getInstance()
			.getConfigDirAbsolutePath();
	String path = confDirPath.substring(0, confDirPath.lastIndexOf("conf"))
			+ "Cognos" + Constants.FILE_SEP + "bin64" + Constants.FILE_SEP
			+ "bridge";

	public static CognosBridgeFolderCleanUpTask getInstance() {
		if (instance == null) {
			instance = new CognosBridgeFolderCleanUpTask();
			return instance;
		} else {
			return instance;
		}
	}

	private CognosBridgeFolderCleanUpTask() {
		isStarted = true;
	}

	public void startTask(long t) {
		if (isStarted) {
			isStarted = false;
			logger.info("Starting the CognosBridgeFolderCleanUpTask...");
			timer = new Timer("CognosFolderCleanupTimer");
			// The first run starts at once, then the task repeats every t milliseconds.
			timer.schedule(new CognosBridgeCleanUpTask(), 0, t);
		}
	}

	class CognosBridgeCleanUpTask extends MeasuredTimerTask {
		public void runMeasured() {
			cleanUp();
		}
	}

	public void cleanUp() {
		logger.info("Cognos Bridge Path = " + path);
		File cognosFile = new File(path);
		if (cognosFile != null) {
			if (cognosFile.exists()) {
				File[] cognosSOAPRequestFiles = cognosFile.listFiles();
				logger.info("Started deleting the soap request files from Cognos bridge folder...");
				for (File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
					if (cognosSOAPRequestFile != null) {
						if (cognosSOAPRequestFile.exists()) {
							// Keeps files touched within 900000 ms: a file modified 20 minutes ago
							// (1200000 ms) is deleted, and one modified 10 minutes ago is kept.
							if (((System.currentTimeMillis() - cognosSOAPRequestFile
									.lastModified()) > (15 * 60 * 1000))) {
								cognosSOAPRequestFile.delete();
							}
						}
					}
				}
				logger.info("Finished deleting the soap request files from Cognos bridge folder.");
			}
		}
	}

}
