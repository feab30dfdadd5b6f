/*
 * Builds one shared converter chain that turns request and response beans into XML and back, and
 * caches it for later calls. An envelope converter sits at the head and hands its inner content to
 * a Transformer, which holds converters created by reflection from class names. Filtered
 * converters are both registered with the Transformer and given it as their next converter, so
 * they can pass nested content back to it. The chain is built lazily under a lock on the class,
 * and only a finished chain is stored in the static cache. HadrianServer's constructor calls
 * getClientConverter and wraps any failure in a RuntimeException.
 */
package com.obbenor.hadrian.api.remoteproxy;

import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.FilteredConverter;
import com.obbenor.hadrian.common.xml.IdmsEnvelopeConverter;
import com.obbenor.hadrian.common.xml.Transformer;

/** Sets up the objects that convert between Javabeans and XML for a standalone proxy app. 
	 */
	public class ProxyConfiger {
		
		/**
		 * Head of the cached chain; it stays null until a build finishes, because it is assigned
		 * only after every registration and the link to the Transformer have succeeded.
		 */
		private static FilteredConverter xmlConverter = null;
		
		/**
		 * Returns the same converter instance on every successful call; only the first caller pays
		 * for loading and instantiating the converter classes. If loading or creating any class
		 * fails, the exception propagates and nothing is cached, so the next call starts a fresh
		 * build.
		 */
		public static Converter getClientConverter()
			throws InstantiationException,IllegalAccessException,ClassNotFoundException {
				
			// The lock makes concurrent first calls build the chain only once; the null check is
			// inside the lock, so a second thread waits and then sees the stored value rather than
			// building and overwriting it.
			synchronized(ProxyConfiger.class) {			
				// For example, the first call finds null and runs the whole build; a second call
				// finds the stored chain and goes straight to the return.
				if (xmlConverter == null) {
					// The envelope converter is the outer layer and the entry point of the chain;
					// it is the object that gets stored and returned.
					FilteredConverter envelopeConverter = new IdmsEnvelopeConverter();
					// The Transformer stays local until it is linked at the end, so a build that
					// throws partway leaves no half-filled chain reachable from the cache.
					Transformer t = new Transformer();
		
					/*
					 * Filtered converters are registered with the transformer
					 * and chained back to it.
					 */
							
					setupFilteredConverter(
								"com.obbenor.component.certvalidation.xml.CvConfigRequestConverter",
								t);
									
					setupFilteredConverter(
								"com.obbenor.component.aaa.xml.AuthenticationConfigRequestConverter",
								t);					
					setupFilteredConverter(
								"com.obbenor.component.aaa.xml.AuthenticationConfigResponseConverter",
								t);

					setupFilteredConverter(
								"com.obbenor.component.haas.xml.HaasConfigRequestConverter",
								t);					
					setupFilteredConverter(
								"com.obbenor.component.haas.xml.HaasConfigResponseConverter",
								t);
		
					setupFilteredConverter(
								"com.obbenor.hadrian.system.xml.SysConfigRequestConverter",
								t);					
					setupFilteredConverter(
								"com.obbenor.hadrian.system.xml.SysConfigResponseConverter",
								t);
								
					setupFilteredConverter(
								"com.obbenor.hadrian.common.xml.SystemRequestConveter",
								t);
								
					setupFilteredConverter(
								"com.obbenor.component.accepter.csap.xml.AccepterConfigConverter",
								t);					
					setupFilteredConverter(
								"com.obbenor.component.accepter.csap.xml.AccepterConfigRequestConverter",
								t);							
					setupFilteredConverter(
							"com.obbenor.component.certvalidation.xml.CvConfigResponseConverter", t);							
					setupFilteredConverter(
								"com.obbenor.hadrian.common.xml.SystemRequestConveter",
								t);								
	  		setupFilteredConverter(
	  		    "com.obbenor.component.certvalidation.xml.CertValidationDefConverter",
	  		      t);
	  		      	  		
					// From here on, converters are only registered with the Transformer; unlike
					// the filtered ones above, this code gives them no next converter.
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.common.xml.SystemResponseConverter"));				
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CrlDefConverter"));									
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CrlDefRefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CrlDefRefsConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.AuthenticationDefConverter"));						
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.AuthenticationDefRefConverter"));								
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.AuthenticationDefRefsConverter"));						
	
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.JaasAuthenDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.LdapAuthenDefConverter"));					
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.TamAuthenDefConverter"));										
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.GisAuthenDefConverter"));														
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.SshKeyAuthenDefConverter"));									
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.JaasAuthenDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.aaa.xml.SeaAuthenDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.ConnectionDefRefsConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.ConnectionDefRefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.ConnectionDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.LdapConnectionDefConverter"));			
					t.registerConverter(
								newInstance(
							"com.obbenor.hadrian.system.xml.HttpConnectionDefConverter"));
					t.registerConverter(
								newInstance(
							"com.obbenor.hadrian.system.xml.WebServicesConnectionDefConverter"));						
					t.registerConverter(
								newInstance(
							"com.obbenor.hadrian.system.xml.FtpConnectionDefConverter"));													
					t.registerConverter(
									newInstance(
							"com.obbenor.component.accepter.csap.xml.AccepterDefinitionRefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.accepter.csap.xml.AccepterDefinitionRefsConverter"));				
					t.registerConverter(
									newInstance(
							"com.obbenor.component.accepter.csap.xml.AccepterConverter"));									
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CertValidationDefRefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CertValidationDefRefsConverter"));																																	
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CvRequestConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.CvResponseConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.LdapQueryDefConverter"));
										
					t.registerConverter(
									newInstance(
							"com.obbenor.component.authentication.xml.AuthRequestConverter"));			
					t.registerConverter(
									newInstance(
							"com.obbenor.component.authentication.xml.AuthResponseConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.authentication.xml.AuthorizationRequestConverter"));			
					t.registerConverter(
									newInstance(
							"com.obbenor.component.authentication.xml.AuthorizationResponseConverter"));			
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.common.xml.AuthInfoConverter"));					
					
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasUserDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasUserDefRefConverter"));				
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasUserDefRefsConverter"));				
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasRoleDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasRoleDefRefConverter"));				
					t.registerConverter(
									newInstance(
							"com.obbenor.component.haas.xml.HaasRoleDefRefsConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.component.certvalidation.xml.ExtensionDefConverter"));
					
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysSslInfoDefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysSslInfoDefRefConverter"));
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysSslInfoDefRefsConverter"));
						
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysTruststoreDefConverter"));							

					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysTruststoreDefRefConverter"));				
	
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysGlobalsDefConverter"));				

					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.SysGlobalsDefRefConverter"));				
	
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.KerberosDefConverter"));					
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.system.xml.KerberosDefRefConverter"));				
	
					t.registerConverter(
									newInstance(
							"com.obbenor.hadrian.common.xml.SysSsoInfoDefConverter"));					
					t.registerConverter(
							newInstance(
					"com.obbenor.hadrian.common.xml.SysSsoInfoDefRefConverter"));		
					
					// Sso converters
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoAuthenticationRequestConverter"));
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoAuthenticationResponseConverter"));
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoValidateTokenRequestConverter"));
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoValidateTokenResponseConverter"));
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoInvalidateTokenRequestConverter"));
					t.registerConverter(
							newInstance(
					"com.obbenor.component.sso.xml.SsoInvalidateTokenResponseConverter"));			
					// Linking the envelope to the Transformer lets envelope processing hand the
					// wrapped request or response to the registered converters.
					envelopeConverter.setNextConverter(t);
					// Storing the head only now means the cache never holds a chain that is
					// missing registrations.
					xmlConverter = envelopeConverter;
				}
			}
			
			// Read after the synchronized block, but any value here was set either by this thread
			// or before this thread took the lock.
			return xmlConverter;
		}
		
		
		/**
		 * Register the filtered converter with the transformer and chain it back to the transformer.
		 */
		private static void setupFilteredConverter(String className, Transformer t) 
				throws InstantiationException,IllegalAccessException,ClassNotFoundException {
			// The cast fails with an unchecked ClassCastException, which is not among the declared
			// exceptions, if the named class is a Converter but not a FilteredConverter.
			FilteredConverter filteredConv = 
					(FilteredConverter) newInstance(className);
			// Registration lets the Transformer dispatch matching content to this converter.
			t.registerConverter(filteredConv);
			// Setting the Transformer as the next converter closes a loop: the Transformer calls
			// the filtered converter, which can in turn send nested elements back through the
			// Transformer.
			filteredConv.setNextConverter(t);
		}
	
		
		/**
		 * Create a new instance of the converter with the given type
		 * @return the specified converter.
		 */
		private static Converter newInstance(String className) 
			throws InstantiationException,IllegalAccessException,ClassNotFoundException {	
			// Class.forName loads the class by its fully qualified name, and newInstance calls its
			// no-argument constructor; a missing class, an inaccessible or absent constructor, or
			// an abstract class gives the declared reflective exceptions, and a class that is not
			// a Converter fails the cast.
			return (Converter)Class.forName(className).newInstance();
		}
	}
