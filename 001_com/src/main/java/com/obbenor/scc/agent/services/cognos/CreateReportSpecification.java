/*
 * Turns an XML report specification stored in the Cognos reports directory into a report object
 * and adds it to the Cognos content store. getReportSpecification reads the file text, and
 * addReport wraps it in a Report whose parent is given only by a search path. The content manager
 * service comes from the connector given at construction or through setConnection.
 */
package com.obbenor.scc.agent.services.cognos;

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
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.ReportServiceException;

import java.io.File;

/**
 * This class takes a predefined report specfication written in xml and creates
 * a cognos report that can be used to fetch report output. 
 *  - Takes search path of the report to be added as parameter
 *  - Takes the report specification as a parameter
 */
public class CreateReportSpecification {
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private CognosConnector connection;
	private String cognosReportSpecificationDirectory = null;
	
	public CreateReportSpecification(CognosConnector connect) {
		this.setConnection(connect);
	}
	public void setConnection(CognosConnector connection) {
		this.connection = connection;
	}
	public CognosConnector getConnection() {
		return connection;
	}
	
	/**
	 * Reads "<reports dir>/<reportName>.xml", e.g. "usage" becomes the directory plus
	 * "/usage.xml". It returns null if the file read yields null, and wraps any other failure in
	 * ReportServiceException.
	 */
	private String getReportSpecification(String reportName) throws ReportServiceException {

		cognosReportSpecificationDirectory = ConfigMgr.getInstance().getCognosReportsDirectoryName();
		String reportCriteria = null;
		File reportFile;
		
		try {
			reportFile = new File(cognosReportSpecificationDirectory +"/"+ reportName +".xml");
			StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile, false);

			if (reportCriteriaSB != null) {
				reportCriteria = reportCriteriaSB.toString();
			}
		} catch (Exception ex) {
			throw new ReportServiceException(ex);
		}
		
		return reportCriteria;
	}
	
	private void addReport(String searchPath, String reportSpecification, String reportName) {
	    
		BaseClass[] bc = new BaseClass[1];
		Report rpt = new Report();
		AddOptions opt = new AddOptions();
		TokenProp tp = new TokenProp();
		AnyTypeProp ap = new AnyTypeProp();
		StringProp tParent = new StringProp();
		tParent.setValue(searchPath);

		// The parent is an untyped Nil object that carries only the search path, so the parent is
		// identified without being fetched first.
		Nil bcParent = new Nil();
		BaseClass[] reportParent = { bcParent };
		reportParent[0].setSearchPath(tParent);

		BaseClassArrayProp parent = new BaseClassArrayProp();
		parent.setValue(reportParent);
		rpt.setParent(parent);
		tp.setValue(reportName);
		rpt.setDefaultName(tp);
		ap.setValue(reportSpecification);
		rpt.setSpecification(ap);
		// Replace is requested, so a report with the same name under the parent is overwritten
		// instead of the add failing.
		opt.setUpdateAction(UpdateActionEnum.replace);
		opt.setReturnProperties(new PropEnum[] { PropEnum.name, PropEnum.searchPath, PropEnum.specification, PropEnum.objectClass } );

		bc[0] = rpt;
		try {
			SearchPathSingleObject searchPathParentObj = new SearchPathSingleObject();
			searchPathParentObj.set_value(searchPath );
			// The same search path is used as the parent object of the add; failures are only
			// logged, and the method returns normally either way.
			bc = this.getConnection().getCMService().add(searchPathParentObj, bc, opt);
			logger.debug("Done adding the report specification");
		} catch (Exception e) {
			logger.error("Error while adding the report specification - " + e.getMessage());
		}
	}
}
