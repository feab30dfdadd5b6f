/*
 * Holds a parsed DOM Document together with a related content string, both as public fields that
 * can also be read and replaced through the getter and setter pairs.
 */
package com.obbenor.scc.agent.services.node.gis;

import org.w3c.dom.Document;

public class AttachmentResult {
	
	public Document attachment;
	
	public String content;
	
	public AttachmentResult(Document doc, String contentString) {
		attachment = doc;
		content = contentString;
	}
	
	public Document getAttachmentDoc() {
		return attachment;
	}
	public void setAttachmentDoc(Document doc) {
		attachment = doc;
	}
	public String getContentString() {
		return content;
	}
	public void setContentString(String contentString) {
		content = contentString;
	}
}
