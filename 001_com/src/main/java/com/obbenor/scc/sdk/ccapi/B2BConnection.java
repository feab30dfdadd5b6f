package com.obbenor.scc.sdk.ccapi;

/**
 * All fields are set only by the constructor, so an instance does not change after construction.
 */
public class B2BConnection {

    private String webServiceAddress;
    private Integer webServicePort;
    private Integer dashboardPort;
    
    /**
     * @param webServiceAddress
     * @param webServicePort
     * @param dashboardPort
     */
    public B2BConnection(String webServiceAddress, Integer webServicePort, Integer dashboardPort) {
        if(webServiceAddress == null) throw new IllegalArgumentException("webServiceAddress may not be null");

        // The accepted range is 0 to 65535 inclusive, and null is rejected.
        if(webServicePort == null || webServicePort < 0 || webServicePort > 65535) throw new IllegalArgumentException("webServicePort must be less than 65535");

        // The dashboard port is optional. A null value is stored as is, and toString shows it as
        // "null", for example "(host, 8080, null)".
        if(dashboardPort != null) {
            if(dashboardPort < 0 || dashboardPort > 65535) throw new IllegalArgumentException("dashboardPort must be less than 65535");
        }

        this.webServiceAddress = webServiceAddress;
        this.webServicePort = webServicePort;
        this.dashboardPort = dashboardPort;
    }

    /**
     * @return the webServiceAddress
     */
    public String getWebServiceAddress() {
        return webServiceAddress;
    }

    /**
     * @return the webServicePort
     */
    public Integer getWebServicePort() {
        return webServicePort;
    }

    /**
     * @return the dashboardPort
     */
    public Integer getDashboardPort() {
        return dashboardPort;
    }
    
    @Override
    public String toString() {
        String s= "(" + getWebServiceAddress()
                  + ", " + getWebServicePort()
                  + ", " + getDashboardPort() + ")";
        return s;
    }
    
    /**
     * This implementation uses a combination of this and the other object's
     * web service address, web service port and dashboard port for equality testing.
     */
    @Override
    public boolean equals(Object object) {
        if(object == this) {
            return true;
        }
        if(!(object instanceof B2BConnection)) {
            return false;
        }
        B2BConnection other = (B2BConnection)object;

        if(!ApiUtils.objectsMatch(webServiceAddress, other.webServiceAddress)) {
            return false;
        }
        // Integer ports are compared by value through equals, not by reference.
        if(!ApiUtils.objectsMatch(webServicePort, other.webServicePort)) {
            return false;
        }
        if(!ApiUtils.objectsMatch(dashboardPort, other.dashboardPort)) {
            return false;
        }
        return true;
    }
    
    /**
     * This implementation uses the web service address for the hash code.
     * The web service address is the only thing that can be guaranteed to
     * be present in the instance.
     */
    @Override
    public int hashCode() {
        // Equal connections share the same address, so this stays consistent with equals.
        return webServiceAddress == null ? 0 : webServiceAddress.hashCode();
    }
}
