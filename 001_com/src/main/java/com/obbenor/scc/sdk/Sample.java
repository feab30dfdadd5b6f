/*
 * Registers a server definition with a remote service, replacing any existing entry with the same
 * ID, and logs every step to the console and to a debug file. main opens the file, connects
 * through CCProxy, looks up the IDs for one server type, deletes "CCENTER01" if it is present and
 * then creates it anew from a CDTcpIpServer. Messages go through p, which timestamps each line and
 * also writes it to the file once out is set.
 */
package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Server;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sample {
	
	/**
	 * Both writers stay null until main opens them, so before that point p writes only to the
	 * console.
	 */
	static FileWriter file;
	static PrintWriter out;

	/**
	 * Shortcut method to print a message to system out and to the debug file.
	 * @param s The message
	 */
	public static void p(String s) {
		// One Date is taken so the console line and the file line carry the same timestamp.
		Date d = new Date();
		System.out.println(d + "  " +s);
		if (Sample.out != null)
			out.println(d + "  " + s);
	}
	
	public static void main(String[] args) throws IOException {
		
		// If this file cannot be opened, the IOException leaves main at once, before any
		// connection attempt and without reaching System.exit.
		file = new FileWriter("C:\\sample_debug.txt");
		out = new PrintWriter(file);
		p("Howdy folks!");
		CCProxy cc = null;
		List<String> ids = new ArrayList<String>();

		try {
			// 1) Connection to SCC
		
			p("Trying to connect to SCC...");
			cc = new CCProxy("admin", "admin".toCharArray(), "scc-server.example", 58080, false);
			p("Connected to scc");
			// 2) Get list of registered Connect:Direct servers, replacing CCENTER01 if present
			
			ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
			// The ID lookup limits the delete to the case where CCENTER01 already exists, so a
			// first run skips the delete.
			if (ids.contains("CCENTER01")) {
				p("FYI server CCENTER01 already exists, so we're removing it");
				cc.deleteServer("CCENTER01");
			}
			
			Server s = new CDTcpIpServer("CCENTER01", "cdhost.example", 1363, "cduser", "<password>".toCharArray());
			cc.createServer(s);
			p("Server CCENTER01 created successfully");
		
		} catch (Exception e) {
			p("=====================================================================================");
			p("Error occurred - " + e.getMessage());
			e.printStackTrace();
			p("-------------------------------------------------------------------------------------");
			showException(e);
			p("=====================================================================================");
		} finally {
			if (cc != null) {
				cc = null;
			}
			// This runs before out is closed, so the final message and any error lines from
			// showException reach the file. Closing also flushes whatever the PrintWriter still
			// buffers.
			p("That's all folks!!!!");
			if (out != null) {
				out.close();
			}
		}
		System.exit(0);
	}
	
	/**
	 * Walks the cause chain through p, so each message goes to the file as well as the console. t
	 * must be non-null on entry.
	 */
	public static void showException(Throwable t) {
		do {
			p(t.getMessage());
			t = t.getCause();
		} while (t != null);
	}

}
