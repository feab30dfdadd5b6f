package com.obbenor.hadrian.common.net;

import java.util.Properties;

/**
 * Chooses the secure or the plain connection factory.
 */
public class ConnectionFactoryFactory {

    private ConnectionFactoryFactory() {
    }

    public static ConnectionFactory getConnectionFactory(boolean secure) throws ConnectionException {
        return getConnectionFactory(secure, null);
    }

    /**
     * @param props settings overriding the defaults; may be null
     */
    public static ConnectionFactory getConnectionFactory(boolean secure, Properties props)
            throws ConnectionException {
        if (secure) {
            return new SecureConnectionFactory(props);
        }
        return new NonsecureConnectionFactory(props);
    }
}
