package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.security.provider.SCIProviderException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Stand alone class to call default user key configuration API with required
 * checks.
 * 
 */

public class UserKeyInstaller {
	private static final Logger logger = Logger.Factory.getLogger("Install");

	/**
	 * To configure default (User Key) component user key
	 * 
	 * @param newArgs arguments can be specified as follows :
	 *  -reset : Enter the user key reset process without providing the current user key.
	 *           
	 *  -sync : Skip the check for active event processors.
	 * 
	 * @throws AclException 
	 */

	public void install(String [] newArgs) throws NoSuchAlgorithmException,
			SCIProviderException, IOException, AclException {

		// -reset skips the current key check. -sync skips the active event processor check. Only
		// the first argument is examined.
		final String RESET = "-reset";
		final String SYNC_OPTION = "-sync";

		ConfigMgr configMgr = ConfigMgr.getInstance();

		// Stops with exit code -1 before anything else when Control Center is not yet configured.
		if (!configMgr.isConfigured()) {
			System.out.println("Control Center must be configured before configuring User Key...");
			System.out.println("Exiting configuration process...");
			System.exit(-1);
		}
		
		Installer installer = new Installer();
		
		// An empty array is turned into null, so the later newArgs[0] checks never index an empty
		// array.
		if (newArgs != null && newArgs.length <= 0) {
			newArgs = null;
		}

		// Checks run only when a user key is both recorded as installed and has a stored digest.
		// Otherwise the configurator is called directly.
		if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
			if (newArgs != null && newArgs[0] != null && newArgs[0].equalsIgnoreCase(RESET)) {
				System.out.println("Currently User Key is configured. Entering User Key reset process...");
			} else {
				System.out.println("Currently User Key is configured. Provide current User Key to proceed further...");
				configMgr.checkVerifyUserKey();

				// The active event processor check is skipped only when the first argument is
				// -sync. With no arguments it runs.
				if (newArgs == null || newArgs[0] == null || !newArgs[0].equalsIgnoreCase(SYNC_OPTION)) {
					installer.checkIfEventProcessorsAreActive();
				}
				int temp = 2;
				// This is only a warning; the key configuration still proceeds.
				if (!installer.anyEngineStartedSuccessfullyOnce()) {
					System.out.println("The database used by this install does not have any record of successfull start of any event processor/engine.");
				}
			}
		} 
		
		UserKeyConfigurator userKeyConfig = new UserKeyConfigurator();
		userKeyConfig.install(newArgs);
	}

	/**
	 * Any failure is printed and logged, and the process exits with code -1.
	 */
	public static void main(String args[]) throws AclException {
		UserKeyInstaller userKeyInstaller = new UserKeyInstaller();

		try {
			userKeyInstaller.install(args);
		} catch (Throwable e) {
			e.printStackTrace();
			logger.error(e);
			System.out.println("error - see CCInstall.log");
			System.exit(-1);
		}
		System.exit(0);
	}
}
