/*
 * Process-wide source of UI strings, message text, help text and the user's profile Properties.
 * getInstance builds a single instance lazily; it reads "<user>.profile" from the home or working
 * directory and reduces it to the host, port, username and https keys. loadUserProfile can then
 * replace the profile with one fetched from the server agent, and storeUserProfile sends it back.
 * Resource bundles load on first access, and lookups fall back to the key itself, an empty array
 * or the inherited getString/getStrings.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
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

public class ResourcesFactory extends ProgramResources implements ResourcesFactoryIF {
	private static final Logger logger = Logger.Factory.getLogger(ResourcesFactory.class);
	/**
	 * Shared singleton; getInstance and loadUserProfile synchronize on the class while they create
	 * or reuse it.
	 */
	static private ResourcesFactory factory = null;

	// Data members initialized with values from resource bundles
	private ResourceBundle resources = null;

	private ResourceBundle messageResources = null;
	private ResourceBundle helpResources = null;

	/**
	 * Replaced wholesale by loadLocalProfile, by a server-side profile or by loadResources, so
	 * callers must not hold on to an old reference.
	 */
	private Properties userProfile = null;

	//creates the singleton and its profile on first use
	static synchronized public ResourcesFactory getInstance() {
		if (factory == null) {
			// The dummy Object argument selects the private constructor that loads the profile;
			// the public no-arg constructor loads nothing.
			factory = new ResourcesFactory(new Object());
		}
		return factory;
	}

	//load User Profile
	static synchronized public ResourcesFactory loadUserProfile(String userName) {
		factory = getInstance();
		factory.loadUserProfileObj(userName);
		return factory;
	}

	/**
	 * Field initializers run after super() and before the constructor body, so userName is set
	 * when the body builds profileName.
	 */
	private String userName = System.getProperty("user.name");

	public ResourcesFactory() {
	}

	private ResourcesFactory(Object ob) {
		super("ControlCenterProperties");
		try {
			userProfile = new Properties();
			File upFile = null;
			String profileName = userName + ".profile";
			// Lookup order: an existing file in user.home is used first; otherwise the
			// working-directory file; if that is also missing, a new empty file is created in
			// user.home.
			if (!isUserHomeFileExists(profileName)) {
				upFile = new File(profileName);
				logger.info("Default profile file name : " + upFile.getCanonicalPath());
				if (!upFile.exists()) {
					upFile = getUserHomeFile(profileName, upFile);
					logger.info("Alternative profile file name : " + upFile.getCanonicalPath());
					if (!upFile.exists()) {
						upFile.createNewFile();
					}
				}
			} else {
				upFile = getUserHomeFile(profileName, upFile);
			}

			// This entry is set before load, but loadLocalProfile keeps only four keys, so it does
			// not survive.
			userProfile.setProperty("Property", "UserProfile");
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(upFile));
			try {
				userProfile.load(in);
			} finally {
				in.close();
			}

			//keep only the host, port, username and https settings
			Properties local = new Properties();
			loadLocalProfile(local);

		} catch (IOException ex) {
			logger.error(ex);
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	private File getUserHomeFile(String profileName, File upFile) throws IOException {
		// The path is user.home plus separator plus name, and an empty file is created there if
		// none exists.
		String fileWithFullPath = System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		logger.warn("New file name :" + fileWithFullPath);
		upFile = new File(fileWithFullPath);
		if (!upFile.exists()) {
			upFile.createNewFile();
		}
		return upFile;
	}

	private boolean isUserHomeFileExists(String profileName) {
		boolean userHomeFileExists = false;
		String fileWithFullPath = System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		File upFile = new File(fileWithFullPath);
		userHomeFileExists = upFile.exists();
		return userHomeFileExists;
	}

	/**
	 * Copies whichever of the four keys are present into local and makes it the profile; for
	 * example, a file with host, port and theme keeps only host and port.
	 */
	private void loadLocalProfile(Properties local) {

		if (userProfile.get("host") != null) {
			local.put("host", userProfile.get("host"));
		}

		if (userProfile.get("port") != null) {
			local.put("port", userProfile.get("port"));
		}
		if (userProfile.get("username") != null) {
			local.put("username", userProfile.get("username"));
		}
		if (userProfile.get("https") != null) {
			local.put("https", userProfile.get("https"));
		}
		userProfile = local;
	}

	private final void loadUserProfileObj(String userName) {
		try {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			if (cc != null && ControlCenterProxy.getAgent() != null) {
				// A non-null server profile replaces the local one entirely; a null result leaves
				// the local profile unchanged.
				Properties roamProfile = ControlCenterProxy.getAgent().loadUserProfile(userName);
				if (roamProfile != null) {
					userProfile = roamProfile;
				}
				Properties guisettings = ControlCenterProxy.getAgent().loadUserProfile("guisettings.profile");
				// The agent's "guisettings.profile" properties, when present, are applied to
				// CCActivitySetting.
				if (guisettings instanceof Properties) {
					CCActivitySetting.getCCActivitySetting().setAttributes(guisettings);
				}
			}
		} catch (CCException ex) {
			logger.error(ex);
		}
	}

	public void storeUserProfile(String userName) {
		factory = getInstance();
		factory.storeUserProfileObj(userName);
	}

	private void storeUserProfileObj(String userName) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Nothing is sent when there is no proxy, agent or profile, and an agent failure is only
		// logged.
		if (cc != null && ControlCenterProxy.getAgent() != null && userProfile != null) {
			try {
				ControlCenterProxy.getAgent().storeUserProfile(userName, userProfile);
			} catch (CCException ex) {
				logger.error(ex);
			}
		}
	}

	/**
	 * Runs from getResources while resources is null and also rebuilds the profile; unlike the
	 * constructor, it first tries to create the file in the working directory and falls back to
	 * user.home only if creation throws.
	 */
	private final void loadResources() {
		try {
			resources = ResourceLoader.loadResources();

			userProfile = new Properties();
			String profileName = userName + ".profile";
			File upFile = null;

			if (!isUserHomeFileExists(profileName)) {
				upFile = new File(profileName);
				logger.info("Profile file Name :" + upFile.getCanonicalPath());
				if (!upFile.exists()) {
					try {
						upFile.createNewFile();
					} catch (Throwable e) {
						logger.warn("Unable to create file :" + upFile.getCanonicalPath());
						upFile = getUserHomeFile(profileName, upFile);
						if (!upFile.exists()) {
							upFile.createNewFile();
						}
					}
				}
			} else {
				upFile = getUserHomeFile(profileName, upFile);
			}

			userProfile.setProperty("Property", "UserProfile");
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(upFile));
			try {
				userProfile.load(in);
			} finally {
				in.close();
			}

			//keep only the host, port, username and https settings
			Properties local = new Properties();
			loadLocalProfile(local);
		} catch (FileNotFoundException fe) {
			logger.error(fe);
		} catch (Throwable ex) {
			String msg = "WARNING: Unable to create / load profile settings...";
			System.out.println(msg);
			ex.printStackTrace();
			logger.warn(msg);
			logger.error(ex);
		}
	}

	@Override
    public Properties getUserProfile() {
		return userProfile;
	}

	private final void loadMessageResources() {
		try {
			messageResources = ResourceBundle.getBundle("ControlCenterMessages", getLocale());
		} catch (Exception ex) {
			logger.error(ex);
			// A message bundle that cannot be loaded for the current locale ends the process with
			// status 1.
			System.exit(1);
		}
	}

	private final void loadHelpResources() {
		try {
			helpResources = ResourceBundle.getBundle("ControlCenterHelp", getLocale());
		} catch (Exception ex) {
			// Same exit for the help bundle, but without logging first.
			System.exit(1);
		}
	}

	@Override
    public ResourceBundle getResources() {
		if (resources == null)
			loadResources();
		return resources;
	}

	@Override
    public String getUserProfileString(String key) {
		assert (key != null);
		// A profile value takes precedence; otherwise the inherited getString looks up the key.
		if (userProfile != null && userProfile.get(key) != null) {
			return userProfile.get(key).toString();
		}
		return getString(key);
	}

	@Override
    public void setUserProfileValue(Object key, Object value) {
		if (value != null) {
			userProfile.put(key, value);
		} else {
			userProfile.remove(key);
		}
	}

	@Override
    public String[] getUserProfileStrings(String key) {
		assert (key != null);

		String columnStr = "";
		String[] strings = new String[0];
		// Only String profile values are split; for example, "name, size ,date" becomes
		// ["name","size","date"]. Other or missing values fall through to getStrings.
		if (userProfile != null && userProfile.get(key) instanceof String) {
			columnStr = (String)userProfile.get(key);
			strings = columnStr.split(",");
			for (int i = 0; i < strings.length; i++) {
				strings[i] = strings[i].trim();
			}
			return strings;
		}

		return getStrings(key);
	}

	@Override
    public String getMessageString(String key) {
		assert (key != null);

		String value = null;
		try {
			ResourceBundle bundle = getMessageResources();
			if (bundle != null) {
				value = bundle.getString(key);
			}
		} catch (MissingResourceException mre) {
			logger.error("ResourceFactory: Missing message string resource. key='" + key + "'");
		}
		// A missing key is logged and the key itself returned, so the UI shows the key text
		// instead of failing.
		return (value != null) ? value : key;
	}

	@Override
    public String[] getMessageStrings(String key) {
		assert (key != null);

		// A missing key yields an empty array and nothing is logged.
		String[] strings = new String[0];
		try {
			ResourceBundle bundle = getMessageResources();
			if (bundle != null) {
				String string = bundle.getString(key);
				strings = string.split(",");
				for (int i = 0; i < strings.length; i++) {
					strings[i] = strings[i].trim();
				}
			}
		} catch (MissingResourceException e) {
		}

		return strings;
	}

	public String getHelpString(String key) {
		assert (key != null);

		String value = null;
		try {
			ResourceBundle bundle = getHelpResources();
			if (bundle != null) {
				value = bundle.getString(key);
			}
		} catch (MissingResourceException e) {
		}

		// A missing help key silently returns the key itself.
		return (value != null) ? value : key;
	}

	@Override
    public ResourceBundle getMessageResources() {
		if (messageResources == null)
			loadMessageResources();
		return messageResources;
	}

	public ResourceBundle getHelpResources() {
		if (helpResources == null)
			loadHelpResources();
		return helpResources;
	}

}
