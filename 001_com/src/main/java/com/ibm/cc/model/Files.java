package com.ibm.cc.model;

/** Files of the product's model. */
public class Files extends com.ibm.cc.model.generated.Files {

	public Files() {
	}
}
