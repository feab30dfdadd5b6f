/*
 * Measures how fast the database accepts inserts, run from the command line. main removes optional
 * record-count options and runs install to configure the JDBC service, the drivers and the
 * database parameters. It then starts two rounds of ten TransactionDataWorker threads: an untimed
 * initial load, then a test load whose wall-clock time is measured. After the test round, cleanup
 * re-initializes the database, and the rate is derived from the test record count and the elapsed
 * seconds. Failures in the driver, parameter and database-initialization steps end the JVM with an
 * installer error code.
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

    public static final String LINE_SEP = Constants.LINE_SEP;
    /**
     * Not final; main prints it in the banner that announces the calculation step.
     */
    public static String TRANSACTION_RATE_TITLE = " Determining transaction rate...";

    /**
     * One helper per instance, used by install for drivers and DB parameters and by cleanup to
     * re-initialize the database.
     */
    InstallerHelper installHelper = new InstallerHelper();

    /**
     * Static, so a single value is shared by every instance and by main; it stays null until
     * setDbType is called.
     */
    private static String dbType = null;

    static {
        // Runs once when the class is loaded, so ConfigMgr's instance is obtained before main or
        // any other member here executes.
        ConfigMgr.getInstance();
    }

    public static void setDbType(String dbTypeValue) {
        dbType = dbTypeValue;
    }

    public static String getDbType() {
        return dbType;
    }

    /**
     * The steps run in a fixed order, and the driver and parameter steps reuse the same parsed
     * ConfigCCParms. Those two steps exit the JVM on any Throwable. The outer handler therefore
     * only sees failures from logging, parsing, config generation or the version lookup, which it
     * prints and rethrows wrapped in a RuntimeException.
     */
    public void install(String[] newArgs) {
        try {

            logParms(newArgs);

            System.out.println("");

            // Read properties from SCC and command line
            ConfigCCParms ccParms = new ConfigCCParms(newArgs);

            // Generate the JDBC service configuration
            JdbcServiceConfigGenerator.generate(false);

            String versionInfo = "Version " + Version.getFullVersion();
            System.out.println(versionInfo);

            try {
                InstallUtil.displayTitle(InstallerConstants.COPY_JDBC_DRIVER_TITLE);
                installHelper.copyJDBCDrivers(ccParms);
            } catch (Throwable t) {
                System.out.println("Error while copying JDBC Drivers ..." + t.toString());
                System.out.println(t);
                // Both inner steps exit with this same code, so the exit status alone does not
                // tell which step failed.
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
            System.out.println("Error while determining Transaction Rate for Sterling Control Center ..." + ex.toString());
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * main calls this after the test round's end time is taken, so re-initialization is outside
     * the measured interval. Parsing sits outside the try, so a parsing failure propagates to the
     * caller instead of exiting with DB_INIT.
     */
    public void cleanup(String[] newArgs) {
        // Read properties from SCC and command line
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

    /**
     * A null array prints nothing. Every other entry is printed with its index, and a Throwable
     * while printing one entry is swallowed so the rest still print.
     */
    private void logParms(String newArgs[]) {
        if (null != newArgs) {
            System.out.println("Provided values for configuration ...");
            for (int i = 0; i < newArgs.length; i++) {
                // arguments 5 and 18 are not logged
                if (i != 5 && i != 18) {
                    try {
                        String value = newArgs[i];
                        System.out.println("args[" + i + "] = " + value);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    public static void main(String[] args) {

        int numInitRecs = 1000000;
        int numTestRecs = 100000;
        int numparms = 0;

        // Each option is recognized only at its fixed position. Its value starts at index 10, one
        // character after the nine-character option name, so -initrecs=500000 gives 500000. A
        // non-numeric value throws NumberFormatException out of main.
        if (args.length > 0 && args[0].startsWith("-initrecs")) {
          numInitRecs = new Integer (args[0].substring(10)).intValue();
          numparms = 1;
        }

        // numparms becomes 2 whenever args[1] matches, so the first two arguments are both removed
        // from dbargs.
        if (args.length > 1 && args[1].startsWith("-testrecs")) {
          numTestRecs = new Integer (args[1].substring(10)).intValue();
          numparms = 2;
        }

        // The remaining arguments keep their original order and are passed to both install and
        // cleanup.
        String[] dbargs = new String[args.length - numparms];

        System.arraycopy(args, numparms, dbargs, 0, args.length - numparms);

        System.out.println("");
        System.out.println("=====================================================================");
        System.out.println("================= Begin Transaction Rate process ====================");
        System.out.println("=====================================================================");
        System.out.println("");

        TransactionRate transRate = new TransactionRate();

        transRate.install(dbargs);

        System.out.println("");
        System.out.println("--------------------------------------------------------------------");
        System.out.println("Calculation step : " + TransactionRate.TRANSACTION_RATE_TITLE);
        System.out.println("--------------------------------------------------------------------");
        System.out.println("");

		// Generate initial records to load DB

        int numThreads = 10;
        // Each worker receives a tenth of the record count divided by four again; the default
        // 1,000,000 gives 25,000. Integer division truncates, so counts below 40 give 0.
        int numProcs = (numInitRecs / 10) / 4;

        System.out.println("Beginning insertion of initial data into database..." + numInitRecs + " records");
    	
        // Multi-threaded run.
		ArrayList<Thread> children = new ArrayList<Thread>();

		// Birth
        for(int i=1;i<=numThreads;++i) {
            Thread t = new Thread(new TransactionDataWorker("SCCNodeId"+i, numProcs));
            children.add(t);
            t.start();
        }

        // Life
        for(int idx=0;!children.isEmpty();) {
            // idx stays 0, so threads are joined in start order and each is removed after its
            // join. Removing it in finally lets the loop end even if a join is interrupted.
            Thread t = (Thread) children.get(idx);
            try {
                // wait for child to terminate.
                t.join();
            }
            catch(InterruptedException ie) {
                // generally should not get here.
            }
            finally {
                // drop the child from the list once waited on.
                children.remove(idx);
            }
        }

		//
        // ------------------------------------------------
        // System Under Test (SUT) begins here.
        // ------------------------------------------------
        //

        //Generate additional test records, record generation time, and then purge test records

        numThreads = 10;
        numProcs = (numTestRecs / 10) / 4;

        System.out.println("Beginning insertion of test data into database..." + numTestRecs + " records");
        // Taken before the test workers are created, so thread creation and start-up fall inside
        // the measured interval.
        long startTime = System.currentTimeMillis();

        // Multi-threaded run.
        children.clear();

        // Birth
        for(int i=1;i<=numThreads;++i) {
            Thread t = new Thread(new TransactionDataWorker("SCCNodeId"+i, numProcs));
            children.add(t);
            t.start();
        }

        // Life
        for(int idx=0;!children.isEmpty();) {
            Thread t = (Thread) children.get(idx);
            try {
                // wait for child to terminate.
                t.join();
            }
            catch(InterruptedException ie) {
                // generally should not get here.
            }
            finally {
                // drop the child from the list once waited on.
                children.remove(idx);
            }
        }


		//
        // ------------------------------------------------
        // System Under Test (SUT) ends here.
        // ------------------------------------------------
        //

        long endTime = System.currentTimeMillis();
        System.out.println("Completed insertion of test data into database.");
        System.out.println("Re-initializing database to remove test data.");

        transRate.cleanup(dbargs);

        // Integer division truncates to whole seconds, so 49,999 ms becomes 49.
        long totalTime = (endTime - startTime) / 1000;

        // a run shorter than one second counts as one second
        long transactionRate = numTestRecs / Math.max(totalTime, 1) / 4;

        System.out.println("");
        System.out.println("=====================================================================");
        System.out.println("================= End Transaction Rate process ======================");
        System.out.println("=====================================================================");
        System.out.println("");

        System.out.println("Time to insert " + numTestRecs + " records: " + totalTime + " seconds.");
        // With 100,000 test records and 50 seconds the rate is 100,000 / 50 / 4 = 500; the divisor
        // 4 matches the one applied to the per-worker value.
        System.out.println("Transaction Rate: " + transactionRate + " transactions per second.");
        System.exit(0);
    }

}
