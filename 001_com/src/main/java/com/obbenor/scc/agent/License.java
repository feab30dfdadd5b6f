package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APExpireDate;
import com.obbenor.security.ap.APKey;
import com.obbenor.security.ap.APType;

import java.util.Map;

/**
 * Singleton whose license limits and key live in static fields, so every instance and caller
 * shares one license state.
 */
public class License
{
    private static final Logger logger = Logger.Factory.getLogger(License.class);
    public static final String ROOT_KEY =
      "7801C88FAAE23C5C512274B548207B5434C6CEBA4B61C71AFC8B95F9F595553F9D4AF7CFA388552106CBE068BDDE01DE945865590BD111F2C4AACA3B08B7D392";

    public static final String AP_KEY_FILENAME = "license.key";
    public static String PRODUCT_NAME = "CONTROLCENTER";

    public static final String EMERGENCY_KEY         = "EMERGENCY-KEY";
    public static final String NUMBER_OF_NODES       = "NUMBER-OF-NODES";
    public static final String EXPIRATION_DATE       = "EXPIRATION-DATE";
    public static final String ADVANCED              = "ADVANCED";
    public static final String CPU_ID                = "CPU-ID";
    public static final int    WARNING_TIME          = 14;
    public static final String FILES_BASED_LICENSE   = "FILES-BASED-LICENSE";

    public static final String MANAGED_NODES = "MANAGED-NODES";

    public static final int MAX_EMERGENCY_KEY_LIFE = 45;

    private static License license = null;
    private String CONFIG_DIR = null;
    private static APKey apKey;
    private static LicenseSlots licenseSlots = null;
    private static ConnectServerLicense ccLicense = null;
    static private int managedNodeLimit = -1;
    static private int configurationNodeLimit = -1;
    static private int clientLimit = -1;
    static private boolean advanced = true;
    //Used for emergency license.  Set to true when the key carries the emergency option.
    static private boolean filesBasedLicense = false;

    private String apKeyFilePathName = null;

    private License(String configDir)
    {
        CONFIG_DIR = configDir;
    }

    /**
     * The first caller's configDir wins. Later calls return the same instance and ignore their
     * argument.
     */
    public static License getInstance(String configDir)
    {
        if(null == license)
        {
            license = new License(configDir);
        }
        return license;
    }

    /**
     * Requires validate() to have run first, because licenseSlots stays null until then. The same
     * holds for the other slot and count accessors.
     */
    public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int heartbeat)
    {
        return licenseSlots.getSlot(serverLicense, nodeType, osType, heartbeat);
    }

    public Slot getConfigurationSlot()
    {
        return licenseSlots.getConfigurationSlot();
    }

    public Map getServerSlots()
    {
        return licenseSlots.getServerSlots();
    }

    public Map getConfigurationSlots()
    {
        return licenseSlots.getConfigurationSlots();
    }

    /**
     * validate() - Loads the node and client limits and checks for an emergency key.
     * @param args String[] not used.
     */
    public void validate(String[] args /* not used */, String licenseKey) throws SCCException, APException
    {
        // ccLicense may still be null here; it is passed to LicenseSlots as is.
        licenseSlots = new LicenseSlots(ccLicense);

        managedNodeLimit = licenseSlots.getManagedNodeLimit();
        configurationNodeLimit = licenseSlots.getConfigurationNodeLimit();

        // If there is a client license limit, get that too.
        if(ccLicense != null)
            clientLimit = ccLicense.getNUMBER_GUIS();
        // A negative count means no client limit, stored as Integer.MAX_VALUE. This includes the
        // initial -1 when ccLicense is null.
        if(clientLimit < 0)
            clientLimit = Integer.MAX_VALUE;

        // Check whether an emergency key is installed
        APType licOption = null;
        APExpireDate licExpired = null;
        // The emergency option is searched only when a ccLicense exists. Once filesBasedLicense is
        // set true, nothing here resets it.
        if (ccLicense != null)
        {
            licOption = apKey.searchOption(EMERGENCY_KEY);
        }
        if(null != licOption)
        {
            filesBasedLicense = true;
        }
    }

    /**
     * startLicenseChecker() - Starts the license checker thread.
     */
    public void startLicenseChecker()
    {
        // Start license checker thread
        SCCAgentLicenseCheck licenseCheck = new SCCAgentLicenseCheck(apKey, apKeyFilePathName);
        // The checker runs on its own thread named "LicenseChecker", using the shared apKey and
        // apKeyFilePathName.
        Thread licenseChecker = new Thread(licenseCheck);
        licenseChecker.setName("LicenseChecker");
        licenseChecker.start();
    }

    /**
     * getNodeLimit() - return the max nodes this copy is licensed to manage.
     * @return int
     */
    public int getNodeLimit()
    {
        // Returns -1 until validate() has loaded the limits.
        return managedNodeLimit;
    }

    /**
     * getConfigurationNodeLimit() - return the max configuration nodes.
     *
     * @return int
     */
    public int getConfigurationNodeLimit()
    {
        return configurationNodeLimit;
    }

    public int getClientLimit()
    {
        return clientLimit;
    }

    public int getNodeCount()
    {
        return licenseSlots.getManagedNodeCount();
    }

    public int getConfigurationNodeCount()
    {
        return licenseSlots.getConfigurationNodeCount();
    }

    /**
     * isAdvanced() - The product is always treated as advanced.
     *
     * @return boolean Always true.
     *
     */
    public boolean isAdvanced()
    {
        return true;
    }

    /**
     * isFilesBasedLicense() - True if this is an emergency license, False otherwise.
     * @return boolean Returns true if the product is in emergency license state.
     */
    public boolean isFilesBasedLicense()
    {
        return filesBasedLicense;
    }

    public APKey getKey()
    {
        return apKey;
    }

    public ConnectServerLicense getCCLicense()
    {
        return ccLicense;
    }

    /**
     * Writes the static PRODUCT_NAME, so the change is seen by every user of this class.
     */
    public void setProductName(String productName)
    {
        PRODUCT_NAME = productName;
    }
}
