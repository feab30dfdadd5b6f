/*
 * Command-line driver that parses options for records per day, number of days, days back, node ids
 * and the -nocdrec flag, then starts TransactionDataWorker threads and waits for all of them
 * before exiting. The static block calls ConfigMgr.getInstance() when the class loads, before main
 * runs. dbType is a static field set and read only through setDbType and getDbType.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallerHelper;
import com.obbenor.scc.common.Constants;

import java.util.ArrayList;
import java.util.Date;

public class PDTUtility
{  
  public static final String LINE_SEP = Constants.LINE_SEP;
  InstallerHelper installHelper = new InstallerHelper();
  private static String dbType = null;

  static {
    ConfigMgr.getInstance();
  }
  
  public static void setDbType(String type) { dbType = type; }
  public static String getDbType() { return dbType; }  
  
  public static void main(String[] args) 
  {    
    double numRecs = 1;
    int numDays = 30;
    int daysBack = 0;
    boolean noCDRecs = false;
    String nodeIds = "node1";      
    
    int i = 0;
    // With fewer than three arguments the usage line is printed and the process exits with status
    // 0.
    if(args.length < 3) {
      System.out.println("PDTUtility -numrecs=<million of recs> -numdays=<num of days> -daysback=<num of days in past> -nodeids=<node1,node2,node3... <-nocdrec=y|n> <optional dbargs>");
      System.exit(0);
    }
    
    int limit = args.length;
    
    // Every argument is tested against every prefix, and the value is taken after the '='. Each
    // substring offset equals the prefix length plus one, so "-daysback=3" yields "3" from offset
    // 10. A non-numeric value for a numeric option throws NumberFormatException.
    for(i = 0; i < limit; ++ i)
    {
      if(args[i].startsWith("-numrecs")) {
        numRecs = new Double(args[i].substring(9)).doubleValue();
        // The value is in millions, so any request above 86 is capped at 86 million records.
        if(numRecs > 86) {
          numRecs = 86;
        }
      }
      if(args[i].startsWith("-numdays")) {
        numDays = new Integer(args[i].substring(9)).intValue();
      }
      if(args[i].startsWith("-daysback")) {
        daysBack = new Integer(args[i].substring(10)).intValue();
      }
      if(args[i].startsWith("-nodeids")) {
        nodeIds = new String(args[i].substring(9));
      }    
      if(args[i].startsWith("-nocdrec")) {
          noCDRecs = args[i].substring(9).equalsIgnoreCase("y");
      } 
      
    }
    
    // For example, -numrecs=2 gives 2,000,000 records, and numProcs becomes 500,000.
    numRecs = numRecs * 1000000;
    int numThreads = 1;
    int numProcs = (int)(numRecs / 4);
    
    System.out.println(new java.util.Date() + " - Beginning insertion of data into database..." + numRecs + " records per day for " + numDays + " days");

    ArrayList<Thread> children = new ArrayList<Thread>();
    // numThreads is fixed at 1, so exactly one worker is started.
    for (i = 1; i <= numThreads; i++) {
      Thread t = new Thread(new TransactionDataWorker(nodeIds, numProcs, numDays, daysBack, noCDRecs));
      children.add(t);
      t.start();
    }
    
    // Join all threads to ensure all workers are complete before exiting
    int idx = 0;
    // idx stays 0 and the joined thread is removed in finally, so an interrupted join still
    // shrinks the list and the loop ends.
    while (!children.isEmpty()) {

      Thread t = children.get(idx);

      try {
        t.join();
      } catch (InterruptedException e) {
      } 
      finally {
        children.remove(idx);
      }
    }
  
    System.out.println("");
    System.out.println(new java.util.Date() + "=====================================================================");
    System.out.println(new java.util.Date() + "================= End PDT Utility process ===========================");
    System.out.println(new java.util.Date() + "=====================================================================");
    System.out.println((""));
    
    System.exit(0);
  }
  

}
