package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.i18n.ProgramResources;
import com.obbenor.component.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Gives the console's labels and settings (bundle com.obbenor.component.common.gui.GUIResources),
 * its messages (bundle GUIMessages, the one ClientMessage reads) and the user's profile, a properties file in the user's
 * home directory. A missing label or message shows its key.
 */
public class ResourcesFactory extends ProgramResources {
    private static final Logger logger = Logger.Factory.getLogger(ResourcesFactory.class);

    public static final String RESOURCES = "com.obbenor.component.common.gui.GUIResources";
    public static final String MESSAGES = "GUIMessages";

    private static ResourcesFactory factory = null;

    private ResourceBundle messageResources = null;
    private Properties userProfile = new Properties();
    private String profileName = System.getProperty("user.name") + ".profile";

    /**
     * The shared instance, made on first use.
     */
    public static synchronized ResourcesFactory getInstance() {
        if (factory == null) {
            factory = new ResourcesFactory();
        }
        return factory;
    }

    /**
     * Reads the user's profile from the file of that name in the user's home directory.
     */
    public static synchronized ResourcesFactory loadUserProfile(String profileName) {
        ResourcesFactory rf = getInstance();
        rf.profileName = profileName;
        Properties profile = new Properties();
        File file = rf.getProfileFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                profile.load(in);
            } catch (IOException ex) {
                logger.error(ex);
            }
        }
        rf.userProfile = profile;
        return rf;
    }

    protected ResourcesFactory() {
        super(RESOURCES);
    }

    private File getProfileFile() {
        return new File(System.getProperty("user.home"), profileName);
    }

    /**
     * Writes the user's profile back to its file.
     */
    public void storeUserProfile() {
        try (OutputStream out = new FileOutputStream(getProfileFile())) {
            userProfile.store(out, "UserProfile");
        } catch (IOException ex) {
            logger.error(ex);
        }
    }

    public Properties getUserProfile() {
        return userProfile;
    }

    /**
     * The user's setting of that key, else the label of that key.
     */
    public String getUserProfileString(String key) {
        Object value = userProfile.get(key);
        return (value != null) ? value.toString() : getString(key);
    }

    /**
     * The user's comma separated setting of that key, or none.
     */
    public String[] getUserProfileStrings(String key) {
        Object value = userProfile.get(key);
        return (value instanceof String) ? trimStrings(((String) value).split(",")) : EMPTY_STRING_ARRAY;
    }

    /**
     * Sets a user's setting; a null value removes it.
     */
    public void setUserProfileValue(Object key, Object value) {
        if (value != null) {
            userProfile.put(key, value);
        } else {
            userProfile.remove(key);
        }
    }

    private synchronized ResourceBundle getMessageResources() {
        if (messageResources == null) {
            try {
                messageResources = ResourceBundle.getBundle(MESSAGES, getLocale());
            } catch (MissingResourceException ex) {
                logger.error(ex);
            }
        }
        return messageResources;
    }

    /**
     * The message of that key, else the key itself.
     */
    public String getMessageString(String key) {
        try {
            ResourceBundle bundle = getMessageResources();
            if (bundle != null) {
                return bundle.getString(key).trim();
            }
        } catch (MissingResourceException mre) {
            logger.warn("Missing message string resource. key='" + key + "'");
        }
        return key;
    }

    /**
     * The comma separated messages of that key, or none.
     */
    public String[] getMessageStrings(String key) {
        try {
            ResourceBundle bundle = getMessageResources();
            if (bundle != null) {
                return trimStrings(bundle.getString(key).split(","));
            }
        } catch (MissingResourceException mre) {
            logger.warn("Missing message strings resource. key='" + key + "'");
        }
        return EMPTY_STRING_ARRAY;
    }
}
