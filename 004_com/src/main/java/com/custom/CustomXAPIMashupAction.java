package com.custom;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.SCUIValidationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used for invoking a mashup from the UI.
 */
public class CustomXAPIMashupAction extends CustomAction {
	public static final long serialVersionUID = -8168476287032205925L;

	private String mashupId = null;

	private String inputNs = null;

	private String outputNs = null;

	private static final String PARAMETER_MASHUPID = "mashupId";

	@Override
	protected final String onExecute(SCUIContext uiContext) {
		String result = null;
		validateMashup(uiContext, true);
		try {
			Element inputEl = getInput(uiContext);
			Element outEl = invokeMashup(inputEl, uiContext);
			outEl = getOutput(outEl, uiContext);
			uiContext.setAttribute(getOutputNs(), outEl);
			result = "success";
		} catch (SCUIMashupException mashupEx) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
			result = "MASHUPERROR";
		}

		return result;
	}

	/**
	 * Default result of a Mashup Action.
	 * 
	 * @return "success"
	 */
	protected String fetchActionResult(Element inputEl, Element outputEl, SCUIContext context) {
		return "success";
	}

	/**
	 * Invoke the mashup through the helper.
	 * 
	 * Override for complete control over how the mashup is invoked.
	 */
	protected Element invokeMashup(Element inputEl, SCUIContext uiContext) {
		return (Element) SCUIMashupHelper.invokeMashup(getMashupId(), inputEl, uiContext);
	}

	/**
	 * Checks whether the configured mashup is the supported one.
	 */
	protected boolean validateMashup(SCUIContext uiContext, boolean throwEx) {
		boolean valid = "stk_getAvailableFlightList".equals(getMashupId());
		if (!valid && throwEx) {
			throw new IllegalStateException("Unsupported mashup id: " + getMashupId());
		}
		return valid;
	}

	private Element getInput(SCUIContext uiContext) {
		Object in = uiContext.getRequest().getParameter("getRouteList_output");
		System.out.println("input el: " + in);
		Document obj = null;
		try {
			obj = SCUIJSONUtils.getXmlFromJSON((String) in);
		} catch (Throwable e) {
			e.printStackTrace();
			// no parameter means no input; a parameter that is not JSON is refused
			if (in != null)
				throw new SCUIValidationException();
		}

		return (obj == null) ? null : obj.getDocumentElement();

	}

	/**
	 * Override to massage the input before invoking the api.
	 */
	protected Element massageInput(Element inputEl, SCUIContext uiContext) {
		return inputEl;
	}

	private Element getOutput(Element outputEl, SCUIContext uiContext) {
		String outNS = "getRouteList_output";

		return outputEl;
	}

	/**
	 * Override to massage the output returned from the api.
	 */
	protected Element massageOutput(Element outputEl, SCUIContext uiContext) {
		return outputEl;
	}

	public String getInputNs() {
		return inputNs;
	}

	public void setInputNs(String inputNs) {
		this.inputNs = inputNs;
	}

	public String getOutputNs() {
		return outputNs;
	}

	public void setOutputNs(String outputNs) {
		this.outputNs = outputNs;
	}

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	@Override
	public boolean acceptableParameterName(String parameterName) {
		boolean isParamAcceptable = super.acceptableParameterName(parameterName);

		if (!isParamAcceptable) {
			return false;
		}
		// ignore the mashupId parameter as it should not be converted into an input parameter in the actionparameters
		// list.
		if (PARAMETER_MASHUPID.equalsIgnoreCase(parameterName)) {
			return false;
		}

		return true;
	}

}
