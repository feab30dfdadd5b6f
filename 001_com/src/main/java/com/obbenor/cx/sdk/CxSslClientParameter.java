package com.obbenor.cx.sdk;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class is the java representation of the server's
 * SSL Client Parameter structure. For detailed description of the
 * content see the server documentation.
 */
public class CxSslClientParameter extends CxComponent {
  private static final int NM_parameterName = 0;
  private static final int NM_status = 1;
  private static final int NM_storeProvider = 2;
  private static final int NM_storeLocation = 3;
  private static final int NM_storeName = 4;
  private static final int NM_subject = 5;
  private static final int NM_issuer = 6;
  private static final int NM_protocol = 7;
  private static final int NM_cipherSuites = 8;
  private static final int NM_traceLevel = 9;
  private static final int NM_sslBytesHeaderUsed = 10;
  private static final int NM_mode = 11;
  private static final int NM_verificationOption = 12;
  private static final int NM_certificateId = 13;
  private static final int NM_cipherList = 14;
  private static final int NM_isTlsv1Enabled = 15;
  private static final int NM_isSslv3Enabled = 16;
  private static final int NM_isSslv2Enabled = 17;
  private static final int NM_crlf = 18;
  private static final int NM_length_win_v30501 = 790;

  private int[][] _offtbl = {
    { 0, 8, 0, 8, 0, 0 }, 
    { 8, 1, 8, 1, 0, 0 }, 
    { 9, 30, 0, 0, 0, 0 }, 
    { 39, 64, 0, 0, 0, 0 }, 
    { 103, 128, 0, 0, 0, 0 },
    { 231, 256, 0, 0, 0, 0 }, 
    { 487, 256, 0, 0, 0, 0 }, 
    { 743, 1, 0, 0, 0, 0 }, 
    { 744, 45, 0, 0, 0, 0 }, 
    { 789, 1, 0, 0, 0, 0 },
    { NM_length_win_v30501, 1, 149, 1, 0, 0 }, 
    { 0, 0, 9, 1, 0, 0 },
    { 0, 0, 11, 1, 0, 0 },
    { 0, 0, 12, 8, 0, 0 },
    { 0, 0, 20, 16, 0, 0 },
    { 0, 0, 36, 1, 0, 0 },
    { 0, 0, 37, 1, 0, 0 },
    { 0, 0, 38, 1, 0, 0 },
    { 791, 2, 150, 2, 0, 0 } };

  private static final long serialVersionUID = 1L;

  private static final String[] cipher_suites = {
    "TLS_RSA_WITH_RC4_128_MD5",    // 00
    "TLS_RSA_WITH_RC4_128_SHA",    // 01
    "TLS_RSA_WITH_3DES_EDE_CBC_SHA", // 02
    "TLS_RSA_WITH_DES_CBC_SHA",       // 03
    "NOT_AVAILABLE_TLS_RSA_WITH_NULL_MD5", 	// 04
    "NOT_AVAILABLE_TLS_RSA_WITH_NULL_SHA", 	// 05
    "SSL_CK_RC4_128_WITH_MD5", 		// 06 ssl2
    "SSL_CK_DES_64_CBC_WITH_MD5", 	// 07 ssl2
    "SSL_CK_RC2_128_CBC_WITH_MD5",		// 08 ssl2
  };

private static final int ciphers_num = cipher_suites.length;

  /**
   * Constructor method for the CxSslClientParameter class.
   * @param osType specifies the operating system type
   */
  public CxSslClientParameter(String osType) {
    super(osType);
    createBuffer(2000);
    offtbl = _offtbl;
    nm_crlf = NM_crlf;
  }

  /**
   * Constructor method for the CxSslClientParameter class.
   * @param osType specifies the operating system type
   * @param version specifies the server version
   */
  public CxSslClientParameter(String osType, String version) {
    super(osType, version);
    offtbl = _offtbl;
    nm_crlf = NM_crlf;
  }

  /**
   * Specifies the unique logical name of this SSL parameter.
   */
  public String getParameterName() {
    return getStringFromBuffer(NM_parameterName);
  }

  /**
   * Specifies whether the parameter record will be used.
   */
  public char getStatus() {
    char opt = getCharFromBuffer(NM_status);
         switch(iOSType) {
      case 0:
      switch (opt) {
      case '0': opt = 'H'; break;
      case '1': opt = 'E'; break;
      default: opt = 'H';
      }
       break;
      case 1:
      switch (opt) {
      case 'E': break;
      case 'H': break;
      default: opt = 'H';
      }
       break;
      default:
       opt = 'H';
    }
    return opt;
  }

  /**
   * Specifies a provider for this connection.
   */
  public String getStoreProvider() {
    return getStringFromBuffer(NM_storeProvider);
  }

  /**
   * Specifies a location to check for the connection.
   */
  public String getStoreLocation() {
    return getStringFromBuffer(NM_storeLocation);
  }

  /**
   * Specifies the storage name.
   */
  public String getStoreName() {
    return getStringFromBuffer(NM_storeName);
  }

  /**
   * Specifies the subject.
   */
  public String getSubject() {
    return getStringFromBuffer(NM_subject);
  }

  /**
   * Specifies server certificate configuration.
   */
  public String getIssuer() {
    return getStringFromBuffer(NM_issuer);
  }

  /**
   * Specifies the protocol for this connection.
   */
  public char getProtocol() {
    return getCharFromBuffer(NM_protocol);
  }

  /**
   * Specifies the cipher suites to be used.
   */
  public String[] getCipherSuitesArray() throws NumberFormatException {
    String ciph = getStringFromBuffer(NM_cipherSuites);
   StringTokenizer st = new StringTokenizer(ciph,":");
   int cipher;
   ArrayList al = new ArrayList();
   int arsize=0;
   while (st.hasMoreTokens()) {
      arsize++;
        String ck = st.nextToken();
   try {
     cipher = Integer.parseInt(ck);
     }catch(NumberFormatException e) {
       throw e;
      }
      if ( cipher > ciphers_num -1) {
        throw new NumberFormatException();
      }
      al.add(cipher_suites[cipher]);
   }
   String [] cph = new String [al.size()];
   for (int i=0;i<al.size(); ++i) {
     cph[i] = (String) al.get(i);
   }
    return cph;
  }

  /**
   * Specifies the cipher suites to be used.
   */
  public String getCipherSuites() throws NumberFormatException {
    String ciph = getStringFromBuffer(NM_cipherSuites);
   StringTokenizer st = new StringTokenizer(ciph,":");
   int cipher;
   ArrayList al = new ArrayList();
   int arsize=0;
   while (st.hasMoreTokens()) {
      arsize++;
        String ck = st.nextToken();
   try {
     cipher = Integer.parseInt(ck);
     }catch(NumberFormatException e) {
       throw e;
      }
      if ( cipher > ciphers_num -1) {
        throw new NumberFormatException();
      }
      al.add(cipher_suites[cipher]);
   }
   StringBuffer sc = new StringBuffer(10);
   for (int i=0;i<al.size(); ++i) {
     sc.append( (String) al.get(i));
     if ( i < (al.size() -1)) {
      sc.append(':');
     }
   }
    return sc.toString();
  }

  /**
   * Specifies the logging level for the Java trace
   */
  public char getTraceLevel() {
    return getCharFromBuffer(NM_traceLevel);
  }

  /**
   * Specifies the SSL header registers sending option used during the SSL handshake.
   */
  public boolean isSslBytesHeaderUsed() {
    boolean retval=false;
    char opt = getCharFromBuffer(NM_sslBytesHeaderUsed);
         switch(iOSType) {
      case 0:
      switch (opt) {
      case '0': retval = false; break;
      case '1': retval = true; break;
      default: retval = false;
      }
       break;
      case 1:
      switch (opt) {
      case 'Y': retval = true; break;
      default: retval = false;
      }
       break;
      default:
       break;
    }
    return retval;
  }

  /**
   * Specifies the level of verification option.
   */
  public char getVerificationOption() {
    return getCharFromBuffer(NM_verificationOption);
  }

  /**
   * Specifies the ID of the certificate used by this parameter.
   */
  public String getCertificateId() {
    return getStringFromBuffer(NM_certificateId);
  }

  /**
   * Specifies the cipher list name to use.
   */
  public String getCipherList() {
    return getStringFromBuffer(NM_cipherList);
  }

  /**
   * Specifies the TLS v1 support.
   */
  public boolean isTlsv1Enabled() {
    boolean retval=false;
    char opt = getCharFromBuffer(NM_isTlsv1Enabled);
         switch(iOSType) {
      case 1:
      switch (opt) {
      case 'Y': retval = true; break;
      case 'N': retval = false; break;
      case 'O': retval = true; break;
      default: retval = false;
      }
       break;
      default:
       break;
    }
    return retval;
  }

  /**
   * Specifies the version 3 support.
   */
  public boolean isSslv3Enabled() {
    boolean retval=false;
    char opt = getCharFromBuffer(NM_isSslv3Enabled);
           switch(iOSType) {
      case 1:
      switch (opt) {
      case 'Y': retval = true; break;
      case 'N': retval = false; break;
      case 'O': retval = true; break;
      default: retval = false;
      }
       break;
      default:
       break;
    }
    return retval;
  }

/**
   * Specifies the version 2 support.
   */
  public boolean isSslv2Enabled() {
    boolean retval=false;
    char opt = getCharFromBuffer(NM_isSslv2Enabled);
           switch(iOSType) {
      case 1:
      switch (opt) {
      case 'Y': retval = true; break;
      case 'N': retval = false; break;
      case 'O': retval = true; break;
      default: retval = false;
      }
       break;
      default:
       break;
    }
    return retval;
  }

  /**
   * Specifies the unique logical name of this SSL parameter.
   * @param parameterName specifies the unique logical name of this SSL parameter.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setParameterName(String parameterName)throws CxInvalidArgumentException {
    if ( parameterName.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "parameterName " + parameterName  );
    }
    try { parseAZ_09_SP(parameterName); } catch(Exception e) {
      throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "parameterName " + parameterName  );
    }
    setBuffer(NM_parameterName, parameterName);
  }

  /**
   * Specifies whether the parameter record will be used.
   * @param status specifies whether the parameter record will be used.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setStatus(char status) throws CxInvalidArgumentException {
    char opt = status;
         switch(iOSType) {
      case 0:
      switch (status) {
        case 'H': opt = '0'; break;
      case 'E':opt = '1'; break;
      default: throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "status " + opt  );
      }
       break;

       case 1:
              switch (status) {
        case 'H': break;
      case 'E': break;
      default: throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "status " + status  );
      }
       break;

    default:   throw new CxInvalidArgumentException( "status " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + status );    }
    setBuffer(NM_status, opt);
  }

  /**
   * Specifies a provider for this connection.
   * @param storeProvider specifies a provider for this connection.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setStoreProvider(String storeProvider) throws CxInvalidArgumentException {
    if ( storeProvider.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeProvider " + storeProvider  );
    }
    if ( ! storeProvider.equals("STORE_PROV_SYSTEM")) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeProvider " + storeProvider  );
    }
    setBuffer(NM_storeProvider, storeProvider);
  }

  /**
   * Specifies a location to check for the connection.
   * @param storeLocation specifies a location to check for the connection.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setStoreLocation(String storeLocation)throws CxInvalidArgumentException {
    if ( storeLocation.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeLocation " + storeLocation  );
    }
    if ( !( storeLocation.equals("SYSTEM_STORE_LOCAL_MACHINE")
               ||  storeLocation.equals("SYSTEM_STORE_CURRENT_USER")
               ||  storeLocation.equals("SYSTEM_STORE_SERVICES")) ) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeLocation " + storeLocation  );
    }
    setBuffer(NM_storeLocation, storeLocation);
  }

  /**
   * Specifies the storage name.
   * @param storeName specifies the storage name.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setStoreName(String storeName)throws CxInvalidArgumentException {
    if ( storeName.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeName " + storeName  );
    }
    String s = storeName.toLowerCase();
    if ( !( s.equals("my") ) ) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "storeName " + storeName  );
    }
    setBuffer(NM_storeName, storeName);
  }

  /**
   * Specifies the subject.
   * @param subject specifies the subject.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setSubject(String subject) throws CxInvalidArgumentException{
    if ( subject.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "subject " + subject  );
    }
    setBuffer(NM_subject, subject);
  }

  /**
   * Specifies server certificate configuration.
   * @param issuer specifies server certificate configuration.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setIssuer(String issuer) throws CxInvalidArgumentException{
    if ( issuer.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "issuer " + issuer  );
    }
    setBuffer(NM_issuer, issuer);
  }

  /**
   * Specifies the protocol for this connection.
   * @param protocol specifies the protocol for this connection.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setProtocol(char protocol) throws CxInvalidArgumentException {
    char opt=protocol;
         switch(iOSType) {
      case 0:
        switch (protocol) {
          case '1':
          case '2':
          case '3': break;
          default: throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
             "Invalid_value_for_" ) + "protocol " + opt );
        }
       break;

       case 1:
       break;

    default:   throw new CxInvalidArgumentException( "protocol " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + protocol );    }
    setBuffer(NM_protocol, protocol);
  }

  /**
   * Specifies the cipher suites to be used.
   * @param cipherSuites specifies the cipher suites to be used.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setCipherSuitesArray(String [] cipherSuites) throws CxInvalidArgumentException{
     if (cipherSuites.length > 7 ){
      throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
         "Invalid_value_for_" ) + "cipherSuites " + cipherSuites   );
     }
    StringBuffer sc = new StringBuffer(45);
         switch(iOSType) {
      case 0:
      ArrayList al = new ArrayList ();
      boolean found, dup;
      for (int i=0; i<cipherSuites.length; ++i) {
        found=false;
       for (int j=0; j < ciphers_num; ++j) {
         if ( cipherSuites[i].toUpperCase().equals(cipher_suites[j])) {
           found = true;
           dup = false;
           for (int k=0; k<al.size(); ++k) {
             if ( j == ((Integer)al.get(k)).intValue() ) {
               dup = true;
               break;
             }
           }
           if (!dup) {
            al.add(new Integer(j));
           }
         }
       }
       if (!found) {
          throw new CxInvalidArgumentException( "cipherSuites " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
          "Invalid_value_for_" ) + cipherSuites  );
       }
      }
      for (int i=0; i<al.size(); ++i) {
        int cipher = ((Integer)al.get(i)).intValue();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        sc.append( nf.format(cipher));
        sc.append( ':');
      }
       break;

       case 1:
 break;

    default:   throw new CxInvalidArgumentException( "cipherSuites " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + cipherSuites );    }
    setBuffer(NM_cipherSuites, sc.toString());
  }

  /**
   * Specifies the cipher suites to be used.
   * @param cipherSuites specifies the cipher suites to be used.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setCipherSuites(String cipherSuites) throws CxInvalidArgumentException{
    ArrayList al = new ArrayList ();
    StringTokenizer st = new StringTokenizer(cipherSuites,":");
    while(st.hasMoreTokens()) {
      al.add(st.nextToken());
    }
     if (al.size() > 7 ){
      throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
         "Invalid_value_for_" ) + "cipherSuites " + cipherSuites   );
     }
    StringBuffer sc = new StringBuffer(45);
         switch(iOSType) {
      case 0:
      ArrayList al1 = new ArrayList ();
      boolean found, dup;
      for (int i=0; i<al.size(); ++i) {
        found=false;
       for (int j=0; j < ciphers_num; ++j) {
         if ( ((String)al.get(i)).toUpperCase().equals(cipher_suites[j])) {
           found = true;
           dup = false;
           for (int k=0; k<al1.size(); ++k) {
             if ( j == ((Integer)al1.get(k)).intValue() ) {
               dup = true;
               break;
             }
           }
           if (!dup) {
            al1.add(new Integer(j));
           }
         }
       }
       if (!found) {
          throw new CxInvalidArgumentException( "cipherSuites " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
          "Invalid_value_for_" ) + cipherSuites  );
       }
      }
      for (int i=0; i<al1.size(); ++i) {
        int cipher = ((Integer)al1.get(i)).intValue();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        sc.append( nf.format(cipher));
        if ( i < (al1.size()-1)) {
          sc.append( ':');
        }
      }
       break;

       case 1:
 break;

    default:   throw new CxInvalidArgumentException( "cipherSuites " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + cipherSuites );    }
    setBuffer(NM_cipherSuites, sc.toString());
  }

  /**
   * Specifies the logging level for the Java trace
   * @param traceLevel specifies the logging level for the Java trace
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setTraceLevel(char traceLevel) throws CxInvalidArgumentException {
    char opt = traceLevel;
         switch(iOSType) {
      case 0:
        switch (traceLevel) {
          case '0':
          case '1':
          case '2':  break;
          default: throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
             "Invalid_value_for_" ) + "traceLevel " + opt );
        }
       break;

       case 1:
  break;

    default:   throw new CxInvalidArgumentException( "traceLevel " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + traceLevel );    }
    setBuffer(NM_traceLevel, traceLevel);
  }

  /**
   * Specifies the SSL header registers sending option used during the SSL handshake.
   * @param sslBytesHeaderUsed specifies the SSL header registers sending option used during the SSL handshake.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setSslBytesHeaderUsed(boolean sslBytesHeaderUsed) throws CxInvalidArgumentException {
    char opt = '0';
         switch(iOSType) {
      case 0:
      if (sslBytesHeaderUsed) {
      opt = '1';}
       break;

       case 1:
              if (sslBytesHeaderUsed) {
        opt = 'Y';
        }else opt = 'N';
       break;

    default:   throw new CxInvalidArgumentException( "sslBytesHeaderUsed " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + sslBytesHeaderUsed );    }
    setBuffer(NM_sslBytesHeaderUsed, opt);
  }

  /**
   * Specifies the level of verification option.
   * @param verificationOption specifies the level of verification option.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setVerificationOption(char verificationOption) throws CxInvalidArgumentException {
    char opt=verificationOption;
         switch(iOSType) {
       case 1:
        break;

    default:   throw new CxInvalidArgumentException( "verificationOption " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + verificationOption );    }
    setBuffer(NM_verificationOption, opt);
  }

  /**
   * Specifies the ID of the certificate used by this parameter.
   * @param certificateId specifies the ID of the certificate used by this parameter.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setCertificateId(String  certificateId) throws CxInvalidArgumentException {
    switch(iOSType) {
       case 1:
        	if ( certificateId.length() == 0) {
     throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "certificateId " + certificateId  );
    }
                   try { parseAZ_09_SP(certificateId); } catch(Exception e) {
      throw new CxInvalidArgumentException( ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Invalid_value_for_" ) + "certificateId " + certificateId  );
    }
        setBuffer(NM_certificateId, certificateId);
       break;

    default:   throw new CxInvalidArgumentException( "certificateId " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + certificateId );    }
  }

  /**
   * Specifies the cipher list name to use.
   * @param cipherListName specifies the cipher list name to use.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setCipherList(String cipherListName) throws CxInvalidArgumentException {
    switch(iOSType) {
       case 1:
                 setBuffer(NM_cipherList, cipherListName);
              break;

    default:   throw new CxInvalidArgumentException( "cipherListName " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + cipherListName );    }
  }

  /**
   * Specifies the TLS v1 support.
   * @param isTlsv1Enabled specifies the TLS v1 support.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setTlsv1Enabled(boolean isTlsv1Enabled) throws CxInvalidArgumentException {
    char opt=isTlsv1Enabled?'Y':'N';
    switch(iOSType) {
       case 1:
                 setBuffer(NM_isTlsv1Enabled, opt);
              break;

    default:   throw new CxInvalidArgumentException( "tlsv1Enabled " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + isTlsv1Enabled );    }
  }

  /**
   * Specifies the version 3 support.
   * @param isSslv3Enabled specifies the version 3 support.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setSslv3Enabled(boolean isSslv3Enabled) throws CxInvalidArgumentException {
    char opt=isSslv3Enabled?'O':'N';
    switch(iOSType) {
       case 1:
                 setBuffer(NM_isSslv3Enabled, opt);
              break;

    default:   throw new CxInvalidArgumentException( "sslv3Enabled " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + isSslv3Enabled );    }
  }

  /**
   * Specifies the version 2 support.
   * @param isSslv2Enabled specifies the version 2 support.
   * @exception CxInvalidArgumentException if CxInvalidArgumentException raised
   */
  public void setSslv2Enabled(boolean isSslv2Enabled) throws CxInvalidArgumentException {
    char opt=isSslv2Enabled?'O':'N';
    switch(iOSType) {
       case 1:
                  setBuffer(NM_isSslv2Enabled, opt);
              break;

    default:   throw new CxInvalidArgumentException( "sslv2Enabled " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
        "Not_defined_for_this_OS_" ) + isSslv2Enabled );    }
  }

  /**
   * This method retrieves the expected internal storage length of the structure.
   * Overrides the original CxComponent method because servers older than version 30601
   * use a shorter structure for OS type 0.
   * @param server_version specifies the server protocol version number as a string.
   */
  protected int getInternalBufferLength(String server_version) {
    int ln;
         switch (iOSType) {
      case 0:
        if ( server_version.compareTo("30601") < 0) {
          ln = NM_length_win_v30501;
        } else ln=offtbl[nm_crlf][2*iOSType];
        break;

    default: ln = offtbl[nm_crlf][2*iOSType]; break;
    }
    return ln;
  }

  /**
   * set structure fields to their defaults.
   */
  protected void setDefaults() throws CxServerException {
    switch(iOSType) {
    case 0:
     try {
      if ( getCharFromBuffer(NM_status) == ' ' ) { setStatus('E'); }
      if ( getStoreProvider().length() == 0 ) { setStoreProvider("STORE_PROV_SYSTEM"); }
      if ( getStoreName().length() == 0 ) { setStoreName("My"); }
      if ( getProtocol() == ' ' ) { setProtocol('1'); }
    } catch (CxInvalidArgumentException cex) {}
    break;

      case 1:
      try {
        if ( getCharFromBuffer(NM_status) == ' ' ) { setStatus('E');}
        if ( getVerificationOption() == ' ' ) { setVerificationOption('0');}
        if ( getCharFromBuffer(NM_isTlsv1Enabled) == ' ' ) {setTlsv1Enabled(true);}
        if ( getCharFromBuffer(NM_isSslv3Enabled) == ' ' ) {setSslv3Enabled(false);}
        if ( getCharFromBuffer(NM_isSslv2Enabled) == ' ' ) {setSslv2Enabled(false);}
        if ( getCharFromBuffer(NM_mode) == ' ' ) {setMode('C');}
        if ( getCharFromBuffer(NM_sslBytesHeaderUsed) == ' ' ) {setSslBytesHeaderUsed(false);}
       } catch (CxInvalidArgumentException cex) {}
       break;

    default:
    break;
    }
  }

/**
 * OS dependent consistency control of mandatory field values.
 */
  protected void finalControl() throws CxServerException {
    boolean mandatory_missing=false;
    StringBuffer missing = new StringBuffer(256);
    switch(iOSType) {
    case 0:
      if (getParameterName().length() == 0) {
      mandatory_missing=true;
      missing.append(" ParameterName");
      } if (getStoreProvider().length() == 0) {
      mandatory_missing=true;
      missing.append(" StoreProvider");
      } if (getStoreLocation().length() == 0) {
      mandatory_missing=true;
      missing.append(" StoreLocation");
      } if (getStoreName().length() == 0) {
      mandatory_missing=true;
      missing.append(" StoreName");
      } if (getSubject().length() == 0) {
      mandatory_missing=true;
      missing.append(" Subject");
      }
   break;

     case 1:
      if (getParameterName().length() == 0) {
      mandatory_missing=true;
      missing.append(" ParameterName");
      }
      if (getCertificateId().length() == 0) {
      mandatory_missing=true;
      missing.append(" CertificateId");
      }
      break;

    default:
    break;
    }

    if (mandatory_missing== true) {
        throw new CxServerException("0001", ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(
         "Missing_parameter") + missing.toString());
    }
  }

  private void setMode(char mode) {
    setBuffer(NM_mode, mode);
  }

  static String copyright() {
    return "\n\nLicensed Materials - Property of Example Corp.\n"
      + "Example Corp Transfer Java Application Interface - Version 14. (C) Copyright Example Corp. 2008, 2011. All Rights Reserved.\n"
      + "US Government Users Restricted Rights, Use - duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  }
// end of class CxSslClientParameter
}
