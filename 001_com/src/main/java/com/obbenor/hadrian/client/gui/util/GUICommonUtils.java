/*
 * Static helpers for URL strings and Properties, plus shared action-name constants. encodeURL and
 * isValidURL parse the same shape: a protocol before "://", a non-empty host, then '/' and a path.
 * encodeURL rebuilds the URL with each path segment UTF-8 encoded, and isValidURL checks the
 * path's characters.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.hadrian.client.gui.action.ActionConstants;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class GUICommonUtils implements Constants, ActionConstants {
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DUPLICATE = "duplicate";
    public static final String ACTION_READ = "read";
    public static final String ACTION_LIST = "list";

    public static final String[] passwordPrefix = { "password", "passphrase", "secret" };

    public static String encodeURL( String url )
    {
        if( url != null && url.length() > 0 ) {
            String protocol;
            String host;
            String newUrl = "";
            int index = url.indexOf( "://" );
            if( index <= 0 ) {
                return null;
            }
            protocol = url.substring( 0, index );
            url = url.substring( index + "://".length() );
            index = url.indexOf( "/" );
            if( index <= 0 ) {
                return null;
            }
            host = url.substring( 0, index );
            url = url.substring( index + "/".length() );
            StringTokenizer stk = new StringTokenizer( url, "/" );
            newUrl = protocol + "://" + host;
            while( stk.hasMoreTokens() ) {
                try {
                    newUrl = newUrl + "/" + URLEncoder.encode( stk.nextToken(), "UTF-8" );
                }
                catch( Exception ex ) {
                }
            }
            return newUrl;
        } else {
            return null;
        }
    }


    /**
     * Decodes the whole string as UTF-8, so '+' becomes a space; a malformed escape makes
     * URLDecoder throw, which returns null, as do null and empty input.
     */
    public static String decodeURL( String url )
    {
        String decodedUrl = null;
        if( url != null && url.length() > 0 ) {
            try {
                decodedUrl = URLDecoder.decode( url, "UTF-8" );
                return decodedUrl;
            }
            catch( Exception ex ) {
                return null;
            }
        } else {
            return null;
        }
    }


    public static boolean isValidURL( String url )
    {
        String protocol;
        String host;
        String newUrl = "";
        int index = url.indexOf( "://" );
        if( index <= 0 ) {
            return false;
        }
        protocol = url.substring( 0, index );
        url = url.substring( index + "://".length() );
        index = url.indexOf( "/" );
        if( index <= 0 ) {
            return false;
        }
        host = url.substring( 0, index );
        url = url.substring( index + "/".length() );
        StringTokenizer stk = new StringTokenizer( url, "/" );
        newUrl = protocol + "://" + host;
        while( stk.hasMoreTokens() ) {
            stk.nextToken();

            for( int i = 0; i < url.length(); i++ ) {
                char ch = url.charAt( i );
                if( (ch >= 0x00) && (ch <= 0x1F) ) {
                    return false;
                }
                if( (ch >= 0x80) && (ch <= 0xFF) ) {
                    return false;
                }
                if( ch == 0x20 ) // ch is space
                {
                    return false;
                }
                if( (ch == 0x3C) || (ch == 0x3E) || (ch == 0x22) || (ch == 0x23) || (ch == 0x25) ) {
                    return false;
                }
                if( (ch == 0x7B) || (ch == 0x7C) || (ch == 0x7E) || (ch == 0x7F) || (ch == 0x5C) || (ch == 0x5E)
                            || (ch == 0x5B) || (ch == 0x5D) || (ch == 0x60) ) {
                    return false;
                }

            }
        }
        return true;
    }


    /**
     * Joins entries as key=value lines with no trailing newline, in key-set order, casting each
     * value to String. A null argument fails the instanceof test and gives null; an empty
     * Properties gives an empty string.
     */
    public static String propertiesToString( Properties prop )
    {
        String strVal = null;
        if( prop instanceof Map ) {
            StringBuffer sb = new StringBuffer( "" );
            Map map = (Map)prop;
            for( Iterator i = map.keySet().iterator(); i.hasNext(); ) {
                Object a = i.next();
                sb.append( a );
                sb.append( "=" );
                sb.append( (String)map.get( a ) );
                if( i.hasNext() ) {
                    sb.append( "\n" );
                }
            }
            strVal = sb.toString();
        }
        return strVal;
    }

}
