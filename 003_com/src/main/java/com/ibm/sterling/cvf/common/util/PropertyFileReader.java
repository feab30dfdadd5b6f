/*
 * Builds a Properties object in three steps: seed defaults from VisibilityConstants, overlay the
 * entries read from a file, then replace the PASSWORD entry with the result of
 * PasswordUtils.decode. Because the defaults are set first, any key the file names overrides its
 * default, and keys the file omits keep the default value. Each call builds a fresh object, so
 * callers share no state.
 */
package com.ibm.sterling.cvf.common.util;

import com.ibm.sterling.cvf.common.util.security.password.InvalidPasswordDecodingException;
import com.ibm.sterling.cvf.common.util.security.password.PasswordUtils;
import com.ibm.sterling.cvf.common.util.security.password.UnsupportedCryptoAlgorithmException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertyFileReader {

	/**
	 * Static method for reading properties from a properties file.
	 * 
	 * Returns an instance of the Properties class with the contents of the file.
	 */
	public static Properties readProperties(String propertiesFile)
			throws IOException, IllegalArgumentException,
			InvalidPasswordDecodingException,
			UnsupportedCryptoAlgorithmException {

		// Defaults must be in place before load, since load overwrites only the keys present in
		// the file; seeding afterwards would clobber file values.
		Properties props = createProperties();

		File file = new File(propertiesFile);
		// With no charset given, InputStreamReader decodes with the platform default encoding.
		// try-with-resources closes the stream even if load throws, and a missing file surfaces as
		// an IOException.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
			props.load(reader);
		}

		// Decode the password
		String password = props.getProperty(VisibilityConstants.PASSWORD);
		// PASSWORD is never seeded by createProperties, so the value decoded here comes only from
		// the file, and callers see the decoded string rather than the stored one.
		props.setProperty(VisibilityConstants.PASSWORD, PasswordUtils.decode(password));

		return props;
	}

	/**
	 * Seeds fifteen keys, leaving out USER_NAME and PASSWORD, so those two exist only when the
	 * file supplies them.
	 */
	private static Properties createProperties() {
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_CONNECTION_FACTORY_JNDI, VisibilityConstants.JMS_CONNECTION_FACTORY_JNDI_DEFAULT);
		props.setProperty(VisibilityConstants.JMS_DESTINATION_JNDI, VisibilityConstants.JMS_DESTINATION_JNDI_DEFAULT);
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.JMS_PROVIDER_DEFAULT);
		props.setProperty(VisibilityConstants.TOPIC_NAME, VisibilityConstants.TOPIC_NAME_DEFAULT);
		props.setProperty(VisibilityConstants.HOST, VisibilityConstants.HOST_DEFAULT);
		props.setProperty(VisibilityConstants.PORT, VisibilityConstants.PORT_DEFAULT);
		props.setProperty(VisibilityConstants.RETRIES, VisibilityConstants.RETRIES_DEFAULT);
		props.setProperty(VisibilityConstants.RETRY_WAIT, VisibilityConstants.RETRY_WAIT_DEFAULT);
		props.setProperty(VisibilityConstants.TIME_TO_LIVE, VisibilityConstants.TIME_TO_LIVE_DEFAULT);
		props.setProperty(VisibilityConstants.SUBSCRIBER, VisibilityConstants.SUBSCRIBER_DEFAULT);
		props.setProperty(VisibilityConstants.BUS_NAME, VisibilityConstants.BUS_NAME_DEFAULT);
		props.setProperty(VisibilityConstants.DURABLE_MESSAGE_ENGINE, VisibilityConstants.DURABLE_MESSAGE_ENGINE_DEFAULT);
		props.setProperty(VisibilityConstants.TARGET_TRANSPORT_CHAIN, VisibilityConstants.TARGET_TRANSPORT_CHAIN_DEFAULT);
		props.setProperty(VisibilityConstants.CHANNEL, VisibilityConstants.CHANNEL_DEFAULT);
		props.setProperty(VisibilityConstants.QUEUE_MANAGER, VisibilityConstants.QUEUE_MANAGER_DEFAULT);
		return props;
	}

}
