/*
 * Drains one output stream of an operating-system command on its own thread. Each line is buffered
 * in memory and tagged with the command and stream type. Afterwards the lines go to the
 * installer's shared error writer when the type is ERR, and to its output writer otherwise.
 */
package com.obbenor.scc.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CCenterInstallCognosMaintenanceInstallerStreamConsumer extends Thread {
	private InputStream is;
	private String processStreamType;
	private String cmd;

	public CCenterInstallCognosMaintenanceInstallerStreamConsumer(
			InputStream is, String processStreamType, String osCmd) {
		this.is = is;
		this.processStreamType = processStreamType;
		this.cmd = osCmd;
	}

	public void run() {
		List<String> messages = new ArrayList<String>();
		// Read the stream line by line
		try {

			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String info = "OS Command : " + this.cmd
					+ ", Process Stream Type : " + this.processStreamType
					+ "-->";
			// Nothing is written until readLine returns null at end of stream, so this thread's
			// output appears as one block once the stream closes.
			while ((line = br.readLine()) != null) {
				messages.add(info + line + "\n");
			}
			br.close();
		} catch (Exception ie) {
			// A read failure keeps the lines already collected and adds one warning line after
			// them.
			String line = "Warn : Interrupted. OS Command : " + this.cmd
					+ " Stream type : " + this.processStreamType + " Error : "
					+ ie.getMessage();
			messages.add(line + "\n");
		}

		// Write the results for dumping
		for (String data : messages) {
			if (this.processStreamType.equals("ERR")) {
				CCenterInstallCognosMaintenanceInstaller.errWriter.write(data);
			} else {
				CCenterInstallCognosMaintenanceInstaller.outWriter.write(data);
			}
		}
	}

}
