// Stand-in for the InstallAnywhere base of custom code actions: the host hands its proxy in
// (installerProxy) and calls install; nothing of the host is rebuilt.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    protected InstallerProxy installerProxy;

    public abstract void install(InstallerProxy proxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
