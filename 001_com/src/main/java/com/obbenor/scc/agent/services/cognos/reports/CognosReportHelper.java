/*
 * Static helpers for Cognos report objects: one builds an unsaved Report description placed under
 * the IBMControlCenter package, and the other shortens report type strings.
 */
package com.obbenor.scc.agent.services.cognos.reports;

import com.cognos.developer.schemas.bibus._3.AnyTypeProp;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BaseClassArrayProp;
import com.cognos.developer.schemas.bibus._3.Nil;
import com.cognos.developer.schemas.bibus._3.Report;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.cognos.developer.schemas.bibus._3.TokenProp;

public class CognosReportHelper {
	
	/**
	 * Returns a one-element array holding a Report whose default name is reportName and whose
	 * parent is a Nil placeholder that carries only the package search path; no specification is
	 * set and nothing is sent to the server.
	 */
	public static BaseClass[] generateCognosBaseClass(String reportName){

		BaseClass[] bc = new BaseClass[1];	
		Report rpt = new Report();
		TokenProp tp = new TokenProp();
		AnyTypeProp ap = new AnyTypeProp();
		StringProp tParent = new StringProp();
		tParent.setValue("/content/package[@name='IBMControlCenter']");
		Nil bcParent = new Nil();
		BaseClass[] reportParent = { bcParent };
		reportParent[0].setSearchPath(tParent);
		BaseClassArrayProp parent = new BaseClassArrayProp();
		parent.setValue( reportParent );
		rpt.setParent(parent);
		tp.setValue( reportName );
		rpt.setDefaultName(tp);
		bc[0] = rpt;
		return bc;
		
	}
	
	/**
	 * Shortens report names by abbreviating common words.
	 * */
	public static String truncateNames(String reportType){
		// Replacements run in order and are case-sensitive; the patterns contain no regex
		// metacharacters, so they match literally. Example: "TrustedCertificate" becomes "trcert".
		reportType = reportType.replaceAll("configobject", "co");
		reportType = reportType.replaceAll("SecurePlus", "sp");
		reportType = reportType.replaceAll("Trusted", "tr");
		reportType = reportType.replaceAll("Certificate", "cert");
		return reportType;
	}	
}
