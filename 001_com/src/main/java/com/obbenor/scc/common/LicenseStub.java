/*
 * Shows a license agreement dialog during an InstallAnywhere install and blocks until it finishes,
 * aborting the installation when the agreement is not accepted. Before the dialog opens, install
 * marks the run as GUI-driven and publishes the local host name as $JAVAWS_HOST$. install resets
 * complete and retValue and then only reads them, so they must be set from outside this method,
 * reachable through the static ls.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LicenseStub extends CustomCodeAction {
    public volatile boolean retValue = false;
    public volatile boolean complete = false;
    public volatile boolean abort = false;
    /**
     * Set by each constructor call, so it refers to the most recently created instance.
     */
    public static LicenseStub ls;

    public LicenseStub() {
        ls = this;
    }

    public String getInstallStatusMessage() {
        return "License aggrement being presented for acceptance.";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    @Override
    public void install(InstallerProxy ip) {
      System.setProperty("GUIInstaller", "true");
      Installer.setInstallAnywhereRunning(true);
      ip.setVariable("$JAVAWS_HOST$", getJavaWSHost());
        License license = new License();
        // Reset before the dialog opens so a result left from an earlier run cannot end the wait
        // early.
        complete = false;
        retValue = false;
        final String t = (String)ip.getVariable("$LICENSE_TITLE$");
        String title;
        if (t == null) {
            title = "Connect Control Center License Agreement";
        }
        else {
            // Puts the installer-supplied title in front of the localized title text; without
            // $LICENSE_TITLE$ a fixed title is used instead.
            title = t + " " + ip.getValue("LicenseAgrActionConsole.title");
        }
        license.doIt(title);
        boolean completed = false;
        synchronized (this) {
            if (complete)
                completed = true;
        }
        // Poll until the dialog completes; auto-accept once the last line is visible
        while (!completed) {
            try {
            Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            int idx = License.jl.getLastVisibleIndex();
            // With 40 lines in v, iAgree fires once index 39 is visible, and is called again on
            // every 50 ms tick until complete is set.
            if( idx == (License.v.size() - 1) )
                license.iAgree();
            synchronized (this) {
                if (complete)
                    completed = true;
            }
        }
        // When the wait ends without acceptance, a notice is shown with ampersands stripped from
        // its text, and the installation is aborted.
        if (!retValue) {
            new LicenseAbort(ip.getValue("LicenseAgrUI.noCb").replace("&", ""),
                             ip.getValue("LicenseAgrActionConsole.title"));
            System.out.println("Installation aborted.  License agreement not accepted.");
            ip.abortInstallation(16);
        }
    }

    @Override
    public void uninstall(UninstallerProxy ip) {
    }
    private String getJavaWSHost() {
      String hostname = "unknown";
      try
      {
        // Falls back to the plain host name, then the address, then "unknown", so a value is
        // always returned.
        hostname = InetAddress.getLocalHost().getCanonicalHostName();
      }
      catch (UnknownHostException e)
      {
        try {
          hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e1) {
          try {
            hostname = InetAddress.getLocalHost().getHostAddress();
          } catch (UnknownHostException e2) {
            hostname = "unknown";
          }
        }
      }
      return hostname;
    }

}
