/*
 * Prompts on the console for a node address, API port, user id and password, logs on to that node
 * over TCPIP and runs a select statistics command chosen by the node's reported OS type. The
 * static fields carry the console input from getInformation to main, so getInformation must run
 * before the Node is built. SDK message exceptions are printed entry by entry through
 * showErrorDetails, and the node is closed in finally whenever it was created.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;

public class BatchStats {
	
	/**
	 * Console input shared by getInformation and main; getInformation resets all four to null
	 * before reading.
	 */
	static String LOCALNODE = null;
	static String LOCALNODEAPIPORT = null;
	static String LOCALNODEUSERID = null;
	static String LOCALNODEPASSWORD = null;
	static String DATETIME = null;

	//////////////////////////////////////////////////////////
	//  IMPORTANT CONSTANTS
	//////////////////////////////////////////////////////////
	
	public static final String UNIX_STAT_COMMAND = 
		"select statistics recids=(" +
			"PSTR," +
			"CHGP," +
			"LSST," +
			"RSST," +
			"DELP," +
			"FLSP," +
			"LIEX," +
			"LWEX," +
			"NMPR," +
			"PERR," +
			"PFLS," +
			"SERR," +
			"XCMM," +
			"SSTR," +
			"STOP," +
			"SUBP," +
			"XSTA," +
			"CTRC," +
			"IFED," +
			"RJED," +
			"RTED," +
			"SBED," +
			"USEC," +
			"PRED," +
			"PRIN," +
			"QCHO," +
			"QCEX," +
			"QCTI," +
			"QCWA)";
	
	/**
	 * Compared with the UNIX list, this adds APCK, NUTR and LEXC and drops SERR, XCMM and XSTA;
	 * getStatistics picks one list by OS type.
	 */
	public static final String WIN_STAT_COMMAND = 
		"select statistics recids=(" +
			"PSTR," +
			"APCK," +
			"CHGP," +
			"LSST," +
			"RSST," +
			"DELP," +
			"FLSP," +
			"LIEX," +
			"LWEX," +
			"NMPR," +
			"NUTR," +
			"PERR," +
			"PFLS," +
			"SSTR," +
			"STOP," +
			"SUBP," +
			"CTRC," +
			"IFED," +
			"RJED," +
			"RTED," +
			"SBED," +
			"USEC," +
			"PRED," +
			"PRIN," +
			"QCHO," +
			"QCEX," +
			"QCTI," +
			"QCWA," +
			"LEXC)";
	
	/**
	 * The z/OS form wraps its two-letter record ids in double quotes instead of parentheses.
	 */
	public static final String ZOS_STAT_COMMAND = 
		"select statistics recids=\"" +
			"PI," +
			"ZI," +
			"CH," +
			"CI," +
			"DP," +
			"FP," +
			"FS," +
			"FT," +
			"IF," +
			"JI," +
			"NM," +
			"PS," +
			"SB," +
			"SD," +
			"SI," +
			"IK," +
			"IT," +
			"ST," +
			"SW," +
			"TI," +
			"TS," +
			"UM," +
			"UU," +
			"CT," +
			"MC," +
			"RJ," +
			"RT," +
			"ZT," +
			"PT," +
			"TF," +
			"TL," +
			"TW," +
			"QH," +
			"QE," +
			"QT," +
			"QW\"";

	
	/**
	 * Month/day/year pattern; the second adds a 24-hour time after a comma.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
	public static final String SEL_STAT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss";
	
	public static void main(String[] args) {
		Node cdNode = null;

		
		try {
						
			// Host and port are joined with a semicolon, so host h and port 1363 become "h;1363".
			getInformation();
			cdNode = new Node(LOCALNODE + ";" + LOCALNODEAPIPORT, LOCALNODEUSERID, LOCALNODEPASSWORD.toCharArray(), "TCPIP");
			cdNode.getConnectionInfo().getNodeName();
			cdNode.getConnectionInfo().getOSType();
			cdNode.getConnectionInfo().getNodeVersion();	
			getStatistics(cdNode);
			
			
		}
		catch (ConnectionException ce) {
			showErrorDetails(ce);
		}
		catch (LogonException le) {
			showErrorDetails(le);
		}
		catch (KQVException ke) {
			showErrorDetails(ke);
		}
		catch (MsgException me) {
			showErrorDetails(me);
		}	
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Close only runs if the Node was constructed; a failure while closing is ignored so
			// it cannot replace the earlier outcome.
			try {
				if (null != cdNode) {
					System.out.println();
					System.out.println("Disconnecting from Connect:Direct server");
					cdNode.closeNode();
				}
			}
			catch (Exception ignored) {
				;
			}			
		}
	}
		
	/**
	 * Reads host, port and user id as whole lines from System.in and the password through
	 * BatchPassword, then echoes everything except the password.
	 */
	static void getInformation() {

		SCCBufferedReader console = new SCCBufferedReader(new InputStreamReader(System.in));
		LOCALNODE = null;
		LOCALNODEAPIPORT = null;
		LOCALNODEUSERID = null;
		LOCALNODEPASSWORD = null;
		
		// Any exception here is swallowed, leaving every field not yet read as null.
		try {
			System.out.print("Enter host address: ");
			LOCALNODE = console.readLine();
			System.out.print("Enter api port: ");
			LOCALNODEAPIPORT = console.readLine();
			System.out.print("Enter user id: ");
			LOCALNODEUSERID = console.readLine();
			LOCALNODEPASSWORD = BatchPassword.getPassword("Enter Password: ");

			
			System.out.println("Data entered:");
			System.out.println("Host address = " + LOCALNODE);
			System.out.println("API port = " + LOCALNODEAPIPORT);
			System.out.println("User ID = " + LOCALNODEUSERID);
			System.out.println();
		}
		catch (Exception ignored) {
			;
		}
		
	}
	
	static void getStatistics(Node cdNode) {

		
		try {
			String startTimeString = DATETIME;
			String osType = cdNode.getConnectionInfo().getOSType();
			String selStatCommand = null;

			// The OS type is matched exactly and case-sensitively; any other value prints a
			// message and returns before a command is sent.
			if (osType.equals("Windows")) {
				selStatCommand = WIN_STAT_COMMAND;
			}
			else
			if (osType.equals("UNIX")) {
				selStatCommand = UNIX_STAT_COMMAND;
			}
			else
			if (osType.equals("OS390")) {
				selStatCommand = ZOS_STAT_COMMAND;
			}
			else {
				System.out.println("Sorry, this program not designed to work with Connect:Direct for " + osType);
				return;
			}

			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -14); // Go back two weeks
			
			System.out.println();
			System.out.println("Initiating command: " + selStatCommand);

			// Each result element is cast to CDStatistic; an element of another type throws
			// ClassCastException, which the generic handler below prints.
			MediatorEnum selStatResults = cdNode.execute(selStatCommand);

			while (selStatResults.hasMoreElements()) {
				CDStatistic nextElement = (CDStatistic) selStatResults.getNextElement();

			}
		}
		catch (MsgException me) {
			showErrorDetails(me);
		}
		catch (ParseException pe) {
			System.out.println(pe.getMessage());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A MsgException can hold several messages; each is printed on its own line, indented two
	 * spaces.
	 */
	static void showErrorDetails(MsgException me) {
		Enumeration errorEnum = me.elements();
		while (errorEnum.hasMoreElements()) {
			System.out.println("  " + errorEnum.nextElement());
		}
	}
	
}
