package com.ibm.cc.model;

/** TableView of the product's model. */
public class TableView extends com.ibm.cc.model.generated.TableView {

	public TableView() {
	}
}
