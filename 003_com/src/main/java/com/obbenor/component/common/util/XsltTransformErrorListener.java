/*
 * Logs every warning, recoverable error and fatal error raised during XSLT processing at info
 * level and throws none of them back; XsltProcessorFactory attaches one to each factory it builds.
 */
package com.obbenor.component.common.util;

import com.obbenor.component.common.logging.Logger;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class XsltTransformErrorListener implements ErrorListener {
    
    private final static Logger logger = Logger.Factory
            .getLogger(XsltTransformErrorListener.class);

    @Override
    public void warning(TransformerException exception)
        throws TransformerException {
        logger.info(exception);
    }
    
    @Override
    public void error(TransformerException exception)
        throws TransformerException {
        logger.info(exception);
    }
    
    @Override
    public void fatalError(TransformerException exception)
        throws TransformerException {
        // Fatal errors also end here; nothing is thrown back to the processor.
        logger.info(exception);
    }
    
}
