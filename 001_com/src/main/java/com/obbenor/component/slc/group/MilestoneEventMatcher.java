/*
 * MilestoneEventMatcher decides whether an EventNotification satisfies every property in a
 * collection. For each property, its regex pattern is run with find against the event attribute of
 * the same name, so an unanchored pattern can match anywhere in the value. A serverGroup property
 * is skipped, a missing destFile becomes "DEST_FILE_NULL" before matching, and any other missing
 * attribute fails the match. An empty collection matches every event.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

public class MilestoneEventMatcher implements EventMatcher {

  private static final Logger slcLogger = Logger.Factory.getLogger( "SLCService" );
  SlcPropertyCollection propertyCollection;

  public MilestoneEventMatcher( SlcPropertyCollection propertyCollection ) {
    this.propertyCollection = propertyCollection;
  }

  /**
   * Rejects anything that is not an EventNotification with IllegalArgumentException. Every
   * property is cast to WildcardProperty, and the first property that fails decides the result.
   */
  public boolean matches( Object object ) {
    if ( ! ( object instanceof EventNotification ) )
      throw new IllegalArgumentException( "Notification must be instance of EventNotification" );
    EventNotification event = ( EventNotification )object;

    Map eventProperties = event.getAttributes();

    Iterator propIter = propertyCollection.getProperties().iterator();
    while ( propIter.hasNext() ) {
      WildcardProperty slcProperty = ( WildcardProperty ) propIter.next();
      Object eventValue = eventProperties.get( slcProperty.name );
      if ( slcLogger.isDebug() ) {
        slcLogger.debug( "MilestoneEventMatcher matching property |" + slcProperty.name + "|" );
        slcLogger.debug( "Property value is |" + slcProperty.valueAsString() + "|, while event value is |" + ( eventValue == null ? "null" : eventValue.toString() ) + "|" );
      }
      // This skip happens before the null check, so an event without a serverGroup attribute can
      // still match.
      if ("serverGroup".equals(slcProperty.name)) {
        if (slcLogger.isDebug())
          slcLogger.debug("MilestoneEventMatcher ignoring serverGroup property");
        continue;
      }
      // A missing destFile event value is matched against this default
      if ( slcProperty.name.equals( "destFile" ) && eventValue == null ) {
        eventValue = "DEST_FILE_NULL";
      }

      if ( eventValue == null ) {
        if ( slcLogger.isDebug() )
          slcLogger.debug( "Cannot possibly match since event value is null" );
        return false;
      }
      // find searches for the pattern anywhere in the value. Example: pattern "abc" matches the
      // event value "xabcx".
      Matcher matcher = slcProperty.regexPattern.matcher( eventValue.toString() );
      if ( !matcher.find() ) {
        if ( slcLogger.isDebug() )
          slcLogger.debug( "Property value is not a match" );
        return false;
      }
      if ( slcLogger.isDebug() )
        slcLogger.debug( "Property value is a match" );
    }
    //All properties matched.
    return true;
  }
}
