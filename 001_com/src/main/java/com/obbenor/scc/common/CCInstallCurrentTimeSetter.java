/*
 * Installer-action version of the timestamp setter: install stores the current time, formatted as
 * yyyy-MM-dd-HHmmssSSS, in $CURRENT_TIME$ whatever the UI mode. Any failure is printed and
 * swallowed, so the installation always continues. main prints one formatted time from outside the
 * installer.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CCInstallCurrentTimeSetter extends CCInstallAbstractCustomCodeAction
{
	
    public static final transient String CURRENT_TIME_FORMAT_STRING = "yyyy-MM-dd-HHmmssSSS";
    
	/**
	 * VALDATION_VARIABLE is reused here to hold the name of the variable to set, not a validation
	 * result.
	 */
	public CCInstallCurrentTimeSetter()
	{
		statusMessage = "";
		prefix="CCInstallCurrentTimeSetter->";
		VALDATION_VARIABLE = "$CURRENT_TIME$";
	}
	
	@Override
	public String getInstallStatusMessage()
	{
		return "Fomatting current time...";
	}
	
	@Override
	public String getUninstallStatusMessage()
	{
		return "Formatting current time...";		
	}	

	public void install(InstallerProxy aInstallerProxy) throws InstallException
	{	
		
		System.setProperty("GUIInstaller","true");
				
		iaProxy = aInstallerProxy;
		
		p("Starting....................................................");
		
		try
		{
			// getFormattedDate catches its own errors and returns null, so the variable can be set
			// to null.
			aInstallerProxy.setVariable(VALDATION_VARIABLE, getFormattedDate());
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			p(t.getMessage());
		}
				
		
		p("Ending....................................................");
	}	
	
	private String getFormattedDate()
	{
		String currentTime = null;
		try
		{
			// A new SimpleDateFormat is made on each call because that class is not thread-safe to
			// share.
			SimpleDateFormat dateFormat = new SimpleDateFormat(CURRENT_TIME_FORMAT_STRING);
			currentTime = dateFormat.format(new Date());
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			p(t.getMessage());
		}
		
		return currentTime;
	}
		
	/**
	 * Runs without an installer, so iaProxy is never set; only getFormattedDate is exercised.
	 */
	public static void main(String[] args)
	{
		CCInstallCurrentTimeSetter ccit = new CCInstallCurrentTimeSetter();
		System.out.println("Current Time is :"+ccit.getFormattedDate());
	}
	

}
