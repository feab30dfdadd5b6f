package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.derby.drda.NetworkServerControl;

/**
 * The Derby network server of the embedded database, one per host and port, started in this JVM
 * when the engine or its configuration uses the embedded database.
 */
public class DerbyServerWrapper {
    private static final Logger logger = Logger.Factory.getLogger(DerbyServerWrapper.class);

    private static final Map<String, DerbyServerWrapper> instances = new HashMap<String, DerbyServerWrapper>();

    private final String host;
    private final String port;

    public static synchronized DerbyServerWrapper getInstance(String host, String port) {
        String key = host + ":" + port;
        DerbyServerWrapper wrapper = instances.get(key);
        if (wrapper == null) {
            wrapper = new DerbyServerWrapper(host, port);
            instances.put(key, wrapper);
        }
        return wrapper;
    }

    private DerbyServerWrapper(String host, String port) {
        this.host = host;
        this.port = port;
    }

    private NetworkServerControl control() throws Exception {
        return new NetworkServerControl(InetAddress.getByName(host), Integer.parseInt(port));
    }

    /**
     * Whether a Derby server answers on the host and port.
     */
    public boolean isStarted() {
        try {
            control().ping();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the server; a failure is logged, and the connection that follows reports it.
     */
    public void start() {
        try {
            control().start(new PrintWriter(System.out, true));
        } catch (Exception e) {
            logger.error("Unable to start the Derby network server on " + host + ":" + port, e);
        }
    }
}
