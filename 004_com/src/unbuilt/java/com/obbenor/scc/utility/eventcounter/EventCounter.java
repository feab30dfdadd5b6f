package com.obbenor.scc.utility.eventcounter;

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
import com.obbenor.scc.agent.services.node.cd.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
 * Given a list of server names/IP addresses, connects to each and counts the number of events
 */
public class EventCounter {

  /**
   * 24 * 60 * 60 * 1000.
   */
  private static final long MILISECONDS_PER_DAY = 86400000L;
  static Boolean debug = false; // set to false to remove System.out's that you don't need in a production environment

  static String inputFile = "EventCounter.csv";
  protected static String recordIdsUNIX = null;
  protected static String recordIdsWindows = null;
  protected static String recordIdsOS390 = null;
  protected static String recordIdsTandem = null;
  protected static String recordIdsOS400 = null;
  public static final String STAT_RECORD_ID_FILENAME = "statRecordIds";
  public static final String FILE_SEP = System.getProperty("file.separator");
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
   * XPATH selects statRecord elements that have both a use child and a child named after the
   * platform. For example, UNIX_IDS is "/file/statRecord[(use) and (UNIX)]".
   */
  public static final String XPATH = FILE + STAT_RECORD
      + "[(use) and (";
  public static final String UNIX_IDS = XPATH + UNIX + ")]";
  public static final String WINDOWS_IDS = XPATH + WINDOWS + ")]";
  public static final String TANDEM_IDS = XPATH + TANDEM + ")]";
  public static final String OS390_IDS = XPATH + OS390 + ")]";
  public static final String OS400_IDS = XPATH + OS400 + ")]";
  private static final String REGEX2 = "'$1'";
  /**
   * Together with REGEX2, this quotes each comma-separated id, so "A,B" becomes "'A','B'".
   */
  private static final String REGEX1 = "([^,]+)";
  protected static final String COMMA = ",";
  protected static final String EMPTY_STRING = "";
  private int[] eventsPerHour;
  private int[] processesPerHour;
  private int totalEvents = 0;
  private int totalProcesses = 0;
  private List<ConnInfo> connInfo = new ArrayList<ConnInfo>();
  private List<String> procStartRecIds = new ArrayList<String>();

  private static int dateRange = 30; // Default number of days includes today.
  private static final String VERSION_1500 = "1500";

  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("debug")) {
        EventCounter.debug = true;
      } else {
        try {
          // Any integer argument becomes dateRange, and any other argument except "debug" becomes
          // the input file. When an argument is repeated, the last one wins.
          dateRange= Integer.parseInt(args[i]);
        } catch (NumberFormatException nfe)  {
          inputFile = args[i];
        }
      }
    }
    EventCounter eventCounter = new EventCounter();
    eventCounter.countEvents();
  System.exit(0);
  }

  private void countEvents() {
    Node cdNode = null;
    int contactedNodes = 0;
    initSelStatCommandStrings();

    try {
      // The arrays hold one bucket per hour, sized after main has parsed dateRange. For example,
      // 30 days gives 720.
      eventsPerHour = new int[dateRange*24];
      processesPerHour = new int[dateRange*24];
      readConnInfo();
    } catch (FileNotFoundException fnfe) {
      System.out.println("Could not find csv input file\n" + fnfe);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    for (int i = 0; i < connInfo.size(); i++) {
      try {
        ConnInfo aNode = connInfo.get(i);
        System.out.println("\nConnecting to " + aNode.node + ";" + aNode.port);
        // The SDK takes the address as "host;port".
        cdNode = new Node(aNode.node + ";" + aNode.port, aNode.userid, aNode.password.toCharArray(), "TCPIP");
        // This counts nodes where logon succeeded, even if reading statistics later fails.
        contactedNodes++;

        String localNode = cdNode.getConnectionInfo().getNodeName();
        String osType = cdNode.getConnectionInfo().getOSType();
        if (osType.equalsIgnoreCase("OS390")) osType = "z/OS";
        System.out.println("Connect:Direct for " + osType + ", "
            + "Server name = " + localNode);
        selectStatistics(cdNode);
        cdNode.closeNode();
        // Clearing the reference stops the finally block from closing the node a second time.
        cdNode = null;
      } catch (ConnectionException ce) {
        showErrorDetails(ce);
      } catch (LogonException le) {
        showErrorDetails(le);
      } catch (KQVException ke) {
        showErrorDetails(ke);
      } catch (MsgException me) {
        showErrorDetails(me);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        // This closes a node left open by an exception. Close failures are ignored so the loop
        // moves on to the next node.
        try {
          if (cdNode != null) {
            cdNode.closeNode();
          }
        } catch (Exception ex) {
          // Ignore.
        }
      }
    }
    if (contactedNodes != connInfo.size())  System.out.println("\nWarning: Could only connect to " + contactedNodes + " server(s) out of " + connInfo.size() + ".");
    calculateAvgAndPeakEvents();
  }

  private void readConnInfo() throws FileNotFoundException, IOException {
    Scanner scanner ;
    System.out.println("Reading from " + inputFile);
    File f = new File(inputFile);
    // Fields are split on commas or newlines with any surrounding whitespace. Each row is server
    // name, host, port, userid, password, and the server name is read but not stored.
    scanner = new Scanner(f).useDelimiter("(\\s*,\\s*|\\s*\\n\\s*)");

    try {
    while (scanner.hasNext()) {
      ConnInfo aNode = new ConnInfo();
      String serverName = scanner.next();
      // Allow for '//' as the first thing on a line to be a
      // comment and ignore a row that starts with 'Server Name'
      // which will help with Excel files that have header rows.
      if (serverName.startsWith("//") || serverName.startsWith("Server Name")) scanner.nextLine();
      else {
        aNode.setNode(scanner.next());
        aNode.setPort(scanner.next());
        // Make sure a proper value was entered for port number
        try {
          // The port is only checked to be numeric and is kept as a string.
          Integer.parseInt(aNode.getPort());
        } catch (NumberFormatException nfe) {
          System.out.println("IP Port must be a number. Skipping this row.");
          // The rest of the bad row is discarded so the next read starts on a new row.
          scanner.nextLine();
          continue;
        }
        aNode.setUserid(scanner.next());
        aNode.setPassword(scanner.next());
        connInfo.add(aNode);
        // Anything after the password on the same line is ignored.
        if (scanner.hasNextLine()) scanner.nextLine();
      }
    }
    } finally {
      scanner.close();
    }
  }

  private void selectStatistics(Node cdNode) {
    try {

      Calendar cal = Calendar.getInstance();
      Date today = cal.getTime();
      // Moving back dateRange - 1 days makes the window include today. With dateRange 30, the
      // query starts at midnight 29 days ago.
      cal.add(Calendar.DAY_OF_MONTH, 1 - dateRange);
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

      String startDate = sdf.format(cal.getTime());

      String osType = cdNode.getConnectionInfo().getOSType();
      String selStatCommand = "";

      // Windows, UNIX and OS400 pass recids in parentheses, while Tandem, HP NonStop and OS390
      // pass them as a double-quoted string. An unmatched OS type leaves the command empty.
      if (osType.equalsIgnoreCase("windows")) {
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=(" + recordIdsWindows + ")";
      } else if (osType.equalsIgnoreCase("UNIX")) {
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=(" + recordIdsUNIX + ")";
      } else if (osType.equalsIgnoreCase("Tandem")) {
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=\"" + recordIdsTandem + "\"";
      } else if (osType.equalsIgnoreCase("HP NonStop")) {
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=\"" + recordIdsTandem + "\"";
      } else if (osType.equalsIgnoreCase(OS390)) {
        // The OS390 list is rebuilt for each node, because its version and accepted ids can
        // differ.
        String recordIds = fixUpOS390RecordIdList(cdNode);
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=\"" + recordIds + "\"";
      } else if (osType.equalsIgnoreCase(OS400)) {
        selStatCommand = "select stat startt=(" + startDate + ", 00:00:00) recids=(" + recordIdsOS400 + ")";
      }

      if (debug) System.out.println("select statistics command: " + selStatCommand);
      MediatorEnum selStatResults = cdNode.execute(selStatCommand);
      while (selStatResults.hasMoreElements()) {
        CDStatistic statData = (CDStatistic) selStatResults.getNextElement();
        Date logDateTime = statData.getLogDateTime();
        long diff = today.getTime() - logDateTime.getTime();
        // diff / (MILISECONDS_PER_DAY / 24) is long division and truncates toward zero. So
        // 108,000,000 ms (30 hours) gives 30, and a record a few hours in the future gives a small
        // negative count.
        int hours = (int) (diff / (MILISECONDS_PER_DAY / 24));
        int hour = Math.abs(hours); // if hour < 24 then stat period is the last 24 hours up to now
        // Each statistic lands in bucket hour, counting whole hours back from now, so adjacent
        // indices are adjacent hours. For example, a record logged 30 hours ago goes to index 30.
        eventsPerHour[hour]++;
        totalEvents++;

        String recid = statData.getRecId();
        // We have a list of which event types (record IDs) indicate process starts.
        if (procStartRecIds.contains(recid)) {
          processesPerHour[hour]++;
          totalProcesses++;
        }
      }

      if (debug) {
        System.out.println("Events: ");
        System.out.print("Day 1: ");
        int eventDay = 2;
        // Prints one row of 24 hourly counts per day. Day 1 is the last 24 hours.
        for (int i=0; i<(dateRange*24); i++) {
          System.out.print(eventsPerHour[i] + " ");
          if ((i+1) % 24 == 0) {
            System.out.println();
            if (eventDay <= dateRange) System.out.print("Day " + eventDay++ + ": ");
          }
        }
        System.out.println("\nProcesses: ");
        System.out.print("Day 1: ");
        int processDay = 2;
        for (int i=0; i<(dateRange*24); i++) {
          System.out.print(processesPerHour[i] + " ");
          if ((i+1) % 24 == 0) {
            System.out.println();
            if (processDay <= dateRange) System.out.print("Day " + processDay++ + ": ");
          }
        }
      }
    } catch(MsgException me) {
      showErrorDetails(me);
    } catch (ParseException pe) {
      System.out.println(pe.getMessage());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
 }

  private void calculateAvgAndPeakEvents() {
    // Integer division truncates, so 45 events over 30 days averages to 1.
    int avgEventsPerDay = totalEvents / dateRange;
    int avgProcessesPerDay = totalProcesses / dateRange;
    int eventPeak2Hours = 0;
    int eventPeak24Hours = 0;
    int processPeak2Hours = 0;
    int processPeak24Hours = 0;
    int twoHours = 0;
    int twentyFourHours = 0;

    // Sliding two-bucket windows over consecutive indices. 720 buckets give 719 windows.
    for (int i=0; i < (dateRange * 24) - 1; i++) {
      twoHours = eventsPerHour[i] + eventsPerHour[i+1];
      if (twoHours > eventPeak2Hours) eventPeak2Hours = twoHours;
      twoHours = 0;

      twoHours = processesPerHour[i] + processesPerHour[i+1];
      if (twoHours > processPeak2Hours) processPeak2Hours = twoHours;
    }

    // The bound minus 23 keeps every 24-bucket window inside the array. 720 buckets give 697
    // windows.
    for (int i=0; i < (dateRange * 24) - 23; i++) {
      for (int j=i; j < i+24; j++) {
        twentyFourHours += eventsPerHour[j];
      }
      if (twentyFourHours > eventPeak24Hours) eventPeak24Hours = twentyFourHours;
      twentyFourHours = 0;

      for (int j=i; j < i+24; j++) {
        twentyFourHours += processesPerHour[j];
      }
      if (twentyFourHours > processPeak24Hours) processPeak24Hours = twentyFourHours;
      twentyFourHours = 0;
    }

    System.out.println("\nAverage number of events per day:             "
    + avgEventsPerDay + "\nNumber of events in peak 2-hour time period:  "
    + eventPeak2Hours + "\nNumber of events in peak 24-hour time period: "
    + eventPeak24Hours + "\n"
    + "\nAverage number of Processes per day:             "
    + avgProcessesPerDay + "\nNumber of Processes in peak 2-hour time period:  "
    + processPeak2Hours + "\nNumber of Processes in peak 24-hour time period: "
    + processPeak24Hours);
  }

  private void showErrorDetails(MsgException me) {
    Enumeration errorEnum = me.elements();

    while (errorEnum.hasMoreElements()) {
      System.out.println("  " + errorEnum.nextElement());
    }
  }

  private void initSelStatCommandStrings() {
    try {
      String xml = getStatRecordIdFile(getConfigDir() + FILE_SEP
          + STAT_RECORD_ID_FILENAME);
      Document statRecordIds = XMLUtil.getDocument(xml);

      // A document that does not parse also ends the program.
      if (null == statRecordIds) {
        System.out.println("The " + STAT_RECORD_ID_FILENAME + " file is empty.");
        System.exit(-1);
      }
      CachedXPathHelper xpathHelper = new CachedXPathHelper(statRecordIds);
      recordIdsOS390 = processRecIds(xpathHelper.getNodeList(OS390_IDS, statRecordIds), false);
      recordIdsUNIX = processRecIds(xpathHelper.getNodeList(UNIX_IDS, statRecordIds), false);
      recordIdsWindows = processRecIds(xpathHelper.getNodeList(WINDOWS_IDS, statRecordIds), false);
      recordIdsTandem = processRecIds(xpathHelper.getNodeList(TANDEM_IDS, statRecordIds), false);
      recordIdsOS400 = processRecIds(xpathHelper.getNodeList(OS400_IDS, statRecordIds), false);
      // Only the OS400 list is quoted per id.
      recordIdsOS400 = recordIdsOS400.replaceAll(REGEX1, REGEX2);
    } catch (Exception e) {
      System.out.println("Error during processing of " + STAT_RECORD_ID_FILENAME + " file.");
      System.exit(-1);
    }
  }

  protected static String getConfigDir() {
    return ConfigMgr.getInstance().getNodeServicesDirectoryName();
  }

  private String getStatRecordIdFile(String statRecordIdFileName) {
    StringBuffer xml = null;

    File statRecordIdFile = new File(statRecordIdFileName);
    if (!statRecordIdFile.exists()) {
      System.out.println("Cannot find " + STAT_RECORD_ID_FILENAME + " file");
      System.exit(-1);
    }

    try {
      xml = FileUtil.readFile(statRecordIdFile);
    } catch (Exception e) {
      System.out.println("IO error reading " + STAT_RECORD_ID_FILENAME + " file");
      System.exit(-1);
    }

    // A missing, empty or whitespace-only file ends the program with -1 before any parsing.
    if ((null == xml) || (xml.toString().trim().equals(""))) {
      System.out.println("The " + STAT_RECORD_ID_FILENAME + " file is empty");
      System.exit(-1);
    }

    return (xml.toString());
  }

  private String processRecIds(NodeList nodeList, boolean noStep) {
    StringBuffer result = new StringBuffer(EMPTY_STRING);
    int eventType = 0;
    if (null != nodeList) {
      for (int x = 0; x < nodeList.getLength(); x++) {
        String id = null;

        try {
          XObject xo = XPathHelper.executeXPath(ID, nodeList.item(x));
          org.w3c.dom.Node n = xo.nodelist().item(0).getFirstChild();
          id = XMLUtil.getValue(n);

          // eventType is reset for each record so a value from the previous record is not carried
          // over.
          eventType = 0;
          xo = XPathHelper.executeXPath(EVENT_TYPE, nodeList.item(x));
          n = xo.nodelist().item(0).getFirstChild();
          eventType = XMLUtil.getIntValue(n);
        } catch (Exception e) {
          System.out.println("Error in " + STAT_RECORD_ID_FILENAME + " file");
          System.exit(-1);
        }

        // Records with a blank id are skipped, so no empty slot is put in the list.
        if ((null != id) && (0 != id.trim().length())) {
          if (result.length() > 0) {
            result.append(COMMA);
          }
          result.append(id);
          // procStartRecIds gathers ids from every platform list, so the same id may be added more
          // than once.
          if (eventType == 3) procStartRecIds.add(id);
        }
      }
    }
    return (result.toString());
  }


  /**
   * OS390 is fairly complicated in the handling of statistics.
   * We need to fix up the string of record IDs for versions
   * and see if any are invalid for this particular node.
   *
   * @param cd - the CD Node object
   * @return a fixed up string of record IDs
   */
  private String fixUpOS390RecordIdList(Node cd) {
    cd.getConnectionInfo();

    // first get list of all possible record ids
    String recordIDs = recordIdsOS390;

    // next, if the node version is 1500, then we need to remove the PT record ID
    // and then fix up the list with removing stray commas.
    if (getNodeVersion(cd).equals(VERSION_1500)) {
      // replaceAll treats the id as a regex and removes every occurrence of that text. This leaves
      // empty slots between commas, which fixUpRecordIdList then collapses.
      recordIDs = removeRecordIdFromList(recordIDs, "PT");
      recordIDs = fixUpRecordIdList(recordIDs);
    }

    // check all record ids in the list and remove any invalid ones
    if (!isRecordIdOkay(cd, recordIDs)) {
      // The split is taken before any removal, so every original id is probed once even as
      // recordIDs shrinks.
      String[] recIds = recordIDs.split(COMMA);
      for (int i = 0; i < recIds.length; i ++) {
        if (!isRecordIdOkay(cd, recIds[i])) {
          recordIDs = removeRecordIdFromList(recordIDs, recIds[i]);
        }
      }
      recordIDs = fixUpRecordIdList(recordIDs);
    }
    return recordIDs;
  }

  private String getNodeVersion(Node node) {
    int version = -1;
    if (node != null) {
      version = node.getConnectionInfo().getNodeVersion();
    }
    // A missing node or a version of -1 gives an empty string, which never matches VERSION_1500.
    return version == -1 ? EMPTY_STRING : version+EMPTY_STRING;
  }

  /**
   * limit=1 keeps probe queries to at most one result.
   */
  private String buildSelStatCommand(String recordIds, int limit) {
    return "select statistics" + " recids=\"" + recordIds + "\"" + " limit="
        + limit;
  }

  private Calendar calendar = Calendar.getInstance();
  private SimpleDateFormat sdf =
      new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");

  private static final String INVALID_RECORD_ID_MSGID = "SCBP076I";
  private static final String REGEX = ",+";

  /**
   * test a recordId/selectStat command against a CD Node
   *
   * @param cd
   * @param recordId
   * @return true if the record ID is OK, otherwise false
   * true is also returned if a query can't be executed by this
   * code
   */
  private boolean isRecordIdOkay(Node cd, String recordId) {

    // set a time far enough in the past to present that query should return nothing
    calendar.set(Calendar.YEAR, 1984);
    String aLongTimeAgo = sdf.format(calendar.getTime());

    StringBuffer cmd = new StringBuffer(buildSelStatCommand(recordId, 1));
    cmd.append(" startt=(");
    cmd.append(aLongTimeAgo);
    cmd.append(")");
    cmd.append(" stopt=(");
    cmd.append(aLongTimeAgo);
    cmd.append(")");

    try {
      MediatorEnum selStatResults = cd.execute(cmd.toString());
      // we aren't really interested in the output, so we don't
      // do anything with it.
      while (selStatResults.hasMoreElements()) {
        CDStatistic statData = (CDStatistic)selStatResults.getNextElement();
      }
    } catch (Exception e) {
      String msg = Util.extractExceptionText(e);
      // look for invalid record id message text
      if ( 0 <= msg.indexOf(INVALID_RECORD_ID_MSGID)) {
        return false;
      }
    }
    return true;
  }

  /**
   * remove a record id from the record id list
   *
   * @param recordIDs - list of record IDs
   * @param recordId - the ID to remove
   * @return refurbished list of record IDs
   */
  private String removeRecordIdFromList(String recordIDs, String recordId) {
    // first pass remove the embedded string
    recordIDs = recordIDs.replaceAll(recordId, EMPTY_STRING);

    return recordIDs;
  }

  /**
   * fix up a record id list, removing extra commas so that the list
   * looks as if it came that way.
   *
   * @param recordIDs input record id list
   * @return fixed up record id list
   */
  private String fixUpRecordIdList(String recordIDs) {
    // remove sequences of commas and replace with a single comma
    recordIDs = recordIDs.replaceAll(REGEX, COMMA);
    if (recordIDs.startsWith(COMMA)) {
      recordIDs = recordIDs.substring(1);
    }
    if (recordIDs.endsWith(COMMA)) {
      recordIDs = recordIDs.substring(0, recordIDs.length() - 1);
    }
    return recordIDs;
  }
}
