/*
 * Enumerates integer-valued metadata keys. MetadataRuleCriteria.addIntParameter uses a constant's
 * string form as the parameter key and the int, converted to text, as its value.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum MetadataRuleIntKey implements Key {

  BYTES_READ("bytesRead"),
  FILE_SIZE("fileSize"),
  RETURN_CODE("returnCode"),
  SERVER_TYPE("nodeType");

  private String stringForm;

  private static Set<String> keys;

  static {
    keys = new HashSet<String>();
    for (MetadataRuleIntKey so : values()) {
      keys.add(so.getStringForm());
    }
  }

  MetadataRuleIntKey(String stringForm) {
    this.stringForm = stringForm;
  }

  @Override
  public boolean isKey(final String key) {
    // Exact, case-sensitive lookup among the four string forms built at class load.
    return keys.contains(key);
  }

  @Override
  public String getStringForm() {
    return stringForm;
  }
}
