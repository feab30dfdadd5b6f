package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Controller: a row of CC_CONTROLLER. */
public abstract class Controller extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Controller", "CC_CONTROLLER", com.ibm.cc.model.Controller::new);

	public static final Attribute ID = DEFINITION.key("CONTROLLER_ID");
	public static final Attribute PROCESS_SUMMARIZER = DEFINITION.attribute("PROCESS_SUMMARIZER", "PROCESS_SUMMARIZER", String.class);
	public static final Attribute TRANSFER_SUMMARIZER = DEFINITION.attribute("TRANSFER_SUMMARIZER", "TRANSFER_SUMMARIZER", String.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE", com.ibm.cc.model.NodeType.class);
	public static final Attribute LAST_EVENT_SERIAL_NUM_PROCESSED = DEFINITION.attribute("LAST_EVENT_SERIAL_NUM_PROCESSED", "LAST_EVENT_SERIAL_NUM_PROC", Long.class);

	protected Controller() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Controller> select() {
		return new ObjectQuery<com.ibm.cc.model.Controller>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Controller> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Controller>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Controller findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Controller found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Controller " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Controller newInstance() {
		return new com.ibm.cc.model.Controller();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getProcessSummarizer() {
		return (String) getValue(PROCESS_SUMMARIZER);
	}

	public void setProcessSummarizer(String value) {
		setValue(PROCESS_SUMMARIZER, value);
	}

	public String getTransferSummarizer() {
		return (String) getValue(TRANSFER_SUMMARIZER);
	}

	public void setTransferSummarizer(String value) {
		setValue(TRANSFER_SUMMARIZER, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public com.ibm.cc.model.NodeType getNodeType() {
		return (com.ibm.cc.model.NodeType) getValue(NODE_TYPE);
	}

	public void setNodeType(com.ibm.cc.model.NodeType value) {
		setValue(NODE_TYPE, value);
	}

	public Long getLastEventSerialNumProcessed() {
		return (Long) getValue(LAST_EVENT_SERIAL_NUM_PROCESSED);
	}

	public void setLastEventSerialNumProcessed(Long value) {
		setValue(LAST_EVENT_SERIAL_NUM_PROCESSED, value);
	}

}
