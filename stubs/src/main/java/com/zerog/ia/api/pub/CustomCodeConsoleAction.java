// Stand-in for the InstallAnywhere base of console-mode custom code panels: the host sets its proxy
// (the static consoleProxy) before it creates an action, then calls executeConsoleAction; nothing of
// the host is rebuilt.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
    protected static CustomCodeConsoleProxy consoleProxy;

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public String getTitle() {
        return "";
    }
}
