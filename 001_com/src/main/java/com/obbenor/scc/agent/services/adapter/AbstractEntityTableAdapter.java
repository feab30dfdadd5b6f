/*
 * Base class for entity table adapters, giving them helpers to look up the login user, serialize
 * entities to XML, move processed configuration files into a timestamped imported directory, and
 * log invalid entities. The moveToImported overloads that take a directory name list files under
 * ConfigMgr's configuration root and filter them. They all funnel into the Collection overload,
 * which performs the move. markInvalid logs through the Configuration logger and then delegates to
 * the single-argument markInvalid, which subclasses can override.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.file.FileException;
import com.ibm.saas.file.FileUtil;
import com.ibm.tenx.core.xml.XMLDocument;
import com.ibm.tenx.db.Entity;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceController;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractEntityTableAdapter<S, T extends Entity> implements EntityTableAdapter<S, T>
{

   static Logger logger = Logger.getLogger(AbstractEntityTableAdapter.class.getName());
   static Logger configLogger = Logger.getLogger("Configuration");

   /**
    * Selects which engine message markInvalid logs: CUTL021E, CUTL022E or CUTL023E respectively.
    */
   public static enum INVALID_TYPE {
      CREATE_INVALID, UPDATE_INVALID, LOAD_INVALID
   }

   /**
    * Lookup failures are fatal only once an SCCAgent exists and is started; before that any
    * exception is swallowed and null is returned.
    */
   protected ControlCenterUser getLoginUser()
   {
      ControlCenterUser user = null;
      boolean throwIfNotFound = SCCAgent.getInstance() == null ? false : SCCAgent.getInstance().isStarted();
      try
      {
         user = ControlCenterUser.findByUsername(getLoginID(), throwIfNotFound);
      }
      catch (Exception e)
      {
         if (throwIfNotFound)
         {
            throw new IllegalStateException("No login user ID");
         }
      }
      return user;
   }

   /**
    * Returns null when no context checker is registered, and "admin" when the checker has no ID;
    * any exception is wrapped in an SCCException with message CEDL001E.
    */
   protected String getLoginID ()
      throws SCCException
   {
      String userID = null;
      try
      {
         if (null != SCCAgentContext.getSccContextChecker())
         {
            userID = SCCAgentContext.getSccContextChecker().getLoginID();
            //Fall back to 'admin' when the context checker has no login ID
            if (null == userID)
            {
               userID = "admin";
            }
         }
         return userID;
      }
   catch (Exception e) {
       throw new SCCException(new EngineMessage("CEDL001E", "Missing Userid"),e);
   }
   }

   /**
    * A ClusterEvent is replaced by its changed entity before serializing, so the XML describes
    * that entity rather than the event; the entity's XML is then re-serialized through
    * XMLDocument.
    */
   public static String toXML(Entity entity) {
      if (entity instanceof ClusterEvent) {
          entity = ((ClusterEvent) entity).getChangedEntity();
          if (entity == null) {
              throw new RuntimeException("changed entity is null!");
          }
      }
      XMLDocument xml = new XMLDocument(entity.toXML());
      return xml.toXML();
   }

    public static void moveToImported(String dirName) {
        moveToImported(dirName, "xml");
    }

    public static void moveToImported(File file) {
        List<File> fileList = new ArrayList<File>();
        // A null or missing file is ignored without error.
        if (null != file && file.exists()) {
            fileList.add(file);
            moveToImported(fileList);
        }
        return;
    }

    public static void moveToImported(String dirName, String extn) {
        File confDir = new File(ConfigMgr.getInstance().getConfigDirRoot());
        File dir = new File(confDir, dirName);
        // listFiles returns null when the directory is missing or unreadable, in which case
        // nothing is moved.
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> fileList = new ArrayList<File>();
            for (File file : files) {
                // Only the file name is lowercased, so A.XML matches extn "xml" but nothing
                // matches "XML"; extn must be lowercase.
                if (file.getName().toLowerCase().endsWith("." + extn)) {
                    fileList.add(file);
                }
            }
            moveToImported(fileList);
        }
    }

    public static void moveToImported(String dirName, ArrayList extns) {
        File confDir = new File(ConfigMgr.getInstance().getConfigDirRoot());
        File dir = new File(confDir, dirName);
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> fileList = new ArrayList<File>();
            for (File file : files) {
                // A file is added once for each matching extension, so overlapping entries in
                // extns add it more than once; the later move of the same file then fails and is
                // only logged.
                for (int i = 0; i < extns.size(); i++) {
                    if (file.getName().toLowerCase().endsWith("." + extns.get(i))) {
                        fileList.add(file);
                    }
                }
            }
            moveToImported(fileList);
        }
    }

    public static void moveToImportedServices(String dirName, String extn) {
        File confDir = new File(ConfigMgr.getInstance().getConfigDirRoot());
        File dir = new File(confDir, dirName);
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> fileList = new ArrayList<File>();
            for (File file : files) {
                // Only shared service XML files that are not needed in both the database and the
                // file system are moved.
                if (file.getName().toLowerCase().endsWith("." + extn)
                    && ServiceController.isServiceXmlIsShared(file.getName())
                    && !ServiceController.isNeededInBothDBAndFileSystem(file.getName()))
                    fileList.add(file);
            }
            moveToImported(fileList);
        }
    }

    public static void moveToImported(Collection<File> files) {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        File importedDir = null;
        if (files != null) {
            File dir = null;
            for (File file : files) {
                if (dir == null)
                    dir = file.getParentFile();
                else if (!dir.equals(file.getParentFile()))
                    ;
            }

            // One imported directory is created for the whole batch, under the first file's
            // parent, and every file goes into it.
            for (File file : files) {
                if (importedDir == null) {
                    importedDir = new File(file.getParentFile(), "imported-" + format.format(new Date()));
                    // The name has one-second resolution, so if that name already exists this
                    // spins until the clock reaches the next second and yields an unused name.
                    while (importedDir.exists()) {
                        importedDir = new File(file.getParentFile(), "imported-" + format.format(new Date()));
                    }
                    if (importedDir.exists()) {
                        try {
                            FileUtil.delete(importedDir);
                        }
                        catch (FileException e) {
                            throw new BaseRuntimeException(e);
                        }
                    }
                    else {
                        importedDir.mkdirs();
                    }
                }
                File target = new File(importedDir, file.getName());
                // renameTo can fail, for example across file systems; Files.move is tried next,
                // and a failure there is logged rather than thrown, so the remaining files are
                // still moved.
                if (!file.renameTo(target)) {
                    try {
                        Files.move(file.toPath(), target.toPath());
                    }
                    catch (IOException e) {
                        logger.error("Unable to move " + file + " to " + target, e);
                    }
                }
            }
        }
    }

    private static void logInvalidError(String engineMessage, String entityInfo) {
          configLogger.error(new EngineMessage(engineMessage, entityInfo));
    }

    private static void logEngineError(Object message) {
        configLogger.error(message);
    }

    public void markInvalid(T entity, INVALID_TYPE type, String entityName, Object message) {
        markInvalid(entity, type, entityName, message, false);
    }

    public void markInvalid(T entity, INVALID_TYPE type, String entityName, Object message, boolean logOnly) {
        logEngineError(message);
        // The definition name and entityName are joined with no separator, e.g. Host and web1 give
        // Hostweb1.
        String entityInfo = entity.getDefinition().getName(false) + entityName;
        switch (type) {
            case CREATE_INVALID:
                logInvalidError("CUTL021E", entityInfo);
                break;
            case UPDATE_INVALID:
                logInvalidError("CUTL022E", entityInfo);
                break;
            case LOAD_INVALID:
                logInvalidError("CUTL023E", entityInfo);
                break;
        }
        // With logOnly true only the messages are logged; otherwise the single-argument
        // markInvalid is called, which does nothing in this base class.
        if (!logOnly) {
            markInvalid(entity);
        }
    }
   @Override
   public void markInvalid(T entity) {

   }
}
