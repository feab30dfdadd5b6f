/*
 * Holds the GUI's single shared resource set: a user profile read from "<os user>.profile" in the
 * working directory, and general, message and help ResourceBundles that load on first use.
 * getInstance builds the instance on first call, and its constructor reads the profile file but
 * keeps only the host, port, username and https entries. loadUserProfile can later replace that
 * profile with one fetched from the server agent. Profile lookups try the profile first and fall
 * back to the inherited ProgramResources getters, while message and help lookups fall back to the
 * key itself.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ProgramResources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

@SuppressWarnings("unchecked")
public class ResourcesFactory extends ProgramResources implements ResourcesFactoryIF {

    private static final Logger logger = Logger.Factory.getLogger(ResourcesFactory.class);

    /**
     * Created once by getInstance and then shared; it is assigned only inside the static
     * synchronized methods, which lock on the class.
     */
    private static ResourcesFactory factory;

    private ResourceBundle resources;
    private ResourceBundle messageResources;
    private ResourceBundle helpResources;

    private Properties userProfile;

    /**
     * Returns an instance of the ResourceFactory object.
     **/
    public static synchronized ResourcesFactory getInstance() {
        if(factory == null) {
            // The Object argument only selects the private constructor that loads the profile; the
            // public no-argument one loads nothing.
            factory = new ResourcesFactory(new Object());
        }

        return factory;
    }

    /**
     * Builds an instance with no profile and no bundles; userProfile stays null until getResources
     * loads it.
     */
    public ResourcesFactory() {

    }

    private ResourcesFactory(Object o) {
        super("ControlCenterProperties");

        try {
            userProfile = new Properties();
            // userName is already set here, because field initializers run after the super call
            // and before the rest of the constructor body. For an OS user "ops" the file is
            // "ops.profile", and an empty one is created when it is absent.
            final File upFile = new File(userName + ".profile");
            if(!upFile.exists())
                upFile.createNewFile();
            // This marker entry is set before the load and then dropped by loadLocalProfile, which
            // copies only four keys.
            userProfile.setProperty("Property", "UserProfile");
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(upFile))) {
                userProfile.load(in);
            }

            Properties local = new Properties();
            loadLocalProfile(local);
        } catch(IOException ex) {
            logger.error(ex);
        } catch(Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Copies host, port, username and https into the given Properties when present, then makes
     * that the profile, so every other key from the file is discarded. Example: a file holding
     * host, port and theme leaves a profile with only host and port.
     */
    private void loadLocalProfile(Properties local) {
       if ( userProfile.get("host") != null ) {
           local.put("host",  userProfile.get("host"));
       }
        if ( userProfile.get("port") != null ) {
            local.put("port", userProfile.get("port"));
        }
        if ( userProfile.get("username") != null ) {
            local.put("username",userProfile.get("username"));
        }
        if ( userProfile.get("https") != null ) {
            local.put("https",userProfile.get("https"));
        }
        userProfile = local;
    }

    /**
     * Synchronized on the class like getInstance, so the profile swap cannot run at the same time
     * as instance creation.
     */
    public static synchronized ResourcesFactory loadUserProfile(String userName) {
        factory = getInstance();
        factory.loadUserProfileObj(userName);
        return factory;
    }


    private final void loadUserProfileObj(String userNameVal) {
              try {
                  ControlCenterProxy cc = ControlCenterProxy.getInstance();
                  // With no proxy or no agent, the profile is left unchanged.
                  if(cc != null && cc.getAgent() != null) {
                  Properties roamProfile =  cc.getAgent().loadUserProfile(userNameVal);
                  // A null roaming profile keeps the one read locally.
                  if (roamProfile != null) {
                      //to check for the user profile
                      userProfile = roamProfile;
                  }
                      Properties guisettings =  cc.getAgent().loadUserProfile("guisettings.profile");
                // instanceof is false for null, so the GUI settings are applied only when the
                // agent returned some.
                if (guisettings instanceof Properties) {
                    CCActivitySetting.getCCActivitySetting().setAttributes(guisettings);
                }


              }
              } catch(CCException ex) {
                  // A CCException is only logged; if the roaming profile was already swapped in,
                  // it stays.
                  logger.error(ex);
              }
         }

    /**
     * Load resources.
     **/
    private final void loadResources() {

        // Runs only from getResources while resources is null, and it re-reads the profile file.
        // Values put in by setUserProfileValue before that first call are replaced by what the
        // file holds, cut down to the four kept keys.
        try {
            // Load Default Resources
            resources = ResourceLoader.loadResources();

            userProfile = new Properties();
            final File upFile = new File(userName + ".profile");
            if(!upFile.exists())
                upFile.createNewFile();
            userProfile.setProperty("Property", "UserProfile");
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(upFile))) {
                userProfile.load(in);
            }

            Properties local = new Properties();
            loadLocalProfile(local);
        } catch(FileNotFoundException fe) {
            // A FileNotFoundException is only logged; any other failure, including a bundle that
            // cannot be loaded, ends the process with status 1.
            logger.error(fe);
        } catch(Exception ex) {
            logger.error(ex);
            System.exit(1);
        }

    }

    public Properties getUserProfile() {
        return userProfile;
    }

    /**
     * Load message resources.
     */
    private final void loadMessageResources() {

        try {
            // Loads the bundle for the getLocale result; any failure ends the process with status
            // 1.
            messageResources = ResourceBundle.getBundle("ControlCenterMessages",
                                                        getLocale());
        }

        catch(Exception ex) {
            logger.error(ex);
            System.exit(1);
        }
    }

    /**
     * Load help resources.
     */
    private final void loadHelpResources() {

        try {
            helpResources = ResourceBundle.getBundle("ControlCenterHelp",
                                                     getLocale());
        }

        catch(Exception ex) {
            // Failure to load the help bundle also ends the process with status 1.
            System.exit(1);
        }
    }

    /**
     * Get resources.
     **/
    public ResourceBundle getResources() {

        if(resources == null) {
            loadResources();
        }

        return resources;
    }

    public String getUserProfileString(String key) {
        String value = null;

        assert key != null;

        // A profile entry wins over the resource bundle, and non-String values are turned into
        // text with toString.
        if(userProfile != null && userProfile.get(key) != null) {
            value = userProfile.get(key).toString();
            return value;
        }

        // With no profile entry, the lookup goes to the inherited getString.
        return getString(key);
    }

    public void setUserProfileValue(Object key, Object value) {
        // A null value removes the key, since Properties, like Hashtable, rejects null values.
        if(value != null) {
            userProfile.put(key, value);
        } else {
            userProfile.remove(key);
        }
    }

    public String[] getUserProfileStrings(String key) {
        assert key != null;

        String[] strings = new String[0];

        // Only String values are split: "cd, gis ,ftp" becomes {"cd","gis","ftp"}. A key holding
        // another type, or no entry at all, falls back to getStrings.
        if(userProfile != null && userProfile.get(key) instanceof String) {
            String columnStr = (String)userProfile.get(key);
            strings = columnStr.split(",");
            for(int i = 0; i < strings.length; i++) {
                strings[i] = strings[i].trim();
            }

            return strings;
        }

        return getStrings(key);
    }

    /**
     * Get message string.
     */
    public String getMessageString(String key) {
        assert key != null;

        String value = null;

        try {
            ResourceBundle bundle = getMessageResources();

            if(bundle != null) {
                value = bundle.getString(key);
            }
        }

        catch(MissingResourceException mre) {
            logger.error("ResourceFactory: Missing message string " + "resource. key='" + key + "'");
        }

        // A missing key is logged, and the key itself is returned as the text.
        return (value != null) ? value : key;
    }

    public String[] getMessageStrings(String key) {
        String[] strings = new String[0];

        assert key != null;

        try {
            ResourceBundle bundle = getMessageResources();

            if(bundle != null) {
                String string = bundle.getString(key);

                strings = string.split(",");
                for(int i = 0; i < strings.length; i++) {
                    strings[i] = strings[i].trim();
                }
            }
        }

        catch(MissingResourceException mre) {
            // A missing key gives an empty array without logging; found values are split on commas
            // and trimmed, as in getUserProfileStrings.
            ;
        }

        return strings;
    }

    /**
     * Get help string.
     */
    public String getHelpString(String key) {
        assert key != null;

        String value = null;

        try {
            ResourceBundle bundle = getHelpResources();

            if(bundle != null) {
                value = bundle.getString(key);
            }
        }

        catch(MissingResourceException mre) {
            ;
        }

        // Missing help text also falls back to the key, as in getMessageString, but nothing is
        // logged.
        return (value != null) ? value : key;
    }

    /**
     * Get message resources.
     **/
    public ResourceBundle getMessageResources() {

        if(messageResources == null) {
            loadMessageResources();
        }

        return messageResources;
    }

    /**
     * Get help resources.
     */
    public ResourceBundle getHelpResources() {

        if(helpResources == null) {
            loadHelpResources();
        }

        return helpResources;
    }

    /**
     * The OS login name from the user.name system property; it names the local profile file.
     */
    private String userName = System.getProperty("user.name");
}
