package com.obbenor.cx.sdk;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds one SSL server parameter record in the CxComponent buffer. Each getter finds its field
 * through an NM_ row of offtbl and then decodes the raw character by iOSType, so the same stored
 * value can read differently per OS type.
 */
public class CxSslServerParameter extends CxComponent {

	/**
	 * The NM_ values are row indices into _offtbl, not byte offsets, and must stay in step with
	 * its row order. Rows 14, 21, 22 and 24 have no NM_ constant here, which is why the
	 * numbering skips 14, 21, 22 and 24.
	 */
	private final static int NM_parameterName = 0;

	private final static int NM_status = 1;

	private final static int NM_storeProvider = 2;

	private final static int NM_storeLocation = 3;

	private final static int NM_storeName = 4;

	private final static int NM_subject = 5;

	private final static int NM_issuer = 6;

	private final static int NM_protocol = 7;

	private final static int NM_cipherSuites = 8;

	private final static int NM_clientAuthenticationUsed = 9;

	private final static int NM_traceLevel = 10;

	private final static int NM_tcpipPort = 11;

	private final static int NM_sslBytesHeaderUsed = 12;

	private final static int NM_sslMode = 13;

	private final static int NM_verificationOption = 15;

	private final static int NM_certificateId = 16;

	private final static int NM_cipherList = 17;

	private final static int NM_isTlsv1Enabled = 18;

	private final static int NM_isSslv3Enabled = 19;

	private final static int NM_isSslv2Enabled = 20;

	private final static int NM_network = 23;

	private final static int NM_tcpipAddress = 25;

	private final static int NM_CAList = 26;

	private final static int NM_DHParamFile = 27;

	private final static int NM_crlf = 28; // position of CRLF

	/**
	 * 796 is 0x31c, the first-column value of the sslBytesHeaderUsed row. getInternalBufferLength
	 * returns it for OS type 0 when the version sorts below "30601".
	 */
	private final static int NM_length_win_v30501 = 796; // buffer length used for versions before 30601 on OS type 0

	/**
	 * One row per field, in NM_ order, each with three column pairs. getInternalBufferLength reads
	 * column iOSType * 2 of the crlf row, so the OS type picks the pair: columns 0-1 for type 0
	 * and 2-3 for type 1. Inserting or removing a row shifts every later NM_ index. Row 24 and the
	 * tcpipAddress row hold identical values.
	 */
	private int[][] _offtbl = { { 0, 0x8, 0x0, 0x8, 0x0, 0x0 }, // parameterName
			{ 0x8, 0x1, 0x8, 0x1, 0x0, 0x0 }, // status
			{ 0x9, 0x1e, 0x0, 0x0, 0x0, 0x0 }, // storeProvider
			{ 0x27, 0x40, 0x0, 0x0, 0x0, 0x0 }, // storeLocation
			{ 0x67, 0x80, 0x0, 0x0, 0x0, 0x0 }, // storeName
			{ 0xe7, 0x100, 0x0, 0x0, 0x0, 0x0 }, // subject
			{ 0x1e7, 0x100, 0x0, 0x0, 0x0, 0x0 }, // issuer
			{ 0x2e7, 0x1, 0x0, 0x0, 0x0, 0x0 }, // protocol
			{ 0x2e8, 0x2d, 0x0, 0x0, 0x0, 0x0 }, // cipherSuites
			{ 0x315, 0x1, 0x0, 0x0, 0x0, 0x0 }, // clientAuthenticationUsed
			{ 0x316, 0x1, 0x0, 0x0, 0x0, 0x0 }, // traceLevel
			{ 0x317, 0x5, 0x6c, 0x5, 0x0, 0x0 }, // tcpipPort
			{ 0x31c, 0x1, 0xb3, 0x1, 0x0, 0x0 }, // sslBytesHeaderUsed
			{ 0x0, 0x0, 0x9, 0x1, 0x0, 0x0 }, // sslMode
			{ 0x0, 0x0, 0xa, 0x1, 0x0, 0x0 },
			{ 0x0, 0x0, 0xb, 0x1, 0x0, 0x0 }, // verificationOption
			{ 0x0, 0x0, 0xc, 0x8, 0x0, 0x0 }, // certificateId
			{ 0x0, 0x0, 0x14, 0x10, 0x0, 0x0 }, // cipherList
			{ 0x0, 0x0, 0x24, 0x1, 0x0, 0x0 }, // isTlsv1Enabled
			{ 0x0, 0x0, 0x25, 0x1, 0x0, 0x0 }, // isSslv3Enabled
			{ 0x0, 0x0, 0x26, 0x1, 0x0, 0x0 }, // isSslv2Enabled
			{ 0x0, 0x0, 0x27, 0x1, 0x0, 0x0 },
			{ 0x0, 0x0, 0x35, 0x1, 0x0, 0x0 },
			{ 0x0, 0x0, 0x3d, 0x1, 0x0, 0x0 }, // network
			{ 0x0, 0x0, 0x3e, 0x2d, 0x0, 0x0 },
			{ 0x0, 0x0, 0x3e, 0x2d, 0x0, 0x0 }, // tcpipAddress
			{ 0x0, 0x0, 0x71, 0x8, 0x0, 0x0 }, // CAList
			{ 0x0, 0x0, 0x79, 0x10, 0x0, 0x0 }, // DHParamFile
			{ 0x31d, 0x2, 0xb4, 0x2, 0x0, 0x0 } // crlf
	};

	/**
	 * This constant holds the list of cipher suites.
	 */
	private static final String[] cipher_suites = { "TLS_RSA_WITH_RC4_128_MD5",    // 0
			"TLS_RSA_WITH_RC4_128_SHA",    // 1
			"TLS_RSA_WITH_3DES_EDE_CBC_SHA",    // 2
			"TLS_RSA_WITH_DES_CBC_SHA",    // 3
			"NOT_AVAILABLE_TLS_RSA_WITH_NULL_MD5",    // 4
			"NOT_AVAILABLE_TLS_RSA_WITH_NULL_SHA",    // 5
			"SSL_CK_RC4_128_WITH_MD5",    // 6
			"SSL_CK_DES_64_CBC_WITH_MD5",    // 7
			"SSL_CK_RC2_128_CBC_WITH_MD5" };  // 8

	private static final long serialVersionUID = 1L;

	/**
	 * Derived from cipher_suites, so it is 9 here and the highest accepted cipher code is 8. A
	 * suite's position in cipher_suites is the numeric code stored in the buffer, so the array may
	 * grow at the end but must not be reordered.
	 */
	private static final int ciphers_num = cipher_suites.length;

	/**
	 * Constructs an empty <code>CxSslServerParameter</code> object for retrieving server side client authentication
	 * parameters used in the TLS authentication.
	 */
	public CxSslServerParameter(String cxVersion) {
		super(cxVersion);
		// The empty record gets createBuffer(2000). offtbl and nm_crlf must be assigned before any
		// getter or getInternalBufferLength runs, since both read them.
		createBuffer(2000);
		offtbl = _offtbl;
		nm_crlf = NM_crlf;
	}

	/**
	 * Constructs an <code>CxSslServerParameter</code> object with the specified client parameter name, which is used in
	 * the TLS authentication.
	 * 
	 * @param parameterName
	 *            A <code>String</code> containing the name of the client parameter used in the TLS
	 *            authication.
	 * @param cxVersion
	 *            The server version.
	 */
	public CxSslServerParameter(String parameterName, String cxVersion) {
		super(parameterName, cxVersion);
		// The table and the crlf row index are installed here as in the other constructor, and
		// every accessor depends on them.
		offtbl = _offtbl;
		nm_crlf = NM_crlf;
	}

	/**
	 * Returns the name of the Client Authentication parameter used in the TLS authentication.
	 * 
	 * @return A <code>String</code> containing the server parameter for the client authentication parameter name.
	 */
	public String getParameterName() {
		return getStringFromBuffer(NM_parameterName);
										
	}

	/**
	 * Returns the Client Authentication Parameter status. Valid values are:
	 * 
	 * <dl>
	 * <dt><b>H</b></dt>
	 * <dd>held, cannot be used</dd>
	 * <dt><b>E</b></dt>
	 * <dd>enabled, can be used by the server</dd>
	 * </dl>
	 * 
	 * @return A <code>char</code> containing the client parameter status.
	 */
	public char getStatus() {
		char value = getCharFromBuffer(NM_status);
										
		// OS type 0 stores '1'/'0' and OS type 1 stores 'E'/'H'. Any other stored character, or
		// any other OS type, reads as 'H', so an unknown value never reports the parameter as
		// enabled.
		switch (iOSType) {
			case 0:
				switch (value) {
					case '1':
						return 'E';
					case '0':
						return 'H';
					default:
						return 'H';
				}
			case 1:
				switch (value) {
					case 'E':
						return 'E';
					case 'H':
						return 'H';
					default:
						return 'H';
				}
			default:
				return 'H';
		}
	}

	/**
	 * Returns the SSL mode used for the Client Authentication Parameter. Valid return values are:
	 * 
	 * <dl>
	 * <dt><b>A</b></dt>
	 * <dd>all protocols accepted</dd>
	 * <dt><b>S</b></dt>
	 * <dd>only SSL protocol accepted</dd>
	 * </dl>
	 * 
	 * @return A <code>char</code> containing the SSL mode.
	 */
	public char getSslMode() {
		char value = getCharFromBuffer(NM_sslMode);
										
		// Only OS type 1 keeps a mode. Every other OS type, and any stored value other than 'A',
		// yields 'S'.
		switch (iOSType) {
			case 1:
				switch (value) {
					case 'S':
						return 'S';
					case 'A':
						return 'A';
					default:
						return 'S';
				}
			default:
				return 'S';
		}
	}

	/*
	 * Returns the network service enabled for this CA Parameter. Valid return values are: 'S' - SSL 'T' - TLS
	 * 
	 * @return A <code>char</code> containing the network service enabled.
	 */

	public char getNetwork() {
		char value = getCharFromBuffer(NM_network);
										

		// For OS type 1 the stored character is returned as is, without checking it against 'S' or
		// 'T'.
		switch (iOSType) {
			case 1:
				return value;
			default:
				return 'S';  // default to SSL
		}

	}
	

	/**
	 * Returns the fully qualified pathname of the third-party security software library file <code>
	 * 			.so</code>
	 * , which is loaded and used internally to send and receive TLS transactions.
	 * <p>
	 * <b>Note:</b> This information applies to UNIX-based installations only.
	 * 
	 * @return A <code>String</code> containing the third-party security library file pathname.
	 */
	public String getStoreProvider() {
		return getStringFromBuffer(NM_storeProvider);
										
	}

	/**
	 * Returns the copy location of the third-party security library file.
	 * 
	 * @return A <code>String</code> containing the copy location of the third-party security library file.
	 */
	public String getStoreLocation() {
		return getStringFromBuffer(NM_storeLocation);
										
	}

	/**
	 * Returns the name of the third-party security library file.
	 * 
	 * @return A <code>String</code> containing the name of the third-party security library file.
	 */
	public String getStoreName() {
		return getStringFromBuffer(NM_storeName);
										
	}

	/**
	 * Returns the security subject.
	 * 
	 * @return A <code>String</code> containing the security subject.
	 */
	public String getSubject() {
		return getStringFromBuffer(NM_subject);
										
	}

	/**
	 * Returns the name of the certificate issuer.
	 * 
	 * @return A <code>String</code> containing the name of certificate issuer.
	 */
	public String getIssuer() {
		return getStringFromBuffer(NM_issuer);
										
	}

	/**
	 * Returns the secure protocol type.
	 * 
	 * @return A <code>char</code> containing the secure protocol type.
	 */
	public char getProtocol() {
		return getCharFromBuffer(NM_protocol);
										
	}
	
	/**
	 * Returns the list of supported cipher suites for this Server parameter.
	 * <p>
	 * Valid return values are:
	 * 
	 * <dl>
	 * <dt><b>TLS_RSA_WITH_RC4_128_MD5</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * RC4-128, and Message Auhtentication Code (MAC) algorithm is MD5</dd>
	 * <dt><b>TLS_RSA_WITH_RC4_128_SHA</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * RC4-128, and Message Auhtentication Code (MAC) algorithm is SHA1</dd>
	 * <dt><b>TLS_RSA_WITH_3DES_EDE_CBC_SHA</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * 3DES EDE-CBC, and Message Auhtentication Code (MAC) algorithm is SHA1</dd>
	 * <dt><b>TLS_RSA_WITH_DES_CBC_SHA</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * DES-CBC, and Message Auhtentication Code (MAC) algorithm is SHA1</dd>
	 * <dt><b>NOT_AVAILABLE_TLS_RSA_WITH_NULL_MD5</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * NULL, and Message Auhtentication Code (MAC) algorithm is MD5 - <b>internal use only</b></dd>
	 * <dt><b>NOT_AVAILABLE_TLS_RSA_WITH_NULL_SHA</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * NULL, and Message Auhtentication Code (MAC) algorithm is SHA - <b>internal use only</b></dd>
	 * <dt><b>SSL_CK_RC4_128_WITH_MD5</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * RC4-128, and Message Auhtentication Code (MAC) algorithm is MD5 - <b>SSL v2.0 only</b></dd>
	 * <dt><b>SSL_CK_DES_64_CBC_WITH_MD5</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * DES-64-CBC, and Message Auhtentication Code (MAC) algorithm is MD5 - <b>SSL v2.0 only</b></dd>
	 * <dt><b>SSL_CK_RC2_128_CBC_WITH_MD5</b></dt>
	 * <dd>Indicates that the Server Authentication and Key Exchange algorithm is RSA, symmetric encryption algorithm is
	 * RC2-128-CBC, and Message Auhtentication Code (MAC) algorithm is MD5 - <b>SSL v2.0 only</b></dd>
	 * </dl>
	 * 
	 * @return A <code>String[]</code> containing the supported cipher suites that were negotiated for this server parameter.
	 */
	public String[] getCipherSuitesArray() throws NumberFormatException {
		
		String strVal = getStringFromBuffer(NM_cipherSuites);
										
		// The field holds colon-separated numeric codes that index cipher_suites. StringTokenizer
		// skips empty tokens, so "1::3" gives two entries and an empty field gives an empty array.
		// Duplicate codes are kept in order. Example: "0:2" yields TLS_RSA_WITH_RC4_128_MD5 and
		// TLS_RSA_WITH_3DES_EDE_CBC_SHA.
		StringTokenizer st = new StringTokenizer(strVal, ":");
		int tokenCnt = 0;
		ArrayList al = new ArrayList();

		// iterate tokens
		while (st.hasMoreTokens()) {
			tokenCnt++;
			String cipherCode = st.nextToken();

			int cipherCodeInt;
			try {
				// parse this cipher code
				cipherCodeInt = Integer.parseInt(cipherCode);
			} catch (NumberFormatException nfe) {
				// we have invalid number format
				throw nfe;
			}
			// A code above 8 throws NumberFormatException with no message. A token that is not a
			// plain integer, including one with spaces, rethrows the parse exception unchanged.
			if (cipherCodeInt > (ciphers_num - 1)) {
				throw new NumberFormatException();
			}

			// add cipher string to array list
			al.add(cipher_suites[cipherCodeInt]);
		}

		// fill return array with correct size
		String cipherSuites[] = new String[al.size()];
		for (int i = 0; i < al.size(); i++) {
			cipherSuites[i] = (String) al.get(i);
		}

		return cipherSuites;
	}

	/**
	 * Returns the list of supported cipher suites for this Server parameter.
	 * 
	 * The values returned by this method are the same as those described in the getCipherSuitesArray method.
	 * 
	 * @return A <code>String</code> containing the supported cipher suites that were negotiated for this server parameter.
	 */
	public String getCipherSuites()
			throws NumberFormatException {
		String strVal = getStringFromBuffer(NM_cipherSuites);
										

		int tokenCnt = 0;
		ArrayList al = new ArrayList();
		// Same decoding rules as getCipherSuitesArray; only the output form differs.
		StringTokenizer st = new StringTokenizer(strVal, ":");

		// iterate tokens
		while (st.hasMoreTokens()) {
			tokenCnt++;
			String cipherCode = st.nextToken();
			int cipherCodeInt;
			try {
				// parse this cipher code

				cipherCodeInt = Integer.parseInt(cipherCode);
			} catch (NumberFormatException nfe) {
				// we have invalid number format

				throw nfe;
			}
			if (cipherCodeInt > (ciphers_num - 1)) {
				throw new NumberFormatException();
			}
			// add cipher string to array list

			al.add(cipher_suites[cipherCodeInt]);
		}

		// fill return string with correct format
		StringBuffer cipherSuites = new StringBuffer(10);
		// Names are rejoined with ':' and no trailing separator. So "0:2" becomes
		// "TLS_RSA_WITH_RC4_128_MD5:TLS_RSA_WITH_3DES_EDE_CBC_SHA", and an empty field becomes "".
		for (int i = 0; i < al.size(); i++) {
			cipherSuites.append(((String) al.get(i)));
			if (i < (al.size() - 1)) {
				cipherSuites.append(':');
			}
		}

		return cipherSuites.toString();
	}

	/**
	 * Returns the client authentication flag. Valid return values are:
	 * 
	 * <dl>
	 * <dt><b>true</b></dt>
	 * <dd>client authentication is enabled</dd>
	 * <dt><b>false</b></dt>
	 * <dd>this flag is switched off</dd>
	 * </dl>
	 * 
	 * @return <code>true</code> if peer authentication is required; <code>false</code> if no authentication is required.
	 */
	public boolean isClientAuthenticationUsed() {
		char value = getCharFromBuffer(NM_clientAuthenticationUsed);
										
		// Only OS type 0 stores this flag. OS type 1 and every other type always report false.
		switch (iOSType) {
			case 0:
				switch (value) {
					case '1':
						return true;
					case '0':
						return false;
					default:
						return false;
				}
			default:
				return false;
		}
	}

	/**
	 * Returns the trace level that is to be used for this Client Authentication Parameter. Valid return values are:
	 * <p>
	 * <dl>
	 * <dt><b>N</b></dt>
	 * <dd>no trace</dd>
	 * <dt><b>1</b></dt>
	 * <dd>retains flow emulation</dd>
	 * <dt><b>2</b></dt>
	 * <dd>persists SSLAPI internal flow</dd>
	 * <dt><b>3</b></dt>
	 * <dd>records data sent and/or received during SSL negotiation and communication</dd>
	 * </dl>
	 * 
	 * @return <code>char</code> containing the trace level.
	 */
	public char getTraceLevel() {
		return getCharFromBuffer(NM_traceLevel);
										
	}

	/**
	 * Returns the TCP/IP port - i.e. a convenience number - at which you would like to start a preliminary Secure
	 * Sockets Layer (SSL) session, before another physical connection gets created over the application protocol, such as
	 * the Internet. This field serves only to provide a matching search criterion for the 'O' (ordered) Server
	 * Authentication Parameter function.
	 * 
	 * @return <code>int</code> containing the TCP/IP port, or 0 if the stored value is not a number
	 */
	public int getTcpipPort() {
		String port = getStringFromBuffer(NM_tcpipPort);
										

		int port_int = 0;
		try {
			// Surrounding spaces are trimmed before parsing, so "1364 " gives 1364. Blank or
			// non-numeric content gives 0 rather than an exception.
			port_int = Integer.parseInt(port.trim());
			return port_int;
		} catch (NumberFormatException nfe) {
			return port_int;
		}
	}

	/**
	 * Returns the Secure Sockets Layer (SSL) bytes header flag. Valid return values are:
	 * 
	 * <dl>
	 * <dt><b>true</b></dt>
	 * <dd>the 2-byte header or NULL header is used</dd>
	 * <dt><b>false</b></dt>
	 * <dd>no header is used</dd>
	 * </dl>
	 * 
	 * @return <code>true</code> indicates that the 2-byte header or NULL header is used; <code>false</code> indicates
	 *         that no header is used.
	 */
	public boolean isSslBytesHeaderUsed() {
		char value = getCharFromBuffer(NM_sslBytesHeaderUsed);
										
		// OS type 1 uses 'Y' or 'O' for true and OS type 0 uses '1'. Every other character or OS
		// type means false.
		switch (iOSType) {
			case 1:
				switch (value) {
				case 'Y':
				case 'O':
					return true;

				case 'N':

					return false;
				default:

					return false;
				}

			case 0:
				switch (value) {
					case '1':
						return true;
					case '0':
						return false;
					default:
						return false;
				}

			default:

					return false;
			}
		}

	/**
	 * Returns the verification option for validating the client'ss certificate. His field is only used when using the
	 * SSLLite Socket APIs. Valid return values are:
	 * <p>
	 * <dl>
	 * <dt><b>N</b></dt>
	 * <dd>No verification should take place, the default when there is no value set</dd>
	 * <dt><b>C</b></dt>
	 * <dd>Perform a certificate check only, the server side will not verifiy the remote partner</dd>
	 * <dt><b>H</b></dt>
	 * <dd>Perform a check of the remote hostname with a certificate DNS field (CN is not supported)</dd>
	 * <dt><b>P</b></dt>
	 * <dd>Perform a check of an IPAddress with the IPAddress field</dd>
	 * <dt><b>F</b></dt>
	 * <dd>Perform all the checks, Hostname, IPAddress and partner certificate verification</dd>
	 * </dl>
	 * 
	 * @return <code>char</code> containing the verification option flag.
	 */
	public char getVerificationOption() {
		return getCharFromBuffer(NM_verificationOption);
										
	}

	/**
	 * Gets the certificate Id for the certificate to be used for the client authentication parameter.
	 * <p>
	 * The certificate Id refers to the certificate that is setup using the Certificate commands.
	 * <p>
	 * Use the CXICertificate.getAlias()
	 * 
	 * @return <code>String</code> containing the certificateId.
	 */
	public String getCertificateId() {
		return getStringFromBuffer(NM_certificateId);
										
	}

	/**
	 * Gets the list of supported cipher suites for this client parameter.
	 * <p>
	 * The cipher list is a comma delimeted list of ciphers that are allowed for this client parameter.
	 * 
	 * @return <code>String</code> containing the cipherList option.
	 */
	public String getCipherList() {
		return getStringFromBuffer(NM_cipherList);
										
	}

	/**
	 * Gets the Tlsv1 enabled flag.
	 * 
	 * @return <code>boolean</code> containing the isTlsv1Enabled flag.
	 */
	public boolean isTlsv1Enabled() {
		char value = getCharFromBuffer(NM_isTlsv1Enabled);
										
		// The three protocol flags are read only for OS type 1, where 'Y' and 'O' both mean
		// enabled. For any other OS type they always read false.
		switch (iOSType) {
			case 1:
				switch (value) {
					case 'Y':
					case 'O':
						return true;
					case 'N':
						return false;
					default:
						return false;
				}
			default:
				return false;
		}
	}

	/**
	 * Gets the SSLv3 enabled flag.
	 * 
	 * @return <code>boolean</code> containing the isSslv3Enabled flag.
	 */
	public boolean isSslv3Enabled() {
		char value = getCharFromBuffer(NM_isSslv3Enabled);
										
		switch (iOSType) {
			case 1:
				switch (value) {
					case 'Y':
					case 'O':
						return true;

					case 'N':

						return false;
					default:

						return false;
				}
			default:

					return false;
			}
		}

	/**
	 * Gets the SSLv2 enabled flag.
	 * 
	 * @return <code>boolean</code> containing the isSslv2Enabled flag.
	 */
	public boolean isSslv2Enabled() {
		char value = getCharFromBuffer(NM_isSslv2Enabled);
										
		switch (iOSType) {
			case 1:
				switch (value) {
					case 'Y':
					case 'O':
						return true;
					case 'N':
						return false;
					default:
						return false;
				}
			default:
				return false;
		}
	}

	/**
	 * Returns the associated IP address.
	 * 
	 * @return A <code>String</code> containing the associated IP address.
	 */
	public String getTcpipAddress() {
		return getStringFromBuffer(NM_tcpipAddress);
										
	}

	/**
	 * Gets the CAList for client parameters.
	 * 
	 * @return <code>String</code> containing the CAList file.
	 */
	public String getCAList() {
		return getStringFromBuffer(NM_CAList);
										
	}

	/**
	 * Gets the path of the DiffieHellman file used for the ephemeral Diffie-Hellman cipher suites
	 * 
	 * @return <code>String</code> containing the DiffieHellman file path for this client parameter.
	 */
	public String getDHParamFile() {
		return getStringFromBuffer(NM_DHParamFile);
										
	}

	// ##############################
	// Setters
	// ##############################
	/**
	 * Sets the name used for this parameter. The name must not be empty and must pass the character check of
	 * <code>parseAZ_09_SP</code>.
	 * 
	 * @param parameterName
	 *            The name used for the parameter.
	 * 
	 * @throws CxInvalidArgumentException
	 *             if the parameterName is invalid.
	 */
	public void setParameterName(String parameterName)
			throws CxInvalidArgumentException {
		// The empty check runs first, so an empty name is rejected without calling parseAZ_09_SP.
		// A null name throws NullPointerException here rather than CxInvalidArgumentException.
		if (parameterName.length() == 0) {
			throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString("Invalid_value_for_") + "parameterName " + parameterName);
		}
		// Any exception from the character check is replaced by CxInvalidArgumentException, and
		// its original cause is not passed on.
		try {
			parseAZ_09_SP(parameterName);
		} catch (Exception e) {
			throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString("Invalid_value_for_") + "parameterName " + parameterName);
		}

		// The buffer is written only after both checks pass, so a rejected name leaves the stored
		// one unchanged.
		setBuffer(NM_parameterName, parameterName);
						
	}

	protected int getInternalBufferLength(String version) {
		int l = 0;
		switch (iOSType) {
			case 0:
				// String.compareTo orders lexicographically, which matches numeric order only for
				// digit strings of equal length. Example: "30501" sorts before "30601" and gives
				// 796.
				if (version.compareTo("30601") < 0) {
					l = NM_length_win_v30501;
				} else {
					l = offtbl[nm_crlf][(iOSType * 2)];
				}
				break;
			default:
				// For OS type 1 this is offtbl[28][2] = 0xb4, that is 180.
				l = offtbl[nm_crlf][(iOSType * 2)];
				break;
		}
		return l;
	} // getInternalBufferLength()

	static String copyright() {
		return ("\n\n" +
			"Licensed Materials - Property of Example Vendor.\n" +
			"Example Vendor Sterling Connect:Express Java Application Interface - Version 14. " +
			"" +
			"(C) Copyright Example Vendor 2008, 2011. " +
			"All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"
		);
	}
}
