package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.hadrian.common.i18n.HadrianMessage;

/**
 * Base of the authentication server's responses: the correlator of the request it answers and the
 * message that tells the outcome.
 */
public abstract class AbstractResponse implements Response, java.io.Serializable
{
	private String correlator;
	private HadrianMessage message;
	private ConfigInfo configData;

	public String getCorrelator() {
		return correlator;
	}

	public void setCorrelator(String correlator) {
		this.correlator = correlator;
	}

	public HadrianMessage getMessage() {
		return message;
	}

	public void setMessage(HadrianMessage message) {
		this.message = message;
	}

	/** The definition or list that a configuration request read or listed. */
	public ConfigInfo getConfigData() {
		return configData;
	}

	public void setConfigData(ConfigInfo configData) {
		this.configData = configData;
	}

	/** Keeps the first message added; later ones do not replace it. */
	public void addMessage(HadrianMessage hm) {
		if (message == null) {
			message = hm;
		}
	}

	/** Takes the correlator and message of another response. */
	public void updateFromOther(AbstractResponse sourceResponse) {
		correlator = sourceResponse.correlator;
		message = sourceResponse.message;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractResponse)) {
			return false;
		}
		AbstractResponse other = (AbstractResponse) obj;
		return StringUtil.areEqual(correlator, other.correlator) && StringUtil.areEqual(message, other.message);
	}

	public int hashCode() {
		return correlator == null ? 0 : correlator.hashCode();
	}

	public String toString() {
		return getClass().getName() + ": correlator - " + correlator + ", message - " + message;
	}
}
