package com.obbenor.scc.client.proxy;

/**
 * Names shared by the console and the objects it exchanges with the engine; classes implement it
 * to use them unqualified. It holds the names that its implementers read.
 */
public interface Constants {
}
