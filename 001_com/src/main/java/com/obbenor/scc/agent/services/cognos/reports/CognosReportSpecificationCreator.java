/*
 * Uploads a report specification string into Cognos Content Manager as a Report object under a
 * parent path, which is the IBMControlCenter package by default. addReport builds the Report with
 * a Nil parent that carries that path, then calls add on the connector's content manager service
 * with the replace update action; failures are logged and rethrown. Calling setSearchPath before
 * addReport points the upload at another parent.
 */
package com.obbenor.scc.agent.services.cognos.reports;

import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.AnyTypeProp;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BaseClassArrayProp;
import com.cognos.developer.schemas.bibus._3.Nil;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.Report;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.cognos.developer.schemas.bibus._3.TokenProp;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Responsible for the creation of a specific report to be uploaded to Cognos
 */
public class CognosReportSpecificationCreator{
	
	private CognosConnector connection;
	/**
	 * Parent path used both as the Report's parent and as the add target; the constructor sets it
	 * to the package path.
	 */
	private String searchPath;
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

	public String getSearchPath() {
		return this.searchPath;
	}
	
	public void setSearchPath(String searchPath) {
		this.searchPath = searchPath;
	}
	
    public CognosReportSpecificationCreator(CognosConnector connect) {
    	searchPath = 	"/content/package[@name='IBMControlCenter']";
    	setConnection(connect);	
    }
	
	/**
	 * Uploads a Report Specification on Cognos
	 * 
	 * @param reportName
	 * @param reportSpecification
	 * @return The boolean value <b>true</b> represents added, the value <b>false</b> not added
	 */
	public boolean addReport(String reportName, String reportSpecification) throws RemoteException {
		
		// The method either returns true after add completes or throws, since every caught failure
		// is rethrown.
		boolean isAdded = false;
		BaseClass[] bc = new BaseClass[1];	
		Report rpt = new Report();
		AddOptions opt = new AddOptions();
		
		TokenProp tp = new TokenProp();
		AnyTypeProp ap = new AnyTypeProp();
		StringProp tParent = new StringProp();
		tParent.setValue( getSearchPath() );
		// The Nil object stands for a parent known only by its search path.
		Nil bcParent = new Nil();
		BaseClass[] reportParent = { bcParent };
		reportParent[0].setSearchPath(tParent);
		BaseClassArrayProp parent = new BaseClassArrayProp();
		parent.setValue( reportParent );
		rpt.setParent(parent);
		tp.setValue( reportName );
		rpt.setDefaultName(tp);
		ap.setValue(reportSpecification);
		rpt.setSpecification(ap);
		// The replace update action asks Content Manager to overwrite an existing object of the
		// same name under the parent rather than fail; the return properties request name,
		// searchPath, specification and objectClass of the stored object.
		opt.setUpdateAction(UpdateActionEnum.replace);
		opt.setReturnProperties( new PropEnum[] { PropEnum.name, PropEnum.searchPath, PropEnum.specification, PropEnum.objectClass } );		
		bc[0] = rpt;
		
		SearchPathSingleObject searchPathParentObj = new SearchPathSingleObject();
		try {
			searchPathParentObj.set_value( getSearchPath() );
			// getConnection must not be null here, or a NullPointerException escapes past the
			// RemoteException handlers.
			bc = getConnection().getCMService().add( searchPathParentObj, bc, opt );
			isAdded = true;
			logger.info("Added report "+ reportName  +" to Cognos Content Manager");
		}catch(AxisFault af){
			String failureMsg = "Error while adding the report to Cognos Content Manager.";
			List headersList = af.getHeaders();
			if (headersList != null && headersList.size() > 0) {
				for(Object header : headersList){
					if(header instanceof SOAPHeaderElement){
						SOAPEnvelope envelope = ((SOAPHeaderElement)header).getEnvelope();
						try {
							SOAPBody body = (SOAPBody) envelope.getBody();
							String errorCode = body.toString();
							if (errorCode.indexOf("CM-CAM-4005 Unable to authenticate") >= 0) {
								failureMsg = "Authentication error while adding the report to Cognos Content Manager.";
							}
						} catch (Exception ex){
							//Ignore and continue
						}
					}
				}				
			}
			logger.error(failureMsg);
			logger.debug(af);
			throw af;
		}catch(RemoteException re){
			logger.error("Error while adding the report to Cognos Content Manager.");
			logger.debug(re);
			throw re;
		}
		return isAdded;
	}
	
	private void setConnection(CognosConnector connection) {
		this.connection = connection;
	}

	public CognosConnector getConnection() {
		return this.connection;
	}

}
