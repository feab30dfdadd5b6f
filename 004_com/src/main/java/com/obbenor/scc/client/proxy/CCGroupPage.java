/*
 * Subtype of CCObject that adds nothing beyond the parent-and-attributes constructor.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCGroupPage extends CCObject {
	public CCGroupPage(CCObject parent, Map attributes) {
		super(parent, attributes);
	}
}
