package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;

public class ParmDescription implements Serializable
{
  private String sectionName;
  private String parmName;
  private String parmValue;


  public String toString()
  {
    return "Section: " + sectionName + "  Parm: " + parmName;
  }

  /**
   * @return Returns the sectionName.
   */
  public String getSectionName()
  {
    return sectionName;
  }


  /**
   * @param sectionName The sectionName to set.
   */
  public void setSectionName(String sectionName)
  {
    this.sectionName = sectionName;
  }


  /**
   * @return Returns the parmName.
   */
  public String getParmName()
  {
    // With exactly one "=", the left side becomes the name and the right side the value; with more
    // than one, the stored value is left unchanged.
    String[] temp = parmName.split("=");
    parmName = temp[0];
    if (temp.length == 2) {
      parmValue = temp[1];    	
    }
    return parmName;
  }
  
  /**
   * @return Returns the parmValue if present.
   */
  public String getParmValue()
  {
    if (parmValue == null) {
    	return "";
    }
    return parmValue;
  }


  /**
   * @param parmName The parmName to set.
   */
  public void setParmName(String parmName)
  {
    // The whole string is stored as the name here; the split into name and value takes effect on
    // the first getParmName call.
    String[] name = parmName.split("=", 2);
    this.parmName = name[0];
    if (name.length == 2) {
      parmValue = name[1];    	
    }
    this.parmName = parmName;

  }
  
  
}
