package com.obbenor.scc.agent;

import com.sun.jdmk.MBeanServerForwarder;
import com.sun.jdmk.OperationContext;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * The engine's MBean server: every service, system service and node service is registered here.
 * It forwards to a JMX MBean server of its own and tells node service requests ("NodeServices:"
 * domain) from the others. A node service request whose MBean is not registered here belongs to
 * another event processor and is a redirected request.
 */
public class CCMBeanServer extends MBeanServerForwarder {

    /** Milliseconds a value read from a node service stays fresh in the callers' caches. */
    public static final int CACHED_VALUE_EXPIRY_DEFAULT = 5000;

    public static final String NODE_SERVICES_DOMAIN = "NodeServices";

    private static CCMBeanServer instance;

    public CCMBeanServer() {
        super(MBeanServerFactory.newMBeanServer());
        instance = this;
    }

    public static boolean isNodeServiceRequest(ObjectName name) {
        return name != null && NODE_SERVICES_DOMAIN.equals(name.getDomain());
    }

    /**
     * True for node service requests whose "Type" key is not one of the legacy node types; those
     * go to the OSA server service.
     */
    public static boolean isOsaServerServiceRequest(ObjectName name) {
        return isNodeServiceRequest(name) && !NodeTypesCatalog.LEGACY_NODE_TYPES.contains(name.getKeyProperty("Type"));
    }

    /**
     * True for a node service request whose node service is not registered on this engine's MBean
     * server, that is, a node that another event processor monitors.
     */
    public static boolean isShouldRedirectServiceRequest(ObjectName name, String operationName) {
        return isNodeServiceRequest(name) && (instance == null || !instance.isRegistered(name));
    }

    /**
     * Invokes an operation on behalf of a logged in user. The MBean must be registered here;
     * otherwise the node's service is not reachable from this event processor.
     */
    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature, String loginId,
            OperationContext context) throws InstanceNotFoundException, MBeanException, ReflectionException {
        if (!isRegistered(name)) {
            throw new InstanceNotFoundException(name + " is not served by this event processor (user " + loginId + ")");
        }
        return invoke(name, operationName, params, signature);
    }

    /**
     * True when the event processor of that name is this engine and its MBean server answers.
     */
    public boolean pingEP(String epName) {
        try {
            return epName != null && epName.equals(System.getProperty("cc.server.name")) && getMBeanCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
