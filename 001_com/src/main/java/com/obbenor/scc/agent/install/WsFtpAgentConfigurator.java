/*
 * Runs the WS-FTP agent configuration: it logs a banner, the supplied arguments and the version,
 * then hands the arguments to FtpSnmpConnectorInstaller.configure under a titled section. Loading
 * the class first sets up the ConfigMgr singleton through a static block. A failure in the SNMP
 * step exits the JVM with the FTP_SNMP_INSTALL code. Any other failure is logged and rethrown as a
 * RuntimeException, and main exits with 0 only after install returns normally.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.WsFtpAgentVersion;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jmx.FtpSnmpConnectorInstaller;
import com.obbenor.scc.common.Constants;

/**
 * WS-FTP agent install host class. 
 */
public class WsFtpAgentConfigurator
{
    private static final Logger logger = Logger.Factory.getLogger("WsFtpAgentConfigurator");

    static {
        // Force init of singleton
        ConfigMgr.getInstance();
    }
    
    public static final String LINE_SEP = Constants.LINE_SEP;
    
    /**
     * The same array is logged and then passed unchanged to configure; a null array skips logging
     * but still reaches configure.
     */
    public void install(String[] newArgs)
    {
        try
        {
            logger.info("");
            logger.info("");
            logger.info("=====================================================================");
            logger.info("================= Begin Configuration process =======================");
            logger.info("=====================================================================");

            // Log the parameters
            logParms(newArgs);
            
            logger.info("");
            
            String versionInfo = "Version " + WsFtpAgentVersion.getFullVersion();
            logger.info(versionInfo);

            try {
                InstallUtil.displayTitle(InstallerConstants.FTP_SNMP_CONFIG_TITLE);
                FtpSnmpConnectorInstaller snmp = new FtpSnmpConnectorInstaller();
                // Any Throwable here, errors included, ends the process with a step-specific exit
                // code, so the outer catch and the completion message never run for it.
                snmp.configure(newArgs);
            } catch (Throwable t) {
                logger.error("Error while configuring FTP SNMP connector ..." + t.toString());
                logger.error(t);
                System.exit(InstallErrorCodeList.FTP_SNMP_INSTALL);
            }

            logger.info("");
            logger.info("");
            logger.info("---------------------------------------------------------------------");
            logger.info("               ***  End of configuration process  *** ");
            logger.info("---------------------------------------------------------------------");           
            logger.info("");
        }
        catch (Throwable ex)
        {
            // Covers failures from logging, the version lookup and the banner lines outside the
            // SNMP step.
            logger.error("Error while configuring SCCWsFTPAgent ..." + ex.toString());
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        // These completion lines are reached only when nothing above threw or exited.
        InstallUtil.BL();
        InstallUtil.p("SCCWsFTPAgent configuration is complete.");
        InstallUtil.BL();
    }

    
    private void logParms(String[] args)
    {
        if (null!=args) {
            logger.info("Provided values for configuration ...");
            // Each value is logged with its index, so log lines map back to argument positions.
            for (int i=0; i<args.length; i++)
            {
                // arguments 5 and 18 are not logged
                if (i!=5 && i!=18)
                {
                    // A failure while logging one value is swallowed and the loop goes on to the
                    // next index.
                    try
                    {
                        String value = args[i];
                        {
                            logger.info("args[" + i + "] = " + value);
                        }
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }
        }
    }
    
    
    

    public static void main(String[] args)
    {
            WsFtpAgentConfigurator installer = new WsFtpAgentConfigurator ();
            installer.install(args);     
            // Exit code 0 is reached only on success; an exception from install leaves main
            // uncaught, which gives a non-zero JVM exit instead.
            System.exit(0);
    }
}
