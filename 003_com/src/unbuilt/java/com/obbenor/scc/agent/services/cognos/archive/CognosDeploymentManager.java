/*
 * Prepares Cognos export and import deployments for group and personal workspaces and for the
 * entire content store, and can launch the content store export. prepareDeployments uses
 * objectExists to look up three of these deployments by search path and creates each one only when
 * it is missing. The entire content store export is recreated on every call without a check.
 * Creation is handed to ArchiveImporter, ArchiveExporter, EntireCSExporter and EntireCSImporter,
 * and a failure is only logged. runStandaloneEntireContentStoreBackup records its outcome in an
 * installation property.
 */
package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.cognos.developer.schemas.bibus._3.OrderEnum;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.rmi.RemoteException;

public class CognosDeploymentManager {

	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private ContentManagerService_PortType cmService;
	private MonitorService_PortType monitorService;
	
	public CognosDeploymentManager (CognosConnector connection)
	{
		this.cmService = connection.getCMService();
		this.monitorService = connection.getMonitorService();
	}
	
	public void prepareDeployments() {
		// Create export and import steps (deployments) for Workspaces and entire Cognos Content Store (ECS)
		if (!objectExists("/adminFolder/exportDeployment[@name='CCGroupAndPersonalWorkspacesExport']")) {
			createWorkspacesExport();
		}		
		if (!objectExists("/adminFolder/importDeployment[@name='CCGroupAndPersonalWorkspacesImport']")) {
			createWorkspacesImport();
		}
				
		// No existence check, so this export is requested again each time prepareDeployments runs.
		createEntireContentStoreExport();
		
		if (!objectExists("/adminFolder/importDeployment[@name='CCEntireContentStoreImport']")) {
			createEntireContentStoreImport();
		}
		
	}
	
	/**
	 * Any non-empty query result counts as existing. A null cmService or a RemoteException gives
	 * false, which leads prepareDeployments to try creating the object.
	 */
	private boolean objectExists(String searchPath) {
		boolean exists = false;
		PropEnum[] props = new PropEnum[] {PropEnum.searchPath, PropEnum.name, PropEnum.paths};
		if (this.cmService != null) {
			Sort[] sortArray;
			sortArray = new Sort[1];
			sortArray[0] = new Sort();
			// Results are sorted ascending by defaultName, but only whether any result exists is
			// used.
			sortArray[0].setOrder(OrderEnum.ascending);
			sortArray[0].setPropName(PropEnum.defaultName);
			SearchPathMultipleObject spmo = new SearchPathMultipleObject(searchPath);
			BaseClass[] bc = null;
			try {
				bc = this.cmService.query(spmo, props, sortArray, new QueryOptions());
				if ((bc != null) && (bc.length > 0)) {
					logger.info(searchPath + "already exists.");
					exists = true;
				}
			} catch (RemoteException e)	{
				logger.error("Error occurred while query " + searchPath);
				logger.error(e);
			}
		}
		return exists;
	}
	
	private void createWorkspacesImport() {
		// run is false, so the workspaces import is created but never started here.
		boolean importTaskCreationSuccess = ArchiveImporter.deployContent(
				this.cmService, this.monitorService, "USERArchive", "CCGroupAndPersonalWorkspacesImport", false);
		if (importTaskCreationSuccess) {
			logger.info("FINISHED: Creating import task for group and personal workspaces");
		} else {
			logger.error("Error on creating import task for group and personal workspaces");
		}		
	}
	
	private void createWorkspacesExport() {
		boolean exportTaskCreationSuccess = ArchiveExporter.deployContent(this.cmService);
		if (exportTaskCreationSuccess) {
			logger.info("FINISHED: Creating export task for group and personal workspaces");
		} else {
			logger.error("Error on creating export task for group and personal workspaces");
		}		
	}
	
	private void createEntireContentStoreExport() {
		boolean exportTaskCreationSuccess = new EntireCSExporter(this.cmService).deployContent(
				"CCEntireContentStoreExport", "CCEntireContentStore");
		if (exportTaskCreationSuccess) {
			logger.info("FINISHED: Creating export task for entire content store");
		} else {
			logger.error("Error on creating export task for entire content store");
		}		
	}
	
	private void createEntireContentStoreImport() {
		boolean importTaskCreationSuccess = new EntireCSImporter(this.cmService).deployContent(
				"CCEntireContentStoreImport", "CCEntireContentStore", "<ARCHIVE_PASSWORD>");
		if (importTaskCreationSuccess) {
			logger.info("FINISHED: Creating import task for entire content store");
		} else {
			logger.error("Error on creating import task for entire content store");
		}		
	}
	
	/**
	 * Passes runExport=true and the monitor service so the export is started, not just defined.
	 */
	public boolean runStandaloneEntireContentStoreBackup() {
		boolean success = true;
		boolean runExport = true;
		boolean importTaskCreationSuccess = new EntireCSExporter(this.cmService).deployContent(
				"CCEntireContentStoreExport", "CCEntireContentStore", runExport, this.monitorService);
		// As the log text says, success means the export was submitted; errors during the export
		// itself appear in the named logs.
		if (importTaskCreationSuccess) {
			logger.info("    Successfully submitted the Cognos entire content store export deployment.  CognosReportService.log or Cognos/logs/cognosserver.log will show errors, if any occur.");
			// Records "true" or "false" in STANDALONE_COGNOS_ECS_EXPORT_DONE, so a later step can
			// read whether the submission succeeded.
			InstallationInfo.setProperty(InstallationInfo.STANDALONE_COGNOS_ECS_EXPORT_DONE, "true");
			success = true;
		} else {
			logger.error("    Error occurred when submitting the Cognos entire content store export deployment.  CognosReportService.log or Cognos/logs/cognosserver.log will show errors.");
			InstallationInfo.setProperty(InstallationInfo.STANDALONE_COGNOS_ECS_EXPORT_DONE, "false");
			success = false;
		}		
		
		return success;
	}

}
