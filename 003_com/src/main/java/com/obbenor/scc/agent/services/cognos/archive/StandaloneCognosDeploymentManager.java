/*
 * Runs two standalone Cognos imports using the content manager and monitor services taken from the
 * connector at construction. The entire content store import passes an archive name and password
 * to StandaloneEntireCSImporter. It can switch to a backup archive named in the installation
 * properties, with that backup's password decrypted from them. The modified widgets import goes
 * through StandaloneArchiveImporter with one of two archive names and always starts the import.
 * Each method returns true only when the underlying deployContent reports success.
 */
package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.StandaloneCognosConnector;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;

public class StandaloneCognosDeploymentManager {

	private static final Logger logger = Logger.Factory.getLogger("StandaloneScripts");
	private ContentManagerService_PortType cmService;
	private MonitorService_PortType monitorService;

    private static final boolean ERROR = true;
    
	public StandaloneCognosDeploymentManager (StandaloneCognosConnector connection)
	{
		this.cmService = connection.getCMService();
		this.monitorService = connection.getMonitorService();
	}
	
	/**
	 * With useAlternativeBackup false, the import uses the STANDALONE_COGNOS_CS_PACKAGE archive
	 * and the built-in password.
	 */
	public boolean createAndRunStandaloneCognosEntireContentStoreImport(boolean useAlternativeBackup) {		
		boolean success = true;
		
		String password = "<ARCHIVE_PASSWORD>";
		String archiveName = StandaloneArchiveImporter.STANDALONE_COGNOS_CS_PACKAGE;
		if (useAlternativeBackup) {
			String encryptedPassword = InstallationInfo.getProperty(InstallationInfo.ICC_ECS_BACKUP_FILE_PASSWORD);
			try {
				// If decryption throws AclException, the method returns false before any import is
				// attempted.
				byte[] pwb = PasswordHelper.decryptPassword(encryptedPassword, true);
				// Converts the decrypted bytes using the platform default charset.
				password = new String(pwb);
				String nameNoZip = ""; 
				String backupFileName = InstallationInfo.getProperty(InstallationInfo.ICC_ECS_BACKUP_FILE_NAME);
				nameNoZip = backupFileName;
				// Cuts the name at its first dot, so "backup.v2.zip" becomes "backup". A name with
				// no dot is used whole.
				int zipLocation = backupFileName.indexOf(".");
				if (zipLocation != -1) {
					nameNoZip = backupFileName.substring(0, zipLocation);
				}
				archiveName = nameNoZip;
			} catch (AclException e) {
				logAndConsole("    Error decrypting archive password.");
				success = false;
				return success;
			}
		}
		
		// The import deployment object is always named "ccImportEntireCSForStandaloneCognos",
		// whichever archive is chosen.
		boolean importTaskCreationSuccess = new StandaloneEntireCSImporter(this.cmService, this.monitorService).deployContent(
				"ccImportEntireCSForStandaloneCognos", archiveName, password);
		if (importTaskCreationSuccess) {
			logAndConsole("    Successfully created and ran standalone Cognos import task for entire content store");
			success = true;
		} else {
			logAndConsole("    Error on creating and running standalone Cognos import task for entire content store", ERROR);
			success = false;
		}
		
		return success;
	}	

	/**
	 * isIccDB2 chooses between the DB2 archive and the default archive. Both are imported under
	 * the name "ccImportModifiedWidgets".
	 */
	public boolean createAndRunStandaloneCognosModifiedWidgetsImport(boolean isIccDB2) {		
		boolean success = true;
		
		if (isIccDB2) {
			logAndConsole("    Creating Modified Widgets Import using zip file ModifiedWidgetsForStandaloneCognosDB2");
		} else {
			logAndConsole("    Creating Modified Widgets Import using zip file ModifiedWidgetsForStandaloneCognos");
		}
		
		boolean importTaskCreationSuccess = true;
		if (isIccDB2) {
			// run is true, so success here means the import was both saved and started.
			importTaskCreationSuccess = StandaloneArchiveImporter.deployContent(
					this.cmService, this.monitorService, "ModifiedWidgetsForStandaloneCognosDB2", "ccImportModifiedWidgets", true);
		} else {
			importTaskCreationSuccess = StandaloneArchiveImporter.deployContent(
					this.cmService, this.monitorService, "ModifiedWidgetsForStandaloneCognos", "ccImportModifiedWidgets", true);
		}
		if (importTaskCreationSuccess) {
			logAndConsole("    Successfully created and ran standalone Cognos import task for modified widgets.");
			success = true;
		} else {
			logAndConsole("    Error on creating and running standalone Cognos import task for modified widgets.", ERROR);
			success = false;
		}
				
		return success;
	}	
	
	private static void logAndConsole(String message) {
		InstallUtil.logAndConsole(logger, message, false);
	}
	
	private static void logAndConsole(String message, boolean error) {
		InstallUtil.logAndConsole(logger, message, error);
	}
}
