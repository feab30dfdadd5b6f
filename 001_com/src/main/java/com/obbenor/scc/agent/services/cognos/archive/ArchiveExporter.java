package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.ExportDeployment;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;
import com.cognos.developer.schemas.bibus._3.MultilingualToken;
import com.cognos.developer.schemas.bibus._3.MultilingualTokenProp;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.OptionArrayProp;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;

import java.rmi.RemoteException;

/**
 * Creates the export task of the group and personal workspaces (archive
 * ArchiveImporter.USER_PACKAGE) in the Cognos content store, and adds the deployment tasks of
 * EntireCSExporter and EntireCSImporter.
 */
public class ArchiveExporter {
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private final static String STR_LOCALE = "en";

	public static boolean deployContent(ContentManagerService_PortType cmService) {
		return addDeployment(cmService, new ExportDeployment(), "CCGroupAndPersonalWorkspacesExport",
				ArchiveImporter.USER_PACKAGE, null) != null;
	}

	/**
	 * Adds the deployment object under /adminFolder, replacing one of the same name, with the
	 * archive's deployment options and the extra option, if any. Returns the stored object, or
	 * null when the content manager refused it.
	 */
	static BaseClass addDeployment(ContentManagerService_PortType cmService, BaseClass deployment,
			String deploymentName, String archive, Option extra) {
		MultilingualToken token = new MultilingualToken();
		token.setLocale(STR_LOCALE);
		token.setValue(deploymentName);
		MultilingualTokenProp name = new MultilingualTokenProp();
		name.setValue(new MultilingualToken[] { token });
		deployment.setName(name);
		AddOptions addOpts = new AddOptions();
		addOpts.setUpdateAction(UpdateActionEnum.replace);
		try {
			BaseClass[] added = cmService.add(new SearchPathSingleObject("/adminFolder"),
					new BaseClass[] { deployment }, addOpts);
			if (added == null || added.length != 1)
				return null;
			Option[] options = cmService.getDeploymentOptions(archive, new Option[0]);
			if (extra != null) {
				Option[] all = new Option[options.length + 1];
				System.arraycopy(options, 0, all, 0, options.length);
				all[options.length] = extra;
				options = all;
			}
			OptionArrayProp optionProp = new OptionArrayProp();
			optionProp.setValue(options);
			if (added[0] instanceof ExportDeployment)
				((ExportDeployment) added[0]).setOptions(optionProp);
			else
				((ImportDeployment) added[0]).setOptions(optionProp);
			cmService.update(added, new UpdateOptions());
			return added[0];
		} catch (RemoteException e) {
			logger.error("An error occurred while adding deployment " + deploymentName + ": "
					+ e.getMessage());
			return null;
		}
	}
}
