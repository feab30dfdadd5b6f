/*
 * Supplies data for the configuration-object reports, which CCReportData registers under several
 * report types that share one template. The title and object-name parameters come from the report
 * type, through CCReport.REPORT_TYPE_TO_OBJECT_TYPE and resource strings. The rows come from
 * tierBehavior, which receives the whole values map, a record limit and the user's time zone.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public class ConfigObjectReportData extends DBReportData {

  private final static ResourcesFactory resourceFactory = ResourcesFactory.getInstance();

  public ConfigObjectReportData() {
    reportElements = new ArrayList<String>();
  }

  @Override
  public String getJustFName() {
    return "ConfigurationObjectReport.jrxml";
  }

  @Override
  public String getQuery(Map values) {
    return null;
  }

  @Override
  public Map buildParamMap(Map values) {
    // The base "criteria" and "sort" entries are kept, and "title" and "objectname" are added to
    // them.
    Map map = super.buildParamMap(values);
    map.put("title", getReportTitle(values));
    map.put("objectname", getObjectName(values) + " " + resourceFactory.getString("objectname.label"));
    return map;
  }

  @Override
  public String generateCSVData(Map values) throws CCException
  {
    String limitStr = (String) values.get("maxrecords");

    // 5000 stays as the limit when "maxrecords" is missing or not a number, since parseInt throws
    // in both cases.
    int limit = 5000;
    try
    {
      limit = Integer.parseInt(limitStr);
    } catch (Exception ignore)
    {
    }

    TimeZone tz = DateTimePreference.getInstance().getTimeZone();
    String result = tierBehavior.getConfigObjectReportData(values, limit, tz);
    return result;
  }

  /**
   * The object type picks the resource key "objType.<type>.name". For example, a report type
   * mapped to type X reads "objType.X.name".
   */
  private static String getObjectName(Map values) {
        final String reporttype = (String) values.get("reporttype");
        final String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
        final String title = resourceFactory.getString("objType." + repType + ".name");
        return title;
    }

  private static String getReportTitle(Map values) {
    final String title = getObjectName(values) + " " + resourceFactory.getString("report.label");
    return title;
  }
}
