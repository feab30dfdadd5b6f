/*
 * Extends a connection definition with a service URL and optional request and response
 * interceptors, each stored as given. Equality and hashing look only at these three fields: equals
 * delegates to equalsHelper, and hashCode uses serviceUrl alone.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Connection Object Definition for Web Services.  A ConnectionDef (super class) with an
 * additional service URL field and request/response interceptors.
 */
public class WebServicesConnectionDef extends ConnectionDef {
    private String serviceUrl;

    /**
     * Interceptors are held by reference; they take part in equals but not in hashCode.
     */
    private SeaWSResponseInterceptor seaWSResponseInterceptor;

    private SeaWSRequestInterceptor seaWSRequestInterceptor;

    public WebServicesConnectionDef() {
    }

    /**
     * The url goes to ConnectionDef's constructor; serviceUrl is a separate field and stays null
     * until setServiceUrl is called.
     */
    public WebServicesConnectionDef(String url) {
        super(url);
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public SeaWSResponseInterceptor getSeaWSResponseInterceptor() {
        return seaWSResponseInterceptor;
    }

    public void setSeaWSResponseInterceptor(
            SeaWSResponseInterceptor seaWSResponseInterceptor) {
        this.seaWSResponseInterceptor = seaWSResponseInterceptor;
    }

    public SeaWSRequestInterceptor getSeaWSRequestInterceptor() {
        return seaWSRequestInterceptor;
    }

    public void setSeaWSRequestInterceptor(
            SeaWSRequestInterceptor seaWSRequestInterceptor) {
        this.seaWSRequestInterceptor = seaWSRequestInterceptor;
    }

    /**
     * ConnectionDef's equals is never called, so two objects with different inherited connection
     * settings but a matching serviceUrl and matching interceptors compare equal.
     */
    public boolean equals(Object obj) {
        if (!equalsHelper(obj))
            return false;

        return true;
    }

    private boolean equalsHelper(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WebServicesConnectionDef))
            return false;

        WebServicesConnectionDef cod = (WebServicesConnectionDef) obj;

        // All three pairs must match under StringUtil.areEqual, and the first mismatch ends the
        // check.
        return StringUtil.areEqual(serviceUrl, cod.serviceUrl)
               &&
               StringUtil.areEqual(seaWSResponseInterceptor,
                                   cod.seaWSResponseInterceptor)
               &&
               StringUtil.areEqual(seaWSRequestInterceptor,
                                   cod.seaWSRequestInterceptor);
    }

    @Override
    public int hashCode() {
        /*
         * Uses only serviceUrl, a subset of the fields compared in equals(), so equal objects
         * always share a hash code.
         */
        return ((serviceUrl == null) ? 0 : serviceUrl.hashCode());
    }
}
