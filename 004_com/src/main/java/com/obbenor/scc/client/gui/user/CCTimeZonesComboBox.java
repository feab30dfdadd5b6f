package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.common.CCTimeZones;

import java.util.TimeZone;

import javax.swing.JComboBox;


/**
 * Utility for populating a JComboBox with time zones.
 */
public class CCTimeZonesComboBox extends JComboBox {

   /**
    * The items come from CCTimeZones, so a combo index matches the index used by getTimeZoneIndex
    * and getTimeZone(int).
    */
   public CCTimeZonesComboBox (){
           super(CCTimeZones.getAvailableTimeZones()); 
   }

   public void setSelected (TimeZone tz){
   
       int index = CCTimeZones.getTimeZoneIndex(tz);
       // -1 means the zone is not in the list.
       if (index == -1){           
          // Unknown time zone: fall back to UTC.
          index = CCTimeZones.getTimeZoneIndex(CCTimeZones.getTimeZone("UTC"));
       }
        
       setSelectedIndex(index);
       
   }

}
