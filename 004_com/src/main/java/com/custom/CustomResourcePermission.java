/*
 * Immutable set of execute, read and write flags fixed at construction, as the authorization
 * provider builds from the letters in each permission entry.
 */
package com.custom;

import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;

public class CustomResourcePermission implements ISCUIResourcePermission
{
	private final boolean executable;
	private final boolean readable;
	private final boolean writable;
	
	public CustomResourcePermission(boolean executable, boolean readable, boolean writable)
	{
		this.executable = executable;
		this.readable = readable;
		this.writable = writable;
	}
	
	public boolean canExecute()
	{
		return this.executable;
	}

	public boolean canRead()
	{
		return this.readable;
	}

	public boolean canWrite()
	{
		return this.writable;
	}
	
	/**
	 * Example output: ResourcePermission:canRead():true canWrite():false canExecute():true.
	 */
	public String toString()
	{
		String str = "ResourcePermission:" +
			"canRead():" + this.canRead() +
			" canWrite():" + this.canWrite() +
			" canExecute():" + this.canExecute();
		return str;
	}
}
