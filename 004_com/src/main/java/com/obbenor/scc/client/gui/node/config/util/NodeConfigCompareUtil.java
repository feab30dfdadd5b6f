package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.ArrayList;
import java.util.List;

/*
 * This utility will remove the fields that does not apply to a specific node netmap entry instance 
 * depending on what protocol selection is (TCP, CTCA, SNUF or SNA) 
 */
public class NodeConfigCompareUtil {

	// 34
    public static final List CTCA_CTCA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	// Labels in these lists must match ConfigObjectParameterListData.label exactly, since
    	// removal checks them with contains.
    	CTCA_CTCA_ONLY.add("TCP Address");
    	CTCA_CTCA_ONLY.add("TCP Port");
    	CTCA_CTCA_ONLY.add("Remote Library Name");
    	CTCA_CTCA_ONLY.add("APPLID");
    	CTCA_CTCA_ONLY.add("LU62 Profile Name");
    	CTCA_CTCA_ONLY.add("PNODE LUs");
    	CTCA_CTCA_ONLY.add("SNODE LUs");
    	CTCA_CTCA_ONLY.add("Network ID");
    	CTCA_CTCA_ONLY.add("LOGMODE");
    }  
  
    // 17
    public static final List TCP_TCP_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	TCP_TCP_ONLY.add("Number of CTCA Addresses");
    	TCP_TCP_ONLY.add("First CCUU Address");
    	TCP_TCP_ONLY.add("APPLID");
    	TCP_TCP_ONLY.add("Remote Library Name");
    	TCP_TCP_ONLY.add("LU62 Profile Name");
    	TCP_TCP_ONLY.add("PNODE LUs");
    	TCP_TCP_ONLY.add("SNODE LUs");
    	TCP_TCP_ONLY.add("Network ID");
    	TCP_TCP_ONLY.add("LOGMODE");
    } 
       
    // 68
    public static final List SNUF_SNUF_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	SNUF_SNUF_ONLY.add("TCP Address");
    	SNUF_SNUF_ONLY.add("TCP Port");
    	SNUF_SNUF_ONLY.add("Number of CTCA Addresses");
    	SNUF_SNUF_ONLY.add("First CCUU Address");
    }     
    
    // 136
    public static final List SNA_SNA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	SNA_SNA_ONLY.add("TCP Address");
    	SNA_SNA_ONLY.add("TCP Port");
    	SNA_SNA_ONLY.add("Number of CTCA Addresses");
    	SNA_SNA_ONLY.add("First CCUU Address");
    	SNA_SNA_ONLY.add("Remote Library Name");
    }    
    
    // 18, 33
    public static final List TCP_CTCA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	TCP_CTCA_ONLY.add("APPLID");
    	TCP_CTCA_ONLY.add("Remote Library Name");
    	TCP_CTCA_ONLY.add("LU62 Profile Name");
    	TCP_CTCA_ONLY.add("PNODE LUs");
    	TCP_CTCA_ONLY.add("SNODE LUs");
    	TCP_CTCA_ONLY.add("Network ID");
    	TCP_CTCA_ONLY.add("LOGMODE");
    }
    
    // 20, 65
    public static final List TCP_SNUF_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	TCP_SNUF_ONLY.add("Number of CTCA Addresses");
    	TCP_SNUF_ONLY.add("First CCUU Address");
    }

    // 24, 129
    public static final List TCP_SNA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	TCP_SNA_ONLY.add("Remote Library Name");
    	TCP_SNA_ONLY.add("Number of CTCA Addresses");
    	TCP_SNA_ONLY.add("First CCUU Address");   
    }
            
    // 36, 66
    public static final List CTCA_SNUF_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	CTCA_SNUF_ONLY.add("TCP Address");
    	CTCA_SNUF_ONLY.add("TCP Port");
    }
    
    // 40, 130
    public static final List CTCA_SNA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	CTCA_SNA_ONLY.add("TCP Address");
    	CTCA_SNA_ONLY.add("TCP Port");
    	CTCA_SNA_ONLY.add("Remote Library Name");
    } 
    
    // 72, 132
    public static final List SNUF_SNA_ONLY = new ArrayList();
    // These are left over fields that does not apply depending on protocol selection.
    static {
    	SNUF_SNA_ONLY.add("TCP Address");
    	SNUF_SNA_ONLY.add("TCP Port");
    	SNUF_SNA_ONLY.add("Number of CTCA Addresses");
    	SNUF_SNA_ONLY.add("First CCUU Address");
    }       
    
	private NodeConfigCompareUtil() {}
	
	/**
	 * Same as the three-argument form with equals true, so comparing an object with itself returns
	 * the data unfiltered.
	 */
	public static ConfigObjectParameterListData[] cleanUpData(ConfigObjectParameterListData[] data, CCObject[] objects) {
		return cleanUpData(data,objects,true);
	}
	
	/**
	 * Rows keep their original order; only type 0 rows whose label is in the chosen list are
	 * dropped, so all other rows always survive.
	 */
	public static ConfigObjectParameterListData[] cleanUpData(ConfigObjectParameterListData[] data, CCObject[] objects, boolean equals) {
		// Return data as is if we are not working on a node netmap entry configuration object
	    if(objects == null || objects.length <= 0 || !(objects[0] instanceof CCNetmapNode)) {
	      return data; 
	    }    
	    
	    // Special procedure for node netmap entry
	    ConfigObjectParameterListData config;
	    int row = 0;
	    Object[] sessTypes = new Object[0];
	    // Find session type data
	    for(int i = 0; i < data.length; i ++) {
	      config = data[i];
	      // Only the first row labelled "Session Type" is used; without one, sessTypes stays empty
	      // and the data comes back unchanged.
	      if(config.label.equals("Session Type")) {
	        row = i;
	        sessTypes = getObjects(objects, row, data);
	        break;
	      }
	    }     
	    
	    // Return data as is if we can't determine what type of netmap node entry we are working with
	    if(sessTypes.length == 0) {
	      return data;
	    } else if (sessTypes.length != 2 || sessTypes[0] == null || sessTypes[1] == null) { 
	      // Return data as is if there are conflicts
		    return data;
	    } 
	    // Nothing to remove when an object is compared with itself
	    else if(equals && objects[0] == objects[1]) {
             return data;
	    } 
	    
	    // Determine the list of parameters that should be excluded in comparison
      String first = sessTypes[0].toString();
      String next = sessTypes[1].toString();
      List list = new ArrayList();
      // The first session type sets a low bit (1, 2, 4, 8) and the second a high bit (16, 32, 64,
      // 128), so each pair gets its own sum. UDT counts as TCP, and anything not TCP, UDT, CTCA or
      // SNUF counts as SNA.
      int typ = 0;
      if(first.startsWith("TCP") || first.startsWith("UDT")) {
        typ = 1;
      } else if (first.startsWith("CTCA")) {
        typ = 2;
      } else if(first.startsWith("SNUF")) {
        typ = 4;
      } else {
        typ = 8;
      }

      if(next.startsWith("TCP") || next.startsWith("UDT")) {
        typ = typ + 16;
      } else if (next.startsWith("CTCA")) {
        typ = typ + 32;
      } else if(next.startsWith("SNUF")) {
        typ = typ + 64;
      } else {
        typ = typ + 128;
      }
      
      // Determine the type of node netmap entry combination
      switch(typ) {
         case 34: list = CTCA_CTCA_ONLY; 
           break;
         case 17: list = TCP_TCP_ONLY;
           break;
         case 68: list = SNUF_SNUF_ONLY; 
           break;
         case 136: list = SNA_SNA_ONLY;
           break;
         case 36: case 66: list = CTCA_SNUF_ONLY;
           break;
         case 18: case 33:  list = TCP_CTCA_ONLY;
           break;
         case 20: case 65:  list = TCP_SNUF_ONLY;
           break;
         case 24: case 129:  list = TCP_SNA_ONLY;
           break;
         case 40: case 130:  list = CTCA_SNA_ONLY;
		        break;
         case 72: case 132:  list = SNUF_SNA_ONLY;
              break;
         default: break;
      }
            
      ArrayList l = new ArrayList();	    
	    
	    // Remove fields that should be ignored based on
	    // the type of comparison determined prior
	    for(int i = 0; i < data.length; i ++) {
	      // Only type 0 rows are candidates for removal; every other row type is copied through.
	      if(data[i].getType() == 0) {
	         if(!list.contains(data[i].label)) {
		         l.add(data[i]);
	         }
	       } else {
	           l.add(data[i]);
	       }	         
	    }
	        
	    return (ConfigObjectParameterListData[])(l.toArray(new ConfigObjectParameterListData[0]));
	}	
	
	/**
	 * Returns one attribute value per object, in the same order as objects, read by the key of the
	 * given row.
	 */
	static Object[] getObjects(CCObject[] objects, int row, ConfigObjectParameterListData[] data) {
		ConfigObjectParameterListData d = data[row];
		String key = d.getKey();
	    Object[] rowData = new Object[objects.length];
		for(int i = 0; i < rowData.length; i ++) {
		    rowData[i] = objects[i].getAttribute(key);
		}
		return rowData;
	}		
} // end NodeConfigCompareUtil
