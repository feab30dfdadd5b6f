package com.obbenor.scc.client.proxy;

/**
 * The constants of the console and its proxy; the classes that implement it take none of their
 * names from it yet.
 */
public interface Constants {

}
