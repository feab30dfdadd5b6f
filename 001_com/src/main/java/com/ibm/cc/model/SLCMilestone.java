package com.ibm.cc.model;

/** SLCMilestone of the product's model. */
public class SLCMilestone extends com.ibm.cc.model.generated.SLCMilestone {

	public SLCMilestone() {
	}
}
