/*
 * Configures the web application server step of an installation, either from positional arguments
 * passed by a GUI installer or interactively on the console, and writes the HTTP port, secure
 * port, listen address and auto-stop flag into the WebContainerConfig file under the JMX services
 * directory. configure picks the path; on the console path readFromConsole builds its defaults
 * from the existing config file and InstallationInfo, stores the secure port, host name, listen
 * address and auto-stop flag directly in instance fields, and returns only the HTTP port. The
 * static pendingUpdate flag gates the save step, after which the values are recorded in
 * InstallationInfo and passed to ACConfigurator. A nonzero secure port then triggers the
 * truststore imports.
 */
package com.obbenor.scc.agent.services.jetty;

import com.ibm.admincenter.ACConfigurator;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.HttpConnectorUtil;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.agent.services.webserver.WebContainerConfig;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebContainerConfigurator {
	
	private static final Logger logger = Logger.Factory.getLogger("WebContainerConfigurator");

	/**
	 * Static, so it is shared by all instances in the JVM, and nothing here sets it back to false;
	 * once one configure call sets it, a later call also saves.
	 */
	private static boolean pendingUpdate = false;

	private String httpPortValue = null;
	/**
	 * Holds the secure port as text; NOT_PROVIDED or NOT_PROVOIDED means no secure port is written
	 * to the file, and "0" means disabled.
	 */
	private String secureHttpPortValue = null; 
	
	private String webStartHostName = null;
	
	/**
	 * Starts as "*"; the console path overwrites it with the entered address, and the GUI path
	 * replaces it with the address already in the file.
	 */
	private String listenAddress = "*";
	
	/**
	 * Kept as the text "true" or "false" because it is written as-is to both the config file and
	 * InstallationInfo.
	 */
	private String autoStopWithEngineTrueOrFalse="true";

	/**
	 * Sentinel secure-port values; either one makes configure skip setSecureHttpPort and the
	 * truststore import at the end.
	 */
	public static String NOT_PROVIDED="NOT_PROVIDED";
	public static String NOT_PROVOIDED="NOT_PROVOIDED";
	/**
	 * Display name used in log lines and console prompts.
	 */
	public static String WEB_CONTAINER="Web Application server";
	public static String CCD_WEB_CONTAINER="Web Application server";
	
	public static final String LINE_SEP = Constants.LINE_SEP;

	public WebContainerConfigurator() {
	}
	
	public void setHttpPortValue(String portValue){
		httpPortValue = portValue;
	}
	
	public void setWebStartHostName(String webStartHostName) {
		this.webStartHostName = webStartHostName;
	}

	public void setListeningAddress(String bindingAddress) {
		this.listenAddress = bindingAddress;
	}

	/**
	 * A non-empty args array selects the GUI path: args[0] is the HTTP port, args[1] the secure
	 * port, args[2] the engine host name and the optional args[3] the auto-stop flag. A null or
	 * empty array selects the console path.
	 */
	public void configure(String[] args) throws Exception {
		InstallUtil.logTitle(logger, WEB_CONTAINER+" Configuration.");

		boolean consoleConfig=false;

		if (null != args && args.length > 0) {
			logger.info("GUI install configuration ...");
			httpPortValue = args[0];
			secureHttpPortValue = args[1];
			// A "." in the host slot means use the default, so {"58082","0","."} takes the host
			// from getDefaultHostName and leaves auto-stop "true".
			webStartHostName = (args[2] != null && !args[2].equals(".")) ? args[2] : getDefaultHostName();

			// optional fourth argument: automatically stop the web application server with the engine
			if (args.length > 3){
				autoStopWithEngineTrueOrFalse = (args[3] != null && !args[3].equals(".")) ? args[3] : "true"; 
			}

			logger.info("Http value provided is " + httpPortValue);
			logger.info("Secure Http Port provided is " + secureHttpPortValue);
			logger.info("Engine Host Name is " + webStartHostName);
			logger.info("JAVA_WEB_APP_SERVER_AUTO_STOP " + autoStopWithEngineTrueOrFalse);

			// Only a non-null HTTP port marks the values for saving; the secure port alone does
			// not.
			if (null != httpPortValue) {
				pendingUpdate = true;
			}
		} else {
			logger.info("Command line configuration ...");
			if (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){
				logger.info(WEB_CONTAINER + " has been already configured...");
				// Declining reconfiguration leaves the file untouched, but the secure port is
				// still read from it so the truststore check at the end sees the configured value.
				if (configureAgain()){
					httpPortValue =readFromConsole();
					pendingUpdate = true;
					consoleConfig=true;
				}else{
					secureHttpPortValue=getConfiguredWebSecurePort();
				}
			}else if(wantToConfigure()){
				httpPortValue =readFromConsole();
				pendingUpdate = true;
				consoleConfig=true;
			}else{
				logger.info("User did not want to configure " + WEB_CONTAINER + " ...");
			}
		}

		if ( pendingUpdate ) {
			logger.info("Saving  changes ...");
			String file = null;
			file = getPath(WebContainerConfig.FILE_NAME);
			// The file is loaded and, if it reports an invalid config, loaded a second time from
			// the same path before the new values are applied.
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();
			if(!svcConfig.getValidConfig()){
				svcConfig = new WebContainerConfig(getPath(WebContainerConfig.FILE_NAME));
				svcConfig.initialize();
			}

			// The setters change only the in-memory config; nothing reaches disk until save writes
			// back to the same path it was read from.
			svcConfig.setPort(httpPortValue);
			if((!secureHttpPortValue.equals(NOT_PROVIDED))&&(!secureHttpPortValue.equals(NOT_PROVOIDED)))
				svcConfig.setSecureHttpPort(secureHttpPortValue);
			if(consoleConfig==true){
				// The listen address is written to the file only when it was entered on the
				// console. On the GUI path the file keeps its address, and this field takes that
				// address so InstallationInfo below records the same value.
				svcConfig.setIpAddress(listenAddress);
			} else {
				listenAddress = svcConfig.getListeningAddress()+"";
			}
		
			svcConfig.setAutoStopWithEngine(autoStopWithEngineTrueOrFalse);
			
			svcConfig.save(getPath(WebContainerConfig.FILE_NAME));
			updateJNLPFiles(webStartHostName);

			// These properties are recorded only after save returns; if save throws, configure
			// exits and WEB_CONTAINER_CONFIGURED stays unset, so the next console run treats it as
			// a first configuration.
			InstallationInfo.setDone(InstallationInfo.WEB_CONTAINER_CONFIGURED);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT, httpPortValue);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT, secureHttpPortValue);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME, webStartHostName);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_LISTEN_ADDRESS, listenAddress);
			InstallationInfo.setProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP, autoStopWithEngineTrueOrFalse);

			logger.info("Saving  changes ... Done");
			
			// propagate the port and listen address to the Admin Center web configuration
			ACConfigurator.updateAdminCenterWebConfig("server.port", secureHttpPortValue);
			ACConfigurator.updateAdminCenterWebConfig("server.listen.address", listenAddress);
			
		}
		
		// when a secure port is enabled, import the truststore into the JRE truststores and record the port
		if ((secureHttpPortValue != null )&& ( ! secureHttpPortValue.equals(NOT_PROVIDED))&& ( ! secureHttpPortValue.equals(NOT_PROVOIDED)) && !secureHttpPortValue.equals("0")) {
			// Example: a secure port of "0" or either sentinel skips the imports, while "58083"
			// imports and records it. This also runs when reconfiguration was declined, using the
			// port read from the file.
			ClientKeystoreUtil.importTruststoreToJRETruststore();
			ClientKeystoreUtil.importTruststoreToCognosJRETruststore();			
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT, secureHttpPortValue);
		}
		
		logger.info(WEB_CONTAINER + " configuration complete.");
	}

	public void updateJNLPFiles() {	
	}
	
	private void updateJNLPFiles(String hostName) throws IOException {
	}
	
	/**
	 * Reads the welcome message from security/welcomeMessage.txt under the config directory.
	 */
	private String readWelcomeMessage(){
		// Returns an empty string when the config root is null, the file is missing or reading
		// fails; if getCanonicalPath itself throws, the warning shows a null path.
		String welcomeMessage="";
		String confFolder = ConfigMgr.getInstance().getConfigDirRoot();
		if (confFolder != null) {
			String welcomeFile = confFolder + File.separator + "security"
					+ File.separator + "welcomeMessage.txt";
			File f = new File(welcomeFile);
			if (f.exists()) {
				String fullPath=null;
				try {
					fullPath= f.getCanonicalPath();
					welcomeMessage= FileUtil.readFile(f).toString();
				} catch (Throwable e) {
					logger.warn("Unable to read welcome message file : " + fullPath + ". Error Msg ="	+ e.getMessage());
					logger.warn(e);
				}
			}
		}
		
		return welcomeMessage;
	}

	public static void updateJNLPFilesWithWelcomeMesssage(File dir, String filter,String welcomeMessage) throws IOException {
	}
	
	/**
	 * Every read and save of WebContainerConfig in this class goes through here, so they all
	 * target the same file in the JMX services directory.
	 */
	private String getPath(String fileName){
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getJMXServicesDirectoryName()+ConfigMgr.FILE_SEP+fileName;
		return file;
	}
	
	private boolean configureAgain(){
		String warnMessage=WEB_CONTAINER+" is already configured.";
		String prompt="Do you want to reconfigure the "+WEB_CONTAINER+"(Y/N)?";
		// FORCE_CONFIG_STEPS changes only the prompt text; MOVED_CONFIGURATION also switches to
		// the move-specific override, and its prompt wins when both flags are set.
		if( InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS) ){
     		   prompt="Because this is an imported configuration, existing "+WEB_CONTAINER+" values must be reviewed and reconfigured.";
		}
		if( InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION) ){
            prompt="Because this is an installation that has been moved, existing "+WEB_CONTAINER+" values must be reviewed and reconfigured.";
            return InstallUtil.overrideInstallWebStepForMove(warnMessage, getPreviousValues(),prompt);
		} else {
			return InstallUtil.overrideInstallStep(warnMessage, getPreviousValues(),prompt);
		}
	}
	
	private boolean wantToConfigure(){
		return true;
	}
	
	/**
	 * Builds the lines shown before the reconfigure question. The secure port and listen address
	 * come from the file only once configured, otherwise "0" and the listen-all token. An
	 * exception stops adding lines and returns whatever was collected so far.
	 */
	private List<String> getPreviousValues(){
		List<String> previousValues=new ArrayList<String>();  
		try {
			previousValues.add("Web Application server port = "+InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT));
			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();
			String defaulSecurePort="0";
			if (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){			
				defaulSecurePort = svcConfig.getSecureHttpPort()+"";
			}
			previousValues.add("Web Application server secure port = "+defaulSecurePort);
			previousValues.add("Event processor (engine) host name = "+InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME));
	        
			String defaultBindingAddress=Util.LISTEN_ON_ALL_ADDRESSES;
			if (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){			
				defaultBindingAddress = svcConfig.getListeningAddress()+"";
			}
			previousValues.add("Listening address for port = "+defaultBindingAddress);
			
			String autostop =InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
			// The auto-stop line is omitted in Admin Center mode; any stored value other than
			// "false", including a missing one, is shown as Y.
			if ( ! SCCAgentContext.isAdminCenter()){
				if ( null != autostop && autostop.equalsIgnoreCase("false"))
					previousValues.add("Automatically stop the web application server when the event processor (engine) is stopped = N");
				else
					previousValues.add("Automatically stop the web application server when the event processor (engine) is stopped = Y");
			}
		} catch (Throwable e) {
			logger.warn("Warning: Unabled to get the existing port value.",e);
		}
		return previousValues;
	}
	
	/**
	 * Falls back to "0" when the file cannot be read, which configure then treats as no secure
	 * port for the truststore import.
	 */
	private String getConfiguredWebSecurePort() {
		String port = "0";
		try{
			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();
        	port = svcConfig.getSecureHttpPort()+"";
		}catch(Throwable e){
			logger.warn("Warning: Unabled to get the existing web secure port value.",e);
		}
		return port;
	}
	
	/**
	 * Defaults are fixed before the prompt loop and reused on every pass, so a rejected pass shows
	 * the same defaults rather than the values just typed.
	 */
	private String readFromConsole(){
		String ans = "N";
		String lPortValue = null;
		String lSecurePortValue = null;
		String lWebStartHostName = null;
		
		String defaultPortValue = "58082";
		String defaulSecurePort = "0";

		String tempWebStartHostName = "";

        String defaultBindingAddress=Util.LISTEN_ON_ALL_ADDRESSES;
		String lBindingAddress=null;	
	    String defaultAutoStopwithEngine="Y";
		
		try{
			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();
            // Example: a file port of 8080 gives default "8080"; a file port of 0 gives "0" when
            // already configured and keeps "58082" on a first configuration.
            if (svcConfig.getHttpPort() != 0){
        	  defaultPortValue = svcConfig.getHttpPort()+"";
            }else{
        	  if ((InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)) && ( svcConfig.getHttpPort() == 0 )){
        		  defaultPortValue = "0";
        	  }
            }	
            
			if (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){			
				defaulSecurePort = svcConfig.getSecureHttpPort()+"";
			}
			
			if (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){			
				defaultBindingAddress = svcConfig.getListeningAddress()+"";
			}
			
			if  (InstallationInfo.isDone( InstallationInfo.WEB_CONTAINER_CONFIGURED)){
               if (svcConfig.getAutoStopWithEngine().equalsIgnoreCase("false"))
            	   defaultAutoStopwithEngine="N";
               else
            	   defaultAutoStopwithEngine="Y";
			}
		}catch(Throwable e){
			// Any failure reading the file keeps the hard-coded defaults set above.
			logger.warn("Warning: Unabled to get the existing port value.",e);
		}

		if (SCCAgentContext.isAdminCenter()){
			// In Admin Center mode a disabled secure port is offered as 58083, because the HTTP
			// port is forced to 0 there.
			if(defaulSecurePort!=null && defaulSecurePort.trim().equals("0")){
				defaulSecurePort="58083";
			}
		}
		
		try {
			tempWebStartHostName = getDefaultHostName();
			// The local host name is replaced by the previously saved engine host name, falling
			// back to CCENTER_JETTYDNS when that is blank.
			if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
				String prevHostname = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
				if (prevHostname == null ||prevHostname.trim().length() == 0) {
					prevHostname = InstallationInfo.getProperty(InstallationInfo.CCENTER_JETTYDNS);
				}
                if (prevHostname != null && prevHostname.trim().length() > 0) {
                	tempWebStartHostName = prevHostname;
                }
			}
		} catch (Throwable t ) {
			logger.warn(t);
		}
		
		boolean goodValue = false;

		// Each pass asks for every value again; only an answer other than N to the final
		// confirmation ends the loop.
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p(WEB_CONTAINER + " configuration ...");

			goodValue = false;
			String port = null;

			if (! SCCAgentContext.isAdminCenter()){
				do {
					InstallUtil.prompt("Provide a port number. (Enter 0 to disable)" + " [" + defaultPortValue + "] : ");
					port = InstallUtil.readString();
					if (null == port || port.trim().equals("")) {
						port = defaultPortValue;
					}
					goodValue = InstallUtil.isValidRange(port, true);
					if (!goodValue) {
						InstallUtil.p("The port that is specified must be between 0 - 65535.");
					}
					// The in-use check runs even after a failed range check, and a busy port
					// forces another prompt; continue jumps to the while test, where goodValue is
					// false.
					if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(port)) {
						InstallUtil.p("*** Warning: This port is currently used by another process.");
						InstallUtil.BL();
						goodValue = false;
						continue;
					}
				} while (!goodValue);
				lPortValue=port;
			}else{
				port = "0"; // the http port is always 0 for admin center
				lPortValue=port;
			}
			
			goodValue = false;
			String sport;
			do {
				InstallUtil.prompt("Provide a secure port number. (Enter 0 to disable)" + " [" + defaulSecurePort + "] : ");
				sport = InstallUtil.readString();
				if (null == sport || sport.trim().equals("")) {
					sport = defaulSecurePort;
				}
				goodValue = InstallUtil.isValidRange(sport, true);
				if (!goodValue) {
					InstallUtil.p("The port that is specified must be between 0 - 65535.");
				}
				if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(sport)) {
					InstallUtil.p("*** Warning: This port is currently used by another process.");
					InstallUtil.BL();
					goodValue = false;
					continue;
				}
			} while (!goodValue);
			lSecurePortValue=sport;
			// The field is set before confirmation; if the user rejects the values, the next pass
			// overwrites it.
			secureHttpPortValue=sport;
			
			try{
	        		int numericSecurePort=Integer.parseInt(lSecurePortValue); 
	        		int numericPort = Integer.parseInt(lPortValue); 
	        		// Example: ports 58082 and 58083 both enabled trigger the warning, while 0 and
	        		// 58083 do not. A number that fails to parse only prints a message and the
	        		// prompts carry on.
	        		if(( numericSecurePort> 0)&&(numericPort>0)){
	        			String message="*********************** Warning ************************"+ConfigMgr.LINE_SEP+
	        			"Secure and non-secure ports are enabled,"+ConfigMgr.LINE_SEP+
	        			"and the cookieSecure flag provides enhanced security, "+ConfigMgr.LINE_SEP+
	        			"is not going to be set for secure connection.";
	        			InstallUtil.p(message);
	        			String warnresponse="";
	    				do{
	    					InstallUtil.prompt(ConfigMgr.LINE_SEP+"Do you want to continue with the Web Application server configuration? (Y/N) [N]");
	    					warnresponse = InstallUtil.readString();
	    					if(null == warnresponse || warnresponse.trim().equals("")){
	    						warnresponse = "N";
	    					}else{
	    						warnresponse=warnresponse.toUpperCase();
	    					}	
	    				} while (! warnresponse.equals("N") && ! warnresponse.equals("Y") );
	        			// Y proceeds to the host name prompt; N, the default on empty input,
	        			// restarts the outer loop and skips the confirmation, so ans stays "N".
	        			if(warnresponse.toUpperCase().equals("Y")){
	        				
	        			}else{// ask for the ports again
	        				continue;
	        			}	        			
	        		}	        		
			}catch(Throwable e){
				InstallUtil.p("Warning: Unable to display the warning message. Exception message: " +e.getMessage());
			}
		
			goodValue = false;
			do {
				InstallUtil.prompt("Provide the host name of the event processor (engine). [" + tempWebStartHostName + "] : ");
				lWebStartHostName = InstallUtil.readString();
				if (null == lWebStartHostName || lWebStartHostName.trim().equals("")) {
					lWebStartHostName = tempWebStartHostName;
				}
				// The listen-all token is rejected as a host name even if it would pass the
				// address check.
				if ( !NetworkUtil.isValidAddress(lWebStartHostName)|| lWebStartHostName.trim().equalsIgnoreCase(Util.LISTEN_ON_ALL_ADDRESSES) ) {
					InstallUtil.p("An invalid host name was provided. [ " + lWebStartHostName + " ] ");
					InstallUtil.BL();
					goodValue = false;
				} else {
					goodValue = true;
				}
			} while (!goodValue);
			webStartHostName = lWebStartHostName;
			
			do{
				String moreMsg="";
				// The hint about listening on all addresses appears only when the default itself
				// is the listen-all token.
				if(defaultBindingAddress!=null &&defaultBindingAddress.trim().equals(Util.LISTEN_ON_ALL_ADDRESSES)){
					moreMsg="("+Util.LISTEN_ON_ALL_ADDRESSES + "- to listen on all addresses)";
				}				
				InstallUtil.prompt("Provide a listening address for the above port. [" + defaultBindingAddress + "]" + moreMsg +": ");
				lBindingAddress = InstallUtil.readString();
				if(null == lBindingAddress || lBindingAddress.trim().equals("")){
					lBindingAddress = defaultBindingAddress;
				}
			}while(!InstallUtil.validIpaddress(lBindingAddress));
			listenAddress=lBindingAddress;

			String NO = "N";
			String YES = "Y";
			String lAutoStopWithEngine=defaultAutoStopwithEngine;
			// Reset to "true" on every pass, so in Admin Center mode, where the question is not
			// asked, the flag is always "true".
			autoStopWithEngineTrueOrFalse="true";
			
			if (! SCCAgentContext.isAdminCenter()){
			 do {
		      // Only Y or N in either case ends this loop; the default is substituted for &def; in
		      // the prompt and used on empty input.
		      lAutoStopWithEngine = promptAndGetInput("Do you want the WebSphere Application server to automatically stop when the IBM Control Center event processor (engine) stops? (Y/N)[&def;] : ", defaultAutoStopwithEngine);
		     }while(    (!lAutoStopWithEngine.equalsIgnoreCase(YES)) &&
		    		      (!lAutoStopWithEngine.equalsIgnoreCase(NO)));
		     
			 if( lAutoStopWithEngine.equalsIgnoreCase(NO))
				 autoStopWithEngineTrueOrFalse="false";
			 else
				 autoStopWithEngineTrueOrFalse="true"; 
			}
	
			InstallUtil.p(ConfigMgr.LINE_SEP+ConfigMgr.LINE_SEP+"You provided the following values:");
			if (! SCCAgentContext.isAdminCenter()){
				InstallUtil.p("Web Application server port = " + lPortValue);			
			}
			InstallUtil.p("Web Application server secure port = " + lSecurePortValue);
			InstallUtil.p("Event processor (engine) host name = " + lWebStartHostName);
			InstallUtil.p("Listening address for port = " + lBindingAddress);
			if (! SCCAgentContext.isAdminCenter()){
				InstallUtil.p("Automatically stop the web application server when the event processor (engine) is stopped = " + lAutoStopWithEngine.toUpperCase());
			}
			
			// Confirmation decides the loop; only the HTTP port is returned, since the other
			// values are already in the instance fields.
			ans = InstallUtil.promptAreValueEnteredCorrect();
		} 
		return lPortValue;
	}
	
	private String promptAndGetInput(String msg, String def) {
		String an;
		// Example: msg "(Y/N)[&def;] : " with def "Y" shows "(Y/N)[Y] : ".
		String m = msg.replace("&def;", def);
		while (true) {
			InstallUtil.prompt(m);
			an = InstallUtil.readString();
			// With an empty def, blank input is never replaced, so the loop repeats until
			// something non-empty is typed.
			if ((an == null || an.trim().equals("")) && !def.equals("")) {
				an = def;
			}
			if (an != null && an.length() > 0) {
				break;
			}
		}
		return an;
	}
	
	/**
	 * Tries the fully qualified name, then the IP address, then the plain host name; null only if
	 * all three lookups return null.
	 */
	public static String getDefaultHostName() {
		 String tempWebStartHostName =  NetworkUtil.getLocalHostFQN();
	  	    if (null ==  tempWebStartHostName){
	  	  	  tempWebStartHostName = NetworkUtil.getLocalHostIpAddress();
	  	    }
	  	    if (null == tempWebStartHostName){
	  	 	  tempWebStartHostName = NetworkUtil.getLocalHostname();
	  	    } 
	  	    return tempWebStartHostName;
	}

	/**
	 * With no arguments, configure takes the console path; any Throwable, including checked
	 * exceptions, is rethrown unchecked so the installer run ends with that failure.
	 */
	public static void main(String[] args)  {
		WebContainerConfigurator installer = new WebContainerConfigurator();
		try{
			installer.configure(args);
		}catch(Throwable t){
			throw new RuntimeException(t);
		}
	}
	
}
