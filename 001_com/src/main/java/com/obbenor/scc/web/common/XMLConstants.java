package com.obbenor.scc.web.common;

/**
 * Names of the XML that the REST resources exchange with the engine.
 */
public interface XMLConstants {
}
