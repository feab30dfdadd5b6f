package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.security.BatchPassword;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.agent.services.webserver.WebContainerHelper;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;

/**
 * Prompts for and verifies the root user key for the event processor. The key is
 * handed over through a temporary file in the configuration directory, which is
 * read, deleted and verified when the event processor starts.
 */
public class EpUserKeySetter {

  private static final String USER_KEY_VERIFICATION_ERROR_EXITING = "User Key verification error - exiting";
  private static final Logger logger = Logger.Factory.getLogger("EpUserKeySetter");
  public static String tempUserKeyFile = "tempUserKey.enc";
  
  private static String configDir = null;
  
  public EpUserKeySetter(){
    checkConfigDir();
  }
  
  /**
   * Re-reads CONFIG_DIR on every call, so configDir follows the current system property. If it is
   * unset, the JVM exits with -1 before any path is built.
   */
  public static void checkConfigDir(){
    configDir = System.getProperty("CONFIG_DIR");
    if( configDir == null){
      System.out.println("Configuration directory is not set...");
      System.out.println("Exiting startup process...");
      System.exit(-1);
    }
  }
  /**
   * Checks whether the temporary User Key file exists.
   * @return true - if the temporary User key file exists; false otherwise
   */
  public static boolean doesTempUserKeyEncFileExist(){
    boolean tempUserKeyEncFileExist = false;
    checkConfigDir();
    File tempFileObj = getTempUserKeyEncFile();
    if(tempFileObj.exists()){
      tempUserKeyEncFileExist = true;
    }
    return tempUserKeyEncFileExist;
  }
  /**
   * @return true if the user key was installed and its digest file exists
   */
  private boolean isUserKeyConfigured(){
    checkConfigDir();
    boolean ukConfigured = false;
    boolean userKeyInstalled = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
    File ukFile = new File(configDir+File.separator+RootPassMgr.USER_KEY_DIGEST_FILE);
    boolean ukFileExists = ukFile.exists();
    // The digest file may exist even if the user key option was not selected,
    // so both conditions are required
    if(userKeyInstalled && ukFileExists){
      ukConfigured = true;
    }
    return ukConfigured; 
  }
   
  /**
   * Prompts for the user key on the console, verifies it and saves it to the temporary file.
   */
  public void readFromConsoleAndSaveToFile(){
    if(!isUserKeyConfigured()){
      // No user key configured, nothing to do
      return;
    }
    
    boolean forcePrompt = false;
    
    // Any value, even empty, forces a new prompt over an existing temp file.
    if(System.getProperty("FORCE_PROMPT")!=null){
      forcePrompt = true;
    }
    
    try{
        File tempFileObj = getTempUserKeyEncFile();
        if(tempFileObj.exists() && !forcePrompt){
          System.out.println("User Key is already set...");
          return;
        }
        else{
          String prompt = "Enter User Key:";
          String userKey = BatchPassword.getPassword(prompt);
          RootPassMgr rootPassMgr = RootPassMgr.getInstance();
          // Verified before saving, so a rejected key never reaches the temp file and the process
          // exits with -1.
          if(rootPassMgr.verifyUserKey(userKey)){
            logger.info("User Key verified");
            System.out.println("User Key verified");
          }else{
            logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
            System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
            System.exit(-1);
          }
          saveToTempFileV2(WebContainerHelper.getEncryptedEncoded(userKey));
          System.out.println("Processed User Key...");
        }
    }catch(Throwable e){
      System.out.println("Unable to verify entered user key...");
      System.out.println(e.getMessage());
      System.out.println("Terminating the processs...");
      System.exit(-1);
    }
    
  }

  
  public static File getTempUserKeyEncFile() {
    checkConfigDir();
    String tempFile = configDir + File.separator +tempUserKeyFile; 
    File tempFileObj = new File(tempFile);
    return tempFileObj;
  }
  
  /** Saves the user key, encrypted and encoded, to the temporary file, or deletes that file when no key applies.
   * @param userKey the encrypted, encoded user key to save
   */
  public void saveToTempFileV2(String userKey){
    boolean userKeyInstalled = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
    File tempFileObj = getTempUserKeyEncFile();
    if (userKeyInstalled && userKey!=null) {
      try {
        FileUtil.writeToFile(tempFileObj, userKey, false);
      } catch (Throwable e) {
        e.printStackTrace();
        throw new RuntimeException("Unable to process user key...");
      }
    }
    else{
      if (tempFileObj.exists()) {
        tempFileObj.delete();
      }
    }
  }

  
  
  public static void main(String[] args) {
    EpUserKeySetter ukr = new EpUserKeySetter();
    ukr.readFromConsoleAndSaveToFile();
  }

  
  /**
   * A missing file means no key was supplied, and startup continues without the property. A
   * present but empty file ends the JVM.
   */
  public static void readFromFileAndSetSysProperty() {
    try{
      File tempFileObj = getTempUserKeyEncFile();
      if(!tempFileObj.exists()){
        logger.info("User key is not provided for event processor...");
        return;
      }
      StringBuffer userKeyBuff = FileUtil.readFile(tempFileObj, false);
      String userKey = null;
      if(userKeyBuff==null || userKeyBuff.length()==0){
        logger.info("User key is not provided...");
        System.exit(-1);
      }
      else{
        System.out.println("User key provided....");
        userKey = new String(new SCIPBEWrapper(SCIUtil.decode(userKeyBuff.toString())).decrypt(NetworkUtil.getMacAddress().getBytes()));
        // The property is set before verification; a wrong key exits the JVM, so startup never
        // continues with it.
        System.setProperty("root.pass.user.key", userKey);
      }
       
      // The file is deleted before verification, so the key does not stay on disk even when
      // verification then exits. A failed delete is only logged.
      try {
          System.out.println("File " + tempFileObj.getCanonicalPath()+" exists...");
          boolean deleted = FileUtil.deleteFile(tempFileObj);
          if (!deleted) {
            logger.info("Not able to clear user key temp file...");
          }
          if(tempFileObj.exists()){
            logger.info("Not able to clear user key temp file..."+tempFileObj.getCanonicalPath());
          }
      }
      catch(Throwable t){
        logger.info("Not able to delete temp user key file. "+t.getMessage());
      }
      RootPassMgr rootPassMgr = RootPassMgr.getInstance();
      if(rootPassMgr.verifyUserKey(userKey)){
        logger.info("User Key verified");
        System.out.println("User Key verified");
      }else{
        logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
        System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
        System.exit(-1);
      }
    }
    catch(Throwable e){
      logger.info("Unable to get User Key...");
      logger.info(e);
      System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
      throw new RuntimeException(e);
    }
  }
  
}
