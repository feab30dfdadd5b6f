// Stand-in for the InstallAnywhere error service (host program's API): it gathers the appended
// errors with their codes, a description and a remedial text, and log writes them to IASys.err.
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.List;

public class CustomError {
    private final List<String> errors = new ArrayList<String>();
    private String logDescription = "";
    private String remedialText = "";

    public void appendError(String error, int code) {
        errors.add(code + ": " + error);
    }

    public void setLogDescription(String description) {
        logDescription = description;
    }

    public void setRemedialText(String text) {
        remedialText = text;
    }

    public void log() {
        IASys.err.println(logDescription);
        for (String e : errors) {
            IASys.err.println(e);
        }
        IASys.err.println(remedialText);
    }
}
