package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionString;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.ParameterValue;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.obbenor.component.common.logging.Logger;

import java.rmi.RemoteException;

/**
 * Creates the import of an entire content store archive in a standalone Cognos and runs it.
 */
public class StandaloneEntireCSImporter {
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private final ContentManagerService_PortType cmService;
	private final MonitorService_PortType monitorService;

	public StandaloneEntireCSImporter(ContentManagerService_PortType cmService,
			MonitorService_PortType monitorService) {
		this.cmService = cmService;
		this.monitorService = monitorService;
	}

	/**
	 * True only when the import deployment was created and its run started.
	 */
	public boolean deployContent(String deploymentName, String archive, String password) {
		DeploymentOptionString archivePassword = new DeploymentOptionString();
		archivePassword.setName("archivePassword");
		archivePassword.setValue(password);
		BaseClass deployment = ArchiveExporter.addDeployment(cmService, new ImportDeployment(),
				deploymentName, archive, archivePassword);
		if (deployment == null)
			return false;
		try {
			return monitorService.run(new SearchPathSingleObject(deployment.getSearchPath().getValue()),
					new ParameterValue[0], new Option[0]) != null;
		} catch (RemoteException e) {
			logger.error("An error occurred while running deployment " + deploymentName + ": "
					+ e.getMessage());
			return false;
		}
	}
}
