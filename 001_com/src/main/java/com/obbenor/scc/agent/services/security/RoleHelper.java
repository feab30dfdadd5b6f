/*
 * Turns the permission values in a role document into numbers and back. Two static tables, filled
 * once at class load, map permission strings to Integer levels and levels back to canonical
 * strings. parseGrantedAuths first decides whether the role is restricted from its server and
 * visibility-group elements. It then reads each path in RoleConstants.AUTH_LIST through the given
 * CachedXPathHelper, fills in a default for each absent value via checkForMissingAuths, and
 * records the resulting level per path.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.common.AclException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for dealing with permissions.
 */
public class RoleHelper {




        /**
         * Package-visible names used as AUTH_TABLE keys; MANAGE, VIEW and NONE are also the
         * defaults that checkForMissingAuths substitutes.
         */
        static String MANAGE = "manage";
        static String VIEW = "view";
        static String NONE = "none";
        static String MAN = "man";
        static String ARVIEW = "arview";
        static String ARMAN = "arman";
        static String USE_SYSTEM_SETTINGS = "usesysset";

        /**
         * Workspace levels rank administer 10 above individual 3 above group 2; permission levels
         * rank manage 7 above view 1 above none 0. All six numbers differ, so AUTH_VALUE_TABLE can
         * invert them one to one.
         */
        public static Integer ADMINISTER_VAL = new Integer(10);
        public static Integer INDIVIDUAL_VAL = new Integer(3);
        public static Integer GROUP_VAL = new Integer(2);

        public static Integer MANAGE_VAL = new Integer(7);
        public static Integer VIEW_VAL = new Integer(1);
        public static Integer NONE_VAL = new Integer(0);
        /**
         * String-to-level table; parseGrantedAuths treats any string absent from it as unknown.
         */
        static Map AUTH_TABLE = new HashMap();
        static Map AUTH_VALUE_TABLE = null;


        static {
            AUTH_TABLE.put(MANAGE, MANAGE_VAL);
            AUTH_TABLE.put(VIEW, VIEW_VAL);
            AUTH_TABLE.put(NONE, NONE_VAL);
            // Aliases share existing levels: "man" gives 0, while "arview", "arman" and
            // "usesysset" give 7.
            AUTH_TABLE.put(MAN, NONE_VAL);
            AUTH_TABLE.put(ARVIEW, MANAGE_VAL);
            AUTH_TABLE.put(ARMAN, MANAGE_VAL);
            AUTH_TABLE.put(USE_SYSTEM_SETTINGS, MANAGE_VAL);

            AUTH_TABLE.put(RoleConstants.WORKSPACE_GROUP, GROUP_VAL);
            AUTH_TABLE.put(RoleConstants.WORKSPACE_INDIVIDUAL, INDIVIDUAL_VAL);
            AUTH_TABLE.put(RoleConstants.WORKSPACE_ADMINISTER, ADMINISTER_VAL);

            // The reverse table holds only the six canonical strings, so getStringAuthValue(7)
            // returns "manage", never "arview".
            AUTH_VALUE_TABLE = new HashMap();
            AUTH_VALUE_TABLE.put(ADMINISTER_VAL, RoleConstants.WORKSPACE_ADMINISTER);
            AUTH_VALUE_TABLE.put(INDIVIDUAL_VAL, RoleConstants.WORKSPACE_INDIVIDUAL);
            AUTH_VALUE_TABLE.put(GROUP_VAL, RoleConstants.WORKSPACE_GROUP);

            AUTH_VALUE_TABLE.put(MANAGE_VAL, MANAGE);
            AUTH_VALUE_TABLE.put(VIEW_VAL, VIEW);
            AUTH_VALUE_TABLE.put(NONE_VAL, NONE);

        }

        /**
         * Will map a String to its appropriate value
         * If key is missing will return a value representing none, therfore invalid key would be returned as no permission.
         */
        public static int getAuthValue(String auth) {
            // A null or unknown key makes HashMap.get return null, which falls through to 0, the
            // same as "none".
            Integer authVal = (Integer) AUTH_TABLE.get(auth);
            if (null != authVal) {
                return authVal.intValue();
            }

            return 0;
        }

        public static String getStringAuthValue(Integer authVal) {
            // Returns null for any number not among the six levels, e.g. 5.
            return (String) AUTH_VALUE_TABLE.get(authVal);
        }


        public static Integer getAuthValueObject(String auth) {
            // Wraps getAuthValue, so unknown strings come back as 0 rather than null.
            return new Integer(getAuthValue(auth));
        }


        /**
         * Parse the PermissionSet to generate a Map of XPATH and Granted
         * Authorizations.
         *
         * @return Map XPATH -> Granted Authorization.
         */
        static Map parseGrantedAuths(CachedXPathHelper xpathHelper) throws AclException {
            Map grantedAuthMap = new HashMap();

            // Create a list of the XPATH we are interested in
            List xpathList = RoleConstants.AUTH_LIST;

            // Parse out the data from the permission set.
            String value = xpathHelper.getStringVal(RoleConstants.X_SERVER_GROUPS);
            // Any non-null value at /role/serverGroups marks the role restricted outright;
            // otherwise it is unrestricted only when /role/servers is exactly "manage", so a null
            // or "view" servers value restricts it.
            boolean restrict = value != null;
            value = xpathHelper.getStringVal(RoleConstants.X_SERVERS);
            if (!restrict) {
                if (value == null) {
                    restrict = true;
                } else {
                    restrict = !value.equals("manage");
                }
            }

            // The visibility-group check runs only for a role that is still unrestricted and
            // applies the same rule to /role/visibilityGroups and /role/dvgs. Example: with
            // serverGroups and visibilityGroups null and servers and dvgs both "manage", restrict
            // stays false.
            if (!restrict) {
                //check if there is a visibility group
                value = xpathHelper.getStringVal(RoleConstants.X_VISIBILITY_GROUPS);
                restrict = value != null;
                value = xpathHelper.getStringVal(RoleConstants.X_DVGS);
                if (!restrict) {
                    if (value == null) {
                        restrict = true;
                    } else {
                        restrict = !value.equals("manage");
                    }
                }
            }

        // Paths are processed in AUTH_LIST order; the first unknown value aborts the whole parse
        // with AclException, so no partial map is returned.
        for (int i = 0; i < xpathList.size(); i++) {
            String xpath = (String) xpathList.get(i);
            String grantedAuthValueString = xpathHelper.getStringVal(xpath);
            // After this call the value is never null, because each null case is replaced by a
            // default.
            grantedAuthValueString = checkForMissingAuths(grantedAuthValueString, restrict, xpath);

            if (xpath.startsWith(RoleConstants.X_WORKSPACE)){ //A Workspace Tile Item
                if (grantedAuthValueString.equals(RoleConstants.TRUE)) { //Is Selected
                    // The level comes from the path, not the value: "/role/workspace_administer"
                    // is cut at "workspace" to "workspace_administer", which maps to 10.
                    Integer grantedAuthValue = getAuthValueObject(xpath.substring(xpath.indexOf(RoleConstants.WORKSPACE)));
                    grantedAuthMap.put(xpath, grantedAuthValue);
                } else {
                    // Any workspace value other than exactly "true", such as "false" or "TRUE", is
                    // stored as 0.
                    grantedAuthMap.put(xpath, 0);
                }
            } else { //Not Workspace Tile Item
                // Only values present in AUTH_TABLE are accepted; e.g. "edit" at /role/alerts
                // throws, while "arman" is stored as 7.
                if (null != grantedAuthValueString && AUTH_TABLE.get(grantedAuthValueString) == null) {
                    throw new AclException("Unknown authorization value : " + grantedAuthValueString);
                }

                Integer grantedAuthValue = getAuthValueObject(grantedAuthValueString);
                grantedAuthMap.put(xpath, grantedAuthValue);
            }
        }
        return grantedAuthMap;
    }

        /**
         * Returns the value unchanged when it is non-null; a null becomes TRUE, FALSE, MANAGE,
         * VIEW or NONE depending on restrict and the path.
         */
        private static String checkForMissingAuths(String grantedAuthValueString, boolean restrict, String xpath) {
            /** A missing authorization means manage (or a selected workspace item) when the role
             *   is not restricted; otherwise it means none (or an unselected workspace item),
             *   except for templates, which default to view.
             **/
            if (grantedAuthValueString == null && restrict == false) {
                // Because this branch is tested first, an unrestricted role with no templates
                // value gets manage (7), not view.
                if (xpath.startsWith(RoleConstants.X_WORKSPACE)) {
                    grantedAuthValueString = RoleConstants.TRUE;
                } else {
                    grantedAuthValueString = MANAGE;
                }
            } else if (grantedAuthValueString == null && xpath.equals(RoleConstants.X_CONFIG_TEMPLATES)) {
                grantedAuthValueString = VIEW;
            } else if (grantedAuthValueString == null) {
                if (xpath.startsWith(RoleConstants.X_WORKSPACE)) {
                    grantedAuthValueString = RoleConstants.FALSE;
                } else {
                    grantedAuthValueString = NONE;
                }
            }

            return grantedAuthValueString;
        }//End checkForMissingAuths


}
