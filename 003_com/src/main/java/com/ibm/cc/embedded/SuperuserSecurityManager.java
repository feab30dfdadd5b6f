package com.ibm.cc.embedded;

import com.ibm.tenx.core.ApplicationSecurityManager;
import com.ibm.tenx.core.Grantable;
import com.ibm.tenx.core.User;

/**
 * ApplicationSecurityManager implementation that grants all permissions.
 * <p>
 * This should be used only for superuser sessions, and only when security is
 * disabled.
 * 
 */
public class SuperuserSecurityManager implements ApplicationSecurityManager
{
	/**
	 * Stateless, so one shared instance serves every context and thread.
	 */
	private static final SuperuserSecurityManager s_instance = new SuperuserSecurityManager();

	private SuperuserSecurityManager()
	{
	}

	/**
	 * Get the single instance of this class.
	 * 
	 * @return the instance.
	 */
	public static SuperuserSecurityManager getInstance()
	{
		return s_instance;
	}

	public boolean isGranted(Grantable grantable)
	{
		// Every grantable is allowed, whatever user init received.
		return true;
	}

	public void init(User user)
	{
	}

	public void reset()
	{
	}
}
