package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for API objects identified by ID. Setters put the value into the shared map first and then
 * validate it, because the Validator was built on that same map.
 */
public abstract class CCObjectImpl implements CCObject {
  String xml;
  String ID;
  Map<String, Object> map = new HashMap<String, Object>();
  Validator validator = new Validator(map);

  @Override
  public String getID() {
    return ID;
  }

  @Override
  public void setID(String id) {
    try {
      map.put("name", id);
      validator.checkRequired("name");
      validator.checkName("name");
    } catch (CCException e) {
      // Checked CCException becomes IllegalArgumentException. ID is assigned only after all checks
      // pass, so a rejected id leaves the old ID.
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.ID = id;
  }

  @Override
  public void setXML(String xml) {
    this.xml = xml;
  }

  protected String getXML() {
    // Always rebuilt from the current fields rather than returned from the string given to setXML.
    return getRebuiltXML();
  }

  /**
   * Returns the rebuilt XML with any password element masked.
   */
  @Override
  public String toString() {
    String s = getXML();
    // Masks the password only when a password element is found; otherwise the XML is returned as
    // rebuilt.
    String p = XMLUtil.extractElement("password", s);
    if (p != null) {
      s = XMLUtil.changeElement(s, "password", "***********");
    }
    return s;
  }

  protected abstract String getRebuiltXML();

  /**
   * Append an xml parameter to a string
   * @param sb the StringBuilder representing the XML being built.
   * @param parameterName the name of the subelement.
   * @param parameterValue the subelement value
   */
  protected void addParameter(StringBuilder sb, String parameterName, String parameterValue) {
    addParameter(sb, parameterName, parameterValue, true);
  }

  /**
   * Append an xml parameter to a string
   * @param sb the StringBuilder representing the XML being built.
   * @param parameterName the name of the subelement.
   * @param parameterValue the subelement value
   * @param replaceEntityChars whether to replace Entity chars ( <br/>
   *      & -&gt; & amp;  <br/>
   *      \" -&gt; &quot;  <br/>
   *      ' -&gt; &apos;  <br/>
   *      \&lt; -&gt; &lt;  <br/>
   *      \&gt; -&gt; &gt; )
   */
  protected void addParameter(StringBuilder sb, String parameterName, String parameterValue, boolean replaceEntityChars) {
    sb.append("<").append(parameterName).append(">");
    if (replaceEntityChars) {
      // A null value gives an empty element, e.g. <name></name>.
      sb.append((parameterValue != null) ? XMLUtil.replaceEntityChars(parameterValue) : "");
    }
    else {
      sb.append((parameterValue != null) ? parameterValue : "");
    }
    sb.append("</").append(parameterName).append(">");
  }

  protected void addParameter(StringBuilder sb, String parameterName, String subParameterName, List<String> parameterValues) {
    addParameter(sb, parameterName, subParameterName, parameterValues, true);
  }

  /**
   * Wraps each list value in its own sub-element, e.g. "hosts", "host", [a, b] gives
   * <hosts><host>a</host><host>b</host></hosts>. A null list gives an empty wrapper element.
   */
  protected void addParameter(StringBuilder sb, String parameterName, String subParameterName, List<String> parameterValues, boolean replaceEntityChars) {
    sb.append("<").append(parameterName).append(">");
    if (parameterValues != null) {
      for (String parameterValue : parameterValues) {
        addParameter(sb, subParameterName, parameterValue, replaceEntityChars);
      }
    }
    sb.append("</").append(parameterName).append(">");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CCObjectImpl)) {
      return false;
    }
    final CCObjectImpl other = (CCObjectImpl)o;
    // Equality depends on ID alone; subclasses add their own fields.
    return ApiUtils.objectsMatch(ID, other.getID());
  }

  @Override
  public int hashCode() {
    // A null ID hashes to 0, matching equals, which treats null IDs as equal.
    return (ID != null) ? ID.hashCode() : 0;
  }

}
