package com.ibm.cc.model;

/** ConfigObject of the product's model. */
public class ConfigObject extends com.ibm.cc.model.generated.ConfigObject {

	public ConfigObject() {
	}
}
