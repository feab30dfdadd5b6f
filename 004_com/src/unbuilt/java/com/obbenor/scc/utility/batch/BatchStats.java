/*
 * Prompts on the console for a host address, API port, user id and password, keeps them in static
 * fields, and opens a Node over TCPIP with them. It then picks a select statistics command from
 * the OS type the server reports, runs it, and reads through the returned records. getInformation
 * must run before the Node is built because main reads the fields it fills. SDK errors are printed
 * one element per line by showErrorDetails, and the finally block closes the node only if it was
 * opened.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;

public class BatchStats {

	static String LOCALNODE ;
	static String LOCALNODEAPIPORT ;
	static String LOCALNODEUSERID ;
	static String LOCALNODEPASSWORD ;
	static String DATETIME ;
	/**
	 * Record ids for UNIX servers go in a parenthesised list; the z/OS variant below uses a quoted
	 * list of two-letter ids instead.
	 */
	public static final String UNIX_STAT_COMMAND = "select statistics " +
"recids=(PSTR,CHGP,LSST,RSST,DELP,FLSP,LIEX,LWEX,NMPR,PERR,PFLS,SERR,XCMM,SSTR,STOP,SUBP,XSTA,CTRC,IFED,RJED,RTED,SBED,USEC,PRED,PRIN,QCHO,QCEX,QCTI,QCWA)";
	
	public static final String WIN_STAT_COMMAND = "select statistics " +
"recids=(PSTR,APCK,CHGP,LSST,RSST,DELP,FLSP,LIEX,LWEX,NMPR,NUTR,PERR,PFLS,SSTR,STOP,SUBP,CTRC,IFED,RJED,RTED,SBED,USEC,PRED,PRIN,QCHO,QCEX,QCTI,QCWA,LEXC)";
	
	public static final String ZOS_STAT_COMMAND = "select statistics " +
"recids=\"PI,ZI,CH,CI,DP,FP,FS,FT,IF,JI,NM,PS,SB,SD,SI,IK,IT,ST,SW,TI,TS,UM,UU,CT,MC,RJ,RT,ZT,PT,TF,TL,TW,QH,QE,QT,QW\"";
					
	public final static String DATE_FORMAT = "MM/dd/yyyy";		

	public final static String SEL_STAT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss";
	 
	/**
	 * main for BatchStats
	 *	
	 * @param	args	command line arguments
	 **/
	public static void main( String[] args )
	{

		Node cdNode = null;
		
		try {
			
			getInformation() ;
			
			// Host and port are joined with ";" into one address string. If getInformation failed
			// before the password was read, the field is null and toCharArray throws a
			// NullPointerException, which the generic catch prints as a stack trace.
			cdNode = new Node(LOCALNODE + ";" + LOCALNODEAPIPORT, LOCALNODEUSERID, LOCALNODEPASSWORD.toCharArray(), "TCPIP");
			
			// Query node name, OS type, and version information.
			  String nodeName = cdNode.getConnectionInfo().getNodeName();
			  String osType = cdNode.getConnectionInfo().getOSType();
			  String version = cdNode.getConnectionInfo().getNodeVersion();			
			
			getStatistics( cdNode);	
			
		} catch ( ConnectionException ce) {
			showErrorDetails( ce);
		} catch ( LogonException le) {
			showErrorDetails( le);
		} catch ( KQVException ke) {
			showErrorDetails( ke);
		} catch ( MsgException me) {
			showErrorDetails( me);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			//--- disconnect from Connect:Direct, no matter how we got to this point
			try {
				// cdNode stays null when the Node constructor threw, so there is nothing to close
				// in that case.
				if (cdNode != null) {
					System.out.println();
					System.out.println("Disconnecting from Connect:Direct server");
					cdNode.closeNode();
				}
			} catch (Exception ex) {
				// nowhere to report any problems
			}
		}
	}
	
	//*** getInformation ********************************************************
	
	static void getInformation(){
		
		BufferedReader console = new BufferedReader( new InputStreamReader( System.in));
		// Resetting first means a read that fails part way leaves the later fields null rather
		// than holding values from an earlier call.
		LOCALNODE = null;
		LOCALNODEAPIPORT = null;
		LOCALNODEUSERID = null;
		LOCALNODEPASSWORD = null;
		
		try {
			
			// Enter Host Address
			System.out.print( "Enter host address: ");
			// readLine returns null at end of input, so a closed stdin leaves this field null
			// without raising an exception.
			LOCALNODE = console.readLine();
			
			// Enter api port
			System.out.print( "Enter api port: ");
			LOCALNODEAPIPORT = console.readLine();
			
			// Enter user id
			System.out.print( "Enter user id: ");
			LOCALNODEUSERID = console.readLine();
			
			//Enter the Password.
			LOCALNODEPASSWORD = com.obbenor.scc.utility.batch.BatchPassword.getPassword( "Enter Password: ");
			
			System.out.println( "Data entered:");		
			System.out.println( "Host address = " + LOCALNODE);
			System.out.println( "API port = " + LOCALNODEAPIPORT);
			System.out.println( "User ID = " + LOCALNODEUSERID);
			System.out.println();
			
		} catch( Exception e) {
		}		
	}	
	
/**
 * getStatistics
 * @param	serverNode		CD Server Node
 */
static void getStatistics( Node serverNode) 
{
	  String selStatCommand = null;
	try {
		
		  String startTimeString;


	           startTimeString = DATETIME ;
				  
	  
		// Verify that the platform is running Connect:Direct for Windows, UNIX, or OS/390,
		// then specify the correct select statistics command and record IDs
		  String osType = serverNode.getConnectionInfo().getOSType();
		
		// The comparisons are exact and case-sensitive. Any other OS type prints a message and
		// returns before a command is sent. A null osType throws here and is caught by the generic
		// catch.
		if ( osType.equals( "Windows")) {
	
		   selStatCommand = WIN_STAT_COMMAND;
		 } else if ( osType.equals( "UNIX" ) ) {
			selStatCommand = UNIX_STAT_COMMAND;
		} else if ( osType.equals( "OS390" ) ) {
		   selStatCommand = ZOS_STAT_COMMAND;
		} else {
			System.out.println( "Sorry, this program not designed to work with Connect:Direct for " + osType);
			return;
		}
		  
		  Calendar c = Calendar.getInstance();
		  // This holds the current time moved back 14 days; for example, the 20th becomes the 6th
		  // of the same month.
		  c.add(Calendar.DATE, -14);
		  
		// Issue the select statistics command

		System.out.println();
		System.out.println( "Initiating command: " + selStatCommand);

		    // execute returns a MediatorEnum. The loop drains it, casting each element to
		    // CDStatistic. An element of another type would throw a ClassCastException, which
		    // lands in the generic catch.
		    MediatorEnum selStatResults = serverNode.execute( selStatCommand);

		   

	     while ( selStatResults.hasMoreElements()){
	            CDStatistic statData = (CDStatistic) selStatResults.getNextElement();
	     }
            

	} catch ( MsgException me) {
		showErrorDetails( me);
	} catch ( ParseException pe) {
		// For a ParseException only its message is shown, not the element list.
		System.out.println( pe.getMessage());
	} catch ( Exception ex) {
		ex.printStackTrace();
	}

}

/**
 * Displays the details of a MsgException.
 * 
 * @param me
 *            exception to report
 */

static void showErrorDetails( MsgException me) {
    // Each element of the exception is printed on its own line, indented by two spaces.
    Enumeration errorEnum = me.elements();
    while ( errorEnum.hasMoreElements()) {
    	System.out.println( "  " + errorEnum.nextElement());
    }
}

}
