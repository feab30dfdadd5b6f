package com.obbenor.component.common.listener;

/**
 * Receives the events (requests, shutdown signals) that a source hands on.
 */
public interface EventListener {

  void onEvent(Object event);
}
