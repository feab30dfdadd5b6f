/*
 * Carries bulk-file data as an AdminXMLElement tree plus a name and a required-field flag. It
 * converts itself to and from XML by passing itself to a new AdminXMLHandler under the root name
 * BulkFile.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Enumeration;

public class BulkFileBean extends CommonBean
{

  /**
   * Starts as a freshly constructed element, so element is not null before setElement is called,
   * unless setElement is later given null.
   */
  private AdminXMLElement element = new AdminXMLElement();
  private String bulkFileName;
  private boolean reqFieldFlag;
  
  
  /*
    *  BulkFile bean - basic bean for use with adding/editing bulk-file data
    */
   public BulkFileBean( )
   {
      this.bulkFileName = "";
      this.reqFieldFlag = false;
   }
  
  
   public AdminXMLElement getElement( ) {
	return element;
  } 
  
   public void setElement( AdminXMLElement element ) {
  this.element= element;
  }
  public Enumeration elementContents( ){
	  return element.getChildren();
  }

//Functions to handle required field feature
  public void internalSetReqFieldFlag(boolean reqFlag) {
  	this.reqFieldFlag = reqFlag;
  }
  public boolean internalGetReqFieldFlag( ) {
  	return this.reqFieldFlag;
  }

   public String beanToXML( ) {
      AdminXMLHandler axh = new AdminXMLHandler( );
      return axh.beanToXML( this, "BulkFile" );
   }

   public void XMLToBean( String sXML ) {
      AdminXMLHandler axh = new AdminXMLHandler( );		
      axh.XMLToBean( sXML, this );
   }
}
