package com.ibm.cc.model;

/** Timezone of the product's model. */
public class Timezone extends com.ibm.cc.model.generated.Timezone {

	public Timezone() {
	}
}
