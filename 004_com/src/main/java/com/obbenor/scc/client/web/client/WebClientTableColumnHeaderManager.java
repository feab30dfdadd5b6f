/*
 * Statically holds the one header that shows the sort arrow for all headers. deactivateLabel
 * removes that header's arrow but keeps the reference.
 */
package com.obbenor.scc.client.web.client;

public class WebClientTableColumnHeaderManager {
	static WebClientTableColumnHeader activeHeader;

	public static void activateLabel(WebClientTableColumnHeader header) {
		activeHeader = header;
	}

	public static void deactivateLabel() {
		if (activeHeader != null) {
			activeHeader.removeSortImage();
		}
	}
}
