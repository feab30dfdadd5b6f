package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * A named assertion that an authentication definition issues; the assertion text travels as character data.
 */
public class AssertionDef extends AbstractConfigInfo
{
   private String assertion;
   private String description;

   public String getAssertion()
   {
      return assertion;
   }

   public void setAssertion(String assertion)
   {
      this.assertion = assertion;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof AssertionDef) || !super.equals(obj)) return false;
      AssertionDef other = (AssertionDef)obj;
      return StringUtil.areEqual(assertion, other.assertion)
            && StringUtil.areEqual(description, other.description);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
