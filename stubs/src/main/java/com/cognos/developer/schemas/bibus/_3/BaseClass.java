// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BaseClass: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BaseClass {
	private StringProp searchPath;
	private TokenProp defaultName;
	private MultilingualTokenProp name;
	private DateTimeProp modificationTime;
	private PolicyArrayProp policies;
	private GuidProp storeID;
	private BaseClassArrayProp parent;

	public StringProp getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(StringProp searchPath) {
		this.searchPath = searchPath;
	}

	public TokenProp getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(TokenProp defaultName) {
		this.defaultName = defaultName;
	}

	public MultilingualTokenProp getName() {
		return name;
	}

	public void setName(MultilingualTokenProp name) {
		this.name = name;
	}

	public DateTimeProp getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(DateTimeProp modificationTime) {
		this.modificationTime = modificationTime;
	}

	public PolicyArrayProp getPolicies() {
		return policies;
	}

	public void setPolicies(PolicyArrayProp policies) {
		this.policies = policies;
	}

	public GuidProp getStoreID() {
		return storeID;
	}

	public void setStoreID(GuidProp storeID) {
		this.storeID = storeID;
	}

	public BaseClassArrayProp getParent() {
		return parent;
	}

	public void setParent(BaseClassArrayProp parent) {
		this.parent = parent;
	}
}
