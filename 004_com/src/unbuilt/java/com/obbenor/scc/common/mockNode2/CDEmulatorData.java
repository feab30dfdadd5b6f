/*
 * Declares getters for data an implementation supplies: five return string arrays, and four return
 * single strings.
 */
package com.obbenor.scc.common.mockNode2;

public interface CDEmulatorData {

    public String [] getSinf();
    public String [] getApky();
    public String [] getSlfa();
    public String [] getSelp();
    public String [] getSlst();
    public String getEndStat();
    public String getStopResponse();
    public String getNonDstTZDI();
    public String getDstTZDI();
}
