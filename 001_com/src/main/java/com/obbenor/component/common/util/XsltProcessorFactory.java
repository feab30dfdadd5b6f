/*
 * Builds compiled XSLT Templates or Transformers from a stylesheet file or text by trying
 * processors in a fixed order: XSLTC, then Saxon 8, then Saxon 6.5, then Xalan-J. Each public
 * entry point locks the class and hands off to a private fallback method. For each candidate, a
 * select method sets the shared static CURRENT_TRANSFORMER_FACTORY_IMPL, and buildTemplates then
 * loads that class by reflection, compiles the stylesheet and runs a small trial transform. The
 * first candidate that gets through without throwing is used, and checkChangeOfProcessor logs when
 * it differs from the one used before. A separate string helper extracts the text of a named
 * element.
 */
package com.obbenor.component.common.util;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public 	class XsltProcessorFactory 
{
	
	private static final Logger logger = Logger.Factory.getLogger(XsltProcessorFactory.class);
	
    /**
     * Holds the factory class name last logged; it starts as "unknown", which matches no factory
     * class name, so the first call to checkChangeOfProcessor always logs.
     */
    private static String currentXsltProcessor = "unknown";
    
    public static Transformer createTransformer(final File xslFile){
        // The lock is needed because the select methods and buildTemplates communicate through
        // static fields; without it, another thread could switch the implementation between this
        // thread's select and build.
        synchronized(XsltProcessorFactory.class){
            // Each fallback attempt builds a fresh Source through createSource instead of reusing
            // this one, since the failed first attempt may already have read it.
            return createTransformer(new StreamSource(xslFile), null, xslFile);
        }
    }

    public static Transformer createTransformer(final String xslText){
        synchronized(XsltProcessorFactory.class){
            return createTransformer(new StreamSource(new StringReader(xslText)), xslText, null); 
        }
    }
	
	//Methods to build Templates
	public static Templates createTemplates(File xslFile){
		// This logging happens before the lock is taken, so messages from concurrent callers can
		// interleave.
		logger.debug("Creating XSLT templates for : "+xslFile.toString());
        synchronized(XsltProcessorFactory.class){
            return createTemplates(new StreamSource(xslFile), null, xslFile);
        }
    }

    public static Templates createTemplates(String xslText){
		logger.debug("Creating XSLT templates ...");
        synchronized(XsltProcessorFactory.class){
            return createTemplates(new StreamSource(new StringReader(xslText)), xslText, null); 
        }
    }

    /**
     * Tries each processor in order; each catch block holds the next attempt, so a processor is
     * tried only when every earlier one has thrown.
     */
    private static Templates createTemplates(Source source, String xslText, File xslFile){
		Templates templates = null;
		
		try
		{
			selectXsltcTransformer();
			templates = buildTemplates(source);
		}
		catch (Throwable xsltcError)
		{
			
			logger.debug("Not able to get XSLT-C Templates ... Error : "+xsltcError.toString());
			logger.debug("Trying to get Saxon 8 templates ...");
			
			Source newSource = null;

			String newXSLText, xslVersion_1_0, xslVersion_2_0;
			try
			{
				selectSaxon8Transformer();
				// The stylesheet text is rewritten only for the Saxon 8 attempt; later attempts
				// use the unmodified xslText.
				newXSLText = xslText.toString();

				xslVersion_1_0 = "xsl:stylesheet version=\"1.0\"";
				xslVersion_2_0 = "xsl:stylesheet version=\"2.0\"";
				// For example, a root tag written as xsl:stylesheet version="1.0" becomes
				// version="2.0"; a stylesheet written any other way is left unchanged by this
				// replacement.
				newXSLText = newXSLText.replaceAll(xslVersion_1_0, xslVersion_2_0);
				// If the 2.0 marker is not found past position 0, the exception thrown here is
				// caught below, and control moves on to Saxon 6.5.
				if (newXSLText.indexOf(xslVersion_2_0) <= 0){
					throw new Exception("When Saxon 8 is used, the XSL Stylesheet version should be 2.0" + Constants.LINE_SEP + "The XSL Text is " + newXSLText);
				}
				// createSource prefers the file, so the rewritten text takes effect only for text
				// input.
				newSource = createSource(newXSLText, xslFile);
    			templates = buildTemplates(newSource);
			}
            // Saxon templates
			catch (Throwable saxon8Error ) 
			{
				logger.debug("Not able to get Saxon Templates ... Error : "+saxon8Error.toString());
				
				logger.debug("Trying to get Saxon 6.5 templates ...");
				
				try
				{
					selectSaxonTransformer();
					newSource = createSource(xslText, xslFile);
					templates  = buildTemplates(newSource);
				}
                // XalanJ templates
				catch (Throwable saxonError ) 
				{
					logger.debug("Not able to get Saxon Templates ... Error : "+saxonError.toString());
					
					logger.debug("Trying to get XalanJ Templates ...");
					
					try
					{
						selectXalanjTransformer();
						newSource = createSource(xslText, xslFile);
						templates  = buildTemplates(newSource);
					}
					catch (Throwable xalanjError)
					{
						logger.error("Not able to get Xalan-J Templates ... Error : "+xalanjError.toString());
						// Only the Xalan-J error is carried in the message; the earlier failures
						// appear only in the debug log.
						throw new RuntimeException("Unable to get a XSLT Templates ..." + xalanjError.toString());					}
				}					
				
			}
		}
		
		// Reached only after some attempt has succeeded, because the final failure throws past it.
		checkChangeOfProcessor();
		
		return templates;
		
	}		
    
	/**
	 * A non-null file wins over the text; if both are null, the result is null.
	 */
	private static Source createSource(String xslText, File xslFile){
		Source source = null;
		
		if (xslFile != null)
		{
		    source = new StreamSource(xslFile);
		}
		else
		{
		    if (xslText != null)
		    {
		        source = new StreamSource(new StringReader(xslText));
		    }
		}
		
		return source;
	}
	
	/**
	 * Uses the same fallback order as createTemplates, but with no version rewrite, so Saxon 8
	 * receives the stylesheet exactly as given.
	 */
	private static Transformer createTransformer(Source source, String xslText, File xslFile){
		Transformer transformer = null;
		
		try
		{
			selectXsltcTransformer();
			transformer = buildTransformer(source);
		}
		catch (Throwable xsltcError)
		{
			
			logger.debug("Not able to get XSLT-C Transformer ... Error : "+xsltcError.toString());
			logger.debug("Trying to get Saxon 8 transformer ...");
			
			try
			{
				source = null;
				
			}
			catch (Throwable error)
			{}
			
			Source newSource = null;
			
            // Saxon templates
			try
			{
				selectSaxon8Transformer();
				newSource = createSource(xslText, xslFile);
    			transformer = buildTransformer(newSource);
			}
            // Saxon templates
			catch (Throwable saxon8Error ) 
			{
				logger.debug("Not able to get Saxon 8 Transformer ... Error : "+saxon8Error.toString());
				
				logger.debug("Trying to get Saxon 6.5 transformer ...");
				
				try
				{
					selectSaxonTransformer();
					newSource = createSource(xslText, xslFile);
					transformer = buildTransformer(newSource);
				}
                // XalanJ templates
				catch (Throwable saxonError ) 
				{
					logger.debug("Not able to get Saxon Transformer ... Error : "+saxonError.toString());
					
					logger.debug("Trying to get XalanJ transformer ...");
					
					try
					{
						selectXalanjTransformer();
						newSource = createSource(xslText, xslFile);
						transformer = buildTransformer(newSource);
					}
					catch (Throwable xalanjError)
					{
					    
						logger.debug("Not able to get Xalan-J Transformer ... Error : "+xalanjError.toString());
						
						newSource = null;
						
						// All four processors failed; the RuntimeException carries only the last
						// error.
						throw new RuntimeException("Unable to get a XSLT transformer ..." + xalanjError.toString());
					}
				}					
				
			}
		}
		
		checkChangeOfProcessor();
		
		return transformer;
		
	}	
	
	public static void selectXsltcTransformer()
	{
		// Only records class names; nothing is loaded until buildTemplates calls Class.forName.
		CURRENT_TRANSFORMER_FACTORY_IMPL = XSLTC_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = XSLTC_DOC_BUILDER_FACTORY;
	}
	

	public static void checkChangeOfProcessor()
	{
		// Compares against the name last logged, so repeated builds with the same processor
		// produce no further info messages.
		String newXsltProcessor = CURRENT_TRANSFORMER_FACTORY_IMPL;
		if (null != currentXsltProcessor && !currentXsltProcessor.equals(newXsltProcessor)){
			// These system properties are read only for the log message; this class never sets
			// them.
			String docBuilderFactory = System.getProperty(DOC_BUILDER_FACTORY);
			String xsltFactory = System.getProperty(TRANSFORMER_FACTORY);
			logger.info("Selected XSLT Processor Factory Impl  : " + newXsltProcessor 
								+ ", Doc Builder Factory Impl(System Property) : " + docBuilderFactory 
								+ ", XSL Transformer Factory Impl(System Property) :" + xsltFactory);
			currentXsltProcessor = newXsltProcessor;
		}
	}
	
	public static void selectSaxonTransformer()
	{
		CURRENT_TRANSFORMER_FACTORY_IMPL = SAXON_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = SAXON_DOC_BUILDER_FACTORY;
	}
	
	public static void selectSaxon8Transformer()
	{
		CURRENT_TRANSFORMER_FACTORY_IMPL = SAXON8_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = SAXON8_DOC_BUILDER_FACTORY;
	}
	
	public static void selectXalanjTransformer()
	{
		CURRENT_TRANSFORMER_FACTORY_IMPL = XALANJ_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = XALANJ_DOC_BUILDER_FACTORY;
	}
	
	public static Transformer buildTransformer(File xslFile) throws Exception
	{
		return buildTransformer(new StreamSource(xslFile));
	}
	
	/**
	 * Goes through buildTemplates, so every transformer returned here has already completed the
	 * trial transform.
	 */
	public static Transformer buildTransformer(Source source) throws Exception
	{
		logger.debug("Bulding transformer ...");
		Transformer transformer = null;
		Templates templates = null;
		
		templates = buildTemplates(source);
		
		transformer = templates.newTransformer();
				
		return transformer;
	}
	
	/**
	 * Runs the stylesheet on the input <xml1>data</xml1> and discards the output. A stylesheet
	 * that compiles but fails at run time therefore throws here, which sends the caller's fallback
	 * chain to the next processor.
	 */
	private static void testTransform(Templates templates) throws Exception
	{
		final String TEST_INPUT_XML_TEXT = "<xml1>data</xml1>";
		Source TEST_INPUT_SOURCE = new StreamSource(new StringReader(TEST_INPUT_XML_TEXT));
		StringWriter TEST_OUTPUT_WRITER = new StringWriter();
		Result TEST_OUTPUT_RESULT = new StreamResult(TEST_OUTPUT_WRITER);
		
		logger.debug("Testing transformer ...");
		
		Transformer transformer = null;
		
	    transformer = templates.newTransformer();
	    
		transformer.transform(TEST_INPUT_SOURCE, TEST_OUTPUT_RESULT);
		
		logger.debug("Testing transformer ... Done.");
	}	
	
	private static Templates buildTemplates(Source source) throws Exception
	{
		logger.debug("Building templates ...");
		TransformerFactory tFactory = null;
		Templates templates = null;
		
		tFactory = TransformerFactory.newInstance();
		
		// The factory is created by reflection from the selected class name, so a processor
		// library missing from the classpath fails here with a ClassNotFoundException, and that
		// failure moves the fallback chain on.
		tFactory = (TransformerFactory)
			    Class.forName(CURRENT_TRANSFORMER_FACTORY_IMPL)
			    .newInstance();
		
		templates = tFactory.newTemplates(source);
		
		testTransform(templates);
		
		return templates;
	}
	
    // Factory component providers
    public static final String TRANSFORMER_FACTORY = "javax.xml.transform.TransformerFactory";
    /**
     * The standard JAXP system property keys, used only by checkChangeOfProcessor.
     */
    public static final String DOC_BUILDER_FACTORY = "javax.xml.parsers.DocumentBuilderFactory";
    /**
     * Fully qualified factory class names for each processor; the XSLTC and Xalan-J pairs share
     * the same Xerces document builder.
     */
    public static final String XSLTC_TRANSFORMER_FACTORY = "org.apache.xalan.xsltc.trax.TransformerFactoryImpl";
    public static final String XSLTC_DOC_BUILDER_FACTORY = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
    public static final String SAXON_TRANSFORMER_FACTORY = "com.icl.saxon.TransformerFactoryImpl";
    public static final String SAXON_DOC_BUILDER_FACTORY = "com.icl.saxon.om.DocumentBuilderFactoryImpl";
	public static final String SAXON8_TRANSFORMER_FACTORY = "net.sf.saxon.TransformerFactoryImpl";
    public static final String SAXON8_DOC_BUILDER_FACTORY = "net.sf.saxon.dom.DocumentBuilderFactoryImpl";
    public static final String XALANJ_TRANSFORMER_FACTORY = "org.apache.xalan.processor.TransformerFactoryImpl";
    public static final String XALANJ_DOC_BUILDER_FACTORY = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	
	/**
	 * Shared, public and mutable. After a successful build it names the processor that succeeded;
	 * after a complete failure it is left at the Xalan-J value.
	 */
	public static String CURRENT_TRANSFORMER_FACTORY_IMPL = null;
	public static String CURRENT_DOC_BUILDER_FACTORY_IMPL = null;
    
	
	/**
	 * Returns the text between the first exact opening tag (without attributes) and the next
	 * matching closing tag, or null if xml is null or either tag is missing. For example, element
	 * b in <a><b>x</b></a> gives "x", an empty element gives "", and a nested <b><b>x</b></b>
	 * gives "<b>x".
	 */
	public static String extractElement(String elementName, String xml)
	{
		final String ELEMENT_BEGIN = "<" + elementName + ">";
		final String ELEMENT_END = "</" + elementName + ">";
		
		final int ELEMENT_LEN = ELEMENT_BEGIN.length();
		String elementValue = null;
		
		if (null == xml)
			return null;
		
		int beginIdx = xml.indexOf(ELEMENT_BEGIN);
		if (beginIdx < 0)
			return null;
		
		// The search for the closing tag starts just past the opening tag, so the closing tag is
		// always looked for after the opening one.
		int endIdx = xml.indexOf(ELEMENT_END, beginIdx + ELEMENT_LEN);
		if (endIdx < 0)
			return null;
		
		elementValue = xml.substring(beginIdx + ELEMENT_LEN, endIdx);
		
		return elementValue;
	}
}
