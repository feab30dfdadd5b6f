package com.obbenor.hadrian.common.net;

import com.obbenor.component.common.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class LdapUrl implements Cloneable {
    private String url;
    /**
     * True when the parts reflect url.
     */
    private boolean parsed;
    /**
     * True when url reflects the parts. Every part setter clears both flags.
     */
    private boolean assembled;
    private boolean ldaps;
    
    private String proto;
    private String host;
    private String port;
    private String query;
    private String baseDn;
    private String attrs;
    private String scope;
    private String searchExpr;
    private LdapSearchFilter filter;
    private String urlWithoutPath;
    
    public LdapUrl() {
        super();
    }
    
    public LdapUrl(String url) {
        this();
        setUrl(url);
    }

    /**
     * Calls assemble() to assemble the URL from its constituent parts unless it's already assembled (and thus 
     * in sync with its constituent parts). After calling assemble(), if necessary calls parse() to parse the 
     * URL into its constituent parts unless it's already parsed (and thus in sync with the URL).
     */
    public void assembleAndParse() {
        // assemble() clears parsed, so whenever it runs here, parse() runs after it. That
        // refreshes proto, host, port, ldaps and urlWithoutPath from the new url.
        if (!assembled) assemble();
        if (!parsed) parse();
    }
    
    
    public void parse() {        
        host     = "";
        port     = "";
        proto    = "";
        baseDn     = null;
        attrs      = null;
        scope      = null;
        searchExpr = null;
        query      = null;
        
        if (url == null || url.trim().equals("")) {
            url = "ldap://";
        }
        
        // Split into the protocol (splitUrl[0]), host:port (splitUrl[2]) and the baseDn together
        // with the query args (splitUrl[3]).
        String[] splitUrl = url.split("/", 4);
        proto  = url.substring(0, splitUrl[0].length() - 1);
        ldaps = "ldaps".equalsIgnoreCase(proto);
        
        urlWithoutPath = proto + "://";
        
        if (splitUrl.length > 2) {
            if (splitUrl.length > 3) {
                // Runs only when a path segment exists. Otherwise baseDn, attrs, scope and
                // searchExpr stay cleared.
                decodeQuery(splitUrl[3]);
            }
            splitUrl = splitUrl[2].split(":");
            host = splitUrl[0];
            urlWithoutPath += host;
            if (splitUrl.length > 1) {
                // The port stays a string here. It is checked as a number only by getPortAsInt().
                port = splitUrl[1];
                urlWithoutPath += ':' + port;
            }
        }
        
        // Both flags are set because url and its parts now agree.
        assembled = true;
        parsed = true;
    }


    private void decodeQuery(String path) {
        // The limit of 4 keeps any further '?' inside searchExpr. Example: "o=x?cn?sub?(cn=a)"
        // gives baseDn "o=x", attrs "cn", scope "sub" and searchExpr "(cn=a)". Trailing fields
        // that are missing keep their values on entry, which parse() has cleared.
        String[] splitBuf = path.split("[?]", 4); 
        baseDn = splitBuf[0];
        if (splitBuf.length > 1) {
            attrs = splitBuf[1];
            if (splitBuf.length > 2) {
                scope = splitBuf[2];
                if (splitBuf.length > 3) {
                    searchExpr = splitBuf[3];
                }
            }
        }
        // query is rebuilt from the parts, so it holds the same text minus baseDn.
        query = assembleQuery(attrs, scope, searchExpr);
    }

    
    
    public boolean validate() {
        assembleAndParse();
        // Throws IllegalArgumentException on a bad protocol or port. The method never returns
        // false.
        isLdaps(url);
        getPortAsInt();
        return true;
    }
    
    public static boolean isLdaps(String url) {
        if (url == null || url.length() < 7) {
            throw new IllegalArgumentException("Invalid protocol in LDAP URL: " + url);
        }
        String proto = url.substring(0, 7).toLowerCase();
        if (proto.equals("ldap://")) {
            return false;
        }
        if (proto.equals("ldaps:/") && url.charAt(7) == '/') {
            return true;
        }
        throw new IllegalArgumentException("Invalid protocol in LDAP URL: " + url);
    }
    
    public static String assembleQuery(String attrs, String scope, String searchExpr) {
        StringBuffer sb = new StringBuffer();
        if (searchExpr != null && searchExpr.length() > 0) {
            // Built from right to left, so a later field can still be placed in front of an
            // earlier one.
            sb.insert(0, '?' + searchExpr);
        }
        if (scope != null && scope.length() > 0) {
            sb.insert(0, '?' + scope);
        }
        else if (sb.length() > 0) {
            // An empty scope still gets its '?' when a filter follows, so the positions hold.
            // Example: attrs "cn", no scope, filter "(cn=a)" gives "cn??(cn=a)". Empty trailing
            // fields are left out.
            sb.insert(0, '?');
        }
        if (attrs != null) {
            sb.insert(0, attrs);
        }
        return sb.toString();
    }

    public static String assemble(String proto, String host, Object portObj, String baseDn, String query) {
        // Accepts an Integer or a String port.
        String port = portObj == null ? null : portObj.toString();
        
        boolean protoNotSpecified = proto == null || proto.length() == 0;
        boolean hostNotSpecified  = host == null  || host.length()  == 0;
        boolean portNotSpecified  = port == null  || port.length()  == 0;
        boolean queryNotSpecified = query == null || query.length() == 0;
        
        // The URL can't specify a port without also specifying a host
        if (hostNotSpecified && !portNotSpecified) {
            throw new IllegalArgumentException("URL cannot specify port without host");
        }
        
        String url =
            (protoNotSpecified   ?                     "ldap://" : proto + "://")                               +
            (hostNotSpecified    ?                            ""  : host)                                        +
            (portNotSpecified    ?                            ""  : ':' + port)                                  +
            '/'                                                                                                   +
            (baseDn == null      ?                            ""  : baseDn)                                      +
            (queryNotSpecified   ?                            ""  : ('?' + query))
            ;
        return url;
    }
    
    /**
     * Assembles the this object's components into a URL string. Does not call parse(), so if this.url is 
     * out of sync with the seven parts, the return value and this.url will be out of sync with the seven 
     * parts. To be sure that this.url and the seven parts are in sync, call assembleAndParse() instead.
     * <p>
     * Sets the assembled flag as a side effect.
     * @return The URL String assembled from its constituent parts.
     */
    public String assemble() {
        // getSearchExpr() is used so that a set filter takes precedence over the searchExpr
        // string.
        query = assembleQuery(attrs, scope, getSearchExpr());
        url = assemble(proto, host, port, baseDn, query);
        assembled = true;
        // Cleared so that assembleAndParse() re-parses, refreshing ldaps and urlWithoutPath from
        // the new url.
        parsed = false;
        return url;
    }
    
    public String getAttrs() {
        return attrs;
    }
    
    public String[] getAttrsAsArray() {
        // Returns an empty array for null or "".
        if (attrs == null || attrs.length() <= 0) return new String[0];
        
        return attrs.split(",");
    }
    
    public List getAttrsAsList() {
        // The list is fixed-size and backed by the array.
        return Arrays.asList(getAttrsAsArray());
    }
    
    public void setAttrs(String attrs) {
        this.attrs = attrs;
        resetFlags();
    }
    
    public String getBaseDn() {
        return baseDn;
    }
    
    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
        resetFlags();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
        resetFlags();
    }
    
    public boolean isLdaps() {
        // Reflects the last parse() only, not a later setProto().
        return ldaps;
    }

    public String getPath() {
        StringBuffer sb = new StringBuffer();
        sb.append('/');
        if (baseDn != null) sb.append(baseDn);
        return sb.toString();
    }

    public void setPath(String path) {
        // Takes the text after the slash. Passing getPath() output would put its leading '/' into
        // baseDn.
        decodeQuery(path);
        resetFlags();
    }

    public int getPortAsInt() {
        if (port == null || port.length() == 0) {
            // With no port, falls back to the standard LDAP ports: 636 for ldaps and 389
            // otherwise.
            return ldaps ? 636 : 389;
        }
        try {
            return Integer.parseInt(port);
        }
        catch (NumberFormatException nfe) {
            // The message quotes the whole url, which may not reflect a port set since the last
            // assemble().
            throw new IllegalArgumentException("Invalid port in LDAP URL: " + url);
        }
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
        resetFlags();
    }
    
    public void setPort(Integer port) {
        if (port == null) {
            this.port = null;
        }
        else {
            this.port = port.toString();
        }
        resetFlags();
    }
    
    public String getProto() {
        return proto;
    }

    public void setProto(String proto) {
        // Clears the flags, so assembleAndParse() rebuilds url from the new proto.
        this.proto = proto;
        resetFlags();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // Does not clear the flags, and the next assemble() overwrites it from attrs, scope and
        // the search expression.
        this.query = query;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
        resetFlags();
    }

    public String getSearchExpr() {
        // A filter, when set, takes precedence over the searchExpr string.
        return filter != null ? filter.toString() : searchExpr;
    }

    public void setSearchExpr(String searchExpr) {
        this.searchExpr = searchExpr;
        // searchExpr and filter exclude each other. Setting one clears the other.
        filter = null;
        resetFlags();
    }
    
    public LdapSearchFilter getFilter() {
        return filter;
    }

    public void setFilter(LdapSearchFilter filter) {
        this.filter = filter;
        searchExpr = null;
        resetFlags();
    }

    /**
     * Returns this LDAP URL as a string.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets this LDAP URL to the given string and marks it as not yet parsed.
     * 
     * @param url LDAP URL string
     */
    public void setUrl(String url) {
        this.url = url;
        this.filter = null;
        // url is now the source of truth. assembled is set so assembleAndParse() only parses.
        this.assembled = true;
        this.parsed = false;
    }
    
    public String getUrlWithoutPath() {
        return urlWithoutPath;
    }

    public String getUrlWithoutQuery() {
        // Relies on urlWithoutPath, which only parse() sets.
        return (baseDn == null || baseDn.length() == 0) ? urlWithoutPath : urlWithoutPath + getPath();
    }

    public boolean isAssembled() {
        return assembled;
    }

    public boolean isParsed() {
        return parsed;
    }
    
    public boolean isParsedAndAssembled() {
        return parsed && assembled;
    }

    private void resetFlags() {
        assembled = false;
        parsed = false;
    }
    
    /**
     * Performs a deep clone of this object. The created clone is independent of this object, i.e.,
     * it doesn't share any mutable state.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            LdapUrl clone = (LdapUrl)super.clone();
            // String fields are shared because they cannot be changed. Only the filter is copied
            // deeply.
            if (this.filter != null) clone.filter = (LdapSearchFilter)this.filter.clone();
            return clone;
        }
        catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            return null;
        }
    }

    /**
     * Compares 'this' and 'other' to determine if they are equal. They are equal if their URL strings
     * and parsed flags match, or if their assembled flags and the contained parts (host, port, base DN,
     * etc.) match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LdapUrl)) {
            return false;
        }
        LdapUrl other = (LdapUrl) obj;
        // Equal either by url text with the same parsed flag, or part by part. proto, query and
        // filter are never compared.
        return (parsed == other.parsed && StringUtil.areEqual(url, other.url))
            || (assembled == other.assembled 
               && ldaps == other.ldaps 
               && StringUtil.areEqual(host, other.host)
               && StringUtil.areEqual(port, other.port) 
               && StringUtil.areEqual(baseDn, other.baseDn) 
               && StringUtil.areEqual(attrs, other.attrs)
               && StringUtil.areEqual(scope, other.scope)
               && StringUtil.areEqual(searchExpr, other.searchExpr));
    }

    public int hashCode() {
        // Two objects may be equal by url text alone or by parts alone, so no field is shared
        // by every equal pair.
        return 0;
    }
}
