package com.obbenor.hadrian.common.system;

import com.obbenor.component.common.listener.EventListener;
import com.obbenor.component.common.listener.Filter;

/**
 * A service that takes requests as events: its listener, and the filter choosing the events it
 * gets.
 */
public interface ServiceWithListener {
	EventListener getRequestListener();

	Filter getRequestFilter();
}
