package com.obbenor.scc.agent.web.fwkimpl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This file contains a POJO which holds Process Information List data
 * 
 */

public class ProcessInfoListData implements Serializable {
  private ArrayList<String> procInfoNameList = new ArrayList<String>();

  public ArrayList<String> getProcInfoNameList() {
    return procInfoNameList;
  }

  public void setProcInfoNameList(ArrayList<String> processInfoList) {
    this.procInfoNameList = processInfoList;
  }
}
