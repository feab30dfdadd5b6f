package com.ibm.cc.model;

/** TableLayout of the product's model. */
public class TableLayout extends com.ibm.cc.model.generated.TableLayout {

	public TableLayout() {
	}
}
