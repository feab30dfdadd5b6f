package com.obbenor.component.slc.group;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * This class matches inbound events to a collection of rules that has been
 * configured on each SLC.
 *
 */

public class WildcardEventMatcher
   implements EventMatcher
{

   protected SlcPropertyCollection propertyCollection;
   
   private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
   
   public WildcardEventMatcher(SlcPropertyCollection propertyCollection) {
      super();
      this.propertyCollection = propertyCollection;
   }

   /**
    * Ventures to match the given event to the properties an instance of this
    * class has been constructed with.  Returns true iff the event matches.
    */
   public boolean matches(Object object) {
      // Any other argument type is a caller error and throws IllegalArgumentException instead of
      // returning false.
      if( !(object instanceof EventNotification) ) {
         throw new IllegalArgumentException("Notification must be instance " +
             "of EventNotification");
      }
      
      EventNotification event = (EventNotification) object;
      Map eventProperties = event.getAttributes();
      
      // loop through the match criteria
      WildcardProperty matchProperty;
      Object eventValue;
      Matcher matcher;
      // Every configured property must match, and the first miss returns false. With no properties
      // configured, the loop never runs and every event matches.
      for( Iterator propIter = propertyCollection.getProperties().iterator();
           propIter.hasNext(); )
      {
         matchProperty = (WildcardProperty)propIter.next();
         eventValue = eventProperties.get(matchProperty.name);

         // log this
         if( slcLogger.isDebug() ) {
            slcLogger.debug("WildcardEventMatcher matching property |" + 
                matchProperty.name + "|");
            slcLogger.debug("Property value is |" + 
                  matchProperty.valueAsString() + "|, while event value is |" + 
                  ((eventValue==null) ? "null" : eventValue.toString()) + "|");
         }
         
         // An attribute that is absent from the event, or that maps to null, fails the match even
         // if the pattern would accept an empty string.
         if( eventValue == null ) {
            // no need to go on - this event cannot possibly match since this
            // property didn't exist
            if( slcLogger.isDebug() ) {
               slcLogger.debug("Cannot possibly match since event value is null");
            }
            return false;
         }

         // find() succeeds on a match anywhere in the value, not only on the whole value. For
         // example, pattern "abc" matches "xabcx". A full match needs anchors in the regex itself.
         matcher = matchProperty.regexPattern.matcher(eventValue.toString());
         if( !(matcher.find()) ) {
            // no match for this property, so this event does not match
            if (slcLogger.isDebug()) {
               slcLogger.debug("Property value is not a match");
            }
            return false;
         } else {
            if( slcLogger.isDebug() ) {
               slcLogger.debug("Property value is a match");
            }
         }
      } // done looping through the properties on this SLC
      
      // all properties matched the event so far, so the event matches
      return true;
   }

}
