/*
 * Collects the database connection parameters for either the production or the staging JDBC
 * service and writes them into that service's XML configuration file. The values come from
 * command-line arguments or from interactive console prompts, and both paths fill the same
 * instance fields (dbType, dbHostName, dbPort, dbUser, dbPassword, database, location).
 * updateService then reads the current file, which also sets the static pathToJdbcFile, and
 * rewrites it through updateServicce with a derived JDBC URL and driver class. It then tests the
 * connection and records the values in InstallationInfo. For a staging target, the values are
 * compared against the production configuration, and InstallUtil.halt is called when both point at
 * the same database. Multiple hosts and ports travel as single strings joined with HOSTNAME_SEP.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigurator;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An instance serves one configuration target; the flag passed to the constructor fixes, for the
 * instance's whole life, which file it edits and which InstallationInfo keys it reads and writes.
 */
public class DB_Config {
    
    /**
     * Joins several hosts, or their ports, into one string, for example "h1;h2" with "1521;1522";
     * the entry at position i of the host list pairs with the entry at position i of the port
     * list.
     */
    public static final String HOSTNAME_SEP  = ";";
    
    private static final Logger logger = Logger.Factory.getLogger(DB_Config.class);  
    
    /**
     * Set to true only by the no-argument config(); being static, the value is shared by every
     * instance in the JVM.
     */
    private static boolean CONSOLE_INSTALL = false;
    
    /**
     * A file name only; readConfigFile resolves it against the system services directory. The
     * constructor always replaces this default.
     */
    private String jdbcConfigFile = JDBCConstants.JDBC_CONFIG_FILE;
    
    /**
     * Static and written only by readConfigFile, which updateServicce relies on for the output
     * path, so readConfigFile must run before any write; all instances share it.
     */
    private static String pathToJdbcFile = null; 
    
    public static final String LINE_SEP = Constants.LINE_SEP;
    
    /**
     * DOM built from the existing file text inside updateServicce; its edited nodes are what gets
     * written back.
     */
    private Document configuration = null;
    
    private boolean isStagingConfig = false; 
    
    /**
     * Holds the InstallationInfo key name for the done flag, not the flag's value.
     */
    private String isConfigDone = null;
    
    /**
     * Prompt defaults; readDBParmsFromConsole overwrites them from an existing configuration file
     * when one can be parsed.
     */
    String DEFAULT_DB   = JdbcConfiguration.MY_SQL;
    
    String DEFAULT_HOST = "127.0.0.1";
    
    String DEFAULT_PORT = "3306";
    
    String dbType = null; 
    
    String dbHostName = null; 
    
    String dbPort = null;
    
    String dbUser = null;
    
    String dbPassword = null; 
    
    String database = null;
    
    /**
     * Only the DB2 z/OS branch of updateServicce puts this into the URL; other types store it in
     * the file unchanged.
     */
    String location = "none";
    
    String oracleCluster = null;
    
    /**
     * The label fields below are InstallationInfo keys under which updateService stores the
     * entered values; the password has no key.
     */
    String dbTypeLabel = null;
    
    String dbNameLabel = null;
    
    String dbHostLabel = null;
    
    String dbPortLabel = null;
    
    String dbLocLabel  = null;
    
    String dbUserLabel = null;
    
    String url = null;
    
    /**
     * Filled by updateServicce according to the database type and the driver jars found, then
     * written to /service/driver.
     */
    String driverClass = null;
    
    /**
     * Picks the staging or the production variant of every InstallationInfo key in one place, so
     * the remaining methods never test isStagingConfig to choose a key.
     */
    public DB_Config(String configFileNameOut, boolean isStagingConfig) {
        jdbcConfigFile = configFileNameOut;
        this.isStagingConfig = isStagingConfig;

        isConfigDone  = isStagingConfig ? InstallationInfo.STAGING_JDBC_CONFIG_DONE : InstallationInfo.JDBC_CONFIG_DONE;
		dbTypeLabel   = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBTYPE   : InstallationInfo.CCENTER_DBTYPE; 
		dbNameLabel   = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBNAME   : InstallationInfo.CCENTER_DBNAME;
		dbHostLabel   = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBHOST   : InstallationInfo.CCENTER_DBHOST;
		dbPortLabel   = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBPORT   : InstallationInfo.CCENTER_DBPORT;
		dbLocLabel    = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBLOC    : InstallationInfo.CCENTER_DBLOC;        	
		dbUserLabel   = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBUSER   : InstallationInfo.CCENTER_DBUSER;        	
     
    }
    
    /**
     * Always targets the production configuration file; any argument selects the non-interactive
     * path, otherwise the console is used.
     */
    public static void main(String args[]) {
        try {
            
            logger.info("Database server connection parms configuration ...starting");
           
            
            DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
            if (args.length > 0 ) {
               dbConfig.config(args);
            } else {
               dbConfig.config();
            }
            
        } catch(Throwable t){
            // Any failure, including errors, is logged and rethrown unchecked so that the
            // launching process sees it.
            logger.error(t);
            throw new RuntimeException(t);
        }
    }
    
    /***
     *  If no DB parms entered on the command line , this method asks for the parms from the console
     *
     */
    public void config() throws Exception {
        
        InstallUtil.logTitle(logger, "Database connection parms configuration ");
        CONSOLE_INSTALL = true;
        
        // When the done flag is set, the user chooses between re-entering all values and only
        // checking that production and staging do not point at the same database; otherwise the
        // values are always collected.
        boolean isConfigAlreadyDone = InstallationInfo.isDone(isConfigDone);
        
        // If install already done,
        if (isConfigAlreadyDone)  {
        	
            // checkDBConfigurations is reached only when the user declines to override; it changes
            // no file.
            logger.info("DB Config already done...");
 
            //  ask user if they want to override DB parms
            
            if ( overrideDbConnParms() ) {
                
                // User wants to override DB parms
                configFromConsole();
                
            } else {
                
                // User does not want to override DB connection parms
            	checkDBConfigurations();
            }
            
        } else {
            
            logger.info("No DB Config exists...");
            // With no prior configuration, the console path runs without asking whether to
            // override.
            configFromConsole();
            
        }
        
    }
    
    /***
     *   Gets DB parms from the command line.  
     *
     */
    public void config(String args[]) throws Exception {
         
    	 
        InstallUtil.logTitle(logger, "Database connection parms configuration ");
        logger.info("GUI Install configuration ...");
 
		// Used when fewer than seven arguments are given; an explicit type at args[6] is
		// lowercased, for example "ORACLE" becomes "oracle". Any field whose argument is missing
		// stays null.
		dbType = "MySQL";
		
		if ( args.length > 6 )
			 dbType     = args[6].toLowerCase();			 
		// Positions: 0 host, 1 port, 2 user, 3 password, 4 database name, 6 type, 7 location;
		// index 5 is not read here. Example: {"db1","3306","u","p","cc","-","mysql"} gives host
		// db1, port 3306, database cc.
		if ( args.length > 0 ) 
			dbHostName = args[0]; 
		if ( args.length > 1 ) 
			 dbPort     = args[1]; 
		if ( args.length > 2 ) 
			 dbUser     = args[2];
		if ( args.length > 3 ) 
			 dbPassword = args[3]; 
		if ( args.length > 4 ) 
			 database   = args[4]; 
		
		if ( args.length > 7 )
			 location = args[7];
		
        logConnParms();
        
        // Runs before the file is touched, so a staging target that matches production is reported
        // before anything is written.
        checkStagingDbConfigOptions(dbHostName, dbPort, database, dbUser, location);
        
        // Writes the file, tests the connection and marks the step done, in that order.
        updateService();
        
        logger.info("DB config Sucessfully done ...");
        
    }

    /**
     * Builds a connection from the current instance fields. When ConfigMgr reports an embedded
     * database, the Derby server for the same host and port is started first, so that the validity
     * test has a server to reach.
     */
    private void checkConnection() {
    	logger.info("Checking DB Connection ...");

    	DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location);
    	
    	if ( ConfigMgr.getInstance().useEmbeddedDB() ) {
    		DerbyServerWrapper dsw = DerbyServerWrapper.getInstance(dbHostName, dbPort);
        	if ( !dsw.isStarted() ) {
        		dsw.start();
        	}    		
    	}
    	
    	// On failure, the driver's error details are appended to the message before halting with
    	// DB_PARMS_NOT_ABLE_TO_CONNECT.
    	if ( !con.isValid() ) {
    		String msg = "Unable to make connection to database";
    		msg += LINE_SEP + con.getErrorDetails();
    		
    		logger.error(msg);
    		InstallUtil.halt(msg, null, InstallErrorCodeList.DB_PARMS_NOT_ABLE_TO_CONNECT);    		
    	}
    	
    	logger.info("DB Connection check done ...");
    	
    	
    }
    
    /**
     * Logs every field except the password, which is masked.
     */
    private void logConnParms() {
        
        logger.info("Following DB conn parms were provided ...");
        logger.info("Database Type = " + dbType);
        logger.info("Database Host = " + dbHostName);
        logger.info("Database Port = " + dbPort);
        logger.info("Database User = " + dbUser);
        logger.info("Database Password = ********");
        logger.info("Database Name  = " + database);
        
        logger.info("Database Location = " + location);
    }
    
    /**
     * Reads the file first, because readConfigFile sets pathToJdbcFile, which updateServicce needs
     * for its output path.
     */
    private void updateService() throws Exception {
        logger.info("Updating DB Connection service parms ...");
        
        logger.info("Updating JDBC configuration....");
        String existingJdbcConfig = readConfigFile();
        
        // Update service XML
        updateServicce(existingJdbcConfig);
        
        // Production is always checked; a staging target is checked only when
        // JDBCService.checkStagingOverride() returns false.
        if ( !isStagingConfig || !JDBCService.checkStagingOverride() ) 
        	checkConnection();
        
        // The done flag and the stored values are set only after the file was written and the
        // connection check returned, so a halted run leaves them unchanged.
        InstallationInfo.setDone(isConfigDone);

    	InstallationInfo.setProperty(dbTypeLabel,  dbType);
    	InstallationInfo.setProperty(dbNameLabel,  database);
    	InstallationInfo.setProperty(dbHostLabel,  dbHostName);
    	InstallationInfo.setProperty(dbPortLabel,  dbPort);
    	InstallationInfo.setProperty(dbLocLabel,   location);
    	InstallationInfo.setProperty(dbUserLabel,  dbUser);
    	
        
    }
    
    /***
     *  Get the DB conn related parms from the console;  currently,  DB type, host, port, user,
     *  user password, and name
     *
     */
    private void configFromConsole() throws Exception {
        // readDBParmsFromConsole fills the instance fields, and updateService then consumes them;
        // the success message goes to both standard output and the log.
        logger.info("Command line configuration ...");
        
        readDBParmsFromConsole();
        
        updateService();
        
        String msgS = "DB Connection parms configuration ... Successful";
        
        System.out.println(msgS);
        
        logger.info(msgS);
    }

  
    /***
     *  reads the existing values from the JDBC config file;  if that 
     *  doesn't exist, it sets the defaults.
     *
     */
    
    private void readDBParmsFromConsole() {
        // Loops over the full set of prompts until the user confirms the values shown, then leaves
        // the confirmed values in the instance fields.
        logger.info("Reading from DB connection from console...");
        
        ////////////////////////
        // Setting defaults
        JdbcConfiguration existingConfig = new JdbcConfiguration("","");
        List<String> existingHosts = new ArrayList<String>();
        List<String> existingPorts = new ArrayList<String>();
        try {
            String existingConfigXml = readConfigFile();
            existingConfig.parseConfigDef(existingConfigXml, false);
            
            // check to see if fresh install 
            if(existingConfig.getPassword() != null &&
                (existingConfig.getPassword().equals("test") || 
                    existingConfig.getPassword().equals("Unknown")) ) {
                // A stored password of "test" or "Unknown" marks the file as never configured;
                // clearing existingConfig makes the later prompts fall back to type-based or empty
                // defaults.
                existingConfig = null;
            } else {
                this.DEFAULT_DB = existingConfig.getDbType();
                DEFAULT_HOST = existingConfig.getDbHost();
                DEFAULT_PORT = existingConfig.getDbPort();
                // A missing port, or the literal text "null", becomes "0".
                if (DEFAULT_PORT == null || DEFAULT_PORT.equals("null")) {
                    DEFAULT_PORT = "0";
                }
                //Parsing hosts to check if we are using oracle RAC
                if(existingConfig.getDbHost().indexOf(HOSTNAME_SEP) > 0){
                    String []hosts = existingConfig.getDbHost().split(HOSTNAME_SEP);
                    String []ports = existingConfig.getDbPort().split(HOSTNAME_SEP);
                    for(int i = 0 ; i < hosts.length ; i++){
                        existingHosts.add(hosts[i]);
                        existingPorts.add(ports[i]);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure to read or parse discards all file defaults, and the prompts continue
            // without them.
            existingConfig = null;
            logger.warn("Unable to load existing config file.");
            logger.warn(e);
        }
        //////////////////////
        
        String  ans = "N";
        String  lDbType     = null;
        String  lHostName   = null;
        String  lDbPort     = null;
        String  lDbUser     = null;
        String  lDbPass     = null;
        String  lDatabase   = null;
        // "none" stays in place unless the type is DB2 z/OS, whose location prompt overwrites it.
        String  lDbLoc      = "none";
        String  lIsOS390    = null;
        String lOracleCluster = "N";
        List<String> lClusterNodes = new ArrayList<String>(); 
        List<String> lClusterPorts = new ArrayList<String>();
        
        // Lets a type supplied by AbstractConfigurator be taken silently on the first pass only;
        // later passes prompt for it.
        boolean first       = true;
        
        // ans starts as "N", so at least one pass always runs; a "N" at the confirmation prompt
        // repeats every question.
        while (ans.toUpperCase().equals("N")) {
            
            // Cleared on each pass so that nodes from a rejected pass do not carry into the next
            // one.
            lClusterNodes.clear();
            lClusterPorts.clear();
            lOracleCluster = "N";
            
            InstallUtil.p("Please provide the following DB Parms...");
            // A staging target always takes AbstractConfigurator.getDbType(), even when that is
            // null; such a null is replaced from the production configuration after confirmation.
            if ((null != AbstractConfigurator.getDbType()) && (first || (null == AbstractConfigurator.getDbType())) || isStagingConfig ) {
            	lDbType    = AbstractConfigurator.getDbType();
            	first      = false;
            } else {
            	// A blank answer keeps DEFAULT_DB, which may come from the existing file.
            	InstallUtil.prompt("Database Type(" + JdbcConfiguration.DB_TYPE_PROMPT + ")[" + DEFAULT_DB + "] : ");
            	lDbType     = InstallUtil.readString();
                if (null == lDbType || lDbType.trim().equals("")) {
                	lDbType = DEFAULT_DB;
                }
            }
            
            if ( JdbcConfiguration.isDB2zOS(lDbType) ) {
	            // Asked only for DB2 z/OS; a blank answer stores an empty location.
	            InstallUtil.prompt("Location    : ");
	            lDbLoc      = InstallUtil.readString();
	            
	            if (null == lDbLoc || lDbLoc.trim().equals("")) {
	            	lDbLoc = ""; 
	            }
            }
            
            if( JdbcConfiguration.isOracle(lDbType)){
                // Repeats until the uppercased answer is Y or N; a blank answer counts as N.
                do{
                    InstallUtil.prompt(LINE_SEP + LINE_SEP + "Is this an Oracle RAC environment(Y/N)?[N]");
                    lOracleCluster = InstallUtil.readString();
                    if (null != lOracleCluster && !lOracleCluster.trim().equals("")) {
                        lOracleCluster  = lOracleCluster.toUpperCase();
                    }else{
                        lOracleCluster = "N";
                    };
                }while(!lOracleCluster.equals("Y") && !lOracleCluster.equals("N"));
            }
            
            if(lOracleCluster.equals("Y")){
                //for sure oracle
                //then ask for the number of nodes
                int noOfNodes = existingHosts.size();//possible previous entries,depends on the existence of a known config file
                // The default node count is the number of hosts found in the file. Text that does
                // not parse gives -1 and the question repeats; 0 or 1 switches to the single-host
                // prompts. Example: a blank answer with two stored hosts gives 2.
                do{
                    String noOfNodesStr = "";
                    if(noOfNodes <= 0){
                        InstallUtil.prompt("How many nodes in the cluster? ");
                        noOfNodesStr = InstallUtil.readString();
                    }else{
                        InstallUtil.prompt("How many nodes in the cluster?[" + noOfNodes + "]");
                        noOfNodesStr = InstallUtil.readString();
                        if(noOfNodesStr == null || noOfNodesStr.trim().equals("")){
                            noOfNodesStr = "" + noOfNodes;
                        }
                    }
                    try{
                        noOfNodes = Integer.parseInt(noOfNodesStr);
                    }catch(Throwable t){
                        noOfNodes = -1;//any negativity reset it, since the user might have typed words
                    }
                    if(noOfNodes <= 1){
                        lOracleCluster = "N";//treat it as non cluster 
                        InstallUtil.prompt("Since the number of nodes in the Oracle RAC cluster is less than 2, it is not a cluster.");
                    }
                }while(noOfNodes < 0);
                if(noOfNodes > 1){
                    //we need to ask for every node level parms
                    //final loop to read the host and port for each node
                    for(int i = 1;i <= noOfNodes; i++){
                        String host1 = "";
                        String port1 = "";
                        String defaultHost = "";
                        String defaultPort = "";
                        // Repeats until a non-blank host is typed or a default exists to fall back
                        // on.
                        while(true){
                           if(existingHosts.size() >= i){//testing to see that it is not going to throw array index outofbounds
                               defaultHost = existingHosts.get(i-1);
                               defaultPort = existingPorts.get(i-1);
                           }
                           InstallUtil.prompt("Database cluster host #"+i+" : [" + defaultHost + "]");
                           host1 = InstallUtil.readString();
                           if(null != host1 && !host1.trim().equals("")){
                               break;
                           }else if(defaultHost != null && defaultHost.length() > 0){
                               host1 = defaultHost;
                               break;
                           }
                        }//end of the while loop for host
                        // A typed port is accepted only if Integer.parseInt succeeds; a blank
                        // answer takes the default, which is not parsed.
                        while(true){
                           InstallUtil.prompt("Database port for cluster host#"+i+" :[" + defaultPort + "]");
                           port1 = InstallUtil.readString();//asks again until a numeric port or a default is available
                           if(null != port1 && !port1.trim().equals("")){
                               try{
                                   Integer.parseInt(port1);
                                   break;
                               }catch(Throwable t){
                                   ;
                               }
                           }else if(defaultPort != null && defaultPort.length() > 0){
                               port1 = defaultPort;
                               break;
                           }
                        }//end of the while loop for port
                        lClusterNodes.add(host1);
                        lClusterPorts.add(port1);
                    }//end of the for loop for adding ports and hosts
                }
            }//end of oraclecluster = y condition
            
            // Also reached when the node count came out as 0 or 1, since that sets the answer back
            // to N.
            if(lOracleCluster.equals("N")){
                //then its non cluster environment
                InstallUtil.prompt("Database host[" + DEFAULT_HOST + "] : ");
                lHostName   = InstallUtil.readString();
                if (null == lHostName || lHostName.trim().equals("")) {
                            lHostName = DEFAULT_HOST;
                }

                // The per-type default port changes the field DEFAULT_PORT, so the value persists
                // into later passes.
                if (JdbcConfiguration.isOracle(lDbType)) {
                   DEFAULT_PORT = "1521";
                } else if (JdbcConfiguration.isMY_SQL(lDbType)) {
                   DEFAULT_PORT = "3306";
                } else if (JdbcConfiguration.isDB2(lDbType) || JdbcConfiguration.isDB2zOS(lDbType)){
                    DEFAULT_PORT = "";
                } else if ( JdbcConfiguration.isMSSQL(lDbType) ) {
                    DEFAULT_PORT = "1433";
                }
                
                // A parsed file always wins over the per-type default; the concatenation yields
                // "null" when getDbPort() returns null.
                if ( existingConfig != null) {
                    DEFAULT_PORT = existingConfig.getDbPort() + "";
                }
                
                InstallUtil.prompt("Database port[" + DEFAULT_PORT + "] : ");
                lDbPort     = InstallUtil.readString();
                if (null == lDbPort || lDbPort.trim().equals("")) {
                            lDbPort = DEFAULT_PORT;
                }
            }

           
            String DEFAULT_USER = "";
            if ( existingConfig != null) {
                DEFAULT_USER = existingConfig.getUser();
            } 
            
            InstallUtil.prompt("Database User[" + DEFAULT_USER + "] : ");
            lDbUser     = InstallUtil.readString();
            if (null == lDbUser || lDbUser.trim().equals("")) {
                        lDbUser = DEFAULT_USER;
            }

            // The two values start unequal so that the loop runs at least once. An empty entry or
            // one containing a space resets both values and asks again; the loop ends only when
            // the re-entered password equals the first.
            String passwordVerify = "";
            lDbPass     = "x";
            while (!passwordVerify.equals(lDbPass)) {
                lDbPass     = BatchPassword.getPassword("Database Password (no blanks): ");
                if (null == lDbPass || lDbPass.trim().equals("") || lDbPass.indexOf(" ") > -1) { lDbPass = "x".trim(); passwordVerify="";continue;}
                passwordVerify = BatchPassword.getPassword("Re-enter Database Password : ");
            }
            
            // This local shadows the field DEFAULT_DB, which holds the type default, and holds the
            // database name default instead.
            String DEFAULT_DB = "";
            if ( existingConfig != null) {
                DEFAULT_DB = existingConfig.getDatabase();
            } 
            
            // The Oracle label differs, but the answer is stored the same way.
            if(JdbcConfiguration.isOracle(lDbType)) {
                InstallUtil.prompt("Database Name (SID) ["+DEFAULT_DB+"] : ");
            } else {
                InstallUtil.prompt("Database Name ["+DEFAULT_DB+"] : ");
            }
            
            lDatabase   = InstallUtil.readString();
            if (null == lDatabase || lDatabase.trim().equals("")) {
                lDatabase = DEFAULT_DB;
            }

            InstallUtil.p(LINE_SEP + LINE_SEP + "You provided the following DB Parms:");
            InstallUtil.p("Database Type = "+ lDbType);
            
            if ( JdbcConfiguration.isDB2zOS(lDbType) ) {
               InstallUtil.p("Database Location = "+ lDbLoc);
            }
            
            if(lOracleCluster.equals("N")){
                //then its non cluster environment
                InstallUtil.p("Database Host = "+ lHostName);
                InstallUtil.p("Database Port = "+ lDbPort);
            }else{
                //then its a cluster environment
                InstallUtil.p("Cluster Node Hosts = "+ lClusterNodes.toString());
                InstallUtil.p("Cluster Nodes' Ports = "+ lClusterPorts.toString());
            }
            InstallUtil.p("Database User = "+ lDbUser);
            InstallUtil.p("Database Password = ********");
            if(JdbcConfiguration.isOracle(lDbType)) {
                InstallUtil.p("Database Name (SID) = "+ lDatabase);
            } else {
                InstallUtil.p("Database Name = "+ lDatabase);
            }
            
            // A blank answer counts as Y; anything other than Y or N asks again.
            do{
                InstallUtil.prompt(LINE_SEP + LINE_SEP + "Are these correct(Y/N)?[Y]");
                ans = InstallUtil.readString();
                if (null != ans && !ans.trim().equals("")) {
                    ans  = ans.toUpperCase();
                } else {
                    ans = "Y";
                };
           }while(!ans.equals("Y") && !ans.equals("N"));

           // For a staging target whose type is still null, the production type is used.
           if( lDbType == null && isStagingConfig){
           	JdbcConfiguration config = getProductionJdbcConfig();
           	if( config != null) {
           	   lDbType = config.getDbType();
           	}
           }
           // The fields are assigned on every pass, including rejected ones, and the next pass
           // overwrites them.
           this.dbType = lDbType;
           if(lClusterNodes.size() > 0){
               // List.toString gives "[db1, db2]"; removing the brackets and replacing the commas
               // gives "db1; db2", so every entry after the first keeps a leading space. getSet
               // trims entries when comparing.
               String tempHosts = lClusterNodes.toString();
               tempHosts = tempHosts.replaceAll("\\[", "");
               tempHosts = tempHosts.replaceAll("\\]", "");
               tempHosts = tempHosts.replaceAll(",", HOSTNAME_SEP);
               String tempPorts = lClusterPorts.toString();
               tempPorts = tempPorts.replaceAll("\\[", "");
               tempPorts = tempPorts.replaceAll("\\]", "");
               tempPorts = tempPorts.replaceAll(",", HOSTNAME_SEP);
               this.dbHostName = tempHosts;
               this.dbPort = tempPorts;
           }else{
               this.dbHostName = lHostName; 
               this.dbPort = lDbPort;
           }
           
           // This runs only on a confirmed pass. A rejected pass lets the user re-enter values.
           if (ans.equals("Y")) {
               checkStagingDbConfigOptions(this.dbHostName, this.dbPort, lDatabase, lDbUser,lDbLoc );
           }
 
           // The remaining fields are assigned after the staging check, which receives these
           // values as arguments.
           this.dbUser = lDbUser;
           this.dbPassword = lDbPass;
           this.database = lDatabase;
           this.location = lDbLoc;
           
        }
        
        // Runs once, after the confirmed pass.
        this.logConnParms();
        
    }
    
    /**
     *  updates the service config file with new config parms
     * @param argXml
     */
    public void updateServicce(String argXml) throws Exception {
        
        // The uppercase copy is used for the type tests only; the original dbType goes through
        // makeRightCase for the stored type.
        String lDbType = dbType.toUpperCase();

        logger.info("Updating JDBC service ...");
        
        try {
            String newUrl = null;
            if (JdbcConfiguration.isMY_SQL(lDbType)) {
                newUrl = "jdbc:mysql://"+dbHostName;
                newUrl += ":"+dbPort;
                if (null != database) {
                    newUrl += "/"+database;
                }
                driverClass = "com.mysql.jdbc.Driver";
            } else if (JdbcConfiguration.isOracle(lDbType)) {
                // A host string containing HOSTNAME_SEP selects the multi-address descriptor: one
                // ADDRESS block per host, paired by index with the split ports, followed by the
                // load-balance and failover settings.
                if(dbHostName.indexOf(HOSTNAME_SEP) > 0){
                    //oracle cluster
                    String jdbcPrefix = "jdbc:oracle:thin:@(DESCRIPTION = ";
                    String hostTemplate = "(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))" ;
                    String otherParms = "(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = @db_name@)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))" ;
                    String []hosts = this.dbHostName.split(HOSTNAME_SEP);
                    String []ports = this.dbPort.split(HOSTNAME_SEP);
                    String temp = "";
                    newUrl = jdbcPrefix;
                    // Example: hosts "a;b" with ports "1521;1522" give two ADDRESS blocks, (HOST =
                    // a)(PORT = 1521) and (HOST = b)(PORT = 1522).
                    for(int i = 0 ; i < hosts.length ;i++){
                        temp = hostTemplate.replaceAll("@host@", hosts[i]);
                        temp = temp.replaceAll("@port@", ports[i]);
                        newUrl += temp;
                    }
                    if (null != database) {
                        newUrl += otherParms.replaceAll("@db_name@", database);
                    }
                    logger.info(newUrl);
                }else{
                    // Example: host db1, port 1521, database ORCL gives
                    // "jdbc:oracle:thin:@db1:1521:ORCL", with the name after a colon rather than a
                    // slash.
                    newUrl = "jdbc:oracle:thin:@"+dbHostName;
                    newUrl += ":"+dbPort;
                    if (null != database) {
                        newUrl += ":"+ database;
                    }
                }
                driverClass = "oracle.jdbc.OracleDriver";
            } else if (JdbcConfiguration.isDB2(lDbType)) {
                newUrl = "jdbc:db2://"+dbHostName;
                newUrl += ":"+dbPort;
                if (null != database) {
                    newUrl += "/"+database;
                }
                
                JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
                // The driver class follows from whether db2jcc.jar is present among the driver
                // files.
                if (driverConfig.driverFileExists("db2jcc.jar")){
                    driverClass = "com.ibm.db2.jcc.DB2Driver";
                } else {
                    driverClass = "COM.ibm.db2.jdbc.net.DB2Driver";
                }
                
            } else if(JdbcConfiguration.isDB2zOS(lDbType)) {
                
                // The path segment is location rather than database, and it is appended only when
                // database is non-null.
                newUrl = "jdbc:db2://"+dbHostName;
                newUrl += ":"+dbPort;
                
                if (null != database) {
                    newUrl += "/"+location;
                }
                
                JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
                if (driverConfig.driverFileExists("db2jcc.jar")){
                    driverClass = "com.ibm.db2.jcc.DB2Driver";
                } else {
                    driverClass = "COM.ibm.db2.jdbc.net.DB2Driver";
                }
                
            } else if ( JdbcConfiguration.isMSSQL(lDbType) ) {
           
				String prefix = null;

                JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
                // The same jar test chooses both the driver class and the URL prefix, and below it
                // also chooses which URL builder runs.
                if (driverConfig.driverFileExists("sqljdbc.jar") || driverConfig.driverFileExists("sqljdbc4.jar") ){
                	driverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                	prefix = "jdbc:sqlserver://";
				} else {	
            	    prefix = "jdbc:microsoft:sqlserver://";
            	    driverClass = "com.microsoft.jdbc.sqlserver.SQLServerDriver";                
                }
                
                if (driverConfig.driverFileExists("sqljdbc.jar") || driverConfig.driverFileExists("sqljdbc4.jar") ) {
                    newUrl = buildConnectionURLForMSSQLServer2005(prefix);
                } else {
                    newUrl = buildConnectionURLForMSSQLServer2000(prefix);
                }                 
            } else if ( JdbcConfiguration.isDerby(lDbType)) {
                newUrl = "jdbc:derby://"+dbHostName;
                newUrl += ":"+dbPort;
                if (null != database) {
                    // ";create=true" is added together with the database name.
                    newUrl += "/"+database + ";create=true";
                }
                driverClass = "org.apache.derby.jdbc.ClientDriver";
             
            } else {
            	String msg = "Unknown Database type. ";
            	msg += LINE_SEP + " Provided DB Type " + dbType;
            	logger.error(msg);
                // An unrecognized type ends the run through halt, before the file is parsed.
                InstallUtil.halt(msg, null, InstallErrorCodeList.DB_PARMS_UNKNOWN_DB_TYPE);
            }
            //building Document out of the argumented string
            configuration = XMLUtil.getDocument(argXml);
            
            // Each element below is located by an absolute path under /service; a missing element
            // is reported on the console and skipped, and the other elements are still updated.
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            //service/dbType
            Node oldDbType = xpathHelper.getNode("/service/dbType",configuration);
            if (null == oldDbType) {
                InstallUtil.p("Element( /service/dbType) not found.");
           } else {
                // Stores the canonical spelling of the type, for example "mysql" becomes
                // JdbcConfiguration.MY_SQL.
                oldDbType.setNodeValue(makeRightCase(dbType));
            } 
              

            Node oldDriverNode = xpathHelper.getNode("/service/driver", configuration);
            if (null == oldDriverNode) {
                InstallUtil.p("Element( /service/driver) not found.");
            } else {
                oldDriverNode.setNodeValue(driverClass);
            }
            
            
            //service/url
            Node oldUrlNode = xpathHelper.getNode("/service/url", configuration);
            if (null == oldUrlNode) {
                InstallUtil.p("Element( /service/url) not found.");
           } else {
                oldUrlNode.setNodeValue(newUrl);
            }
            //service/dbHost
            Node oldDbHostNode = xpathHelper.getNode("/service/dbHost", configuration);
            if (null == oldDbHostNode) {
                InstallUtil.p("Element( /service/dbHost) not found.");
            } else {
                 oldDbHostNode.setNodeValue(dbHostName);
            }
            //service/dbPort
            Node oldDbPort = xpathHelper.getNode("/service/dbPort", configuration);
            if (null == oldDbPort) {
                InstallUtil.p("Element( /service/dbPort) not found.");
            } else {
                oldDbPort.setNodeValue(dbPort);
            }
            //service/user
            Node oldDbUser = xpathHelper.getNode("/service/user", configuration);
            if (null == oldDbUser) {
                InstallUtil.p("Element( /service/user) not found.");
            } else {
                oldDbUser.setNodeValue(dbUser);
            }
            //service/password
            Node oldDbPassword = xpathHelper.getNode("/service/password", configuration);
            if (null == oldDbPassword) {
                InstallUtil.p("Element( /service/password) not found.");
            } else {
                
                // The file receives the encrypted bytes encoded as text rather than dbPassword
                // itself.
                byte[] encryptedPassword = PasswordHelper.encryptPassword(dbPassword.getBytes());
                String encodedEncrypted = SCIUtil.encode(encryptedPassword);
                
                oldDbPassword.setNodeValue(encodedEncrypted);
            }
            //service/database
            Node oldDatabase = xpathHelper.getNode("/service/database", configuration);
            if (null == oldDatabase) {
                InstallUtil.p("Element( /service/database) not found.");
            } else {
                oldDatabase.setNodeValue(database);
            }
            
            //service/location
            Node oldLocation = xpathHelper.getNode("/service/location", configuration);
            if (null == oldLocation) {
                InstallUtil.p("Element( /service/location) not found.");
            } else {
                oldLocation.setNodeValue(location);
            }
            
            // pathToJdbcFile was set by the readConfigFile call that produced argXml.
            FileWriter fileWriter = new FileWriter(pathToJdbcFile);
            XMLUtil.write(fileWriter, configuration);
            fileWriter.close();
              
        } catch(Throwable e) {
    		// Every failure while building the URL, parsing or writing ends in halt with
    		// DB_PARMS_ERROR_WHILE_UPDATING_CONFIG_FILE, while the message names DB_PARMS_CONFIG.
    		String msg = "Error while configuring JDBC Service ...";
    		msg += LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG;
    		
    		logger.error(msg);
    		logger.error(e.toString());
    		
    		InstallUtil.halt(msg, e, InstallErrorCodeList.DB_PARMS_ERROR_WHILE_UPDATING_CONFIG_FILE);
        }

        
        logger.info("Update of service configuration file done ...");
    }
    
    private String buildConnectionURLForMSSQLServer2000(String prefix) {
         String newUrl = prefix + dbHostName;
         newUrl += ":"+dbPort;
         if (null != database) {
             newUrl += ";Databasename="+database;
         }    
         return newUrl;
    }
    
    private String buildConnectionURLForMSSQLServer2005(String prefix) {
        String newUrl = "";
        int semicolonLoc = this.dbHostName.indexOf(";");
        if (semicolonLoc >= 0) {
        	String actualHostName = this.dbHostName.substring(0, semicolonLoc);
        	String instanceName = this.dbHostName.substring(semicolonLoc+1);
        	newUrl = prefix + actualHostName;
        	if (this.dbPort.compareTo("1433") != 0 ) {
        		newUrl += ":"+dbPort;
        	}
        	
        	newUrl += ";instanceName=" + instanceName;
            newUrl += ";Databasename="+database;        	
        } else {
        	newUrl = prefix + this.dbHostName;
            newUrl += ":"+dbPort;
            newUrl += ";Databasename="+database;
        }
        
        return newUrl;
    }
    
    /***
     *  Reading JDBC config file to get the old values
     *
     */
    
    private String readConfigFile() throws Exception {
        
        logger.info("Reading config file...");
                  
        StringBuffer serviceXML = null;
        
        // The path is recomputed on every call and saved in the static field for updateServicce.
        pathToJdbcFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() +
        				 Constants.FILE_SEP + jdbcConfigFile;

           pathToJdbcFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() +
        				    Constants.FILE_SEP + jdbcConfigFile;
        
        File configFile = new File(pathToJdbcFile);
          // A missing file calls halt with DB_PARMS_CONFIG_FILE_NOT_FOUND before any read is
          // attempted.
          if (!configFile.exists()) {
              
        	String errMsg =  "Configuration file (" + jdbcConfigFile + ") not found in this (" + 
                            ConfigMgr.getInstance().getSystemServicesDirectoryName() + 
                            ") directory: ";
        	
        	errMsg += LINE_SEP + " Error code : InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG_FILE_NOT_FOUND;
            
        	logger.error(errMsg);
        	
        	InstallUtil.halt(errMsg, null, InstallErrorCodeList.DB_PARMS_CONFIG_FILE_NOT_FOUND);
        	
        }
         
        try {
            serviceXML = FileUtil.readFile(configFile);
            // A file that is null or only whitespace calls halt with DB_PARMS_CONFIG_FILE_EMPTY.
            if (null == serviceXML || serviceXML.toString().trim().equals("") ) {
            	String msg = "Content of JDBC Configuration file is empty ";
            	msg += LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG_FILE_EMPTY;
            	
            	logger.error(msg);
            	
                InstallUtil.halt(msg, null, InstallErrorCodeList.DB_PARMS_CONFIG_FILE_EMPTY);
            }
        } catch (IOException e) {
            // I/O failures are logged and rethrown, so the caller sees the original exception.
            logger.error(e);
            throw e;
        }
        logger.info("Reading config file done ...");
    	
        return serviceXML.toString();   	
   }
    
    /***
     *  Lets user know that the install has already been done and prompts for 
     *  user to override the DB parms 
     *
     * @return   boolean    true to override/change DB parms, false otherwise
     */
    private boolean overrideDbConnParms() {
        boolean override = false;
        
        InstallUtil.BL();
        InstallUtil.p("Database Connection parms have been already defined for this install.");
        InstallUtil.BL();
        
        String ans = "N";
        String userInput =  "N";
        
        // Only Y or N, in any case, leads to "Are you sure"; an answer of N there asks both
        // questions again. Example: "y" then "n" repeats, "y" then "y" returns true, "n" then "y"
        // returns false. Null input returns false at once.
        while (ans.toUpperCase().equals("N")) {
            InstallUtil.prompt("Do you want to provide new parms(Y/N)?");
            userInput = InstallUtil.readString();
            if (null == userInput) {
                return false;
            }

            if ( (userInput.compareToIgnoreCase("Y") == 0) 
                  || (userInput.compareToIgnoreCase("N") == 0) ) {
            
                InstallUtil.BL();
                InstallUtil.prompt("Are you sure(Y/N)?");
                ans = InstallUtil.readString();
            }
        }
        
        // The result comes from the first answer of the last round, not from the confirmation.
        if ( userInput.equalsIgnoreCase("Y")) override = true;
        else  override = false;
          
        return override;
    }

  
    /**
     * Maps any accepted spelling of a type to its JdbcConfiguration constant; an unrecognized
     * value is returned unchanged.
     */
    String makeRightCase(String db) {
        
       if (JdbcConfiguration.isMY_SQL(db)) {
           return JdbcConfiguration.MY_SQL;
       } else if (JdbcConfiguration.isDB2(db)) { 
           return JdbcConfiguration.DB2;
       } else if(JdbcConfiguration.isDB2zOS(db)) {
           return JdbcConfiguration.DB2_OS390;
       } else if ( JdbcConfiguration.isOracle(db) ) {
           return JdbcConfiguration.ORACLE;
       } else if  (JdbcConfiguration.isMSSQL(db)) {
    	   return JdbcConfiguration.MSSQL;
       } else if (JdbcConfiguration.isDerby(db)){
    	   return JdbcConfiguration.DERBY;
       } else {
           return db;
       }
    }

	/**
	 * Two nulls are equal, and one null never equals a value; otherwise case and surrounding
	 * whitespace are ignored, so " Db1 " equals "DB1".
	 */
	private static boolean isStringEquivalent(String string1, String string2) {

		if ( string1 == null && string2 == null ) {
			return true;
		} else if ( string1 == null ) {
			return false;
		} else if( string2 == null ) {
			return false;
		} else {
			return string1.toUpperCase().trim().equals(string2.toUpperCase().trim());
		}
	}
	
	/**
	 * Entries are uppercased and trimmed, and duplicates collapse. Example: "db1; DB2;db1" gives
	 * {DB1, DB2}.
	 */
	private static Set<String> getSet(String list) {
		String[] array = list.split(DB_Config.HOSTNAME_SEP);
		for(int i=0; i < array.length; i++) {
			array[i] = array[i].toUpperCase().trim();
		}
		
		return new HashSet<String>(Arrays.asList(array));
	}
	
	/**
	 * Order does not matter: "h1;h2" equals "H2; h1". Equal set sizes plus an empty difference
	 * after removeAll mean the sets are equal; if either side is null, the plain string rule
	 * applies.
	 */
	private static boolean isListEquivalent(String list1, String list2) {
		if ( list1 == null || list2 == null ) {
			return isStringEquivalent(list1, list2);
		} else {
			Set<String> set1 = getSet(list1);
			Set<String> set2 = getSet(list2);
			if ( set1.size() != set2.size() ) {
				return false;
			} else {
				set1.removeAll(set2);
				return set1.size() == 0;
			}
		}		
	}
	
	/**
	 * Hosts and ports are compared as lists, so a cluster entered in a different order still
	 * counts as the same target.
	 */
	private static boolean isDbHostEqual(String host1, String host2) {
		return isListEquivalent(host1, host2);
	}
	
	private static boolean isDbPortEqual(String port1, String port2) {
		return isListEquivalent(port1, port2);
	}
	
	/**
	 * User and location are single values and use the plain string rule.
	 */
	private static boolean isDbUserEqual(String user1, String user2) {
		return isStringEquivalent(user1, user2);
	}
	
	private static boolean isDbLocEqual(String dbLoc1, String dbLoc2) {
		return isStringEquivalent(dbLoc1, dbLoc2);
	}
 
	/**
	 * Has no effect for a production target. For DB2 z/OS, host, port, user and location must all
	 * match production to halt; for other types, host, port, database name and user must all
	 * match. Exit code 0 is passed to halt. Exceptions thrown during the comparison, including
	 * those from an unloadable production configuration, are logged, and the check is skipped.
	 */
	private void checkStagingDbConfigOptions(String dbHostName, String port, String db,
			                                 String user, String dbLoc) {
		
		if( isStagingConfig )  {
			
			try {
			    JdbcConfiguration jdbcConfig = getProductionJdbcConfig();
			    if( JdbcConfiguration.isDB2zOS(jdbcConfig.getDbType())) {
			    	if( isDbHostEqual(jdbcConfig.getDbHost(), dbHostName) && 
			    	    isDbPortEqual(jdbcConfig.getDbPort(), port) &&
			    	    isDbUserEqual(jdbcConfig.getUser(), user) &&
			    	    isDbLocEqual(jdbcConfig.getDbLoc(), dbLoc)) {
			    		Exception ex = new Exception("For DB2 z/OS the User ID and DB Location cannot be the same for both the production and staging DB.\nThe User ID or Location must be different for each database.");
			    	    InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
			    	}
			    	
			    } else {
					if( isDbHostEqual(jdbcConfig.getDbHost(), dbHostName) && 
					    isDbPortEqual(jdbcConfig.getDbPort(), port) &&
					    isStringEquivalent(jdbcConfig.getDatabase(), db) &&
					    isDbUserEqual(jdbcConfig.getUser(), user)) {
	    		           Exception ex = new Exception("Staging DB cannot be the same as Production DB");
	    		           InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
					}   	
			    }
			} catch(Throwable t) {
				logger.error(t);
			}			
		}
	}
    
    /**
     * Loads the production file through JDBCService. A failing constructor leaves the result null;
     * a failing initialize() still returns the constructed object.
     */
    private JdbcConfiguration getProductionJdbcConfig() {
    	
    	String configFileName = JDBCService.getConfigFileName(JDBCConstants.JDBC_CONFIG_FILE);
    
        JdbcConfiguration jdbcConfig = null;
    	try {
    		jdbcConfig = new JdbcConfiguration(configFileName);
    	    jdbcConfig.initialize();
    	} catch(Throwable t) {
    		logger.error(t);
    	}

    	return jdbcConfig;
    }    

    /**
     * Same loading steps as for production, applied to the staging file name; static so that it
     * can be called without an instance.
     */
    public static JdbcConfiguration getStagingJdbcConfig() {
    	
    	String configFileName = JDBCService.getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
    
        JdbcConfiguration jdbcConfig = null;
    	try {
    		jdbcConfig = new JdbcConfiguration(configFileName);
    	    jdbcConfig.initialize();
    	} catch(Throwable t) {
    		logger.error(t);
    	}

    	return jdbcConfig;
    }
    
    /**
     * Compares the two stored configurations without prompting; if either one could not be loaded,
     * it only logs that and stops. Otherwise it uses the same matching rules as
     * checkStagingDbConfigOptions, with the production type choosing the rule.
     */
    private void checkDBConfigurations() {
		try {
			logger.info("Checking if Production and Staging DB are the same...");
			logger.info("Loading Production JDBC Config info ...");
		    JdbcConfiguration productionJdbcConfig = getProductionJdbcConfig();
		    logger.info("Loading Staging JDBC Config info ...");
		    JdbcConfiguration stagingJdbcConfig = getStagingJdbcConfig();
		    if( stagingJdbcConfig == null || productionJdbcConfig == null) {
		    	logger.info("Not able to compare." + 
		                    "Production JDBC Info =" + productionJdbcConfig +
		    	            ", Staging JDBC Info = " + stagingJdbcConfig);
		    } else if( JdbcConfiguration.isDB2zOS(productionJdbcConfig.getDbType())) {
		    	if( isDbHostEqual(productionJdbcConfig.getDbHost(), stagingJdbcConfig.getDbHost()) && 
		    	    isDbPortEqual(productionJdbcConfig.getDbPort(), stagingJdbcConfig.getDbPort()) &&
		    	    isDbUserEqual(productionJdbcConfig.getUser(), stagingJdbcConfig.getUser()) &&
		    	    isDbLocEqual(productionJdbcConfig.getDbLoc(), stagingJdbcConfig.getDbLoc())) {
		    		Exception ex = new Exception("For DB2 z/OS the User ID and DB Location cannot be the same for both the production and staging DB.\nThe User ID or Location must be different for each database.");
		    	    InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
		    	}
		    	
		    } else {
				if( isDbHostEqual(productionJdbcConfig.getDbHost(), stagingJdbcConfig.getDbHost()) && 
				    isDbPortEqual(productionJdbcConfig.getDbPort(), stagingJdbcConfig.getDbPort()) &&
				    isStringEquivalent(productionJdbcConfig.getDatabase(), stagingJdbcConfig.getDatabase()) &&
				    isDbUserEqual(productionJdbcConfig.getUser(), stagingJdbcConfig.getUser())) {
    		           Exception ex = new Exception("Staging DB cannot be the same as Production DB");
    		           InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);

				}   
		    }
		} catch(Throwable t)   {
			logger.error(t);
		}
    }
}
