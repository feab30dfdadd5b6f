package com.obbenor.security.ap;

import com.obbenor.log.LogProxy;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Use this class to check any product specific options.
 *
 */


public class APCheck implements Serializable {
	
	private APKey	    apKey;		//  APKey object
	private String	apKeyFile;	//  Product Key File
	private APControl   control;    // LMControl  reference
    private String productName;
    private String platform;
	// static error message string
	private static String
	AP_KEY_FILE_ERROR = "License Management Key File error: ",
	AP_KEY_ERROR = "License Management Key cannot be verified! ";

 	private APPeriodicCheck periodicCheck;

	private static final int PERIODIC_INTERVAL = 24;  //  24 hours
	private int checkInterval;

	private static APCheck instance = null;
    private String[] keyArray = null;
    private LogProxy logger = null;
   
    private Object cdObject = null;
		
		
	
	/**
	 * This utility will be called to check specific option in B2Bi.  This 
	 * function will get
	 * called when a cap requested by the user is to checked.  Common option 
	 * values include
	 * FTP, FTP_PLUS, HTTP, HTTPS, AS2 etc.
	 * @param    protocol  Name of the option.
	 * @return   true if the product option is present; false otherwise.
	 */
	public boolean checkOption(String protocol) {
	
		logDebug(" checkSSLOption: protocol: " + protocol);
		
		// A load call must succeed first, because apKey is assigned only there.
		return apKey.checkOption(protocol);
		
	}
	

	/**
	 * Construct an instance of APCheck.  This should only be called once.
	 * @param    logger LogProxy
	 * @return   APCheck instance
	 */

	public static APCheck getInstance(LogProxy logger) {
		// There is one shared instance. Each call replaces its logger, so the most recent caller's
		// logger is the one used.
		if (instance == null) {
		    instance = new APCheck();
		}
		instance.logger = logger;
		return instance;
	}
	
	
	/**
	 * Call this method to check product name, OS and expire date without
	 * setting up a periodic check.
	 *
	 * @param    productName  -- name of a specific product.
	 * @return   true if the product key is verified; false otherwise.
	 */

	public boolean initialCheck(String productName) {
		logDebug(" initialCheck: Product Name: " + productName);

		// An interval of 0 means no periodic check is set up.
		return initialCheck(productName, 0);
	}
	
	
	/**
	 * Call this method to check product name, OS and expire date.  A nonzero
	 * interval sets up a periodic check at the interval specified by the user.
	 *
	 * @param    productName  -- name of a specific product.
	 * @param    periodicCheckInterval  -- Interval in hours to do the periodic checking.
	 * @return   true if the product key is verified; false otherwise.
	 */

	public boolean initialCheck(String productName, int periodicCheckInterval) {
		logDebug(" initialCheck: Product Name: " + productName + " check interval: " + periodicCheckInterval);

		// check for product, OS and expire date
		if (apKey.checkProduct(productName)
		    && apKey.checkOS()
		    && apKey.checkExpireDate()) {
		    // Scheduling happens only after every check has passed. The checks short-circuit, so
		    // later ones are skipped once one fails.
		    if (periodicCheckInterval != 0)
		        schedulePeriodicCheck(periodicCheckInterval);
			return true;
		}
		else
			return false;
	}
	
	
	/**
	 * Call this method to check product name and one major optional component,
	 * e.g. FTPS for b2bi, together with OS and expire date.  No periodic check
	 * is set up.
	 *
	 * @param    productName  -- name of a specific product.
	 * @param    componentName  -- optional name of a specific component.
	 * @return   true if the product key is verified; false otherwise.
	 */

	public boolean initialCheck(String productName, String componentName) {
		logDebug(" initialCheck: Product Name: " + productName + " Component Name: " + componentName);

		return initialCheck(productName, componentName, 0);
	}
	
	
	/**
	 * Call this method to check product name and one major optional component,
	 * e.g. FTPS for b2bi, together with OS and expire date.  A nonzero interval
	 * sets up a periodic check at the interval specified by the user.
	 *
	 * @param    productName  -- name of a specific product.
	 * @param    componentName  -- optional name of major component.
	 * @param    periodicCheckInterval  -- Interval in hours for periodic checking.
	 * @return   true if the product key is verified; false otherwise.
	 */

	public boolean initialCheck(String productName, String componentName, int periodicCheckInterval) {
		logDebug(" initialCheck: Product Name: " + productName + " Component Name: " + componentName + " check interval: " + periodicCheckInterval);

		// check for product, option, OS and expire date
		if (apKey.checkProduct(productName)
		    && apKey.checkOption(componentName)
		    && apKey.checkOS()
		    && apKey.checkExpireDate()) {
		    if (periodicCheckInterval != 0)
		        schedulePeriodicCheck(periodicCheckInterval);
			return true;
		}
		else
			return false;
	}
	
	
	/**
	 * Load default Product key file.
	 * 
	 */
	
	public boolean load(){
		// The key file name is fixed. The control is cleared, and cdObject is not passed to the
		// key.
		apKeyFile =  "b2biskey.txt";
		control = null;
		try {
			// If the constructor throws, apKey keeps whatever key was loaded before.
			apKey = new APKey(apKeyFile);		
			return true;
					
		} catch (APException e) {
			logError(AP_KEY_ERROR + e.getMessage());
			System.out.println(AP_KEY_ERROR + e.getMessage());
			return false;
		}
	}
	
	
	/**
	 * Call this method to load Product key from the Java Security property.
	 * @param    aKeyArray   array of Security property selections
	 */

	public boolean load(String [] aKeyArray) {
        this.keyArray = aKeyArray;
        apKeyFile = null;
        control = null;
		try {
			// cdObject is handed over at load time, so setCdObject must be called before load to
			// reach this key.
			apKey = new APKey(keyArray);	
            apKey.setCdObject(cdObject);	
			return true;
					
		} catch (APException e) {
			logError(AP_KEY_ERROR + e.getMessage());
			System.out.println(AP_KEY_ERROR + e.getMessage());
			return false;
		}
	}
	

	/**
	 * Call this method load Product key and set APControl.
	 *
	 * @param    apFile  -- filename of a Product key file
	 * @param    control -- APControl
	 */

	public boolean load(String apFile, APControl control) {
        // These fields change before the key is built, so a failed load leaves the new file and
        // control paired with the old key.
        apKeyFile = apFile;
        this.control = control;
		logDebug(" load: License Management Key File: " + apFile + " LMControl: " + control);
		
		try {
			apKey = new APKey(apFile);	
			apKey.setCdObject(cdObject);	

					
		} catch (APException e) {
			logError(AP_KEY_ERROR + e.getMessage());
			System.out.println(AP_KEY_ERROR + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	
	/*
	* @param debugMsg Debug msg
	*/
	
	private void logDebug(String debugMsg) {
		System.out.println(debugMsg);
	}


   /**
	* @param errorMsg Error msg
	*/
	
	public void logError(String errorMsg) {
		System.out.println(errorMsg);
	}
	
	
	/*
	* Create periodic check task.
	* 
	*/

	private void schedulePeriodicCheck(int interval) {
		boolean isDaemon = true; 		//  run as daemon
		logDebug("schedule periodic check: interval: " + interval);
		
	    this.checkInterval = interval;					
		// An interval of 0 falls back to PERIODIC_INTERVAL, which is 24 hours.
		if (interval == 0)
		    checkInterval = PERIODIC_INTERVAL;
		periodicCheck = new APPeriodicCheck (apKey, control, logger);
   		
	    
	    //Sets the time when periodic check will be performed
        Date currentDay = new Date();
   		Calendar ca = Calendar.getInstance();    		
    	// These are the local zone and daylight offsets in milliseconds, added together to get
    	// local time minus UTC.
    	int offset1 = ca.get (Calendar.ZONE_OFFSET);
    	int offset2 = ca.get (Calendar.DST_OFFSET);
    	long offset = offset1 + offset2;
   		
   		// This converts hours to milliseconds. For example, 24 hours gives 86,400,000.
   		long msInOnePeriod = checkInterval * 60 * 60 * 1000;	    								
		long currentTime = currentDay.getTime();
		
	    // This takes the next period boundary counted from the epoch in UTC and shifts it back by
	    // the local offset. With 24 hours at UTC+2 (offset 7,200,000), it lands at 22:00 UTC,
	    // which is local midnight.
	    Date firstTime = new Date (currentTime - (currentTime % msInOnePeriod) + msInOnePeriod - offset);
	    
	    logDebug("Periodic Expire Date Timer Task scheduled: " + " Delay Time (in milliSecond): " + (firstTime.getTime()-currentTime) + " Interval (in hours): " + checkInterval);
	
	}
	
	
	/**
	 * Call this method to search product option.
     *
     * @param option Product option such as SSL or B2B.  
	 * @return APType Product option, or null if no key is loaded or the search fails.
	 */
    public APType searchOption(String option) {
        try {
            // Null means either that no key is loaded or that the search threw, and callers cannot
            // tell which.
            if (apKey == null)
                return null;
            return apKey.searchOption(option);
        }
        catch (APException ape) {
            return null;
        }
    }
	
	
	/**
	 * Set a cdJava object to this class
     *
     * @param cdObject cdJavaObject
	 */
    public void setCdObject(Object cdObject) {
        this.cdObject = cdObject;
    }

    
    /**
     * This only logs. Nothing that was set up is released.
     */
    public void stop() {
		logDebug("License Management stop.");	
	}

	
}
