/*
 * Holds the values parsed from one email-list definition together with its raw XML; setId and
 * setDef can replace them, and getDef brings the XML's id into line with the current id field.
 */
package com.obbenor.scc.agent.services.emailList;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class EmailListImpl
  implements EmailList
{
  private String emailListDef;
  private String id;
  private String desc;
  private String emailAddresses;
  private List roles;
  private boolean isPublic;

  public EmailListImpl(String def, String id, String desc, String emailAddresses, List roles, boolean isPublic)
  {
    this.emailListDef = def;
    this.id = id;
    this.desc = desc;
    this.emailAddresses = emailAddresses;
    this.roles = roles;
    this.isPublic = isPublic;
  }

  public String getDesc()
  {
    return this.desc;
  }

  /**
   * Writes a changed id into the XML on read: if setId gave id 7 while the stored XML says 5, the
   * id element is rewritten and the result is kept. XML without an id element is returned
   * unchanged.
   */
  public String getDef()
  {
    if (this.emailListDef != null)
    {
      String currentID = XMLUtil.extractElement("id", this.emailListDef);

      if ((currentID != null) && (!(currentID.equals(this.id)))) {
        this.emailListDef = XMLUtil.changeElement(this.emailListDef, "id", this.id);
      }
    }

    return this.emailListDef;
  }

  public List getRoles()
  {
    return this.roles;
  }

  public String getEmailAddresses() {
    return this.emailAddresses;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * A null roles list counts as no roles; otherwise matching uses equals against the stored list.
   */
  public boolean roleExists(String roleId) {
    if (null == this.roles) {
      return false;
    }

    return this.roles.contains(roleId);
  }

  public boolean isPublic() {
    return this.isPublic;
  }

  public void setDef(String xml)
  {
    this.emailListDef = xml;
  }
}
