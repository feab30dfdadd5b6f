/*
 * Shared constants for SOAP web-service calls: namespace URIs, parameter and property keys,
 * message part names, operation direction codes and fault names.
 */
package com.obbenor.scc.agent.services.node.gis;

public interface SOAConstants {
  public static final String CACHE_NAME = "wsdlCache";
  public static final String NS_MESA_XSD = "http://www.vendor.example/mesa/schema";
  public static final String NS_MESA = "http://www.vendor.example/mesa";
 
  public static final String NS_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  /**
   * Standard namespace of WSDL 1.1 documents. The next two constants are its MIME and SOAP binding
   * extensions.
   */
  public static final String NS_WSDL   = "http://schemas.xmlsoap.org/wsdl/";
  public static final String NS_WSDL_MIME = "http://schemas.xmlsoap.org/wsdl/mime/";
  public static final String NS_WSDL_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
  /**
   * SOAP 1.2 envelope namespace. The WSDL SOAP binding namespace above is the SOAP 1.1 one.
   */
  public static final String NS_SOAP_ENV = "http://www.w3.org/2003/05/soap-envelope";
 
  /**
   * Transport URI that a WSDL SOAP binding uses to declare HTTP transport.
   */
  public static final String URI_SOAP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";
   
  public static final String PARAM_SOAP_URL = "soapURL";
  public static final String PARAM_SOAP_BINDING_STYLE = "soapBindingStyle";
  public static final String PARAM_PROVIDER_CLASS = "providerClass";  
   
  public static final String MSG_HEADER_NAME = "header";
  public static final String MSG_HEADER_ELEMENT = "mesaAuth";
  public static final String MSG_BODY_NAME = "parameters";
  public static final String MSG_ATTACHMENT_NAME = "attachment";
  public static final String MSG_INLINEATTACHMENT_NAME = "inlineAttachment";
   
  public static final String PROP_WSDL_CLASS = "class.wsdl";
  public static final String PROP_XML_CLASS = "class.xml";
  public static final String PROP_USE_CACHE = "useCache";
  /**
   * The property key for the default URL differs from the parameter key "soapURL", so the two are
   * not interchangeable.
   */
  public static final String PROP_SOAP_URL = "defaultSoapURL";
  /**
   * Same string as PARAM_SOAP_BINDING_STYLE, so one key name serves both as a parameter and as a
   * property.
   */
  public static final String PROP_SOAP_BINDING_STYLE = "soapBindingStyle";
    
  /**
   * Codes that tell an operation's input message apart from its output message.
   */
  public static final int INPUT_OPERATION = 0;
  public static final int OUTPUT_OPERATION = 1;
   
  /**
   * Fault names are qualified with the "mesa" prefix rather than given as bare names.
   */
  public static final String FAULT_SERVICEFAILURE = "mesa:ServiceFailure";
  public static final String FAULT_WSDLVALIDATION = "mesa:WSDLValidationFailure";
  public static final String FAULT_AUTHENTICATION = "mesa:AuthenticationFailure";
  public static final String FAULT_AUTHORIZATION = "mesa:AuthorizationFailure";
}
