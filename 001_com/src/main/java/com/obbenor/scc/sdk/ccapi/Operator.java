/*
 * Declares one method that returns an operator's text form.
 */
package com.obbenor.scc.sdk.ccapi;

public interface Operator {
    public String getStringForm();
}
