package com.obbenor.security.provider;

import com.obbenor.component.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

/**
    Reads {@code security.properties} file to get Security Service
    configuration properties. Behaviour of some security components 
    can be controlled using the configuration properties.     
    <p>    
    <b>security.properties file</b>
    <p>
    The file {@code security.properties} should be in the bin directory. 
    Each line in the file specifies a key=value pair.  For example -
    <pre>
        ## lines starting with ## are treated as comments - and ignored
        ## DEBUG property can be set to true to enable debug level logging
        ## default is DEBUG=false  
        DEBUG=false
    
        ## FIPS_MODE property can be set to true to run the system in FIPS mode.  
        ## If the property is set to false, the system will be created in non-FIPS mode.
        ## default is FIPS_MODE=false 
        FIPS_MODE=false
    
        ## CV_FIPS_MODE property can be set to true to run the 
        ## certificate validator in FIPS mode.
        ## If FIPS_MODE=true, then the default value of CV_FIPS_MODE is true.
        ## If FIPS_MODE=false, then the default value of CV_FIPS_MODE is false.
        CV_FIPS_MODE=false 
    
        ## FIPS_PROVIDER property can be set to the name of 
        ## the FIPS compliant provider to be used when FIPS_MODE=true.
        ## By default it is IBMJCEFIPS. 
        FIPS_PROVIDER=IBMJCEFIPS
    </pre>
    <p>
    If the default property file cannot be found, the defaults will all be used.
    <p>
    <b>FIPS Mode</b>
    <p>
    SecurityProperties overrides Security properties if {@code FIPS_MODE=true}.
    <p>
    Security providers are instantiated by class name from the <code>bin/security_providers.properties</code>
    file or the <code>bin/fips.security_providers.properties</code> depending the value of FIPS_MODE in security.properties.
    Registered providers that are not listed in that file are removed.
*/
public class SecurityProperties {

    public static final String SECURITY_PROPERTIES_FILE = ".."+File.separator+"bin"+File.separator+"security.properties";
    public static final String STD_PROVIDERS_FILE = ".."+File.separator+"bin"+File.separator+"security_providers.properties";
    public static final String FIPS_PROVIDERS_FILE = ".."+File.separator+"bin"+File.separator+"fips.security_providers.properties";
    
    public static final String PROP_DEBUG = "DEBUG";
    public static final String PROP_FIPS_MODE = "FIPS_MODE";
    public static final String PROP_CV_FIPS_MODE = "CV_FIPS_MODE";
    public static final String PROP_FIPS_PROVIDER = "FIPS_PROVIDER";
    public static final String PROP_PRNG_ALGORITHM = "prng.algorithm";
    public static final String PROP_PRNG_PROVIDER = "prng.provider";
    public static final String PROP_RSA_EXPORT_KEYSIZE = "RsaExportKeySize";
    public static final String PROP_TLS_PROVIDER_POLICY = "TLSProviderPolicy";
    
    public static final String DEF_PROVIDER = "IBMJCE";
    public static final String DEF_FIPS_PROVIDER = "IBMJCEFIPS";
    public static final String DEF_FIPS_PROVIDER_CLASS = "com.ibm.crypto.fips.provider.IBMJCEFIPS";
    public static final String DEF_PRNG_ALGORITHM = "IBMSecureRandom";
    
    /**
     * Static state shared JVM-wide. It is guarded by the synchronized load methods, and loaded
     * becomes true only after initialize completes.
     */
    private static SecurityProperties instance;
    private static Logger log = null;
    private static boolean loaded = false;  
    /**
     * Holds the reason the last load failed. Getters throw it as a RuntimeException message.
     */
    private static String loadError = null;  // initialize load error to null
    private static boolean debug = false;
    
    /**
     * Throwable is caught so that a missing logging component cannot stop class initialization.
     * With log null, messages go to stdout only when debug is set, and errors always do.
     */
    static
    {        
        try {
            // get logger instance
            log = Logger.Factory.getLogger(SecurityProperties.class);
        }
        catch(Throwable t) {
            // logging component not available - logging is disabled
        }
    }

    /** Security Properties - initialized in the {@code initialize()} method. */
    private Properties secProp = null;
        
    /** FIPS mode is off by default - set when properties are loaded */
    private boolean fips_mode = false;  
    
    /** CV FIPS mode is derived from FIPS mode by default - set when properties are loaded */
    private boolean cv_fips_mode = false;  

    /** FIPS provider name */
    private String fips_provider = null;  
            
    /** Default PRNG algorithm */
    private String prng_algorithm = null;  
            
    /** Default PRNG provider name */
    private String prng_provider = null;  
            
    /** private constructor */
    private SecurityProperties()
    {
        // nothing to do
    } 

    /**
     * Load configuration from the default properties file path for security services.
     * @return {@code true} if initialized successfully - setup of security services can proceed
     * @return {@code false} if initialization failed - setup of security services must not proceed
     */
    synchronized public static boolean load()
    {       
        // Uses the default path and honours FIPS_MODE.
        return load(SECURITY_PROPERTIES_FILE, true);
    }
    
    /**
     * Load configuration from the default properties file path for security services.
     * @param checkFips if {@code false} then FIPS Mode entry in security.properties will be ignored
     * @return {@code true} if initialized successfully - setup of security services can proceed
     * @return {@code false} if initialization failed - setup of security services must not proceed
     */
    synchronized public static boolean load(boolean checkFips)
    {       
        // Uses the default path. Passing false forces non-FIPS provider setup.
        return load(SECURITY_PROPERTIES_FILE, checkFips);
    }
    
    /**
     * Load configuration from specified properties file path for security services.
     * @param fileName absolute or relative path name
     * @param checkFips if {@code false} then FIPS Mode entry in fileName will be ignored
     * @return {@code true} if initialized successfully - setup of security services can proceed
     * @return {@code false} if initialization failed - setup of security services must not proceed
     */
    synchronized public static boolean load(String fileName, boolean checkFips)
    {   
        // Once a load has succeeded, every later call returns true at once, whatever fileName or
        // checkFips it passes, so the first successful load fixes the configuration for the JVM. A
        // failed load leaves loaded false, so the next call tries again.
        if (instance != null && loaded) {
            return true;
        }
        
        // Only the default path may be missing. It then falls back to empty properties, so every
        // default applies. A missing explicit path is a load failure.
        boolean isDefaultFname = SECURITY_PROPERTIES_FILE.equals(fileName);
        Properties props = null;
        String msg, fname = fileName;
                
        try
        {        
            File f = new File(fileName);
            // Relative paths, including the ".." defaults, resolve against the process working
            // directory. If this throws, the IOException handler reports the path as given.
            fname = f.getCanonicalPath();
            props = loadPropertiesFile(fname);
            msg = "Loaded "+fname;        
            logInfo(msg);
        }
        catch(FileNotFoundException e)
        {
            if (isDefaultFname) {
                props = new Properties();
                msg = "Could not find "+fname+" - using defaults.";
                logWarn(msg);
            }
            else {
                loadError = "Could not load "+fname+" - file not found.";
                logError(loadError);    
            }
        }
        catch(IOException ioe)
        {            
            loadError = "Could not load "+fname+" - "+ioe.getMessage();
            logError(loadError);
        }
                
        if (props != null) {
            // instance is set before initialize runs. If initialize throws, instance is non-null
            // but loaded stays false, so every getter throws with loadError.
            instance = new SecurityProperties();
            try {
                instance.initialize(fname, props, checkFips);
                // loaded must be set before the tests run: testSecureRandom goes through
                // getSecureRandom, which calls load() again on this same thread (the lock is
                // reentrant). With loaded already true, that inner call returns at once instead of
                // loading a second time.
                loaded = true;
                // These tests only log what is available. Their failures never change the value
                // load returns.
                testMessageDigests();
                testKeyPairGenerators();
                testSecureRandom();
            }
            catch(IOException ioe) {
                loadError = ioe.getMessage();
                logError(loadError);
            }
        }       
        
        return loaded;
    }
    
    /**
     * Return {@code true} if SecurityProperties has been loaded.
     */
    public static boolean isLoaded()
    {
        return loaded;
    }
    
    /**
     * If unable to initialize SecurityProperties for any reason, this returns an error message.
     * @return {@code null} if no error occurred while loading properties otherwise error message is returned.
     */
    public static String getLoadError() 
    {
       return loadError; 
    }
    
    /**
     * SecurityProperties returns Security properties read from security.properties file.
     * @return properties read from {@code security.properties} file or defaults (if properties file not found)
     */
    public static Properties getSecurityProperties() 
    {        
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            // Each getter calls load() first, so the first use of any getter triggers loading from
            // the default file with FIPS checking on.
            throw new RuntimeException(loadError);
        }        
        
        return instance.secProp;
    }

    /**
     * Return {@code true} if FIPS mode is On, otherwise return {@code false}.
     */
    public static boolean getFipsMode() 
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }        
        
        return instance.fips_mode;
    }

    /**
     * Return {@code true} if CV FIPS mode is On, otherwise return {@code false}.
     */
    public static boolean getCertValFipsMode() 
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }        
        
        return instance.cv_fips_mode;
    }
    
    /**
     * Return name of FIPS provider preferred for FIPS crypto operations.
     */
    public static String getFipsProvider() 
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        return instance.fips_provider;
    }
    
    /**
     * Get default PRNG algorithm name.
     */
    public static String getPrngAlgorithm()
    {        
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        if (instance.prng_algorithm == null) {
            instance.prng_algorithm = getDefaultPRNGAlgorithm(instance.fips_mode);
        }
        
        return instance.prng_algorithm;
    }
    
    /**
     * Get default PRNG Provider Name.
     */
    public static String getPrngProvider()
    {        
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        if (instance.prng_provider == null) {
            instance.prng_provider = getDefaultPRNGProvider(instance.fips_mode);
        }
        
        return instance.prng_provider;
    }
    
    /**
     * Get default MessageDigest instance.
     */
    public static MessageDigest getMessageDigest(String algorithm)
        throws NoSuchAlgorithmException, NoSuchProviderException 
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        // In FIPS mode every request is pinned to the configured FIPS provider by name. Otherwise
        // the highest-priority provider that supports the algorithm is used.
        if (instance.fips_mode) {
            return MessageDigest.getInstance(algorithm, instance.fips_provider);
        }
        else {
            return MessageDigest.getInstance(algorithm);
        }
    }
    
    /**
     * Get default Cipher instance.
     */
    public static Cipher getCipher(String algorithm) 
        throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        if (instance.fips_mode) {
            return Cipher.getInstance(algorithm, instance.fips_provider);
        }
        else {
            return Cipher.getInstance(algorithm);
        }
    }
    
    /**
     * Get default KeyGenerator instance.
     */
    public static KeyGenerator getKeyGenerator(String algorithm) 
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        if (instance.fips_mode) {
            return KeyGenerator.getInstance(algorithm, instance.fips_provider);
        }
        else {
            return KeyGenerator.getInstance(algorithm);
        }
    }
    
    /**
     * Get default KeyPairGenerator instance.
     */
    public static KeyPairGenerator getKeyPairGenerator(String algorithm) 
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // load will do nothing if already loaded
        load();
        
        // check if initialized
        if (instance == null || loaded == false) {
            throw new RuntimeException(loadError);
        }
        
        if (instance.fips_mode) {
            return KeyPairGenerator.getInstance(algorithm, instance.fips_provider);
        }
        else {
            return KeyPairGenerator.getInstance(algorithm);
        }
    }
    
    /**
     * Get default SecureRandom instance.
     * @return default cryptographically strong random number generator instance.
     */
    public static SecureRandom getSecureRandom()
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // The provider is always named here, in non-FIPS mode too, using the PRNG provider
        // resolved at load.
        return SecureRandom.getInstance(getPrngAlgorithm(), getPrngProvider());
    }

    /**
     * Initialize SecurityProperties from configuration properties.
     * @param fname path name of the file the properties were loaded from
     * @param props configuration properties
     * @param checkFips if {@code false} then FIPS Mode entry will be ignored
     * @throws IOException if the security providers could not be set up
     */
    private void initialize(String fname, Properties props, boolean checkFips) 
        throws IOException 
    {        
        // set security properties
        secProp = props;
        
        // set debug mode
        debug = Boolean.parseBoolean(secProp.getProperty(PROP_DEBUG, "false").trim());
        // debug is static and is set before the providers load, so logProperties in
        // loadSecurityProviders already honours it. The log level is only ever raised here, never
        // lowered.
        if (debug && log != null) {
            log.setLogLevel("DEBUG");
        }
        
        // load fips mode property, if required
        boolean fips = false;
        // With checkFips false, FIPS_MODE is ignored and the standard providers file is used.
        if (checkFips) {
            fips = Boolean.parseBoolean(secProp.getProperty(PROP_FIPS_MODE, "false").trim());
        }
        
        // load security providers
        loadSecurityProviders(fips);
        // fips_mode is set only after the providers are in place. It also serves as the default
        // for CV_FIPS_MODE, so that default is false whenever checkFips is false.
        fips_mode = fips;
        
        // load cv fips mode property
        cv_fips_mode = Boolean.parseBoolean(secProp.getProperty(PROP_CV_FIPS_MODE, Boolean.toString(fips_mode)).trim());       
         
        // get default PRNG 
        prng_algorithm = secProp.getProperty(PROP_PRNG_ALGORITHM, getDefaultPRNGAlgorithm(fips)).trim();
        // Both PRNG defaults are computed after the provider list has been rearranged. In non-FIPS
        // mode they come from new SecureRandom(), so they reflect the new provider order.
        prng_provider = secProp.getProperty(PROP_PRNG_PROVIDER, getDefaultPRNGProvider(fips)).trim();
        // The resolved values are written back, so getSecurityProperties reports the PRNG settings
        // actually in effect.
        secProp.setProperty(PROP_PRNG_ALGORITHM, prng_algorithm);
        secProp.setProperty(PROP_PRNG_PROVIDER, prng_provider);
        
        // FIPS mode specific set up
        if (fips_mode) {
            
            // set RsaExportKeySize=1024 if not specified in security.properties
            String s = secProp.getProperty(PROP_RSA_EXPORT_KEYSIZE, "").trim();
            // A blank value and an absent one are treated alike, because values are trimmed.
            // Either way the size becomes 1024.
            if (s.length() == 0) {
                secProp.setProperty(PROP_RSA_EXPORT_KEYSIZE, "1024"); 
            }

            // use the default FIPS TLS provider policy if none or the generic one is specified
            s = secProp.getProperty(PROP_TLS_PROVIDER_POLICY, "").trim();
            // Only a blank value or exactly this generic policy is replaced; any other configured
            // policy is kept.
            if(s.length() == 0 || s.equals("*:*:*:R:")) {
                String tlsProviderPolicy = "TLS:KPG:RSA:P:Certicom;*:*:*:R:";
                secProp.setProperty(PROP_TLS_PROVIDER_POLICY, tlsProviderPolicy); 
            }

            // request blocking PRNG seeding
            secProp.setProperty("prng.seed.buffer.block", "true");

            // use the IBM JSSE2 socket factories and switch JSSE to FIPS mode
            Security.setProperty("ssl.SocketFactory.provider", "com.ibm.jsse2.SSLSocketFactoryImpl");
            // Security and System properties are JVM-wide. They affect all code in the process and
            // are never reset by this class.
            Security.setProperty("ssl.ServerSocketFactory.provider", "com.ibm.jsse2.SSLServerSocketFactoryImpl");
            System.setProperty("com.ibm.jsse2.JSSEFIPS", "true");
            logInfo("IBM JCE JSSE FIPS Activated!");
        }

        // log security properties
        logProperties(fname, secProp);
        logSecurityProviders();        
    }

    /**
     * Load/Reload configured Security Providers.
     *  
     * @param fips {@code true} for FIPS mode otherwise {@code false}.
     */
    private void loadSecurityProviders(boolean fips)
        throws IOException
    {   
        Properties props = new Properties();        
        String msg, fname = fips? FIPS_PROVIDERS_FILE : STD_PROVIDERS_FILE;
        String className;
        
        try {
            File f = new File(fname);
            fname = f.getCanonicalPath();
            props = loadPropertiesFile(fname);
            logProperties(fname, props);
            // An empty or missing security.provider.1 fails the load rather than leaving the JVM
            // provider list as it is.
            if (props.getProperty("security.provider.1", "").trim().length() == 0) {
                throw new IOException("No security providers defined in "+fname);
            }
            
            // remove providers that are not required
            Provider [] providers = Security.getProviders();
            for(int i=0; i<providers.length; i++) {
                className = providers[i].getClass().getName();                               
                if (getProviderIndex(props, className) == -1) {                    
                    Security.removeProvider(providers[i].getName());
                    msg = "Removed "+providers[i].getName()+" provider";
                    logWarn(msg);
                }
            }
            
            // add providers if missing - by class
            int j = 1;
            // Provider keys must be numbered without gaps from 1, because the first blank or
            // absent key ends the list. Example: keys 1, 2 and 4 install only 1 and 2. The pass
            // above has already removed the class named by key 4, because getProviderIndex also
            // stops at 3.
            for(;;j++) {                
                String key = "security.provider."+j;
                className = props.getProperty(key, "").trim();
                if (className.length() == 0) {
                    break;
                }
                // Inserting at j in ascending order leaves the JVM list in the same order as the
                // file, with listed providers at positions 1..n.
                addProvider(className, j);    
            }                         
        }
        catch(FileNotFoundException fnfe) {
            if (fips) {
                msg = fname+" not found. Using "+DEF_FIPS_PROVIDER_CLASS+" as FIPS provider.";
                logDebug(msg);
                addProvider(DEF_FIPS_PROVIDER_CLASS, 1);
            }
            else {
                msg = fname+" not found. Using default security providers from jre/lib/security/java.security";
                logDebug(msg);
            }
        }
        
        // set up FIPS provider
        if (fips) {
            // The FIPS provider name is read from the security.properties set held in secProp,
            // then from the providers file properties, then the default.
            String fipsProvider = secProp.getProperty(PROP_FIPS_PROVIDER, props.getProperty(PROP_FIPS_PROVIDER, DEF_FIPS_PROVIDER));            
            // Checked here so that the getInstance(algorithm, fips_provider) calls later never
            // meet an unregistered provider name on account of this setting.
            if (Security.getProvider(fipsProvider) == null) {
                throw new IOException("No implementation class for FIPS provider ["+fipsProvider+"]");
            }
            fips_provider = fipsProvider;
            msg = "FIPS provider = "+fips_provider;
            logInfo(msg);
        }
    }    
        
    /**
     * Load Properties file. 
     * @param propsFile absolute or relative path to a file in the format of security.properties
     * @return properties loaded from the file, with trimmed values
     * @throws IOException
     */
    private static Properties loadPropertiesFile(String propsFile) throws IOException
    {
        Properties props;
        // A missing file throws FileNotFoundException from here. Callers catch that to fall back
        // to defaults.
        FileInputStream is = new FileInputStream(propsFile);
        try {
            props = new Properties();                    
            // Lines starting with # are comments to Properties, so the "##" lines in the file
            // format are ignored.
            props.load(is);
            // The set of names is not backed by props, so values can be rewritten while iterating.
            // Only values are trimmed.
            for(String key: props.stringPropertyNames()) {
                String value = props.getProperty(key).trim();
                props.setProperty(key, value);
            }            
            return props;
        }
        finally {
            if (is != null) is.close();
        }
    }

    /**
     * Check if props contains security provider entries referenced by classname.
     * @param props Properties loaded from required security provider files.
     * @param className class name of the provider
     * @return configured security provider index or -1
     */
    private static int getProviderIndex(Properties props, String className)
    {
        String key, value;
        int j = 1;
        for(;;j++) {                
            key = "security.provider."+j;
            value = props.getProperty(key, "").trim();
            if (value.length() == 0) {
                return -1;
            }
            // The match is an exact, case-sensitive comparison of class names.
            if (value.compareTo(className) == 0) {
                return j;
            }
        }                         
    }
        
    /**
     * Find the position of a provider by class name.
     * @param providers registered providers
     * @param className class name of the provider
     * @return 1-based provider position or -1
     */
    private static int getProviderIndex(Provider [] providers, String className)
    {
        // Positions are 1-based to match Security.insertProviderAt.
        for(int i=0; i<providers.length; i++) {                    
            if (providers[i].getClass().getName().compareTo(className) == 0) {
                return (i+1);
            }
        }        
        return -1;               
    }
    
    /**
     * Find the position of a provider by provider name.
     * @param providers registered providers
     * @param name name of the provider
     * @return 1-based provider position or -1
     */
    private static int getProviderIndexByName(Provider [] providers, String name)
    {
        for(int i=0; i<providers.length; i++) {                    
            if (providers[i].getName().compareTo(name) == 0) {
                return (i+1);
            }
        }        
        return -1;               
    }
    
    /**
     * Find a provider by class name.
     * @param providers registered providers
     * @param className class name of the provider
     * @return the provider or {@code null}
     */
    private static Provider getProvider(Provider [] providers, String className)
    {
        for(int i=0; i<providers.length; i++) {                    
            if (providers[i].getClass().getName().compareTo(className) == 0) {
                return providers[i];
            }
        }        
        return null;               
    }
    
    /**
     * Add security provider by className at specified index.
     * @param className provider class name
     * @param index position for the security provider
     */
    private static void addProvider(String className, int index)
        throws IOException
    {
        // Providers are matched by class name, so a provider that is already registered is moved
        // rather than registered a second time.
        Provider [] providers = Security.getProviders();        
        Provider provider = getProvider(providers, className);
        if (provider == null) {
            try {                
                // The class must be visible to the system class loader and have a public
                // no-argument constructor. Any failure here becomes an IOException, which fails
                // the whole load.
                provider = (Provider) ClassLoader.getSystemClassLoader()                                
                    .loadClass(className).newInstance();
                // insertProviderAt appends when index lies past the end of the list, so the logged
                // pos can differ from index.
                int pos = Security.insertProviderAt(provider, index);
                logInfo("Provider "+className+" added at position "+pos);
            }
            catch(Exception e) {
                logError(e);
                throw new IOException("Could not load security provider: "+className);
            }
        }
        else {
            int idx = getProviderIndex(providers, className); 
            // An installed provider cannot be moved by insertProviderAt alone, so it is removed by
            // name and inserted again at index.
            if (idx != index) {
                Security.removeProvider(provider.getName());
                int pos = Security.insertProviderAt(provider, index);
                logInfo("Provider "+className+" moved to position "+pos);
            }
            else {
                logInfo("Provider "+className+" left at position "+index);
            }
        }       
    }
        
    /**
     * Log properties loaded from specified file.
     * @param fname name of the file the properties were loaded from.
     * @param props properties loaded from the file.
     */
    private static void logProperties(String fname, Properties props)
    {
        // Output appears only when DEBUG=true was read from security.properties.
        if (debug) {    
            String msg;
            for(String key: props.stringPropertyNames()) {
                msg = fname+": "+key+"="+props.getProperty(key);
                logDebug(msg);
            }
        }
    }

    /**
     * Log registered providers.
     */
    private static void logSecurityProviders()
    {
        Provider [] providers = Security.getProviders();
        String msg, k, v;
        for(int i=0; i<providers.length; i++) {        
            // The index shown here is 0-based, unlike the 1-based security.provider.N positions.
            msg = "Provider ["+i+"]: "+providers[i].getClass().getName()
                  +", info: "+providers[i].toString();
            logInfo(msg);
            
            // Provider keys are cast to String.
            Enumeration e = providers[i].keys();
            while(e.hasMoreElements()) {
                k = (String) e.nextElement();
                v = providers[i].getProperty(k);
                msg = "["+i+"]"+providers[i].getName()+" - key: "+k+", value: "+v;
                logDebug(msg);
            }
        }
    }

    /**
     * Log supported message digest implementations
     */
    private static void testMessageDigests()
    {
        // The loop ends at the first j with no case. A new algorithm needs the next consecutive
        // case number. An unavailable algorithm is only logged.
        for(int j=0;;j++) {
            String algorithm = null, msg;
            switch(j) {
                case 0: algorithm = "MD5"; break;
                case 1: algorithm = "SHA1"; break;
                case 2: algorithm = "SHA-256"; break;
                case 3: algorithm = "SHA-512"; break;
            }
            if (algorithm == null) {
                return;
            }
            String defaultProvider = null;
            try {                
                MessageDigest md = MessageDigest.getInstance(algorithm);
                Provider p = md.getProvider();
                defaultProvider = p.getName();
            }
            catch(Exception e) {
                msg = "MessageDigest ["+algorithm+"] is not available";
                logInfo(msg);
                continue;
            }
            
            StringBuffer sb = new StringBuffer();
            Provider [] providers = Security.getProviders();
            for(Provider p: providers) {
                try {
                    // Each provider is probed by name only to build the log line. Exceptions just
                    // mean the algorithm is unsupported.
                    MessageDigest.getInstance(algorithm, p.getName());
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(p.getName());
                }
                catch(Exception e) {
                    // provider does not support this algorithm
                }
            }
            
            msg = "Providers for MessageDigest ["+algorithm+"]: default="+defaultProvider+", all="+sb.toString();
            logInfo(msg);
        }
    }
    
    /**
     * Log supported KeyPairGenerator implementations
     */
    private static void testKeyPairGenerators()
    {
        // Like testMessageDigests: the loop stops at the first j without a case.
        for(int j=0;;j++) {
            String algorithm = null, msg;
            switch(j) {
                case 0: algorithm = "RSA"; break;
                case 1: algorithm = "DSA"; break;
                case 2: algorithm = "DH"; break;                
            }
            if (algorithm == null) {
                return;
            }
            String defaultProvider = null;
            try {                
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
                Provider p = kpg.getProvider();
                defaultProvider = p.getName();
            }
            catch(Exception e) {
                msg = "KeyPairGenerator ["+algorithm+"] is not available";
                logInfo(msg);
                continue;
            }
            
            StringBuffer sb = new StringBuffer();
            Provider [] providers = Security.getProviders();
            for(Provider p: providers) {
                try {
                    KeyPairGenerator.getInstance(algorithm, p.getName());
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(p.getName());
                }
                catch(Exception e) {
                    // provider does not support this algorithm
                }
            }
            
            msg = "Providers for KeyPairGenerator ["+algorithm+"]: default="+defaultProvider+", all="+sb.toString();
            logInfo(msg);
        }
    }
    
    /**
     * Log the default SecureRandom implementation
     */
    private static void testSecureRandom()
    {
        String msg;
        try {                
            // Goes through getSecureRandom, which relies on loaded already being true to avoid a
            // nested load.
            SecureRandom rnd = SecurityProperties.getSecureRandom();
            msg = "SecureRandom: algorithm=["+rnd.getAlgorithm()+"] provider=["+rnd.getProvider().getName()+"]";
            logInfo(msg);
        }
        catch(Exception e) {
            msg = "SecureRandom not available: "+e.getMessage();
            logError(msg);
        }        
    }
    
    /**
     * Without a logger, info, warn and debug messages are printed only in debug mode, while errors
     * are always printed.
     */
    private static void logInfo(String msg)
    {
        if (log != null) {
            log.info(msg);
        }
        else if (debug) {
            // log is not available - print
            System.out.println(msg);
        }
    }
    
    private static void logWarn(String msg)
    {
        if (log != null) {
            log.warn(msg);
        }
        else if (debug) {
            // log is not available - print
            System.out.println(msg);
        }
    }
        
    private static void logError(String msg)
    {
        if (log != null) {
            log.error(msg);
        }
        else {
            // log is not available or not initialized - print
            System.out.println(msg);
        }
    }
    
    private static void logError(Throwable t)
    {
        if (log != null) {
            log.error(t);
        }
        else {
            // log is not available or not initialized - print
            t.printStackTrace();
        }
    }
    
    private static void logDebug(String msg)
    {
        if (log != null) {
            log.debug(msg);
        }
        else if (debug) {
            // log is not available - print
            System.out.println(msg);
        }
    }
    
    /**
     * In non-FIPS mode the result depends on the provider order at the time of the call.
     */
    private static String getDefaultPRNGAlgorithm(boolean fips)
    {
        String algorithm;
        if (fips) {
            algorithm = DEF_PRNG_ALGORITHM;
        }
        else {
            algorithm = new SecureRandom().getAlgorithm();
        }
        return algorithm;
    }

    private static String getDefaultPRNGProvider(boolean fips)
    {
        String provider;
        if (fips) {
            provider = DEF_FIPS_PROVIDER;
        }
        else {
            provider = new SecureRandom().getProvider().getName();
        }
        return provider;
    }
}
