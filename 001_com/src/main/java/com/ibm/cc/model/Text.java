package com.ibm.cc.model;

/** Text of the product's model. */
public class Text extends com.ibm.cc.model.generated.Text {

	public Text() {
	}
}
