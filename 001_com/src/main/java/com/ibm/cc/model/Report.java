package com.ibm.cc.model;

/** Report of the product's model. */
public class Report extends com.ibm.cc.model.generated.Report {

	public Report() {
	}
}
