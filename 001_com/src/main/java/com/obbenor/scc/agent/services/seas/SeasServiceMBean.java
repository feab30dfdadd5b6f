package com.obbenor.scc.agent.services.seas;

import com.obbenor.scc.common.SeasServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

/**
 * MBean for the external authentication (SEAS) service: its configuration, the addresses and
 * profile it connects with, and the check of a user's password.
 */
public interface SeasServiceMBean extends IBasicService {

    public boolean isStarted();

    public String getServiceConfiguration() throws SeasServiceException;

    public void updateService(String SeasServiceXML) throws SeasServiceException;

    public String getPrimaryAddress();

    public Integer getPrimaryPort();

    public String getAlternateAddress();

    public Integer getAlternatePort();

    public boolean isSecureConnection();

    public String getSEASProfileName();

    public boolean isValid(String userId, String password);
}
