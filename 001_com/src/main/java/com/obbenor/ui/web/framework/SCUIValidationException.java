package com.obbenor.ui.web.framework;

/**
 * Input of a web action that did not validate.
 */
@SuppressWarnings("serial")
public class SCUIValidationException extends SCUIException {

}
