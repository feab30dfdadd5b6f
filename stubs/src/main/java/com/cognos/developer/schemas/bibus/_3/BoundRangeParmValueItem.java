// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BoundRangeParmValueItem: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BoundRangeParmValueItem extends ParmValueItem {
	private SimpleParmValueItem start;
	private SimpleParmValueItem end;

	public SimpleParmValueItem getStart() {
		return start;
	}

	public void setStart(SimpleParmValueItem start) {
		this.start = start;
	}

	public SimpleParmValueItem getEnd() {
		return end;
	}

	public void setEnd(SimpleParmValueItem end) {
		this.end = end;
	}
}
