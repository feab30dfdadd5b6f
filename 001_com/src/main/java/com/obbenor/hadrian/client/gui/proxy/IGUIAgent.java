package com.obbenor.hadrian.client.gui.proxy;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SysSsoInfoDef;
import com.obbenor.hadrian.api.SysTruststoreDef;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The calls that the GUI makes on the backend server; GUIAgent implements them over one
 * server connection.
 */
public interface IGUIAgent {

    public void logon(Map params) throws GUIException;

    public void disconnect() throws GUIException;

    public void createBean(Object bean) throws GUIException;

    public void updateBean(Object bean) throws GUIException;

    public void deleteBean(Object bean) throws GUIException;

    public List getcvdList() throws GUIException;

    public List getcrldefList() throws GUIException;

    public List getAuthdefList() throws GUIException;

    public List getHaasUserList() throws GUIException;

    public List getHaasRoleList() throws GUIException;

    public List getAccepterList() throws GUIException;

    public Object getBean(String type, String id) throws GUIException;

    public AccepterDefinition getAccepterBySecurityType(boolean secure) throws GUIException;

    public SysSslInfoDef getSslInfoDef() throws GUIException;

    public SysTruststoreDef getTruststoreDef() throws GUIException;

    public SysGlobalsDef getGlobalsDef() throws GUIException;

    public SysSsoInfoDef getSsoInfoDef() throws GUIException;

    public KerberosDef getKerberosDef() throws GUIException;

    public List getKeyCertsList() throws GUIException;

    public List getTrustCertsList() throws GUIException;

    public List getConnectiondefList() throws GUIException;

    public void storeUserProfile(Properties userProfile) throws GUIException;

    public void shutdownServer(String req) throws GUIException;

    /**
     * @return GUIAgent.HTTP or GUIAgent.HTTPS
     */
    public int getMode();
}
