// Stand-in for the InstallAnywhere host's console mode (the installer program is not rebuilt): it sets
// the installer variables given as NAME=VALUE, hands its proxy to console actions as the host does,
// creates the named action and runs it.
package com.zerog.ia.api.pub;

public final class ConsoleActionHost {
    private ConsoleActionHost() {
    }

    /** args: the action's class name, then NAME=VALUE installer variables. */
    public static void main(String[] args) throws Exception {
        CustomCodeConsoleProxy proxy = new CustomCodeConsoleProxy();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        CustomCodeConsoleAction.consoleProxy = proxy;
        CustomCodeConsoleAction action = (CustomCodeConsoleAction) Class.forName(args[0])
            .getDeclaredConstructor().newInstance();
        IASys.out.println(action.getTitle());
        action.executeConsoleAction();
    }
}
