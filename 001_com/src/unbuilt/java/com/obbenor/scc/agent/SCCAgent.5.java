package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.NetworkUtil;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCCAgent
  extends AbstractServiceImpl
  implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener
{
  protected static Logger logger = Logger.Factory.getLogger(loggerName);
  protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");


  /** Controller for services that do not require eventing */
  protected static ServiceController serviceController;

  /** Controller for views of node services */
  public static NodeServiceController nodeServiceController;

  protected ConfigMgr configMgr;

  private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");

  /**
   * Only one engine may use a database at a time. The lock is the CCC_INFO row whose
   * VERSION_NUMBER is ENGINE_LOCK, and its LAST_MODIFIED holds "host;port", for example
   * "hostA;1234". No row means this engine takes the lock. One row must match this engine's host
   * and port. More than one row always fails startup.
   */
  private void isDBUsedByAnotherEngine() {
    String ENGINE_LOCK = "ENGINE_LOCK";
    String sql = "SELECT * FROM CCC_INFO WHERE VERSION_NUMBER = '" + ENGINE_LOCK + "'";
    String engineHost = NetworkUtil.getLocalHostname();
    // A missing host name is stored and compared as the literal text "null", so a restart on the
    // same machine still matches its own lock row.
    if (engineHost == null) {
      engineHost = "null";
    }
    EngineConnection engineConnection = new EngineConnection();
    String enginePort = engineConnection.getConnectorPort() + "";
    Connection con = null;
    ResultSet rs = null;
    try {
      con = JDBCService.getInstance().getConnection();
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery(sql);
      String hostName = null;
      String port = null;
      int rowCount = 0;
      if (rs != null) {
        while (rs.next()) {
          rowCount++;
          // Only the first row is parsed. Later rows are just counted so the rowCount > 1 branch
          // can reject them.
          if (rowCount > 1) {
            // no 'break' here so that all rows are counted
            continue;
          }
          String temp = rs.getString("LAST_MODIFIED");
          if (temp != null) {
            String vals[] = temp.split(";");
            hostName = vals[0];
            port = vals[1];
          }
        }
      }
      if (rowCount == 0) {
        // insert a row in the db
        String insertSql = "INSERT INTO CCC_INFO(VERSION_NUMBER, LAST_MODIFIED) VALUES ('" + ENGINE_LOCK + "','" + engineHost + ";" + enginePort + "')";
        Statement insertStmt = con.createStatement();
        insertStmt.executeUpdate(insertSql);
      } else if (rowCount == 1) {
        // Host names match ignoring case, but the port must match exactly as a string. A restart
        // on the same host and port is treated as the same engine and keeps the lock.
        if (!engineHost.equalsIgnoreCase(hostName) || !enginePort.equals(port)) {
          logger.error("It is not the same engine ...");
          throw new RuntimeException("Another IBM Control Center engine is already using this database and the database is locked by the engine running on host " + hostName + " and port " + port + ". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
        } else {
          logger.info("It is the same engine starting again...");
        }
      } else if (rowCount > 1) {
        throw new RuntimeException("Another IBM Control Center engine is already using this database and the database is locked by the engine running on host " + hostName + " and port " + port + ". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
      }
    } catch (SQLException e) {
      logger.error(e);
      throw new RuntimeException(e);
    } finally {
      if (con != null) {
        JDBCService.getInstance().freeConnection(con);
      }
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
        }
      }
    }
  }


  /**
   * Fills m with protocol -> list of adapter types, and adapterTypeProtocolLookupMap with adapter
   * type -> protocols. The database copy of gis.conf is the source. The file on disk is read, and
   * copied into the database, only when the database has none.
   */
  protected void prepareAdapterTypeInfo (Map m, Map adapterTypeProtocolLookupMap) {
    String GIS_CONF = "gis.conf";
    try {
      String xmlFromDB = FilesTableAdapter.getInstance().findContentByPathAndName(configMgr.getNodeServicesDirectoryName(), GIS_CONF);

      Files fileAddedToDB = null;
      String xmlFromFile = null;
      if (null == xmlFromDB) {
        File gis = getGISInfoFile();
        if (gis.exists()) {

          //read file
          StringBuffer sb = FileUtil.readFile(gis);
          xmlFromFile = sb.toString();

          if (xmlFromFile != null) {
            //add gis.conf file to database
            CCFile configFile = new CCFileImpl(configMgr.getNodeServicesDirectoryName(), GIS_CONF, xmlFromFile);

            try {
              fileAddedToDB = FilesTableAdapter.getInstance().create(configFile);
            } catch (SCCException e) {
              e.printStackTrace();
            }
          }
        }
      }

      File gisConfFile = new File(configMgr.getNodeServicesDirectoryName() + NodeServiceConstants.FILE_SEP + GIS_CONF);
      // A file just stored in the database is moved to the imported location. In every other case
      // the path on disk is deleted, because the database copy now governs.
      if (fileAddedToDB != null) {
        AbstractEntityTableAdapter.moveToImported(gisConfFile);
      } else {
        if (gisConfFile != null) {
          logger.info(GIS_CONF + " already exists in DB and so removing from file system...");
          gisConfFile.delete();
        }
      }

      String xml = null;
      xml = (xmlFromDB == null) ? xmlFromFile : xmlFromDB;


      if (xml != null) {
        Document gisconf = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathh = new CachedXPathHelper(gisconf);
        NodeList l = xpathh.getNodeList("/gisInfo/adapterList/adapter", gisconf);
        for (int i = 0; i < l.getLength(); i++) {
          Node node = l.item(i);
          CachedXPathHelper xpath = new CachedXPathHelper(node);
          String p = xpath.getStringVal("protocol");
          String adapter = xpath.getStringVal("type");
          if (m.containsKey(p)) {
            List adapters = (List)m.get(p);
            adapters.add(adapter);
          } else {
            List adapters = new ArrayList();
            adapters.add(adapter);
            m.put(p, adapters);
          }


          // A type listed under several protocols gets them joined in document order. "A" under
          // "P1" then "P2" becomes "P1, P2".
          if (!adapterTypeProtocolLookupMap.containsKey(adapter)) {
            adapterTypeProtocolLookupMap.put(adapter, p);
          } else {
            String ep = (String)adapterTypeProtocolLookupMap.get(adapter);
            String newp = ep + ", " + p;
            adapterTypeProtocolLookupMap.put(adapter, newp);
          }
        }
      }
    } catch (IOException e1) {
      e1.printStackTrace();
    } catch (ComponentException e1) {
      e1.printStackTrace();
    }
  }


  /** Method stop specific to the SCCAgent */
  @Override
  protected void stopService() {
    final String engineUser = System.getProperty("user.name");
    // The user named in CCTR083E is the login ID from the context checker when one exists.
    // Otherwise it is the OS user, then "unknown".
    String userID = (engineUser == null) ? "unknown" : engineUser;
    try {
      if (SCCAgentContext.getSccContextChecker() != null) {
        userID = SCCAgentContext.getSccContextChecker().getLoginID();
        if (userID == null) {
          userID = (engineUser == null) ? "unknown" : engineUser;
        }
      }
    } catch (Exception e) {
      logger.error(e);
      startupLogger.error(e);
    }

    statusUpdateTimer.cancel();
    EngineMessage msg = new EngineMessage("CCTR083E", userID);
    logger.error(msg);
    startupLogger.error(msg);
    System.out.println(msg.getMessage());

    /** If autoStopWLP flag is true ... stop IBM Web App Server  */
    {
      // Auto-stop is on unless the property is present and not true.
      boolean isAutoStopWLP = true;
      if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
        isAutoStopWLP = true;
      } else {
        isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
      }
      if (isAutoStopWLP) {
        try {
          logger.info("Stopping Web App Server ....");
          WLPStopper stopper = new WLPStopper();
          // The web app server stopper is started without join, so shutdown does not wait for it.
          // The Cognos stopper below is joined.
          stopper.start();
        } catch (Throwable e) {
          logger.warn("Error while stopping Web App Server ..." + e.getMessage());
        }
      } else {
        System.out.println("Web App Server is not stopped(since Auto Stop is set to false) ...");
      }
    }

    /** If cognos installed and if configuration triggered .... stop cognos server  */
    {
      // Cognos is stopped only when it is both installed and configured.
      if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
        //cognos install done ... so stop it
        if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
          try {
            System.out.println("Stopping Cognos Web App Server ....");
            CognosStopper stopper = new CognosStopper();
            stopper.start();
            stopper.join();
          } catch (Throwable e) {
            logger.warn("Error while stopping Cognos Web App Server ..." + e.getMessage());
          }
        } else {
          logger.info("Cognos has not been configured... nothing to stop");
        }
      } else {
        logger.info("Cognos has not been installed... nothing to stop");
      }
    }

    ServiceUtil.broadcastEvent(this, 5, msg, "ControlCenter", "shutdown", getInstance().getName(), getInstance());
    try {
      // Returns only after a 5000 ms pause following the shutdown broadcast. An interrupt just
      // ends the pause early.
      Thread.sleep(5000);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

  }


  /**
   * ACTIONS_COMPLETED is read as milliseconds. The start time is the last of the first 100 rows by
   * EVENT_ID, and the end time is the 100th newest row. Those 200 rows are then left out of the
   * count. With 10,200 events spanning 50,000 ms, 10,000 rows over 50 s gives 200 per second.
   */
  private void printProcessingRate() {
    final String START_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY EVENT_ID";
    final String END_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    final String COUNT_SEL = "SELECT COUNT(*) FROM EVENTS";
    final int max_rows = 100;
    Connection con = null;
    try {
      con = JDBCService.getInstance().getConnection();
      PreparedStatement ps = con.prepareStatement(START_SEL);
      ps.setMaxRows(max_rows);
      ResultSet rs = ps.executeQuery();
      long startTime = 0;
      if (rs != null) {
        while (rs.next()) {
          startTime = rs.getLong(1);
        }
      }

      rs.close();
      rs = null;

      logger.info("Start Time =" + startTime);

      ps = con.prepareStatement(END_SEL);
      ps.setMaxRows(max_rows);
      rs = ps.executeQuery();
      long endTime = 0;
      if (rs != null) {
        while (rs.next()) {
          endTime = rs.getLong(1);
        }
      }

      rs.close();
      rs = null;

      logger.info("End Time =" + endTime);

      long totalTime = endTime - startTime;

      //getting total number of records that were processed
      ps = con.prepareStatement(COUNT_SEL);
      rs = ps.executeQuery();
      int totalRows = 0;
      if (rs != null) {
        while (rs.next()) {
          totalRows = rs.getInt(1);
        }
      }

      rs.close();
      rs = null;


      totalRows = totalRows - (max_rows * 2); // deducting the rows read for the start and end times
      // Integer division truncates, so 1,999 ms counts as 1 s. The rate stays 0 with 200 or fewer
      // events or a span under one second.
      totalTime = totalTime / 1000;// getting seconds
      double processRate = 0;
      if (totalRows > 0 && totalTime > 0) {
        processRate = (totalRows * 1.0) / (totalTime * 1.0);
      }

      logger.info("Timings : totalTime = " + totalTime + " and totalRows = " + totalRows);

      System.out.println("Processing Rate = " + processRate);
      logger.info("Processing Rate = " + processRate);
    } catch (Exception e) {
        e.printStackTrace();
        return;
    } finally {
      if (con != null) {
        JDBCService.getInstance().freeConnection(con);
      }
    }
  }

  /** Destroy all services */
  @Override
  public void destroyService() {
    // Order matters: this service stops first, then every service in all three domains stops
    // before any is destroyed, and the conf backup runs last. An exception skips every later step.
    try {
      //stop itself first
      stopBasicService();

      //stop all the services
      serviceController.stopServices(getSystemServicesDomainName());
      serviceController.stopServices(getJMXServicesDomainName());
      nodeServiceController.stopServices(getNodeServicesDomainName());

      //destroy all the services
      serviceController.destroyServices(getSystemServicesDomainName());
      serviceController.destroyServices(getJMXServicesDomainName());
      nodeServiceController.destroyServices(getNodeServicesDomainName());

      backupConfFolder();

    } catch (Exception e) {
      logger.error(new EngineMessage("CCTR032E"), e);
      startupLogger.error(new EngineMessage("CCTR032E"), e);
    }
  }

  /**
   * Set after the first attempt even if it failed, so the conf folder is zipped at most once per
   * JVM.
   */
  public static boolean configFolderBackupDone = false;


  public void backupConfFolder() {
    if (!configFolderBackupDone) {
      try {
        String zippedFileName = "conf.zip";
        String oldZippedFileName = zippedFileName + ".old";
        // Both zip names are relative, so they resolve against the working directory.
        File oldZippedFile = new File(oldZippedFileName);

        File zippedFile = new File(zippedFileName);
        if (zippedFile.exists()) {
          // keep the previous backup as conf.zip.old before creating a new zip file
          zippedFile.renameTo(oldZippedFile);
        }

        // A fresh File is checked here so the existence test reflects the rename.
        zippedFile = new File(zippedFileName);
        if (!zippedFile.exists()) {
          // This means we have renamed the conf.zip file
          String info = "Successfully renamed the zip file";
          logger.info(info);
          startupLogger.info(info);
        }
        ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName);

        if (zippedFile.exists()) {
          // This means we have created a new zip file
          String info = "Successfully created new zip file";
          logger.info(info);
          startupLogger.info(info);
          // if we created new conf.zip, then delete the old one
          try {
            oldZippedFile.delete();
          } catch (Throwable t) {
            String warn = "Warning: Could not remove old backup file." + t.getMessage();
            logger.warn(warn);
            startupLogger.warn(warn);
          }
        }
      } catch (Throwable t) {
        String warn = "Warning: Could not backup conf folder." + t.getMessage();
        logger.warn(warn);
        startupLogger.warn(warn);
      }
      configFolderBackupDone = true;
    }
  }
}
