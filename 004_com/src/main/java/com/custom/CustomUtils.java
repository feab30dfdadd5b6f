/*
 * Loads /data/app_Config.properties from the web application on the first call of any public
 * getter and serves lookups from the static Properties. Loading is synchronized and guarded by
 * initialized. If the file is missing or unreadable, the error is printed and the next call tries
 * again, so getters return null for keys rather than throwing.
 */
package com.custom;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

public class CustomUtils {

	private static Properties prop;
	private static boolean initialized = false;

	private static synchronized void init(ServletContext ctx) {
		if (initialized)
			return;
		Properties loaded = new Properties();
		// Assigning before loading keeps prop non-null, possibly empty or partly filled, even when
		// the load below fails.
		if (prop == null)
			prop = loaded;
		InputStream resourceAsStream = null;
		try {

			System.out.println("Context Path =" + ctx.getContextPath());
			System.out.println("real =" + ctx.getRealPath("/data/app_Config.properties"));
			 resourceAsStream = ctx.getResourceAsStream("/data/app_Config.properties");
			if (resourceAsStream == null)
				throw new FileNotFoundException("/data/app_Config.properties");
			loaded.load(resourceAsStream);
			prop = loaded;
			// Set only after a complete load, so a failed attempt is retried on the next call.
			initialized = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (resourceAsStream != null) {
				try {
					resourceAsStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getHomePageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty("HomePageUrl");
	}

	/** The application's configuration, with its users ("user.ID", the active flag) and their permissions. */
	public static Properties getConfig(ServletContext ctx) {
		init(ctx);
		return prop;
	}

	public static String getLoginPageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty("LoginPageUrl");
	}

}
