/*
 * Collects the JMXMP connector port during installation, either from the first program argument or
 * from console prompts, and writes it into the connector's XML definition. configure uses
 * pendingUpdate to decide whether anything must change. If so, it loads the existing definition
 * with JMXMPConnectorConfig, replaces the port, saves it to the same path, and records both the
 * step and the port in InstallationInfo. main runs configure once and rethrows any failure
 * unchecked.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;

public class JMXMPConnectorInstaller {
	private static final Logger logger = Logger.Factory.getLogger(JMXMPConnectorInstaller.class);
	/**
	 * Static, so once configure sets it, the flag stays true for later configure calls in the same
	 * JVM.
	 */
	private static boolean pendingUpdate = false;

	private String areValuesProvided = null;
    private String portValue = null;

    private static String prefix = "JMXMP(SCCFTPAgent) Connector ";

    public JMXMPConnectorInstaller(){
    }

    /**
     * Collects the configuration information for the JMXMP connector,
     * from the arguments or from the console.
     * @throws Exception from InstallUtil
     */
    public void configure(String[] args)
    throws Exception {
        InstallUtil.logTitle(logger,"JMXMP Connector Configuration.");
        // Any argument array with at least one entry counts as a non-interactive install: only
        // args[0] is used, and it gets no numeric check.
        if (null != args && args.length > 0){
            logger.info("GUI install configuration ...");
                portValue = args[0];
            logger.info("Port value provided is " + portValue);

            if(null != portValue){
                pendingUpdate = true;
            }
        }
        else{
            logger.info("Command line configuration ...");
            // After an earlier completed step the user is asked to reconfigure; otherwise the user
            // is asked whether to configure at all. A "no" to either prompt leaves pendingUpdate
            // as it was.
            if (InstallationInfo.isDone(InstallationInfo.JMXMP_CONNECTOR_PORT_CONFIGURED)) {
                logger.info("JMXMP Connector already configured...");
                if (configureAgain()) {
                    portValue = readFromConsole();
                    pendingUpdate = true;
                }
            }else if(wantToConfigure()) {
                portValue = readFromConsole();
                pendingUpdate = true;
            } else {
                logger.info("User did not want to configure Http connector ...");
            }
        }

        if (pendingUpdate) {
            String file = getPath(JMXMPConnectorConfig.FILE_NAME_OUT);

            JMXMPConnectorConfig svcConfig = new JMXMPConnectorConfig(file);
            // initialize must run before setPort, since setPort edits the document that the parse
            // step builds from the existing file.
            svcConfig.initialize();
            svcConfig.setPort(portValue);
            svcConfig.save(getPath(JMXMPConnectorConfig.FILE_NAME_OUT));

            // Recorded only after save returns, so a failed write leaves the step unmarked.
            InstallationInfo.setDone(InstallationInfo.JMXMP_CONNECTOR_PORT_CONFIGURED);
            InstallationInfo.setProperty(InstallationInfo.FTPAGENT_JMXMP_PORT,portValue);
        }
        logger.info("JMXMP Connector configuration complete.");
    }

    /**
     * This method returns the full path to the file whose name is passed in.
     * @param fileName
     * @return String
     */
    private String getPath(String fileName){

	    ConfigMgr configMgr = ConfigMgr.getInstance();
	    String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
	    return file;
	}


    /**
     * Returns true if the user wants to over write the current settings.
     * @return boolean
     */
    private boolean configureAgain(){
        String warnMessage = "JMXMP connector has been already configured.";
        String prompt = "Do you want to re-configure Http Connector (Y/N)?";
        return InstallUtil.overrideInstallStep(warnMessage,prompt);
    }


	/**
	 * Returns true if the user wants to configure the JMXMP connector.
     * @return boolean
	 */
	private boolean wantToConfigure(){
        String warnMessage = "";
        String prompt = "Do you want to configure  JMXMP Connector (Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage,prompt);
	}


    /**
     * Reads the port number for the JMXMP connector from the installer's console.
     * @return String
     */
    private String readFromConsole(){
        String ans = "N";
        String lPortValue = null;
        // Repeats the whole prompt while the confirmation starts with N; any other answer,
        // including a blank one read as Y, accepts the port. Example: pressing Enter at the port
        // prompt gives 58084, and answering "n" asks again.
        while(ans.trim().toUpperCase().startsWith("N")){
            InstallUtil.p("");
            InstallUtil.p("JMXMP(SCCFTPAgent) Connector configuration ...");

            // Loops until InstallUtil.isNumeric accepts the input; a blank or null entry is
            // replaced by 58084 before the check.
            do {
                InstallUtil.prompt("Please provide numeric port value [58084] : ");
                lPortValue = InstallUtil.readString();
                if(null == lPortValue || lPortValue.trim().equals("")){
                    lPortValue = "58084";
                }
            } while (!InstallUtil.isNumeric(lPortValue));

            InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following port number:");
            InstallUtil.p("Port = " + lPortValue);
            InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Is this correct(Y/N)?[Y]");

            ans = InstallUtil.readString();
            if(null == ans || ans.trim().equals("")){
                ans = "Y";
            }
            ans = ans.toUpperCase();
        }
        return lPortValue;
    }

    public static void main(String[] args) {
        JMXMPConnectorInstaller installer = new JMXMPConnectorInstaller();
        try {
            installer.configure(args);
        } catch (Throwable t){
            throw new RuntimeException(t);
        }
    }
}
