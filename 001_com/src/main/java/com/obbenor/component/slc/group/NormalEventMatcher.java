/*
 * NormalEventMatcher matches an EventNotification when every property's value equals the event
 * attribute under the same name, using exact equals with no wildcard or regex. The first mismatch
 * returns false, and an empty collection matches every event.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;

import java.util.Iterator;
import java.util.Map;

public class NormalEventMatcher implements EventMatcher
{

  protected SlcPropertyCollection propertyCollection;

  private static final Logger slcLogger = Logger.Factory.getLogger( "SLCService" );


  public NormalEventMatcher( SlcPropertyCollection propertyCollection )
  {
    this.propertyCollection = propertyCollection;
  }

  public boolean matches( Object object )
  {
    // Anything that is not an EventNotification is rejected with IllegalArgumentException rather
    // than treated as a non-match.
    if ( ! ( object instanceof EventNotification ) )
      throw new IllegalArgumentException( "Notification must be instance of EventNotification" );
    EventNotification event = ( EventNotification )object;

    Map eventProperties = event.getAttributes();

    Iterator propIter = propertyCollection.getProperties().iterator();
    while ( propIter.hasNext() )
    {
      SlcProperty property = ( SlcProperty ) propIter.next();
      // A null configured value is treated as a configuration error and throws, instead of simply
      // failing the match.
      if ( property.value == null )
        throw new IllegalStateException( "SLC Property Value Is Null" );
      Object eventValue = eventProperties.get( property.name );
      if ( slcLogger.isDebug() )
      {
        slcLogger.debug( "NormalEventMatcher matching property |" + property.name + "|" );
        slcLogger.debug( "Property value is |" + property.valueAsString() + "|, while event value is |" + ( eventValue == null ? "null" : eventValue.toString() ) + "|" );
      }

      // equals is type-sensitive, so the String "5" does not equal the Integer 5. A missing
      // attribute never matches, because a non-null value never equals null under the equals
      // contract.
      if ( ! property.value.equals( eventValue ) )
      {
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
