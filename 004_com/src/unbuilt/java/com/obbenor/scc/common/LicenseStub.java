/*
 * Installer custom action that gets the user to accept a license agreement before installation
 * continues. install stores this machine's host name in $JAVAWS_HOST$, builds a title and shows
 * the license. It then polls every 50 ms until the volatile complete flag is true, and aborts the
 * installation if retValue is still false. Nothing in install sets either flag, so they are shared
 * state, reachable through the static ls field.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LicenseStub extends CustomCodeAction
{
	public volatile boolean retValue              = false;
	public volatile boolean complete              = false;
	public volatile boolean abort                 = false;
    /**
     * Holds the most recently constructed instance; each new instance overwrites it.
     */
    public static LicenseStub ls                  = null;
    
	public LicenseStub()
	{
		ls = this;
	}
	
	@Override
	public String getInstallStatusMessage()
	{
		return "License aggrement being presented for acceptance.";
	}
	@Override
	public String getUninstallStatusMessage()
	{
		return "";
	}

	@Override
	public void install(InstallerProxy ip)
	{
	    ip.setVariable("$JAVAWS_HOST$", getJavaWSHost());
		final License license = new License();

		// Cleared before the license is shown so that flags left from an earlier run neither end
		// the wait at once nor count as acceptance.
		complete = false;
		retValue = false;

		// use default title unless $LICENSE_TITLE$ is set
		String title = (String) ip.getVariable("$LICENSE_TITLE$");
		// With $LICENSE_TITLE$ set to "X", the title becomes "X " followed by the installer's
		// LicenseAgrActionConsole.title value.
		if (title == null)
		    title = "Connect Control Center License Agreement";
		else
		    title = title + " " + ip.getValue("LicenseAgrActionConsole.title");
		
		/* show the license agreement, then poll until it reports completion.
		 */
		license.doIt(title);
		
		boolean complete2 = false;
		synchronized (this)
		{
			if (complete)
				complete2 = true;
		}
		while (complete2 == false)
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ie){}

			// once the last license line is visible, call iAgree
			if (License.jl.getLastVisibleIndex() == License.v.size() - 1) {
				license.iAgree();
			}
			
			synchronized (this)
			{
				if (complete)
					complete2 = true;
			}
		}
		
		if (retValue == false)
		{
			// The ampersands are removed from the noCb text before it is passed on; the
			// installation then ends with exit code 16.
			new LicenseAbort(ip.getValue("LicenseAgrUI.noCb").replace("&", ""), ip.getValue("LicenseAgrActionConsole.title"));
			System.out.println("Installation aborted.  License agreement not accepted.");
			ip.abortInstallation(16);
		}
	}
	
	@Override
	public void uninstall(UninstallerProxy ip)
	{
	    
	}
	
	/**
	 * Tries the canonical host name, then the plain host name, then the IP address, and falls back
	 * to "unknown" if all three throw.
	 */
	private String getJavaWSHost()
    {
        String hostname = "unknown";
        try
        {
            hostname = InetAddress.getLocalHost().getCanonicalHostName();
            
        }
        catch (UnknownHostException e1)
        {
            try
            {
                hostname = InetAddress.getLocalHost().getHostName();
            }
            catch (UnknownHostException ex)
            {
                try
                {
                    hostname = InetAddress.getLocalHost().getHostAddress();
                }
                catch (UnknownHostException ex1)
                {
                    hostname = "unknown";
                }
            }
        }
        return hostname;
    }
}
