/*
 * Wraps an LdapBindDef for the GUI and splits its LDAP url into separate fields. init copies the
 * definition into attributes and adds protocol, host, port and baseDn from the parsed url. getBean
 * builds a new LdapBindDef and, when a host is set, replaces its url with one assembled from those
 * fields.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.common.net.LdapUrl;

public class GUILdapBindDefObject extends GUIObject
    implements Constants
{
    private LdapBindDef ldbd;

    /**
     * The id-only constructor skips init and leaves attributes empty, which suits a new bind
     * definition.
     */
    public GUILdapBindDefObject(String _id)
    {
        super(null, "ldapbinddef", _id);
    }

    public GUILdapBindDefObject(LdapBindDef _ldbd, String _id)
    {
        super(null, "ldapbinddef", _id);
        ldbd = _ldbd;
        init();
    }

    public void init()
    {
        if (ldbd != null) {
            GUIDataConverter.createMap(ldbd, attributes);
            // The panels show the url's parts under protocol, host, port and baseDn.
            if (ldbd.getUrl() != null) {
                LdapUrl url = ldbd.parseUrl();
                attributes.put("protocol", url.getProto());
                attributes.put("host", url.getHost());
                attributes.put("port", url.getPort());
                attributes.put("baseDn", url.getBaseDn());
            }
        }
    }

    public Object getBean()
    {
        LdapBindDef bean = (LdapBindDef) GUIDataConverter.createBean(attributes, LdapBindDef.class);
        // The bean holds the panels' protocol, host, port and baseDn as its url, keeping the url's query.
        Object host = attributes.get("host");
        // With no host, or an empty one, the bean keeps the url that createBean gave it. The old
        // url from attributes is parsed only so its query part carries over into the assembled
        // url.
        if (host != null && host.toString().length() > 0) {
            LdapUrl url = new LdapUrl((String) attributes.get("url"));
            url.parse();
            bean.setUrl(LdapUrl.assemble((String) attributes.get("protocol"), host.toString(),
                    attributes.get("port"), (String) attributes.get("baseDn"), url.getQuery()));
        }
        return bean;
    }
}
