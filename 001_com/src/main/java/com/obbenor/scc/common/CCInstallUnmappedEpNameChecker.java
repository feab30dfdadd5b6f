/*
 * Decides, during an InstallAnywhere install, whether the user must pick an engine (EP) name from
 * names already recorded but not mapped to a host. install opens a database connection through
 * CCInstallDBConnChecker, then classifies the target: a missing conf directory means a new
 * install, a missing CC_FILES table means a clean database, and an InstallationInfo flag marks an
 * imported conf folder. For a new install on a database that is not clean, the names come from the
 * database. Otherwise, for an imported conf folder, they come from file names under conf/eps.
 * Results go back through installer variables, which CCInstallUnmappedEpNameValidator later reads.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CCInstallUnmappedEpNameChecker extends CCInstallAbstractCustomCodeAction
{
	/**
	 * Installer variable holding the found names as a List.toString() string such as "[a, b]"; the
	 * validator parses that exact bracketed, comma-separated form.
	 */
	public static String UNMAPPED_EP_NAMES = "$UNMAPPED_EP_NAMES$";


	/**
	 * Names the inherited flag and status variables this action writes; the flag says whether an
	 * unmapped name must be used.
	 */
	public CCInstallUnmappedEpNameChecker()
	{
		statusMessage ="";	 
		prefix =this.getClass().getSimpleName()+"->";
		VALDATION_VARIABLE = "$SHOULD_USE_UNMAPPED_EP_NAME$";
		VALIDATION_STATUS_VARILABLE = "$UNAMPPED_EP_CHECK_STATUS$";
	}

	@Override
	public void install(InstallerProxy aInstallerProxy) throws InstallException
	{
		// Resets all three outputs first, so a value from an earlier run does not survive an early
		// return or an exception.
		aInstallerProxy.setVariable(VALDATION_VARIABLE,"false");
		aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,"");
		aInstallerProxy.setVariable(UNMAPPED_EP_NAMES, "");

		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		this.iaProxy = aInstallerProxy;

		p("Starting....................................................");
		try
		{ 	   
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			log("Validating connection parms...");
			dbCC.validateConnectionParms();

			// Without a connection nothing can be classified, so the status explains why and the
			// flag stays "false".
			if (dbCC.getConnection() == null)
			{
				final String msg = "Unable to get DB connection." + dbCC.getStatusMessage();
				log(msg);
				p(msg);
				aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,msg);
				return;				 
			}

			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");
			location = location + File.separator  + "conf";
			File confLocFile = new File(location);
			// The canonical path is published as CONFIG_DIR, though isThisAnImportedFolder later
			// sets CONFIG_DIR again from the raw install directory with a "/" separator.
			location = confLocFile.getCanonicalPath();
			System.setProperty("CONFIG_DIR", location);

			boolean isNewInstall = isThisNewInstallLocation(aInstallerProxy);
			boolean isThisAnImportedConf = this.isThisAnImportedFolder(aInstallerProxy);
			// All three checks run before branching, so the table lookup happens even when only
			// the file-system path is used.
			boolean isThisCleanDB = isCleanDB(dbCC);

			log("New Install ="+isNewInstall);
			log("Clean Db ="+isThisCleanDB);
			log("Imported Conf="+isThisAnImportedConf);

			// A new install takes names from the database; an existing location takes them from
			// the file system only when its conf folder was imported; otherwise none are reported.
			if(isNewInstall)
			{
				log("It is a new install location...");

				if(!isThisCleanDB)
				{
					log("DB has CC_FILES table.");
					List servers =this.getUnmappedEpNamesFromDB(dbCC);
					if(servers.size()>0)
					{
						aInstallerProxy.setVariable(VALDATION_VARIABLE,"true");
						aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,"Some unmapped EP(engine) names are found in the database. You must use one of these names.");
						// servers.toString() yields the bracketed form, for example [engA, engB],
						// which the validator strips and splits.
						aInstallerProxy.setVariable(UNMAPPED_EP_NAMES, servers.toString());
					}
				 
					else
					{
						// Here the status variable is left empty, unlike the non-imported branch
						// below.
						log("No unampped EPs found in DB...");
					}
				}
				else
				{
					log("It is a clean DB... at least CC_FILES table does not exist in DB and so no unmapped EPs");

				}
			}
			else 
			{
				if(isThisAnImportedConf)
				{
					log("It is an imported conf folder...");
					List servers =this.getUnmappedEpNamesFromFS(aInstallerProxy);
					if(servers.size()>0)
					{
						aInstallerProxy.setVariable(VALDATION_VARIABLE,"true");
						aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,"Some unmapped EP(engine) names are found in the file system . You must use one of these names.");
						aInstallerProxy.setVariable(UNMAPPED_EP_NAMES, servers.toString());
					}
				}
				else
				{
					aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,"No unampped EPs found either in DB or in File System");
				}
			}
 	 	} 
		catch (Throwable e) 
		{
			// Any failure, Errors included, ends the checks with the variables as already set; the
			// message goes to statusMessage, not to the status variable.
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);	
			p(e.getMessage());      
		}

		p("Ending....................................................");   	


	}

	/**
	 * Returns an empty list when there is no connection; otherwise CCNameConfigurator supplies the
	 * names of EPs whose location and host are both null.
	 */
	public List getUnmappedEpNamesFromDB(CCInstallDBConnChecker dbCC)
	{
		List <String>servers = new ArrayList<String>();
		Connection conn = dbCC.getConnection();
		if (conn == null)
		{
			log("Connection is null"); 
			return servers;
		}

		CCNameConfigurator ccnc = new CCNameConfigurator();
		servers = ccnc.getAllEpsWithNullLocationAndHost(conn);
		p("Server ="+servers);
		return servers;
	}

	/**
	 * Derives EP names from file names in conf/eps by dropping the first character and everything
	 * from the character before the last "xml". Example: "0abcdef.xml" becomes "abcdef.xml", the
	 * last "xml" is at index 7, and substring(0, 6) gives "abcdef". Any exception is logged and
	 * the names gathered so far are returned.
	 */
	public List  getUnmappedEpNamesFromFS(InstallerProxy aInstallerProxy)
	{
		List servers = new ArrayList<String>();
		try
		{
			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");
			location = location + File.separator  + "conf"+ File.separator + "eps";
			File confLocFile = new File(location);
			if(confLocFile.exists())
			{
				p("Location " + confLocFile.getCanonicalPath()  + " does exist ...");
				List<String> epNames =  FileUtil.getListOfFileNamesInDir(location); 

				if(epNames != null  )
				{
					for (int i =0; i<epNames.size(); i++)
					{
						String nameAfterPrefix = epNames.get(i).substring(1);
						p("Name after prefix =" +nameAfterPrefix);
						int xmlStart = nameAfterPrefix.lastIndexOf("xml");
						// Names without "xml", or with it at index 0 after the prefix, are
						// skipped; an empty file name would throw in substring(1) and end the loop
						// through the catch.
						if (xmlStart >0)
						{
							String nameWithoutSuffix = nameAfterPrefix.substring(0, xmlStart-1);
							p("Name without suffix = " + nameWithoutSuffix);
							servers.add(nameWithoutSuffix);
						}
					}

				}
				else
				{
					p("No EPs found under "+confLocFile.getCanonicalPath());
				}
			}
			else
			{
				p("Location " + confLocFile.getCanonicalPath()  + " does not exist ...");
			}
		 
		}
		catch (Exception e)
		{
			log(e.getMessage());
			p(e.getMessage());
			p(Util.toString(e));
		}
		
		p("Servers = " + servers);
		  
		return servers;
 
	}

	/**
	 * A location is new when it has no conf directory; any exception leaves the default true.
	 */
	public boolean isThisNewInstallLocation(InstallerProxy aInstallerProxy)
	{
		boolean newInstallLocation = true;
		try
		{
			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");
			location = location + File.separator  + "conf";
			File confLocFile = new File(location);
			if(confLocFile.exists())
			{
				p("Location " + confLocFile  + " does exists ...");
				newInstallLocation = false;
			}
			else
			{
				p("Location " + confLocFile  + " does not exist ...");
			}
		}
		catch (Exception e)
		{
			log(e.getMessage());
			p(e.getMessage());
			p(Util.toString(e));
		}
		return newInstallLocation;
	}
	/**
	 * Clean means the CC_FILES table is absent; a SQLException leaves false, so the database is
	 * then treated as holding data.
	 */
	public boolean isCleanDB(CCInstallDBConnChecker dbCC)
	{
		boolean cleanDB = false;
		final String cc61Table = "CC_FILES";

		try
		{
			if (!DB_Config.doesTableExistInDB(dbCC.getConnection(), cc61Table, dbCC.getDatabase()))
			{
				log("Table does not exist");
				p("Database does not have " + cc61Table + " table...");
				cleanDB = true;
			}
			else
			{
				p("Database has " + cc61Table + " table...");
			}
		}
		catch (SQLException e)
		{
			log(e.getMessage());
			p(e.getMessage());
			p(Util.toString(e));
		}	
		return cleanDB;
	}
	/**
	 * Reads the exported-configuration flag from InstallationInfo after pointing CONFIG_DIR at the
	 * install's conf folder; any exception returns the default true.
	 */
	public boolean isThisAnImportedFolder(InstallerProxy aInstallerProxy)
	{
		boolean importedConfFolder = true;

		try
		{
			String user_install_dir = aInstallerProxy.substitute("$USER_INSTALL_DIR$");
			System.setProperty("CONFIG_DIR", user_install_dir +"/conf");
			importedConfFolder  = InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION);

		}
		catch (Exception e)
		{
			log(e.getMessage());
			p(e.getMessage());
			p(Util.toString(e));
		}

		return importedConfFolder;
	}

	/**
	 * Runs the file-name parsing from getUnmappedEpNamesFromFS on two samples and prints each
	 * step; "0xyzabcxml.xml" shows that only the last "xml" is cut, giving "xyzabcxml".
	 */
	public static void main(String[] args)
	{
		List servers = new ArrayList<String>();
		String [] epNames= {"0abcdef.xml","0xyzabcxml.xml"};
		for (int i =0; i<epNames.length; i++)
		{
			String nameAfterPrefix = epNames[i].substring(1);
			System.out.println("Name after prefix =" +nameAfterPrefix);
			int xmlStart = nameAfterPrefix.lastIndexOf("xml");
			if (xmlStart >0)
			{
				String nameWithoutSuffix = nameAfterPrefix.substring(0, xmlStart-1);
				System.out.println("Name without suffix = " + nameWithoutSuffix);
				servers.add(nameWithoutSuffix);
			}
		}
	
	}

}
