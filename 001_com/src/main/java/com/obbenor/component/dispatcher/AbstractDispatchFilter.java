package com.obbenor.component.dispatcher;

/**
 * A link of the dispatch chain. handle passes the request and its context to the next filter;
 * a filter overrides it to work on the request first.
 */
public abstract class AbstractDispatchFilter {
	private AbstractDispatchFilter nextFilter;

	public void setNextFilter(AbstractDispatchFilter nextFilter) {
		this.nextFilter = nextFilter;
	}

	/**
	 * type tells what request is: 1 raw XML text, 2 an unmarshalled object. With no next filter
	 * the request cannot be served, which throws IllegalStateException.
	 */
	public void handle(int type, Object request, DispatchContext ctx) {
		if (nextFilter == null)
			throw new IllegalStateException("No dispatch filter follows " + getClass().getName());
		nextFilter.handle(type, request, ctx);
	}
}
