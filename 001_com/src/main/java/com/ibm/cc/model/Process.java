package com.ibm.cc.model;

/** Process of the product's model. */
public class Process extends com.ibm.cc.model.generated.Process {

	public Process() {
	}
}
