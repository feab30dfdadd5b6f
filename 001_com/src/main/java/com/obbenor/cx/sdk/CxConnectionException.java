/*
 * Subclass of CxException whose four constructors pass an optional message and cause unchanged to
 * the superclass constructors; it adds no state of its own.
 */
package com.obbenor.cx.sdk;

public class CxConnectionException extends CxException {
    /**
     * A fixed serialization ID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public CxConnectionException() {
        super();
    }

    public CxConnectionException(String arg0) {
        super(arg0);
    }

    public CxConnectionException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

    public CxConnectionException(Throwable arg0) {
        super(arg0);
    }

    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor.\nExample Vendor Connect:Express Java Application Interface - Version 14. (C) Copyright Example Vendor Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    }
}
