/*
 * Accepts files whose names end in "main" or "player", ignoring case; all other files are
 * rejected.
 */
package com.obbenor.scc.common;

import java.io.File;
import java.io.FileFilter;

class CCenterInstallCognosConfigurationFileFilterMAIN implements FileFilter {
    public boolean accept(File file) {
        if ((!file.getName().toLowerCase().endsWith("main")) && (!file.getName().toLowerCase().endsWith("player"))) return false;
        return true;
    }
}
