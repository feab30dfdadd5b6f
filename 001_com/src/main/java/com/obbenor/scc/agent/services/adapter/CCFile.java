/*
 * Read-only view of a file as a path, a name and its text content.
 */
package com.obbenor.scc.agent.services.adapter;

import com.obbenor.scc.common.SCCObject;

public interface CCFile extends SCCObject {

  public String getPath();

  public String getName();

  public String getContent();
}
