/*
 * Represents a service as an attribute map typed SR, with host, community and trapPort as required
 * tags, and compares services by their attributes. getSNMPXMLString rebuilds an SNMP service XML
 * text with a new set of trap entries.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * Class representing a Service.
 * 
 * 
 */
public class CCService extends CCObject {

	/**
	 * The constructor installs this array into the inherited requiredTags; the setter replaces
	 * requiredTags only, not this array.
	 */
	public String[] REQUIRED_TAGS = { "host", "community", "trapPort" };

	public CCService(Map attribs) {
		super(null, attribs);
		this.requiredTags = this.REQUIRED_TAGS;
		this.prefix = "service";
		this.attributes.put("_type", "SR");
	}

	@Override
	public String getId() {
		return this.getAttribute("serviceId");
	}

	/**
	 * Two services are equal when both maps have the same size and every key of this map is
	 * present in the other. Both values must be null, or equal by toString ignoring case, e.g.
	 * host "A" and "a" match.
	 */
	public boolean equals(CCService aService) {
		boolean b = true;
		if (aService == null)
			return false;
		else {
			int size = this.attributes.size();
			int aSize = aService.getAttributes().size();
			if (size != aSize)
				return false;
			else {
				Object[] keys = this.attributes.keySet().toArray();
				aService.getAttributes().keySet().toArray();
				for (int i = 0; i < size; i++) {
					if (!aService.getAttributes().containsKey(keys[i]))
						return false;
					else {
						Object o = this.attributes.get(keys[i]);
						Object aO = aService.getAttributes().get(keys[i]);
						if (o == null && aO == null)
							continue;
						else if (o == null && aO != null)
							return false;
						else if (o != null && aO == null)
							return false;
						else if (!o.toString().equalsIgnoreCase(aO.toString()))
							return false;
					}
				}
			}
		}
		return b;
	}

	@Override
	public String getXMLString() {
		// Removes #comment from the attribute map itself, not only from the output.
		this.attributes.remove("#comment");
		return super.getXMLString();
	}

	public static String getSNMPXMLString(String snmp, CCObject[] traps) {
		if (snmp == null)
			return "";
		StringBuffer buffer = new StringBuffer(snmp);

		int trapSt = buffer.indexOf("<trapEntry");
		// Deletes from the first "<trapEntry" to the end of the last "trapEntry>", whose 10
		// characters the +10 covers, so all existing entries go at once.
		int trapEnd = buffer.lastIndexOf("trapEntry>");
		if (trapSt != -1 && trapEnd != -1)
			buffer.delete(trapSt, trapEnd + 10);
		try {
			XMLProcessor.process(new String(buffer));
		} catch (CCException ex) {
			return null;
		}
		// The text must contain </service>, since insert at index -1 throws
		// StringIndexOutOfBoundsException.
		int insInd = buffer.indexOf("</service>");
		StringBuffer trapStrBuffer = new StringBuffer();
		for (int i = 0; i < traps.length; i++) {
			trapStrBuffer.append(traps[i].getXMLString());
			trapStrBuffer.append("\n");
		}
		buffer.insert(insInd, trapStrBuffer.toString());
		return buffer.toString();
	}

	public String[] getREQUIRED_TAGS() {
		return requiredTags;
	}

	public void setREQUIRED_TAGS(String[] REQUIRED_TAGS) {
		this.requiredTags = REQUIRED_TAGS;
	}
}
