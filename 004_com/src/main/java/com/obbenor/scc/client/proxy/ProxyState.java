/*
 * Snapshots the ControlCenterProxy model as a map from object key to attribute map; the snapshot
 * can be serialised to a file, reloaded and compared with another. The constructor collects the
 * proxy, the user, a fixed set of ordered lists and every node with its active and completed
 * processes through the two add methods. Process keys are prefixed with their parent key so equal
 * process keys under different nodes do not collide. compare writes objects and attributes present
 * on one side only, and values that differ, as text lines.
 */
package com.obbenor.scc.client.proxy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * ProxyState
 * <p>
 * This class is used to save the internal state of the ControlCenterProxy to a
 * file and later reload it and compare the reloaded state with the current
 * state to identify any differences.
 */
public class ProxyState implements Constants, Serializable 
{

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Reads one serialised ProxyState. Closing the ObjectInputStream also closes the file stream
	 * beneath it. The file stream is closed directly only when the object stream was never
	 * created, for example when its stream header could not be read.
	 */
	public static ProxyState load(String fileName) throws Exception 
	{

		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		ProxyState state = null;

		try 
		{
			fileIn = new FileInputStream(fileName);
			in = new ObjectInputStream(fileIn);
			state = (ProxyState) in.readObject();
		} 
		finally 
		{
			if (in != null) 
			{
				in.close();
			}
			else if (fileIn != null) 
			{
				fileIn.close();
			}
		}
		return state;
	}

	/**
	 * Maps object key to attribute map. save writes the whole object with Java serialisation, so
	 * every stored value must be Serializable.
	 */
	HashMap state = new HashMap();

	public ProxyState(ControlCenterProxy proxy) 
	{
		add(proxy);
		add(proxy.getUser());
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("action"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("event"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("handledevent"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("role"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("rule"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("sla"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("slaGroup"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("slaWCGroup"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("trapEntry"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get("user"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get( "slaSchedule"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get( "calendarSchedule"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get( "durationSchedule"));
		add((CCOrderedList) ControlCenterProxy.orderedLists.get( "slaCalendar"));
		// Each node contributes itself, then its active processes, then its completed ones. A
		// process key found in both lists is stored once, because the completed entry overwrites
		// the active one.
		CCNode[] nodes = (CCNode[]) proxy.getChildren().toArray(
				CCNode.EMPTY_NODE_ARRAY);
		for (int i = 0; i < nodes.length; i++) 
		{
			CCNode node = nodes[i];
			add(node);
			CCProcess[] processes = node.getProcesses();
			for (int j = 0; j < processes.length; j++) 
			{
				CCProcess process = processes[j];
				add(process);
			}
			processes = node.getCompletedProcesses();
			for (int j = 0; j < processes.length; j++) 
			{
				CCProcess process = processes[j];
				add(process);
			}
		}
	}

	public HashMap getState() 
	{
		return state;
	}

	public HashMap get(String key) 
	{
		return (HashMap) state.get(key);
	}

	/**
	 * Builds a user from the first state key that starts with "US". The key array comes from a
	 * HashMap, so when several keys match, which one is used is not fixed. Returns null when none
	 * match.
	 */
	public CCUser getUser() 
	{
		CCUser user = null;
		String[] keys = (String[]) state.keySet()
				.toArray(new String[] {});
		for (int i = 0; i < keys.length && user == null; i++) 
		{
			if (keys[i].startsWith("US")) 
			{
				user = new CCUser((HashMap) state.get(keys[i]));
			}
		}
		return user;
	}
	
	public void add(CCObject object) 
	{
		if (object == null) return;
		HashMap attribs = object.cloneAttributes();
		String key = object.getKey();
		
		
		/**
		 * Processes are stored with their key prefixed by the parent key.
		 */
		if (object instanceof CCProcess) {	
			// For example, process key P7 under node N1 is stored as "N1:P7".
			key = ((CCProcess) object).getParent().getKey() + ":" + object.getKey();
		}
			
		state.put(key, attribs);
	}

	public void add(CCOrderedList list) 
	{
		if (list == null) return;
		CCObject[] objects = list.getObjectArray();
		for (int i = 0; i < objects.length; i++) 
		{
			add(objects[i]);
		}
	}

	/**
	 * Uses the same parent-prefixed key as add, so a process is found under the key it was stored
	 * with.
	 */
	public void remove(CCObject object) 
	{
		if (object == null) return;
		String key = object.getKey();
		if (object instanceof CCProcess) {
			key = ((CCProcess) object).getParent().getKey() + ":" + key;
		}
		state.remove(key);
	}

	public void remove(CCOrderedList list) 
	{
		if (list == null) return;
		CCObject[] objects = list.getObjectArray();
		for (int i = 0; i < objects.length; i++) 
		{
			remove(objects[i]);
		}
	}

	/**
	 * Adds lines to result in three passes: keys only in this state ("Extra object"), keys only in
	 * proxy2 ("Missing object"), then attribute differences for every key of this state. Sorting
	 * the keys keeps the report order stable between runs. If only this state holds "N1:P7",
	 * result gets "N1:P7: Extra object".
	 */
	public void compare(ProxyState proxy2, ArrayList result) 
	{
		String[] keys1 = (String[]) state.keySet().toArray(
				new String[] {});
		Arrays.sort(keys1);
		String[] keys2 = (String[]) proxy2.state.keySet()
				.toArray(new String[] {});
		Arrays.sort(keys2);
		for (int i = 0; i < keys1.length; i++) 
		{
			String key = keys1[i];
			if (proxy2.get(key) == null) 
			{
				result.add(key + ": Extra object");
			}
		}
		for (int i = 0; i < keys2.length; i++) 
		{
			String key = keys2[i];
			if (state.get(key) == null) 
			{
				result.add(key + ": Missing object");
			}
		}
		for (int i = 0; i < keys1.length; i++) 
		{
			String key = keys1[i];
			HashMap attribs1 = (HashMap) state.get(key);
			HashMap attribs2 = proxy2.get(key);
			// For keys missing from proxy2, attribs2 is null and the attribute compare returns
			// without output.
			compare(key, attribs1, attribs2, result);
		}
	}
	
	/**
	 * An attribute whose value is null counts as absent, so a null on one side and a value on the
	 * other is reported as extra or missing, never as a mismatch. For example, {a=1, b=2} against
	 * {a=3} gives "Extra attribute" for b and "Attribute value mismatch" for a with value '1'
	 * ('3').
	 */
	public void compare(String objectKey, Map attribs1, Map attribs2, ArrayList result) 
	{
		if (attribs1 == null || attribs2 == null || result == null) 
		{
			return;
		}
		String[] keys1 = (String[]) attribs1.keySet().toArray(
				new String[] {});
		Arrays.sort(keys1);
		String[] keys2 = (String[]) attribs2.keySet().toArray(
				new String[] {});
		Arrays.sort(keys2);
		for (int i = 0; i < keys1.length; i++) 
		{
			String key = keys1[i];
			if (attribs2.get(key) == null) 
			{
				result.add(objectKey + ": Extra attribute. key='" + key
						+ "'");
			}
		}
		for (int i = 0; i < keys2.length; i++) 
		{
			String key = keys2[i];
			if (attribs1.get(key) == null) 
			{
				result.add(objectKey + ": Missing attribute. key='" + key
						+ "'");
			}
		}
		for (int i = 0; i < keys1.length; i++) 
		{
			String key = keys1[i];
			Object value1 = attribs1.get(key);
			Object value2 = attribs2.get(key);
			if (value1 != null && value2 != null
					&& !value1.equals(value2)) 
			{
				result.add(objectKey + ": Attribute value mismatch. key='" 
                   + key + "' value='" + value1.toString() + "' ('" + value2.toString() + "')");
			}
		}
	}

	/**
	 * Serialises this whole object, including the state map, to the named file and replaces its
	 * contents.
	 */
	public void save(String fileName) throws IOException 
	{
		ObjectOutputStream out = null;

		try 
		{
			out = new ObjectOutputStream(new FileOutputStream(fileName));
			out.writeObject(this);
		} 
		finally 
		{
			if (out != null) 
			{
				out.close();
			}
		}
	}

	/**
	 * Produces one line per object in sorted key order, with the attributes sorted by name as
	 * name='value' and separated by commas.
	 */
	public String toString() 
	{
		String[] keys = (String[]) state.keySet().toArray(
				new String[] {});
		Arrays.sort(keys);
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < keys.length; i++) 
		{
			HashMap attribs = (HashMap) state.get(keys[i]);
			String[] attribKeys = (String[]) attribs.keySet().toArray(
					new String[] {});
			Arrays.sort(attribKeys);
			buffer.append(keys[i]);
			buffer.append(": ");
			for (int j = 0; j < attribKeys.length; j++) 
			{
				if (j > 0) 
				{
					buffer.append(", ");
				}
				Object object = attribs.get(attribKeys[j]);
				buffer.append(attribKeys[j]);
				buffer.append("='");
				buffer.append(object.toString());
				buffer.append("'");
			}
			buffer.append(LINE_SEPARATOR);
		}
		return buffer.toString();
	}

	public void dump() 
	{
		System.out.println(toString());
	}
}
