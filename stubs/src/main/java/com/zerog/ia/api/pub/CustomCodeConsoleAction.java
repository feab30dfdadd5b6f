// Stand-in for the InstallAnywhere base of console-mode custom code panels: the host hands its proxy
// in (consoleProxy) and calls executeConsoleAction; nothing of the host is rebuilt.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
    protected CustomCodeConsoleProxy consoleProxy;

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public String getTitle() {
        return "";
    }
}
