/*
 * Reads one process stream to its end on its own thread, tagging each line with the command and
 * stream type, then passes every buffered line to the installer's error or output writer and log.
 */
package com.obbenor.scc.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CCenterInstallCognosInstallerStreamConsumer extends Thread {
	private InputStream is;
	private String processStreamType;
	private String cmd;

	public CCenterInstallCognosInstallerStreamConsumer(InputStream is, String processStreamType, String osCmd) {
		this.is = is;
		this.processStreamType = processStreamType;
		this.cmd = osCmd;
	}

	public void run() {
		// Lines are buffered and written only after reading ends.
		List<String> myS = new ArrayList<String>();
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String info = "OS Command : "+cmd+", Process Stream Type : "+processStreamType+"-->";
			while ((line = br.readLine()) != null) {
				myS.add(info + line + "\n");
			}
			br.close();
		} catch (Exception ie) {
			// Lines read before a failure are kept, and this one warning line is added after them.
			String line = "Warn : Interrupted. OS Command : "+cmd+" Stream type : " + processStreamType + " Error : "+ie.getMessage();
			myS.add( line + "\n");
		}	
		for (String data : myS) {
			// Only the exact type "ERR" goes to the error side; any other type goes to output.
			if (processStreamType.equals("ERR")) {
				CCenterInstallCognosInstaller.errWriter.write(data);
				CCenterInstallCognosInstaller.err(data);
			} else {
				CCenterInstallCognosInstaller.outWriter.write(data);
				CCenterInstallCognosInstaller.log(data);
			}
		}
	}
}
