// Stand-in for the InstallAnywhere exception a console action throws when the user asks to go back.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
    public PreviousRequestException() {
    }
}
