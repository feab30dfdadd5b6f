package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.ExportDeployment;

/**
 * Creates the task that exports the entire Cognos content store into an archive.
 */
public class EntireCSExporter {
	private final ContentManagerService_PortType cmService;

	public EntireCSExporter(ContentManagerService_PortType cmService) {
		this.cmService = cmService;
	}

	public boolean deployContent(String deploymentName, String archive) {
		return ArchiveExporter.addDeployment(cmService, new ExportDeployment(), deploymentName, archive, null) != null;
	}
}
