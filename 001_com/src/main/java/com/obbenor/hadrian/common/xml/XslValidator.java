/*
 * Runs an XSL stylesheet as a validator: any non-blank text the transform writes counts as a
 * failure and is thrown as an XslValidationException that carries the input XML. The constructor
 * reads the stylesheet from inside a jar found through a system property and compiles it once into
 * reusable Templates. Both validate overloads wrap their input as a transform Source and pass it
 * to helpValidate, which builds a fresh Transformer on each call. Transformer setup and transform
 * errors are logged, not thrown.
 */
package com.obbenor.hadrian.common.xml;

import com.obbenor.component.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

public class XslValidator {
	
    private static Logger	log					= Logger.Factory.getLogger("XslValidator");
    /**
     * Stays null until the constructor compiles the stylesheet; while it is null, helpValidate
     * returns without checking anything.
     */
    private Templates		templates			= null; 
    
    public XslValidator (String stylesheet) throws  TransformerConfigurationException, MalformedURLException, IOException  {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        String baseUrl = "jar:file:///" +  System.getProperty("hadrian.root.dir") + "/lib/sterling/hadrian.jar!/schema/";

        InputStream xsltStream = new URL(baseUrl + stylesheet).openStream();
        Source xsltSource = new StreamSource(xsltStream);
        // Gives relative imports or includes in the stylesheet a base, so they resolve against the
        // schema folder in the same jar.
        xsltSource.setSystemId(baseUrl);
    	
        try {
            templates = tFactory.newTemplates(xsltSource); 
        } finally {
            // Closes the stream whether compilation succeeds or throws.
            xsltStream.close();
        }
    }
    
    
    
    /**
     * The second argument is used only to attach the raw XML to a thrown validation exception.
     */
    public void helpValidate(Source source, String xmlInSource) {
    	if (templates == null) return;
        
        try {
	        javax.xml.transform.Transformer transformer = templates.newTransformer();
	        StringWriter sr = new StringWriter();
	    	transformer.transform(source, new StreamResult(sr));
	        
	    	String result =  sr.toString();
			// Output made only of whitespace, such as a single newline, counts as passing.
			if (!result.trim().equals("")) {
				XslValidationException xe = new XslValidationException(result);
				xe.setXml(xmlInSource);
				throw xe;
			}
	   } catch (TransformerConfigurationException e) {
		   // Logging here instead of rethrowing means the caller sees the same outcome as a passed
		   // validation.
		   log.error("Unable to obtain XSL transformer. XSL based Validation will be disabled.", e);
	   } catch (TransformerException e) {
		   log.error("Unable to do XSL Validation.", e);
	   }    	
    }
    
    public void validate (Document doc, String xml) {
        helpValidate(new JDOMSource(doc), xml);
    }
    
    public void validate (String xml) {
        helpValidate(new StreamSource(new StringReader(xml)), xml);
    }
   
}
