package com.obbenor.scc.common;

import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the engine's messages (the keys of {@link EngineMessage}, such as "CCNS007E") from their
 * bundle, in the locale given by the "language" and "country" system properties, else the default one.
 * A key that the bundle lacks is returned as it is.
 */
public class MessageUtil {

	private static final String LANGUAGE = "language";
	private static final String COUNTRY = "country";

	public static String formatMessage(String messageKey, Object... args) {
		String message;
		try {
			message = getBundle().getString(messageKey);
		} catch (MissingResourceException e) {
			return messageKey;
		}
		return new MessageFormat(message).format(args);
	}

	private static ResourceBundle getBundle() {
		String language = System.getProperty(LANGUAGE);
		String country = System.getProperty(COUNTRY);
		Locale locale = (language != null && country != null) ? new Locale(language, country) : Locale.getDefault();
		return ResourceBundle.getBundle(new EngineMessage().getBaseName(), locale);
	}
}
