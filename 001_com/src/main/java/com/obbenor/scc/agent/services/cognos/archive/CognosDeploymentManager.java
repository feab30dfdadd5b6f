/*
 * Makes sure four named deployment tasks exist in the admin folder of the content store, creating
 * each one that is missing. The constructor takes the content manager and monitor service handles
 * from the connector. prepareDeployments checks each search path through objectExists and hands
 * creation to the importer and exporter helpers. Each helper reports success as a boolean that is
 * only logged. The order is fixed: workspace export, workspace import, entire content store
 * export, then entire content store import.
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
import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.rmi.RemoteException;

public class CognosDeploymentManager {
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");

	private ContentManagerService_PortType cmService = null;
	private MonitorService_PortType monitorService = null;

	/**
	 * Both handles are read once here; if the connector yields a null content manager handle,
	 * objectExists returns false for every path.
	 */
	public CognosDeploymentManager(CognosConnector connection) {
		this.cmService = connection.getCMService();
		this.monitorService = connection.getMonitorService();
	}

	/**
	 * Nothing is thrown to the caller; a failed check or creation is only logged, so calling this
	 * again tries to create whatever is still missing.
	 */
	public void prepareDeployments() {
		// if export task doesn't exist, create it
		if (!objectExists("/adminFolder/exportDeployment[@name='CCGroupAndPersonalWorkspacesExport']")) {
			createWorkspacesExport();
		}
		// if import task doesn't exist, create it
		if (!objectExists("/adminFolder/importDeployment[@name='CCGroupAndPersonalWorkspacesImport']")) {
			createWorkspacesImport();
		}

		// if export task doesn't exist, create it
		if (!objectExists("/adminFolder/exportDeployment[@name='CCEntireContentStoreExport']")) {
			createEntireContentStoreExport();
		}
		// if import task doesn't exist, create it
		if (!objectExists("/adminFolder/importDeployment[@name='CCEntireContentStoreImport']")) {
			createEntireContentStoreImport();
		}
	}

	/**
	 * Returns true only when the query yields at least one object; a null handle, a null or empty
	 * result, or a RemoteException all give false, so a failed query leads the caller to attempt
	 * creation.
	 */
	private boolean objectExists(String searchPath) {
		boolean exists = false;

		PropEnum[] propEnum = new PropEnum[] { PropEnum.searchPath,
				PropEnum.name, PropEnum.paths };
		if (cmService != null) {
			// The ascending sort on defaultName only orders the result; existence depends just on
			// the result length.
			Sort[] sort = new Sort[] { new Sort() };
			sort[0].setOrder(OrderEnum.ascending);
			sort[0].setPropName(PropEnum.defaultName);
			SearchPathMultipleObject spmo = new SearchPathMultipleObject(
					searchPath);
			BaseClass[] bc = null;
			try {
				// result might be null
				bc = cmService.query(spmo, propEnum, sort, new QueryOptions());
				if (bc != null && bc.length > 0) {
					logger.info(searchPath + "already exists.");
					exists = true;
				}
			} catch (RemoteException e) {
				logger.error("Error occurred while query " + searchPath);
				logger.error(e);
			}
		}
		return exists;
	}

	private void createWorkspacesImport() {
		// The final false makes ArchiveImporter create the import task and set the options read
		// from the USERArchive archive without running it through the monitor service.
		boolean importTaskCreationSuccess = ArchiveImporter.deployContent(
				cmService, monitorService, ArchiveImporter.USER_PACKAGE,
				"CCGroupAndPersonalWorkspacesImport", false);
		if (importTaskCreationSuccess) {
			logger.info("FINISHED: Creating import task for group and personal workspaces");
		} else {
			logger.error("Error on creating import task for group and personal workspaces");
		}

	}

	private void createWorkspacesExport() {
		// Only the content manager handle is passed; the returned boolean just picks the log line.
		boolean exportTaskCreationSuccess = ArchiveExporter
				.deployContent(cmService);
		if (exportTaskCreationSuccess) {
			logger.info("FINISHED: Creating export task for group and personal workspaces");
		} else {
			logger.error("Error on creating export task for group and personal workspaces");
		}
	}
	
	private void createEntireContentStoreExport() {
		boolean exportTaskCreationSuccess = new EntireCSExporter(cmService)
				.deployContent("CCEntireContentStoreExport", "CCEntireContentStore");
		if (exportTaskCreationSuccess) {
			logger.info("FINISHED: Creating export task for entire content store");
		} else {
			logger.error("Error on creating export task for entire content store");
		}
	}

	private void createEntireContentStoreImport() {
		// Passes the task name, the archive name and a third string to the importer; as with the
		// other creators, the result only selects the log message.
		boolean importTaskCreationSuccess = new EntireCSImporter(cmService)
				.deployContent("CCEntireContentStoreImport", "CCEntireContentStore", "ibmscc60");
		if (importTaskCreationSuccess) {
			logger.info("FINISHED: Creating import task for entire content store");
		} else {
			logger.error("Error on creating import task for entire content store");
		}
	}
}
