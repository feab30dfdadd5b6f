/*
 * Saves and restores objects with Java serialization as files in a per-session folder under
 * jetty\work\persist.data, which sits below the part of the working directory that comes before
 * "\bin". The session id comes from the SCUIContext passed to the constructor. serializeObject
 * creates the folders, records the folder and file path in fields, checks that the path stays
 * inside that folder and writes the object; restoreSerializedObject rebuilds the same path from
 * the session id and token. Paths are joined with backslashes, and two delete methods remove
 * either the whole persist folder or one session's folder.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * This class provides methods to serialize and restore an object
 */
public class CddPersistDataObject {
  private static final String JETTY_PERSIST_DIR = "\\jetty\\work\\persist.data";
  private String workDir = "";
  private String fileName = "";
  private String sessionId = "";

  /**
   * A null context is rejected with an Exception, so the session id is set for every instance made
   * this way.
   */
  public CddPersistDataObject(SCUIContext uiContext) throws Exception {
    if (uiContext == null) {
      throw new Exception("CddPersistDataObject: Input SCUIContext is null ");
    }

    setSessionId(uiContext.getSession().getId());
  }

  /**
   * Leaves the session id empty, which is enough for the delete methods that take their paths as
   * arguments or build them without a session.
   */
  public CddPersistDataObject() {

  }

  public void deletePersistedDirectory() {
    boolean result = true;
    String workDir = buildPersistDirName();
    File file = new File(workDir);

    result = file.exists();
    if (result) {
      result = deleteDirectory(file);
      if (result == false) {
        System.out.println("Directory existed, failed to delete: " + workDir);
      }
    }
  }

  public void deletePersistedSessionDirectory(String sessId) {
    boolean result = true;
    String workDir = buildWorkDirName(sessId);
    File file = new File(workDir);

    result = file.exists();
    if (result) {
      result = deleteDirectory(file);
      if (result == false) {
        System.out.println("Directory existed, failed to delete: " + workDir);
      }
    }
  }

  /**
   * A token such as "..\other" resolves outside the session folder and is rejected before any file
   * is touched.
   */
  public boolean serializeObject(String token, Object obj) throws Exception {
    boolean result = true;

    result = buildWorkDir(getSessionId()) && buildFileName(token);
    if (result) {
      File oldFile = new File(getFileName());

      if (!isWithinDirectory(new File(getWorkDir()), oldFile)) {
        throw new Exception("serialize object invalid file name: " + token);
      }

      // Any earlier file for this token is removed before the null check, so a null object still
      // deletes the previously saved one.
      if (oldFile.exists()) {
        boolean delete = oldFile.delete();

        if (delete == false) {
          System.out.println("File not deleted: " + getFileName());
        }
      }

      if (obj == null) {
        throw new Exception("Input Object is null!");
      }

      FileOutputStream fos = null;
      ObjectOutputStream out = null;
      try {
        fos = new FileOutputStream(getFileName());
        out = new ObjectOutputStream(fos);
        out.writeObject(obj);

        out.close();
        fos.close();
      } catch (IOException ex) {
        ex.printStackTrace();
        throw new Exception("serialize object catch exception:" + ex.getMessage());
      } finally {
        if (out != null) {
          out.close();
        } else if (fos != null) {
          fos.close();
        }
      }
    }

    return result;
  }

  /**
   * The path is rebuilt from the session id alone, so it matches what serializeObject wrote only
   * for the same session and token.
   */
  public Object restoreSerializedObject(String token) throws Exception {
    Object result = null;
    String workDir = buildWorkDirName(getSessionId());

    File sessionDir = new File(workDir);
    workDir = workDir + "\\" + token;

    File file = new File(workDir);

    if (!isWithinDirectory(sessionDir, file)) {
      throw new Exception("restoreSerialize object invalid file name: " + token);
    }

    if (file.exists()) {
      result = restoreObjectFromFile(workDir);
    } else {
      System.out.println("restore file not existed: " + workDir);
      throw new Exception("restoreSerialize object can't find file name: " + token);
    }

    return result;
  }

  /**
   * A separator is appended so a sibling like "...\abcd" does not pass as inside "...\abc";
   * canonical paths also resolve ".." parts first.
   */
  private boolean isWithinDirectory(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    if (!dirPath.endsWith(File.separator)) {
      dirPath = dirPath + File.separator;
    }
    return file.getCanonicalPath().startsWith(dirPath);
  }

  private Object restoreObjectFromFile(String fileName) throws Exception {
    Object obj = null;
    FileInputStream fis = null;
    ObjectInputStream in = null;

    try {
      fis = new FileInputStream(fileName);
      in = new ObjectInputStream(fis);
      obj = in.readObject();

      in.close();
      fis.close();
    } catch (Exception ex) {
      System.out.println("restoreObjectFromFileFailed");
      ex.printStackTrace();
      throw new Exception("restoreObjectFromFile catch exception:" + ex.getMessage());
    } finally {
      if (in != null) {
        in.close();
      } else if (fis != null) {
        fis.close();
      }
    }

    return obj;
  }

  /**
   * E.g. a working directory of C:\app\bin gives C:\app\jetty\work\persist.data; with no "\bin" in
   * it, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
   */
  private String buildPersistDirName() {
    String userDir = System.getProperty("user.dir");
    int index = userDir.indexOf("\\bin");
    String persistedDir = userDir.substring(0, index);

    persistedDir = persistedDir + CddPersistDataObject.JETTY_PERSIST_DIR;

    return persistedDir;
  }

  private String buildWorkDirName(String sessId) {
    String workDir = buildPersistDirName() + "\\";

    workDir = workDir + sessId;
    return workDir;
  }

  /**
   * Uses mkdir rather than mkdirs, so jetty\work must already exist; on success the stored work
   * dir ends in a backslash so buildFileName can append the token directly.
   */
  private boolean buildWorkDir(String sessId) {
    boolean result = true;
    String workDir = buildPersistDirName();
    File file = new File(workDir);

    result = file.exists();
    if (result == false) {
      result = new File(workDir).mkdir();
      if (result == false) {
        System.out.println("failed to create work directory persist.data: " + workDir);
        return result;
      }
    }

    workDir = workDir + "\\";
    workDir = workDir + sessId;
    file = new File(workDir);
    result = file.exists();

    if (result == true) {
      workDir = workDir + "\\";
      setWorkDir(workDir);
    } else {
      result = new File(workDir).mkdir();
      if (result == true) {
        workDir = workDir + "\\";
        setWorkDir(workDir);
      } else {
        System.out.println("failed to create work directory: " + workDir);
      }
    }

    return result;
  }

  /**
   * Recurses into subfolders; failures inside are ignored and only the final removal of the folder
   * itself decides the result.
   */
  private boolean deleteDirectory(File path) {
    File[] files = path.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        deleteDirectory(files[i]);
      } else {
        files[i].delete();
      }
    }
    return (path.delete());
  }

  /**
   * Always returns true; it only concatenates the work dir set by buildWorkDir with the name.
   */
  private boolean buildFileName(String name) {
    boolean result = true;
    StringBuilder nameBuilder = new StringBuilder();

    nameBuilder.append(getWorkDir());
    nameBuilder.append(name);
    setFileName(nameBuilder.toString());

    return result;
  }

  private String getSessionId() {
    return this.sessionId;
  }

  private void setSessionId(String id) {
    sessionId = id;
  }

  private String getFileName() {
    return this.fileName;
  }

  private String getWorkDir() {
    return this.workDir;
  }

  private void setWorkDir(String dir) {
    workDir = dir;
  }

  private void setFileName(String name) {
    fileName = name;
  }

}
