// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Sort: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Sort {
	private OrderEnum order;
	private PropEnum propName;

	public OrderEnum getOrder() {
		return order;
	}

	public void setOrder(OrderEnum order) {
		this.order = order;
	}

	public PropEnum getPropName() {
		return propName;
	}

	public void setPropName(PropEnum propName) {
		this.propName = propName;
	}
}
