package com.obbenor.scc.client.proxy;

/**
 * The common type of the console proxy's objects, event handlers and views. None of its
 * implementers reads a name from it: the names they use stand in their own classes or in the
 * other types they extend, so it declares none.
 */
public interface Constants {
}
