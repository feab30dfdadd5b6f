package com.obbenor.cx.sdk;

import java.util.ResourceBundle;

/**
 * The purpose of this class is to define the filtering criteria for a list of
 * certificates to retrieve from a remote node. Certificates can be filtered by
 * store provider, store location, store name, subject or issuer of the
 * certificate, the matching flags used for the subject or issuer, or by
 * certificate ID and certificate type.
 * <p>
 * Store provider, store location, store name, fullDn and reverseFlag are only
 * defined for Windows. Subject and issuer are defined for Windows and UNIX.
 * Certificate ID and certificate type are only defined for UNIX. Setting a
 * field that is not defined for the current operating system throws a
 * CxInvalidArgumentException.
 */
public class CxCertificateFilter extends CxComponent {
    private static final int NM_storeProvider = 0;
    private static final int NM_storeLocation = 1;
    private static final int NM_storeName = 2;
    private static final int NM_fullDn = 3;
    private static final int NM_reverseFlag = 4;
    private static final int NM_subject = 5;
    private static final int NM_issuer = 6;
    private static final int NM_certificateId = 7;
    private static final int NM_certificateType = 8;

    /**
     * The offset in this row marks the end of the record. getBuffer cuts the buffer there: at 736
     * on Windows, 521 on UNIX and 0 for any other type. The crlf positions are therefore not part
     * of the result.
     */
    private static final int NM_crlf = 9;

    /**
     * Each row is {Windows offset, Windows length, UNIX offset, UNIX length, third type offset,
     * third type length} and is read at column 2 * iOSType. Windows fields run back to back:
     * 0+30=30, 30+64=94, 94+128=222, the flags sit at 222 and 223, subject is 224+256=480 and
     * issuer is 480+256=736. UNIX fields are the ID at 0..8, the type at 8, subject 9+256=265 and
     * issuer 265+256=521. A zero length makes a field read back as an empty string or a space.
     */
    private int _offtbl[][] = { { 0, 30, 0, 0, 0, 0 }, // store provider
            { 30, 64, 0, 0, 0, 0 }, // store location
            { 94, 128, 0, 0, 0, 0 }, // store name
            { 222, 1, 0, 0, 0, 0 }, // fullDN
            { 223, 1, 0, 0, 0, 0 }, // reverse flag
            { 224, 256, 9, 256, 0, 0 }, // subject
            { 480, 256, 265, 256, 0, 0 }, // issuer
            { 0, 0, 0, 8, 0, 0 }, // Certificate ID
            { 0, 0, 8, 1, 0, 0 }, // Certificate Type (*, C or P)
            { 736, 2, 521, 0, 0, 0 } }; // crlf

    /**
     * "WINDOWS" and "UNIX" each pick a layout. Any other name selects the third type, whose rows
     * are all zero, so every public setter throws and getBuffer returns an empty string.
     */
    public CxCertificateFilter(String osName) throws CxInvalidArgumentException {
        super(osName);

        // The 1000 spaces cover the longest layout, which is 736 on Windows. A field that is never
        // set reads back as an empty string, or as a space for the character fields.
        createBuffer(1000);

        // Assign filter offtbl here
        offtbl = _offtbl;

        // Assign filter nm_crlf here
        nm_crlf = NM_crlf;

        // On Windows, set the default store provider and matching flags
        if (iOSType == 0) {
            // These calls must follow the offtbl assignment, because setBuffer looks up offsets
            // there. The defaults are written only on Windows, since these setters throw for other
            // types.
            setStoreProvider("STORE_PROV_SYSTEM");

            setFullDn(true);

            setReverseFlag(false);
        }

    }

    /**
     * getStoreLocation
     * <p>
     * Return the location of the certificate store, as previously specified
     * using the setStoreLocation method.
     * 
     * @return Location of the certificate store.
     */
    public String getStoreLocation() {
        return (getStringFromBuffer(NM_storeLocation));
    }

    /**
     * getStoreName
     * <p>
     * Obtain the characters of the store name.
     * 
     * @return Store name.
     */
    public String getStoreName() {
        return (getStringFromBuffer(NM_storeName));
    }

    /**
     * getSubject
     * <p>
     * Obtain the subject filter value.
     * 
     * @return A subject string value.
     */
    public String getSubject() {
        return (getStringFromBuffer(NM_subject));
    }

    /**
     * getIssuer
     * <p>
     * Obtain the issuer filter value.
     * 
     * @return An issuer string value.
     */
    public String getIssuer() {
        return (getStringFromBuffer(NM_issuer));
    }

    /**
     * isFullDn
     * <p>
     * Obtain the full DN flag.
     * 
     * @return true if the flag is set, false otherwise.
     */
    public boolean isFullDn() {
        boolean iRetval = false;

        // Any character other than '1' gives false, including the space of a field that was never
        // written.
        switch (getCharFromBuffer(NM_fullDn)) {
        case '1':
            iRetval = true;
            break;

        case '0':
            iRetval = false;
            break;
        }

        return (iRetval);
    }

    /**
     * isReverseFlag
     * <p>
     * Obtain the flag indicating the matching mode.
     * 
     * @return true if the flag is set, false otherwise.
     */
    public boolean isReverseFlag() {
        boolean iRetval = false;

        switch (getCharFromBuffer(NM_reverseFlag)) {
        case '1':
            iRetval = true;
            break;

        case '0':
            iRetval = false;
            break;
        }

        return (iRetval);
    }

    /**
     * getCertificateId
     * <p>
     * Obtain the certificate identifier.
     * 
     * @return The certificate ID filter value.
     */
    public String getCertificateId() {
        return (getStringFromBuffer(NM_certificateId));
    }

    /**
     * getCertificateType
     * <p>
     * Retrieves the certificate type filter being used to locate the
     * certificates in the remote node certificate store.
     * 
     * @return P, C or * (asterisk), or a space if not set.
     */
    public char getCertificateType() {
        // This returns a space when the type was never set, and always on Windows, where the field
        // has no length.
        return (getCharFromBuffer(NM_certificateType));
    }

    /**
     * setStoreLocation
     * <p>
     * Specify the location of the certificate store. Windows only; at most 64
     * characters.
     * 
     * @param storeLocation
     *            Location of the certificate store.
     * @throws CxInvalidArgumentException
     *             The value is too long or the field is not defined for this
     *             operating system.
     */
    public void setStoreLocation(String storeLocation)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 0:
            // setBuffer throws for a value over 64 characters. It blanks the whole field before
            // writing, so a shorter value leaves no tail of the previous one.
            setBuffer(NM_storeLocation, storeLocation);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "storeLocation "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + storeLocation);
        }
    }

    /**
     * setStoreName
     * <p>
     * Specifies a store name to use when filtering for certificates. Windows
     * only; at most 128 characters.
     * 
     * @param storeName
     *            Store name.
     * @throws CxInvalidArgumentException
     *             The value is too long or the field is not defined for this
     *             operating system.
     */
    public void setStoreName(String storeName)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 0:
            setBuffer(NM_storeName, storeName);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "storeName "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + storeName);
        }
    }

    /**
     * setSubject
     * <p>
     * Specifies a string representing some or all of the certificate subject.
     * Windows and UNIX; at most 256 characters.
     *
     * @param subject A string representing some or all of the certificate subject.
     * @throws CxInvalidArgumentException
     *             The value is too long or the field is not defined for this
     *             operating system.
     */
    public void setSubject(String subject) throws CxInvalidArgumentException {
        switch (iOSType) {
        case 1:
        case 0:
            setBuffer(NM_subject, subject);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "subject "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + subject);

        }
    }

    /**
     * setIssuer
     * <p>
     * Specifies or changes the issuer string value.
     * <p>
     * UNIX and Windows: The limit for a valid issuer string is 256 characters.
     * 
     * @param issuer
     *            An issuer string value.
     * @throws CxInvalidArgumentException
     *             The value is too long or the field is not defined for this
     *             operating system.
     */
    public void setIssuer(String issuer) throws CxInvalidArgumentException {
        switch (iOSType) {
        case 1:
        case 0:
            setBuffer(NM_issuer, issuer);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "issuer "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + issuer);
        }
    }

    /**
     * setFullDn
     * <p>
     * Sets the full DN flag. Windows only.
     * 
     * @param fullDn
     *            The flag value, stored as '1' or '0'.
     * @throws CxInvalidArgumentException
     *             The field is not defined for this operating system.
     */
    public void setFullDn(boolean fullDn) throws CxInvalidArgumentException {
        switch (iOSType) {
        case 0:
            char chFullDn = fullDn ? '1' : '0';
            setBuffer(NM_fullDn, chFullDn);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "fullDn "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + fullDn);
        }
    }

    /**
     * setReverseFlag
     * <p>
     * Sets the matching mode flag. Windows only.
     * 
     * @param reverseFlag
     *            The flag value, stored as '1' or '0'.
     * @throws CxInvalidArgumentException
     *             The field is not defined for this operating system.
     */
    public void setReverseFlag(boolean reverseFlag)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 0:
            char chReverseFlag = reverseFlag ? '1' : '0';
            setBuffer(NM_reverseFlag, chReverseFlag);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "reverseFlag "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + reverseFlag);
        }
    }

    /**
     * setCertificateId
     * <p>
     * Specifies the certificate ID to filter on.
     * <p>
     * UNIX only: The value must not be empty and is limited to 8 characters.
     * 
     * @param certificateId
     *            A value that identifies the certificate.
     * @throws CxInvalidArgumentException
     *             The value is empty or too long, or the field is not defined
     *             for this operating system.
     */
    public void setCertificateId(String certificateId)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 1:
            // An empty ID is rejected here, and setBuffer rejects one longer than 8. A null
            // argument fails with NullPointerException on length().
            if (certificateId.length() == 0)
                throw new CxInvalidArgumentException(
                        ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_")
                                + "certificateId " + certificateId);
            setBuffer(NM_certificateId, certificateId);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "certificateId "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + certificateId);
        }
    }

    /**
     * setCertificateType
     * <p>
     * Specifies the certificate type to filter on.
     * <p>
     * UNIX only: Valid certificate types are P, C and * (asterisk).
     * 
     * @param certificateType
     *            The type of certificate.
     * @throws CxInvalidArgumentException
     *             Indicates an invalid certificate type was specified, or the
     *             field is not defined for this operating system.
     */
    public void setCertificateType(char certificateType)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 1:
            switch (certificateType) {
            case 'P':
            case 'C':
            case '*':
                // Only these three characters reach the buffer; a lowercase 'p' or 'c' is
                // rejected.
                setBuffer(NM_certificateType, certificateType);
                break;
            default:
                throw new CxInvalidArgumentException(
                        ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_")
                                + "certificateType " + certificateType);
            }
            break;

        default:
            throw new CxInvalidArgumentException(
                    "protocol "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + certificateType);
        }
    }

    /**
     * getBuffer
     * <p>
     * Obtains the internal buffer containing the configuration structure data
     * associated with this component.
     * 
     */
    @Override
    String getBuffer() {
        // This shortens the shared buffer itself, not a copy. Every field ends at or before this
        // offset, so setters called afterwards still write inside the buffer.
        offset = offtbl[nm_crlf][2 * iOSType];
        buffer.setLength(offset);
        return (buffer.toString());
    }

    /**
     * setStoreProvider
     * <p>
     * Sets the store provider.
     * 
     * @param storeProvider
     *            The only valid value for the store provider is
     *            STORE_PROV_SYSTEM.
     * @throws CxInvalidArgumentException
     *             Indicates an invalid store provider was specified, or the
     *             field is not defined for this operating system.
     */
    private void setStoreProvider(String storeProvider)
            throws CxInvalidArgumentException {
        switch (iOSType) {
        case 0:
            // The only accepted value is 17 characters, which fits within the 30-character field.
            if (!storeProvider.equals("STORE_PROV_SYSTEM"))
                throw new CxInvalidArgumentException("storeProvider "
                        + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + storeProvider);
            setBuffer(NM_storeProvider, storeProvider);
            break;

        default:
            throw new CxInvalidArgumentException(
                    "storeProvider "
                            + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + storeProvider);
        }

    }

    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor.\nExample Vendor Connect:Express Java Application Interface - Version 14. (C) Copyright Example Vendor Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    }

}
