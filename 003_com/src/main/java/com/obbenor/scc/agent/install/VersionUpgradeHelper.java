package com.obbenor.scc.agent.install;

import com.obbenor.scc.Version;

/***
 * This is a helper class for determining whether the recorded installation version
 * differs from the current version of the binaries
 *
 */
public class VersionUpgradeHelper {

	/**
	 * prints out true if the version or build number differs and false if both are the same
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// A missing recorded version never equals the current one, so it prints true.
		String previousVersion = InstallationInfo.getProperty(InstallationInfo.CC_VERSION);
		String currentVersion = String.valueOf(Version.getFormattedVersion(Version.getVersionLessIfix()));
		/*
		 * Recorded version differs from the current one.
		 */
		if (!currentVersion.equals(previousVersion)){
			System.out.println(true);
			return;
		}
		//if version and build number are the same print false
		String previousBuildNumber = InstallationInfo.getProperty(InstallationInfo.CC_BUILD_NUMBER);
		String currentBuildNumber = Version.getFormattedBuildNum();
		// Reached only when the versions match. It prints false only when the build numbers also
		// match.
		if (currentBuildNumber.equals(previousBuildNumber)){
			System.out.println(false);
		}
		else{
			System.out.println(true);
		}
	}

}
