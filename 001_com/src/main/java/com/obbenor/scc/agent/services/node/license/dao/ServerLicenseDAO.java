package com.obbenor.scc.agent.services.node.license.dao;

import com.obbenor.scc.agent.services.node.license.License;

import java.util.List;

/**
 * Data access object for the licences of the monitored servers that an engine keeps (LICENSES).
 */
public interface ServerLicenseDAO {

    /**
     * Removes every licence of every engine.
     */
    void clearEverythingOut() throws Exception;

    List getAllLicenses(String ccName) throws Exception;

    List getAllLicenses(String ccName, String id) throws Exception;

    License getLicense(String ccName, String id, String version) throws Exception;

    int putLicense(String ccName, License license) throws Exception;

    int removeLicense(String ccName, String id, String version) throws Exception;
}
