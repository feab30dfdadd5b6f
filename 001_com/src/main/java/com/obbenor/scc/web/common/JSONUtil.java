/*
 * Converts XML strings into JSON text or JSONObject through the IBM JSON4J transformer, and moves
 * data between JSONObject and plain maps. The XML-to-JSONObject methods parse the text produced by
 * the matching XML-to-JSON method, with or without a named encoding. Every checked failure is
 * rethrown as a RuntimeException, so callers need no try blocks. fixEmptyElements can be run on
 * XML first to strip self-closing tags.
 */
package com.obbenor.scc.web.common;

import com.ibm.json.java.JSONObject;
import com.ibm.json.xml.XMLToJSONTransformer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.tools.ant.filters.StringInputStream;

public class JSONUtil {

    static String className = JSONUtil.class.getName();
    static Logger logger = Logger.getLogger( className );
    
    /**
     * Wraps the string in an Ant StringInputStream because the transformer reads a stream, not a
     * string.
     */
    public static String XMLtoJSON( String xml ) {
        InputStream is = new StringInputStream( xml );

        String js = null;
        try {
            js = XMLToJSONTransformer.transform( is );

        } catch( Throwable t ) {
            // Any transformer failure, checked or not, surfaces to the caller as an unchecked
            // RuntimeException carrying the cause.
            throw new RuntimeException( t );
        }
        return js;
    }

    /**
     * Chains the string conversion above with JSONObject.parse; failure in either step ends in the
     * same RuntimeException wrapping.
     */
    public static JSONObject XMLtoJSONObject( String xml ) {

        JSONObject jo = null;
        try {
            jo = JSONObject.parse( XMLtoJSON( xml ) );

        } catch( Throwable t ) {
            throw new RuntimeException( t );
        }

        return jo;
    }

    /**
     * Same as the one-argument form, but the string is turned into bytes with the named encoding
     * before transforming.
     */
    public static String XMLtoJSON( String xml, String encoding ) {

        InputStream is = new StringInputStream( xml, encoding );
        String js = null;
        try {
            js = XMLToJSONTransformer.transform( is );
        } catch( Throwable t ) {
            throw new RuntimeException( t );
        }
        return js;
    }

    public static JSONObject XMLtoJSONObject( String xml, String encoding ) {

        JSONObject jo = null;
        try {
            jo = JSONObject.parse( XMLtoJSON( xml, encoding ) );
        } catch( Throwable t ) {
            throw new RuntimeException( t );
        }
        return jo;
    }

    /**
     * Removes all self-closing (empty) elements from the given XML string.
     */
    public static String fixEmptyElements( String xml ) {
        if( xml == null ) {
            return xml;
        }
        
        // Drops any tag ending in "/>" that contains no other angle bracket: "<a><b x='1'/></a>"
        // becomes "<a></a>"; an element written as an open and close pair stays.
        xml = xml.replaceAll( "<[^<>]*/>", "" );
        return xml;
    }

    /**
     * Builds a map from the given json object decomposing it one level deep.
     * 
     * @param jo the object to decompose, may be null
     * @return a map of the object's top-level keys to their values
     */
    public static HashMap buildMap( JSONObject jo ) {
        // A null object gives an empty map; values are put as returned by get, so nested objects
        // stay JSON types.
        HashMap map = new HashMap();
        if( jo != null ) {
            Set adapters = jo.keySet();
            for( Iterator iter = adapters.iterator(); iter.hasNext(); ) {
                Object key = iter.next();
                Object value = jo.get( key );
                map.put( key, value );
            }
        }
        return map;
    }
    
    /**
     * Copies map entries as strings: {a=1, b=null, c=Object[]} gives "a":"1" and b with a null
     * value, while c is left out; entries with a null key are skipped.
     */
    public static JSONObject buildJSONObject(Map attrs){
    	
        Iterator it        = attrs.entrySet().iterator();
        JSONObject         jo = new JSONObject();

        while (it.hasNext()) {
            Map.Entry _entry = (Map.Entry)it.next();
            String key = null;
            String val = null;

            if (_entry.getKey() != null){
            	key = _entry.getKey().toString();
            }

            if (_entry.getValue() != null){

            	 // array values are skipped entirely
            	 if(_entry.getValue() instanceof Object[]){
            		 key = null;
            	 }
            	 else{
            		 val = _entry.getValue().toString();
            	 }

            }
            // A null key here means either the entry had none or its value was an array.
            if(key != null){
            	jo.put(key, val);
            }
        }
        
    	return jo;
    }

}
