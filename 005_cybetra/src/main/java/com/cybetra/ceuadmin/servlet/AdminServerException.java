/*
 * Checked exception carrying a message read back by getErrorMsg; processRequest maps it to
 * error_page.jsp.
 */
package com.cybetra.ceuadmin.servlet;

public class AdminServerException extends Exception {
    String message = null;
    int errorCode = 0;

    public AdminServerException(String msg) {
        message = msg;
    }

    public String getErrorMsg() {
        return message;
    }
}
