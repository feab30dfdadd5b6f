/*
 * Runs the console configuration of the FTP agent: it logs the arguments and the agent version,
 * then runs the JMXMP connector step with the same arguments and prints a completion message. A
 * failure inside the JMXMP step ends the JVM with InstallErrorCodeList.JMXMP_INSTALL. Any other
 * Throwable is printed and rethrown as a RuntimeException, so the completion lines appear only on
 * success.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.FtpAgentVersion;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jmx.JMXMPConnectorInstaller;
import com.obbenor.scc.common.Constants;

public class FtpAgentConfigurator
{
    private static final Logger logger = Logger.Factory.getLogger("FtpAgentConfigurator");
    static {
        ConfigMgr.getInstance();
    }

    public static final String LINE_SEP = Constants.LINE_SEP;
    
    public void install(String[] newArgs)
    {
        try {
            logger.info("");
            logger.info("");
            logger.info("=====================================================================");
            logger.info("================= Begin Configuration process =======================");
            logger.info("=====================================================================");

            logParms(newArgs);
            
            logger.info("");
            
            // FtpAgentVersion.getFullVersion() supplies the text after "Version ".
            String versionInfo = new StringBuffer()
                .append("Version ")
                .append(FtpAgentVersion.getFullVersion())
                .toString();
            logger.info(versionInfo);
            
            /*
             * Configure the JMX Connector 
             */
            try {
                
                InstallUtil.displayTitle(InstallerConstants.JMXMP_CONFIG_TITLE);
                JMXMPConnectorInstaller jmxmp = new JMXMPConnectorInstaller();
                jmxmp.configure(newArgs);
                
            }catch (Throwable t){
                logger.error("Error while configuring JMXMP connector ..." + t.toString());
                logger.error(t);
                System.exit(InstallErrorCodeList.JMXMP_INSTALL);
            }
            
            logger.info("");
            logger.info("");
            logger.info(
                "---------------------------------------------------------------------");
            logger.info(
                "               ***  End of configuration process  *** ");
            logger.info(
                "---------------------------------------------------------------------");
            logger.info("");
        }catch (Throwable ex)
        {
            logger.error("Error while configuring SCCFTPAgent ..." + ex.toString());
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        
        InstallUtil.BL();
        InstallUtil.p("SCCFTPAgent configuration complete.");
        InstallUtil.BL();
    }
    
    /**
     * A null array logs nothing; with 20 arguments, 18 lines are logged, covering args[0] to
     * args[19] except args[5] and args[18].
     */
    private void logParms(String[] args) {
        /*
         * Log the provided parms, skipping indexes 5 and 18
         */
        if (null != args) {
            logger.info("Provided values for configuration ...");
            for (int i = 0; i<args.length; i++) {
                if (i == 5 || i == 18) continue;
                try {
                    String value = args[i];
                    logger.info("args[" + i + "] = " + value);
                }catch (Throwable t) {
                    continue;
                }
            }
        }
    }
    
    public static void main(String[] args)
    {
        FtpAgentConfigurator installer = new FtpAgentConfigurator();
        installer.install(args);
        // Exit code 0 is reached only when install returns normally; a RuntimeException from
        // install propagates out of main instead.
        System.exit(0);
    }
}
