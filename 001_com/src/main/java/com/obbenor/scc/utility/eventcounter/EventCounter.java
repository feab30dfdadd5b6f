/*
 * Counts statistics records logged on a list of remote nodes over the past dateRange days. It
 * reports the average per day and the peak 2-hour and 24-hour totals, both for all events and for
 * process starts. main reads the arguments, sets up a connection manager and runs countEvents.
 * countEvents loads per-OS record id lists from the statRecordIds XML, reads the CSV of node
 * connection details, and queries each node with a select statistics command built for its OS
 * type, adding every returned record to hourly slots shared by all nodes. After the last node, the
 * slot arrays are scanned with sliding windows and the results are printed.
 */
package com.obbenor.scc.utility.eventcounter;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.node.cd.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * An instance holds the hourly tallies, node list and process-start ids for one run, while the
 * record id lists and options are static, so main and the instance methods share them.
 */
public class EventCounter {

    /**
     * 86,400,000 ms in a day; dividing by 24 gives the 3,600,000 ms per hour used to put each
     * record into an hourly slot.
     */
    private static final long MILISECONDS_PER_DAY = 24*60*60*1000;
    /**
     * Set by a "debug" argument; it turns on printing of the built command and of the hourly
     * tallies for each day.
     */
    static Boolean debug = false;
    /**
     * Default CSV path, replaced by any argument that is neither "debug" nor an integer.
     */
    static String inputFile = "EventCounter.csv";
    /**
     * Comma-joined record id lists, one per OS, filled once by initSelStatCommandStrings before
     * any node is queried; the OS400 list has each id wrapped in single quotes.
     */
    protected static String recordIdsUNIX = null;
    protected static String recordIdsWindows = null;
    protected static String recordIdsOS390 = null;
    protected static String recordIdsTandem = null;
    protected static String recordIdsOS400 = null;
    public static final String STAT_RECORD_ID_FILENAME = "statRecordIds";
    public static final String FILE_SEP = System.getProperty("file.separator");

 // these values correspond with what is in the statRecordIds file
    public static final String ID = "id";
    public static final String EVENT_TYPE = "eventType";
    public static final String USE = "use";
    public static final String WINDOWS = "windows";
    public static final String UNIX = "UNIX";
    public static final String TANDEM = "Tandem";
    public static final String HP_NONSTOP = "HP NonStop";
    public static final String OS390 = "OS390";
    public static final String OS400 = "OS400";

    public static final String SLASH = "/";

    public static final String FILE = SLASH + "file";
    public static final String STAT_RECORD = SLASH + "statRecord";
    /**
     * Shared prefix of the per-OS XPath. UNIX_IDS, for example, becomes /file/statRecord[(use) and
     * (UNIX)], which selects the statRecord elements that have both a use child and a UNIX child.
     */
    public static final String XPATH = FILE + STAT_RECORD + "[(" + USE + ") and (";
    public static final String UNIX_IDS = XPATH + UNIX +")]";
    public static final String WINDOWS_IDS = XPATH + WINDOWS +")]";
    public static final String TANDEM_IDS = XPATH + TANDEM +")]";
    public static final String OS390_IDS = XPATH + OS390 +")]";
    public static final String OS400_IDS = XPATH + OS400 +")]";

    /**
     * Used together, these wrap each run of non-comma characters in single quotes, so A,B becomes
     * 'A','B'.
     */
    private static final String REGEX2 = "'$1'";
    private static final String REGEX1 = "([^,]+)";
    protected static final String COMMA = ",";
    protected static final String EMPTY_STRING = "";

    /**
     * Slot i counts the records logged i whole hours before the run started; the length is
     * dateRange*24, and tallies add up across all nodes.
     */
    private int [] eventsPerHour;
    private int [] processesPerHour;

    private int totalEvents = 0;
    private int totalProcesses = 0;
    private List<ConnInfo> connInfo = new ArrayList<ConnInfo>();
    /**
     * Ids whose eventType is 3 in statRecordIds; a returned record with one of these ids is also
     * counted as a process.
     */
    private List<String> procStartRecIds = new ArrayList<String>();
    private static int dateRange = 30;      // default to past 30 days
    private static SCCConnectionManager tenxConnectionManager = null;
    /**
     * Node version string for which the z/OS list drops PT before any probing.
     */
    private static final String VERSION_1500 = "1500";

    /**
     * Reads each argument in turn: "debug" in any case enables debug output, an integer sets
     * dateRange, and anything else becomes the input file, so "7 nodes.csv" counts 7 days from
     * nodes.csv. A later argument of the same kind overrides an earlier one.
     */
    public static void main(String[] args) {

        // Check for optional arguments
        for (int i=0; i<args.length; i++) {
            if (args[i].equalsIgnoreCase("debug")) {
                debug = true;
            } else {
                try {
                    dateRange = Integer.parseInt(args[i]);
                } catch (NumberFormatException nfe) {
                    inputFile = args[i];
                }
            }
        }

        // init the connection manager
        setupTenxConnectionManager(10);

        // Do the work
        EventCounter eventCounter = new EventCounter();
        eventCounter.countEvents();

        // exit gracefully
        System.exit(0);
    }

    /**
     * Runs the whole count in this order: load record ids, size the tally arrays, read the CSV,
     * query each node in turn, then print the summary. The summary runs even if some or all nodes
     * failed.
     */
    private void countEvents(){
        Node cdNode = null;
        int contactedNodes = 0;
        // Init select statistics commands
        initSelStatCommandStrings();

        // Init
        try {
             // Init event counter lists
             eventsPerHour = new int[dateRange*24];
             processesPerHour = new int[dateRange*24];
             // connInfo
             readConnInfo();
            } catch (FileNotFoundException fnfe) {
                System.out.println("Could not find csv input file\n" + fnfe);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Loop through all nodes documented in the csv file
        for (int i=0; i<connInfo.size(); i++) {
            try {
                ConnInfo aNode = connInfo.get(i);
                System.out.println("\nConnecting to " + aNode.node + ";" + aNode.port);
                cdNode = new Node(aNode.node + ";" + aNode.port, aNode.userid, aNode.password.toCharArray(), "TCPIP");
                // Counted only after the Node constructor returns, so a failed connect or logon
                // leaves the count unchanged and triggers the warning below.
                contactedNodes++;
                String localNode = cdNode.getConnectionInfo().getNodeName();
                String osType = cdNode.getConnectionInfo().getOSType();
                // Changes only the printed name; selectStatistics reads the OS type from the
                // connection again.
                if (osType.equalsIgnoreCase("OS390")) osType ="z/OS";
                System.out.println("Connect:Direct for " + osType + ", Server name = " + localNode);
                // we have a connection. run select stats...
                selectStatistics(cdNode);
                // Setting the node to null after closing it stops the finally block from closing
                // it a second time.
                cdNode.closeNode();
                cdNode = null;
            } catch (ConnectionException ce) {
                // SDK exceptions print their message elements, and the loop goes on to the next
                // node.
                showErrorDetails(ce);
            } catch (LogonException le) {
                showErrorDetails(le);
            } catch (KQVException ke) {
                showErrorDetails(ke);
            } catch (MsgException me) {
                showErrorDetails(me);
            } catch (Exception ex) {
                ex.printStackTrace();
            }  finally {
                // Closes a node that was left open when an exception skipped the normal close;
                // errors from closing are ignored.
                try {
                    if (cdNode != null) cdNode.closeNode();
                } catch (Exception e) {
                }
            }
        }

        if (contactedNodes != connInfo.size()) {
            System.out.println("\nWarning: Could only connect to " + contactedNodes + " server(s) out of " + connInfo.size() + ".");
        }

        // Calculate average and peak daily events
        calculateAvgAndPeakEvents();
    }

    /**
     * Each row gives a server name, node address, port, user id and password. The server name is
     * read but not kept, and node and port are joined as node;port when connecting.
     */
    private void readConnInfo() throws FileNotFoundException, IOException {
        // read the contents of the specified file
        System.out.println("Reading from " + inputFile);
        File f = new File(inputFile);
        // Tokens split on a comma or a newline, with surrounding whitespace trimmed, so " host ,
        // 1364 " yields host and 1364.
        Scanner scanner = new Scanner(f).useDelimiter("(\\s*,\\s*|\\s*\\n\\s*)");
        try {
        while (scanner.hasNext()) {
            ConnInfo aNode = new ConnInfo();
            String serverName = scanner.next();
            // check for a comment line or the header row
            if (serverName.startsWith("//") || serverName.startsWith("Server Name")) {
                scanner.nextLine();
                continue;
            }
            aNode.setNode(scanner.next());
            aNode.setPort(scanner.next());
            // The port is only checked as an integer and is kept as text; a row with a non-numeric
            // port is dropped together with the rest of its line.
            try {
                Integer.parseInt(aNode.getPort());
            } catch (NumberFormatException nfe) {
                System.out.println("IP Port must be a number. Skipping this row.");
                scanner.nextLine();
                continue;
            }
            aNode.setUserid(scanner.next());
            aNode.setPassword(scanner.next());
            connInfo.add(aNode);
            // Discards any extra fields on the row so the next read starts on the following row.
            if (scanner.hasNextLine()) scanner.nextLine();
        }
        } finally {
            scanner.close();
        }
    }

    /**
     * Queries one node for its listed record ids from the start date on and adds each returned
     * record to the shared hourly tallies. Errors are printed, and the counts already added stay.
     */
    private void selectStatistics(Node cdNode){
        Calendar cal;
        SimpleDateFormat sdf;
        String startDate;
        String selStatCommand = "";
        MediatorEnum selStatResults;

        try {
            // build the start date (mm/dd/yyyy) for the past dateRange days
            cal = Calendar.getInstance();
            Date today = cal.getTime();
            // Moves back dateRange-1 days, so with 30 the start is midnight 29 days before today,
            // covering today plus 29 earlier days.
            cal.add(Calendar.DAY_OF_MONTH, 1-dateRange);
            sdf = new SimpleDateFormat("MM/dd/yyyy");
            startDate = sdf.format(cal.getTime());

            String osType = cdNode.getConnectionInfo().getOSType();

            // build command
            if (osType.equalsIgnoreCase("windows")) {
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=(" + recordIdsWindows + ")";
            } else if (osType.equalsIgnoreCase("UNIX")) {
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=(" + recordIdsUNIX+ ")";
            } else if (osType.equalsIgnoreCase("Tandem")) {
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=\"" + recordIdsTandem + "\"";
            } else if (osType.equalsIgnoreCase(HP_NONSTOP)) {
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=\"" + recordIdsTandem+ "\"";
            } else if (osType.equalsIgnoreCase(OS390)) {
                // The z/OS list is pruned against this particular node every time before use.
                String recordIds = fixUpOS390RecordIdList(cdNode);
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=\"" + recordIds+ "\"";
            } else if (osType.equalsIgnoreCase(OS400)) {
                selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) " +
                 "recids=(" + recordIdsOS400 + ")";
            } 
            if (debug) System.out.println("select statistics command: " + selStatCommand);


            // execute command
            selStatResults = cdNode.execute(selStatCommand);
            while(selStatResults.hasMoreElements()){
                // get the raw data
                CDStatistic statData = (CDStatistic) selStatResults.getNextElement();
                Date logDateTime = statData.getLogDateTime();
                long diff = today.getTime() - logDateTime.getTime();
                // Whole hours between now and the log time, so slots 0 to 23 are the most recent 24
                // hours and adjacent slots are adjacent hours. Example: a record logged 30 hours ago
                // gives 108,000,000 / 3,600,000 = 30, so it lands in slot 30.
                int hours = (int)(diff/(MILISECONDS_PER_DAY/24));
                // A record logged after today gives a negative difference and is moved to the
                // positive slot at the same distance, so 2 hours ahead lands in slot 2.
                int hour = Math.abs(hours);
                eventsPerHour[hour]++;
                totalEvents++;
                String recid = statData.getRecId();
                // A record counts as a process when its id is an eventType 3 id from any OS list.
                if (procStartRecIds.contains(recid)){
                    processesPerHour[hour]++;
                    totalProcesses++;
                }
            }
            if (debug) {
                System.out.println("Events: ");
                System.out.print("Day 1: ");
                // Prints 24 slots per line, with Day 1 being slots 0 to 23, the most recent hours.
                int j=2;
                for (int i=0; i<dateRange*24; i++) {
                    System.out.print(eventsPerHour[i]+" ");
                    if ((i+1)%24==0) {
                        System.out.println();
                        if (j<=dateRange)System.out.print("Day " + j++ + ": ");
                    }
                }
                System.out.println("\nProcesses: ");
                System.out.print("Day 1: ");
                j=2;
                for (int i=0; i<dateRange*24; i++) {
                    System.out.print(processesPerHour[i]+" ");
                    if ((i+1)%24==0) {
                        System.out.println();
                        if (j<=dateRange)System.out.print("Day " + j++ + ": ");
                    }
                }
            }
        } catch (MsgException me) {
            showErrorDetails(me);
        } catch (ParseException pe) {
            System.out.println(pe.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Averages use integer division over dateRange, so 100 events over 30 days gives 3. Peaks take
     * the largest sum over sliding windows of adjacent hourly slots.
     */
    private void calculateAvgAndPeakEvents() {
        int avgEventsPerDay = totalEvents/dateRange;
        int avgProcessesPerDay = totalProcesses/dateRange;
        int eventPeak2Hours = 0;
        int eventPeak24Hours = 0;
        int processPeak2Hours = 0;
        int processPeak24Hours = 0;
        int twoHours = 0;
        int twentyFourHours = 0;

        // Determine peak event count inside peak 2- & 24-hour time
        for (int i=0; i<(dateRange*24 - 1); i++) {
            // peak 2 hours
            twoHours = (eventsPerHour[i] + eventsPerHour[i+1]);
            // Each pair of slots i and i+1 is one 2-hour window. Stopping one before the last slot
            // keeps i+1 in range, which gives 719 windows for 720 slots.
            if (twoHours > eventPeak2Hours) {
                eventPeak2Hours = twoHours;
            }
            twoHours = 0;
            twoHours = (processesPerHour[i] + processesPerHour[i+1]);
            if (twoHours > processPeak2Hours) {
                processPeak2Hours = twoHours;
            }
        }
        // Windows start at 0 through n-24, so the last slot read, i+23, stays in range; 720 slots
        // give 697 windows.
        for (int i=0; i<(dateRange*24 - 23); i++) {
            // peak 24 hours
            for(int j=i; j<(i+24); j++) {
                twentyFourHours += eventsPerHour[j];
            }
            if (twentyFourHours > eventPeak24Hours) {
                eventPeak24Hours = twentyFourHours;
            }
            // The sum is reset after each window because the inner loops add onto it.
            twentyFourHours = 0;
            for(int j=i; j<(i+24); j++) {
                twentyFourHours += processesPerHour[j];
            }
            if (twentyFourHours > processPeak24Hours) {
                processPeak24Hours = twentyFourHours;
            }
            twentyFourHours = 0;
        }

        System.out.println(
            "\nAverage number of events per day:             " + avgEventsPerDay +
            "\nNumber of events in peak 2-hour time period:  " + eventPeak2Hours +
            "\nNumber of events in peak 24-hour time period: " + eventPeak24Hours +
            "\n\nAverage number of Processes per day:             " + avgProcessesPerDay +
            "\nNumber of Processes in peak 2-hour time period:  " + processPeak2Hours +
            "\nNumber of Processes in peak 24-hour time period: " + processPeak24Hours
            );
    }
/*
 * Utility methods 
 */
    private void showErrorDetails(MsgException me) {
        // Prints each message element carried by the SDK exception, one per line.
        Enumeration errorEnum = me.elements();
        while(errorEnum.hasMoreElements()) {
            System.out.println("  " + errorEnum.nextElement());
        }
    }

    /**
     * Tries the stored files table first and falls back to the file on disk in the node services
     * directory. Any failure while parsing or querying exits the process with -1.
     */
    private void initSelStatCommandStrings() {
        try {
            String xml = null;
            xml = FilesTableAdapter.getInstance().findContentByPathAndName(getConfigDir(),
                STAT_RECORD_ID_FILENAME);

            if (null == xml){
                xml = getStatRecordIdFile(getConfigDir() + FILE_SEP + STAT_RECORD_ID_FILENAME);
            }
            Document statRecordIds = XMLUtil.getDocument(xml);
            if (null == statRecordIds){
                System.out.println("The statRecordIds file is empty.");
                System.exit(-1);
            }
            CachedXPathHelper xpathHelper = new CachedXPathHelper(statRecordIds);
            // Each processRecIds call also adds that OS's eventType 3 ids to procStartRecIds, so
            // an id listed for several OS types appears more than once there.
            recordIdsOS390 = processRecIds(xpathHelper.getNodeList(OS390_IDS, statRecordIds), false);
            recordIdsUNIX =  processRecIds(xpathHelper.getNodeList(UNIX_IDS, statRecordIds), false);
            recordIdsWindows = processRecIds(xpathHelper.getNodeList(WINDOWS_IDS, statRecordIds), false);
            recordIdsTandem = processRecIds(xpathHelper.getNodeList(TANDEM_IDS, statRecordIds), false);
            recordIdsOS400 = processRecIds(xpathHelper.getNodeList(OS400_IDS, statRecordIds), false);
            recordIdsOS400 = recordIdsOS400.replaceAll(REGEX1, REGEX2);

        } catch (Exception e) {
            System.out.println("Error during processing of statRecordIds file.");
            System.exit(-1);
        }
    }

    /**
     * This directory is both the files table path and the parent of the statRecordIds file on
     * disk.
     */
    protected static String getConfigDir(){
        return ConfigMgr.getInstance().getNodeServicesDirectoryName();
    }

    /**
     * Exits with -1 when the file is missing, unreadable or only whitespace, so a return always
     * carries non-empty text.
     */
    private String getStatRecordIdFile(String statRecordIdFileName){
        StringBuffer xml = null;

        File statRecordIdFile = new File(statRecordIdFileName);
        if (!statRecordIdFile.exists()){
            System.out.println("Cannot find statRecordIds file");
            System.exit(-1);
        }
        try {
            xml = FileUtil.readFile(statRecordIdFile);
         } catch (Exception e){
            System.out.println("IO error reading statRecordIds file");
            System.exit(-1);
        }
        if (null == xml || xml.toString().trim().equals("")){
            System.out.println("The statRecordIds file is empty");
            System.exit(-1);
        }
        return xml.toString();
    }

    /**
     * Builds a comma-joined list from each element's id child, skipping elements whose id text is
     * blank, and records ids whose eventType child is 3 as process starts.
     */
    private String processRecIds(NodeList nodeList, boolean noStep) 
    {
        StringBuffer result = new StringBuffer("");
        int eventType = 0;
        if (null != nodeList) {
            for (int x = 0; x < nodeList.getLength(); x++) {
                String id = null;
                try {
                    // "id" & "eventType" is defined, do not expect to be null values
                    XObject xo = XPathHelper.executeXPath(ID, nodeList.item(x));
                    org.w3c.dom.Node n = xo.nodelist().item(0).getFirstChild();
                    id = XMLUtil.getValue(n);
                    eventType = 0; // reset eventType
                    xo = XPathHelper.executeXPath(EVENT_TYPE, nodeList.item(x));
                    n = xo.nodelist().item(0).getFirstChild();
                    eventType = XMLUtil.getIntValue(n);
                } catch (Exception e) {
                    System.out.println("Error in statRecordIds file");
                    System.exit(-1);
                }
                if ((null != id) && (0 != id.trim().length())) {
                    // A comma is added only between ids, so a, blank, b yields a,b.
                    if (result.length() > 0) {
                        result.append(COMMA);
                    }
                    result.append(id);
                    // accumulate process start records separately
                    if (eventType == 3) {
                        procStartRecIds.add(id);
                    }
                }
            }
        }
        return result.toString();
    }

// drop record ids the z/OS node does not accept
    private String fixUpOS390RecordIdList(Node cd) {
        cd.getConnectionInfo();
        String recordIDs = recordIdsOS390;
        if (getNodeVersion(cd).equals(VERSION_1500)){
            recordIDs = removeRecordIdFromList(recordIDs, "PT");
            recordIDs = fixUpRecordIdList(recordIDs);
        }

        if (!isRecordIdOkay(cd, recordIDs)){
            // Splits the list as it stands, so ids already removed for version 1500 are not probed
            // again.
            String[] recIds = recordIDs.split(",");
            for (int i = 0; i < recIds.length; i++){
                if (!isRecordIdOkay(cd, recIds[i])){
                    recordIDs = removeRecordIdFromList(recordIDs, recIds[i]);
                }
            }
            // Removing ids leaves empty entries such as PS,,CT, which this collapses.
            recordIDs = fixUpRecordIdList(recordIDs);
        }
        return recordIDs;
    }

     /**
      * Returns "" when no node is given or the version is -1, and otherwise the number as text, so
      * 1500 becomes "1500".
      */
     private String getNodeVersion(Node node){
         int version = -1;
         if (node != null) version = node.getConnectionInfo().getNodeVersion();
         return version == -1 ? EMPTY_STRING : version+EMPTY_STRING;
    }

    /**
     * For ids CT and a limit of 1 this yields select statistics recids="CT" limit=1.
     */
    private String buildSelStatCommand(String recordIds, int limit) {
        return new StringBuilder().append("select statistics recids=\"").append(
            recordIds).append("\"").append(" limit=").append(limit).toString();
    }

    /**
     * Used by isRecordIdOkay; each probe sets the year to 1984 and keeps the month, day and time
     * taken when the instance was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
    private static final String INVALID_RECORD_ID_MSGID = "SCBP076I";
    private static final String REGEX = ",+";

// test record ids by issuing a one row select command against the node
// return false if the node rejects a record id, else true
    private boolean isRecordIdOkay(Node cd, String recordId) {
        calendar.set(Calendar.YEAR, 1984);
        String aLongTimeAgo = sdf.format(calendar.getTime());
        // Start and stop are the same instant, so the probe asks for at most one record from a
        // single moment; only how the node responds to the ids matters.
        StringBuffer cmd = new StringBuffer(buildSelStatCommand(recordId, 1));
        cmd.append(" startt=(");
        cmd.append(aLongTimeAgo);
        cmd.append(")");
        cmd.append(" stopt=(");
        cmd.append(aLongTimeAgo);
        cmd.append(")");

        try {
            MediatorEnum selStatResults = cd.execute(cmd.toString());
            // Results are read through and discarded, since only whether an exception occurs
            // matters.
            while (selStatResults.hasMoreElements()) {
                CDStatistic nextElement = (CDStatistic) selStatResults.getNextElement();
            }
        } catch (Exception e) {
            String msg = Util.extractExceptionText(e);
            // Only a failure whose text contains the invalid record id message marks the ids as
            // rejected; any other failure, or success, returns true.
            if (0 <= msg.indexOf(INVALID_RECORD_ID_MSGID)) {
                return false;
            }
        }
        return true;
    }

    private String removeRecordIdFromList(String recordIDs, String recordId) {
        // replaceAll treats the id as a pattern and removes every match, so removing PT from
        // PS,PT,CT gives PS,,CT.
        recordIDs = recordIDs.replaceAll(recordId, EMPTY_STRING);
        return recordIDs;
    }

    private String fixUpRecordIdList(String recordIDs){
        // Collapses runs of commas, then trims one leading and one trailing comma, so ,PS,,CT,
        // becomes PS,CT.
        recordIDs = recordIDs.replaceAll(REGEX, COMMA);
        if (recordIDs.startsWith(COMMA)){
            recordIDs = recordIDs.substring(1);
        }
        if (recordIDs.endsWith(COMMA)){
            recordIDs = recordIDs.substring(0, recordIDs.length()-1);
        }
        return recordIDs;
    }

    /**
     * Registers the new manager with TenxRuntime only if the runtime is not yet initialized; an
     * SQLException from construction is rethrown unchecked.
     */
    private static void setupTenxConnectionManager(int maxConnections) {
        try {
            tenxConnectionManager = new SCCConnectionManager(maxConnections);
            if (!TenxRuntime.isInitialized()){
                TenxRuntime.setConnectionManager(tenxConnectionManager);
            }
      } catch (SQLException e) {
          throw new BaseRuntimeException(e);
      }
   }
}
