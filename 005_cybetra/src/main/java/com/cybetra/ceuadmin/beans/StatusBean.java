/*
 * Holds one status string for a page; it starts as "Main" until setStatus replaces it.
 */
package com.cybetra.ceuadmin.beans;

public class StatusBean
{
   String status;
   String sep="->";

   public StatusBean()
   {
      status="Main"; 
   } 

   public void setStatus(String value )
   {
      status=value;
   }

   public String getStatus()
   {
   return(status);
   }
}
