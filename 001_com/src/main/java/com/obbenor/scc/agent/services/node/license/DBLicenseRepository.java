package com.obbenor.scc.agent.services.node.license;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseDAO;
import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A Database implementation of a LicenseRepository.
 */
public class DBLicenseRepository implements LicenseRepository {

	private LicenseService licenseService;
	private String lastVersionAssigned = "";
	private DateFormat df = SCCNotification.getDateFormat();
	private String ccName = SCCAgentContext.getSCCAgent().getName();
	
	/**
	 * Constructs a DBLicenseRepository object.
	 * 
	 * @param licenseService
	 * @throws LicenseServiceException
	 */
	public DBLicenseRepository(LicenseService licenseService) throws LicenseServiceException {
		this.licenseService = licenseService;
	}

	/**
	 * Clears this license repository out.
	 * 
	 * @throws LicenseServiceException
	 */
	public synchronized void clearEverythingOut() throws LicenseServiceException {
		try {
			ServerLicenseDAO serverLicenseDAO = DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
			serverLicenseDAO.clearEverythingOut();

		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}

	/**
	 * Gets all licenses.
	 * 
	 * @return License[]
	 * @throws LicenseServiceException
	 */
	public License[] getAllLicenses() throws LicenseServiceException {
		try {
			ServerLicenseDAO serverLicenseDAO = DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
			List results = serverLicenseDAO.getAllLicenses(this.ccName);
			if (results == null) {
				return new License[0];
			}
			License[] licenses = toServerLicenseArray(results);
			return licenses;

		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}

	/**
	 * Gets all licenses for a specified id.
	 * 
	 * @param id
	 * @return License[]
	 * @throws LicenseServiceException
	 */
	public License[] getAllLicenses(String id) throws LicenseServiceException {
		try {
			ServerLicenseDAO serverLicenseDAO = DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
			List results = serverLicenseDAO.getAllLicenses(this.ccName, id);
			License[] licenses = toServerLicenseArray(results);
			return licenses;

		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}
	
	/**
	 * Converts a Collection of License objects to an array of License objects.
	 * 
	 * @param col
	 * @return license[]
	 * @throws LicenseServiceException
	 */
	private ServerLicense[] toServerLicenseArray(Collection col) throws LicenseServiceException {
		ServerLicense[] licenses = new ServerLicense[col.size()];
		int i = 0;
		Iterator itor = col.iterator();
		while (itor.hasNext()) {
			ServerLicense item = (ServerLicense) itor.next();
			licenses[i] = item;
			i++;
		}
		return licenses;
	}

	private void showLicenses(String message, License[] licenses) {
		System.out.println(message+":");
		System.out.println("license count = "+licenses.length);
		for (int i = 0; i < licenses.length; i++) {
			System.out.println("1 "+licenses[i].getClass().getName());
			ServerLicense x = (ServerLicense)licenses[i];
			System.out.println("2 "+x);
			System.out.println("3 "+x.toString());
		}
	}

	private void showLicenseIds(String message, String[] licenseIds) {
		System.out.println(message+":");
		for (int i = 0; i < licenseIds.length; i++) {
			System.out.println(licenseIds[i]);
		}
	}

	/**
	 * Gets all ids.
	 * 
	 * @return String[]
	 */
	public String[] getAllLicenseIds() throws LicenseServiceException {
		Set idList = new HashSet();
		License[] licenses = getAllLicenses();
		for (int i = 0; i < licenses.length; i++) {
			idList.add(licenses[i].getId());
		}
		String[] licenseIds =(String[])idList.toArray(emptyStringArray);
		return licenseIds;
	}

	/**
	 * Returns a License for a specific id and version.
	 * 
	 * @param id
	 * @param version
	 */
	public License getLicense(String id, String version) throws LicenseServiceException {
		try {
			ServerLicenseDAO serverLicenseDAO = DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
			License result = serverLicenseDAO.getLicense(this.ccName, id, version);
			return result;

		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}

	  /**
	   * Puts a license and drops the oldest versions beyond the number to keep.
	   * Returns the stored ServerLicense object.
	   * 
	   * @param id
	   * @param license
	   * @param user
	   * @return License
	   * @throws LicenseServiceException
	   */
	  public License putLicense(String id, License license, String user) throws LicenseServiceException {
	    ServerLicense serverLicense = new ServerLicense(id, license);
	    while (serverLicense.getVersion().compareTo(this.lastVersionAssigned) == 0) {
	      serverLicense.setVersion(df.format(new Date()));
	    }
	    lastVersionAssigned = serverLicense.getVersion();
	    putLicense(serverLicense);

	    License[] licensesWithThisId = getAllLicenses(id);
	    if (licensesWithThisId.length > licenseService.getVersionsOfLicensesToKeep()) {
		      String[] versions = new String[licensesWithThisId.length];
		      for (int i = 0; i < licensesWithThisId.length; i++) {
		        versions[i] = licensesWithThisId[i].getVersion();
		      }
		      Arrays.sort(versions);
		      for (int i = 0; i < versions.length - licenseService.getVersionsOfLicensesToKeep(); i++) {
		        removeLicense(id, versions[i], user);
		      }
	    }

	    /* Broadcast that we have a new Key */
	    EngineMessage engineMessage = new EngineMessage("CLIC020I", id, license.getVersion(), user);
	    licenseService.broadcast(engineMessage, id, license.getVersion(), user);

	    return serverLicense;
	  }

	  /**
	   * Removes a specific id and version.
	   * 
	   * @param id
	   * @param version
	   * @throws LicenseServiceException
	   */
	  public License removeLicense(String id, String version, String user) throws LicenseServiceException {
	    License license = getLicense(id, version);
	    if (license != null) {
	      try {
				ServerLicenseDAO serverLicenseDAO =DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
				serverLicenseDAO.removeLicense(this.ccName, id, version);
			    /* Broadcast that the key was removed */
			    EngineMessage engineMessage = new EngineMessage("CLIC019I",id,version,user);
			    licenseService.broadcast(engineMessage,id,version,user);
			} catch (Exception ex) {
				throw new LicenseServiceException(ex);
			}
	    }
	    return license;
	  }



	/**
	 * Puts a license.
	 * 
	 * @param license
	 * @throws LicenseServiceException
	 */
	private int putLicense(ServerLicense license) throws LicenseServiceException {
		try {
			ServerLicenseDAO serverLicenseDAO = DaoFactory.getDefaultDaoFactory().getServerLicenseDAO();
			int result = serverLicenseDAO.putLicense(this.ccName, license);
			
			return result;

		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}
}
