// Stand-in for the InstallAnywhere exception that ends an installation as failed.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {
    public FatalInstallException(String message) {
        super(message);
    }
}
