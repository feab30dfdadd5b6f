/*
 * Serves JAX-RS GET endpoints under activities/{activityTypeId} that return activity statistics as
 * JSON, either across server types, for one server type, or for one server. Each endpoint passes
 * an anonymous RestCallback to the inherited execute method. The callback resolves a time zone,
 * runs the shared string checks in commonCheck plus its own endpoint checks, and converts the
 * strings to typed values. It then queries StatisticsResource either by an explicit date range or
 * by a duration count. A CCException raised during validation becomes an
 * InvalidParameterException, while any failure while parsing the range or fetching it becomes a
 * CCWebAppException.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.rest.ForbiddenAccessException;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.SCCRestService;
import com.obbenor.scc.web.rest.service.StatisticsResource;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.rest.util.CommonDateUtil;
import com.obbenor.scc.web.rest.util.ParameterCheckUtil;

import java.util.Date;
import java.util.TimeZone;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("activities/{activityTypeId}")
public class StatisticsRestfulResource extends SCCResourceBase implements SCCRestService, XMLConstants {

	//Support three kinds api request 1)no time/date 2)has time/date but no time 3)has time/date both

	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getStatsRestDataClassifiedByServerType(@PathParam("activityTypeId") String statTypeName,
			@QueryParam("statUnit") String statUnitName, @QueryParam("durationNumber") String durationNumber, @QueryParam("dvg") String dvg,
			@QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate,
			@QueryParam("startTime") String startTime, @QueryParam("endTime") String endTime, @QueryParam("type") final String type,
			@QueryParam("timeZoneID") String timeZoneID) {
		return execute("getStatsRestDataClassifiedByServerType", new RestCallback() {

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn) {

				// These stay null until the try block fills them, and any failure there throws, so
				// the code after the catch always sees converted values.
				StatType statType = null;
				StatUnit statUnit = null;
				Integer durationNumberParam = null;
				// engConn comes from getConnection() and is used for the time zone and the data
				// fetch, while the callback's own conn argument is used only for the dvg check.
				WebEngineConnection engConn = getConnection();
				// The zone is resolved before validation because commonCheck validates the date
				// strings against it, and the later parse uses the same zone.
				TimeZone timeZone = new WebAppCCAgent().getInputTimeZone(engConn, timeZoneID);
				try {

					// The string-level checks run first, so malformed input is rejected before
					// checkValueByClass tries to convert it.
					commonCheck(statTypeName, statUnitName, durationNumber, dvg, startDate, endDate, startTime, endTime, timeZone);
					ParameterCheckUtil.checkDvg(conn, dvg);
					durationNumberParam = (Integer) ParameterCheckUtil.checkValueByClass(durationNumber, Integer.class, "durationNumber");
					statType = (StatType) ParameterCheckUtil.checkValueByClass(statTypeName, StatType.class, "activityTypeId");
					statUnit = (StatUnit) ParameterCheckUtil.checkValueByClass(statUnitName, StatUnit.class, "statUnit");

				} catch (InvalidParameterException invalidParameterException) {
					throw invalidParameterException;
				} catch (ForbiddenAccessException forbiddenAccessException) {
					throw forbiddenAccessException;
				} catch (CCException e) {
					// A checked CCException from the checks or conversions is reported as an
					// invalid parameter, keeping only its message.
					throw new InvalidParameterException(e.getMessage());
				}

				StatisticsResource resource = new StatisticsResource();
				//check the API has startDate and endDate parameters
				if (startDate != null && endDate != null) {
					try {
						String startDateInput = "";
						if (startTime != null) {
							// Date and time are joined with no separator to match the pattern
							// "yyyy-MM-ddHH:mm"; for example, a startTime of "08:30" gives the
							// start date followed directly by "08:30".
							startDateInput = startDate + startTime;
						} else {
							// With no start time, the range starts at the first minute of the
							// start day.
							startDateInput = startDate + "00:00";
						}

						String endDateInput = "";
						if (endTime != null) {
							endDateInput = endDate + endTime;
						} else {
							// With no end time, the range runs to the last minute of the end day,
							// 23:59, since the pattern has minute precision.
							endDateInput = endDate + "23:59";
						}

						// The strings are parsed in the resolved zone, so the same date and time
						// map to different instants for different timeZoneID values.
						Date startD = CommonDateUtil.getDate(startDateInput, "yyyy-MM-ddHH:mm", timeZone);
						Date endD = CommonDateUtil.getDate(endDateInput, "yyyy-MM-ddHH:mm", timeZone);

						wr = resource.getStatsRestRangeDataClassifiedByServerType(engConn, wr, statType, statUnit, startD, endD, dvg, timeZone, type);
					} catch (Exception e) {
						throw new CCWebAppException(e.getMessage());
					}
				} else {
					// The duration overload receives the count after the inherited
					// handleDurationNumber has processed it together with the unit.
					wr = resource.getStatsRestDataClassifiedByServerType(engConn, wr, statType, statUnit, handleDurationNumber(durationNumberParam, statUnit), dvg,
							timeZone, type);
				}
				// wr is the object returned by the resource call, which may not be the instance
				// passed in.
				return wr;
			}

			@Override
			public WebResult createWebResult() {
				// The result is created with the ResourceTypes.XFER_VOLUME tag, whatever the
				// activityTypeId is.
				return new RestWebResult(ResourceTypes.XFER_VOLUME);
			}
		});
	}

	/**
	 * Holds the string validation that all three endpoints share, and signals failure only by
	 * throwing. The checks run in a fixed order: range definition, type and unit (both passed
	 * true), duration (passed false), dvg, and lastly the date strings, which need the zone and
	 * the unit name.
	 */
	private void commonCheck(String statTypeName, String statUnitName, String durationNumber, String dvg, String startDate, String endDate, String startTime, String endTime, TimeZone timeZone) {
		ParameterCheckUtil.validateDateRangeDef(durationNumber, startDate, endDate);
		ParameterCheckUtil.validateActivityType(statTypeName, true);
		ParameterCheckUtil.validateStatUnit(statUnitName, true);
		ParameterCheckUtil.validateStatTypeRequest(statTypeName);
		ParameterCheckUtil.validateStatUnitReqeust(statUnitName);
		ParameterCheckUtil.validateDurationNumber(durationNumber, false, statUnitName);
		ParameterCheckUtil.vaildateDvgParam(dvg);
		// The date and time strings are checked here, before the callbacks join and parse them.
		ParameterCheckUtil.validateDateRangeString(startDate, endDate, startTime, endTime, timeZone, statUnitName);
	}

	/**
	 * Follows the same flow as the general endpoint, but is narrowed to the server type given in
	 * the path.
	 */
	@GET
	@Path("serverType/{serverTypeId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getStatisticsByServerType(@PathParam("activityTypeId") String statTypeName,
			@QueryParam("statUnit") String statUnitName, @QueryParam("durationNumber") String durationNumber, @QueryParam("dvg") String dvg,
			@PathParam("serverTypeId") String serverTypeId, @QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate,
			@QueryParam("startTime") String startTime, @QueryParam("endTime") String endTime,
			@QueryParam("type") final String type,
			@QueryParam("timeZoneID") String timeZoneID) {

		return execute("getStatisticsByServerType", new RestCallback() {

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn) throws Exception {

				StatType statType = null;
				StatUnit statUnit = null;
				Integer durationNumberParam = null;
				// The server type id is converted to an Integer for the resource call, unlike
				// serverId in the per-server endpoint.
				Integer serverTypeIdParam = null;
				WebEngineConnection engConn = getConnection();
				TimeZone timeZone = new WebAppCCAgent().getInputTimeZone(engConn, timeZoneID);
				try {
					commonCheck(statTypeName, statUnitName, durationNumber, dvg, startDate, endDate, startTime, endTime, timeZone);
					ParameterCheckUtil.checkDvg(conn, dvg);
					// The id's format is checked first, then its existence is checked through the
					// connection.
					ParameterCheckUtil.validateServerTypeIdParam(serverTypeId, true);
					ParameterCheckUtil.checkServerType(conn, serverTypeId);

					durationNumberParam = (Integer) ParameterCheckUtil.checkValueByClass(durationNumber, Integer.class, "durationNumber");
					serverTypeIdParam = (Integer) ParameterCheckUtil.checkValueByClass(serverTypeId, Integer.class, "serverTypeId");
					statType = (StatType) ParameterCheckUtil.checkValueByClass(statTypeName, StatType.class, "activityTypeId");
					statUnit = (StatUnit) ParameterCheckUtil.checkValueByClass(statUnitName, StatUnit.class, "statUnit");

				} catch (InvalidParameterException invalidParameterException) {
					throw invalidParameterException;
				} catch (ForbiddenAccessException forbiddenAccessException) {
					throw forbiddenAccessException;
				} catch (CCException e) {
					throw new InvalidParameterException(e.getMessage());
				}
				StatisticsResource resource = new StatisticsResource();
				if (startDate != null && endDate != null) {
					try {
						String startDateInput = "";
						if (startTime != null) {
							startDateInput = startDate + startTime;
						} else {
							startDateInput = startDate + "00:00";
						}

						String endDateInput = "";
						if (endTime != null) {
							endDateInput = endDate + endTime;
						} else {
							endDateInput = endDate + "23:59";
						}
						Date startD = CommonDateUtil.getDate(startDateInput, "yyyy-MM-ddHH:mm", timeZone);
						Date endD = CommonDateUtil.getDate(endDateInput, "yyyy-MM-ddHH:mm", timeZone);

						// The range overload receives type, but the duration overload below does
						// not.
						wr = resource.getStatisticsByServerType(engConn, wr, statType, statUnit, startD, endD, dvg, serverTypeIdParam, timeZone, type);
					} catch (Exception e) {
						throw new CCWebAppException(e.getMessage());
					}
				} else {
					wr = resource.getStatisticsByServerType(engConn, wr, statType, statUnit, handleDurationNumber(durationNumberParam, statUnit), dvg, serverTypeIdParam, timeZone);
				}
				return wr;
			}

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.XFER_VOLUME);
			}
		});
	}

	/**
	 * Follows the same flow, narrowed to one server named in the path.
	 */
	@GET
	@Path("server/{serverId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getStatisticsByServerId(@PathParam("activityTypeId") String statTypeName,
			@QueryParam("statUnit") String statUnitName, @QueryParam("durationNumber") String durationNumber, @QueryParam("dvg") String dvg,
			@PathParam("serverId") String serverId, @QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate,
			@QueryParam("startTime") String startTime, @QueryParam("endTime") String endTime,
			@QueryParam("type") final String type,
			@QueryParam("timeZoneID") String timeZoneID) {

		return execute("getStatisticsByServerId", new RestCallback() {

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn) throws Exception {

				StatType statType = null;
				StatUnit statUnit = null;
				Integer durationNumberParam = null;
				WebEngineConnection engConn = getConnection();
				TimeZone timeZone = new WebAppCCAgent().getInputTimeZone(engConn, timeZoneID);
				try {
					commonCheck(statTypeName, statUnitName, durationNumber, dvg, startDate, endDate, startTime, endTime, timeZone);
					ParameterCheckUtil.checkDvg(conn, dvg);
					// The id's format is checked first, then checked against the engine through
					// the connection.
					ParameterCheckUtil.validateServerIdParam(serverId, true);
					ParameterCheckUtil.checkServerId(conn, serverId);

					durationNumberParam = (Integer)ParameterCheckUtil.checkValueByClass(durationNumber, Integer.class, "durationNumber");
					statType = (StatType) ParameterCheckUtil.checkValueByClass(statTypeName, StatType.class, "activityTypeId");
					statUnit = (StatUnit) ParameterCheckUtil.checkValueByClass(statUnitName, StatUnit.class, "statUnit");

				} catch (InvalidParameterException invalidParameterException) {
					throw invalidParameterException;
				} catch (ForbiddenAccessException forbiddenAccessException) {
					throw forbiddenAccessException;
				} catch (CCException e) {
					throw new InvalidParameterException(e.getMessage());
				}
				StatisticsResource resource = new StatisticsResource();
				if (startDate != null && endDate != null) {
					try {
						String startDateInput = "";
						if (startTime != null) {
							startDateInput = startDate + startTime;
						} else {
							startDateInput = startDate + "00:00";
						}

						String endDateInput = "";
						if (endTime != null) {
							endDateInput = endDate + endTime;
						} else {
							endDateInput = endDate + "23:59";
						}

						Date startD = CommonDateUtil.getDate(startDateInput, "yyyy-MM-ddHH:mm", timeZone);
						Date endD = CommonDateUtil.getDate(endDateInput, "yyyy-MM-ddHH:mm", timeZone);

						// serverId is passed on as the original path string; it is validated but
						// never converted.
						wr = resource.getStatisticsByServerId(engConn, wr, statType, statUnit, startD, endD, dvg, serverId, timeZone, type);
					} catch (Exception e) {
						throw new CCWebAppException(e.getMessage());
					}
				} else {
					wr = resource.getStatisticsByServerId(engConn, wr, statType, statUnit, handleDurationNumber(durationNumberParam, statUnit), dvg, serverId, timeZone);
				}
				return wr;
			}

			@Override
			public WebResult createWebResult() {
				// The result carries the same XFER_VOLUME tag as the other two endpoints.
				return new RestWebResult(ResourceTypes.XFER_VOLUME);
			}
		});
	}
}
