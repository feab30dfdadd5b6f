/*
 * Turns inbound XML API requests into request objects with the envelope converter, then passes
 * them down the dispatch chain as parsed requests (type 2), swapping in a response handler that
 * marshals each response object back into XML bytes. Any failure while unmarshalling or handling
 * becomes a SystemResponse that carries a message id and a correlator, and that response is
 * marshalled and sent straight to the caller's original handler. The envelope converter is shared
 * by the request path, the error paths and the inner response handler. setTransformer and
 * setConverters must be called before initialize, which registers every converter with the
 * transformer.
 */
package com.obbenor.component.dispatcher;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.ApiMessage;
import com.obbenor.hadrian.api.Request;
import com.obbenor.hadrian.api.ResponseHandler;
import com.obbenor.hadrian.api.SystemResponse;
import com.obbenor.hadrian.common.NameValuePair;
import com.obbenor.hadrian.common.i18n.HadrianMessage;
import com.obbenor.hadrian.common.xml.AuthInfoConverter;
import com.obbenor.hadrian.common.xml.ConversionController;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.FilteredConverter;
import com.obbenor.hadrian.common.xml.PassphraseConverter;
import com.obbenor.hadrian.common.xml.SystemRequestConveter;
import com.obbenor.hadrian.common.xml.SystemResponseConverter;
import com.obbenor.hadrian.common.xml.XmlHelper;
import com.obbenor.hadrian.common.xml.XmlParsingException;
import com.obbenor.hadrian.common.xml.XslValidationException;
import com.obbenor.hadrian.common.xml.XslValidationMsgParser;

import java.util.Iterator;
import java.util.List;

public class XmlConversionFilter 
    extends AbstractDispatchFilter 
{
    /**
     * Static, so the inner response handler writes to the same log.
     */
    private static Logger log = Logger.Factory.getLogger(XmlConversionFilter.class);

    /**
     * Each element is expected to be a NameValuePair whose value is a Converter; only initialize
     * reads the list.
     */
    private List converters;
    FilteredConverter envelopeConverter;
    ConversionController transformer;
    
    private final static String DUMMY_PROFILE = "sspDUMMYprofile";

    /**
     * Must be set before initialize or registerConverter, since both delegate to this controller.
     */
    public void setTransformer(ConversionController cc) 
    {
        this.transformer = cc;
    }
    
    /**
     * @param converters the converters to set
     */
    public void setConverters(List converters) {
        this.converters = converters;
    }

/**
    * Method used to handle an inbound XML API request.
    * 
    * This method unmarshalls the request, wraps the response handler so that
    * responses are marshalled back to XML, and then sends the request and
    * dispatch context to the next handler in the chain.
    * 
    * @param request
    *            XML request to be handled.
    * @param ctx
    *            Dispatch context associated with request.
    */
      
    private void dispatch(String request, DispatchContext ctx) {   
        if (log.isTrace()) {
            log.trace("Incoming XML request:\n" + request);
        }
        // The original handler is kept so that error responses, which are already marshalled here,
        // skip the XML wrapper and are not marshalled a second time.
        ResponseHandler origRh = ctx.getResponseHandler();
        ResponseHandler wrappedRh = new XmlResponseHandler(origRh);
        Request req = null;
        try {
            // If unmarshalling throws, req stays null, so the error paths take the correlator from
            // the raw XML text instead.
            req = (Request) envelopeConverter.unmarshall(request);
            log.debug("Received -> " + req);
            req.setContext(ctx);
            // The handler is swapped only after a successful unmarshall, so a parse failure leaves
            // the context holding the original handler.
            ctx.setResponseHandler(wrappedRh);
            super.handle(2, req, ctx);
        } catch (XslValidationException e) {
            handleValidationException(origRh, null, request, e);
        } catch (XmlParsingException e) {
            handleProcessingException(origRh, e, null, request, "SEAS004E");
        } catch (Exception e) {
            // req may already be set here when the failure happened after unmarshalling, and then
            // its own correlator is used.
            handleProcessingException(origRh, e, req, request, "SEAS001E");
        }
     	
    }
    
    /**
     * Handles requests that were already parsed: exceptions are only logged, and no error response
     * is sent.
     */
    private void dispatch(Object request, DispatchContext ctx) {
        try {
            super.handle(2, request, ctx);
        }
        catch (Exception e) {
            log.error(e);
        }
    }
    
    /**
     * Last-resort reply used when marshalling fails: it sends a generic SEAS006E SystemResponse,
     * and if marshalling that fails too, the error is only logged.
     */
    private void handleBadXmlInResponse(ResponseHandler rh, XmlParsingException e, Object response) {
        log.error("Bad XML Response generated within Hadrian. Contact Sterling Commerce Support");
        log.error(e);
        SystemResponse sr = new SystemResponse();
        setCorrelator(sr, response, null);
        sr.addMessage(new HadrianMessage("SEAS006E", new String[0]));
        try {
            rh.handleResponse(envelopeConverter.marshall(sr).getBytes());
        } catch (XmlParsingException e2) {
            log.error(e2);
        }
    }
    
    private void handleProcessingException(ResponseHandler rh, Exception e, Request req,
                                           String xmlRequest, String msgId){
        // The exception's message text becomes the only parameter of the message.
        handleException(rh, e, req, xmlRequest, msgId, e.getMessage());
    }
    
    /**
     * One validation failure can yield several message ids, and each one becomes its own
     * HadrianMessage with parameters parsed from the same exception text.
     */
    private void handleValidationException(ResponseHandler rh, Request request, String xmlRequest, XslValidationException e) {
        String msgText = e.getMessage();
        XslValidationMsgParser msgParser = new XslValidationMsgParser(msgText);
        SystemResponse sr = new SystemResponse();
        setCorrelator(sr, request, xmlRequest);
        
        List msgIds = msgParser.getMsgIds();
        
        Iterator iter = msgIds.iterator();
        while (iter.hasNext()) {
            String msgId = (String)iter.next();
            String[] msgParams = msgParser.getMsgParams(msgId);
            sr.addMessage(new HadrianMessage(msgId, msgParams));
        }
        helpHandleException(rh, e, sr);
    }
    
    private void handleException(ResponseHandler rh, Exception e, Request req,
            String xmlRequest, String msgId, String msgParam) {
        handleException(rh, e, req, xmlRequest, msgId, new String[] {msgParam});
    }
    
    private void handleException(ResponseHandler rh, Exception e, Object apiMsg,
                                 String xmlRequest, String msgId, String[] msgParams){
        SystemResponse sr = new SystemResponse();
        setCorrelator(sr, apiMsg, xmlRequest);

        HadrianMessage msg = new HadrianMessage(msgId, msgParams);
        sr.addMessage(msg);
        
        helpHandleException(rh, e, sr);
    }

    /**
     * The correlator comes from the parsed message first, then from the raw XML's correlator
     * element; with neither present, none is set.
     */
    private void setCorrelator(SystemResponse sr, Object apiMsg, String xmlRequest) {
        if (apiMsg != null) {
            ApiMessage requestOrResponse = (ApiMessage)apiMsg;
            sr.setCorrelator(requestOrResponse.getCorrelator());
        } else if (xmlRequest != null) {
            String correlator = extractCorrelator(xmlRequest);
            sr.setCorrelator(correlator);
        }
    }
    
    private String extractCorrelator(String xmlRequest) {
        return new XmlHelper(8).getElementValue(xmlRequest, "correlator");
    }
    
    /**
     * Raw bad XML is traced only for parsing exceptions. If the error response itself cannot be
     * marshalled, the fallback is sent without a correlator.
     */
    private void helpHandleException(ResponseHandler rh, Exception e, SystemResponse sr) {
        log.error(sr.getMessage());
        log.error(e);
        if (log.isTrace() && e instanceof XmlParsingException) {
            log.trace("Bad Xml Data: " + ((XmlParsingException) e).getXml());          
        }
        try {
            String errorResponse = envelopeConverter.marshall(sr);
            rh.handleResponse(errorResponse.getBytes());
        } catch (XmlParsingException e2) {
            handleBadXmlInResponse(rh, e2, null);
        }
    }

    public void registerConverter(Converter converter) 
    {
        transformer.registerConverter(converter);
    }
    
    /**
     * Wraps the downstream handler: each response object is marshalled to XML and forwarded as
     * bytes in the platform default charset.
     */
    class XmlResponseHandler implements ResponseHandler {
        ResponseHandler nestedHandler;
        
        public XmlResponseHandler(ResponseHandler nestedHandler) {
            this.nestedHandler = nestedHandler;
        }

        public void handleResponse(Object response) {
            log.info("Sending -> " + response);
            try {
                String xmlResponse = envelopeConverter.marshall(response);
                if (log.isTrace()) {
                    log.trace("Sending out XML response:\n" + xmlResponse);
                }
                nestedHandler.handleResponse(xmlResponse.getBytes());
            } catch (XmlParsingException e) {
                // On failure, the response object is passed along so the fallback reply can reuse
                // its correlator.
                handleBadXmlInResponse(nestedHandler, e, response);
            }
        }
        
    }

    public void setEnvelopeConverter(FilteredConverter converter) {
        this.envelopeConverter = converter;
    }

    /**
     * Type 1 means a raw XML string, and any other value is treated as an already-parsed object.
     */
    public void handle(int type, Object request, DispatchContext ctx) {
        if (type == 1) {
            dispatch((String) request, ctx);
        } else {
            dispatch(request, ctx);   //Already parsed request
        }
    }
    
    /**
     * Registers the configured converters first and the built-in ones after them;
     * SystemRequestConveter is chained to the transformer so it can hand nested content back to it
     * for conversion.
     */
    public void initialize()
    {
        for (Iterator iter = converters.iterator(); iter.hasNext();) {
            NameValuePair element = (NameValuePair) iter.next();
            Converter converter = (Converter) element.getValue();
            registerConverter(converter);
        }
        registerConverter(new AuthInfoConverter());
        registerConverter(new PassphraseConverter());
        SystemRequestConveter smConverter = new SystemRequestConveter();
        smConverter.setNextConverter(transformer);
        registerConverter(smConverter);
        registerConverter(new SystemResponseConverter());
    }

}
