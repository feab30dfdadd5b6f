/*
 * Validates the attribute map of an incoming event before a subclass handles it. checkAttributes
 * requires the four base tags and then each name a subclass passes in to be present and non-blank.
 * It throws a CCException naming the missing attribute and the event on the first one that fails.
 * Subclasses supply process; postProcess only asserts a non-null map. getEventId reads a numeric
 * id and falls back to -1.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public abstract class AbstractEventHandler implements IEventHandler, Constants {
  
  public static final String[] EMPTY_ARRAY = new String[0];
  
  public static final String[] BASE_TAGS = {
    "event.eventId",
    "event.eventType",
    "event.nodeId",
    "event.nodeType"
  };

  String eventName;
  /**
   * Extra attribute names a subclass requires on top of BASE_TAGS; never null, since both
   * constructors substitute EMPTY_ARRAY.
   */
  protected String[] required;
  
  public AbstractEventHandler(String eventName) {
    assert eventName != null;
    this.eventName = eventName;
    this.required = EMPTY_ARRAY;
  }
  
  public AbstractEventHandler(String eventName, String[] required) {
    assert eventName != null;
    this.eventName = eventName;
    this.required = (required != null) ? required : EMPTY_ARRAY;
  }
  
  public String getEventName() {
    return eventName;
  }
  
  /**
   * Base tags are checked before required names, stopping at the first failure. An absent key
   * raises msg.EventMissingAttrib, while a key whose value is empty or whitespace only, such as "
   * ", raises msg.EventMissingValue. The _eventName checks run only when assertions are enabled.
   */
  public void checkAttributes(Map attribs) throws CCException {
    assert attribs != null;
    String evtName = (String) attribs.get("_eventName");
    assert evtName != null;
    assert eventName.equals(evtName);
    //validate all the event elements are there
    String value;
    for (int i = 0; i < BASE_TAGS.length; i++) {
      value = (String) attribs.get(BASE_TAGS[i]);
      if (value == null) 
        throw new CCException("msg.EventMissingAttrib", BASE_TAGS[i], eventName);
      else if (value.trim().equals(""))
        throw new CCException("msg.EventMissingValue", BASE_TAGS[i], eventName);
    }

    for (int i = 0; i < required.length; i++) {
      value = (String) attribs.get(required[i]);
      if (value == null) 
        throw new CCException("msg.EventMissingAttrib", required[i], eventName);
      else if (value.trim().equals(""))
        throw new CCException("msg.EventMissingValue", required[i], eventName);
    }

    
  }
  
  public abstract void process(Map attribs) throws CCException;
  
  public void postProcess(Map attribs) throws CCException {
    assert attribs != null;
  }
  
  /**
   * Returns -1 when "eventId" is absent or not a valid long, because parseLong throws on null or
   * on text such as "abc" and the exception is swallowed; "42" yields 42.
   */
  public long getEventId(Map attribs) {
    long eventId = -1;
    try {
      eventId = Long.parseLong((String)attribs.get("eventId"));
    }
    catch (Exception e) {
    }
    return eventId;
  }

  public String toString() {
    return getClass() + ": '" + eventName + "' Event Handler"; 
  }
}
