package com.obbenor.scc.common.mockNode2;

/**
 * interface does one thing: define static data for subclasses of CDEmulator
 *
 */
public interface CDEmulatorData {
    /**
     * Returns the sinf data.
     * 
     * @return the sinf data
     */
    String[] getSinf();

    /**
     * Returns the apky data.
     * 
     * @return the apky data
     */
    String[] getApky();

    /**
     * Returns the slfa data.
     * 
     * @return the slfa data
     */
    String[] getSlfa();

    /**
     * Returns the selp data.
     * 
     * @return the selp data
     */
    String[] getSelp();

    /**
     * Returns the Slst entries.
     * 
     * @param defaultScript -
     *            selects which entries are returned
     * @return the list of Slst entries
     */
    String[] getSlst(String defaultScript);

    /**
     * bad slst response string
     * @return message for exception
     */
    String[] getSlstND();
    /**
     * Returns the endstat
     * @return the endstat
     */
    String getEndStat();

    /**
     * Returns the StopResponse
     * @return str
     */
    String getStopResponse();

    /**
     * Returns the Non DST TimeZoneInfo
     * @return non DST TimeZoneInfo
     */
    String getNonDstTZDI();

    /**
     * Returns the DST TimeZoneInfo
     * @return DST TimeZoneInfo
     */
    String getDstTZDI();

    /**
     * @return the seln data
     */
    String[] getSeln();

    /**
     * @return a String Of INITP
     */
    String getInitp();

    /**
     * @return a array String Of everything after MODES
     */
    String[] getModes();

    /**
     * @return a array String Of Comm Paths
     */
    String[] getCommPaths();
}
