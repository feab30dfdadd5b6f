package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionString;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;

/**
 * Creates the task that imports an archive of the entire Cognos content store.
 */
public class EntireCSImporter {
	private final ContentManagerService_PortType cmService;

	public EntireCSImporter(ContentManagerService_PortType cmService) {
		this.cmService = cmService;
	}

	/**
	 * The password opens the encrypted archive.
	 */
	public boolean deployContent(String deploymentName, String archive, String password) {
		DeploymentOptionString archivePassword = new DeploymentOptionString();
		archivePassword.setName("archivePassword");
		archivePassword.setValue(password);
		return ArchiveExporter.addDeployment(cmService, new ImportDeployment(), deploymentName, archive,
				archivePassword) != null;
	}
}
