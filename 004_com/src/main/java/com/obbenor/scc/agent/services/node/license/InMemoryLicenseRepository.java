/*
 * Keeps licenses in a HashMap keyed by "id:version" strings and serves them through the
 * LicenseRepository calls. Readers get clones of the stored ServerLicense objects, not the stored
 * instances. putLicense stores a new version and then prunes the lowest-sorting versions of that
 * id down to the count the LicenseService keeps. Additions and removals are broadcast through that
 * same service.
 */
package com.obbenor.scc.agent.services.node.license;

import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryLicenseRepository implements LicenseRepository
{
    private Map licenses;
    private Map servers;
    private LicenseService licenseService;
    private DateFormat df = SCCNotification.getDateFormat();
    /**
     * Holds the version of the latest stored license, so two consecutive puts never share a
     * version. It starts empty.
     */
    private String lastVersionAssigned = "";

    public InMemoryLicenseRepository(LicenseService licenseService) throws LicenseServiceException
    {
        this.licenseService = licenseService;
        // The constructor starts with empty maps, which is the same state clearEverythingOut
        // restores.
        clearEverythingOut();
    }

    public void clearEverythingOut() throws LicenseServiceException
    {
        licenses = new HashMap();
        servers = new HashMap();
    }

    public License[] getAllLicenses() throws LicenseServiceException
    {
        Collection c = licenseValues();

        List licenseList = new ArrayList(c.size());

        Iterator iter = c.iterator();
        while (iter.hasNext())
        {
            ServerLicense license = (ServerLicense) iter.next();

            license = (ServerLicense) license.clone();
            licenseList.add(license);
        }

        // The typed empty array makes toArray return a License[], and no stored licenses gives an
        // empty array rather than null.
        return (License[]) licenseList.toArray(emptyLicenseArray);
    }

    public License[] getAllLicenses(String id) throws LicenseServiceException
    {
        Collection c = licenseValues();

        List licenseList = new ArrayList(c.size());

        Iterator iter = c.iterator();
        while (iter.hasNext())
        {
            ServerLicense license = (ServerLicense) iter.next();
            // id must be non-null, and matching is exact and case-sensitive.
            if (id.equals(license.getId()))
            {
                license = (ServerLicense) license.clone();
                licenseList.add(license);
            }
        }

        return (License[]) licenseList.toArray(emptyLicenseArray);
    }

    public String[] getAllLicenseIds() throws LicenseServiceException
    {
        Collection c = licenseValues();

        // A set collapses the many versions of one id to a single entry, and the returned order is
        // unspecified.
        Set idList = new HashSet(c.size());

        Iterator iter = c.iterator();
        while (iter.hasNext())
        {
            ServerLicense license = (ServerLicense) iter.next();

            idList.add(license.getId());
        }

        return (String[]) idList.toArray(emptyStringArray);
    }

    public License getLicense(String id, String version) throws LicenseServiceException
    {
        Object key = getLicenseKey(id, version);
        ServerLicense license = (ServerLicense) licenses.get(key);
        // Returns null when the id and version pair is absent, otherwise a clone.
        if (license != null)
            license = (ServerLicense) license.clone();

        return license;
    }

    public License putLicense(String id, License license, String user) throws LicenseServiceException
    {
        ServerLicense serverLicense = new ServerLicense(id, license);
        // If the incoming version equals the last one assigned, it is replaced by the formatted
        // current time, repeating until the formatted time differs. A version that already differs
        // is kept as given.
        while (serverLicense.getVersion().compareTo(lastVersionAssigned) == 0)
        {
            serverLicense.setVersion(df.format(new Date()));
        }
        lastVersionAssigned = serverLicense.getVersion();
        Object key = getLicenseKey(serverLicense);

        licenses.put(key, serverLicense);
        // After storing, every version of this id is counted. With keep = 3 and 5 stored versions,
        // the two lowest after a string sort are removed, each through removeLicense, so each
        // removal sends its own broadcast.
        License[] licensesWithThisId = getAllLicenses(id);
        if (licensesWithThisId.length > licenseService.getVersionsOfLicensesToKeep())
        {
            String[] versions = new String[licensesWithThisId.length];
            for (int i = 0; i < licensesWithThisId.length; i++)
            {
                versions[i] = licensesWithThisId[i].getVersion();
            }
            Arrays.sort(versions);
            for (int i = 0; i < versions.length-licenseService.getVersionsOfLicensesToKeep(); i++)
            {
                removeLicense(id, versions[i], user);
            }
        }

        EngineMessage engineMessage = new EngineMessage("CLIC020I", id, license.getVersion(),user);
        licenseService.broadcast(engineMessage, id, license.getVersion(), user);
        return serverLicense;
    }

    public License removeLicense(String id, String version, String user) throws LicenseServiceException
    {
        // Broadcasts only when a license was actually stored under id:version; otherwise it
        // returns null without a broadcast.
        ServerLicense license = (ServerLicense) licenses.remove(getLicenseKey(id, version));
        if (license != null)
        {
            EngineMessage engineMessage = new EngineMessage("CLIC019I", id, version);
            licenseService.broadcast(engineMessage, id, version, user);
        }

        return license;
    }

    private Collection licenseValues()
    {
        return licenses.values();
    }

    private Object getLicenseKey(String id, String version)
    {
        // Builds the map key as id, a colon, then version, so "A" and "2" give "A:2".
        StringBuffer key = new StringBuffer(id);
        key.append(":");
        key.append(version);
        return key.toString();
    }

    private Object getLicenseKey(License license)
    {
        return getLicenseKey(license.getId(), license.getVersion());
    }
}
