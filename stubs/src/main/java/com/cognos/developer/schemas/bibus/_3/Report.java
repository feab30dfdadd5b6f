// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Report: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Report extends UiClass {
	private AnyTypeProp specification;

	public AnyTypeProp getSpecification() {
		return specification;
	}

	public void setSpecification(AnyTypeProp specification) {
		this.specification = specification;
	}
}
