/*
 * Moves the rule schedule files from one directory into another by renaming each file that a
 * FileNameExtensionFilter built with ".xml" accepts. Both directory paths are fixed when the
 * object is built, and execute does the whole move in one call. It stops at the first file that
 * cannot be moved.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.IOException;

public class RuleScheduleMover {
	private static final Logger logger = Logger.Factory.getLogger(RuleScheduleMover.class);

	String oldScheduleDir;
	String newScheduleDir;

	RuleScheduleMover(String oldScheduleDir, String newScheduleDir) {
		this.oldScheduleDir = oldScheduleDir;
		this.newScheduleDir = newScheduleDir;
	}

	public void execute() throws SCCException {
		try {
			logger.info("Moving rule schedules from " + oldScheduleDir + " to " + newScheduleDir);
			File oldScheduleLocDir = new File(oldScheduleDir);
			// getCanonicalPath can throw IOException, which ends up in the Throwable catch at the
			// bottom and is wrapped in an SCCException.
			logger.info("Reading the rule schedules from " + oldScheduleLocDir.getCanonicalPath());
			if (oldScheduleLocDir.isDirectory()) {
				File[] files = oldScheduleLocDir.listFiles(new FileNameExtensionFilter(".xml"));
				int numberOfFiles = files.length;

				logger.info( numberOfFiles + " schedules were found ...");
				for (int i = 0; i < numberOfFiles; i++) {
					try {
						File srcFile = files[i];
						// The destination keeps the source file's name, so a file called a.xml
						// lands as newScheduleDir/a.xml.
						File destFile = new File(newScheduleDir, srcFile.getName());

						// renameTo reports failure by returning false rather than by throwing, so
						// the false result is turned into an exception here. Files moved earlier
						// in the loop stay moved when a later one fails.
						if (!srcFile.renameTo(destFile)) {
							throw new IOException("Could not move " + srcFile + " to " + destFile);
						}
						logger.info("Moved " + srcFile + " to " + destFile);
					} catch (Exception ex) {
						String msg = "Error moving rule schedule file " + files[i];
						logger.error(msg,ex);
						throw new SCCException(msg, ex);
					}
				}
			} else {
				// A missing source directory, or one that is not a directory, is not an error. It
				// is only logged, and execute still reaches the final "done" log.
				if (!oldScheduleLocDir.exists()) {
					logger.info(oldScheduleLocDir.getCanonicalPath() + " does not exist.");
				} else {
					logger.info(oldScheduleLocDir.getCanonicalPath() + " is not a directory.");
				}
			}
		} catch (SCCException scc) {
			// Rethrown as is so that the per-file SCCException is not wrapped a second time by the
			// Throwable catch below.
			throw scc;
		} catch (Throwable ex) {
			throw new SCCException("Error while moving rule schedules", ex);
		}
		logger.info("Rule schedule migration done.");
	}
}
