/*
 * Holds the string keys and path expressions used to read GIS node replies and license data. The
 * plain names are element or table names. Each X_ value is built by joining them with SLASH into a
 * path, so renaming one name changes every path built from it. All fields are compile-time
 * constants, so their values are copied into the classes that use them, and those classes must be
 * recompiled after a change.
 */
package com.obbenor.scc.agent.services.node.gis;

/**
 * GISConstants
 * 
 * Class used to store the constants used throughout the GIS code
 */
public class GISConstants {
    /**
     * Of the LICENSE_ keys, only LICENSE_PRODUCT_VERSION is joined into a path below, in
     * X_PRODUCT_VERSION.
     */
    public static final String LICENSE_PRODUCT_VERSION = "ProductVersion";
    public static final String LICENSE_VERSION = "Version";
    public static final String LICENSE_COMPONENT = "Component";
    public static final String LICENSE_IP = "IP";
    public static final String LICENSE_PRODUCT_ID = "ProductID";
    public static final String LICENSE_START_DATE = "StartDate";
    public static final String LICENSE_END_DATE = "EndDate";
    public static final String LICENSE_DATA = "Data";

    /**
     * RESULT and ROW are joined into X_ROW, and INFO and NAME into X_NAME; none of the four
     * appears alone in the paths below.
     */
    public static final String RESULT = "rows";
    public static final String ROW = "row";
    public static final String INFO = "info";
    public static final String NAME = "name";

    // This represents the tables that can be retrieved from the GIS Node
    public static final String FG_DATA = "FG_DATA";
    public static final String ARRIVED_FILE = "FG_ARRIVEDFILE";
    public static final String ROUTE = "FG_ROUTE";
    public static final String DELIVERY = "FG_DELIVERY";
    public static final String ROUTE_EVENT = "FG_ROUTE_EVENTS";
    public static final String EVENT_ATTR = "FG_EVENT_ATTR";

    // This represents the meta-data that can be retrieved from the GIS Node
    public static final String SI_VERSION = "SI_VERSION";
    public static final String TIMEZONE_OFFSET = "timezoneOffset";
    public static final String INSTALL_DATE = "installDate";
    public static final String OS_TYPE = "osType";
    public static final String JAVA_VERSION = "javaVersion";
    public static final String LICENSE_INFO = "licenseInfo";
    public static final String INTEGRATOR_LICENSE_SET = "IntegratorLicenseSet";
    public static final String INTEGRATOR_LICENSE = "IntegratorLicense";
    /**
     * The value holds a dot, so X_CUSTOMER_NAME looks for an element literally named user.name
     * under systemProperties.
     */
    public static final String CUSTOMER_NAME = "user.name";
    public static final String SYSTEM_PROPERTIES = "systemProperties";
    public static final String ISSUE_DATE = "IssueDate";
    public static final String COMPLIANCE = "Compliance";
    public static final String SCI_L_EXTENSION = "SCILExtension";
    public static final String PRODUCT_LABEL = "PRODUCT_LABEL";
    public static final String LICENSED_PRODUCT_VERSION = "LIC_PROD_VER";
    public static final String BUILD_NUMBER = "BUILD_NUMBER";

    /**
     * These two-letter codes are kept as given; no path below uses them.
     */
    public static final String SOURCE_BP = "BP";
    public static final String SOURCE_PROTOCOL = "PR";
    public static final String SOURCE_FILE_GATEWAY = "FG";

    // Elements of a response returned by the GIS Node
    public static final String ERROR_CODE = "errorCode";
    public static final String MESSAGE = "message";
    public static final String IS_ERROR = "isError";
    public static final String NEW_WORKFLOW_ID = "newWorkflowId";
    public static final String RESPONSE = "response";

    public static final String SLASH = "/";

    // Query used to search the xml document
    public static final String X_ROW = SLASH + RESULT + SLASH + ROW;
    public static final String X_NAME = SLASH + INFO + SLASH + NAME;

    // This is the prefix used for all of the FG data queries
    public static final String X_FG_PREFIX = GISConstants.FG_DATA;

    // These represent queries used to pull out FG meta-data
    public static final String X_ARRIVED_FILE = X_FG_PREFIX + SLASH + ARRIVED_FILE + X_ROW;
    public static final String X_ROUTE = X_FG_PREFIX + SLASH + ROUTE + X_ROW;
    public static final String X_DELIVERY = X_FG_PREFIX + SLASH + DELIVERY + X_ROW;
    public static final String X_ROUTE_EVENT = X_FG_PREFIX + SLASH + ROUTE_EVENT + X_ROW;
    public static final String X_EVENT_ATTR = X_FG_PREFIX + SLASH + EVENT_ATTR + X_ROW;

    // These represent queries used to pull out GIS Node statistics (meta-data)
    public static final String X_SI_VERSION = SLASH + INFO + SLASH + SI_VERSION;
    public static final String X_TIMEZONE_OFFSET = SLASH + INFO + SLASH + TIMEZONE_OFFSET;
    public static final String X_INSTALL_DATE = SLASH + INFO + SLASH + INSTALL_DATE;
    public static final String X_OS_TYPE = SLASH + INFO + SLASH + OS_TYPE;
    public static final String X_JAVA_VERSION = SLASH + INFO + SLASH + JAVA_VERSION;
    /**
     * The four license paths share the prefix "/info/licenseInfo/IntegratorLicenseSet", so
     * X_PRODUCT_VERSION is "/info/licenseInfo/IntegratorLicenseSet/ProductVersion".
     */
    public static final String X_PRODUCT_VERSION = SLASH + INFO + SLASH + LICENSE_INFO + SLASH + INTEGRATOR_LICENSE_SET + SLASH + LICENSE_PRODUCT_VERSION;
    public static final String X_CUSTOMER_NAME = SLASH + INFO + SLASH + SYSTEM_PROPERTIES + SLASH + CUSTOMER_NAME;
    public static final String X_ISSUE_DATE = SLASH + INFO + SLASH + LICENSE_INFO + SLASH + INTEGRATOR_LICENSE_SET + SLASH + ISSUE_DATE;
    public static final String X_COMPLIANCE = SLASH + INFO + SLASH + LICENSE_INFO + SLASH + INTEGRATOR_LICENSE_SET + SLASH + COMPLIANCE;
    public static final String X_SCI_L_EXTENSION = SLASH + INFO + SLASH + LICENSE_INFO + SLASH + INTEGRATOR_LICENSE_SET + SLASH + SCI_L_EXTENSION;
    /**
     * Unlike its neighbours, this path starts at licenseInfo and not at info, giving
     * "/licenseInfo/IntegratorLicenseSet/IntegratorLicense".
     */
    public static final String X_INTEGRATOR_LICENSE = SLASH + LICENSE_INFO + SLASH + INTEGRATOR_LICENSE_SET + SLASH + INTEGRATOR_LICENSE;
    public static final String X_PRODUCT_LABEL = SLASH + INFO + SLASH + PRODUCT_LABEL;
    public static final String X_LICENSED_PRODUCT_VERSION = SLASH + INFO + SLASH + LICENSED_PRODUCT_VERSION;
    public static final String X_BUILD_NUMBER = SLASH + INFO + SLASH + BUILD_NUMBER;

    // These represent queries used to pull out messages returned by the GIS Node
    public static final String X_ERROR_CODE = SLASH + RESPONSE + SLASH + ERROR_CODE;
    public static final String X_MESSAGE = SLASH + RESPONSE + SLASH + MESSAGE;
    public static final String X_IS_ERROR = SLASH + RESPONSE + SLASH + IS_ERROR;
    public static final String X_NEW_WORKFLOW_ID = SLASH + RESPONSE + SLASH + NEW_WORKFLOW_ID;
}
