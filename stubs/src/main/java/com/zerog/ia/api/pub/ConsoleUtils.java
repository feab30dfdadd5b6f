// Stand-in for the InstallAnywhere console service: wprintln writes a line to IASys.out.
package com.zerog.ia.api.pub;

public class ConsoleUtils {
    public void wprintln(String text) {
        IASys.out.println(text);
    }
}
