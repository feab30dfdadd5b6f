package com.obbenor.cx.sdk;

import java.util.Date;

public class CxCertificateListElement extends CxComponent {
    /**
     * Each key is matched as "/KEY=". The trailing "=" keeps "/S=" from matching "/SN=" and "/E="
     * from matching "/EMAIL=", so the order of this list does not matter. Matching is
     * case-sensitive, and keys not listed stay as they are.
     */
    static String rdnKeys[] = { "CN", "OU", "O", "L", "S", "C", "DC", "E",
            "EMAIL", "ST", "G", "GivenName", "SN", "STREET", "T", "TITLE", "I" };

    private static final int NM_certificateId = 0;
    private static final int NM_certificateType = 1;
    private static final int NM_notBefore = 2;
    private static final int NM_notAfter = 3;
    private static final int NM_version = 4;
    private static final int NM_serialNumber = 5;
    private static final int NM_signatureAlgorithm = 6;
    private static final int NM_issuer = 7;
    private static final int NM_subject = 8;

    private static final int NM_crlf = 9;

    /**
     * Each row is {Windows offset, Windows length, UNIX offset, UNIX length, third type offset,
     * third type length}. On UNIX: notBefore 9+18=27, notAfter 27+18=45, version 45..69, serial
     * 69..93, algorithm 93..147, issuer 147..403, subject 403..659. Windows has no ID or type and
     * starts with a one-character version. Both date fields are 18 characters, the length of
     * yyyy/MM/ddHH:mm:ss.
     */
    private int _offtbl[][] = { 
            { 0, 0, 0, 8, 0, 0 }, // Certificate ID
            { 0, 0, 8, 1, 0, 0 }, // Certificate Type
            { 55, 18, 9, 18, 0, 0 }, // Not Before
            { 73, 18, 27, 18, 0, 0 }, // Not After 
            { 0, 1, 45, 24, 0, 0 }, // Version 
            { 1, 54, 69, 24, 0, 0 }, // Serial Number
            { 91, 54, 93, 54, 0, 0 }, // Signature Algorithm
            { 145, 256, 147, 256, 0, 0 }, // Issuer
            { 401, 256, 403, 256, 0, 0 }, // subject 
            { 657, 0, 659, 2, 0, 0 } }; // crlf

    /********************************************************
     * CxCertificateListElement(String osName)
     *
     * Purpose: The purpose of this constructor is to create a CxCertificateListElement
     *          object
     ******************************************************/
    public CxCertificateListElement(String osName)
    {
        super(osName);

        createBuffer(700);


        // Assign filter offtbl here
        offtbl = _offtbl;

        // Assign filter nm_crlf here
        nm_crlf = NM_crlf;
    }
    /**
     * This wraps a received record without padding it. Any field whose end lies past the record
     * length reads as an empty string.
     */
    public CxCertificateListElement(String osName, String buffer) {
        super(osName, buffer);

        // Assign filter offtbl here
        offtbl = _offtbl;

        // Assign filter nm_crlf here
        nm_crlf = NM_crlf;
    }

    /**
     * getCertificateId
     *
     * Purpose: The purpose of this method is to retrieve the certificate ID 
     *          associated with the certificate.
     *
     * @return certificate ID
     * 
     */
    public String getCertificateId()
    {
        return(getStringFromBuffer(NM_certificateId));
    }

    /**
     * getCertificateType
     *
     * Purpose: The purpose of this method is to return the type of certificate returned 
     *          when retrieving remote node certificates. 
     *
     * @return The certificate type character, or a space if not present.
     * 
     */
    public char getCertificateType()
    {
        return(getCharFromBuffer(NM_certificateType));
    }

    /**
     * getVersion
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Version of the certificate
     * 
     */
    public String getVersion()
    {
        return(getStringFromBuffer(NM_version));
    }

    /**
     * getSerialNumber
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Serial number
     * 
     */
    public String getSerialNumber()
    {
        return(getStringFromBuffer(NM_serialNumber));
    }

    /**
     * getSignatureAlgorithm
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Signature Algorithm
     * 
     */
    public String getSignatureAlgorithm()
    {
        return(getStringFromBuffer(NM_signatureAlgorithm));
    }

    /**
     * getSubject
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Subject, or null if not defined for this operating system
     * 
     */
    public String getSubject() {
        String subject_fieldValue = null;
        switch(iOSType)
        {
        case 0:
            subject_fieldValue = getStringFromBuffer(NM_subject);
            break;

        case 1:
            // On UNIX the RDNs are separated as "/KEY="; convert them
            // to a comma separated form.
            subject_fieldValue = getStringFromBuffer(NM_subject);
            subject_fieldValue = replaceRdnKeys(subject_fieldValue);
            break;

        default:
            // For the third operating system type the result stays null.
            break;

        }
        return(subject_fieldValue);
    }

    /**
     * getIssuer
     *
     * Purpose: The issuer is the organization which signed the entity's certificate.
     *
     * @return issuer string, or null if not defined for this operating system
     * 
     */
    public String getIssuer() {
        String issuer_fieldValue = null;
        switch(iOSType)
        {
        case 0:
            issuer_fieldValue = getStringFromBuffer(NM_issuer);
            break;

        case 1:
            // On UNIX the RDNs are separated as "/KEY="; convert them
            // to a comma separated form.
            issuer_fieldValue = getStringFromBuffer(NM_issuer);
            issuer_fieldValue = replaceRdnKeys(issuer_fieldValue);
            break;

        default:
            break;
        }

        return(issuer_fieldValue);
    }

    /**
     * getNotBefore
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Not Before
     * 
     */
    public Date getNotBefore()
    {
        Date notBefore = null;

        // A blank field, one starting with "0000", or one that does not parse yields the date
        // parsed from the placeholder "0000/01/0100:00:00" rather than null.
        notBefore = extractDateFromCxString(getStringFromBuffer(NM_notBefore));
        return(notBefore);
    }

    /**
     * getNotAfter
     *
     * Purpose: The purpose of this method is to obtain specific metadata associated  
     *          with a remote node certificate.
     *
     * @return Not After
     * 
     */

    public Date getNotAfter()
    {
        Date notAfter = null;

        notAfter = extractDateFromCxString(getStringFromBuffer(NM_notAfter));
        return(notAfter);
    }


    /**
     * replaceRdnKeys(String subject_To_Replace_Rdn_Keys)
     *
     * Purpose: The purpose of this method is to replace each "/KEY=" separator
     *          of a known RDN key with ", KEY=". A leading ", " is removed.
     *
     * @param subject_To_Replace_Rdn_Keys the distinguished name to convert
     * @return replaced String
     * 
     */
    private String replaceRdnKeys(String subject_To_Replace_Rdn_Keys) {
        // Example: "/C=AB/O=Org/CN=host" first becomes ", C=AB, O=Org, CN=host" and is returned as
        // "C=AB, O=Org, CN=host". A null argument fails with NullPointerException.
        String returnString = null;
        int loopIndex_charValue = 0;

        StringBuffer sbReplace = new StringBuffer(subject_To_Replace_Rdn_Keys.length()+10);

        // Copy characters to sbReplace until one of the "/KEY=" separators
        // is found; replace it with a comma, a space and the key name.
        while (loopIndex_charValue < subject_To_Replace_Rdn_Keys.length())
        {
            boolean didReplace = false;

            String scanChar = subject_To_Replace_Rdn_Keys.substring(loopIndex_charValue);

            for (int loopVal = 0; loopVal < rdnKeys.length; loopVal ++) 
            {
                String lookFor = "/" + rdnKeys[loopVal] + "=";

                if (scanChar.startsWith(lookFor)) {
                    sbReplace.append(", " + rdnKeys[loopVal] + "=");
                    loopIndex_charValue += lookFor.length();
                    didReplace = true;
                    break;
                }
            }
            if (! didReplace) {
                // A slash that is not followed by a listed key and "=" is copied as an ordinary
                // character, so a value may still contain "/".
                sbReplace.append(subject_To_Replace_Rdn_Keys.charAt(loopIndex_charValue));
                loopIndex_charValue++;
            }
        }

        // Return output String
        returnString = sbReplace.toString();
        // This also strips a literal ", " that the input itself began with.
        if (returnString.startsWith(", ")) 
            return(returnString.substring(2));
        return(returnString);
    }

    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor.\nExample Vendor Connect:Express Java Application Interface - Version 14. (C) Copyright Example Vendor Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    }

}
