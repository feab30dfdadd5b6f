/*
 * Holds one initialisation parameter as a key and its value; InitParmDao fills it from a result
 * row.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class InitParm implements Serializable {

  private String parmKey;

  private String value;

  public InitParm() {
    super();
  }

  /**
   * A field that is not set prints as null.
   */
  @Override
public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("parmKey=").append(parmKey);
    sb.append(", value=").append(value);
    return sb.toString();
  }

  public String getParmKey() {
    return parmKey;
  }

  public void setParmKey(String parmKey) {
    this.parmKey = parmKey;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Two InitParm objects are equal when both key and value match, nulls included. hashCode uses
   * the same two fields, so equal objects hash alike.
   */
  @Override
public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof InitParm)) {
      return false;
    }
    InitParm rhs = (InitParm) object;
    return new EqualsBuilder().append(value, rhs.value).append(parmKey, rhs.parmKey).isEquals();
  }

  @Override
public int hashCode() {
    return new HashCodeBuilder(-1754764749, 669128875).append(value).append(parmKey).toHashCode();
  }

}
