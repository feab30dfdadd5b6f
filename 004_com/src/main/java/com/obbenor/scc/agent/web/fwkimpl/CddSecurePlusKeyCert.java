/*
 * Wraps one Secure+ key certificate record (a SecurePlusKeyCert) and parses the PEM text of its
 * "cert.data" parameter into x509List, so fields of each X.509 certificate can be read by
 * position. buildX509CertList fills that list. It runs from the record constructor and from
 * setCertDataAndPassPhrase; the label-only constructor leaves the list empty until data is set.
 * The indexed getters read from x509List, where index 0 is the first certificate block in the
 * data. getSelectedInfo and the subject-name helpers build display text from those getters, while
 * label and data edits go to the wrapped record through updateParms.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

//
//   CddSecurePlusKeyCert.java
//
//   This class represents a single @Connection Secure+ KEYCERTS
//   The Key Certificate Data is constructed into a list of X509Certificates
//   to enable the retrieval of any member of the X509Certificate
//
//

public class CddSecurePlusKeyCert {
    //   This class uses the com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert
    private SecurePlusKeyCert cert = null;
    //
    //   the ArrayList X509Certificates
    private ArrayList<X509Certificate> x509List = new ArrayList<X509Certificate>();
    
    //
    //   X500Principal Keys (Strings)
    public static final String EMAIL_ADDRESS = "EMAILADDRESS=";
    /**
     * These attribute prefixes are found in the subject name text by a plain substring search in
     * getFromSubjectX500Principal.
     */
    public static final String COMMON_NAME = "CN=";
    public static final String ORGANIZATION_UNIT = "OU=";
    public static final String ORGANIZATION = "O=";
    public static final String LOCALITY = "L=";
    public static final String STATE = "ST=";
    public static final String COUNTRY = "C=";


    //
    //
    //   The constructor used to establish a pointer to the SecurePlusKeyCert
    //   for the use of calls to the API to retrieve the secure+ node data.
    //
    public CddSecurePlusKeyCert (String certName){
        // A new record is created rather than looked up, and the name is stored as its
        // "cert.label". No data is parsed, so x509List is empty and every indexed getter throws
        // until setCertDataAndPassPhrase succeeds.
        SecurePlusKeyCert cert = new SecurePlusKeyCert (certName);
        this.cert = cert;
        this.setCertLabel(certName);
    }
    //
    //
    //   The constructor used to pass in the secure+ node data and construct
    //   the list of X509Certificates
    public CddSecurePlusKeyCert (SecurePlusKeyCert cert) throws Exception{
        this.cert = cert;

        // Only the first "cert.data" value is parsed. A parse failure propagates out of the
        // constructor, so no wrapper is built for a record with no readable certificate.
        this.buildX509CertList(cert.getParmValues("cert.data").get(0));

    }
//
//
//
//    ******    X509 Methods  *******
//
//
    public int getX509ListSize () {
        return x509List.size();
    }

    /**
     * Each indexed getter forwards to the certificate at idx in parse order. An idx outside 0 to
     * getX509ListSize()-1 throws IndexOutOfBoundsException from ArrayList. This one returns the
     * path length for a CA certificate or -1 for a non-CA, as X509Certificate defines.
     */
    public int getBasicConstraints (int idx) {
        return x509List.get(idx).getBasicConstraints();
    }

    public List<String> getExtendedKeyUsage (int idx) throws Exception {
        return x509List.get(idx).getExtendedKeyUsage();
    }

    public Collection<List<?>> getIssuerAlternativeNames (int idx) throws Exception {
        return x509List.get(idx).getIssuerAlternativeNames();
    }

    public boolean[] getIssuerUniqueID (int idx) {
        return x509List.get(idx).getIssuerUniqueID();
    }

    public X500Principal getIssuerX500Principal (int idx) {
        return x509List.get(idx).getIssuerX500Principal();
    }

    /**
     * As in X509Certificate, this returns null when the key usage extension is absent; the
     * unique-ID getters return null when that field is absent.
     */
    public boolean[] getKeyUsage (int idx) {
        return x509List.get(idx).getKeyUsage();
    }

    public Date getNotAfter (int idx) {
        return x509List.get(idx).getNotAfter();
    }

    public Date getNotBefore (int idx) {
        return x509List.get(idx).getNotBefore();
    }

    public BigInteger getSerialNumber (int idx) {
        return x509List.get(idx).getSerialNumber();
    }

    public String getSigAlgName (int idx) {
        return x509List.get(idx).getSigAlgName();
    }

    public String getSigAlgOID (int idx) {
        return x509List.get(idx).getSigAlgOID();
    }

    public byte[] getSigAlgParams (int idx) {
        return x509List.get(idx).getSigAlgParams();
    }

    public byte[] getSignature (int idx) {
        return x509List.get(idx).getSignature();
    }

    public Collection<List<?>> getSubjectAlternativeNames (int idx) throws Exception {
        return x509List.get(idx).getSubjectAlternativeNames();
    }

    public boolean[] getSubjectUniqueID (int idx) {
        return x509List.get(idx).getSubjectUniqueID();
    }

    public X500Principal getSubjectX500Principal (int idx) {
        return x509List.get(idx).getSubjectX500Principal();
    }

    public byte[] getTBSCertificate (int idx) throws Exception {
        return x509List.get(idx).getTBSCertificate();
    }

    public int getVersion (int idx) {
        return x509List.get(idx).getVersion();
    }

    public String certToString (int idx) {
        /*
         *
         * substitute entity values in the certificate text
         *
         */
        String  orig;
        orig = x509List.get(idx).toString();
        return XMLProcessor.substituteEntityValues(orig);
    }

    public String getEmailAddress (int idx) {
        return this.getFromSubjectX500Principal(idx, EMAIL_ADDRESS);
    }

    public String getCommonName (int idx) {
        return this.getFromSubjectX500Principal(idx, COMMON_NAME);
    }

    public String getOrganizationUnit (int idx) {
        return this.getFromSubjectX500Principal(idx, ORGANIZATION_UNIT);
    }

    public String getOrganization (int idx) {
        return this.getFromSubjectX500Principal(idx, ORGANIZATION);
    }

    public String getState (int idx) {
        return this.getFromSubjectX500Principal(idx, STATE);
    }

    public String getCountry (int idx) {
        return this.getFromSubjectX500Principal(idx, COUNTRY);
    }

    public PublicKey getPublicKey (int idx) {
        return x509List.get(idx).getPublicKey();
    }

//
//    ****  end of X509 Methods  ****
//


    /*
     *
     * get select information from a public key certificate
     * as follows
     *
     */
    public String getSelectedInfo (int idx){
        // Sections come in a fixed order: version, subject, signature algorithm, key, validity,
        // issuer and serial number. Subject, algorithm, key and issuer are left out when their
        // text is empty, and every section but the last ends with a blank line.
        String  result = "";

        result = "  Version: " +
                this.getVersion(idx) +
                "\n\n";
        
        if(this.getSubjectX500Principal(idx).toString().length() > 0){
            result += "  Subject: " +
                this.getSubjectX500Principal(idx) +
                "\n\n";
        }

        if (this.getSigAlgName(idx).length() > 0){
            result += "  Signature Algorithm: " +
                this.getSigAlgName(idx) +
                "\n\n";
        }

        // key description up to and including "bits"
        String keyInfo = this.getPublicKey(idx).toString();
        // For a key text such as "RSA public key, 2048 bits\n modulus: ...", the index of "bits"
        // plus 4 cuts it to "RSA public key, 2048 bits". When "bits" is missing (-1) or at
        // position 0, no key line is added.
        int i = keyInfo.indexOf("bits");
        if (i > 0){
            i = i + 4;
            keyInfo = keyInfo.substring(0, i);
            if (keyInfo.length() > 0){
                result += "  Key: " +
                    keyInfo +
                    "\n\n";
            }
        }

        Date notAfter = this.getNotAfter(idx);
        Date notBefore = this.getNotBefore(idx);
        String D2S_FORMAT_STRING = "EEE, d MMM yyyy hh:mm:ss a";
        // The pattern gives a short day name, day of month, short month, four-digit year and a
        // 12-hour time with an AM/PM marker, in the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
        StringBuffer buf = new StringBuffer();

        buf.append("  Validity  From: ");
        String before = df.format(notBefore);
        String after = df.format(notAfter);
        buf.append(before);
        buf.append(",\n              To: ");
        buf.append(after);

        result += buf.toString() + "\n\n";
        
        
        if(this.getIssuerX500Principal(idx).toString().length() > 0){
            result += "  Issuer: " +
                this.getIssuerX500Principal(idx) +
                "\n\n";
        }

        result += "  Serial Number: " +
                this.getSerialNumber(idx);
        return result;
    }

    private String getFromSubjectX500Principal (int idx, String id) {
        // This returns the text after the first occurrence of id, up to the next comma, or to the
        // end when no comma follows. For "CN=host, O=Org, C=US" and COMMON_NAME, the remainder is
        // "host, O=Org, C=US", the comma is at 4 and the result is "host".
        String  prin = this.getSubjectX500Principal(idx).toString();
        int index = prin.indexOf(id);
        String target;
        if (index < 0){
            target = "";
        } else {
            target = prin.substring(index + id.length());
            index = target.indexOf(",");
            if (index > 0){
                target = target.substring(0, index);
            }
        }

        return target;
    }


     /*
     *
     * Method get the Id (alias)
     * for the cert
     */
    public String getId () {
        // CddSecurePlusKeyCertList uses this value to find certificates by name and to reject a
        // new record whose label is already listed.
        return this.cert.getID();
    }


    /*
     *
     * Method get the Cert Data
     * for the cert
     */
    public String  getCertData ()    {
        return this.cert.getParmValues("cert.data").get(0);
    }


    /*
     *
     * Method to set the Certificate Data and the associated passphrase
     */
    public void  setCertDataAndPassPhrase (String data, String passphrase) throws Exception {
        SecurePlusKeyCert myCert = this.getCert();
        
        // Parsing runs before updateParms, so data that fails to parse throws before the stored
        // parameters change. Parsed certificates replace x509List; on failure the previous list is kept.
        ArrayList<X509Certificate> oldList = x509List;
        x509List = new ArrayList<X509Certificate>();
        try {
            this.buildX509CertList(data);
        } catch (Exception e) {
            x509List = oldList;
            throw e;
        }
        
        Parameter parm1 = new Parameter ("cert.data", data);
        Parameter parm2 = new Parameter ("cert.passphrase", passphrase);
        List<Parameter> parms = new ArrayList<Parameter> ();
        
        parms.add(parm1);
        parms.add(parm2);
        
        // Data and passphrase reach the record in one updateParms call, and only after the new
        // list is in place.
        myCert.updateParms(parms);
        
        return;
    }


    /*
     *
     * Method to return the actual
     * com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert
     * associated with the cert
     */
    public SecurePlusKeyCert getCert () {
        return this.cert;
    }

    /*
     *
     * Method to return the actual
     * Label
     * associated with the cert
     */
    public String getCertLabel () {
        return this.cert.getParmValues("cert.label").get(0);
    }

    /*
     *
     * Method to set the
     * Label
     * associated with the cert
     */
    public void setCertLabel (String label) {
        Parameter parm = new Parameter ("cert.label", label);
        List<Parameter> parms = new ArrayList<Parameter>();

        parms.add(parm);

        // Only the label is sent; the certificate data and x509List stay as they are.
        this.cert.updateParms(parms);
    }


    /*
     *
     * Method to get the list of X509Certificates
     * associated with the cert
     */
    private ArrayList<X509Certificate> getX509List () {
        return x509List;
    }


    /*
     *
     * Method to parse the PEM certificate data
     * into the list of X509Certificates
     */
    private void buildX509CertList (String data) throws Exception {
        InputStream in = null;
        in = new ByteArrayInputStream(data.getBytes());
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        String encodeStart = "-----BEGIN CERTIFICATE-----";
        byte[] pem;
        long skip;
        long skipped;
        int imatch;
        boolean found;
        X509Certificate cert;
        int n = 0;

        try {
            // Empty data fails at once. Like every error here, the outer catch rewraps it with the
            // prefix "buildX509CertList catch exception e: ".
            if (in.available() == 0){
                throw new CertificateException("No certificates found in file");
            }
            pem = encodeStart.getBytes();
            skip = 0;
            skipped = 0;
            imatch = 0;
            found = false;

            // Each pass finds one header, puts the stream on it and parses one certificate.
            // generateCertificate consumes that block, so the next pass searches only the text
            // after it.
            while (in.available() > 0) {
                // scan ahead for the next PEM header, then rewind to the mark
                in.mark(in.available());

                skip = 0;
                skipped = 0;
                imatch = 0;
                found = false;
                // skip counts the bytes before the header: a mismatch adds the bytes matched so
                // far plus the mismatching byte and restarts the match. For "xx-----BEGIN
                // CERTIFICATE-----\n...", skip ends at 2 after all 27 header bytes match. found is
                // set only when one more byte is read after a full match.
                while (in.available() > 0) {
                    int val = in.read();
                    if (val == -1) {
                        break;
                    }
                    if (imatch == pem.length) {
                        found = true;
                        break;
                    }
                    if (val != pem[imatch]) {
                        skip = skip + imatch + 1;
                        imatch = 0;
                    } else {
                        imatch++;
                    }
                }
                // Rewinding to the mark and then skipping exactly skip bytes leaves the stream on
                // the first dash of the header.
                in.reset();

                if (found && (skip > 0)) {
                    skipped = in.skip(skip);
                }

                // When no further header is found, the method returns normally if at least one
                // certificate was parsed; text with none throws.
                if (!found) {
                    if (n == 0) {
                        throw new Exception("No certificates found in file");
                    }
                    return;
                }

                n++;

                cert = null;
                try {
                    // Certificates added before a failure stay in x509List. A general parse error
                    // gets a fixed message that drops the cause, while the expiry branches keep
                    // the original message.
                    cert = (X509Certificate) cf.generateCertificate(in);
                    x509List.add(cert);
                } catch (CertificateExpiredException e) {
                    throw new CertificateException("Error: Certificate expired - " + e.getMessage());
                } catch (CertificateNotYetValidException e) {
                    throw new CertificateException("Error: Not yet valid - " + e.getMessage());
                } catch (CertificateException e) {
                    throw new CertificateException("Error: Certificate could not be processed");
                }

            }
        }
        catch (Exception e) {
            throw new Exception("buildX509CertList catch exception e: " + e.getMessage());

        }
        finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                    in = null;
                }
        }
    }

}
