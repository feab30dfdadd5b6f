/*
 * Parses a group definition XML string into an id, a list of node values and a list of sub-group
 * values, and removes a node or sub-group by editing the raw text and parsing it again. The
 * constructor parses the text once and builds a cached XPath helper. It then reads the id, the
 * nodes and the sub-groups in that order. Any failure other than an AclException is wrapped as
 * CGRP005E. The delete methods share the stored text, document, helper and lists: they cut the
 * exact tag out of the text, reparse, and put the previous text back if reparsing throws.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class ServerGroup {
		/**
		 * Id lengths of 1 to 50 pass parseGroupId; a 51-character id is rejected with CGRP003E.
		 */
		private static final int MAX_GROUP_ID_LENGTH = 50;
		/**
		 * Literal tag text that the delete methods search for; a tag containing attributes or
		 * extra whitespace does not match, so nothing is removed.
		 */
		private String NODE = "<node>";
		private String NODE_END = "</node>";

		private String GROUP = "<serverGroup>";
		private String GROUP_END = "</serverGroup>";


		private String groupId = null;
		private String groupDefString = null;
		private List serverList = new ArrayList();
		private List subGroupList = new ArrayList();
		private String serviceType;
		private Document groupDefDocument = null;
		private CachedXPathHelper xpathHelper = null;

		public ServerGroup(String groupDefXml) throws com.obbenor.scc.common.AclException {
			groupDefString = groupDefXml;

			// Null or blank input is rejected with CROL002E before any parsing.
			if (null == groupDefXml || groupDefXml.trim().length() == 0) {
				throw new AclException(new EngineMessage("CROL002E"));
			}
			try {
				this.groupDefDocument = XMLUtil.getDocument(groupDefXml);
				this.xpathHelper = new CachedXPathHelper(this.groupDefDocument);
				parseGroupId(groupDefXml,this.xpathHelper);
				parseServers(groupDefXml,this.xpathHelper);
				parseServerGroups(groupDefXml,this.xpathHelper);
			
			} catch (AclException acle) {
				throw acle;
			} catch (Exception ioe) {
				throw new AclException(new EngineMessage("CGRP005E", groupDefXml), ioe);
			}
		}

		private void parseServerGroups(String groupDefXml, CachedXPathHelper groupXpathHelper) {
			// Reads through the helper field rather than the parameter, so the field must be set
			// first; the whole list is replaced.
			this.subGroupList = this.xpathHelper.getListStringValues("/group/serverGroups/serverGroup");
		}

		private void parseServers(String groupDefXml, CachedXPathHelper xpathHelper) throws AclException {
			this.serverList = this.xpathHelper.getListStringValues("/group/nodes/node");
		}

		private void parseGroupId(String groupDefXml, CachedXPathHelper xpathHelper) throws AclException {
			
			// Checks run in order: a missing id, then a length outside 1..50, then any characters
			// FileUtil reports as invalid.
			this.groupId = xpathHelper.getStringVal("/group/id");
			if (null == getGroupID()) {
				throw new AclException(new EngineMessage("CGRP001E", "id",groupDefXml));
			}
			if (0 == getGroupID().length() || getGroupID().length() > MAX_GROUP_ID_LENGTH) {
				throw new AclException(new EngineMessage("CGRP003E", Integer.toString(MAX_GROUP_ID_LENGTH), groupDefXml));
			}
			String invalidChars = FileUtil.getInvalidChars(getGroupID());
			if (invalidChars.length() > 0) {
				throw new AclException(new EngineMessage("CGRP007E", "id", invalidChars, groupDefXml));
			}
		}	

		public String getGroupID() {
			return this.groupId;
		}

		public String getGroupDefXml() {
			return this.groupDefString;
		}

		public List getServers() {
			return this.serverList;
		}

		public List getSubGroups() {
			return this.subGroupList;
		}

		/**
		 * Exact string match against the node values parsed from the XML.
		 */
		public boolean serverExists(String serverId) {
			return this.serverList.contains(serverId);
		}		

		public boolean serverGroupExists(String serverGroupId) {
			return this.subGroupList.contains(serverGroupId);
		}		

		public String getServiceType() {
			return this.serviceType;
		}

		// Strip node tag out of XML document
		public void deleteServer(String serverId) {
			if (null == serverId || serverId.equals("")) return;
			// Only the first exact occurrence is found; serverId "a" matches "<node>a</node>" but
			// not "<node> a </node>".
			int i = groupDefString.indexOf(NODE+serverId+NODE_END);
			if (i < 0) return;
			// Snapshot used to restore the text if the edited string fails to parse.
			String saveGroupDefString = new String(groupDefString);
			StringBuffer sb = new StringBuffer(groupDefString.substring(0, i));
			// Skips the whole tag; for "a" that is 6 + 1 + 7 = 14 characters.
			sb.append(groupDefString.substring(i + (NODE + serverId + NODE_END).length()));
			groupDefString = sb.toString();
			try {
				this.groupDefDocument = XMLUtil.getDocument(groupDefString);
				this.xpathHelper = new CachedXPathHelper(this.groupDefDocument);
			} catch (Exception ex) {
				groupDefString = saveGroupDefString;
				return;
			}
			try {
				// Refreshes serverList from the new document so that serverExists and getServers
				// reflect the removal.
				parseServers(groupDefString,this.xpathHelper);			
			} catch (AclException ae) {
				groupDefString = saveGroupDefString;
				return;
			}
		}		

		public void deleteServerGroup(String serverGroupId) {
			if (null == serverGroupId || serverGroupId.equals("")) return;
			// Same splice as deleteServer, but on serverGroup tags; afterwards only subGroupList
			// is refreshed.
			int i = groupDefString.indexOf(GROUP+serverGroupId+GROUP_END);
			if (i < 0) return;
			String saveGroupDefString = new String(groupDefString);
			StringBuffer sb = new StringBuffer(groupDefString.substring(0, i));
			sb.append(groupDefString.substring(i + (GROUP + serverGroupId + GROUP_END).length()));
			groupDefString = sb.toString();
			try {
				this.groupDefDocument = XMLUtil.getDocument(groupDefString);
				this.xpathHelper = new CachedXPathHelper(this.groupDefDocument);
			} catch (Exception ex) {
				groupDefString = saveGroupDefString;
				return;
			}
			try {
				parseServerGroups(groupDefString,this.xpathHelper);
			} catch (Exception ae) {
				groupDefString = saveGroupDefString;
				return;
			}
		}		

	
	}
