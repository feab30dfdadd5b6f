/*
 * Records event maps as they arrive, replays them to the proxy in order, and stores them with a
 * proxy state snapshot in a file via Java serialization. The recording methods synchronize on the
 * recorder, so recording, replay, loading and saving do not interleave.
 */
package com.obbenor.scc.client.proxy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventRecorder
implements Serializable
{
  ProxyState state = null;
  ArrayList events = null;
  
  public EventRecorder()
  {
    // Captures the proxy's state at the moment the recorder is created.
    state = new ProxyState(ControlCenterProxy.getInstance());
    events = new ArrayList();
  }

  public void setState(ProxyState state)
  {
    this.state = state;
  }
  
  public ProxyState getState()
  {
    return state;
  }
  
  public synchronized void record(Map event)
  {
  	if (event == null)
  		return;
  	
  	// Copies the entries so later changes to the caller's map do not alter the recording; the
  	// values themselves are shared, not copied.
  	HashMap newEvent = new HashMap();
    Iterator it = event.keySet().iterator();
    while (it.hasNext())
    {
    	Object key = it.next();
    	Object value = event.get(key);
    	newEvent.put(key, value);
    }
    
    events.add(newEvent);
  }
  
  public synchronized void play()
  throws CCException
  {
    ControlCenterProxy proxy = ControlCenterProxy.getInstance();
    
    for (int i = 0; i < events.size(); i++)
    {
      HashMap event = (HashMap) events.get(i);
  
      String eventType = (String) event.get("eventType");
      // Events carrying an eventType are sent with the "event" tag; the rest go through the
      // single-argument notifyAgent.
      if (eventType != null)
        proxy.notifyAgent("event", event);
      else
        proxy.notifyAgent(event);
    }
  }
  
  public synchronized void load(String fileName)
  throws FileNotFoundException, IOException, ClassNotFoundException
  {
    ObjectInputStream in = null;
    FileInputStream fin = null;
    try
    {
      fin = new FileInputStream(fileName);
      in = new ObjectInputStream (fin);
      // Read order must match save: the state object first, then the event list.
      state = (ProxyState) in.readObject();
      events = (ArrayList) in.readObject();
    }
    finally
    {
      // Closing the object stream also closes the file stream; the file stream is closed on its
      // own only if the object stream was never created.
      if (in != null)
        in.close();
      else if (fin != null)
        fin.close();
    }
  }
  
  public synchronized void save(String fileName)
  throws IOException
  {
    ObjectOutputStream out = null;
    try
    {
      out = new ObjectOutputStream (new FileOutputStream(fileName));
      // Writes a fresh snapshot of the proxy's current state rather than the state field, which
      // load and setState may have replaced.
      out.writeObject(new ProxyState(ControlCenterProxy.getInstance()));
      out.writeObject(events);
    }
    finally
    {
      if (out != null)
        out.close();
    }
  }
}
