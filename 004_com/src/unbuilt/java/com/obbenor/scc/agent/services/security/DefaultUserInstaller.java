/*
 * Reads the admin.xml.in template from the users directory, builds a User from it, sets its
 * password to a fixed value, and has the User write itself under the configuration root.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.IOException;

public class DefaultUserInstaller {
	private static final Logger logger = Logger.Factory.getLogger(DefaultUserInstaller.class);
	
	public void encryptDefaultUser() throws AclException, SCCException, IOException {
		logger.info("Encrypting  default user admin's password ...");
		String userDefDir = ConfigMgr.getInstance().getUsersDir() + File.separator;
		String defaultUserDefFileName = userDefDir + "admin.xml.in";
		File defaultUserDefFile = new File(defaultUserDefFileName);

		StringBuffer sbufData = new StringBuffer();
	    // Read, parse and write exceptions propagate to the caller unwrapped.
	    sbufData = FileUtil.readFile(defaultUserDefFile);
	    
	    String userString = sbufData.toString();
		User user =  new User(userString);
		// updatePassword must run before writeToDisk so that the stored definition carries the new
		// password.
		user.updatePassword("admin");
		user.writeToDisk(ConfigMgr.getInstance().getConfigDirRoot(), true);
	}
}
