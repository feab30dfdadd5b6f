/*
 * Creates a Cognos import deployment object under /adminFolder, copies the deployment options of a
 * named archive into it, saves it, and can then start it through the monitor service.
 * deployContent is the only public entry point. It stores the two services passed to it in static
 * fields, and addArchive and getDeployedOption read those fields, so both helpers depend on
 * deployContent having set them first. Each step reports through logAndConsole, and any failed
 * step makes deployContent return false.
 */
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
import com.obbenor.scc.agent.install.InstallUtil;

import java.rmi.RemoteException;

public class StandaloneArchiveImporter {
	public static final String SCC_PACKAGE = "SCCArchive";
	public static final String USER_PACKAGE = "USERArchive";
	public static final String STANDALONE_COGNOS_CS_PACKAGE = "CCEntireContentStore";
	public static final String STANDALONE_COGNOS_MODIFIED_WIDGETS_PACKAGE = "ModifiedWidgetsForStandaloneCognos";

    private static final String STR_LOCALE = "en";
    private static final boolean ERROR = true;
    public static final int SLEEP_INTERVAL = 5000;
    private static final Logger logger = Logger.Factory.getLogger("StandaloneScripts");
    
	/**
	 * Shared by every call because they are static, so a later deployContent call replaces the
	 * services that an earlier one set.
	 */
	private static ContentManagerService_PortType cmService = null;
	private static MonitorService_PortType mntService = null;
	
	/**
	 * Returns true in two cases: when run is false and the update succeeded, or when run is true
	 * and the run call returned a reply.
	 */
	public static boolean deployContent(ContentManagerService_PortType contentManagerService, MonitorService_PortType monitorService, String archiveName, String importName, boolean run) {
		boolean successful = false;
		cmService = contentManagerService;
		mntService = monitorService;
		
    	BaseClass[] ArchiveInfo = addArchive(importName);       

    	// Exactly one object must come back. addArchive returns null both on a RemoteException and
    	// on an empty result, so either case ends here with false.
    	if (ArchiveInfo == null || ArchiveInfo.length != 1){
			logAndConsole("    An error occurred while adding a import deployment object: " + importName);
			return successful;
    	}
    	

		// The run call at the end needs this stored object's search path, not the name used to
		// create it.
		String Path = ArchiveInfo[0].getSearchPath().getValue();
		SearchPathSingleObject spso = new SearchPathSingleObject();
		spso.set_value(Path);
	    logAndConsole("    Added import deployment: " + importName);
		Option[]  deploymentOptionsEnum = null;
        
        // This is null only after a RemoteException. An empty options array passes on and is saved
        // as is.
        deploymentOptionsEnum = getDeployedOption(archiveName);
        if (deploymentOptionsEnum == null) {
        	return successful;
        }
        
        OptionArrayProp deploymentOptionsArray = new OptionArrayProp ();
        deploymentOptionsArray.setValue(deploymentOptionsEnum);
        
        ((ImportDeployment)ArchiveInfo[0]).setOptions(deploymentOptionsArray);
        logAndConsole("    Finished setting import deployment options."); 


		AsynchReply asynchReply = null;
		try {

        	// Saves the options on the server-side object; before this they exist only on the
        	// local copy.
        	cmService.update(ArchiveInfo,new UpdateOptions());
	        logAndConsole("    Finished updating import deployment options.");

        	try {
                // Waits SLEEP_INTERVAL (5000 ms) before continuing. An interrupt is ignored and
                // the method carries on.
                Thread.sleep(SLEEP_INTERVAL);
        	} catch (InterruptedException e) {
        	}
        	
        	// The import object is created and configured but not started; this still counts as
        	// success.
        	if (!run)
        	  return true;

        	// Runs the deployment with no parameters or options. A RemoteException from either
        	// update or run leaves asynchReply null, so the method returns false.
        	asynchReply=mntService.run(spso,(new ParameterValue[0]),(new Option[0]));
        	logAndConsole("    Finished running import deployment.");
        }
        catch (RemoteException remoteEx) { 
        	logAndConsole("    An error occurred while deploying content:\n" + remoteEx.getMessage(), ERROR);
        }

        if (asynchReply != null) {
        	successful = true;
        }
        return successful;
	}
	
    /**
     * Builds an ImportDeployment whose English ("en") name is importName and adds it under
     * /adminFolder. The replace update action asks the server to replace any object of the same
     * name.
     */
    private static BaseClass[] addArchive(String importName){
        ImportDeployment importDeploy = null;
        BaseClass[] addedDeploymentObjects = null;
        BaseClass[] bca = new BaseClass[1];
		AddOptions addOpts = null; 
		
		SearchPathSingleObject objOfSearchPath= new SearchPathSingleObject("/adminFolder");
	   		
		MultilingualTokenProp multilingualTokenProperty = new MultilingualTokenProp();
		MultilingualToken[] multilingualTokenArr = new MultilingualToken[1];
        
		MultilingualToken myMultilingualToken= new MultilingualToken();	    
		myMultilingualToken.setLocale(STR_LOCALE);
		myMultilingualToken.setValue(importName);
		multilingualTokenArr[0]=myMultilingualToken;
		multilingualTokenProperty.setValue(multilingualTokenArr);
		
		importDeploy = new ImportDeployment();
		addOpts = new AddOptions();
			        
		importDeploy.setName(multilingualTokenProperty);
		addOpts.setUpdateAction(UpdateActionEnum.replace);
		bca[0]= importDeploy;
		
		try {
			addedDeploymentObjects = cmService.add(objOfSearchPath, bca, addOpts);
		}
		catch (RemoteException remoEx) {
        	logAndConsole("    An error occurred when adding a deployment object:\n" + remoEx.getMessage(), ERROR);
		}
		
		// A null or empty result becomes null, so the caller needs only one check.
		if (addedDeploymentObjects != null && addedDeploymentObjects.length > 0) {
			return addedDeploymentObjects;
		} else {
			return null;
		}
        
    }	
	
	/**
	 * On a RemoteException this returns null, and the caller stops without saving the deployment.
	 */
	private static Option[] getDeployedOption(String myArchive)
    {
         Option[]  deployOptEnum = new Option[0];
         try {
              deployOptEnum = cmService.getDeploymentOptions(myArchive,new Option[0]);
         }catch(RemoteException remoteEx)
         {
         	logAndConsole("An error occurred in getting Deployment options.\nThe error: " + remoteEx.getMessage(), ERROR); 
         	deployOptEnum = null;
         }
         
         return deployOptEnum ;

    }
	
	private static void logAndConsole(String message) {
		logAndConsole(message, false);
	}
	
	/**
	 * Logs at error level when error is true and at info level otherwise, and always echoes the
	 * message to the console through InstallUtil.p.
	 */
	private static void logAndConsole(String message, boolean error) {
		if (error) {
			logger.error(message);
		} else {
			logger.info(message);
		}
		InstallUtil.p(message);
	}
}
