package com.obbenor.scc.agent.services.cognos.reports;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.DeleteOptions;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.BaseClassWrapper;
import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.rmi.RemoteException;

/**
 * Responsible for the deletion a specific report from Cognos
 */

public class CognosReportDeletor{

	private CognosConnector connection;
	private static final Logger logger = Logger.Factory.getLogger(CognosReportDeletor.class);
	
	public CognosReportDeletor(CognosConnector connect){
		setConnection(connect);
	}

	public void setConnection(CognosConnector connection) {
		this.connection = connection;
	}

	public CognosConnector getConnection() {
		return this.connection;
	}
	
	/**
	 * Delete the report from Cognos
	 * 
	 * @param reportName
	 * @return  The boolean value <b>true</b> represents deleted, the value <b>false</b> not deleted
	 */
	public boolean isReportDeleted(String reportName) throws RemoteException{
		
		boolean success = false;
		BaseClass[] bc = CognosReportHelper.generateCognosBaseClass(reportName);
		
		BaseClassWrapper report = new BaseClassWrapper( bc[0] );
		
		String searchPath = null;
		StringProp prop = new StringProp();
		searchPath = "/content/package[@name='IBMControlCenter']/report[@name='" + reportName + "']";
		prop.setValue( searchPath );
		report.getBaseClassObject().setSearchPath(prop);
		
		if (getConnection() != null){
			success = isReportDeleted(getConnection(), report);
		}
		return success;
	}
	
	/**
	 * Delete the report from Cognos
	 * 
	 * @param connection
	 * @param reportToBeDeleted
	 * @return The boolean value <b>true</b> represents deleted, the value <b>false</b> not deleted
	 */
	public boolean isReportDeleted(CognosConnector connection, BaseClassWrapper reportToBeDeleted) throws RemoteException {
		synchronized(reportToBeDeleted)
		{
		boolean isDeleted = false;
		if( connection != null )
		{
			DeleteOptions delOptions = new DeleteOptions();
			delOptions.setForce(true);
			delOptions.setFaultIfObjectReferenced(false);
			delOptions.setRecursive(true);
			try{
				if(reportToBeDeleted!=null){
					BaseClass[] reportsForDeletion = {reportToBeDeleted.getBaseClassObject()};
					int delReturnCode = connection.getCMService().delete(reportsForDeletion, delOptions);
					// a return value greater than 0 means the report was deleted
					if ( delReturnCode > 0 ) isDeleted = true;
					else isDeleted = false;
				}
			}catch( RemoteException remoteEx ){
				throw remoteEx;
			}
		}
		return isDeleted;
		}	
	}
}
