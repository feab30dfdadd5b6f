package com.obbenor.hadrian.client.gui.proxy;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The GUI's single point of access to the backend: it owns the GUIAgent and keeps one ordered
 * list of definitions per type ("certvaldef", "crldef", "haasUserDef", "haasRoleDef",
 * "authenticationdef", "connectiondef"), loaded at logon and reloaded in place by refreshLists.
 * The getdup...List methods read a fresh copy from the server, so that a caller may change the
 * objects without touching the shown lists.
 */
public class GUIProxy {

    private static final Logger logger = Logger.Factory.getLogger(GUIProxy.class);
    private static GUIProxy instance = null;

    static final String[] TYPES = { "certvaldef", "crldef", "haasUserDef", "haasRoleDef",
            "authenticationdef", "connectiondef" };

    private final GUIAgent agent = new GUIAgent();
    private final Map lists = new HashMap();

    private GUIProxy() {
        for (int i = 0; i < TYPES.length; i++) {
            lists.put(TYPES[i], new GUIOrderedList(TYPES[i]));
        }
    }

    public static synchronized GUIProxy getInstance() {
        if (instance == null) {
            instance = new GUIProxy();
        }
        return instance;
    }

    public IGUIAgent getAgent() {
        return agent;
    }

    public String getUserId() {
        return agent.getUserId();
    }

    public String getHost() {
        return agent.getHost();
    }

    /**
     * Connects to the server and loads the lists.
     */
    public void logon(Map params) throws GUIException {
        agent.logon(params);
        refreshLists();
    }

    public void createBean(Object bean) throws GUIException {
        agent.createBean(bean);
    }

    public void updateBean(Object bean) throws GUIException {
        agent.updateBean(bean);
    }

    public void deleteBean(Object bean) throws GUIException {
        agent.deleteBean(bean);
    }

    /**
     * Reloads every list from the server, in place, so the views holding a list see the change.
     */
    public void refreshLists() throws GUIException {
        for (int i = 0; i < TYPES.length; i++) {
            List l = load(TYPES[i]);
            OrderedList ol = getOrderedList(TYPES[i]);
            ol.removeAll();
            for (Iterator it = l.iterator(); it.hasNext();) {
                ol.add((GUIObject) it.next());
            }
        }
    }

    /**
     * @return the list kept for the type, or null when the type has none.
     */
    public OrderedList getOrderedList(String type) {
        return (OrderedList) lists.get(type);
    }

    private List load(String type) throws GUIException {
        if (type.equals("certvaldef")) {
            return agent.getcvdList();
        } else if (type.equals("crldef")) {
            return agent.getcrldefList();
        } else if (type.equals("haasUserDef")) {
            return agent.getHaasUserList();
        } else if (type.equals("haasRoleDef")) {
            return agent.getHaasRoleList();
        } else if (type.equals("authenticationdef")) {
            return agent.getAuthdefList();
        }
        return agent.getConnectiondefList();
    }

    /**
     * A new list read from the server; empty when the read fails.
     */
    private OrderedList getDup(String type) {
        OrderedList ol = new GUIOrderedList(type);
        try {
            for (Iterator it = load(type).iterator(); it.hasNext();) {
                ol.add((GUIObject) it.next());
            }
        } catch (GUIException e) {
            logger.error(e);
        }
        return ol;
    }

    public OrderedList getcvdList() {
        return getOrderedList("certvaldef");
    }

    public OrderedList getcrldefList() {
        return getOrderedList("crldef");
    }

    public OrderedList getHaasUserList() {
        return getOrderedList("haasUserDef");
    }

    public OrderedList getHaasRoleList() {
        return getOrderedList("haasRoleDef");
    }

    public OrderedList getauthdefList() {
        return getOrderedList("authenticationdef");
    }

    public OrderedList getconnectiondefList() {
        return getOrderedList("connectiondef");
    }

    public OrderedList getdupcvdList() {
        return getDup("certvaldef");
    }

    public OrderedList getdupcrldefList() {
        return getDup("crldef");
    }

    public OrderedList getdupHaasUserList() {
        return getDup("haasUserDef");
    }

    public OrderedList getdupHaasRoleList() {
        return getDup("haasRoleDef");
    }

    public OrderedList getdupauthdefList() {
        return getDup("authenticationdef");
    }

    public OrderedList getdupconnectiondefList() {
        return getDup("connectiondef");
    }

    /**
     * The names of the server's key certificates; empty when the read fails.
     */
    public List getKeyCertsList() {
        try {
            return agent.getKeyCertsList();
        } catch (GUIException e) {
            logger.error(e);
            return new ArrayList();
        }
    }

    /**
     * The names of the server's trusted certificates; empty when the read fails.
     */
    public List getTrustCertsList() {
        try {
            return agent.getTrustCertsList();
        } catch (GUIException e) {
            logger.error(e);
            return new ArrayList();
        }
    }
}
