package com.ibm.cc.embedded;

import com.ibm.cc.model.ControlCenterUser;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.core.Context;

/**
 * Entry point into the SCC Embedded API.
 */
public class Tenx
{
	/**
	 * Constructs a new instance of this class.
	 */
	private Tenx()
	{
	}

	/**
	 * Sets up the environment for executing Tenx framework operations on a
	 * thread. The {@link TenxRuntime#tearDown() tearDown} method MUST be called
	 * after the target operations are complete, even if a RuntimeException is
	 * thrown! For example,
	 * 
	 * <pre>
	 * Tenx.setUp(false);
	 * try
	 * {
	 * 	// target operations to run
	 * }
	 * finally
	 * {
	 * 	Tenx.tearDown();
	 * }
	 * </pre>
	 */
	public static void setUp()
	{
		// Sets no user or security manager; code running after this keeps whatever the current
		// context already holds.
		TenxRuntime.setUp();
	}

	/**
	 * Sets up the environment for executing Tenx framework operations on a
	 * thread, running as the system administrator with all permissions
	 * granted. The {@link TenxRuntime#tearDown() tearDown} method MUST be called
	 * after the target operations are complete, even if a RuntimeException is
	 * thrown! For example,
	 * 
	 * <pre>
	 * Tenx.setUp(false);
	 * try
	 * {
	 * 	// target operations to run
	 * }
	 * finally
	 * {
	 * 	Tenx.tearDown();
	 * }
	 * </pre>
	 * 
	 * @param establishUser not used; the system administrator is always
	 *            established.
	 */
	public static void setUp(boolean establishUser)
	{
		// The runtime must be set up before the current context is given its user and security
		// manager.
		TenxRuntime.setUp();
		ControlCenterUser superUser = ControlCenterUser.getSystemAdministrator();
		Context.currentContext().setUser(superUser);
		// Grants everything, so code after this is not permission-checked.
		Context.currentContext().setSecurityManager(SuperuserSecurityManager.getInstance());
	}

	/**
	 * Frees Tenx resources acquired by setUp(boolean) in setting up the
	 * environment for executing Tenx framework operations on a thread. This
	 * method MUST be called after the target operations are complete, even if a
	 * RuntimeException is thrown! For example,
	 * 
	 * <pre>
	 * Tenx.setUp(false);
	 * try
	 * {
	 * 	// target operations to run
	 * }
	 * finally
	 * {
	 * 	Tenx.tearDown();
	 * }
	 * </pre>
	 */
	public static void tearDown()
	{
		// Pairs with both setUp overloads and must run in a finally block after either one.
		TenxRuntime.tearDown();
	}
}
