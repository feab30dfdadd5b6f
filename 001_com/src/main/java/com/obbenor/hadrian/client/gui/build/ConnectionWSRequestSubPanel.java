/*
 * Edits the request signing and encryption settings of a web services connection definition, which
 * are kept in a SeaWSRequestInterceptor stored under "seaWSRequestInterceptor" in the connection's
 * attribute map. init sorts the panel's components into a signing group and an encryption group.
 * It wires the two certificate combo boxes so that an empty selection disables the matching group,
 * and copies the interceptor's settings into the attribute map and the manager's values. setValues
 * refills the certificate combos from GUIProxy and pushes the stored attributes into the
 * components. getValues reads the components back into the attributes, copies them onto the
 * interceptor and then into the given map. The field lists are filled only in init, so init has to
 * run before setValues can change the enable state of any field.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SeaWSRequestInterceptor;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.util.AbstractValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * sub panel for the web services request signing and encryption settings
 */
public class ConnectionWSRequestSubPanel extends EASubPanel implements Constants {
	/**
	 * Filter given to the constructor; getHelpId compares it with "url".
	 */
	private String filter;
	private ConnectionWSRequestSubPanel currentUrl;
	/**
	 * Signing components that are enabled only while a signing certificate is chosen; filled once
	 * in init and may hold null when the panel lacks a named component.
	 */
	private final List signFields = new ArrayList();
	/**
	 * Encryption components that are enabled only while an encryption certificate is chosen;
	 * filled in init like signFields.
	 */
	private final List encFields = new ArrayList();
	
	/**
	 * constructor
	 * @param manager manager to be used
	 */
	public ConnectionWSRequestSubPanel(PanelManager manager) {
		// Uses "http-wsRequest" as the filter when none is given.
		this(manager,"http-wsRequest");
	}


	/**
	 * constructor
	 * @param manager manager to be used
	 * @param filter filter for the panel
	 */
	public ConnectionWSRequestSubPanel(PanelManager manager,String filter) {
		// The same filter goes to the superclass and into the local field, so getFilter returns
		// it.
		super(manager,filter);
		setFilter(filter);
		this.currentUrl = this;
	}

	

	/**
	 * Enables or disables each JComponent in the list; null and non-component entries are skipped,
	 * so a component name the panel does not have causes no failure here.
	 */
	private void setList(List list,boolean b){
		Iterator iter = list.iterator();
		while (iter.hasNext()){
			Object element = iter.next();
			if(element!=null && element instanceof JComponent){
				((JComponent) element).setEnabled(b);
			}
			
		}
	}

	/**
	 * initialize the subpanel and load the request interceptor settings
	 */
	public void init() {
		super.init();
		Object lo = manager.values.get("connectiondef");
		Object o =null;
		Map nloAttribs = null;

		if (lo instanceof GUIWebServicesConnectionDefObject)
			nloAttribs = ( (GUIWebServicesConnectionDefObject) lo).getAttributes();

		// Keys of the settings this panel handles; setValues and getValues later replace this
		// array with their own.
		addXmltags = new String[]{"signingCertificate","signingAlg",
								  "signingKeyId","keyEncodingAlg",
								  "canoncalization","encryptionCertificate",
								  "keyEncodingAlg","encryptionKeyId",
								  "symmetricAlg","signingEncryptionOrder"};  
		
		/**** grab the panel's fields so that we can disable them if necessary ****/
		o = panel.getComponentByName("signingAlg");
		// Signing group: signingAlg, signingKeyId and canoncalization follow the signing
		// certificate.
		signFields.add(o);
		o = panel.getComponentByName("signingKeyId");
		signFields.add(o);
		o = panel.getComponentByName("canoncalization");
		signFields.add(o);
		
		// Encryption group: encryptionKeyId, symmetricAlg, signingEncryptionOrder and
		// keyEncodingAlg follow the encryption certificate.
		o = panel.getComponentByName("encryptionKeyId");
		encFields.add(o);
		o = panel.getComponentByName("symmetricAlg");
		encFields.add(o);
		o = panel.getComponentByName("signingEncryptionOrder");
		encFields.add(o);
		o = panel.getComponentByName("keyEncodingAlg");
		encFields.add(o);
		
		
		
		
		o = panel.getComponentByName("signingCertificate");
		if (o instanceof JComboBox) {

			((JComboBox)o).addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							
							JComboBox jb = (JComboBox)e.getSource();
							// The selection is read as a String; null or an empty string disables
							// the group. For example, choosing the blank first entry that
							// initCombo inserts disables all three signing fields.
							String signCert = (String)jb.getSelectedItem();	
							if (signCert!= null && signCert.length()>0) {
								setList(signFields,true);
							}else {
								setList(signFields,false);
							}
							
						}
				});
		}
		


		o = panel.getComponentByName("encryptionCertificate");
		if (o instanceof JComboBox) {

			((JComboBox)o).addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							
							JComboBox jb = (JComboBox)e.getSource();
							// Same rule as for signing, applied to the encryption group.
							String encCert = (String)jb.getSelectedItem();	
							if (encCert!= null && encCert.length()>0) {
								setList(encFields,true);
							}else {
								setList(encFields,false);
							}
							
						}
				});
		}
		
		// An existing interceptor is reused; if none is stored, a new one is created and saved in
		// the attributes so that a later getValues finds the same object.
		SeaWSRequestInterceptor rq = (SeaWSRequestInterceptor)nloAttribs.get("seaWSRequestInterceptor");
		if( rq == null ) {
			rq = new SeaWSRequestInterceptor();
			nloAttribs.put("seaWSRequestInterceptor",rq);
		}

		// Copies the interceptor's settings into the connection's attributes, the map that
		// setValues reads when filling the components.
		nloAttribs.put("signingCertificate", rq.getSigningCertificate());
		nloAttribs.put("signingAlg",rq.getSigningAlg());
		nloAttribs.put("signingKeyId",rq.getSigningKeyId());
		nloAttribs.put("canoncalization",rq.getCanoncalization());
		nloAttribs.put("encryptionCertificate",rq.getEncryptionCertificate());
		nloAttribs.put("keyEncodingAlg",rq.getKeyEncodingAlg());
		nloAttribs.put("encryptionKeyId",rq.getEncryptionKeyId());
		nloAttribs.put("symmetricAlg",rq.getSymmetricAlg());
		nloAttribs.put("signingEncryptionOrder",rq.getSigningEncryptionOrder());
		

		// The same settings are also placed in the manager's shared values under the same keys.
		manager.values.put("signingCertificate", rq.getSigningCertificate());
		manager.values.put("signingAlg",rq.getSigningAlg());
		manager.values.put("signingKeyId",rq.getSigningKeyId());
		manager.values.put("canoncalization",rq.getCanoncalization());
		manager.values.put("encryptionCertificate",rq.getEncryptionCertificate());
		manager.values.put("keyEncodingAlg",rq.getKeyEncodingAlg());
		manager.values.put("encryptionKeyId",rq.getEncryptionKeyId());
		manager.values.put("symmetricAlg",rq.getSymmetricAlg());
		manager.values.put("signingEncryptionOrder",rq.getSigningEncryptionOrder());
		

	}

	/**
	 * get the filter string
	 */
	public String getFilter() {
		return this.filter;
	}

	/**
	 * set the filter string
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	/**
	 * set values for the strings
	 */
	public  void setValues(Map values) {
		
		// Only a GUIWebServicesConnectionDefObject is handled; for anything else the method
		// returns before touching any component or label.
		Object lo = values.get("connectiondef");
		Map loAttribs = null;
		
		if (lo instanceof GUIWebServicesConnectionDefObject)  {
			loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
			addXmltags = new String[]{"signingCertificate","signingAlg",
					  "signingKeyId","keyEncodingAlg",
					  "canoncalization","encryptionCertificate",
					  "encryptionKeyId",
					  "symmetricAlg","signingEncryptionOrder"};   
			// The certificate combos are rebuilt before the stored values are pushed into the
			// components below.
			populateCerts();
		}
		if ( loAttribs == null ) {
			return;
		}
		
		// The starting enable state follows the stored certificates: an empty or missing
		// certificate disables its group.
		String signCert =(String)loAttribs.get("signingCertificate");
		String encCert =(String)loAttribs.get("encryptionCertificate");
		if (signCert!= null && signCert.length()>0) {
			setList(signFields,true);
		}else {
			setList(signFields,false);
		}
		if (encCert!= null && encCert.length()>0) {
			setList(encFields,true);
		}else {
			setList(encFields,false);
		}
		
		setComponentValue("signingCertificate", loAttribs);
		setComponentValue("signingAlg", loAttribs);
		setComponentValue("signingKeyId", loAttribs);
		setComponentValue("canoncalization", loAttribs);
		setComponentValue("encryptionCertificate", loAttribs);
		setComponentValue("keyEncodingAlg", loAttribs);
		setComponentValue("encryptionKeyId", loAttribs);
		setComponentValue("symmetricAlg", loAttribs);
		setComponentValue("signingEncryptionOrder", loAttribs);
	
		
		// The label and icon are taken from the "id" entry together with "crl".
		String labelId = (String)values.get("id");
		setIconAndLabel(labelId,"crl");
	}

	/**
	 * get the values from the object and put them in the map
	 */
	public void getValues(Map values) {
		Object lo = values.get("connectiondef");
		Map loAttribs = null;
		
		// As in setValues, only a web services connection definition is read; otherwise the given
		// map stays unchanged.
		if (lo instanceof GUIWebServicesConnectionDefObject)
			loAttribs = ( (GUIWebServicesConnectionDefObject) lo).getAttributes();

		if ( loAttribs == null ) {
			return;
		}


		addXmltags = new String[]{"signingCertificate","signingAlg",
				  "signingKeyId","keyEncodingAlg",
				  "canoncalization","encryptionCertificate",
				  "encryptionKeyId",
				  "symmetricAlg","signingEncryptionOrder"};
		// Each key is passed together with the attribute map; the interceptor setters below read
		// these same keys from that map.
		Object val = getComponentValue("signingCertificate", loAttribs);
		val = getComponentValue("signingAlg", loAttribs);
		val = getComponentValue("signingKeyId", loAttribs);
		val = getComponentValue("canoncalization", loAttribs);
		val = getComponentValue("encryptionCertificate", loAttribs);
		val = getComponentValue("keyEncodingAlg", loAttribs);
		val = getComponentValue("encryptionKeyId", loAttribs);
		val = getComponentValue("symmetricAlg", loAttribs);
		val = getComponentValue("signingEncryptionOrder", loAttribs);
	
		// The interceptor is looked up or created the same way as in init.
		SeaWSRequestInterceptor rq = (SeaWSRequestInterceptor)loAttribs.get("seaWSRequestInterceptor");
		if( rq == null ) {
			rq = new SeaWSRequestInterceptor();
			loAttribs.put("seaWSRequestInterceptor",rq);
		}
		
		// Copies the attribute values onto the interceptor, so the object kept in the attributes
		// carries the edited settings.
		rq.setSigningCertificate((String)loAttribs.get("signingCertificate"));
		rq.setSigningAlg((String)loAttribs.get("signingAlg"));
		rq.setSigningKeyId((String)loAttribs.get("signingKeyId"));
		rq.setCanoncalization((String)loAttribs.get("canoncalization"));
		rq.setEncryptionCertificate((String)loAttribs.get("encryptionCertificate"));
		rq.setKeyEncodingAlg((String)loAttribs.get("keyEncodingAlg"));
		rq.setEncryptionKeyId((String)loAttribs.get("encryptionKeyId"));
		rq.setSymmetricAlg((String)loAttribs.get("symmetricAlg"));
		rq.setSigningEncryptionOrder((String)loAttribs.get("signingEncryptionOrder"));
		
		// The caller's map gets the interceptor's values under the same nine keys.
		values.put("signingCertificate", rq.getSigningCertificate());
		values.put("signingAlg",rq.getSigningAlg());
		values.put("signingKeyId",rq.getSigningKeyId());
		values.put("canoncalization",rq.getCanoncalization());
		values.put("encryptionCertificate",rq.getEncryptionCertificate());
		values.put("keyEncodingAlg",rq.getKeyEncodingAlg());
		values.put("encryptionKeyId",rq.getEncryptionKeyId());
		values.put("symmetricAlg",rq.getSymmetricAlg());
		values.put("signingEncryptionOrder",rq.getSigningEncryptionOrder());
	
		
		 
	}

	/**
	 * validate the panel values
	 */
	public void validate(Map values) throws GUIException {
		Object lo = values.get("connectiondef");
		Map loAttribs = null;
		AbstractValidator av = null;

		if (lo instanceof GUIWebServicesConnectionDefObject)
			loAttribs = ( (GUIWebServicesConnectionDefObject) lo).getAttributes();
		// A Validator is built over the attributes, which are null when the connection is not a
		// web services definition.
		new Validator(loAttribs);
	}

	/**
	 * Leaves the combo unchanged when the list is null or empty or the component is missing.
	 * Otherwise it replaces the items with a blank entry followed by the certificates in list
	 * order; for example, a list of a and b gives "", a, b.
	 */
	private void initCombo(List certs, Object o){
		if (certs != null && certs.size() > 0 ) {
			if ( null == o )
				return;

			if (o != null && o instanceof JComboBox) {
				JComboBox jcb = (JComboBox)o;
				
				jcb.removeAllItems();
				jcb.addItem("");
				for (int i = 0;i < certs.size();i++) {
					String cert = (String)certs.get(i);
					jcb.addItem(cert);
				}
			}	
		}
		
	}
	
	/**
	 * Populate the certificates
	 * 
	 */
	private void populateCerts(){
		
		Object o = null;
		// Signing certificates come from the key certificate list and encryption certificates from
		// the trust certificate list.
		List l = GUIProxy.getInstance().getKeyCertsList();
		o = panel.getComponentByName("signingCertificate");
		initCombo(l, o);

		l = GUIProxy.getInstance().getTrustCertsList();
		o = panel.getComponentByName("encryptionCertificate");
		initCombo(l, o);
	}
	
	/**
	 * get the help id for the panel
	 */
	public String getHelpId() {
		// Both branches give "CRL_DefWizard", so the filter does not change the help id.
		if(filter.equals("url")){
			return "CRL_DefWizard";
		}
		return "CRL_DefWizard";
	}
}
