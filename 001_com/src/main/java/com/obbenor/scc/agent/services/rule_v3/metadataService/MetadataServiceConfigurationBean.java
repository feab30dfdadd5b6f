package com.obbenor.scc.agent.services.rule_v3.metadataService;

/**
 * The metadata service's definition, as the XML service unmarshals it from the service XML
 * (serviceId, serviceType, serviceClass).
 */
public class MetadataServiceConfigurationBean {

	private String serviceId;
	private String serviceType;
	private String serviceClass;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
}
