package com.obbenor.scc.agent.services.cognos.archive;

import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.AsynchReply;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.cognos.developer.schemas.bibus._3.MultilingualToken;
import com.cognos.developer.schemas.bibus._3.MultilingualTokenProp;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.OptionArrayProp;
import com.cognos.developer.schemas.bibus._3.ParameterValue;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;

import java.rmi.RemoteException;

/**
 * <p>
 * ArchiveImporter which imports the deployment archive into the content store.
 * </p>
 * 
 */
public class ArchiveImporter {

	public final static String SCC_PACKAGE = "SCCArchive";

	/**
	 * Passed as the archive name to getDeploymentOptions when the workspaces import task is
	 * created.
	 */
	public final static String USER_PACKAGE = "USERArchive";

	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");

	/**
	 * Set by each deployContent call and read by addArchive and getDeployedOption, so those
	 * helpers only work after deployContent has assigned them.
	 */
	private static ContentManagerService_PortType cmService = null;

	private static MonitorService_PortType mntService = null;

	private final static String STR_LOCALE = "en";

	/**
	 * Create import task and run if runFlag is true
	 * 
	 * @param cms
	 *            ContentManagerService_PortType object
	 * @param mts
	 *            MonitorService_PortType object
	 * @param myArchive
	 *            Archive file name
	 * @param mydeploy
	 *            import deployment name
	 * @param runFlag
	 * 			  flag for run task or not
	 * @return true if the import task was created (and, when run, started)
	 */
	public static boolean deployContent(ContentManagerService_PortType cms,
			MonitorService_PortType mts, String myArchive, String mydeploy, boolean runFlag) {
		AsynchReply msReply = null;
		SearchPathSingleObject searchPathObj = new SearchPathSingleObject();
		String importSearchPath = null;
		boolean result = false;
		Option[] deploymentOptions = null;
		
		// These assignments must come before addArchive, which calls add on the static cmService
		// field.
		cmService = cms;
		mntService = mts;
		OptionArrayProp depOptArr = null;
		ImportDeployment importObjArr2 = null;

		BaseClass[] myBaseClass = addArchive(mydeploy);

		// Anything other than exactly one added object skips the update and returns false. This
		// includes a failed add, which yields null.
		if (myBaseClass != null && myBaseClass.length == 1) {
			importSearchPath = myBaseClass[0].getSearchPath().getValue();
			searchPathObj.set_value(importSearchPath);
			logger.info("\nImport Archive Created: " + importSearchPath);

			// Call the getDeploymentOptions method
			// to get an Option array for the
			// deployment options.
			deploymentOptions = null;
			// On a RemoteException this is null, and the call fails without updating the
			// deployment.
			deploymentOptions = getDeployedOption(myArchive);
			if (deploymentOptions == null) {
				return false;
			}

			// Set the returned deployment options to
			// the newly created import
			// deployment object.

			// Use the ImportDeployment returned by
			// the Add method.
			importObjArr2 = (ImportDeployment) myBaseClass[0];

			// Create an OptionArrayProp array to hold
			// the returned deployment options.
			depOptArr = new OptionArrayProp();

			// Set the import deployment options to
			// the OptionArrayProp array.
			depOptArr.setValue(deploymentOptions);

			// Set the import deployment options to
			// the newly created importDeployment
			// object.
			importObjArr2.setOptions(depOptArr);

			// Update the import deployment object
			// on the server
			try {
				// Sends the options set on myBaseClass[0]. When runFlag is false, the task is left
				// with these options and is not run.
				cmService.update(myBaseClass, new UpdateOptions());
				// Returns true once the update succeeds, without starting the import.
				if(!runFlag) {
					return true;
				}
				// Runs the import with no parameters or options; only a non-null reply counts as
				// success.
				msReply = mntService.run(searchPathObj, new ParameterValue[0],
						new Option[0]);
			} catch (RemoteException remoteEx) {
				// A failure here leaves result false, but the deployment object already added by
				// addArchive stays in the content store.
				logger.error("An error occurred while deploying content:\n"
						+ remoteEx.getMessage());
			}
			if (msReply != null) {
				result = true;

			}
		}
		return result;
}

	/**
	 * Add import deployment task
	 * 
	 * @param importName
	 *            import deployment name
	 * @return the added deployment objects, or null if none were added
	 */
	private static BaseClass[] addArchive(String importName) {
		// Declare the import deployment object.
		ImportDeployment importObjArr = null;

		// Declare the AddOptions object and a BaseClass array to hold
		// the complete import deployment object to be added to the add method.
		BaseClass[] bc = new BaseClass[1];
		BaseClass[] actMyBaseClasses = null;
		AddOptions addOpts = null;

		// Create the /adminFolder search path object.
		SearchPathSingleObject objOfSearchPath = new SearchPathSingleObject(
				"/adminFolder");

		// Create an MultilingualTokenProp object.
		MultilingualTokenProp enameObjProp = new MultilingualTokenProp();

		// Create a Multilingual Token Array with just one Multilingual Token
		// inside the array.
		MultilingualToken[] arrayOfTokens = new MultilingualToken[1];

		// Create a Multilingual Token object to add to
		// the Multilingual Array.
		MultilingualToken myMultilingualToken = new MultilingualToken();

		// Set the Multilingual Token object's locale.
		myMultilingualToken.setLocale(STR_LOCALE);

		// Set the Multilingual Token value to the name
		// of the new import deployment.
		myMultilingualToken.setValue(importName);

		// This adds the Multilingual Token to the
		// Multilingual Array.
		arrayOfTokens[0] = myMultilingualToken;

		// Set the Multilingual Array as the value
		// of the name property.
		enameObjProp.setValue(arrayOfTokens);

		// Create the import deployment object.
		importObjArr = new ImportDeployment();

		// Create the add options object.
		addOpts = new AddOptions();

		// Assign the name of the importObjArr.
		importObjArr.setName(enameObjProp);
		// Replace makes an add with an existing name overwrite that object instead of failing, so
		// repeated calls reuse the same name.
		addOpts.setUpdateAction(UpdateActionEnum.replace);

		// Add the import deployment object to the bc array.
		bc[0] = importObjArr;

		// Add the import deployment object
		// under the admin folder.
		try {
			// cmService must already be set by deployContent. A null field throws a
			// NullPointerException here, which this catch does not handle.
			actMyBaseClasses = cmService.add(objOfSearchPath, bc, addOpts);
		} catch (RemoteException remoEx) {
			logger.error("An error occurred when adding a deployment object:\n"
					+ remoEx.getMessage());
		}

		// Return the newly created import deployment object array.
		if (actMyBaseClasses != null && actMyBaseClasses.length > 0) {
			return actMyBaseClasses;
		} else {
			// Null covers both a RemoteException and a null or empty result, and deployContent
			// treats both as failure.
			return null;
		}
	}

	/**
	 * Get deploy options of archive
	 * 
	 * @param myArchive
	 *            Archive file name
	 * @return the deployment options, or null on error
	 */
	private static Option[] getDeployedOption(String myArchive) {
		// Create getDepOptions Option array.
		Option[] getDepOpt = new Option[0];
		// Starts as the empty array; a failed request returns null.
		Option[] deployOptEnum = getDepOpt;
		try {
			// Make a getDeploymentOptions request.
			deployOptEnum = cmService.getDeploymentOptions(myArchive,
					getDepOpt);
		} catch (RemoteException e) {
			logger.error("An error occurred in getting Deployment options.\nThe error: "
					+ e.getMessage());
			deployOptEnum = null;
		}
		return deployOptEnum;
	}

}
