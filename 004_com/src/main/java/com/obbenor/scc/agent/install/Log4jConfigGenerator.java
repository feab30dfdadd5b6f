/*
 * Appends logging definitions for two categories, SLCService and EngineStartup, to the
 * Engine.log4j properties file in the config root that ConfigMgr reports. generateConfigFile gets
 * the path from getPath and reads the file twice: as Properties to check which category keys
 * already exist, and as raw text to append to. It writes the file back only when at least one
 * block was added. main and generate both run the same steps on a new instance. A missing file is
 * only logged; any exception is logged, printed and rethrown as a RuntimeException.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;

import java.io.File;
import java.util.Properties;

public class Log4jConfigGenerator
{

    /**
     * Bare file name, resolved against the config root by getPath and also used in the error log
     * message.
     */
    private static final String SERVICE_FILE_NAME = "Engine.log4j";
    private static final Logger logger = Logger.Factory.getLogger(Log4jConfigGenerator.class);

    public static void main(String[] args)
    {
        new Log4jConfigGenerator().generateConfigFile();
    }

    public static void generate()
    {
        new Log4jConfigGenerator().generateConfigFile();
    }

    /**
     * Each block is guarded by its own category key, so a file that already defines one category
     * gets only the other block. Running again after both keys are present writes nothing.
     */
    public void generateConfigFile()
    {
        String serviceConfigName = "Engine.log4j ";
        logger.info("Updating " + serviceConfigName + " Config file ....");

        try {
            StringBuffer serviceXML = null;
            // The path is the config root plus the platform separator plus the file name, for
            // example a root of /opt/agent/config gives /opt/agent/config/Engine.log4j.
            String fullPathToConfigFile = getPath(SERVICE_FILE_NAME);
            // File is present or not
            File configFile = new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            if (configFile.exists()) {
                // The Properties object is used only to look up keys. The raw text read next is
                // what gets written back, so the existing lines are appended to rather than
                // regenerated from the parsed keys.
                Properties props = FileUtil.getProperties(fullPathToConfigFile);
                String contents = FileUtil.readFile(fullPathToConfigFile);
                // When readFile gives null, no block is added and nothing is written or logged.
                if (contents != null) {
                    boolean updateRequired = false;
                    // The first separator ends a last line that lacks a newline, and the next two
                    // leave blank lines between the existing content and the new block.
                    if (props.get("log4j.category.SLCService") == null) {
                      // The SLCService block logs at INFO to its own RollingFileAppender with
                      // 8000KB files and 20 backups. Additivity is false, so log4j does not also
                      // send these events to parent appenders. The ${current.time} placeholder is
                      // left as text in the file for log4j to resolve when the configuration is
                      // loaded.
                      contents +=
                        Constants.LINE_SEP +
                          Constants.LINE_SEP + Constants.LINE_SEP +
                          "log4j.category.SLCService=INFO,SLCServiceAppender" +
                          Constants.LINE_SEP +
                          "log4j.additivity.SLCService=false" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender=org.apache.log4j.RollingFileAppender" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender.File=../log/SLCService_${current.time}.log" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender.MaxFileSize=8000KB" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender.layout=org.apache.log4j.PatternLayout" +
                          Constants.LINE_SEP +
                          "log4j.additivity.SLCServiceAppender=false" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender.layout.ConversionPattern=%d{dd MMM yyyy HH\\:mm\\:ss,SSS} [%t] - %m%n" +
                          Constants.LINE_SEP +
                          "log4j.appender.SLCServiceAppender.MaxBackupIndex=20" +
                          Constants.LINE_SEP;
                        updateRequired = true;
                    }
                    // The EngineStartup block sets no MaxBackupIndex, so RollingFileAppender's
                    // default backup count applies. Its pattern adds elapsed milliseconds (%r),
                    // the level and the short logger name to each line.
                    if (props.get("log4j.category.EngineStartup") == null) {
                      contents +=
                        Constants.LINE_SEP +
                          Constants.LINE_SEP + Constants.LINE_SEP +
                          "log4j.category.EngineStartup=INHERITED" +
                          Constants.LINE_SEP +
                          "log4j.category.EngineStartup=, EngineStartupAppender" +
                          Constants.LINE_SEP +
                          "log4j.additivity.EngineStartup=false" +
                          Constants.LINE_SEP +
                          "log4j.appender.EngineStartupAppender=org.apache.log4j.RollingFileAppender" +
                          Constants.LINE_SEP +
                          "log4j.appender.EngineStartupAppender.File=../log/CCEngineStartup_${current.time}.log" +
                          Constants.LINE_SEP +
                          "log4j.appender.EngineStartupAppender.MaxFileSize=5120KB" +
                          Constants.LINE_SEP +
                          "log4j.appender.EngineStartupAppender.layout=org.apache.log4j.PatternLayout" +
                          Constants.LINE_SEP +
                          "log4j.additivity.EngineStartupAppender=false" +
                          Constants.LINE_SEP +
                          "log4j.appender.EngineStartupAppender.layout.ConversionPattern=%d{dd MMM yyyy HH\\:mm\\:ss,SSS} %r [%t] %-5p %c{1} - %m%n" +
                          Constants.LINE_SEP;
                        updateRequired = true;
                    }
                    // The flag keeps a file that already has both categories from being rewritten
                    // unchanged.
                    if (updateRequired) {
                      FileUtil.writeToFile(fullPathToConfigFile, contents);
                    }
                }
            } else {
                logger.info("File " + fullPathToConfigFile + " does not exist.");
            }

        } catch (Exception e) {
            logger.error("Error while trying to update the file :" + SERVICE_FILE_NAME);
            logger.error(e);
            System.out.println(e);
            // Only the message text is carried into the new exception. The exception itself was
            // logged and printed on the lines above.
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Asks the ConfigMgr singleton for its config root on every call, so the result follows
     * whatever root it holds at that moment.
     */
    public String getPath(String fileName)
    {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getConfigDirRoot() + File.separator + fileName;
    }
}
