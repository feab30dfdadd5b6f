package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
  *<pre>
  * This class enables processing of events. 
  * 
  *<p>
  *<h5>Responsibilities</h5>
  *   <ol>
  *   <li>This class enables processing of events</li>
  *   </ol>
  *<h5>Requirements</h5>
  *Implements {@link IEventHandler}
  *<h5>Refer</h5>
  * {@link IEventHandler}
  *<h5>See Also</h5>
  *
  *</pre>
  */
public abstract class AbstractEventHandler implements IEventHandler, Constants
{
	/**
	 * array of events' tags which are to be processed in handler that has zero elements
	 */
	public static final String[] EMPTY_ARRAY = new String[0];
	
	/**
	 * event tag names that are required for all events.
	 */
	public static final String[] BASE_TAGS = new String[]
		{
			"event.eventId",
			"event.eventType",
			"event.nodeId",
			"event.nodeType"
		};
	
	/**
	 * event name
	 */
	String eventName;
	/**
	 * array of event-specific required tag names.
	 */
	protected String[] required;
    
    /**
	  * This constructor sets the String representing the event name, which must match the
	  * <code>_eventName</code> attribute of the incoming event.  Cannot be null.
	  *
	  * @param Strings eventName is the <code>_eventName</code>
	  */	
	public AbstractEventHandler(String eventName)
	{
		// Asserts only run with -ea; without them a null name is stored unchecked.
		assert eventName != null;
		this.eventName = eventName;
		this.required = EMPTY_ARRAY;
	}

	
	/**
	  * This constructor sets the String representing the event name, which must match the
	  * <code>_eventName</code> attribute of the incoming event.  Cannot be null.
	  *
	  * @param String eventName is the <code>_eventName</code>
	  * @param String[] required attributes which must be found in the event
	  */
	public AbstractEventHandler(String eventName, String[] required)
	{
		assert eventName != null;
		this.eventName = eventName;
		// A null array is treated as "no event-specific tags".
		this.required = required != null ? required : EMPTY_ARRAY; 
	}

	
	/**
     * Gets the name of this event matcher (i.e, the event).
     */
    public String getEventName()
    {
        return this.eventName;
    }

	
	/**
     * Checks to see that all must-find attributes are available.
     * If not, a CCException is thrown.
     * @param Map the full set of collected event attributes.
     * @throws CCException
     */
	public void checkAttributes(Map attribs) throws CCException
	{
		assert attribs != null;
		
		// Make sure _eventName matches ours.
		String evtName = (String) attribs.get("_eventName");
		assert evtName != null;
		// The handler must only receive events whose _eventName equals its own name.
		assert eventName.equals(evtName);
		
		// First, check the base tag names, which are required generally.
		for (int i = 0; i < BASE_TAGS.length; i++)
		{
			String value = (String) attribs.get(BASE_TAGS[i]);
			
			// A missing key raises EventMissingAttrib. A value that is empty or only whitespace
			// raises EventMissingValue.
			if (value == null)
			{
				throw new CCException("msg.EventMissingAttrib", BASE_TAGS[i], eventName);
			}
			else if (value.trim().equals(""))
			{
				throw new CCException("msg.EventMissingValue", BASE_TAGS[i], eventName);
			}
		}
			
		// Now, check for any event-specific tag names required.
		for (int i = 0; i < this.required.length; i++)
		{
			// Each value is cast to String, so a non-String value throws ClassCastException rather
			// than CCException.
			String value = (String) attribs.get(this.required[i]);
			
			if (value == null)
			{
				throw new CCException("msg.EventMissingAttrib", this.required[i], eventName);
			}
			else if (value.trim().equals(""))
			{
				throw new CCException("msg.EventMissingValue", this.required[i], eventName);
			}
		}
	}

	
	/**
     * Processes the event.
     * @param Map the full set of collected event attributes.
     * @throws CCException
     */
	public abstract void process(Map attribs) throws CCException;
		
	/**
     * This is called after <code>process</code> is invoked.
     * Any necessary cleanup or follow-up work should be done in this method.
     * @param Map the full set of collected event attributes.
     * @throws CCException
     */
	public void postProcess(Map attribs) throws CCException
	{
		// The default does nothing beyond the assertion; subclasses override this to add follow-up
		// work.
		assert attribs != null;
	}

	
	/**
     * This is a convenience method that converts the eventId
     * from the Map to a long.  If it can't be parsed,
     * -1 is returned.
     * @param Map the event data
     * @return Long EventId found, or -1 if none found
     */
	public long getEventId(Map attribs)
	{
		// Any failure gives -1: a missing key, a non-String value, or text that is not a number.
		// This reads the plain "eventId" key, not "event.eventId".
		long eventId= -1;

		try 
		{
			eventId= Long.parseLong((String)attribs.get("eventId"));
		} 
		catch (Exception ex) 
		{
		}
		
		return eventId;
	}
	/**
	  * This method overrides {@link Object#toString() toString()}.  
	  * It returns a string representation of the instance of this object.
	  * This is for debugging purposes.
	  *
	  * @return String of the class and the Event Name 
	  */
	public String toString()
	{
		// getClass() prints as "class <name>", so the text starts with that prefix.
		return this.getClass() + ": '" + eventName + "' Event Handler";
	}
}
