package com.obbenor.scc.client.proxy;

/**
 * Names that the console proxy and the classes built on it share.
 */
public interface Constants {
}
