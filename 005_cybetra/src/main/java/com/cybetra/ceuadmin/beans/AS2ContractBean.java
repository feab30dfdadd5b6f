/*
 * Holds the settings of one AS2 contract as string properties: the two AS2 identifiers, the
 * endpoint URL and credentials, SSL, certificate and algorithm choices, MDN and retransmission
 * settings, and message and MDN batch flags. It converts the whole bean to and from XML through
 * AdminXMLHandler. The get/set pairs are plain properties. The methods prefixed "internal" convert
 * between that string form and other forms, such as a cipher suite vector, an hours:minutes
 * timeout or a dash- or slash-separated date. They also build option lists that put the current
 * value first. Some of those methods rewrite the field they read, so the form a field holds
 * depends on which accessor ran last.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS2ContractBean 
	extends CommonBean
	implements Serializable{

	//security certificate related

	private String MyAS2Identifier;
	private String YourAS2Identifier;
	private String URL;
	private String Username;
	private String Password;

	/**
	 * Starts as "None" and can only be replaced through its setter by a non-empty value, so the
	 * setter never clears it back to null or "".
	 */
	private String SSLCipherSuiteStrengthId;


	private String UseTrustedCert;
	private String UseDirectCert;
	/**
	 * Holds a date string whose layout changes with the last accessor called: the setter and
	 * internalGetUseExtendExpiredCert leave it slash-separated (M/D/Y), while
	 * getUseExtendExpiredCert rewrites it dash-separated (Y-M-D).
	 */
	private String UseExtendExpiredCert;
	private String CommonNameChecking;
	private String AsynchMDNAS2Port;
	private String DecryptionKeycert;
	private String SigningKeycert;
	private String SigningCertificate;
	private String DigestAlgorithmId;
	private String EncryptionCertificate;
	private String ValidationCertificate;
	private String SymmetricAlgorithmId;

	private String CounterpartyWillSignRequest;
	private String CounterpartyMustSignRequests;
	private String CounterpartyMustEncrypt;
	private String IRequireMDNSignatures;
	/**
	 * Hours and minutes are kept as separate strings; internalSetTimeout fills both from one "h:m"
	 * value and internalGetTimeout joins them again.
	 */
	private String MDNHoursWait;
	private String MDNMinutesWait;
	private String Retransmits;

	//contract related

	private String IWillKeepAllRequestsFromYou;
	private String IWillCompressMessagesITransmit;
	private String PayloadMIMETypeAndSubtype;
	private String SymmetricEncryptionAlgorithmId;
	private String AsyncMDNAS2Port;

	/**
	 * Comma-joined text form of the cipher suites; the vector below is a cache rebuilt from this
	 * text on every internalGetCipherSuiteList call.
	 */
	private String cipherSuiteList;
	private Vector internalCipherSuiteList;

	private String As2Encryption;
	private String As2Signing;


    private Vector contracts = null;
    private Vector identifiers = null;

	private String allowMailboxes;
	/**
	 * Defaults to the text "false", unlike requireMessageToBeEncrypted, which stays null until
	 * set.
	 */
	private String requireMessageToBeSigned = "false";
	private String requireMessageToBeEncrypted;
	
	private String template;
	private String saveAsTemplate;

	private String contractName = ""; // contract name

	private boolean reqFieldFlag;
	private String cpage;

	private String useBasicHttpAuth;
	private String useSSL;

	private String MatchHostPort;
	private String MatchDNS;
	private String MatchCN;
	private String NoValidationCN;

	private String RequestMDN;

	private boolean error;

	private String errorMsg = "";

	private static final String NONE = "None";

    /**
     * Fixed option lists, each read by one internalGet method that returns the field's current
     * value first and then every entry here that differs from it.
     */
    private String [] mimeType =  {"text/plain", "text/xml",  "application/edi-x12", "application/edifact", "application/octet-stream"};
    private String [] signingAlgorithms = { "None", "MD5","SHA1" }; 
    private String [] cipherStrengths = { "None", "All","Strong", "Custom" }; 
    private String [] exchangeAlgorithms = { "None", "SYMMETRIC_ALG_3DES_168_CBC_PKCS5","SYMMETRIC_ALG_DES_56_CBC_PKCS5", "SYMMETRIC_ALG_RC2_128_CBC_PKCS5" , "SYMMETRIC_ALG_RC2_40_CBC_PKCS5"  }; 
    private String [] mdnTypes = { NONE, "MD5","SHA1" }; 
    private String [] mdnTransportTypes = { NONE, "Synchronous","Asynchronous" }; 
    /**
     * Defaults to "None", the first entry of mdnTransportTypes, so a new bean lists "None" first
     * and once only.
     */
    private String mdnTransportType = "None";

	private String markMDNBatchRequestable;
    private String markMDNBatchMultiRequestable;
    private String triggerWhenMDNBatchAdded;
    
    private String markMSGBatchRequestable;
    private String markMSGBatchMultiRequestable;
    private String triggerWhenMSGBatchAdded;

    /**
     * Fields not assigned here stay null, for example useSSL, useBasicHttpAuth, the Match fields,
     * SigningCertificate, RequestMDN, allowMailboxes and requireMessageToBeEncrypted. The
     * option-list methods treat null and "" differently, so this difference matters.
     */
    public AS2ContractBean() {
        MyAS2Identifier = "";
		YourAS2Identifier = "";
		URL = "";
		Username = "";
		Password = "";
		SSLCipherSuiteStrengthId = NONE;
		UseTrustedCert = "";
		UseDirectCert = "";
		UseExtendExpiredCert = "";
		CommonNameChecking = "";
		AsynchMDNAS2Port = "";
		DecryptionKeycert = "";
		SigningKeycert = "";
		DigestAlgorithmId = NONE;
		EncryptionCertificate = "";
		ValidationCertificate = "";
		SymmetricAlgorithmId = NONE;
		CounterpartyWillSignRequest = "";
		DigestAlgorithmId = NONE;
		IRequireMDNSignatures = "";
		MDNHoursWait = "";
		MDNMinutesWait = "";
		Retransmits = "";
		IWillKeepAllRequestsFromYou = "";
		IWillCompressMessagesITransmit = "false";
		PayloadMIMETypeAndSubtype = "text/plain";
		SymmetricEncryptionAlgorithmId = NONE;
		AsynchMDNAS2Port = "";
		cpage = "";
		cipherSuiteList = "";
		As2Encryption = "";
		As2Signing = "";
		markMDNBatchRequestable = "";
		markMDNBatchMultiRequestable = "";
		triggerWhenMDNBatchAdded = "";
		markMSGBatchRequestable = "";
		markMSGBatchMultiRequestable = "";
		triggerWhenMSGBatchAdded = "";

    }

	public String getAs2Encryption() {
		return As2Encryption;
	}

	public String getAs2Signing() {
		return As2Signing;
	}


	public void setAs2Encryption( String As2Encryption ) {
		this.As2Encryption = As2Encryption;
	}

	public void setAs2Signing( String As2Signing ) {
		this.As2Signing = As2Signing;
	}

	public String getCipherSuiteList() {
		return cipherSuiteList;
	}

	public void setCipherSuiteList( String cipherSuiteList ) {
		this.cipherSuiteList = cipherSuiteList;
	}

	public void internalSetCipherSuiteList( Vector internalCipherSuiteList ) {
		// A null vector clears the text form to "" and stores the null vector as the cache.
		if ( internalCipherSuiteList == null ) {
			cipherSuiteList = "";
			this.internalCipherSuiteList = internalCipherSuiteList;
			return;
		}
		
		this.internalCipherSuiteList = internalCipherSuiteList;
		// Each element is cast to String and followed by a comma; a non-String element throws
		// ClassCastException.
		StringBuffer buf = new StringBuffer();
		Iterator ie = this.internalCipherSuiteList.iterator();
		while( ie.hasNext() ) {
			buf.append( (String)ie.next() );
			buf.append( "," );
		}
		// Drops the final comma: ["A","B"] builds "A,B," and is stored as "A,B"; an empty vector
		// builds "" and stores "".
		if ( ( buf.toString() != null ) && ( buf.toString().length() > 0 ) ) {
			cipherSuiteList = buf.toString().substring( 0, buf.toString().length() - 1 );
		}
		else {
			cipherSuiteList = "";
		}

		AdminLogger.trace( "cipherSuiteList=" + cipherSuiteList );

	}

	public Vector internalGetCipherSuiteList() {
		String list = null;

		AdminLogger.trace( "in internalGetCipherSuiteLis cipherSuiteList=" + cipherSuiteList );

		// A null text form returns null and leaves the previous cached vector in place.
		if ( cipherSuiteList == null ) return null;

		list = cipherSuiteList;
		// StringTokenizer skips empty pieces, so "A,,B" gives [A, B] and "" gives an empty vector.
		StringTokenizer t = new StringTokenizer( list, "," );
		// Replaces the cache on every call, so a vector returned earlier no longer matches the
		// field once the text changes.
		internalCipherSuiteList = new Vector();
		while ( t.hasMoreTokens() ) {
			internalCipherSuiteList.add( t.nextToken() );
		}
		return internalCipherSuiteList;
	}

	public String getMyAS2Identifier() {
		return MyAS2Identifier;
	}

	public void setMyAS2Identifier( String value ) {
		MyAS2Identifier = value;
	}

	public String getYourAS2Identifier() {
		return YourAS2Identifier;
	}

	public void setYourAS2Identifier( String value ) {
		YourAS2Identifier = value;
	}

	public String getURL() {
		return URL;
	}

	public void setURL( String value ) {
		URL = value;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername( String value ) {
		Username = value;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword( String value ) {
		Password = value;
	}

	public String getUseBasicHttpAuth() {
		return useBasicHttpAuth;
	}

	public void setUseBasicHttpAuth( String value ) {
		useBasicHttpAuth = value;
	}

	public void setUseSSL( String value ) {
		useSSL = value;
	}							  

	public String getUseSSL() {
		return useSSL;
	}

	public String getSSLCipherSuiteStrengthId() {
		return SSLCipherSuiteStrengthId;
	}

	public void setSSLCipherSuiteStrengthId( String value ) {

		// null or empty values keep the current strength
		if ( ( value == null ) || ( value.length() == 0 ) ) {
		}
		else {
			SSLCipherSuiteStrengthId = value;
		}
	}


	public String getUseTrustedCert() {
		return UseTrustedCert;
	}

	public void setUseTrustedCert( String value ) {
		UseTrustedCert = value;
	}

	public String getUseDirectCert() {
		return UseDirectCert;
	}

	public void setUseDirectCert( String value ) {
		UseDirectCert = value;
	}


	/**
	 * Converts a slash form M/D/Y to Y-M-D, stores the result back into the field and returns it.
	 * A value already in dash form tokenizes to one piece and comes back unchanged.
	 */
	public String getUseExtendExpiredCert() {
		//mm/dd/yyyy -> yyyy-mm-dd

		if ( UseExtendExpiredCert == null ) return UseExtendExpiredCert; 

    	StringTokenizer token = new StringTokenizer( UseExtendExpiredCert, "/" );
    	String mm = "";
    	String dd = "";
    	String yy = "";

    	if ( token.hasMoreTokens() ) mm = token.nextToken();
    		if ( token.hasMoreTokens() ) dd = token.nextToken();
    	if ( token.hasMoreTokens() ) yy = token.nextToken();
    
    			// All three parts must be non-empty. Input with fewer parts, such as "abc" or
    			// "M/D", is returned as stored.
    			if ( ( yy.length() > 0 ) && ( mm.length() > 0 ) && ( dd.length() > 0 ) ) {
    				UseExtendExpiredCert = yy + "-" + mm +  "-" + dd;
    			}

		return UseExtendExpiredCert;
	}

	public void setUseExtendExpiredCert( String value ) {
    	//yyyy-mm-dd -> mm/dd/yyyy
		UseExtendExpiredCert = value;
		// Null is stored as-is, and no conversion or trace happens.
		if ( UseExtendExpiredCert == null ) return;
		
    	StringTokenizer token = new StringTokenizer( UseExtendExpiredCert, "-" );
    	String mm = "";
    	String dd = "";
    	String yy = "";

    	if ( token.hasMoreTokens() ) yy = token.nextToken();
    		if ( token.hasMoreTokens() ) mm = token.nextToken();
    	if ( token.hasMoreTokens() ) dd = token.nextToken();

		AdminLogger.trace( "UseExtendExpiredCert before if:" + UseExtendExpiredCert); 

    			// Y-M-D becomes M/D/Y only when three dash-separated parts exist. A value already
    			// in slash form yields one token and is kept unchanged.
    			if ( ( yy.length() > 0 ) && ( mm.length() > 0 ) && ( dd.length() > 0 ) ) {
    				UseExtendExpiredCert = mm + "/" + dd + "/" + yy;
    			}

		AdminLogger.trace( "UseExtendExpiredCert after if:" + UseExtendExpiredCert); 

	}

	/**
	 * Runs the stored value through the setter, so a dash-form value is turned into slash form
	 * both in the field and in the returned string.
	 */
	public String internalGetUseExtendExpiredCert() {
    	//yyyy-mm-dd -> mm/dd/yyyy
		AdminLogger.trace( "internalGetUseExtendExpiredCert after if:" + UseExtendExpiredCert); 
		setUseExtendExpiredCert( UseExtendExpiredCert );
		return UseExtendExpiredCert;
	}

	/**
	 * Stores the value raw, without the date conversion the public setter applies.
	 */
	public void internalSetUseExtendExpiredCert( String value ) {
		UseExtendExpiredCert = value;
	}

	public String getCommonNameChecking() {
		return CommonNameChecking;
	}

	public void setCommonNameChecking( String value ) {
		CommonNameChecking = value;
	}

	public String getMatchHostPort() {
		return MatchHostPort;
	}

	public void setMatchHostPort( String value ) {
		MatchHostPort = value;
	}

	public String getMatchDNS() {
		return MatchDNS;
	}

	public void setMatchDNS( String value ) {
		MatchDNS = value;
	}

	public String getMatchCN() {
		return MatchCN;
	}

	public void setMatchCN( String value ) {
		MatchCN = value;
	}

	public void setNoValidationCN( String value ) {
		NoValidationCN = value;
	}

	public String getNoValidationCN() {
		return NoValidationCN;
	}

	public String getAsynchMDNAS2Port() {
		return AsyncMDNAS2Port;
	}

	public void setAsynchMDNAS2Port( String value ) {
		AsyncMDNAS2Port = value;
	}

	public String getDecryptionKeycert() {
		return DecryptionKeycert;
	}

	public void setDecryptionKeycert( String value ) {
		DecryptionKeycert = value;
	}

	public String getSigningCertificate() {
		return SigningCertificate;
	}

	public void setSigningCertificate( String value ) {
		SigningCertificate = value;
	}

	public String getSigningKeycert() {
		return SigningKeycert;
	}

	public void setSigningKeycert( String value ) {
		SigningKeycert = value;
	}

	public String getDigestAlgorithmId() {
		return DigestAlgorithmId;
	}

	public void setDigestAlgorithmId( String value ) {
		DigestAlgorithmId = value;
	}

	public String getValidationCertificate() {
		return ValidationCertificate;
	}

	public void setValidationCertificate( String value ) {
		ValidationCertificate = value;
	}

	public String getSymmetricAlgorithmId() {
		return SymmetricAlgorithmId;
	}

	public void setSymmetricAlgorithmId( String value ) {
		SymmetricAlgorithmId = value;
	}


	public String getCounterpartyMustSignRequests() {
		return CounterpartyMustSignRequests;
	}

	public void setCounterpartyMustSignRequests( String value ) {
		CounterpartyMustSignRequests = value;
	}

	public String getCounterpartyMustEncrypt() {
		return CounterpartyMustEncrypt;
	}

	public void setCounterpartyMustEncrypt( String value ) {
		CounterpartyMustEncrypt = value;
	}

	/**
	 * Each read and write of this property is logged at level 1 with the current value.
	 */
	public String getIRequireMDNSignatures() {
		AdminLogger.log( "getIRequireMDNSignatures:" + "IRequireMDNSignatures" + IRequireMDNSignatures, 1 );
		return IRequireMDNSignatures;
	}

	public void setIRequireMDNSignatures( String value ) {
		IRequireMDNSignatures = value;
		AdminLogger.log( "setIRequireMDNSigantures:" + "IRequireMDNSignatures" + IRequireMDNSignatures, 1 );
	}

	public void setRequestMDN( String value ) {
		RequestMDN = value;
	}

	public String getRequestMDN() {
		return RequestMDN;
	}

	public String getMDNHoursWait() {
		return MDNHoursWait;
	}

	public void setMDNHoursWait( String value ) {
		MDNHoursWait = value;
	}

	/**
	 * Splits "h:m" at the first colon into hours and minutes: "2:30" sets hours "2" and minutes
	 * "30". A null value, or one without a colon, leaves both fields unchanged.
	 */
	public void internalSetTimeout( String value ) {
		if ( value == null ) return;
		int index = value.indexOf( ":" );
		// The index must be above zero, so ":30" (colon first) is ignored, while "2:" sets minutes
		// to "".
		if ( index > 0 ) {
			setMDNHoursWait( value.substring( 0, index ) );
			setMDNMinutesWait( value.substring( index + 1  ) );
		}
	}

	/**
	 * Returns "h:m" only when both parts are non-null and non-empty; otherwise returns "", so
	 * hours "2" with minutes "" gives "".
	 */
	public String internalGetTimeout() {
		if ( ( MDNHoursWait != null ) && ( MDNHoursWait.length() > 0 ) &&
					( MDNMinutesWait != null ) && ( MDNMinutesWait.length() > 0 ) ) {
			return MDNHoursWait + ":" + MDNMinutesWait;
		}
		return "";
	}

	
	public String getMDNMinutesWait() {
		return MDNMinutesWait;
	}

	public void setMDNMinutesWait( String value ) {
		MDNMinutesWait = value;
	}

	public String getRetransmits() {
		return Retransmits;
	}

	public void setRetransmits( String value ) {
		Retransmits = value;
	}

	public String getIWillKeepAllRequestsFromYou() {
		return IWillKeepAllRequestsFromYou;
	}

	public void setIWillKeepAllRequestsFromYou( String value ) {
		IWillKeepAllRequestsFromYou = value;
	}

	public String getIWillCompressMessagesITransmit() {
		return IWillCompressMessagesITransmit;
	}

	public void setIWillCompressMessagesITransmit( String value ) {
		IWillCompressMessagesITransmit = value;
	}

	public String getPayloadMIMETypeAndSubtype() {
		return PayloadMIMETypeAndSubtype;
	}

	public void setPayloadMIMETypeAndSubtype( String value ) {
		PayloadMIMETypeAndSubtype = value;
	}

	public String getSymmetricEncryptionAlgorithmId() {
		return SymmetricEncryptionAlgorithmId;
	}

	public void setSymmetricEncryptionAlgorithmId( String value ) {
		SymmetricEncryptionAlgorithmId = value;
	}

	public void setRequireMessageToBeSigned( String value ) {
		requireMessageToBeSigned = value;
	}
	public String getRequireMessageToBeSigned() {
		return requireMessageToBeSigned;
	}

	public void setRequireMessageToBeEncrypted( String value ) {
		requireMessageToBeEncrypted = value;
	}
	public String getRequireMessageToBeEncrypted() {
		return requireMessageToBeEncrypted;
	}

	public String getEncryptionCertificate() {
		return EncryptionCertificate;
	}

	public void setEncryptionCertificate( String value ) {
		EncryptionCertificate = value;
	}

	public boolean internalGetReqFlag() {
		return reqFieldFlag;
	}

	public void internalSetReqFlag( boolean value ) {
		reqFieldFlag = value;
	}



	/**
	 * Builds the MIME option list with the current payload type first. For "text/xml" the result
	 * is [text/xml, text/plain, application/edi-x12, application/edifact,
	 * application/octet-stream]. A value outside the list is kept first, followed by all five
	 * entries.
	 */
	public Vector internalGetMIMEType() {
		AdminLogger.trace( "[AS2ContractBean.internalGetMIMEType] Enter " );
		Vector v = new Vector();

		if ( ( PayloadMIMETypeAndSubtype != null ) && ( PayloadMIMETypeAndSubtype.length() > 0 ) ) {
			v.add( PayloadMIMETypeAndSubtype );
		}
		for( int i = 0; i < mimeType.length; i++ ) {
			// A null value adds every entry. An empty value is not added first, and since it
			// equals no entry, every entry is added too.
			if ( PayloadMIMETypeAndSubtype == null ) v.add( mimeType[i] );
			if ( ( PayloadMIMETypeAndSubtype != null ) && 
				( ! PayloadMIMETypeAndSubtype.equals( mimeType[i] ) ) ) 
					v.add( mimeType[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetMIMEType] return " );
		return v;
	}

	/**
	 * Same ordering rule over "None", "MD5" and "SHA1", using the exact-case equals. For
	 * DigestAlgorithmId "SHA1" the result is [SHA1, None, MD5].
	 */
	public Vector internalGetSigningAlgorithms() {
		AdminLogger.trace( "[AS2ContractBean.internalGetSigningAlgorithms] Enter " );
		Vector v = new Vector();

		if ( ( DigestAlgorithmId != null ) && ( DigestAlgorithmId.length() > 0 ) ) {
			v.add( DigestAlgorithmId );
		}
		for( int i = 0; i < signingAlgorithms.length; i++ ) {
			if ( DigestAlgorithmId == null ) v.add( signingAlgorithms[i] );
			if ( ( DigestAlgorithmId != null ) && 
				( ! DigestAlgorithmId.equals( signingAlgorithms[i] ) ) ) 
					v.add( signingAlgorithms[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetSigningAlgorithms] return " );
		return v;
	}

    /**
     * Same ordering rule for the MDN signature choices, keyed on IRequireMDNSignatures. The
     * default "" gives [None, MD5, SHA1], and "MD5" gives [MD5, None, SHA1].
     */
    public Vector internalGetMDNTypes() { 

		AdminLogger.trace( "[AS2ContractBean.internalGetMDNType] Enter " );
        Vector v = new Vector();        
		AdminLogger.log( "internalGetMDNTypesIRequireMDNSignatures:" + IRequireMDNSignatures, 1 );

        if ((IRequireMDNSignatures != null)&& (IRequireMDNSignatures.length()>0)) {
            v.add(IRequireMDNSignatures);
        }
        for (int i = 0; i < mdnTypes.length; i++) {
            if (IRequireMDNSignatures == null) {
                v.add(mdnTypes[i]);
            }
            if ((IRequireMDNSignatures != null) && (!IRequireMDNSignatures.equals(mdnTypes[i]))) {
                v.add(mdnTypes[i]);
            }
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetMDNTypes] return " );
		return v;
    }

    /**
     * Compares ignoring case. A stored "asynchronous" is listed first as written, and
     * "Asynchronous" is then left out: [asynchronous, None, Synchronous].
     */
    public Vector internalGetMDNTransportTypes() {
		AdminLogger.trace( "[AS2ContractBean.internalGetMDNTransportType] Enter " );
        Vector v = new Vector();        
        if ((mdnTransportType != null) && ( mdnTransportType.length() > 0 )) {
            v.add(mdnTransportType);
        }
		for ( int i = 0; i < mdnTransportTypes.length; i++ ) {
			if ( mdnTransportType == null ) v.add( mdnTransportTypes[i] );
			if ( ( mdnTransportType != null ) && 
				( ! mdnTransportType.equalsIgnoreCase( mdnTransportTypes[i] ) ) ) 
					v.add( mdnTransportTypes[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetMDNTransportTypes] return " );
		return v;
    }

	/**
	 * Orders the exchange algorithm list by SymmetricAlgorithmId, while
	 * internalGetExchangeAlgorithms below orders the same array by SymmetricEncryptionAlgorithmId.
	 * Both compare ignoring case.
	 */
	public Vector internalGetInboundExchangeAlgorithms() {
		AdminLogger.trace( "[AS2ContractBean.internalGetInboundExchangeAlgorithms] enter " );
		Vector v = new Vector();
        if (SymmetricAlgorithmId != null && SymmetricAlgorithmId.length() > 0) {
			v.add(SymmetricAlgorithmId);
        }

		for (int i = 0; i < exchangeAlgorithms.length; i++) {
			if (SymmetricAlgorithmId == null) {
				v.add(exchangeAlgorithms[i]);
			}
			else if ( ( SymmetricAlgorithmId != null ) && 
				( ! SymmetricAlgorithmId.equalsIgnoreCase( exchangeAlgorithms[i] ) ) ) 
					v.add( exchangeAlgorithms[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetExchangeAlgorithms] return" );
		return v;
	}

	/**
	 * With the default "None", the list is None followed by the four SYMMETRIC_ALG entries in
	 * array order.
	 */
	public Vector internalGetExchangeAlgorithms() {
		AdminLogger.trace( "[AS2ContractBean.internalGetExchangeAlgorithms] enter " );
		Vector v = new Vector();

		if ( ( SymmetricEncryptionAlgorithmId != null ) && ( SymmetricEncryptionAlgorithmId.length() > 0 ) ) {
			v.add( SymmetricEncryptionAlgorithmId );
		}

		for( int i = 0; i < exchangeAlgorithms.length; i++ ) {
			if ( SymmetricEncryptionAlgorithmId == null ) v.add( exchangeAlgorithms[i] );
			else if ( ( SymmetricEncryptionAlgorithmId != null ) && 
			( ! SymmetricEncryptionAlgorithmId.equalsIgnoreCase( exchangeAlgorithms[i] ) ) ) 
				v.add( exchangeAlgorithms[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetExchangeAlgorithms] return" );
		return v;
	}

	/**
	 * Uses exact-case equals. Because the setter keeps this field non-empty, the current strength
	 * is normally listed first: "Strong" gives [Strong, None, All, Custom].
	 */
	public Vector internalGetCipherStrength() {
		AdminLogger.trace( "[AS2ContractBean.internalGetCipherStrength] enter " );
		Vector v = new Vector();

		if ( ( SSLCipherSuiteStrengthId != null ) && ( SSLCipherSuiteStrengthId.length() > 0 ) ) {
			v.add( SSLCipherSuiteStrengthId );
		}
		for( int i = 0; i < cipherStrengths.length; i++ ) {
			if ( SSLCipherSuiteStrengthId == null ) v.add( cipherStrengths[i] );
			else if ( ( SSLCipherSuiteStrengthId != null ) && 
				( ! SSLCipherSuiteStrengthId.equals( cipherStrengths[i] ) ) ) 
					v.add( cipherStrengths[i] );
		}
		AdminLogger.trace( "[AS2ContractBean.internalGetExchangeAlgorithms] return" );
		return v;
	}

    /**
     * Passes this bean, plus the extra object when it is non-null, to AdminXMLHandler under the
     * name "AS2Contract". The array has one element without the extra object and two with it, with
     * this bean always first.
     */
    public String beanToXML(Object obj) {                        
		Object[] objs;
		if ( obj == null ) {
			objs = new Object[1];
			objs[0] = this;
		}
		else {
			objs = new Object[2];
			objs[0] = this;
			objs[1] = obj;
		}

        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML( objs, "AS2Contract" );
    }

	public void setAllowMailboxes(String value) {
		allowMailboxes = value;
	}
	public String getAllowMailboxes() {
		return allowMailboxes;
	}

    /**
     * Serializes this bean alone.
     */
    public String beanToXML() {
        return beanToXML(null);
    }    

    /**
     * Hands the XML and this bean to AdminXMLHandler, which fills this instance in place instead
     * of returning a new bean.
     */
    public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }

	public void internalSetContracts( Vector v ) {
		contracts = v;
	}

	public Vector internalGetContracts() {
		return contracts;
	}

    public AdminXMLElement getAccountInfo() {
        AdminXMLElement accountName = null;
        AdminXMLElement fName = null;
        AdminXMLElement lName = null;
        AdminXMLElement email = null;
        AdminXMLElement company = null;
        AdminXMLElement telephone = null;

        AdminXMLElement account = null;

        //
        // build subelements
        //
        
        if ((getHdrFileName() != null) && (getHdrFileName().length() > 0)) {
            accountName = new AdminXMLElement();
            accountName.setItemName("AccountName");
            accountName.setItemValue(getHdrFileName());
        }

        if ((MyAS2Identifier != null) && (MyAS2Identifier.length() > 0)) {
            fName = new AdminXMLElement();
            fName.setItemName("MyAS2Identifier");
            fName.setItemValue(MyAS2Identifier);
        }

        if ((YourAS2Identifier != null) && (YourAS2Identifier.length() > 0)) {
            lName = new AdminXMLElement();
            lName.setItemName("YourAS2Identifier");
            lName.setItemValue(YourAS2Identifier);        
        }

        return account;
    }

	/**
	 * Error flag and message set by callers; the message starts as "" rather than null.
	 */
	public void internalSetError(boolean f) {
		error = f;
	}

	public boolean internalGetError() {
		return error;
	}

	public void internalSetErrorMsg(String s) {
		errorMsg = s;
	}

	public String internalGetErrorMsg() {
		return errorMsg;
	}

    public String getMDNTransportType() {
        return mdnTransportType;
    }

    public void setMDNTransportType(String s) {
        mdnTransportType = s;
    }

	public void setContractName( String name ) {
		contractName = name;
	}

	public String getContractName() {
		return contractName;
	}

	public String internalGetCpage() {
		return cpage;
	}

	public void internalSetCpage(String page) {
		cpage = page;
	}

    public Vector internalGetIdentifiers() {
    	return identifiers;
    }

    public void internalSetIdentifiers(Vector value) {
    	identifiers = value;
    }

	/**
	 * Returns true only when the text splits on "/" into at least three pieces and the first three
	 * each parse as an int. A null argument or a missing piece throws inside the try and gives
	 * false. Ranges are not checked, so "13/45/1" returns true, while "12/31" returns false.
	 */
	public boolean validateMMDDYYYY( String tmp ) {
		boolean value = true;
		try {
			StringTokenizer token = new StringTokenizer( tmp, "/" );
			String mm = null;
			String dd = null;
			String yyyy = null;

			if ( token.hasMoreTokens() ) mm = token.nextToken();
			if ( token.hasMoreTokens() ) dd = token.nextToken();
			if ( token.hasMoreTokens() ) yyyy = token.nextToken();

			// Integer.parseInt throws NumberFormatException for a null piece, which the catch
			// below turns into false.
			Integer.parseInt( mm );
			Integer.parseInt( dd );
			Integer.parseInt( yyyy );
		}
		catch( Exception e ) {
			value = false;
		}
		return value;
	}

    /**
     * The message and MDN batch flags are plain string properties that start as "" from the
     * constructor.
     */
    public String getMarkMSGBatchRequestable() {
		return markMSGBatchRequestable;
    }
	
    public void setMarkMSGBatchRequestable( String markMSGBatchRequestable ) {
		this.markMSGBatchRequestable = markMSGBatchRequestable;
    }
	
    public String getMarkMSGBatchMultiRequestable() {
		return markMSGBatchMultiRequestable;
    }
	
    public void setMarkMSGBatchMultiRequestable( String markMSGBatchMultiRequestable ) {
		this.markMSGBatchMultiRequestable = markMSGBatchMultiRequestable;
    }

    public String getTriggerWhenMSGBatchAdded() {
		return triggerWhenMSGBatchAdded;
    }
	
    public void setTriggerWhenMSGBatchAdded( String triggerWhenMSGBatchAdded ) {
		this.triggerWhenMSGBatchAdded = triggerWhenMSGBatchAdded;
    }

    public String getMarkMDNBatchRequestable() {
		return markMDNBatchRequestable;
    }
	
    public void setMarkMDNBatchRequestable( String markMDNBatchRequestable ) {
		this.markMDNBatchRequestable = markMDNBatchRequestable;
    }
	
    public String getMarkMDNBatchMultiRequestable() {
		return markMDNBatchMultiRequestable;
    }
	
    public void setMarkMDNBatchMultiRequestable( String markMDNBatchMultiRequestable ) {
		this.markMDNBatchMultiRequestable = markMDNBatchMultiRequestable;
    }

    public String getTriggerWhenMDNBatchAdded() {
		return triggerWhenMDNBatchAdded;
    }
	
    public void setTriggerWhenMDNBatchAdded( String triggerWhenMDNBatchAdded ) {
		this.triggerWhenMDNBatchAdded = triggerWhenMDNBatchAdded;
    }

}
