// Stand-in for the InstallAnywhere console streams that custom code actions print to.
package com.zerog.ia.api.pub;

import java.io.PrintStream;

public final class IASys {
    public static final PrintStream out = System.out;
    public static final PrintStream err = System.err;
    public static final PrintStream log = System.out;

    private IASys() {
    }
}
