package com.obbenor.scc.agent.services.node.license;

import com.obbenor.scc.common.LicenseServiceException;

/**
 * an interface to a License Repository.
 * <p/>
 * <p>The Repository is a place to store {@link License}s, retrieve
 * {@link License}s, remove {@link License}s, etc.</p>
 */
public interface LicenseRepository {
    /**
     * Shared zero-length arrays. A zero-length array has no elements to change, so one instance
     * can be returned to every caller that needs an empty License[] or String[] without allocating
     * a new array each time.
     */
    public static final License[] emptyLicenseArray = new License[0];

    public static final String[] emptyStringArray = new String[0];

    /**
     * delete the current contents of the licence repository
     * @throws LicenseServiceException thrown when the repository cannot be cleared
     */
    public void clearEverythingOut()
            throws LicenseServiceException;

    /**
     * this method returns all {@link com.obbenor.scc.agent.services.node.license.License}s.
     *
     * @return all licenses
     * @throws LicenseServiceException thrown when the licenses cannot be read
     */
    public License[] getAllLicenses()
            throws LicenseServiceException;

    /**
     * this method will return all {@link com.obbenor.scc.agent.services.node.license.License}s of a given type.
     *
     * @param licTypes the type of Licenses to retrieve.
     * @return all licenses of the requested type.
     * @throws LicenseServiceException thrown when the licenses cannot be read
     */
    public License[] getAllLicenses(String licTypes)
            throws LicenseServiceException;

    /**
     * this method will return all license IDs.
     *
     * @return license IDs that can be used by <code>getLicense</code>
     * @throws LicenseServiceException thrown when the license IDs cannot be read
     * @see #getLicense(String, String)
     */
    public String[] getAllLicenseIds()
            throws LicenseServiceException;

    /**
     * get a specific license requested by id of a specific category.
     *
     * @param licId       the Id of the {@link com.obbenor.scc.agent.services.node.license.License} being retrieved
     * @param licCategory the category of a license
     * @return returns a License object requested
     * @throws LicenseServiceException thrown when the license cannot be read
     */
    public License getLicense(String licId, String licCategory)
            throws LicenseServiceException;

    /**
     * put a license into a repository
     *
     * @param newId    the id of the new license
     * @param newLic   a {@link com.obbenor.scc.agent.services.node.license.License} object that is being placed
     * @param licClass the license type that is being supplied
     * @return returns a License
     * @throws LicenseServiceException thrown when the license cannot be stored
     */
    public License putLicense(String newId, License newLic, String licClass)
            throws LicenseServiceException;

    /**
     * remove a License from the repository.
     *
     * @param licId       the id of the License that's being removed
     * @param theLic      a second identifier of the License
     * @param licCategory the category of the License
     * @return the License that's being removed
     * @throws LicenseServiceException thrown when the license cannot be removed
     */
    public License removeLicense(String licId, String theLic, String licCategory)
            throws LicenseServiceException;

}
