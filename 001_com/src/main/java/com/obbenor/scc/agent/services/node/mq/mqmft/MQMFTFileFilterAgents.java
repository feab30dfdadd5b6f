/*
 * Accepts files whose names, compared case-insensitively, start with the mask and end in ".ser";
 * setFileMask must be called with a non-null mask before accept.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import java.io.File;
import java.io.FileFilter;

class MQMFTFileFilterAgents implements FileFilter {

    private String fileMask;

    public void setFileMask(String mask) {
        this.fileMask = mask.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        if (file.getName().toLowerCase().startsWith(this.fileMask) &&
            file.getName().toLowerCase().endsWith(".ser")) {
            return true;
        }
        return false;
    }

}
