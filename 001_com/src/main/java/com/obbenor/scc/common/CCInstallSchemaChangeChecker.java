/*
 * Installer custom action that checks whether the schema of an existing database differs from the
 * DDL scripts bundled with the installer. install connects through CCInstallDBConnChecker and
 * stops early if there is no connection or no CC_FILES table, since a fresh database has nothing
 * to compare. Otherwise hasSchemaChanged reads four DDL resources in a fixed order and lets
 * DBChecker compare each group with the live database, stopping at the first group that differs.
 * The result goes to the installer variable named by VALDATION_VARIABLE, and statusMessage goes to
 * the variable named by VALIDATION_STATUS_VARILABLE.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;

public class CCInstallSchemaChangeChecker  extends CCInstallAbstractCustomCodeAction {
	static String prefix="CCInstallSchemaChangeChecker->";
	
	public CCInstallSchemaChangeChecker(){

		statusMessage="";
		VALDATION_VARIABLE = "$CC_INSTALL_SCHEMA_CHANGED$";
		VALIDATION_STATUS_VARILABLE = "$CC_INSTALL_SCHEMA_CHANGE_CHECK_STATUS$";
		
	}
	
	
	public void install(InstallerProxy aInstallerProxy) throws InstallException {

		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		iaProxy=aInstallerProxy;

		p("Starting....................................................");
		
		// The variable's value can itself contain installer variables, so it is substituted a
		// second time; both paths are only logged here.
		String ddlFile= aInstallerProxy.substitute("$DDL_FILE_PATH$");
		p("DDL file path  ="+ddlFile);
		
		String actualPath= aInstallerProxy.substitute(ddlFile);
		p("actual Path = "+actualPath);
		
		try {
			
            CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
            dbCC.init(aInstallerProxy);
			log ("Validating connection parms...");
			
			dbCC.validateConnectionParms();

			// Returning from inside the try also skips the status-variable update after the catch,
			// so that variable is not written on this path.
			if (dbCC.getConnection() == null) {
				log ("Unable to get DB connection");
				return;
			}
			
			String tableName="CC_FILES";
			
			if (!DB_Config.doesTableExistInDB (dbCC.getConnection(), tableName,dbCC.getDatabase())) {
				// Table doesn't exist, don't need to check DDL
				log ("Table does not exist");
				// The connection is closed only on this branch, because no DDL check follows.
				dbCC.getConnection().close();

				return;
			}
			
			boolean schemaChanged=false;
			
			// hasSchemaChanged may set statusMessage itself, for example to "Connection is null",
			// before it is published below.
			schemaChanged=hasSchemaChanged(dbCC,aInstallerProxy);
			
            aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage );
            p(statusMessage);
            
            aInstallerProxy.setVariable(VALDATION_VARIABLE, schemaChanged);
            p("Schema Changed :"+schemaChanged);
		}catch(Throwable e) {
			e.printStackTrace();
            statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		}
		
        aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage );
		p("Ending....................................................");
	}

	/**
	 * Checks run in order: tables, configCC tables, indexes, configCC indexes. Each DDL list is
	 * stored in an installer variable before its check, so once a group reports a change, the
	 * later files are not read and their variables stay unset. Returns false with a status message
	 * when there is no connection.
	 */
	public boolean hasSchemaChanged(CCInstallDBConnChecker dbCC, InstallerProxy ip)  {
		Connection conn = dbCC.getConnection();
		boolean schemaChanged = false;
		if(conn ==null){
			
			statusMessage="Connection is null";
			err(statusMessage);
			return schemaChanged;
		}
		
		ArrayList createTableCmds = getDDLFileContents("create_tables.sql");
		ip.setVariable("$CREATE_TABLE_SQL$", createTableCmds);
		
		schemaChanged=hasTablesChanged(dbCC, conn, createTableCmds);
		
		if(schemaChanged){
			return schemaChanged;
		}
		
		ArrayList createConfigCCTableCmds = getDDLFileContents("create_configCC_tables.sql");
		ip.setVariable("$CREATE_CONFIGCC_TABLE_SQL$", createConfigCCTableCmds);
		
		schemaChanged=hasTablesChanged(dbCC, conn, createConfigCCTableCmds);
		
		if(schemaChanged){
			return schemaChanged;
		}
		
		
		
		ArrayList createIndexCmds = getDDLFileContents("create_indexes.sql");
		ip.setVariable("$CREATE_INDEX_SQL$", createIndexCmds);
		
		schemaChanged=hasIndexesChanged(dbCC, conn, createIndexCmds);
		
		if(schemaChanged){
			return schemaChanged;
		}
		
		ArrayList createConfigCCIndexCmds = getDDLFileContents("create_configCC_indexes.sql");
		ip.setVariable("$CREATE_CONFIGCC_INDEX_SQL$", createConfigCCIndexCmds);
		
		schemaChanged=hasIndexesChanged(dbCC, conn, createConfigCCIndexCmds);

		if(schemaChanged){
			return schemaChanged;
		}
		
		return schemaChanged;		
	}

	/**
	 * DBChecker is given only the index statements, with null for tables. Only an SCCException
	 * whose message contains CJDB027E counts as a change; any other SCCException is printed and
	 * the indexes are reported as unchanged.
	 */
	private boolean hasIndexesChanged(CCInstallDBConnChecker dbCC, Connection conn, ArrayList createIndexCmds) {
		boolean indexChange =false;

		    DBChecker dbChecker = new DBChecker(dbCC, conn,null,createIndexCmds);
		    
			try {
				dbChecker.checkIndexes();
			} catch (SCCException e) {
				// CJDB027E signals a difference from the expected DDL
				if (e.getMessage().contains("CJDB027E")) {
					indexChange =true;
				}  else
					e.printStackTrace();
			}
		return indexChange;

	}
	/**
	 * Same scheme as hasIndexesChanged but for tables, and it catches every Exception, so any
	 * failure without CJDB027E in its message reports the tables as unchanged.
	 */
	private boolean hasTablesChanged(CCInstallDBConnChecker dbCC, Connection conn, ArrayList<String> createTablesSQLs) {
		boolean tableChange =false;

		    DBChecker dbChecker = new DBChecker(dbCC, conn, createTablesSQLs,null);
			try {
				dbChecker.checkTables();
			} catch (Exception e) {
				// CJDB027E signals a difference from the expected DDL
				if (e.getMessage().contains("CJDB027E")) {
					tableChange =true;
				}  else
					e.printStackTrace();
			}
		return tableChange;
	}

	/**
	 * The relative name is resolved against this class's package on the classpath. If the lookup
	 * or parsing throws, the error is logged and the empty list created first is returned.
	 */
	private ArrayList getDDLFileContents(String fileName) {
		ArrayList<String> contents=new ArrayList<String>();
		InputStream is=null;
		try {
			is=CCInstallSchemaChangeChecker.class.getResourceAsStream(fileName);
			contents=DBChecker.readDDLSqls(is);
			p("DLL using from jar : "+contents);
		} catch (Throwable e) {
			p("IOE ="+e.getMessage());
		} finally {
			// Closed in finally so the stream is released even when readDDLSqls fails.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
	
				}
			}		
		}						
		
		return contents;

	}	
	
    // For testing
    public static void main(String[] args)    {
    	testMSSQL();
    }
    
    /**
     * Manual check against a local SQL Server that runs only the table comparison for
     * create_tables.sql.
     */
    private static void testMSSQL() {
        String dbType = "mssql";
        String dbHostName = "localhost";
        String dbPort = "1433";
        String dbUser = "dbuser";
        String dbPassword = "PASSWORD";
        String dbSSL=null;
        String database = "cctemp";
        String location="";
        String oracleCluster=null;
        String dbDriver=null;
        String oracleRacOrScan=null;
        String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";
        String currentDir = System.getProperty("user.dir");
        String mssqlDriverFilename = "sqljdbc4.jar";
        // Use this if running from bin directory in ide...
        if (currentDir.endsWith("bin")) {
        	mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
        }
        dbDriver=mssqlDriversLocation + mssqlDriverFilename;
      
        CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword,
                                                                     dbSSL,  database, location,oracleCluster,dbDriver,oracleRacOrScan);


        // Opens the connection before the check, because hasTablesChanged uses the connection it
        // is passed.
        dbCC.getConnectionByReconnect();
        CCInstallSchemaChangeChecker ccsr;
		try {
			ccsr = new CCInstallSchemaChangeChecker();
			ArrayList createTablesSQLs=ccsr.getDDLFileContents("create_tables.sql");
			boolean schemaChanged=ccsr.hasTablesChanged(dbCC, dbCC.getConnection(), createTablesSQLs);
			
			System.out.println("Schema Changed = "+schemaChanged);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}

    }

	
}
