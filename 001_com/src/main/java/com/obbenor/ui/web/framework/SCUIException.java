package com.obbenor.ui.web.framework;

/**
 * A failure of a web action, which the action turns into its error result.
 */
@SuppressWarnings("serial")
public class SCUIException extends RuntimeException {

}
