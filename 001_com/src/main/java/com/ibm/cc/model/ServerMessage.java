package com.ibm.cc.model;

/** ServerMessage of the product's model. */
public class ServerMessage extends com.ibm.cc.model.generated.ServerMessage {

	public ServerMessage() {
	}

	/** The key of the message's text (Text): the stored one, else one of its server type and message id. */
	@Override
	public String getDescriptionKey() {
		String key = super.getDescriptionKey();
		return key != null ? key : "serverMessage." + (getServerType() == null ? null : getServerType().getId()) + "." + getMsgId() + ".description";
	}
}
