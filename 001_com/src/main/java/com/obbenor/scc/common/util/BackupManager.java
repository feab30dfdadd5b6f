/*
 * Backs up the log folder one level above the working directory.
 */
package com.obbenor.scc.common.util;

import java.io.File;

public class BackupManager {
    
	public static void main(String[] args) {
		
		FileMgr.backup(".." + File.separator + "log");
	}

}
