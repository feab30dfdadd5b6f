package com.obbenor.hadrian.common.util;

import com.obbenor.hadrian.api.HttpQueryDef;

import java.util.regex.Pattern;

public class HttpQueryDefValidator extends AbstractValidator {
    
    // protocols must be either http or https
    private Pattern protocolValidator = Pattern.compile("http|https");

    // this is for hostnames
    private Pattern nameValidator = Pattern.compile("[^ ,;]+");
    
    // match a schema, followed by an optional hostname and port, and finally
    // a path beginning with a /
    private Pattern urlValidator = Pattern.compile("\\s*(https|http)://([\\w\\.\\-]+)?(:\\d+)?/.*");        
    
    public void validate(HttpQueryDef queryDef){
        if (queryDef.getUrl() != null) {
            validateUrl(queryDef.getUrl());
        } else {
            validateProtocol(queryDef.getProtocol());
            validateHost(queryDef.getHost());
        }
    }
    
    public void validateProtocol(String protocol) {
        if (protocol == null || protocol.trim().equals(""))
            return; // might come through via the url
        doValidation(protocolValidator, "protocol", protocol);
    }
    
    public void validateHost(String host) {
        if (host == null || host.trim().equals(""))
            return; // might come through via the url
        doValidation(nameValidator, "host", host);
    }

    public void validateUrl(String url) {
        validateLength("url", url);
        if (!checkVariableUsage("url", url)) {
            doValidation(urlValidator, "url", url);            
        }
    }

}
