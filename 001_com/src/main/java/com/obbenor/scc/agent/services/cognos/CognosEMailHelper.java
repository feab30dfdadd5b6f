/*
 * Asks the Cognos server to run a named report and e-mail it to a list of SMTP addresses in a
 * chosen format. One shared instance is created on the first getInstance call, through a holder
 * class. It builds the report object with CognosReportHelper and points its search path at the
 * report inside the IBMControlCenter package. It then hands everything to Email, which reports
 * success or failure.
 */
package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.AddressSMTP;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportHelper;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.HashMap;
import java.util.Map;

public class CognosEMailHelper {
  private CognosConnector connection;

  private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
  

  static final int REP_HTML = 0;
  static final int REP_XML = 1;
  static final int REP_PDF = 2;
  static final int REP_CSV = 3;
  /**
   * Maps format names, matched case-sensitively, to the REP_ codes passed to Email.
   */
  private static Map<String, Integer> cognosReportOutputFormat = new HashMap<String, Integer>();

  static {
    cognosReportOutputFormat.put("HTML", REP_HTML);
    cognosReportOutputFormat.put("PDF", REP_PDF);
    cognosReportOutputFormat.put("CSV", REP_CSV);
    cognosReportOutputFormat.put("XML", REP_XML);
  }
 
  private CognosEMailHelper() {}
  
  private static class CognosEMailHelperHolder {
    public static final CognosEMailHelper instance = new CognosEMailHelper();
  }
  
  public static CognosEMailHelper getInstance() {
      return CognosEMailHelperHolder.instance;
  }
  
  public void sendEMailFromCognos(String[] to, String from, String subject, String message, String format, String reportName, String reportType, CognosConnector conn) throws Exception  {
    boolean success;
    AddressSMTP[] emails = null;
    int emailFormat = REP_PDF;
    setConnection(conn);

    // Only an empty sender is replaced with a default; a null sender stays null.
    if (from != null && from.equals("")) {
      from = "notifications@cognos.ibm.com";
    }    

    // A null format keeps PDF; any other value must be one of the four map keys.
    if (format != null) {
      emailFormat = cognosReportOutputFormat.get(format);
    }

    // A null or empty recipient array leaves emails null, and it is passed on as null.
    if (to != null && to.length != 0) {
      int c = 0;
      emails = new AddressSMTP[to.length];
      for (String email : to) {
        emails[c] = new AddressSMTP(email);
        c++;
      }
    }

    BaseClass[] bc = CognosReportHelper.generateCognosBaseClass(reportName);
    
    // Assumes generateCognosBaseClass returns at least one element; only the first one is used.
    BaseClassWrapper report = new BaseClassWrapper(bc[0]);
    StringProp prop = new StringProp();
    String searchPath = "/content/package[@name='IBMControlCenter']/report[@name='" + reportName + "']";
    prop.setValue(searchPath);
    report.getBaseClassObject().setSearchPath(prop);

    Email email = new Email();

    success = email.isemailReportSuccessful(conn, report, reportType, message, subject, emailFormat, emails, null);
    // Failure is only logged; the method returns normally either way.
    if (!success) {
      logger.error(new EngineMessage("CGNS004E", reportName));
      logger.error("Will try to run and email  " + reportName + " again.");
    } else
    {
      logger.info("Cognos Business Intelligence server e-mailed report " + reportName + " successfully.");
    }
  }

  public CognosConnector getConnection() {
    return connection;
  }

  public void setConnection(CognosConnector connection) {
    this.connection = connection;
  }
  
}
