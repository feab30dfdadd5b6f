/*
 * Resource lookup that wraps another ResourcesFactory. String and string-array lookups ask the
 * wrapped factory first and, only when it returns null, fall back to a Properties map that
 * ControlCenterProxy supplies. Every other method forwards to the wrapped factory unchanged. The
 * remote map is fetched on the first miss for the default locale at that moment and then cached
 * for the object's lifetime. A missing key gives a different result per method: the key itself,
 * the given default, null, or EMPTY_STRING_ARRAY.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ProgramResourcesIF;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This implementation of ResourcesFactory delegates to a local
 * resources factory.  If a string resource is not found there, then
 * the server is asked on demand.
 *
 */
public class RemoteResourcesFactory extends ResourcesFactory implements ResourcesFactoryIF, ProgramResourcesIF
{

	/**
	 * The wrapped factory; every method dereferences it, so it must not be null.
	 */
	ResourcesFactory resourcesFactory;
	public RemoteResourcesFactory( ResourcesFactory resourcesFactory )
	{
		this.resourcesFactory = resourcesFactory;
	}

	@Override
	public String getString( String key, String defaultValue )
	{
		// Only a null result falls through to the server, so a local empty string still wins over
		// a remote value.
		String result = resourcesFactory.getStringOrNull( key );
		if ( result == null )
		{
			result = lookupStringRemotely( key );
			if ( result == null )
				return defaultValue;
		}
		return result;
	}

	@Override
	public String getString( String key )
	{
		String result = resourcesFactory.getStringOrNull( key );
		if ( result == null )
		{
			result = lookupStringRemotely( key );
			// Returning the key rather than null means a missing resource shows up as its key
			// text.
			if ( result == null )
				return key;
		}
		return result;
	}

	@Override
	public String getStringOrNull( String key )
	{
		String result = resourcesFactory.getStringOrNull( key );
		if ( result == null )
			result = lookupStringRemotely( key );
		return result;

	}

	private String lookupStringRemotely( String key )
	{
		// Each miss looks the key up in the same cached map, so only the first miss costs a proxy
		// call.
		Properties eventProperties = getEventMatchProperties();
		String values = eventProperties.getProperty( key );
		return values;
	}

	@Override
	public String[] getStrings( String key )
	{
		// Local arrays take precedence in the same way; only a null result from getStringsOrNull
		// goes to the server.
		String[] result = resourcesFactory.getStringsOrNull( key );
		if ( result == null )
		{
			result = lookupStringsRemotely( key );
			if ( result == null )
				return EMPTY_STRING_ARRAY;
		}
		return result;
	}

	@Override
	public String[] getStrings( String key, String[] defaultValues )
	{
		String[] result = resourcesFactory.getStringsOrNull( key );
		if ( result == null )
		{
			result = lookupStringsRemotely( key );
			if ( result == null )
				return defaultValues;
		}
		return result;
	}

	private String[] lookupStringsRemotely( String key )
	{
		Properties eventProperties = getEventMatchProperties();
		String values = eventProperties.getProperty( key );
		// A remote array is a single comma-separated property value: a,b,c becomes three elements,
		// each passed through trimStrings; a missing key gives null, which the callers map to
		// their own fallback.
		return values != null ? trimStrings( values.split( "," ) ) : null;
	}

	
	/**
	 * Filled lazily by getEventMatchProperties and never cleared afterwards.
	 */
	Properties localePropertiesMap = null;
	private Properties getEventMatchProperties()
	{
		if ( ( localePropertiesMap == null ) )
		{
			ControlCenterProxy ccProxy = ControlCenterProxy.getInstance();
			// The locale is read once, at the first fetch; a later setLocale reaches only the
			// wrapped factory, and the cached remote map keeps the first locale.
			localePropertiesMap = ccProxy.getEventMatchProperties( Locale.getDefault() );
		}
		return localePropertiesMap;
	}

	@Override
	public Properties getUserProfile()
	{
		// Profile, message, number, base-name, locale and bundle methods from here on have no
		// remote fallback and return whatever the wrapped factory returns.
		return resourcesFactory.getUserProfile();
	}

	@Override
	public String getUserProfileString( String key )
	{
		return resourcesFactory.getUserProfileString( key );
	}

	@Override
	public void setUserProfileValue( Object key, Object value )
	{
		resourcesFactory.setUserProfileValue( key, value );
	}

	@Override
	public String[] getUserProfileStrings( String key )
	{
		return resourcesFactory.getUserProfileStrings( key );
	}

	@Override
	public String getMessageString( String key )
	{
		return resourcesFactory.getMessageString( key );
	}

	@Override
	public String[] getMessageStrings( String key )
	{
		return resourcesFactory.getMessageStrings( key );
	}

	@Override
	public ResourceBundle getMessageResources()
	{
		return resourcesFactory.getMessageResources();
	}

	@Override
	public int getInt( String key )
	{
		return resourcesFactory.getInt( key );
	}

	@Override
	public int getInt( String key, int defaultValue )
	{
		return resourcesFactory.getInt( key, defaultValue );
	}

	@Override
	public int[] getIntArray( String key )
	{
		return resourcesFactory.getIntArray( key );
	}

	@Override
	public String getBaseName()
	{
		return resourcesFactory.getBaseName();
	}

	@Override
	public void setLocale( Locale locale )
	{
		resourcesFactory.setLocale( locale );
	}

	@Override
	public Locale getLocale()
	{
		return resourcesFactory.getLocale();
	}

	@Override
	public ResourceBundle getResources()
	{
		return resourcesFactory.getResources();
	}

}
