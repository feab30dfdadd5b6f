package com.obbenor.scc.common;

import java.io.File;
import java.io.FileFilter;

class CCenterInstallCognosInstallerFileFilter implements FileFilter {
    public boolean accept(File file) {
        // The installer archive: a name ending in ".gz", in any case.
        return file.getName().toLowerCase().endsWith(".gz");
    }
}
