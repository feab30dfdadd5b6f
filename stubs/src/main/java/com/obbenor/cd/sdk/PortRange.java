// Stand-in for the Connect:Direct SDK's PortRange (com.obbenor.cd.sdk, the maker's): the local
// source ports a connection may bind, written "port", "low-high" or a comma list of those.
package com.obbenor.cd.sdk;

import java.util.ArrayList;
import java.util.List;

public class PortRange {
	private final List<int[]> ranges = new ArrayList<int[]>();

	public PortRange(String text) {
		for (String part : text.split(",")) {
			String p = part.trim();
			if (p.length() == 0) continue;
			try {
				int dash = p.indexOf('-');
				int low = Integer.parseInt((dash < 0 ? p : p.substring(0, dash)).trim());
				int high = dash < 0 ? low : Integer.parseInt(p.substring(dash + 1).trim());
				if (low < 0 || high > 65535 || low > high) throw new NumberFormatException(p);
				ranges.add(new int[] { low, high });
			} catch (NumberFormatException x) {
				throw new IllegalArgumentException("Not a valid port range: " + text);
			}
		}
	}

	private int cursor;

	/** The first port of the range; next() then gives the others in turn. */
	public int start() {
		cursor = 0;
		return next();
	}

	/** The next port of the range, 0 when none is left. */
	public int next() {
		List<Integer> ports = ports();
		return cursor < ports.size() ? ports.get(cursor++) : 0;
	}

	/** The ports of the range, in order. */
	List<Integer> ports() {
		List<Integer> ports = new ArrayList<Integer>();
		for (int[] r : ranges)
			for (int p = r[0]; p <= r[1]; p++) ports.add(p);
		return ports;
	}
}
