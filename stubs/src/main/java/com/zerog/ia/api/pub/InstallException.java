// Stand-in for the InstallAnywhere exception that a custom code action throws to its host.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
    public InstallException() {
    }

    public InstallException(String message) {
        super(message);
    }
}
