/*
 * Sets up the JDBC service and then measures how fast the database accepts inserts. main removes
 * the optional record-count options and calls install, which generates the configuration, copies
 * the drivers and sets the database parameters. It then starts ten TransactionDataWorker threads
 * to load base records and waits for them. Next it times a second ten-thread load of test records,
 * and calls cleanup to re-initialize the database. Finally it prints the elapsed seconds and the
 * computed rate. Setup failures end the JVM with an installer error code.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.ConfigCCParms;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallerConstants;
import com.obbenor.scc.agent.install.InstallerHelper;
import com.obbenor.scc.common.Constants;

import java.util.ArrayList;

public class TransactionRate {

    public final static String LINE_SEP = Constants.LINE_SEP;

    public static String TRANSACTION_RATE_TITLE = " Determining transaction rate...";

    InstallerHelper installHelper = new InstallerHelper();

    /**
     * Static, so one value is shared by every instance in the JVM; it stays null until setDbType
     * is called.
     */
    private static String dbType = null;
    // static code block to read ConfigMgr class
    static {
        // Runs once when the class is first initialized, so ConfigMgr is set up before main or any
        // instance method runs.
        ConfigMgr.getInstance();
    }

    public static void setDbType(String type)
    {
        dbType = type; 
    }
    
    public static String getDbType()
    {
        return dbType; 
    }

    /**
     * The steps run in a fixed order: log the arguments, parse them, generate the service
     * configuration, copy the drivers, then configure the database parameters.
     */
    public void install(String[] newArgs) {
        try {
            logParms(newArgs);
            // process arguments
            System.out.println("");
            // Built from the raw argument array; the same object is passed to both helper steps
            // below.
            ConfigCCParms ccParms = new ConfigCCParms(newArgs);
            // generate jdbc service configuration
            JdbcServiceConfigGenerator.generate(false);
            

            String versionInfo = "Version " + Version.getVRMFVersion();
            System.out.println(versionInfo);
            try {
                InstallUtil.displayTitle(InstallerConstants.COPY_JDBC_DRIVER_TITLE);
                installHelper.copyJDBCDrivers(ccParms);
            } catch (Throwable t) {
                System.out.println("Error while copying JDBC Drivers ..." + t.toString());
                System.out.println(t);
                // Exits the JVM directly, so neither the outer catch nor the caller ever sees this
                // failure.
                System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
            }
            
            try {
                InstallUtil.displayTitle(InstallerConstants.DB_PARM_CONFIG_TITLE);
                installHelper.configureDBParms(ccParms);
            } catch (Throwable t) {
                System.out.println("Error while configuring DB Parms ..." + t.toString());
                System.out.println(t);
                System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
            }

        } catch (Throwable ex) {
            System.out.println("Error while determining Transaction Rate for IBM Control Center ..." + ex.toString());
            ex.printStackTrace();
            // Only failures outside the two inner blocks, such as argument parsing or
            // configuration generation, reach here; they are rethrown unchecked.
            throw new RuntimeException(ex);
        }

    }

    /**
     * main calls this after the timed test load, and the database initialization removes the test
     * data; a failure exits with the DB_INIT code.
     */
    public void cleanup(String[] newArgs) {
        ConfigCCParms ccParms = new ConfigCCParms(newArgs);
         try {	
             InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
             installHelper.initializeDB(ccParms); 
        } catch (Throwable t) {
           System.out.println("Error while initializing database ...." + t.toString());
           System.out.println(t);
           System.exit(InstallErrorCodeList.DB_INIT);
        }
    }

    private void logParms(String[] args) {
        if (null != args) {
            System.out.println("Provided values for configuration ...");
            for (int i = 0; i < args.length; i++) {
                if (i == 5 || i == 18) {
                    continue; // arguments 5 and 18 are not logged
                }
                try {
                    String value = args[i];
                    System.out.println("args[" + i + "] = " + value);
                } catch (Throwable t) {
                    // this call is for logging purpose only. don't want it to
                    // stop further processing
                }
            }
        }
    }

    public static void main(String[] args) {
        int numInitRecs = 1000000;
        int numTestRecs = 100000;
        int numparms = 0;
        if (args.length > 0 && args[0].startsWith("-initrecs")) {
            // "-initrecs" is nine characters, so substring(10) also skips one separator:
            // "-initrecs=5000" gives 5000. A non-numeric remainder throws NumberFormatException.
            numInitRecs = new Integer(args[0].substring(10)).intValue();
            numparms = 1;
        }
        // -testrecs is only recognized as the second argument; when it matches, numparms becomes 2
        // and the first two arguments are dropped.
        if (args.length > 1 && args[1].startsWith("-testrecs")) {
            numTestRecs = new Integer(args[1].substring(10)).intValue();
            numparms = 2;
        }
        // For ["-initrecs=5000","-testrecs=500","a","b"], numparms is 2, so dbargs is ["a","b"].
        String [] dbargs = new String[args.length-numparms];
        System.arraycopy(args, numparms, dbargs, 0, args.length-numparms);
        
        System.out.println("");
        System.out.println("=====================================================================");
        System.out.println("================= Begin Transaction Rate process ====================");
        System.out.println("=====================================================================");
        System.out.println("");
        
        
        TransactionRate transRate = new TransactionRate();
        transRate.install(dbargs);
        
        System.out.println("");
        System.out.println("--------------------------------------------------------------------");
        System.out.println("Calculation step : " + TRANSACTION_RATE_TITLE);
        System.out.println("--------------------------------------------------------------------");
        System.out.println("");
        
        
        // Initialize with some base records
        int numThreads = 10;
        // With the defaults, 1,000,000 / 10 / 4 gives each of the ten workers a count of 25,000 by
        // integer division.
        int numProcs = (numInitRecs)/numThreads/4;
        System.out.println("Beginning insertion of initial data into database..." + numInitRecs + " records");
        
        ArrayList<Thread> children = new ArrayList<Thread>();
        for (int i = 1; i <= numThreads; i++) {
            Thread t = new Thread(new TransactionDataWorker("SCCNodeId" + i, numProcs));
            children.add(t);
            t.start();
        }
        
        int idx = 0;

        // wait until all jobs complete
        while (!children.isEmpty()) {
            // idx stays 0, so each pass joins the head of the list. The finally block removes it
            // even if the join is interrupted, so the loop ends after one pass per thread.
            Thread t = children.get(idx);
            try {
                t.join();
         
            } catch (InterruptedException _ex) {

            } finally {
                children.remove(idx);
            }// end finally

        }// end while
        
        // Run a test    		
        numThreads = 10;
        // With the defaults, 100,000 / 10 / 4 gives each worker 2,500.
        numProcs = (numTestRecs)/numThreads/4;
        
        
        System.out.println("Beginning insertion of test data into database..." + numTestRecs + " records");
        
        // The timed span covers creating, starting and joining the test threads only.
        long startTime = System.currentTimeMillis();
        
        children.clear();
        for (int i = 1; i <= numThreads; i++) {
            Thread t = new Thread(new TransactionDataWorker("SCCNodeId" + i, numProcs));
            children.add(t);
            t.start();
        }
        
        idx = 0;

        // wait until all jobs complete
        while (!children.isEmpty()) {
            Thread t = children.get(idx);
            try {
                t.join();
         
            } catch (InterruptedException _ex) {

            } finally {
                children.remove(idx);
            }// end finally

        }// end while
        
        long endTime = System.currentTimeMillis();
        
        System.out.println("Completed insertion of test data into database.");
        
        //Re-initialize db
        System.out.println("Re-initializing database to remove test data.");
        // Runs after endTime is taken, so re-initialization is not part of the measured time.
        transRate.cleanup(dbargs);
        
        
        // Calculate time for inserting the test records, in seconds.
        long totalTime = (endTime-startTime)/1000;
        // Math.max keeps the divisor at least 1 ms. With 100,000 records and 20,000 ms elapsed:
        // 100,000 * 1000 / 20,000 / 4 = 1,250.
        long transactionRate = (numTestRecs)*1000L/Math.max(endTime-startTime, 1)/4;
        System.out.println("");
        System.out.println("=====================================================================");
        System.out.println("================= End Transaction Rate process ======================");
        System.out.println("=====================================================================");
        System.out.println("");
        // totalTime comes from integer division, so 1,999 ms prints as 1 second.
        System.out.println("Time to insert " + numTestRecs + " records: " + totalTime + " seconds.");
        System.out.println("Transaction Rate: " + transactionRate + " transactions per second.");
        
        //Force exit
        System.exit(0);
    }


}
