/*
 * Base implementation of ConfigInfo. It holds a config item's name, version stamp, format version
 * and locked timestamp, plus a registry of update listeners keyed by name. Identity for equals is
 * name, formatVer and verStamp, while hashCode uses name alone. Listeners and the locked timestamp
 * play no part in equality.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.hadrian.common.util.ToString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AbstractConfigInfo implements ConfigInfo {
    String name;
    Long verStamp;
    Long formatVer;
    /**
     * Wrapped with Collections.synchronizedMap so single put and remove calls from different
     * threads do not corrupt the map. Adding a listener under an existing name replaces the
     * earlier one.
     */
    Map<String, ConfigInfoUpdateInterface> updateNotificationListeners = Collections.synchronizedMap(new HashMap<String, ConfigInfoUpdateInterface>());
    private String lockedTimestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerStamp(Long l) {
        this.verStamp = l;
    }

    public Long getVerStamp() {
        return verStamp;
    }

    public Long getFormatVer() {
        return formatVer;
    }

    public void setFormatVer(Long formatVer) {
        this.formatVer = formatVer;
    }

    public void addUpdateNotificationListener( String name, ConfigInfoUpdateInterface listener )
    {
        updateNotificationListeners.put( name, listener);
    }
    
    public void removeUpdateNotificationListener( String name )
    {
        updateNotificationListeners.remove( name );
    }
    
    /**
     * Returns the live synchronized map, not a copy. Callers that iterate it must synchronize on
     * the map, as Collections.synchronizedMap requires.
     */
    public Map fetchUpdateNotificationListeners()
    {
        return updateNotificationListeners;
    }

    public String getLockedTimestamp()
    {
      return lockedTimestamp;
    }

    public void setLockedTimestamp(String lockedTimestamp)
    {
      this.lockedTimestamp = lockedTimestamp;
    }
    
    /**
     * Hashing only the name stays consistent with equals, because equal objects always have equal
     * names. A null name hashes to 0.
     */
    @Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
    }

    @Override
	public String toString() {
		return ToString.byGetters(this);
    }

    /**
     * Compares name, formatVer and verStamp through StringUtil.areEqual. Listeners and
     * lockedTimestamp are ignored, so two objects with different registered listeners can still be
     * equal.
     */
    @Override
	public boolean equals(Object obj) {
    	if (this == obj) {
    		return true;
    	} else if ( ! (obj instanceof AbstractConfigInfo) ) {
    		return false;
    	} else {
    		AbstractConfigInfo other = (AbstractConfigInfo) obj;
    		return StringUtil.areEqual( name, other.name )
    		    && StringUtil.areEqual( formatVer, other.formatVer )
    		    && StringUtil.areEqual( verStamp, other.verStamp );
    	}
    }
    
}
