/*
 * Compiles XSLT stylesheets, given as a file or as text, into Templates or Transformer objects. It
 * tries a fixed series of processor factories until one both compiles the stylesheet and runs a
 * small test transformation. Each select method writes a factory class name into shared static
 * fields, and buildTemplates loads that class reflectively and test-runs the result. The public
 * create methods hold the class lock while they select and build. After a success,
 * checkChangeOfProcessor logs when the factory in use differs from the last one logged;
 * extractElement is a separate string-search helper.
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

public class XsltProcessorFactory {
    
    private final static Logger logger = Logger.Factory.getLogger(XsltProcessorFactory.class);
    
    /**
     * Name of the factory class last reported by checkChangeOfProcessor; starting at "unknown"
     * makes the first successful build log its selection.
     */
    private static String currentXsltProcessor = "unknown";
    
    public static final String TRANSFORMER_FACTORY = "javax.xml.transform.TransformerFactory";
    public static final String DOC_BUILDER_FACTORY = "javax.xml.parsers.DocumentBuilderFactory";
    public static final String XSLTC_TRANSFORMER_FACTORY_APACHE = "org.apache.xalan.xsltc.trax.TransformerFactoryImpl";
    public static final String XSLTC_TRANSFORMER_FACTORY_IBM = "com.ibm.xtq.xslt.jaxp.compiler.TransformerFactoryImpl";
    public static final String XSLTC_DOC_BUILDER_FACTORY = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
    public static final String SAXON_TRANSFORMER_FACTORY = "com.icl.saxon.TransformerFactoryImpl";
    public static final String SAXON_DOC_BUILDER_FACTORY = "com.icl.saxon.om.DocumentBuilderFactoryImpl";
    public static final String SAXON8_TRANSFORMER_FACTORY = "net.sf.saxon.TransformerFactoryImpl";
    public static final String SAXON8_DOC_BUILDER_FACTORY = "net.sf.saxon.dom.DocumentBuilderFactoryImpl";
    public static final String XALANJ_TRANSFORMER_FACTORY = "org.apache.xalan.processor.TransformerFactoryImpl";
    public static final String XALANJ_DOC_BUILDER_FACTORY = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
    
    /**
     * Class name that buildTemplates instantiates, written by the select methods and null until
     * one of them runs; the doc builder field beside it is set alongside it.
     */
    public static String CURRENT_TRANSFORMER_FACTORY_IMPL;
    public static String CURRENT_DOC_BUILDER_FACTORY_IMPL;
    
    /**
     * The file is passed both as the first source, used by the XSLTC attempt, and as the file from
     * which fallback attempts rebuild their own sources.
     */
    public static Transformer createTransformer(File xslFile) {
        synchronized (XsltProcessorFactory.class) {
        return createTransformer(new StreamSource(xslFile), null, xslFile);
        }
    }
    /**
     * The text is passed both as a ready source for XSLTC and as raw text, which fallbacks wrap in
     * a new StringReader.
     */
    public static Transformer createTransformer(String xslText) {
        synchronized (XsltProcessorFactory.class) {
        return createTransformer(new StreamSource(new StringReader(xslText)), xslText, null);
        }
    }
    
    /**
     * Unlike createTransformer, the templates path starts at Saxon 8 and never tries XSLTC.
     */
    public static Templates createTemplates(File xslFile) {
        
        if(logger.isDebug()){
          logger.debug("Creating XSLT templates for : "+xslFile.toString());
        }
        
        synchronized (XsltProcessorFactory.class) {
        return createTemplates(new StreamSource(xslFile), null, xslFile);
        }
    }    
    public static Templates createTemplates(String xslText) {
        logger.debug("Creating XSLT templates ...");
        synchronized (XsltProcessorFactory.class) {
        return createTemplates(new StreamSource(new StringReader(xslText)), xslText, null);
        }
    }
    // Tries Saxon 8, then Saxon 6.5, then Xalan-J
    private static Templates createTemplates(Source nullSource, String xslText, File xslFile) {
        // The Source argument is not read here; each attempt builds its own through createSource,
        // so a reader consumed by a failed attempt is never reused.
        Templates templates = null;
        
        //Try Saxon 8 Templates
        logger.debug("Trying to get Saxon 8 templates ...");
        Source newSource = null;
        try {
            selectSaxon8Transformer();
            // For file input xslText is null, so this call throws and control goes straight to the
            // Saxon 6.5 attempt.
            String newXSLText = xslText.toString();
            String xslVersion_1_0 = "xsl:stylesheet version=\"1.0\"";
            String xslVersion_2_0 = "xsl:stylesheet version=\"2.0\"";
            // Every 1.0 declaration is rewritten to 2.0 so that a 1.0 stylesheet can still be
            // compiled by Saxon 8.
            newXSLText = newXSLText.replaceAll(xslVersion_1_0, xslVersion_2_0);
            // The 2.0 declaration must be found past index 0, as in text starting "<xsl:stylesheet
            // version=", where it sits at index 1; otherwise the throw below moves on to Saxon
            // 6.5.
            if (newXSLText.indexOf(xslVersion_2_0) > 0) {
            }
            else {
                //Saxon 8 is only used for 2.0 stylesheets
                throw new Exception("When Saxon 8 is used, the XSL Stylesheet version should be 2.0"+Constants.LINE_SEP
                										+"The XSL Text is "+newXSLText);
            }
            // createSource prefers a file, so the rewritten text reaches Saxon only when no file
            // is given.
            newSource = createSource(newXSLText, xslFile);
            templates = buildTemplates(newSource);
        } catch (Throwable t3) {
            logger.debug("Not able to get Saxon Templates ... Error : " + t3.toString());
            //Try Saxon Templates
            logger.debug("Trying to get Saxon 6.5 templates ...");
            try {
                selectSaxonTransformer();
                // The unmodified text is used from here on, so a 1.0 stylesheet keeps its version
                // for Saxon 6.5 and Xalan-J.
                newSource = createSource(xslText, xslFile);
                templates = buildTemplates(newSource);
            }        
            catch (Throwable t) {
                logger.debug("Not able to get Saxon Templates ... Error : " + t.toString());
                //Try XalanJ Templates
                logger.debug("Trying to get XalanJ Templates ...");
                try {
                    selectXalanjTransformer();
                    newSource = createSource(xslText, xslFile);
                    templates = buildTemplates(newSource);                        
                } catch (Throwable t2) {
                    logger.error("Not able to get Xalan-J Templates ... Error : " + t2.toString());
                    // Only the Xalan-J error reaches the caller; earlier failures appear only in
                    // the debug log.
                    throw new RuntimeException("Unable to get a XSLT Templates ..." + t2.toString());
                }
            }                    
        }
        checkChangeOfProcessor();
        return templates;
    }
    
    /**
     * Returns a file source when a file is given, else a reader over the text, else null; a fresh
     * source on each call lets every attempt read from the start.
     */
    private static Source createSource(String xslText, File xslFile) {
        //Create new Source from either xslText OR xslFile
        if (xslFile != null) {
            return  new StreamSource(xslFile);     
        }
        else if (xslText != null) {
            return new StreamSource(new StringReader(xslText));
        }
        return null;
    }
        
    // Tries XSLTC, then Saxon 8, then Saxon 6.5, then Xalan-J
    private static Transformer createTransformer(Source nullSource, String xslText, File xslFile) {
        // XSLTC gets the source built by the public caller; the later attempts rebuild one from
        // xslText or xslFile.
        Transformer transformer = null;
        // Try XSLTC only
        try {
            selectXsltcTransformer();
            transformer = buildTransformer(nullSource);
        }
        catch (Throwable t3) {
            logger.debug("Not able to get XSLT-C Transformer ... Error : " + t3.toString());
            // Try Saxon 8 transformer
            logger.debug("Trying to get Saxon 8 transformer ...");
            try {
                nullSource = null;
            }
            catch (Throwable t) {}
            Source newSource = null;
            try {
                selectSaxon8Transformer();
                // Rebuilding matters because the XSLTC attempt may already have read the first
                // source, and a StringReader-backed stream cannot be read again.
                newSource = createSource(xslText, xslFile);
                transformer = buildTransformer(newSource);
            } catch (Throwable t4) {
                logger.debug("Not able to get Saxon 8 Transformer ... Error : " + t4.toString());
                logger.debug("Trying to get Saxon 6.5 transformer ...");
                try {
                    selectSaxonTransformer();
                    newSource = createSource(xslText, xslFile);
                    transformer = buildTransformer(newSource);
                }        
                catch (Throwable t2) {
                    logger.debug("Not able to get Saxon Transformer ... Error : " + t2.toString());
                    logger.debug("Trying to get XalanJ transformer ...");
                    try {
                        selectXalanjTransformer();
                        newSource = createSource(xslText, xslFile);
                        transformer = buildTransformer(newSource);                        
                    } catch (Throwable t) {
                            logger.debug("Not able to get Xalan-J Transformer ... Error : " + t.toString());
                            newSource = null;           
                    throw new RuntimeException("Unable to get a XSLT transformer ..." + t.toString());
                    }
                }
            }
        }
        checkChangeOfProcessor();
        return transformer;
        }  
    /**
     * The select methods only write the two static fields, and the next buildTemplates call reads
     * the transformer one, which is why the public create methods select and build while holding
     * the class lock.
     */
    public static void selectXsltcTransformer(){
    	CURRENT_TRANSFORMER_FACTORY_IMPL = XSLTC_TRANSFORMER_FACTORY_APACHE;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = XSLTC_DOC_BUILDER_FACTORY;    
    }
    // Logs the selected processor when it differs from the previous one
    public static void checkChangeOfProcessor(){
    	String newXsltProcessor = CURRENT_TRANSFORMER_FACTORY_IMPL;
    	// Example: the first build after start that lands on Saxon 6.5 finds "unknown" here, logs,
    	// and stores the Saxon class name, so later Saxon 6.5 builds log nothing until another
    	// factory is chosen.
    	if(null!=currentXsltProcessor && !currentXsltProcessor.equals(newXsltProcessor)){
    		// These properties are reported for comparison only; the factory actually used comes
    		// from CURRENT_TRANSFORMER_FACTORY_IMPL.
    		String docBuilderFactory = System.getProperty(DOC_BUILDER_FACTORY); 
    		String xsltFactory = System.getProperty(TRANSFORMER_FACTORY);                   
            logger.info("Selected XSLT Processor Factory Impl  : "+newXsltProcessor
                    +", Doc Builder Factory Impl(System Property) : "+docBuilderFactory                 
                    +", XSL Transformer Factory Impl(System Property) :"+xsltFactory);     
            currentXsltProcessor = newXsltProcessor;
    	}
    }
    public static void selectSaxonTransformer(){
    	CURRENT_TRANSFORMER_FACTORY_IMPL = SAXON_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = SAXON_DOC_BUILDER_FACTORY;    
    }
    public static void selectSaxon8Transformer(){
    	CURRENT_TRANSFORMER_FACTORY_IMPL = SAXON8_TRANSFORMER_FACTORY;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = SAXON8_DOC_BUILDER_FACTORY;    
    }
    public static void selectXalanjTransformer(){
		CURRENT_TRANSFORMER_FACTORY_IMPL = XALANJ_TRANSFORMER_FACTORY;
		CURRENT_DOC_BUILDER_FACTORY_IMPL = XALANJ_DOC_BUILDER_FACTORY;
    }	
    public static void selectXsltcTransformer_IBM(){
    	CURRENT_TRANSFORMER_FACTORY_IMPL = XSLTC_TRANSFORMER_FACTORY_IBM;
        CURRENT_DOC_BUILDER_FACTORY_IMPL = XSLTC_DOC_BUILDER_FACTORY;    
    }
    
    /**
     * Unlike the create methods, the build methods use whichever factory is currently selected and
     * try no fallback.
     */
    public static Transformer buildTransformer(File xslFile) throws Exception {
        return buildTransformer(new StreamSource(xslFile));
    }
    public static Transformer buildTransformer(Source newSource) throws Exception {
        logger.debug("Bulding transformer ...");
        Transformer transformer = null;
        Templates templates = null;
        templates = buildTemplates(newSource);
        // A new Templates is compiled and test-run for each Transformer and then dropped; only the
        // Transformer is returned.
        transformer = templates.newTransformer();   
        return transformer;
    }
    
    /**
     * Runs a one-element document through a fresh transformer and discards the output, so a
     * factory that compiles the stylesheet but cannot run it fails here and the create methods
     * fall back to the next one.
     */
    private static void testTransform(Templates templates) throws Exception {
        String TEST_INPUT_XML_TEXT = "<xml1>data</xml1>";
        Source TEST_INPUT_SOURCE = new StreamSource(new StringReader(TEST_INPUT_XML_TEXT));
        StringWriter TEST_OUTPUT_WRITER = new StringWriter();
        Result TEST_OUTPUT_RESULT = new StreamResult(TEST_OUTPUT_WRITER);
        
        logger.debug("Testing transformer ...");
        Transformer transformer = null;
        transformer = templates.newTransformer();   
        transformer.transform(TEST_INPUT_SOURCE, TEST_OUTPUT_RESULT); 
            
        logger.debug("Testing transformer ... Done.");
    }
    
    private static Templates buildTemplates(Source newSource) throws Exception {
        logger.debug("Building templates ..."); 
        TransformerFactory tFactory = null; 
        Templates templates = null;
        tFactory = TransformerFactory.newInstance();
        // The factory actually used is the currently selected implementation
        tFactory = (TransformerFactory) Class.forName(CURRENT_TRANSFORMER_FACTORY_IMPL).newInstance();
        // Saxon 8: set the recovery policy
        if (CURRENT_TRANSFORMER_FACTORY_IMPL.equals(SAXON8_TRANSFORMER_FACTORY)) {
            tFactory.setAttribute("http://saxon.sf.net/feature/recoveryPolicy", new Integer(0));
        }
        
        //REM Hook Error Listener to the TransformerFactory
        tFactory.setErrorListener(new XsltTransformErrorListener());
        
        //REM Create Templates
        //REM Templates object is thread-safe ...
        templates = tFactory.newTemplates(newSource);
        
        // Any failure of the test run propagates as an exception, so the Templates is returned
        // only after it has transformed the sample input.
        testTransform(templates);
        return templates;
        
    }        
    
    /**
     * Finds the first exact "<name>" and the first "</name>" by plain string search, so tags with
     * attributes or whitespace are not matched. Example: name "a" in "<x><a>hi</a></x>" gives
     * begin 3, length 3 and end 8, so substring(6, 8) is "hi".
     */
    public static String extractElement(String elementName, String xml) {
        String ELEMENT_BEGIN = "<" +elementName+ ">";
        String ELEMENT_END = "</" +elementName+ ">";
        int ELEMENT_LEN = ELEMENT_BEGIN.length();
        
        String elementValue = null;
        if (null == xml) {
            return null;
        }
        int beginIdx = xml.indexOf(ELEMENT_BEGIN);
        if (beginIdx < 0) {
            return null;
        }
        // The end tag is searched from the start of the string, so with nested same-name elements
        // the value stops at the first closing tag, and a closing tag before the opening one makes
        // substring throw StringIndexOutOfBoundsException.
        int endIdx = xml.indexOf(ELEMENT_END);
        if (endIdx < 0) {
            return null;
        }
        elementValue = xml.substring(beginIdx + ELEMENT_LEN, endIdx);
        
        return elementValue;
    }
}
