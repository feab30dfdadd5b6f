/*
 * Accepts files whose lowercased name starts with "cogserver" and ends with ".log", so logs
 * renamed to ".processed" no longer match.
 */
package com.obbenor.scc.agent.services.cognos;

import java.io.File;
import java.io.FileFilter;

class CognosStopperFileFilterPID implements FileFilter {
	 @Override
	  public boolean accept(File file) {
	    if (file.getName().toLowerCase().startsWith("cogserver") && file.getName().toLowerCase().endsWith(".log")) {
	      return true;
	    }
	    return false;
	  }
}
