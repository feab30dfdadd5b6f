/*
 * Wraps a SecurePlusTrustedCert configuration object and keeps a list of X.509 certificates parsed
 * from its trusted.cert.data parameter. buildX509CertList fills that list by finding each PEM
 * BEGIN CERTIFICATE header and letting CertificateFactory decode from there. setCertData rebuilds
 * the list and then stores the new text. The index-based getters, getSelectedInfo and the
 * subject-field helpers all read from that list. The name-only constructor stores just the label
 * parameter, so the list stays empty until setCertData is called.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusTrustedCert;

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

public class CddSecurePlusTrustedCert {

	private SecurePlusTrustedCert cert = null;
	/**
	 * One entry per PEM block in the data text, in text order; every idx argument in this class
	 * indexes this list, and an index outside it fails with ArrayList's IndexOutOfBoundsException.
	 */
	private ArrayList<X509Certificate> x509List = new ArrayList<X509Certificate>();

	/**
	 * Attribute prefixes that getFromSubjectX500Principal searches for in the subject principal's
	 * string form.
	 */
	public final static String EMAIL_ADDRESS = "EMAILADDRESS=";
	public final static String COMMON_NAME = "CN=";
	public final static String ORGANIZATION_UNIT = "OU=";
	public final static String ORGANIZATION = "O=";
	public final static String LOCALITY = "L=";
	public final static String STATE = "ST=";
	public final static String COUNTRY = "C=";
	
	/**
	 * Builds a fresh object holding only the label parameter; nothing is parsed, so certificate
	 * getters have no entries to read until setCertData supplies data.
	 */
	public CddSecurePlusTrustedCert(String certName) {
		// Create empty object rather than retrieve from CC or from another CDD object
		SecurePlusTrustedCert cert = new SecurePlusTrustedCert(certName);
		this.cert = cert;
		cert.addParm("trusted.cert.label", certName);
		

	}

	/**
	 * Parses the first trusted.cert.data value right away; any parse error is thrown out of the
	 * constructor, so no half-built wrapper is returned.
	 */
	public CddSecurePlusTrustedCert(SecurePlusTrustedCert cert) throws Exception {
		this.cert = cert;
		buildX509CertList(cert.getParmValues("trusted.cert.data").get(0));
		
	}
	
	public int getX509ListSize() { return x509List.size(); }
	public int getBasicConstraints(int idx) { return x509List.get(idx).getBasicConstraints(); }
	public List<String> getExtendedKeyUsage(int idx) throws Exception { return x509List.get(idx).getExtendedKeyUsage(); }
	public Collection<List<?>> getIssuerAlternativeNames(int idx) throws Exception { return x509List.get(idx).getIssuerAlternativeNames(); }
	public boolean[] getIssuerUniqueID(int idx) { return x509List.get(idx).getIssuerUniqueID(); }
	public X500Principal getIssuerX500Principal(int idx) { return x509List.get(idx).getIssuerX500Principal(); }
	public boolean[] getKeyUsage(int idx) { return x509List.get(idx).getKeyUsage(); }
	public Date getNotAfter(int idx) { return x509List.get(idx).getNotAfter(); }
	public Date getNotBefore(int idx) { return x509List.get(idx).getNotBefore(); }
	public BigInteger getSerialNumber(int idx) { return x509List.get(idx).getSerialNumber(); }
	public String getSigAlgName(int idx) { return x509List.get(idx).getSigAlgName(); }
	public String getSigAlgOID(int idx) { return x509List.get(idx).getSigAlgOID(); }
	public byte[] getSigAlgParams(int idx) { return x509List.get(idx).getSigAlgParams(); }
	public byte[] getSignature(int idx) { return x509List.get(idx).getSignature(); }
	public Collection<List<?>> getSubjectAlternativeNames(int idx) throws Exception { return x509List.get(idx).getSubjectAlternativeNames(); }
	public boolean[] getSubjectUniqueID(int idx) { return x509List.get(idx).getSubjectUniqueID(); }
	public X500Principal getSubjectX500Principal(int idx) { return x509List.get(idx).getSubjectX500Principal(); }
	public byte[] getTBSCertificate(int idx) throws Exception { return x509List.get(idx).getTBSCertificate(); }
	public int getVersion(int idx) { return x509List.get(idx).getVersion(); }
    public String certToString(int idx) { return XMLProcessor.substituteEntityValues(x509List.get(idx).toString());  }
    
    /*
    EMAILADDRESS,CN,OU,O,L,ST,C
     */
    public String getEmailAddress(int idx) { return getFromSubjectX500Principal(idx, EMAIL_ADDRESS); }
    public String getCommonName(int idx) { return getFromSubjectX500Principal(idx, COMMON_NAME); }
    public String getOrganizationUnit(int idx) { return getFromSubjectX500Principal(idx, ORGANIZATION_UNIT); }
    public String getOrganization(int idx) { return getFromSubjectX500Principal(idx, ORGANIZATION); }
    public String getState(int idx) { return getFromSubjectX500Principal(idx, STATE); }
    public String getCountry(int idx) { return getFromSubjectX500Principal(idx, COUNTRY); }


	public PublicKey getPublicKey(int idx) { return x509List.get(idx).getPublicKey(); }

	/**
	 * Sections are separated by blank lines; the subject, signature algorithm, key and issuer
	 * lines are added only when their text is not empty, while version, validity and serial number
	 * are always present.
	 */
	public String getSelectedInfo(int idx) {
		String result = "";
		result = "  Version: " + getVersion(idx) + "\n\n";
		if (getSubjectX500Principal(idx).toString().length() > 0)
			result = result + "  Subject: " + getSubjectX500Principal(idx) + "\n\n";
		if (getSigAlgName(idx).length() > 0)
			result = result + "  Signature Algorithm: " + getSigAlgName(idx) + "\n\n";
		
		String keyInfo = getPublicKey(idx).toString();
		// Keeps the key text only up to and including the word bits, e.g. a dump starting 'RSA
		// public key, 2048 bits' followed by the modulus becomes just that first part; if bits is
		// missing or at position 0, no Key line is written.
		int i = keyInfo.indexOf("bits");
		if(i > 0) {
			i = i + 4;
			keyInfo = keyInfo.substring(0, i);
			if (keyInfo.length() > 0)
				result = result + "  Key: " + keyInfo + "\n\n";
		}
		Date notAfter= getNotAfter(idx);
		Date notBefore = getNotBefore(idx);
		// Uses the default locale and time zone. hh prints a 12-hour hour to match the am/pm
		// marker that follows.
		final String D2S_FORMAT_STRING =  "EEE, d MMM yyyy hh:mm:ss a";
		SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
				
		StringBuffer buf = new StringBuffer();
		buf.append("  Validity  From: ");
		String before = df.format(notBefore);
		String after = df.format(notAfter);
		buf.append(before);
		buf.append(",\n              To: ");
		buf.append(after);
		result = result + buf.toString() + "\n\n";
		
		if (getIssuerX500Principal(idx).toString().length() > 0)
			result = result + "  Issuer: " + getIssuerX500Principal(idx) + "\n\n";
		// Serial number is the final line and, unlike the others, gets no trailing newline.
		result =  result + "  Serial Number: " + getSerialNumber(idx);
		return result;
	}

	/**
	 * Returns the text after the first occurrence of id up to the next comma, or the rest of the
	 * string for the last component. For example, with 'CN=host, OU=Dev, C=US' and id 'OU=', the
	 * index is 9, the target becomes 'Dev, C=US' and is cut to 'Dev'. If id is not found, the
	 * result is an empty string.
	 */
	private String getFromSubjectX500Principal(int idx, String id) {
		String prin = getSubjectX500Principal(idx).toString();
		int index = prin.indexOf(id);
		if(index < 0)
			return "";
		String target = prin.substring(index + id.length());
		index = target.indexOf(",");
		if(index > 0) 
			target =  target.substring(0, index);
		return target;
	}

	/**
	 * Reads the trusted.cert.label parameter, not the ID that setId sets on the wrapped object.
	 */
	public String getId() {
        return cert.getParmValues("trusted.cert.label").get(0);
    }

    public void setId(String id) {
        cert.setID(id);
    }

    /**
     * Returns the first value of the trusted.cert.data parameter.
     */
    public String getCertData() {
        return cert.getParmValues("trusted.cert.data").get(0);
    }

	@SuppressWarnings("deprecation")
	public void setCertData(String data) throws Exception {
		// The list is cleared before parsing, so a parse failure leaves it empty or partly rebuilt
		// while the stored data parameter keeps its old value.
		x509List.clear();
		buildX509CertList(data);
		// The parameter is replaced only after the new text has parsed without error.
		Parameter parm = new Parameter("trusted.cert.data", data);
		List<Parameter> parms = new ArrayList<Parameter>();
		parms.add(parm);
		cert.updateParms(parms);
    }
    
    public SecurePlusTrustedCert getCert() {
    	return cert;
    }
    
    /*
     *  Certificates 
     */
    
    // trusted.cert.label
    // trusted.cert.data

    public String getCertLabel() {
    	return cert.getParmValues("trusted.cert.label").get(0);
    }
    
    /**
     * Changes only the label parameter; the object's ID set through setId is not touched.
     */
    public void setCertLabel(String label) {
    	Parameter parm = new Parameter("trusted.cert.label", label);
    	List<Parameter> parms = new ArrayList<Parameter>();
		parms.add(parm);
		cert.updateParms(parms);
    }
  
    
    /*
     * private
     * 
     */
      
    @SuppressWarnings("unused")
	private ArrayList<X509Certificate> getX509List() {
    	return x509List;
    }

    /**
     * Repeats a two-step cycle until the stream is used up: find the next PEM header, then let
     * CertificateFactory decode one certificate starting at that header. Every exception is
     * rewrapped with a 'buildX509CertList catch exception e:' prefix, and the stream is always
     * closed.
     */
    private void buildX509CertList(String data) throws Exception {

 		X509Certificate cert;
 		InputStream in = new ByteArrayInputStream(data.getBytes());
 		CertificateFactory cf = CertificateFactory.getInstance("X.509");	
 		try {
 			// Empty data is rejected before any scanning starts.
 			if (in.available() == 0) {
 				throw new CertificateException("No certificates found in file");
 			}
 			byte[] pem = "-----BEGIN CERTIFICATE-----".getBytes();
 			int n = 0;
 			while (in.available() > 0) {
 				// scan for the next PEM header
 				in.mark(in.available());
 				long skip = 0L;
 				long skipped = 0L;
 				int imatch = 0;
 				boolean found = false;
 				// Matches bytes against the header one at a time; found is set only on the read
 				// that follows a complete match.
 				while (in.available() > 0) {
 	 				int val = in.read();
 					if(val == -1) {
 						break;
 					}
 					if(imatch == pem.length) {
 						found = true;
 						break;
 					}
 					 					
 					// On a mismatch, the bytes of the partial match plus this byte are counted
 					// into skip, which is the offset of the header from the mark.
 					if(val != pem[imatch]) {
 						skip = skip + imatch + 1;
 						imatch = 0;
 						continue;
 					}
 					imatch++;
 				}
 				// Rewinds to the mark, then skips to the header's first byte. For example, with
 				// data 'xx-----BEGIN CERTIFICATE-----...', skip is 2, and the factory then reads
 				// from the dash.
 				in.reset();
 				if(found && skip > 0) {
 					skipped = in.skip(skip);
 				}
 				// If no header appears in the whole input, an exception is thrown; once at least
 				// one certificate has been read, a missing header just ends the loop, so trailing
 				// text is ignored.
 				if(!found) {
 					if(n == 0) {
 						throw new Exception("No certificates found in file");
 					}
 					break;					
 				}
 				n++;
 				cert = null;
 				try {
 					// generateCertificate consumes the stream through the end of this certificate,
 					// so the next scan starts after it.
 					cert =  (X509Certificate) cf.generateCertificate(in);
 					x509List.add(cert);
 				} catch (CertificateExpiredException e) {
 					throw new CertificateException("Error: Certificate expired - " + e.getMessage());
 				} catch (CertificateNotYetValidException e) {
 					throw new CertificateException("Error: Not yet valid - " + e.getMessage());
 				} catch (CertificateException e ) {
					throw new CertificateException("Error: Certificate could not be processed");
				} 				
 			} // end while		
 		} catch (Exception e) {
 			throw new Exception("buildX509CertList catch exception e: " + e.getMessage());
 		} finally {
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
