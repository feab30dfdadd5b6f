package com.ibm.cc.model;

/** ConfigJob of the product's model. */
public class ConfigJob extends com.ibm.cc.model.generated.ConfigJob {

	public ConfigJob() {
	}
}
