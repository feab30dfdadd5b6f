// Stand-in for the InstallAnywhere host (the installer program is not rebuilt): it sets the installer
// variables given as NAME=VALUE and creates the named action. A console action gets the proxy as the
// host hands it (the static consoleProxy) and runs; a custom code action gets it as installerProxy,
// runs its install, and the variables that it set are printed as NAME=VALUE.
package com.zerog.ia.api.pub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConsoleActionHost {
    private ConsoleActionHost() {
    }

    /** args: the action's class name, then NAME=VALUE installer variables. */
    public static void main(String[] args) throws Exception {
        Map<String, Object> set = new LinkedHashMap<String, Object>();
        CustomCodeConsoleProxy proxy = new CustomCodeConsoleProxy() {
            @Override
            public void setVariable(String name, Object value) {
                super.setVariable(name, value);
                set.put(name.replaceAll("^\\$(.+)\\$$", "$1"), value);
            }
        };
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        set.clear();
        CustomCodeConsoleAction.consoleProxy = proxy;
        Object action = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        if (action instanceof CustomCodeAction) {
            CustomCodeAction custom = (CustomCodeAction) action;
            custom.installerProxy = proxy;
            custom.install(proxy);
            for (Map.Entry<String, Object> e : set.entrySet()) {
                IASys.out.println(e.getKey() + "=" + e.getValue());
            }
            return;
        }
        IASys.out.println(((CustomCodeConsoleAction) action).getTitle());
        ((CustomCodeConsoleAction) action).executeConsoleAction();
    }
}
