/*
 * Holds one partner's netmap entry as attributes of a CCObject and exposes them through getter and
 * setter pairs keyed by attribute name. Host and port are kept together in ip_address as
 * "host;port", and the port is also stored on its own under "port". The host and port methods
 * therefore split and rebuild that string around the first ';'. Several getters pass the stored
 * text through XMLProcessor.substituteEntityValues, while their setters store it as given.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.HashMap;

/**
 * This class contains the netmap information of a partner node
 *
 */
public class CddPartner {

	/**
	 * Wraps the given object directly, so the setters below change that same object.
	 */
	CddPartner(CCObject partner) {
		this.netmap = partner;
	}
	
	CddPartner(String netmapName, String description, String osType, 
			String ip_address, String port) {
		this.netmap = new CCObject( null, new HashMap<String,String>() );
		this.netmap.setAttribute("id", netmapName);
		
		this.netmap.setAttribute("node_description", description);
		// Host and port are joined by ';', so "hostA" and "1364" give "hostA;1364", and the port
		// is stored again on its own.
		this.netmap.setAttribute("ip_address", ip_address + ";" + port);
		this.netmap.setAttribute("port", port);
		// commPath and mode are field initializers, which run before this constructor body, so
		// they already hold their defaults here.
		this.netmap.setAttribute("path", commPath);
		this.netmap.setAttribute("tcp_mode", mode);
		
		// "Linux" in any letter case is stored as "UNIX"; other values are kept as given.
		if(osType.equalsIgnoreCase("Linux")){
			osType = "UNIX";
		}
		
		this.netmap.setAttribute("operating_system", osType);
	}
	
	public void setPartnerName(String name){
		// Overwrites "id", the same key the five-argument constructor fills from netmapName.
		this.netmap.setAttribute("id", name);
	}
	
	public String getPartnerName(){
		return this.netmap.getAttribute("id"); 
	}
	
	public void setPartnerDesc(String description){
		this.netmap.setAttribute("node_description", description);
	}
	
	public String getPartnerDesc(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("node_description")); 
	}
	
	public void setPartnerAltCommOutbound(String value){
		this.netmap.setAttribute("alt_comm_outbound", value);
	}
	
	public String getAltCommOutbound(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("alt_comm_outbound")); 
	}
	
	public void setPartnerAltCommInfo(String value){
		this.netmap.setAttribute("alternate_comminfo", value);
	}
	
	public String getAltCommInfo(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("alternate_comminfo")); 
	}
	
	public void setPartnerNetworkName(String value){
		this.netmap.setAttribute("network_name", value);
	}
	
	public String getPartnerNetworkName(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("network_name")); 
	}
	
	public void setPartnerLookup(String value){
		this.netmap.setAttribute("partner_lu", value);
	}
	
	public String getPartnerLookup(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("partner_lu")); 
	}
	
	public void setMaxPnodeSess(String value){
		this.netmap.setAttribute("max_pnode_sess", value);
	}
	
	public String getMaxPnodeSess(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("max_pnode_sess")); 
	}
	
	public void setMaxSnodeSess(String value){
		this.netmap.setAttribute("max_snode_sess", value);
	}
	
	public String getMaxSnodeSess(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("max_snode_sess")); 
	}
	
	public void setPartnerClass(String value){
		this.netmap.setAttribute("class", value);
	}
	
	public String getPartnerClass(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("class")); 
	}
	
	public void setStretryAttempts(String value){
		this.netmap.setAttribute("stretry_attempts", value);
	}
	
	public String getStretryAttempts(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("stretry_attempts")); 
	}
	
	public void setStretryInterval(String value){
		this.netmap.setAttribute("stretry_interval", value);
	}
	
	public String getStretryInterval(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("stretry_interval")); 
	}
	
	public void setLtretryAttempts(String value){
		this.netmap.setAttribute("ltretry_attempts", value);
	}
	
	public String getLtretryAttempts(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("ltretry_attempts")); 
	}
	
	public void setLtretryInterval(String value){
		this.netmap.setAttribute("ltretry_interval", value);
	}
	
	public String getLtretryInterval(){
		return XMLProcessor.substituteEntityValues(this.netmap.getAttribute("ltretry_interval")); 
	}

	public void setHostName(String host){
		// When there is no stored address, or one without ';', the port defaults to 1364, so host
		// "hostA" gives "hostA;1364".
		if(this.netmap.getAttribute("ip_address").isEmpty())
			this.netmap.setAttribute("ip_address", host + ";1364");
		
		else {
			// Otherwise the existing ";port" suffix is kept: "old;2000" with host "new" becomes
			// "new;2000".
			int idx = this.netmap.getAttribute("ip_address").indexOf(";");
			
			if(idx == NOT_FOUND)
				this.netmap.setAttribute("ip_address", host + ";1364");
			
			else
				this.netmap.setAttribute("ip_address", host + this.netmap.getAttribute("ip_address").substring(idx));
		}
	}
	
	public String getHostName(){
		// Returns the text before the first ';', or the whole value when there is none.
		int idx = this.netmap.getAttribute("ip_address").indexOf(";");
		
		if(idx == NOT_FOUND)
			return this.netmap.getAttribute("ip_address");
		else	
			return this.netmap.getAttribute("ip_address").substring(0, idx);
	}
	
	public void setPort_Server(String serverPort){
		int idx = this.netmap.getAttribute("ip_address").indexOf(";");
		
		// Without a ';', the stored value becomes ';' followed by the port, so earlier text
		// without a separator is not kept. With a ';', everything up to and including it is kept.
		if(idx == NOT_FOUND)
			this.netmap.setAttribute("ip_address", ";" + serverPort);
		else {
			String server = this.netmap.getAttribute("ip_address").substring(0, idx + 1);
			this.netmap.setAttribute("ip_address", server + serverPort);
		}

		// The separate port attribute is updated too, so it matches the port inside ip_address.
		this.netmap.setAttribute("port", serverPort);
	}

	public String getPort_Server(){
		// Prefers the separate port attribute. Only when it is missing or empty is the port read
		// from after the ';' in ip_address, and "" is returned when there is no ';'.
		if(this.netmap.getAttribute("port") != null && ! this.netmap.getAttribute("port").isEmpty())
			return this.netmap.getAttribute("port");
		
		int idx = this.netmap.getAttribute("ip_address").indexOf(";");
		
		if(idx == NOT_FOUND)
			return "";
		else
			return this.netmap.getAttribute("ip_address").substring(idx + 1);
	}
	
	public void setOSType(String osType){
		this.netmap.setAttribute("operating_system", osType);
	}
	
	public String getOSType(){
		// A missing or empty OS value is returned as "".
		if(this.netmap.getAttribute("operating_system") != null && ! this.netmap.getAttribute("operating_system").isEmpty())
			return this.netmap.getAttribute("operating_system");
		else
			return "";
	}
	
	public void setCommPath(String path){
		this.netmap.setAttribute("path", path);
	}
	
	public String getCommPath(){
		// Returned raw, without entity substitution, like getMode and the contact getters.
		return this.netmap.getAttribute("path");
	}
	
	public void setMode(String mode){
		this.netmap.setAttribute("tcp_mode", mode);
	}
	
	public String getMode(){
		return this.netmap.getAttribute("tcp_mode");
	}
	
	public void setContactName(String contactName){
		this.netmap.setAttribute("contact_name", contactName);
	}
	
	public String getContactName(){
		return this.netmap.getAttribute("contact_name");
	}
	
	public void setContactPhone(String contactPhone){
		this.netmap.setAttribute("contact_phone", contactPhone);
	}
	
	public String getContactPhone(){
		return this.netmap.getAttribute("contact_phone");
	}
	
	@Override
	public String toString(){
		return this.netmap.toString();
	}
	
	private CCObject netmap = null;
	/**
	 * Matches the -1 that String.indexOf returns when the separator is absent.
	 */
	private final int NOT_FOUND = -1;
	/**
	 * Defaults written into "path" and "tcp_mode" by the five-argument constructor.
	 */
	private String commPath = "TCPCommPath";
	private String mode = "Mode1";
}
