/*
 * Serves JAX-RS GET endpoints under /fileTransferStats that return transfer-quality statistics as
 * JSON for a dvg. One endpoint covers the volume, success and fail types together, and the other
 * covers a single type taken from the path. Each callback validates the strings, limits statUnit
 * to DAY through checkStatUnit, and bounds durationNumber through checkDurationNumber. It then
 * queries StatisticsResource by date range or by duration. Dates have day granularity and are read
 * in the engine time zone, not a caller-supplied zone, and both results are flagged as having no
 * total items.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.StatisticsResource;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.rest.util.CommonDateUtil;
import com.obbenor.scc.web.rest.util.ParameterCheckUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/fileTransferStats")
public class TransferQualityRestfulResource extends SCCResourceBase {

	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getTransferQualities(@QueryParam("dvg") String dvgId, @QueryParam("statUnit") final String statUnitName,
			@QueryParam("durationNumber") final String durationNumber,
			@QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate) {
		return execute("getTransferQualities", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult("transferQualities");
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				StatUnit statUnit = null;
				Integer durationNumberInput = null;
				// The engine zone is fetched once and used both to validate and to parse the
				// dates.
				TimeZone timeZone = new WebAppCCAgent().getSCCEngineTimeZone(engConn);
				try {
					ParameterCheckUtil.validateStatUnit(statUnitName, true);
					// This runs after validateStatUnit, which is passed required=true;
					// checkStatUnit itself calls equals on the name without a null test.
					checkStatUnit(statUnitName);
					ParameterCheckUtil.validateDateRangeDef(durationNumber, startDate, endDate);
					// Once checkStatUnit has passed, the unit is always DAY, so the 1 to 1825
					// bound in checkDurationNumber always applies here.
					checkDurationNumber(durationNumber, statUnitName, false);
					ParameterCheckUtil.vaildateDvgParam(dvgId);

				    ParameterCheckUtil.checkDvg(engConn, dvgId);

					statUnit = (StatUnit)ParameterCheckUtil.checkValueByClass(statUnitName, StatUnit.class, "statUnit");
					durationNumberInput = (Integer)ParameterCheckUtil.checkValueByClass(durationNumber, Integer.class, "durationNumber");

					// The combined query covers three stat types, so the unit must be accepted for
					// each of XFER_VOLUME, XFER_SUCCESS and XFER_FAIL.
					ParameterCheckUtil.validateStatsServiceRequest(StatType.XFER_VOLUME, statUnit);
					ParameterCheckUtil.validateStatsServiceRequest(StatType.XFER_SUCCESS, statUnit);
					ParameterCheckUtil.validateStatsServiceRequest(StatType.XFER_FAIL, statUnit);
					// Null times are passed because this API takes dates only.
					ParameterCheckUtil.validateDateRangeString(startDate, endDate, null, null, timeZone, statUnitName);

				} catch (InvalidParameterException e) {
					throw e;
				} catch (CCException e) {
					throw new InvalidParameterException(e.getMessage());
				}

				StatisticsResource resource = new StatisticsResource();
				 //check the API has startDate and endDate parameters
	            if(startDate != null && endDate != null){
	                try {
	                	// A "yyyy-MM-dd" parse yields midnight, so both the start and the end
	                	// instant fall at the start of their days in the engine zone.
	                	Date startD = CommonDateUtil.getDate(startDate, "yyyy-MM-dd", timeZone);
				        Date endD = CommonDateUtil.getDate(endDate, "yyyy-MM-dd", timeZone);
	                    wr=resource.getTransferQualities(engConn, wr, dvgId, statUnit, startD, endD);
	                } catch (Exception e) {
	                    throw new CCWebAppException(e.getMessage());
	                }
	            } else {
	            	wr = resource.getTransferQualities(engConn, wr, dvgId, statUnit, handleDurationNumber(durationNumberInput, statUnit));
	            }

				((RestWebResult)wr).hasTotalItems(false);
			    // The cast just above requires the resource to have returned a RestWebResult.
			    return wr;
			}

		});
	}

	/**
	 * Same flow as getTransferQualities, but for the one stat type named in the path.
	 */
	@GET
	@Path("{qualityTypeId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getTransferQualitiesByStatType(@QueryParam("dvg") String dvgId, @PathParam("qualityTypeId") final String statTypeName,
			@QueryParam("statUnit") final String statUnitName, @QueryParam("durationNumber") final String durationNumber,
			@QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate) {

		return execute("getTransferQualitiesByStatType", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult("transferQualitiesByStatType");
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {

				StatUnit statUnit = null;
				StatType statType = null;
				Integer durationNumberInput = null;

				// No zone local is kept here, so getSCCEngineTimeZone is called once for
				// validation and again for parsing.
				try {
					ParameterCheckUtil.validateStatUnit(statUnitName, true);
					checkStatUnit(statUnitName);
					ParameterCheckUtil.validateActivityType(statTypeName, true);
					ParameterCheckUtil.validateDateRangeDef(durationNumber, startDate, endDate);
					checkDurationNumber(durationNumber, statUnitName, false);
					ParameterCheckUtil.vaildateDvgParam(dvgId);
				    ParameterCheckUtil.checkDvg(engConn, dvgId);
				    // The engine time zone is used to validate and to parse the date strings.
				    ParameterCheckUtil.validateDateRangeString(startDate, endDate, null, null, new WebAppCCAgent().getSCCEngineTimeZone(engConn), statUnitName);

					statUnit = (StatUnit)ParameterCheckUtil.checkValueByClass(statUnitName, StatUnit.class, "statUnit");
					statType = (StatType)ParameterCheckUtil.checkValueByClass(statTypeName, StatType.class, "activityTypeId");
					durationNumberInput = (Integer)ParameterCheckUtil.checkValueByClass(durationNumber, Integer.class, "durationNumber");

					// Only the type given in the path is checked against the unit.
					ParameterCheckUtil.validateStatsServiceRequest(statType, statUnit);
				} catch (InvalidParameterException e) {
					  throw e;
				} catch (CCException e) {
					throw new InvalidParameterException(e.getMessage());
				}

				StatisticsResource resource = new StatisticsResource();
				//check the API has startDate and endDate parameters
				if (startDate != null && endDate != null) {
				   // A new SimpleDateFormat is built on each call and set to the engine zone; its
				   // ParseException is caught below and rethrown as CCWebAppException.
				   DateFormat inputTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
				   inputTimeFormat.setTimeZone(new WebAppCCAgent().getSCCEngineTimeZone(engConn));
				   try {
					    Date startD = inputTimeFormat.parse(startDate);
						Date endD = inputTimeFormat.parse(endDate);
						wr = resource.getTransferQualitiesByStatType(engConn, wr, dvgId, statType, statUnit, startD, endD);
				   } catch (Exception e) {
						throw new CCWebAppException(e.getMessage());
				   }
				} else {
					wr = resource.getTransferQualitiesByStatType(engConn, wr, dvgId, statType,
							statUnit, handleDurationNumber(durationNumberInput, statUnit));
				}

				((RestWebResult)wr).hasTotalItems(false);
				return wr;
			}
		});

	}

	/**
	 * Wraps the single value in a one-entry map because Validator works on named fields. The
	 * required check runs only when isRequired is true, and the range check only for DAY. For
	 * example, with DAY, "30" passes while "0" or "1826" raises a CCException that is rethrown as
	 * InvalidParameterException.
	 */
	private void checkDurationNumber(String durationNumber, String statUnitName, boolean isRequired) {
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("durationNumber", durationNumber);
			Validator validator = new Validator(map);
			if(isRequired) {
				validator.checkRequired("durationNumber");
			}
			//check durationNumber must be >=1 and <=1825 if the statUnit is DAY
			if(statUnitName != null && statUnitName.equals(StatUnit.DAY.name())) {
				validator.checkNumber("durationNumber", 1, 1825);
			}
		}catch(CCException e){
			throw new InvalidParameterException(e.getMessage());
		}
	}
	//Only DAY is supported as the stat unit
	private void checkStatUnit(String statUnitName) {
		// The comparison is exact and case-sensitive, so "day" is rejected with the standard
		// statUnit message.
		if(!statUnitName.equals(StatUnit.DAY.name()))
			throw new InvalidParameterException(ParameterCheckUtil.getInvalidParameterMessage("statUnit"));
	}
}
