/*
 * Accepts only files whose names end with ".sh" in any letter case, so "RUN.SH" passes and
 * "run.shx" fails.
 */
package com.obbenor.scc.common;

import java.io.File;
import java.io.FileFilter;

class CCenterInstallCognosConfigurationFileFilterSH implements FileFilter {
    public boolean accept(File file) {
        if (!file.getName().toLowerCase().endsWith(".sh")) return false;
        return true;
    }
}
