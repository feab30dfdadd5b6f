/*
 * Shows the configured application log file name, taken from the logging properties rather than
 * from the values map; getValues is empty, so nothing is written back.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.LogManager;

import java.util.Map;

public class SystemSettingAppLog extends SubPanel {

    private static final String EXTRA_LOG_PATH = "../conf/";

    public SystemSettingAppLog(PanelManager manager) {
        super(manager, "applog");
    }

    public void setValues(Map values) {

        String fileName = LogManager.getProperty("log.file.name");

        // A leading "../conf/" is stripped, so "../conf/app.log" shows as "app.log". Other paths
        // are shown unchanged, and a missing property shows as empty.
        if (fileName != null && fileName.startsWith(EXTRA_LOG_PATH)) {
            fileName = fileName.substring(EXTRA_LOG_PATH.length(), fileName.length());
        }

        setComponentValue("logFile", fileName != null ? fileName : "");

    }

    public void getValues(Map values) {
    }
}
