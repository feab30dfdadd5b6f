/*
 * Holds one mailbox ID and its access flags, turning Y flags into display labels as they are set.
 * Plain setters take Y flags, while the internalSet methods take a label (All, Restrict or None)
 * and fill one side of a full/restricted or all/none pair, clearing the other side. The
 * internalGet methods read each pair back into one label. Equality and hashing use only the
 * mailbox ID.
 */
package com.cybetra.ceuadmin.beans;

import java.io.Serializable;

/**
 * A bean class to hold a mailbox and
 * its list of access control parameters.
 */

public class AclBean implements Serializable {


    /**
     * Every field starts as an empty string, not null, so the internalGet checks see an unset bean
     * as empty; setters can still store null.
     */
    private String mailBoxID = "";
    private String all = "";
    private String none = "";
    private String add = "";
    private String fullDir = "";
    private String restrictedDir = "";
    private String fullDelete = "";
    private String restrictedDelete = "";
    private String fullRequest = "";
    private String restrictedRequest = "";
    private String fullStatus = "";
    private String restrictedStatus = "";

    private static String FULL = "Full";
    /**
     * ALL and RESTRICT are the labels the full and restricted setters store when given Y, and the
     * values the internalGet methods return.
     */
    private static String ALL = "All";
    private static String RESTRICT = "Restrict";

    public AclBean() {

    }

    public String getMailBoxID() {
        return mailBoxID;
    }

    public String getAll() {
        return all;
    }

    public String getNone() {
        return none;
    }

    public String getAdd() {
        return add;
    }

    public String getFullDir() {
        return fullDir;
    }

    public String getRestrictedDir() {
        return restrictedDir;
    }

    public String getFullDelete() {
        return fullDelete;
    }

    public String getRestrictedDelete() {
        return restrictedDelete;
    }

    public String getFullRequest() {
        return fullRequest;
    }

    public String getRestrictedRequest() {
        return restrictedRequest;
    }

    public String getFullStatus() {
        return fullStatus;
    }

    public String getRestrictedStatus() {
        return restrictedStatus;
    }

    public void setMailBoxID(String mailBoxID) {
        this.mailBoxID = mailBoxID;
    }

    /**
     * Trims before matching, so " y " becomes All; the other setters do not trim, so a padded Y is
     * stored unchanged. Any other value, including null, is kept as given.
     */
    public void setAll(String all) {
        this.all = all;
        if (this.all != null)
            this.all = this.all.trim();
        if (this.all != null && this.all.equalsIgnoreCase("Y"))
            this.all = "All";
    }

    public void setNone(String none) {
        this.none = none;
        if (this.none != null && this.none.equalsIgnoreCase("Y"))
            this.none = "None";
    }

    public void setAdd(String add) {
        this.add = add;
        if (this.add != null && this.add.equalsIgnoreCase("Y"))
            this.add = "Add";
    }

    /**
     * Full setters map Y, in any case, to ALL and restricted setters map it to RESTRICT; setNone
     * and setAdd map it to None and Add. All other values, including null and N, are stored
     * unchanged.
     */
    public void setFullDir(String fullDir) {
        this.fullDir = fullDir;
        if (this.fullDir != null && this.fullDir.equalsIgnoreCase("Y"))
            this.fullDir = ALL;
    }

    public void setRestrictedDir(String restrictedDir) {
        this.restrictedDir = restrictedDir;
        if (this.restrictedDir != null && this.restrictedDir.equalsIgnoreCase("Y"))
            this.restrictedDir = RESTRICT;
    }

    public void setFullDelete(String fullDelete) {
        this.fullDelete = fullDelete;
        if (this.fullDelete != null && this.fullDelete.equalsIgnoreCase("Y"))
            this.fullDelete = ALL;
    }

    public void setRestrictedDelete(String restrictedDelete) {
        this.restrictedDelete = restrictedDelete;
        if (this.restrictedDelete != null && this.restrictedDelete.equalsIgnoreCase("Y"))
            this.restrictedDelete = RESTRICT;
    }

    public void setFullRequest(String fullRequest) {
        this.fullRequest = fullRequest;
        if (this.fullRequest != null && this.fullRequest.equalsIgnoreCase("Y"))
            this.fullRequest = ALL;
    }

    public void setRestrictedRequest(String restrictedRequest) {
        this.restrictedRequest = restrictedRequest;
        if (this.restrictedRequest != null && this.restrictedRequest.equalsIgnoreCase("Y"))
            this.restrictedRequest = RESTRICT;
    }

    public void setFullStatus(String fullStatus) {
        this.fullStatus = fullStatus;
        if (this.fullStatus != null && this.fullStatus.equalsIgnoreCase("Y"))
            this.fullStatus = ALL;
    }

    public void setRestrictedStatus(String restrictedStatus) {
        this.restrictedStatus = restrictedStatus;
        if (this.restrictedStatus != null && this.restrictedStatus.equalsIgnoreCase("Y"))
            this.restrictedStatus = RESTRICT;
    }

    // utility/wrapper methods

    public void internalSetStatus(String val) {
        // Matches the label without regard to case: All sets fullStatus to All and clears
        // restrictedStatus, Restrict does the reverse, and anything else, null included, clears
        // both.
        if (val != null && val.equalsIgnoreCase("All")) {
            setFullStatus("Y");
            setRestrictedStatus("");
        } else if (val != null && val.equalsIgnoreCase("Restrict")) {
            setRestrictedStatus("Y");
            setFullStatus("");
        } else {
            setRestrictedStatus("");
            setFullStatus("");
        }
    }

    /**
     * Full wins over restricted: any non-empty fullStatus returns All even if restrictedStatus is
     * also set, and any non-empty value counts, not only the mapped label, so a stored N also
     * reads as All. Both empty or null gives an empty string.
     */
    public String internalGetStatus() {
        if (getFullStatus() != null &&
                getFullStatus().length() > 0) {
            return AclBean.ALL;
        } else if (getRestrictedStatus() != null &&
                getRestrictedStatus().length() > 0) {
            return AclBean.RESTRICT;
        } else return "";
    }

    /**
     * Uses the same All, Restrict or other scheme as internalSetStatus on fullDir and
     * restrictedDir, and the request and delete pairs below follow it too, each read back by an
     * internalGet with the same full-first rule.
     */
    public void internalSetDirectory(String val) {
        if (val != null && val.equalsIgnoreCase("All")) {
            setFullDir("Y");
            setRestrictedDir("");
        } else if (val != null && val.equalsIgnoreCase("Restrict")) {
            setRestrictedDir("Y");
            setFullDir("");
        } else {
            setRestrictedDir("");
            setFullDir("");
        }
    }

    public String internalGetDirectory() {
        if (getFullDir() != null &&
                getFullDir().length() > 0) {
            return AclBean.ALL;
        } else if (getRestrictedDir() != null &&
                getRestrictedDir().length() > 0) {
            return AclBean.RESTRICT;
        } else return "";
    }

    public void internalSetRequest(String val) {
        if (val != null && val.equalsIgnoreCase("All")) {
            setFullRequest("Y");
            setRestrictedRequest("");
        } else if (val != null && val.equalsIgnoreCase("Restrict")) {
            setRestrictedRequest("Y");
            setFullRequest("");
        } else {
            setRestrictedRequest("");
            setFullRequest("");
        }
    }

    public String internalGetRequest() {
        if (getFullRequest() != null &&
                getFullRequest().length() > 0) {
            return AclBean.ALL;
        } else if (getRestrictedRequest() != null &&
                getRestrictedRequest().length() > 0) {
            return AclBean.RESTRICT;
        } else return "";
    }

    public void internalSetDelete(String val) {
        if (val != null && val.equalsIgnoreCase("All")) {
            setFullDelete("Y");
            setRestrictedDelete("");
        } else if (val != null && val.equalsIgnoreCase("Restrict")) {
            setRestrictedDelete("Y");
            setFullDelete("");
        } else {
            setRestrictedDelete("");
            setFullDelete("");
        }
    }

    public String internalGetDelete() {
        if (getFullDelete() != null &&
                getFullDelete().length() > 0) {
            return AclBean.ALL;
        } else if (getRestrictedDelete() != null &&
                getRestrictedDelete().length() > 0) {
            return AclBean.RESTRICT;
        } else return "";
    }

    /**
     * Uses All and None instead of All and Restrict: All sets all to All and clears none, None
     * does the reverse, and anything else clears both.
     */
    public void internalSetSelect(String val) {
        if (val != null && val.equalsIgnoreCase("All")) {
            setAll("Y");
            setNone("");
        } else if (val != null && val.equalsIgnoreCase("None")) {
            setAll("");
            setNone("Y");
        } else {
            setAll("");
            setNone("");
        }
    }

    /**
     * all is checked before none, so if both were set directly the result is All; for example,
     * setAll("Y") followed by setNone("Y") reads back as All.
     */
    public String internalGetSelect() {
        if (getAll() != null &&
                getAll().length() > 0) {
            return "All";
        } else if (getNone() != null &&
                getNone().length() > 0) {
            return "None";
        } else return "";
    }

    /**
     * Any non-empty value, not just Y, sets add to Add; empty or null stores null rather than an
     * empty string, so internalGetAdd can return null.
     */
    public void internalSetAdd(String val) {
        if (val != null && val.length() > 0) {
            setAdd("Y");
        } else {
            setAdd(null);
        }
    }

    public String internalGetAdd() {
        return getAdd();
    }


    /**
     * Two beans are equal when their mailbox IDs match. All ACL fields are ignored. Null or any
     * other type is never equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AclBean))
            return false;
        AclBean ot = (AclBean) obj;
        // Calls equals on this bean's mailBoxID, so that field must be non-null here; the default
        // empty string meets this unless setMailBoxID(null) was called.
        return mailBoxID.equals(ot.getMailBoxID());
    }

    /**
     * Hashes only the mailbox ID to agree with equals, so two beans with the same ID but different
     * access flags count as duplicates in a HashSet or HashMap; a null ID hashes to 0.
     */
    public int hashCode() {
        return mailBoxID == null ? 0 : mailBoxID.hashCode();
    }

}
