package com.obbenor.security.ap;

import com.obbenor.log.LogProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetAddress;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The control object for the B2B product AccessProfile.  This object takes an
 * array of strings representing the key and converts into an object array
 * containing AccessProfile objects that are then used to verify information.
 *
 */
public class APKey implements APConstants, Serializable

{

	/**
     * Flag for debuging.
     */
    private boolean debug = true;

    
	/**
     * Character set used to convert the key lines to and from bytes.
     */
    public static final String CHARACTER_SET = "8859_1"; 

    /**
     * This String defines the signature algorithm used for the key.
     */
    static public final String ENCRYPTION_ALGORITHM = "ECDSA";
    
    /**
     * Elliptic curve types that can be selected by the key.
     */
    static public final String ALTERNATE_ELLIPTIC_CURVE_TYPE = "2";
    static public final String DEFAULT_ELLIPTIC_CURVE_TYPE = "1";
    
    /**
     * Broken out byte[] used to create the signature for the certificate.
     * This is actually the signature of the key above.
     */
    private byte[] signatureData = null;

    /**
     * Broken out byte[] used to create the signature for the certificate.
     * This is really the Public key used to sign the message, though in ASN.1 format
     */
    private byte[] pubKeyData = null;
    
    /**
     * The decoded public key line, including its KEY identifier.
     */
    private byte[] longPubKeyData = null;

    /**
     * Signature instance for checking signature
     */
    private Signature signature = null;

    /**
     * Internal class variable, not used at the present.
     */
    private static int format = 0;

    /**
     * The license key identifier for the public key portion of the license key.
     */
    private static String KEY = "KEY";

    /**
     * The size of the type identifier.
     */
    private static int TYPELEN = 2;

    /**
     * The signature identifer.
     */
    private static String SIGNATURE = "SIGNATURE";

    /**
     * The length of the signature identifier.
     */
    private int siglen = SIGNATURE.getBytes().length;

    /**
     * The length of the key identifier.
     */
    private int apkeylen = KEY.getBytes().length;


    /**
     * Mask applied to the decoded key and signature lines.
     */
    private byte APMASK = (byte) 0xff;

    /**
     * The license key as a String array.
     */
    private String[] APSigContents = null;

    /** Expire Date */
    private APExpireDate expireDate = null;
    
    /** APKey has Permanent Key */
    private boolean permanentKey = false;

    /**
     * Internal converter used to convert String to the byte array
     */
    private static String hexstr = "0123456789ABCDEF"; //$NON-NLS-1$

    // constants

    /** HALT action. */
    public static final  String HALT = "HALT"; //$NON-NLS-1$

    /** Action before warning to display for license key. */
    public static final int  WARNING_PERIOD = 14;

    public static final String  KEY_EXPIRED_WITH_HALT = "*** License Management Key expired and Action = HALT *** Expire Date: "; //$NON-NLS-1$

    public static final String KEY_EXPIRED_WITH_WARN =
    "*** WARNING! *** License Management Key expired and Action = WARN. Expire Date: "; //$NON-NLS-1$
    public static final String APTYPE_NOT_FOUND = "License Management type (class) not found."; //$NON-NLS-1$

    public static final String KEY_ABOUT_TO_EXPIRE =
    "*** WARNING! *** License Management Key about to expire. Expire Date: "; //$NON-NLS-1$

    public static final String NO_EXPIRATION_DATE = "*** No EXPIRATION DATE in License Management Key! ***"; //$NON-NLS-1$

    public static final String SECURE_FTP_NOT_ALLOW_IN_KEY =
    "Secure FTP is not allowed in the License Management Key!"; //$NON-NLS-1$

    public static final String SECURE_HTTP_NOT_ALLOW_IN_KEY =
    "Secure HTTP is not allowed in the License Management Key!"; //$NON-NLS-1$

    public static final String OS_SPEC_NOT_IN_AP_KEY = "*** OPERATING_SYSTEM specification not found in License Management Key *** "; //$NON-NLS-1$

    private static final String lowerWLinePrefix = "w ";  //$NON-NLS-1$
    private static final String upperWLinePrefix = "W ";  //$NON-NLS-1$
    
    private static final String lowerVLinePrefix = "v ";  //$NON-NLS-1$
    private static final String upperVLinePrefix = "V ";  //$NON-NLS-1$

    private static final String lowerZLinePrefix = "z ";  //$NON-NLS-1$
    private static final String upperZLinePrefix = "Z ";  //$NON-NLS-1$

    private static final String lowerSLinePrefix = "s ";  //$NON-NLS-1$
    private static final String upperSLinePrefix = "S ";  //$NON-NLS-1$

    private LogProxy logger = null;

    private Object cdObject = null;

    private String platform;

    private String product;

    private String cpuId;

    private String customerName;

    private String psp;

    private String accountNumber;

    private String keyNumber;
    
    private String licenseId;
    
    private String apVersion;
    
    private String ellipticCurve;  

    private Date activationDate;
    
    private Date expirationDate;
    
	/**
     * This constructor takes an array of strings representing a key as the
     * parameter used to create the AccessProfile object.
     *
     * @param keyArray is the String array representing the license key.
     * @exception APException is thrown if there are errors (usually parsing
     * the key)
     */
    public APKey (String[] keyArray) throws APException
    {
        // The provider must be registered before load, because verifyKey asks for it by name. A
        // key that parses but fails signature verification makes load return false and ends in
        // "Error 8".
        initCrypto();
        if (!load(keyArray))
            throw new APException("Error 8"); //$NON-NLS-1$
    }

    /**
     * This constructor takes a filename representing a File object and is used
     * to create the License Management object.
     *
     * @param filename the String name of the file representing the license key
     * @exception APException is thrown if there is error in the license key.
     */
    public APKey (String filename) throws APException
    {
        // Errors reading the file arrive as APException from load; only a failed signature check
        // gives "Error 8".
        initCrypto();
        if (!load(filename))
            throw new APException("Error 8"); //$NON-NLS-1$
    }

    private void initCrypto() throws APException
    {
        // The provider is loaded by reflection, so its class is needed only at run time.
        // Security.addProvider does nothing when a provider of that name is already installed, so
        // building several APKey objects adds it once.
        try {
            Provider prov = (Provider) Class.forName("com.certicom.ecc.jcae.Certicom").newInstance(); //$NON-NLS-1$
            Security.addProvider(prov);
            signature = Signature.getInstance(ENCRYPTION_ALGORITHM);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new APException("Cannot find class: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (java.lang.InstantiationException e) {
            throw new APException("Failed to instantiate class: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (java.lang.IllegalAccessException e) {
            throw new APException("Illegal Access: " + e.getMessage()); //$NON-NLS-1$
        }
        catch (java.security.NoSuchAlgorithmException e) {
            throw new APException("Failed to load: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Check the expire date.
     *
     * @return true if expire date OK
     */
    public boolean checkExpireDate () {

        // Returns false when the EXPIRATION-DATE line is missing, is not a B line, or has a bad
        // date, or when the key has expired with action HALT. An expired key with any other action
        // still returns true after a warning. The parsed date is cached, so later calls skip the
        // search.
        logDebug("Check License Management Key Expire Date"); //$NON-NLS-1$

        if (permanentKey)
            return true;

        if (this.expireDate == null) {
            APType apt = null;
            try {
                apt = searchOption("EXPIRATION-DATE" ); //$NON-NLS-1$
            } catch (APException e) {
                logError("*** Expire Date *** " + APTYPE_NOT_FOUND); //$NON-NLS-1$
                return false;
            }
            if (apt == null || !(apt instanceof BType)) {
                logError(NO_EXPIRATION_DATE);
                return false;
            }
            String date = ((BType)apt).getDate();
            // A B line with no date token marks the key permanent, and every later call returns
            // true at once.
            if (date == null) {
                this.permanentKey = true;
                return true;
            }
            try {
                this.expireDate = new APExpireDate(date);
            } catch (APException e1) {
                logError("*** Expire Date Format error *** " + e1.getMessage()); //$NON-NLS-1$
                return false;
            }
            expireDate.setAction(((BType)apt).getAction());

        }

        if (expireDate.isNotExpired()) {
            // Warns when 14 or fewer days remain.
            if (expireDate.getDaysTillExpired() <= WARNING_PERIOD) {
                logWarning(KEY_ABOUT_TO_EXPIRE + expireDate.getDate());
            }
            return true;
        }

        if (expireDate.getAction().equalsIgnoreCase(HALT)) {
            logError(KEY_EXPIRED_WITH_HALT + expireDate.getDate());
            return false;
        }


        logWarning(KEY_EXPIRED_WITH_WARN + expireDate.getDate());
        return true;
    }

    /**
     * Check the option/component in the License Management.
     *
     * @param option is the String identifier of the option in the License Management.
     * @return True if this option is in the license key, false if not.
     */
    public boolean checkOption (String option) {

        // Only B, N and E lines grant an option. An absent option gives null, which fails the type
        // test and logs "not allowed".
        logDebug("License Management check Option: " + option); //$NON-NLS-1$
        APType apt = null;
        try {
            apt = searchOption(option);
        } catch (APException e) {
            logError("*** " + option + " Type not found. ***"); //$NON-NLS-2$ //$NON-NLS-1$
            return false;
        }
        if (apt instanceof BType || apt instanceof NType || apt instanceof EType) {
            return true;
        }
        logError("*** Option/Component: " + option + " not allowed! ***"); //$NON-NLS-1$ //$NON-NLS-2$
        return false;
    }

    /**
     * Check the operating system against the OPERATING-SYSTEM line in the key.
     *
     * @return true if the system is OK
     */
    public boolean checkOS () {

          // Only the first word of os.name is compared, after mapping some platform names to the
          // names used in keys; for example "HP-UX" becomes "HPUX". A key naming SOLARIS also
          // accepts a system reporting SunOS, ignoring case.
          logDebug("Check Operating System name "); //$NON-NLS-1$

          //Use StringTokenizer to get the OS without version
          //use the first word from the OS name string
          String systemOS = System.getProperty("os.name");     //$NON-NLS-1$
          //Use StringTokenizer to get the OS
          StringTokenizer stOS = new StringTokenizer(systemOS);
          String OSFromSystem = null;
	      if(stOS.hasMoreTokens())
	      	OSFromSystem = stOS.nextToken();
	      	
          if (OSFromSystem.equalsIgnoreCase("HP-UX") || OSFromSystem.equalsIgnoreCase("HP_UX")) //$NON-NLS-1$  //$NON-NLS-2$
              OSFromSystem = "HPUX";  //$NON-NLS-1$
            
          // Unlike the other mappings, this is a case-sensitive prefix test.
          if (OSFromSystem.startsWith("OS/390") || OSFromSystem.startsWith("z/OS")) { //$NON-NLS-1$ //$NON-NLS-2$
              OSFromSystem = "OS390";  //$NON-NLS-1$
          }
          
          if (OSFromSystem.equalsIgnoreCase("NCR_SYSVR4")) {
              OSFromSystem = "NCR";  //$NON-NLS-1$
          }
          
          if (OSFromSystem.equalsIgnoreCase("_SCO")) {
             OSFromSystem = "SCO";  //$NON-NLS-1$
         }
          
          if (OSFromSystem.equalsIgnoreCase("OSF1")) {               //$NON-NLS-1$
             OSFromSystem = "DIGITAL_UNIX";   //$NON-NLS-1$
         }
         
         if (OSFromSystem.equalsIgnoreCase("PYRAMID")) {      //$NON-NLS-1$
            OSFromSystem = "DC_OSX";  //$NON-NLS-1$
        }
        
        if (OSFromSystem.equalsIgnoreCase("SIEMENS_SINIX")) {     //$NON-NLS-1$
            OSFromSystem = "SINIX";     //$NON-NLS-1$
        }
        
       if (OSFromSystem.equalsIgnoreCase("IRIX5")) {              //$NON-NLS-1$
           OSFromSystem = "IRIX";     //$NON-NLS-1$
       }
       
       MSType aptype = null;
       try {
            aptype = (MSType)searchOption("OPERATING-SYSTEM" ); //$NON-NLS-1$
            // A key with no OPERATING-SYSTEM line, or one with no name, passes the check and is
            // only logged. A failed lookup returns false.
            if (aptype == null) {
                logError(OS_SPEC_NOT_IN_AP_KEY);
                return true;
            }
        } catch (APException e2) {
            logError(OS_SPEC_NOT_IN_AP_KEY + e2.getMessage());
            return false;
        }
        String OSFromKey = aptype.getName();
        if (OSFromKey == null) {
            logError(OS_SPEC_NOT_IN_AP_KEY);
            return true;       
        }


        //Parse with delimiter |
        String delimiter = "|";  //$NON-NLS-1$
        //check string contains delimiter | or not
        if(OSFromKey.indexOf(delimiter) == -1) {
		    //a single operating system name in the key
			if(OSFromKey.equalsIgnoreCase(OSFromSystem)) {
		    	return true;
	    } 
	    else if (OSFromKey.equalsIgnoreCase("SOLARIS") && OSFromSystem.equalsIgnoreCase("SUNOS")) { //$NON-NLS-1$ //$NON-NLS-2$
	    	return true;
	    } 
	    else {
	   		logError("*** License Management Key Operating System mismatched!  key is for: " + OSFromKey + " not " + OSFromSystem + " ***"); //$NON-NLS-1$ //$NON-NLS-2$
	        return false;
	    	}
		}
		else {
		    //the key lists several operating systems separated by |
	   		StringTokenizer stKey = new StringTokenizer(OSFromKey,delimiter);
	   		// The key may list several names separated by |, such as "HPUX|SOLARIS"; any one match
	   		// passes.
	   		while (stKey.hasMoreTokens()) 
	   		{
	   			String OSFromList =  stKey.nextToken();
	   			if (OSFromList.equalsIgnoreCase(OSFromSystem)) {
	   				return true;
	   			}
	   			else if (OSFromList.equalsIgnoreCase("SOLARIS") && OSFromSystem.equalsIgnoreCase("SUNOS")) { //$NON-NLS-1$ //$NON-NLS-2$
	   				return true;
	   			}
	   		}		
	   		logError("*** License Management Key Operating System mismatched!  key is for: " + OSFromKey + " not " + OSFromSystem + " ***"); //$NON-NLS-1$ //$NON-NLS-2$
	   		return false;
		}
    }

   /**
    * Check CPU ID
    *
    * @return True if this one of CPU-ID in the license key, false if not.
    * 
    */
   public boolean checkCPUId () {
      // A key with no CPU-ID line, or whose lookup throws, is not bound to a host and passes. A
      // CPU-ID line that is not an E line fails.
      logDebug("Check CPU Id "); //$NON-NLS-1$
      
      String option = "CPU-ID"; //$NON-NLS-1$
      APType apt = null;
      try {
         apt = searchOption(option);
         if (apt == null)
            return true;
      } catch (APException e) {
         return true;
      }
      if (apt instanceof EType) {
         EType et = (EType)apt;
         String s = et.getDate();
         
         String myHostName ="";  //$NON-NLS-1$
         String myIp = ""; //$NON-NLS-1$
         
         InetAddress myAddress = null;
         try {
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();

         } catch (Exception e) {
            // When the local address cannot be found, the host name becomes the exception text and
            // the IP stays empty. StringTokenizer never yields empty tokens, so the IP cannot
            // match.
            myHostName = e.toString();
         }
			//Use StringTokenizer to split the CPU-ID entries separated by |
         StringTokenizer st = new StringTokenizer(s,"|");  //$NON-NLS-1$
         
         // An entry matches the host name ignoring case, the exact IP text, or, by the text after
         // its last dot, the host name; "a.b.node1" also matches host "node1". The loop ends only
         // on a match or when nextToken throws at the end of the list.
         try {
            while (true) {
               String tmp = st.nextToken();
               int i = tmp.lastIndexOf("."); //$NON-NLS-1$
               String tmpM = tmp;
               if (i > -1   && i < tmp.length()) {
                  tmpM = tmp.substring(i+1);
               }
               if (
                     myHostName.equalsIgnoreCase(tmp) ||
                     myIp.equals(tmp) ||
                     myHostName.equalsIgnoreCase(tmpM))
                  return true;
            }
         } catch (NoSuchElementException e) {
            return false;
         }
      } else {
         return false;
      }

   }

   /**
    * Check product name in key.
    *
    * @param product is the String for this product line.
    *
    * @return true if this product is in the license key, false if not.
    */
   public boolean checkProduct (String product) {
		
      // The key's product name is up to three name parts joined by single spaces, so "STERLING",
      // "COOL" and "CLIENT" give "STERLING COOL CLIENT". It must equal the argument, ignoring
      // case. A missing PRODUCT line returns false without logging.
      logDebug("Check product name: " + product); //$NON-NLS-1$
      MSType aptype = null;
      try {
         aptype = (MSType)searchOption("PRODUCT"); //$NON-NLS-1$
         if (aptype == null)
            return false;           
      } catch (APException e2) {
         logError("*** Product not found *** " + e2.getMessage()); //$NON-NLS-1$
         return false;
      }
      
      String productName = aptype.getName();
      if ( aptype.getNameII() != null)
    	  productName = productName + " " + aptype.getNameII(); //$NON-NLS-1$
      if ( aptype.getNameIII() != null)
    	  productName = productName + " " + aptype.getNameIII(); //$NON-NLS-1$
      logDebug (" productName: " + productName); //$NON-NLS-1$
      if (product.equalsIgnoreCase( productName)) {
         return true;
      } else {
    	  logError("*** License Management Key product mismatched: " + product + " ***"); //$NON-NLS-1$ //$NON-NLS-2$
         return false;
      }
         
   }

    /**
     * @param APLine String line line to convert into an APType.
     * @return APType the object created from the String line.
     * @exception APException if there is an error parsing the line.
     */
    private APType convert (String APLine) throws APException {

        // The first character picks the class <char>Type in this package, with S and M both mapped
        // to MSType; a line starting "B " yields a BType. A letter with no such class, including a
        // lowercase one other than s or m, fails as APException.
        if (APLine == null) throw new APException("Error -12"); //$NON-NLS-1$
        try {
            
            APType aptype = null;
            String type = APLine.substring(0,1);
            if (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("M")) { //$NON-NLS-1$ //$NON-NLS-2$
                type = "MS"; //$NON-NLS-1$
            }
            Class cl = Class.forName("com.obbenor.security.ap." + type + "Type"); //$NON-NLS-1$ //$NON-NLS-2$
            aptype = (APType)cl.newInstance();
            aptype.setContext(APLine);
            return aptype;
        } catch (Exception e) {
            throw new APException(e.getMessage());
        }
    }

    /**
     * This is an internal routine to convert from a String to it's contained
     * byte array.
     *
     * @return byte[] resulting byte array
     */
    private byte[] decode (String string) {
        // Expects uppercase hex of even length; "4F" gives 0x4F. With an odd length, reading the
        // last second digit throws. A character outside 0-9 and A-F is not rejected: indexOf
        // returns -1 and the byte comes out wrong.
        int len = string.length();
        byte[] value = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            int b1 = APKey.hexstr.indexOf(string.charAt(i));
            int b2 = APKey.hexstr.indexOf(string.charAt(i + 1));
            value[i / 2] = (byte)((b1 << 4) | (b2 << 0));
        }
        return (value);
    }

    /**
     * This is an internal routine to convert from a byte array to a String
     *
     * @param the byte[] to be converted.
     * @return the String represented.
     */
    private String encode (byte[] block) {
        return encode (block, 0, block.length);
    }

    /**
     * This is an internal routine to convert from a byte array to a String.
     * Only a subset of the array is used.
     *
     * @param the byte[] to be converted.
     * @param off offset into the array
     * @param len number of bytes to convert
     * @return the String representation
     */
    private String encode (byte[] block, int off, int len) {
        // The & 0xF is needed because the byte is sign-extended before the shift; 0xB4 gives "B4",
        // the inverse of decode.
        StringBuffer sb = new StringBuffer();
        for (int i = off; i < off + len; i++)
        {
            sb.append(APKey.hexstr.charAt((block[i] >>> 4) & 0xF));
            sb.append(APKey.hexstr.charAt(block[i] & 0xF));
        }
        return sb.toString();
    }

    /**
     * Load the string array of the license key and build an array of APObjects
     * which specifies the license key information.
     *
     * @param keyArray is the String representing the license key
     * @exception APException is thrown if any errors occur
     * @return true if load ok
     */
    private boolean load (Object[] keyArray) throws APException
    {
       // Lines starting "W " or "V " in either case are dropped, so they are neither signed nor
       // searchable. All other lines are trimmed and kept in order, blank ones included.
       String line = null;

       try {
          Vector v = new Vector();
          for (int i = 0; i < keyArray.length; i++) {
             line = new String((String)keyArray[i]);
             // The curve check sees every raw line, W and V included. It resets to the default on
             // each call, so after loading the curve reflects only the last line.
             checkForAlternateEllipticCurve( line);
             if (!line.startsWith(lowerWLinePrefix) && !line.startsWith(upperWLinePrefix)
                && !line.startsWith(upperVLinePrefix) && !line.startsWith(lowerVLinePrefix)) {
                line = line.trim();
                v.add(new String(line));
             }
          }

          APSigContents = new String[v.size()];
          v.copyInto(APSigContents);
          v = null;

       } catch (Exception e) {
          throw new APException(e.getMessage());
       }
       return this.verifyKey();
    }
    
    /**
     * Picks the alternate curve only for a W or S line of exactly three single-space-separated
     * words, such as "W ELLIPTIC_CURVE 2". Doubled spaces create empty words and change the count.
     */
    private void checkForAlternateEllipticCurve( String line) {
       setEllipticCurve(DEFAULT_ELLIPTIC_CURVE_TYPE);
      if (line.startsWith(lowerWLinePrefix) || line.startsWith(upperWLinePrefix) || line.startsWith(lowerSLinePrefix) || line.startsWith(upperSLinePrefix)) {
         String[] strings = line.split(" ");
         if (strings.length == 3) {
            if (strings[1].equalsIgnoreCase("ELLIPTIC_CURVE") && strings[2].equalsIgnoreCase(ALTERNATE_ELLIPTIC_CURVE_TYPE)) {
               setEllipticCurve(ALTERNATE_ELLIPTIC_CURVE_TYPE);
            } 
         }
      }
    }

    /**
     * Load the contents of the file and create the object array of the
     * license information.
     *
     * @param filename String name of the file containing the license string
     * @exception APException is thrown if any errors occur in the process
     * @see APKey#load(Object[])
     */
    private boolean load (String filename) throws APException
    {
        // The file is read as US-ASCII line by line, and any read error is rethrown as APException
        // with its message.
        try {
            
            BufferedReader br = new BufferedReader(
                        new InputStreamReader( new FileInputStream(filename), "US-ASCII")); //$NON-NLS-1$
            ArrayList lines = new ArrayList();
            String line;
            while ((line = br.readLine()) != null) 
                lines.add(line);
            br.close();
            return load (lines.toArray());       
        } catch (Exception e) {
            throw new APException(e.getMessage());
        }
    }

    /**
     * Log debugging messages to the console
     *
     * @param msg is the String to be logged.
     */
    private void logDebug (String msg) {
        // All three log methods print to standard output; the logger field is not used.
        System.out.println(msg); 
    }

    
    /**
     * Log error messages to the console
     *
     * @param msg is the String to be logged.
     */
    private void logError (String msg) {
        System.out.println(msg);
    }
    
    /**
     * Log warnings to the console
     *
     * @param msg is the String to be logged.
     */
    private void logWarning (String msg) {
	    System.out.println(msg);
    }
    /**
     * Construct an APKey and select operations to perform on it.
     */
    public static void main (String[] args) {

        // With no argument, key.txt is read from the working directory. A failed expiry check
        // exits with status 1.
        String keyFile = null;
        if (args.length > 0)
            keyFile = args[0];
        else
            keyFile = "key.txt"; //$NON-NLS-1$

        try {
            APKey ap = new APKey (keyFile);
            
            boolean keyOK = ap.checkExpireDate();
            if (keyOK == false) {
                System.out.println("License Management checkExpireDate failed: "); //$NON-NLS-1$
                System.exit(1);
            }
            if (ap.checkProduct("STERLING COOL CLIENT")) { //$NON-NLS-1$
                System.out.println("Product is STERLING COOL CLIENT"); //$NON-NLS-1$
            } else {
                System.out.println("Product is not COOLCLIENT"); //$NON-NLS-1$
            }
            if (ap.checkOS()) {
                System.out.println("OS matched key."); //$NON-NLS-1$
            } else {
                System.out.println("OS mismatched key."); //$NON-NLS-1$
            }

            if (!ap.checkOption("SFTP")) {
                System.out.println("FTPS not allowed");
            } else {
                System.out.println("FTPS allowed");
            }
            if (!ap.checkOption("AS2")) {
            	System.out.println("AS2 not allowed");
            } else {
            	System.out.println("AS2 allowed");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the license key.
     *
     * @return String representing the license key.
     */
    public String getLicenseKey()
    {
        return null;
    }

    /**
     * All of the separate components of the license key are masked to obscure
     * the information from other users.
     *
     * @param byte[] byte b the array to mask
     * @return byte[] the resultant array
     */
    private byte[] mask (byte[] b)
    {
        // XOR with 0xFF inverts every bit and undoes itself: 0x0F becomes 0xF0 and back. The input
        // array is left unchanged, and null returns null.
        if (b == null) return (null);

        byte[] key = new byte[b.length];
        for (int i = 0; i < b.length; i++)
            key[i] = (byte)(this.APMASK ^ b[i]);
        return (key);
    }

    /**
     * Searchs for the option in the license key.
     * If the option is not found, <CODE>null</CODE> is returned.
     *
     * @param option the string value representing the option
     * @return APType the object representing the option (or <CODE>null</CODE>
     *  if the option is not found).
     * @exception APException is thrown on errors creating the APType
     */
    public APType searchOption (String option) throws APException
    {
        // Searches in key order and returns the first match. Lines shorter than the two-character
        // type field are skipped. APSigContents is filled by load during construction.
        logDebug("Searching License Management option: " + option); //$NON-NLS-1$
        for (int i = 0; i < APSigContents.length; i++) {
            //check only if length >= 2
            if(APSigContents[i].length() >= TYPELEN) {
                // The option only has to be a prefix of the text after the type field, so "CPU"
                // would match a "CPU-ID" line.
                if (APSigContents[i].substring(TYPELEN).startsWith(option)) {
                    return convert(APSigContents[i]);
                }
            }
            else { continue; }
        }
        return null;
    }

	/**
	 * @param object
	 */
	public void setCdObject(Object object) {
		cdObject = object;
	}

    /**
     * Verify key
     *
     * @return true if the key is OK
     */
    private boolean verifyKey () throws APException
    {
       // Each Z line holds hex text that decodes and unmasks to either "KEY" followed by the ASN.1
       // public key or "SIGNATURE" followed by the signature bytes. If several lines of one kind
       // exist, the last one wins. The signature covers every non-Z line in stored order, then the
       // hex form of the whole decoded KEY line. With no KEY line, pubKeyData stays null, the key
       // spec cannot be built, and the failure surfaces as APException.
       try {
          byte[] tmp;
          for (int i = 0; i < APSigContents.length; i++) {
             if (APSigContents[i].startsWith(lowerZLinePrefix) || APSigContents[i].startsWith(upperZLinePrefix)) {
                // Skips the two-character "z " prefix before decoding. For example, hex "0F"
                // decodes to 0x0F and masks to 0xF0.
                tmp = this.mask(this.decode(APSigContents[i].substring(TYPELEN)));
                if ((new String(tmp, CHARACTER_SET)).startsWith(KEY)) {
                   
                   String tmptmp = new String(tmp, CHARACTER_SET);
                   // ISO-8859-1 maps every byte value to one char and back, so this array equals
                   // tmp, KEY identifier included.
                   longPubKeyData = tmptmp.getBytes(CHARACTER_SET);
                   // apkeylen is the byte length of "KEY", so pubKeyData is tmp without that
                   // identifier.
                   pubKeyData = new byte[tmp.length - apkeylen];
                   System.arraycopy(tmp, apkeylen, pubKeyData, 0, (tmp.length - apkeylen));
                   
                } else if ((new String(tmp, CHARACTER_SET)).startsWith(SIGNATURE)) {
                   
                   // siglen is the byte length of "SIGNATURE", so only the signature bytes remain.
                   signatureData = new byte[tmp.length - siglen];
                   System.arraycopy(tmp, siglen, signatureData, 0, (tmp.length - siglen));
                }
             }
          }
          X509EncodedKeySpec eks = new X509EncodedKeySpec(pubKeyData);
          KeyFactory keyfactory = KeyFactory.getInstance(ENCRYPTION_ALGORITHM);
          PublicKey publickey = keyfactory.generatePublic(eks);
          // Bound to the Certicom provider by name, replacing the instance made in initCrypto;
          // that provider must already be registered.
          signature = Signature.getInstance(ENCRYPTION_ALGORITHM, "Certicom"); //$NON-NLS-1$
          signature.initVerify(publickey);
          for (int i = 0; i < APSigContents.length; i++) {
             // Lines are fed exactly as held in APSigContents: trimmed, without W and V lines, and
             // without line breaks. The signed text must therefore match that form and order.
             if (!APSigContents[i].startsWith(lowerZLinePrefix) && !APSigContents[i].startsWith(upperZLinePrefix)) {
                signature.update(APSigContents[i].getBytes(CHARACTER_SET));
             }
          }
          // The hex text is uppercase with two characters per byte, as produced by encode.
          signature.update(encode(longPubKeyData).getBytes(CHARACTER_SET));
          // A mismatch returns false; key or provider errors throw and are rethrown as
          // APException.
          if (signature.verify(signatureData))
             return true;

          logError("*** License Management Key not verified! ***"); //$NON-NLS-1$
          return false;
       } catch (Exception e) {
          throw new APException(e.getMessage());
       }
    }
    
    public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public Date getActivationDate() {
		return this.activationDate;
	}
	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}
	public String getCpuId() {
		return cpuId;
	}
	public void setCpuId(String cpuId) {
		this.cpuId = cpuId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public Date getExpirationDate() {
		return this.expirationDate;
	}
	public void setExpirationDate(Date expriationDate) {
		this.expirationDate = expriationDate;
	}
	public String getKeyNumber() {
		return keyNumber;
	}
	public void setKeyNumber(String keyNumber) {
		this.keyNumber = keyNumber;
	}
	public String getLicenseId() {
		return licenseId;
	}
	public void setLicenseId(String licenseId) {
		this.licenseId = licenseId;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getPsp() {
		return psp;
	}
	public void setPsp(String psp) {
		this.psp = psp;
	}
	public String getApVersion() {
		return apVersion;
	}
	public void setApVersion(String version) {
		this.apVersion = version;
	}
	public String getEllipticCurve() {
		return this.ellipticCurve;
	}
	public void setEllipticCurve(String ellipticCurve) {
		this.ellipticCurve = ellipticCurve;
	}

}
