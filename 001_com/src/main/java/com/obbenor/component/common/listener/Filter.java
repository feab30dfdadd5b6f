package com.obbenor.component.common.listener;

/**
 * Marks an object that a source of events uses to select which events reach its EventListener.
 * Its callers only hold and hand on filters.
 */
public interface Filter {
}
