package com.obbenor.component.slc;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.group.SlcGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * A named list of message ids that SLC groups refer to, e.g. as the messages to raise only once
 * per monitor or the messages that put a workflow in jeopardy. Identity is the name alone.
 */
public class MessageList {

	protected String name;

	protected String description;

	protected List messageIds;

	protected boolean isPublic;

	protected List groups;

	public MessageList(String name, String description, List messageIds, boolean isPublic) throws SlcException {
		if (name == null) {
			throw new SlcException("A message list needs a name");
		}
		this.name = name;
		this.description = description;
		this.messageIds = messageIds == null ? new ArrayList() : new ArrayList(messageIds);
		this.isPublic = isPublic;
		this.groups = new ArrayList();
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List getMessageIds() {
		return new ArrayList(messageIds);
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean contains(String messageId) {
		return messageIds.contains(messageId);
	}

	/**
	 * Takes over the fields of the given list; sets the flag when one that matters changed.
	 */
	protected void updateFields(MessageList messageList, ModifiedState modified) {
		this.description = messageList.getDescription();
		if (!messageIds.equals(messageList.messageIds)) {
			this.messageIds = new ArrayList(messageList.messageIds);
			modified.setModified(true);
		}
		if (messageList.isPublic() != isPublic) {
			this.isPublic = messageList.isPublic();
			modified.setModified(true);
		}
	}

	public void addGroup(SlcGroup group) {
		groups.add(group);
	}

	public void removeGroup(SlcGroup group) {
		groups.remove(group);
	}

	public List getGroups() {
		return groups;
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}

	/**
	 * Only checks; nothing is removed. Refuses while groups still refer to the list.
	 */
	public void delete() throws SlcException {
		if (groups.size() != 0) {
			throw new SlcException(new ComponentMessage("CSLC106E", getName()));
		}
	}

	/**
	 * @return the definition in the form that XmlSlcComponentBuilder.buildMessageList reads
	 */
	public String getXmlDefinition() throws SlcException {
		Element root = new Element("messageList");
		root.addContent(new Element("id").setText(name));
		root.addContent(new Element("desc").setText(description == null ? "" : description));
		Element ids = new Element("messageIds");
		for (Iterator it = messageIds.iterator(); it.hasNext();) {
			ids.addContent(new Element("messageId").setText(String.valueOf(it.next())));
		}
		root.addContent(ids);
		root.addContent(new Element("vistype").setText(isPublic ? "public" : "private"));
		try {
			Format format = Format.getPrettyFormat();
			format.setExpandEmptyElements(true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XMLOutputter(format).output(new Document(root), baos);
			return new String(baos.toByteArray(), format.getEncoding());
		} catch (IOException ex) {
			throw new SlcException("Error generating MessageList XML definition.", ex);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MessageList && name.equals(((MessageList) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Flag passed down the updateFields chain; set when a field that matters has changed.
	 */
	public static class ModifiedState {

		boolean modified = false;

		public boolean isModified() {
			return modified;
		}

		public void setModified(boolean modified) {
			this.modified = modified;
		}
	}
}
