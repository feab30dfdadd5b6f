/*
 * Turns a license key into license fields, taken either from key text (given directly or read from
 * a file) or from a SysInfoBean. Both setRawKey overloads fill rawKey, set apkey and then call
 * parseRawKey, whose private setters each pick a source by apkey: parseKeyValue lookups in rawKey
 * when true, bean getters when false. The bean path also writes the bean's values into rawKey as
 * tab-labelled lines and then drops the bean, so only the text remains for isSameLicense. The
 * count getters go through getLicenseNumbers, which reads rawKey directly whichever path filled
 * it.
 */
package com.obbenor.scc.common;

import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class ConnectServerLicense extends ServerLicense {
    /**
     * Key labels are a type letter, a space and a name; parseKeyValue finds the label in rawKey
     * and takes the rest of that line as the value.
     */
    final public static String CUSTOMER_NAME = "W CUSTOMER-NAME";
    final public static String CUSTOMER_NAME_T = "T CUSTOMER-NAME";
    final public static String PRODUCT = "S PRODUCT";
    final public static String OPERATING_SYSTEM = "M OPERATING-SYSTEM";
    final public static String EXPIRATION_DATE = "B EXPIRATION-DATE";
    final public static String PSP = "W PSP";
	final public static String KEY_NUM = "W KEY-NUM";
	final public static String LICENSE_ID = "T LICENSE-ID";
    final public static String LICENSE_TYPE = "S LICENSE-TYPE";
    final public static String CONCURRENT_SESSIONS = "N CONCURRENT-SESSIONS";
    final public static String ACCOUNT_NUMBER = "W ACCT-NUM";
    final public static String EMERGENCY_KEY = "D EMERGENCY-KEY";
    final public static String DIRECT = "DIRECT";
    final public static String ENTERPRISE = "ENTERPRISE";
    final public static String SERVER_TYPE = "E SERVER-TYPE";
    final public static String SERVER = "SERVER";
    final public static String OS390 = "OS390";
    final public static String UNIX = "UNIX";
    final public static String WINDOWS = "WINDOWS";
    final public static String NONSTOP = "NONSTOP";
	final public static String OS400 = "OS400";	
    final public static String CONTROLCENTER = "CONTROLCENTER";
    final public static String DESIGNER = "DESIGNER";
    final public static String ADVANCED = "B ADVANCED";
    final public static String CD_OS390_PROD = "CD-OS390-PROD";
    final public static String CD_OS390_TEST = "CD-OS390-TEST";
	final public static String CD_OS400_PROD = "CD-OS400-PROD";
	final public static String CD_OS400_TEST = "CD-OS400-TEST";
    final public static String CD_MIDRANGE_PROD = "CD-MIDRANGE-PROD";
    final public static String CD_MIDRANGE_TEST = "CD-MIDRANGE-TEST";
    final public static String CD_UNIX_PROD = "CD-UNIX-PROD";
    final public static String CD_UNIX_TEST = "CD-UNIX-TEST";
    final public static String CD_WIN_PROD = "CD-WIN-PROD";
    final public static String CD_WIN_TEST = "CD-WIN-TEST";
    final public static String CE_OS390_PROD = "CE-OS390-PROD";
    final public static String CE_OS390_TEST = "CE-OS390-TEST";
    final public static String CE_UNIX_PROD = "CE-UNIX-PROD";
    final public static String CE_UNIX_TEST = "CE-UNIX-TEST";
    final public static String CD_NONSTOP_PROD = "CD-NONSTOP-PROD";
    final public static String CD_NONSTOP_TEST = "CD-NONSTOP-TEST";
	final public static String CD_LOWRANGE_PROD = "CD-LOWRANGE-PROD";
	final public static String CD_LOWRANGE_TEST = "CD-LOWRANGE-TEST";
    final public static String CD_SELECT_PROD = "CD-SELECT-PROD";
    final public static String CD_SELECT_TEST = "CD-SELECT-TEST";
	final public static String GIS_MIDRANGE_PROD = "GIS-MIDRANGE-PROD";
	final public static String GIS_MIDRANGE_TEST = "GIS-MIDRANGE-TEST";
	final public static String FTP_OS390_PROD = "FTP-OS390-PROD";
	final public static String  FTP_MIDRANGE_PROD = "FTP-MIDRANGE-PROD";
    final public static String NUMBER_GUIS = "N NUMBER-GUIS";
    /**
     * The current license type names; each one is also a label in the key text whose value is a
     * count.
     */
    final public static String[] LICENSE_TYPES = {
    	CD_OS390_PROD, CD_OS390_TEST, CD_MIDRANGE_PROD, CD_MIDRANGE_TEST, CD_NONSTOP_PROD, CD_NONSTOP_TEST,
    	CE_OS390_PROD, CE_OS390_TEST, CE_UNIX_PROD, CE_UNIX_TEST, CD_OS400_PROD, CD_OS400_TEST,
    	CD_LOWRANGE_PROD, CD_LOWRANGE_TEST, GIS_MIDRANGE_PROD, GIS_MIDRANGE_TEST, FTP_OS390_PROD, FTP_MIDRANGE_PROD
    };
    /**
     * Pairs of older type names and the current name they map to; the midrange getters add the
     * UNIX and WIN counts to the midrange count in the same way.
     */
    final public static String[][] OLD_LICENSE_TYPES = {
     {CD_SELECT_PROD, CD_LOWRANGE_PROD}, {CD_SELECT_TEST, CD_LOWRANGE_TEST}, 
     {CD_UNIX_PROD, CD_MIDRANGE_PROD}, {CD_UNIX_TEST, CD_MIDRANGE_TEST}, 
     {CD_WIN_PROD, CD_MIDRANGE_PROD}, {CD_WIN_TEST, CD_MIDRANGE_TEST}
     };
    
    final public static String NUMBER_OF_NODES = "N NUMBER-OF-NODES";
    final public static String MANAGED_NODES = "N MANAGED-NODES";
    final public static String FILES_BASED_LICENSE = "B FILES-BASED-LICENSE";
    
    /**
     * Labels for the lines that setRawKey(SysInfoBean, String) writes into rawKey; parseKeyValue
     * never looks these up.
     */
    final public static String UNIX_ASSET_PROTECTION_VERSION = "Asset protection version\t";    // with tab
    final public static String UNIX_KEY_NUMBER = "Key number\t\t";                              // with tab
    final public static String UNIX_LICENSE_ID = "License ID\t\t";                              // with tab
    final public static String UNIX_ACCOUNT_NUMBER = "Account number\t";                        // with tab
    final public static String UNIX_PSP = "PSP\t\t";                                            // with tab
    final public static String UNIX_CUSTOMER_NAME = "Customer name\t";                          // with tab
    final public static String UNIX_PRODUCT = "Product\t\t";                                    // with tab
    final public static String UNIX_EXPIRATION_DATE = "Expiration date\t\t";                    // with tab
    final public static String UNIX_OPERATING_SYSTEM = "Operating system\t";                    // with tab
    final public static String UNIX_LICENSE_TYPE = "License type\t\t";                          // with tab
    final public static String UNIX_BISYNC = "BISYNC\t\t";                                      // with tab
    final public static String UNIX_FTP = "FTP\t\t";                                            // with tab
    final public static String UNIX_HTTP = "HTTP\t\t";                                          // with tab
    final public static String UNIX_ASYNC = "ASYNC\t\t";                                        // with tab
    final public static String UNIX_SFTP = "SFTP\t\t";                                          // with tab
    final public static String UNIX_AS2 = "AS2\t\t";                                            // with tab
    final public static String UNIX_WEBDAV = "WEBDAV\t\t";                                      // with tab
    final public static String UNIX_SSHSFTP = "SSHSFTP\t\t";                                    // with tab
    final public static String UNIX_EXTAUTH = "EXTAUTH\t\t";                                    // with tab
   
	/**
	 * Adds the PROD and TEST counts for a type prefix, for example "CD-OS390" looks up
	 * "CD-OS390-PROD " and "CD-OS390-TEST ", both with a trailing space; a missing label adds 0,
	 * so the result is 0 rather than -1 when neither is present. A value that is not a whole
	 * number makes Integer.parseInt throw NumberFormatException.
	 */
	public int getNewCountByOS(String type) {
		String temp;
		int count = 0;
		
		temp = parseKeyValue(type + "-PROD ");
		if (temp != null && !temp.equals("")) {
			count += Integer.parseInt(temp);
		} else {
			count += 0;
		}
		
		temp = parseKeyValue(type + "-TEST ");
		if (temp != null && !temp.equals("")) { 
			count += Integer.parseInt(temp);
		} else {
			count += 0;
		}
		return count;
	}  
       
    /**
     * An empty operating system field allows every OS; otherwise os must occur as a substring of
     * the field.
     */
    public boolean isOkForOperatingSystem(String os) {
        boolean retValue = true;
        if (operatingSystem != null && operatingSystem.length() > 0) {
            retValue = operatingSystem.indexOf(os) > -1;
        }
        return retValue;
    }
    
    @Override
    public Date getExpirationDate() {
        // Expects month in characters 0-1, day in 3-4 and year in 6-9, so a value shorter than 10
        // characters gives null; Calendar months are zero-based, hence month - 1. The time of day
        // is not cleared and comes from the current moment.
        if (expirationDateAsString.length() > 9) {
            int year = Integer.parseInt(expirationDateAsString.substring(6, 10));
            int month = Integer.parseInt(expirationDateAsString.substring(0, 2));
            int day = Integer.parseInt(expirationDateAsString.substring(3, 5));
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            return cal.getTime();
        }
        else {
            return null;
        }
    }

    public String getKeyNum() {
    		return keyNum;
    }
    
    public String getLicenseId() {
    		return licenseId;
    }
    
    /**
     * Gives -1 unless the key's product is CONTROLCENTER or DESIGNER, and -1 when the label is
     * missing or has no value. When the key came from a SysInfoBean, rawKey has no "S PRODUCT"
     * line, so every count is -1.
     */
    public int getLicenseNumbers(String type) {
    		String temp = parseKeyValue(PRODUCT);
    		if (!temp.equals(CONTROLCENTER) && !temp.equals(DESIGNER)) {
    			return -1;
    		}
    	    String tempType = type;
    		temp = parseKeyValue(tempType);
    		if (temp != null && !temp.equals("")) {
    			return Integer.parseInt(temp);
    		}
    		return -1;
    }
  
    /**
     * Always true, whatever the key holds.
     */
    public boolean isAdvanced() {
    		return true;
    	}
    
    /**
     * Only checks that the label occurs somewhere in rawKey, whatever follows it; text built from
     * a SysInfoBean never holds this label.
     */
    public boolean isFilesBasedLicense() {
    		if (rawKey.indexOf(FILES_BASED_LICENSE) < 0) {
    			return false;
    		}
    		return true;
    }
    
    public int getNUMBER_OF_NODES() {
		return getLicenseNumbers(NUMBER_OF_NODES);
	}
    
    public int getMANAGED_NODES() {
    		return getLicenseNumbers(MANAGED_NODES);
    }
    
    public int getNUMBER_GUIS() {
		return getLicenseNumbers(NUMBER_GUIS);
	}

    public int getCD_OS390_PROD() {
		return getLicenseNumbers(CD_OS390_PROD);
	}

	public int getCD_OS390_TEST() {
		return getLicenseNumbers(CD_OS390_TEST);
	}
	
	public int getCD_OS400_PROD() {
		return getLicenseNumbers(CD_OS400_PROD);
	}

	public int getCD_OS400_TEST() {
		return getLicenseNumbers(CD_OS400_TEST);
	}
	
	/**
	 * Sums the current midrange count with the older UNIX and WIN counts, treating -1 (absent) as
	 * 0. For example midrange 5, UNIX absent and WIN 2 give 7, and a key with none of them gives 0
	 * rather than -1.
	 */
	public int getCD_MIDRANGE_PROD() {
		int total = 0;
		total += (getLicenseNumbers(CD_MIDRANGE_PROD) > 0 ? getLicenseNumbers(CD_MIDRANGE_PROD) : 0);
		total += (getLicenseNumbers(CD_UNIX_PROD) > 0 ? getLicenseNumbers(CD_UNIX_PROD) : 0);
		total += (getLicenseNumbers(CD_WIN_PROD) > 0 ? getLicenseNumbers(CD_WIN_PROD) : 0);
		return total;
	}

	/**
	 * The same sum as getCD_MIDRANGE_PROD for the TEST counts.
	 */
	public int getCD_MIDRANGE_TEST() {
		int total = 0;
		total += (getLicenseNumbers(CD_MIDRANGE_TEST) > 0 ? getLicenseNumbers(CD_MIDRANGE_TEST) : 0);
		total += (getLicenseNumbers(CD_UNIX_TEST) > 0 ? getLicenseNumbers(CD_UNIX_TEST) : 0);
		total += (getLicenseNumbers(CD_WIN_TEST) > 0 ? getLicenseNumbers(CD_WIN_TEST) : 0);
		return total;
	}
	
	public int getCD_NONSTOP_PROD() {
		return getLicenseNumbers(CD_NONSTOP_PROD);
	}
	
	public int getCD_NONSTOP_TEST() {
		return getLicenseNumbers(CD_NONSTOP_TEST);
	}
	
	public int getCE_OS390_PROD() {
		return getLicenseNumbers(CE_OS390_PROD);
	}

	public int getCE_OS390_TEST() {
		return getLicenseNumbers(CE_OS390_TEST);
	}

	public int getCE_UNIX_PROD() {
		return getLicenseNumbers(CE_UNIX_PROD);
	}

	public int getCE_UNIX_TEST() {
		return getLicenseNumbers(CE_UNIX_TEST);
	}
	
	public int getCD_LOWRANGE_PROD() {
		return getLicenseNumbers(CD_LOWRANGE_PROD);
	}

	public int getCD_LOWRANGE_TEST() {
		return getLicenseNumbers(CD_LOWRANGE_TEST);
	}
	
	public int getGIS_MIDRANGE_PROD() {
		return getLicenseNumbers(GIS_MIDRANGE_PROD);
	}

	public int getGIS_MIDRANGE_TEST() {
		return getLicenseNumbers(GIS_MIDRANGE_TEST);
	}

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public boolean isEmergencyKey() {
        return emergencyKey;
    }

    @Override
    public boolean isProd() {
        return !test;
    }

    @Override
    public boolean isTest() {
        return test;
    }


    /**
     * Falls back to the T-prefixed customer name label when the W-prefixed one is missing or
     * empty.
     */
    private void setCustomerName() {
        if (apkey) {
            customerName = parseKeyValue(CUSTOMER_NAME);
            if (customerName.equals("")) {
                customerName = parseKeyValue(CUSTOMER_NAME_T);
            }
        }
        else {
            customerName = sysInfoBean.getCustomerName();
            if (customerName == null) {
                customerName = "";
            }
        }
    }

    private void setProduct() {
        if (apkey) {
            product = parseKeyValue(PRODUCT);
        }
        else {
            product = sysInfoBean.getProduct();
            if (product == null) {
                product = "";
            }
        }
    }

    private void setOperatingSystem() {
        if (apkey) {
            operatingSystem = parseKeyValue(OPERATING_SYSTEM);
        }
        else {
            operatingSystem = sysInfoBean.getOperatingSystem();
            if (operatingSystem == null) {
                operatingSystem = "";
            }
        }
    }

    /**
     * An emergency key value, when present, is used as the expiration date and sets emergencyKey;
     * otherwise the normal expiration date is used. On the bean path, any non-null expiration date
     * marks the license as an emergency key.
     */
    private void setExpirationDateAsString() {
        if (apkey) {
            expirationDateAsString = parseKeyValue(EMERGENCY_KEY);
            if (expirationDateAsString.equals("")) {
                expirationDateAsString = parseKeyValue(EXPIRATION_DATE);
                emergencyKey = false;
            }
            else {
                emergencyKey = true;
            }
        }
        else {
            expirationDateAsString = sysInfoBean.getExpirationDate();
            if (expirationDateAsString == null) {
                expirationDateAsString = "";
            }
            else {
                emergencyKey = true;
            }
        }
    }

    /**
     * Runs after setExpirationDateAsString in parseRawKey and sets emergencyKey again on the text
     * path from the same label, so both agree. A license type that starts with TEST gives "TEST"
     * and sets test; any other value, empty included, gives "PROD". On the bean path a null type
     * gives "" and emergencyKey is left as the date setter put it.
     */
    private void setLicenseType() {
        String type;
        if (apkey) {
            type = parseKeyValue(EMERGENCY_KEY);
            if (!type.equals("")) {
                emergencyKey = true;
                licenseType = "EMERGENCY-KEY";          // We should report emergency-key as the type.
            }
            else {
                emergencyKey = false;
                type = parseKeyValue(LICENSE_TYPE);
                if (type.startsWith("TEST")) {
                    licenseType = "TEST";
                    test = true;
                }
                else {
                    licenseType = "PROD";
                }
            }
        }
        else {
            licenseType = sysInfoBean.getLicenseType();
            if (licenseType != null) {
                if (licenseType.startsWith("TEST")) {
                    licenseType = "TEST";
                    test = true;
                }
                else {
                    licenseType = "PROD";
                }
            }
            else {
                licenseType = "";
            }
        }
    }

    private void setPsp() {
        if (apkey) {
            psp = parseKeyValue(PSP);
        }
        else {
            psp = sysInfoBean.getPSP();
            if (psp == null) {
                psp = "";
            }
        }
    }
    
    private void setKeyNum() {
        if (apkey) {
            keyNum = parseKeyValue(KEY_NUM);
        }
        else {
            keyNum = sysInfoBean.getKeyNum();
            if (keyNum == null) {
                keyNum = "";
            }
        }
    }
    
    private void setLicenseId(){
		if (apkey) {
			licenseId = parseKeyValue(LICENSE_ID);
		} else {
			licenseId = sysInfoBean.getLicenseID();
			if (licenseId == null)
				licenseId = "";
		}
	}
    
    /**
     * Only the key text carries a session count; on the bean path it is left empty.
     */
    private void setSessionsAccounts() {
		if (apkey) {
			sessionsAccounts = parseKeyValue(CONCURRENT_SESSIONS);
		} else {
			sessionsAccounts = "";
		}
	} 
	/**
	 * Lets a caller replace the session count after parsing.
	 */
	public void setSessionsAccounts(String number) {
		sessionsAccounts = number;
		return;
	}  

    private void setAccountNumber() {
		if (apkey) {
			accountNumber = parseKeyValue(ACCOUNT_NUMBER);
		} else {
			accountNumber = sysInfoBean.getAcctNum();
			if (accountNumber == null)
				accountNumber = "";
		}
	}

    
    
    /**
     * Finds the first occurrence of the label and returns the trimmed text from the label's end up
     * to the next newline, or "" when the label is absent or a newline follows it at once. For
     * example "S PRODUCT CONTROLCENTER\n" with label "S PRODUCT" leaves " CONTROLCENTER\n", j is
     * 14, and the result is "CONTROLCENTER". Values need a newline after them, which is why both
     * setRawKey overloads make sure rawKey ends with one.
     */
    private String parseKeyValue(String kv) {
        String retValue = "";
        int i = rawKey.indexOf(kv);
        if (i > -1) {
            int j = rawKey.substring(i + kv.length()).indexOf("\n");
            if (j > 0) {
                retValue = rawKey.substring(i + kv.length(), i + kv.length() + j).trim();
            }
        }

        return retValue;
    } // end of parseKeyValue
    
    
    /**
     * Each line is added back with a single "\n", whatever line ending the file used.
     */
    public void setRawKeyFromFile(String fileName, String os) throws FileNotFoundException, IOException {
        StringBuffer rawKey = new StringBuffer();
        String line;
        SCCBufferedReader br = new SCCBufferedReader(new FileReader(fileName));
        while ((line = br.readLine()) != null) {
            rawKey.append(line);
            rawKey.append("\n");
        }
        br.close();
        setRawKey(rawKey.toString(), os);
    }

    @Override
    public void setRawKey(String rKey, String os) {
        initSelf(rKey, os);
        try {
            rawKey = new String(rKey.getBytes(), "UTF-8");
        }     
        catch (UnsupportedEncodingException e) {
        }

        // Carriage returns become newlines so a value stops at either ending; a CRLF pair leaves
        // an empty line, which parseKeyValue does not read. Double quotes are removed so they do
        // not end up inside values.
        rawKey = rawKey.replace('?', '|');
        rawKey = rawKey.replaceAll("\r", "\n");
        rawKey = rawKey.replaceAll("\"", "");
        if (!rawKey.endsWith("\n")) {
            rawKey += "\n";
        }
        // apkey must be set before parseRawKey, because every setter picks its source by this
        // flag.
        apkey = true;
        parseRawKey();
        lastUpdated =  System.currentTimeMillis() + "";

    } // end of setRawKey
    
   
    public void setRawKey(SysInfoBean sb, String os) {
        initSelf("", os);
        sysInfoBean = sb;
        apkey = false;
        // The bean's values are written as tab-labelled lines only when they are non-null, so
        // rawKey describes the bean and isSameLicense can compare two licenses.
        StringBuffer stb = new StringBuffer();
        stb.append("");
        
        if (sb.getApVersion() != null) {
            stb.append(UNIX_ASSET_PROTECTION_VERSION).append(sb.getApVersion()).append("\n");
        }
        if (sb.getKeyNum() != null) {
            stb.append(UNIX_KEY_NUMBER).append(sb.getKeyNum()).append("\n");
        }
        if (sb.getLicenseID() != null) {
            stb.append(UNIX_LICENSE_ID).append(sb.getLicenseID()).append("\n");
        }
        if (sb.getAcctNum() != null) {
            stb.append(UNIX_ACCOUNT_NUMBER).append(sb.getAcctNum()).append("\n");
        }
        if (sb.getPSP() != null) {
            stb.append(UNIX_PSP).append(sb.getPSP()).append("\n");
        }
        if (sb.getCustomerName() != null) {
            stb.append(UNIX_CUSTOMER_NAME).append(sb.getCustomerName()).append("\n");
        }
        if (sb.getProduct() != null) {
            stb.append(UNIX_PRODUCT).append(sb.getProduct()).append("\n");
        }
        if (sb.getExpirationDate() != null) {
            stb.append(UNIX_EXPIRATION_DATE).append(sb.getExpirationDate()).append("\n");
        }
        if (sb.getOperatingSystem() != null) {
            stb.append(UNIX_OPERATING_SYSTEM).append(sb.getOperatingSystem()).append("\n");
        }
        if (sb.getBISYNC() != null) {
            stb.append(UNIX_BISYNC).append(sb.getBISYNC()).append("\n");
        }
        if (sb.getFTP() != null) {
            stb.append(UNIX_FTP).append(sb.getFTP()).append("\n");
        }
        if (sb.getHTTP() != null) {
            stb.append(UNIX_HTTP).append(sb.getHTTP()).append("\n");
        }
        if (sb.getASYNC() != null) {
            stb.append(UNIX_ASYNC).append(sb.getASYNC()).append("\n");
        }
        if (sb.getSFTP() != null) {
            stb.append(UNIX_SFTP).append(sb.getSFTP()).append("\n");
        }
        if (sb.getAS2() != null) {
            stb.append(UNIX_AS2).append(sb.getAS2()).append("\n");
        }
        if (sb.getWEBDAV() != null) {
            stb.append(UNIX_WEBDAV).append(sb.getWEBDAV()).append("\n");
        }
        if (sb.getSSHSFTP() != null) {
            stb.append(UNIX_SSHSFTP).append(sb.getSSHSFTP()).append("\n");
        }
        if (sb.getEXTAUTH() != null) {
            stb.append(UNIX_EXTAUTH).append(sb.getEXTAUTH()).append("\n");
        }
        if (sb.getLicenseType() != null) {
            stb.append(UNIX_LICENSE_TYPE).append(sb.getLicenseType()).append("\n");
        }
        else if (stb.length() > 0) {
            stb.append(UNIX_LICENSE_TYPE).append("EMERGENCY-KEY").append("\n");
        }

        rawKey = stb.toString();
        if (!rawKey.endsWith("\n")) {
            rawKey += "\n";
        }
        parseRawKey();
        lastUpdated = System.currentTimeMillis() + "";
        // The bean is only read during parseRawKey, so it is cleared once the fields are filled.
        sysInfoBean = null;
        
    } // end of set sysInfoBean
   
    
    /**
     * setExpirationDateAsString must run before setLicenseType: both write emergencyKey, and on
     * the text path the license type setter's value is the one that stays.
     */
    private void parseRawKey() {
        setExpirationDateAsString();
        setCustomerName();
        setLicenseType();
        setPsp();
        setKeyNum();
        setLicenseId();
        setProduct();
        setAccountNumber();
        setSessionsAccounts();
        setOperatingSystem();
        return;
    }
    
    
     /**
      * Compares the normalized rawKey text, so two keys that differ only in line endings or quotes
      * count as the same; null gives false.
      */
     public boolean isSameLicense(ConnectServerLicense sl) {
        if (sl == null) {
            return false;
        }
        return rawKey.equals(sl.getRawKey());
        
    } // end of isSameLicense    
    
    
} // end of class
