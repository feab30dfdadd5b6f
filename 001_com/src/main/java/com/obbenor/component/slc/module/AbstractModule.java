/*
 * Turns a module's XML view into HTML text. printSlcMonitorTable pretty-prints the JDOM document
 * from produceXml, re-reads it as UTF-8 bytes, and runs it through an XSLT stylesheet that
 * getStyleSheetName names and the system class loader supplies. Subclasses provide produceXml and
 * may override the stylesheet name. Failures are logged, not thrown.
 */
package com.obbenor.component.slc.module;

import com.obbenor.component.common.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public abstract class AbstractModule implements Module {

    private static final Logger logger 
        = Logger.Factory.getLogger(AbstractModule.class);

    /**
     * The type argument goes unchanged to produceXml. Any exception while loading, serializing or
     * transforming is logged and swallowed, so the caller gets whatever reached the buffer,
     * possibly an empty string. The buffer is decoded with the platform default charset.
     */
    public String printSlcMonitorTable(String type) {

        //
        // XSLT transformation of the module's XML view into HTML
        //
        OutputStream ostream = new ByteArrayOutputStream();
        InputStream styleSheetStream = null;
        try {
            // obtain JDOM doc
            Format formatter = Format.getPrettyFormat();
            String styleSheetFilename = getStyleSheetName();
            // Resolved through the system class loader, so the path is taken from the class path
            // root rather than relative to this class.
            styleSheetStream 
                = ClassLoader.getSystemResourceAsStream(styleSheetFilename);
            
            
            Document document = produceXml(type);
            // The document is serialized to a string and re-encoded as UTF-8 bytes so the
            // transformer can read it as an ordinary stream source.
            String documentString 
               = new XMLOutputter(formatter).outputString(document);
            InputStream documentStream 
               = new ByteArrayInputStream(documentString.getBytes(StandardCharsets.UTF_8));

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Source template = new StreamSource(styleSheetStream);

            // apply style sheet
            Transformer transformer = tFactory.newTransformer(template);
            
            Source input = new StreamSource(documentStream);
            Result result = new StreamResult(ostream);
    
            transformer.transform(input, result);
        } 
        catch (Exception ex) {
            logger.error("Error producing JMX monitor HTML view: " + ex.getMessage(), ex);
            ex.printStackTrace();
        }
        finally {
            // Only the stylesheet stream needs closing; the document and output streams are
            // in-memory byte buffers.
            if (styleSheetStream != null) {
                try {
                    styleSheetStream.close();
                }
                catch (Exception closeEx) {
                    logger.error("Error closing stylesheet stream: " + closeEx.getMessage(), closeEx);
                }
            }
        }
        
        return ostream.toString();
    }    

    abstract protected Document produceXml(String type);

    /**
     * Default stylesheet shared by all modules; subclasses override this to render their XML
     * differently.
     */
    protected String getStyleSheetName() {
        
        return "com/obbenor/component/slc/module/processModule.xsl";
    }

}
