package com.custom;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import org.w3c.dom.Element;

public class CustomXAPIMashup implements ISCUIMashup {

	/**
	 * Massages the input, executes the mashup and massages its output.
	 */
	public final Object execute(Object input, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		if (input != null && !(input instanceof Element)) {
			throw new SCUIMashupException("Input to a XAPI Mashup should be of type Element.");
		}
		Element inputEl = (Element) input;
		inputEl = massageInput(inputEl, mashupMetaData, uiContext);
		Element outEl = onExecute(inputEl, mashupMetaData, uiContext);
		return massageOutput(outEl, mashupMetaData, uiContext);
	}

	/**
	 * Does the actual execution; currently yields no output.
	 */
	private final Element onExecute(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		return null;
	};

	/**
	 * Override to massage the input before invoking the api.
	 */
	public Element massageInput(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		return inputEl;
	}

	/**
	 * Override to massage the output returned from the api.
	 */
	public Element massageOutput(Element outEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		return outEl;
	}

}
