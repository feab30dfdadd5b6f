/*
 * Turns a list of SCCNotification events into one CSV string for either a producer or a consumer
 * report. The constructor stores its inputs and then calls process(). process() groups the
 * notifications into a three-level tree. The top level is ProcessDetail, keyed by node id, process
 * id and process name. Below it are RouteDetail children keyed by FG.ROUTE_KEY, and below those
 * are DeliveryDetail children keyed by FG.DELIVERY_KEY. ProducerUtil or ConsumerUtil then regroups
 * that tree by producer or consumer, removes rows that fail filterList criteria, applies the
 * orderFields sorts in list order and renders the rows. The finished text is read through
 * getOutput().
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.SCCNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This class provides support for producer and consumer FileGateway report generation and format in CSV. 
 * A list of SCCNotification objects are used and output is returned in CSV notation.
 * It also provides support for sorting and filtering the output.
 * 
 * An instance is created with values for sorting, filtering, and report type.
 * Once constructed the object contains the CSV data corresponding to the input.
 *
 */
@SuppressWarnings("unchecked")
public class FileGatewayReportUtil {

	/**
	 * Column identifiers handed to DetailComparator to choose which Detail getter it compares.
	 * Only the values that have a case in DetailComparator.compare affect ordering. Any other
	 * value leaves both compared strings null, so every pair compares as 0.
	 */
	final static int  PRODUCER=1;
	final static int  PRODUCER_FILE=2;
	final static int  PROCESS_STATUS=3;
	final static int  CONSUMER=4;
	final static int  CONSUMER_FILE=5;
	final static int  PRODUCER_FILE_SIZE=6;
	final static int  CONSUMER_FILE_SIZE=7;
	final static int  PROCESS_START_TIME=8;
	final static int  PROCESS_END_TIME=9;
	final static int  ROUTE_START_TIME=10;
	final static int  ROUTE_END_TIME=11;
	final static int  ROUTE_STATUS=12;
	final static int  SERVER=13;
	final static int  ARRIVED_FILE=14;
	/**
	 * Regular expression for a literal pipe, used with splitOnDelim to turn one producer-report
	 * filter value into alternatives; "p1|p2" becomes ["p1","p2"]. The backslashes are needed
	 * because String.split treats its argument as a regex.
	 */
	public static final String PICKLIST_DELIM = "\\|";

	/**
	 * Notifications to report on; process() iterates them once during construction.
	 */
	List<SCCNotification> result;
	/**
	 * Finished CSV text. It stays "" when no notification survives grouping, or when type equals
	 * neither report constant.
	 */
	String output="";
	/**
	 * The constructor sets the caller's time zone on this instance before process() reads any
	 * notification.
	 */
	DateTimePreference dateTimePreference = DateTimePreference.getInstance();
	/**
	 * Column names to sort by, applied in list order; each entry pairs with the sortDirection
	 * entry at the same index.
	 */
	ArrayList orderFields;
	/**
	 * Direction strings parallel to orderFields. When the two lists differ in size, no sorting is
	 * done at all.
	 */
	ArrayList sortDirection;
	/**
	 * Filter criteria, each expected to be a three-element List of column, operator and value;
	 * entries of any other size are ignored. ProducerUtil and ConsumerUtil remove the criteria
	 * they consume from this list.
	 */
	ArrayList filterList;
	/**
	 * Value of type that selects ProducerUtil in process() and the producer column layout in
	 * DeliveryDetail.toString.
	 */
	public static int TYPE_PRODUCER_REPORT = 1;
	/**
	 * Value of type that selects ConsumerUtil in process() and the consumer column layout in
	 * DeliveryDetail.toString.
	 */
	public static int TYPE_CONSUMER_REPORT = 2;
	/**
	 * Report selector compared against TYPE_PRODUCER_REPORT and TYPE_CONSUMER_REPORT. Inner
	 * classes read it too, except DetailComparator, whose own field of the same name hides it.
	 */
	int type;

	/*
	 * Constructor
	 * Creates a new instance. 
	 * @param result the list of SCCNotification objects
	 * @param tz the time zone
	 * @param orderFields the columns being sorted
	 * @param sortDirection the direction of the sort
	 * @param type the type of report (consumer or producer)
	 * @param filterList filter criteria
	 */
	public FileGatewayReportUtil(List<SCCNotification> result, TimeZone tz, ArrayList orderFields, ArrayList sortDirection, int type,	ArrayList filterList) {
		// The list and both sort lists are kept by reference, so the caller must not change them
		// while the constructor runs.
		this.result=result;
		this.orderFields=orderFields;
		this.sortDirection=sortDirection;
		dateTimePreference.setTimeZone(tz);
		this.type=type;
		// filterList is copied because the util classes remove consumed criteria from it, and the
		// caller's list must stay intact. A null filterList makes ArrayList.addAll throw
		// NullPointerException.
		this.filterList=new ArrayList();
		this.filterList.addAll(filterList);
		// Must run last, because it reads every field assigned above; the whole report is built
		// before the constructor returns.
		process();
	}

	/*
	 * Separates the data into order to be able to sort the data.
	 * Builds the output in CSV notation using {ProducerUtil/ConsumerUtil}.toString()
	 */	
	private void process() {

		// Maps the key "nodeId-processId-processName" to that process's tree, so all notifications
		// of one process run merge into a single ProcessDetail. HashMap order is unspecified; the
		// util classes impose order afterwards through their TreeMaps.
		HashMap<String, ProcessDetail> master=new HashMap<String, ProcessDetail>();
		Iterator<SCCNotification> iter=result.iterator();
		while (iter.hasNext()) {
			SCCNotification scc=iter.next();
			int EVENT_TYPE = scc.getEventType();
			String procName=scc.getProcessName();
			String nodeId=scc.getNodeID();
			String msgId=scc.getMessageId();
			// Must be non-null, because its toString() is used to build the grouping key below.
			Object procId=scc.getProcessId();

			// FG_0420 events are left out of the report
			if (msgId!=null && msgId.equals("FG_0420"))
				continue;
			
			// A notification without a route key updates only its process. The delivery key is
			// only looked at when a route key is present, so deliveries always hang under a route.
			Object routeKey=scc.getAttribute("FG.ROUTE_KEY");
			Object deliveryKey=scc.getAttribute("FG.DELIVERY_KEY");
			ProcessDetail pd=null;
			RouteDetail rd=null;
			DeliveryDetail dd=null;
			// For example, node "n1", process id 42 and name "in.txt" give the key "n1-42-in.txt".
			String processKey = nodeId + "-" + procId.toString() + "-" + procName; 
			if (master.containsKey(processKey)) {
				pd=master.get(processKey);
			} else {
				pd=new ProcessDetail();
				master.put(processKey, pd);
			}

			// Every notification of the process updates it, including route and delivery events.
			// Node id, producer, number and name therefore end up with the values of the last
			// notification seen, even null ones.
			populateProcess(scc, EVENT_TYPE, pd);
			if (routeKey!=null) {
				// An existing route is updated in place. A new route is given its key and
				// populated before addChild, because addChild indexes it by that key.
				rd=pd.getChild(routeKey.toString());
				if (rd!=null) {
					populateRoute(scc, EVENT_TYPE, rd);
				} else {
					rd=new RouteDetail();
					rd.setRouteKey(routeKey.toString());
					populateRoute(scc, EVENT_TYPE, rd);
					pd.addChild(rd);
				}
				if (deliveryKey!=null) {
					// Same lookup-or-create pattern for the delivery under this route.
					dd=rd.getChild(deliveryKey.toString());
					if (dd!=null) {
						populateDelivery(scc, EVENT_TYPE, dd);		
						// Only when the delivery already existed is its file size copied up to the
						// route; this can also overwrite the route's size with null.
						rd.setFileSize(dd.getFileSize());
					} else {
						dd=new DeliveryDetail();
						dd.setDeliveryKey(deliveryKey.toString());
						populateDelivery(scc, EVENT_TYPE, dd);
						rd.addChild(dd);
					}
				}
			}
		}
		// An empty map leaves output as "". The two type checks are independent, so a type
		// matching neither constant also leaves output as "".
		if (master.size()>0) {
			if (type==TYPE_PRODUCER_REPORT) {
				ProducerUtil util=new ProducerUtil(master.values());
				output=util.toString();
			}
			if (type==TYPE_CONSUMER_REPORT) {
				ConsumerUtil util=new ConsumerUtil(master.values());
				output=util.toString();
			}
		}

	}

	/*
	 * Extracts process data from SCCNotification object and adds to ProcessDetail.
	 * @param scc the SCCNotification object
	 * @param EVENT_TYPE the type ID of event (start/end)
	 * @param pd the object where the data will be added
	 */
	private void populateProcess(SCCNotification scc, int EVENT_TYPE, ProcessDetail pd) {
		// These four setters overwrite on every call, with no null check.
		pd.setNodeId(scc.getNodeID());
		pd.setProducer((String)scc.getAttribute("FG.PROD_ORG_KEY"));
		pd.setNumber(scc.getProcessId());
		pd.setName(scc.getProcessName());
		String step = scc.getStepName();
		// Event type 3 sets the start time. Event type 4 sets the state, end time and message, and
		// a later type-4 event overwrites the earlier values.
		if (EVENT_TYPE == 3) {
			pd.setStartTime(scc.getDateTimeAsString());
		}
		if (EVENT_TYPE == 4) {
			pd.setStatus((String) scc.getAttribute("FG.STATE"));			
			pd.setEndTime(scc.getDateTimeAsString());
			// A type-4 notification without short text keeps whatever message was stored before.
			if (scc.getShortTxt()!=null)
				pd.setMsgText(scc.getShortTxt());
		}
		// Only a step whose name begins with "Arrived" supplies a size, and only the first usable
		// one is kept. A size of -1 counts as no size: with sizes -1 and then 2048, the process
		// gets "2048".
		if (step!=null && (step.startsWith("Arrived"))) {
			if (pd.getFileSize()==null) {
				Long fileSize=scc.getFileSize();
				if (fileSize!=null && !fileSize.toString().equals("-1")) {
					pd.setFileSize(scc.getFileSize().toString());	
				}
			}
		}
	}

	/*
	 * Extracts route data from SCCNotification object and adds to RouteDetail.
	 * @param scc the SCCNotification object
	 * @param EVENT_TYPE the type ID of event (start/end)
	 * @param rd the object where the data will be added
	 */
	private void populateRoute(SCCNotification scc, int EVENT_TYPE, RouteDetail rd) {
		scc.getMessageId();
		// Node id and producer are overwritten on every call, whatever the step is.
		rd.setNodeId(scc.getNodeID());
		rd.setProducer((String)scc.getAttribute("FG.PROD_ORG_KEY"));
		String step = scc.getStepName();
		// Times, status and size come only from notifications whose step is exactly "Route". Here
		// event type 1 sets the start and type 2 sets the end, unlike the 3 and 4 used for
		// processes.
		if (step!=null && (step.equals("Route"))) {
			if (EVENT_TYPE == 1) {
				rd.setStartTime(scc.getDateTimeAsString());
			}
			if (EVENT_TYPE == 2) {
				rd.setStatus((String) scc.getAttribute("FG.STATE"));			
				rd.setEndTime(scc.getDateTimeAsString());
				if (scc.getShortTxt()!=null)
					rd.setMsgText(scc.getShortTxt());
			}
			// The first Route-step size other than -1 wins, and later ones are ignored.
			if (rd.getFileSize()==null) {
				Long fileSize=scc.getFileSize();
				if (fileSize!=null && !fileSize.toString().equals("-1")) {
					rd.setFileSize(scc.getFileSize().toString());	
				}
			}
		}
		// File name and consumer come from the first notification of any step that carries them,
		// since they are only filled while still null.
		if (rd.getFileName()==null) {
			rd.setFileName((String)scc.getAttribute("destFile"));
		}
		if (rd.getConsumerName()==null) {
			rd.setConsumerName((String)scc.getAttribute("FG.CONS_ORG_KEY"));
		}
	}

	/*
	 * Extracts delivery data from SCCNotification object and adds to DeliveryDetail.
	 * @param scc the SCCNotification object
	 * @param EVENT_TYPE the type ID of event (start/end)
	 * @param dd the object where the data will be added
	 */
	private void populateDelivery(SCCNotification scc, int EVENT_TYPE, DeliveryDetail dd) {
		String msgId;
		dd.setNodeId(scc.getNodeID());
		// Unlike RouteDetail, a delivery records the process name, and that value feeds the
		// "Arrived File Name" filter and sort in the consumer report.
		dd.setProcessName(scc.getProcessName());
		msgId=scc.getMessageId();
		dd.setProducer((String)scc.getAttribute("FG.PROD_ORG_KEY"));
		String step = scc.getStepName();
		if (step!=null && (step.equals("Delivery"))) {
			// An FG_0701 Delivery-step notification always overwrites the size, even with -1 and
			// even after a size was set. Other Delivery-step notifications only fill an empty
			// size, and skip -1.
			if (msgId!=null && msgId.equals("FG_0701")) {								
				Long fileSize=scc.getFileSize();
				String _fileSize=Long.toString(fileSize.longValue());
				dd.setFileSize(_fileSize);					
			}
			// Event type 1 sets the start time and type 2 sets the state and end time, both only
			// on the "Delivery" step.
			if (EVENT_TYPE == 1) {
				dd.setStartTime(scc.getDateTimeAsString());
			}
			if (EVENT_TYPE == 2) {
				dd.setStatus((String) scc.getAttribute("FG.STATE"));			
				dd.setEndTime(scc.getDateTimeAsString());
			}
			if (dd.getFileSize()==null) {
				Long fileSize=scc.getFileSize();
				if (fileSize!=null && !fileSize.toString().equals("-1")) {
					dd.setFileSize(scc.getFileSize().toString());	
				}
			}
		}
		// First non-null destFile and FG.CONS_ORG_KEY values win, from notifications of any step.
		if (dd.getFileName()==null) {
			dd.setFileName((String)scc.getAttribute("destFile"));
		}
		if (dd.getConsumerName()==null) {
			dd.setConsumerName((String)scc.getAttribute("FG.CONS_ORG_KEY"));
		}
		// The message is taken only from FG_0704 or FG_0457 notifications, of any step; a later
		// one of these replaces an earlier one.
		if (scc.getShortTxt()!=null && msgId!=null && (msgId.equals("FG_0704") || msgId.equals("FG_0457")))
			dd.setMsgText(scc.getShortTxt());
	}

	/*
	 * A helper class which builds the consumer report strings
	 */
	class ConsumerUtil {

		/**
		 * The process trees from FileGatewayReportUtil.process(). Only their deliveries are used
		 * here.
		 */
		Collection<ProcessDetail> details;
		/**
		 * Consumer name mapped to that consumer's deliveries. The TreeMap keeps consumers in
		 * case-sensitive ascending order unless the "Consumer" sort replaces it. With natural
		 * ordering a null consumer name cannot be a key: containsKey throws NullPointerException.
		 */
		Map<String,List<Detail>> map = new TreeMap<String,List<Detail>>();

		public ConsumerUtil(Collection<ProcessDetail> details) {
			this.details=details;
			// Filtering and sorting happen here, so toString() only renders what process() left in
			// map.
			process();
		}

		/*
		 * Processes the data by filter and sort criteria 
		 */
		private void process() {
			// Flattens every process and route into per-consumer delivery lists. Processes and
			// routes that have no deliveries produce no rows in this report.
			Iterator iter = details.iterator();
			while (iter.hasNext()) {
				ProcessDetail proc=(ProcessDetail)iter.next();
				ArrayList<RouteDetail> routes=proc.getChildren();								
				if (routes!=null && routes.size()>0) {
					Iterator iter1 = routes.iterator();
					while (iter1.hasNext()) {
						RouteDetail route=(RouteDetail)iter1.next();
						ArrayList<DeliveryDetail> deliveries=route.getChildren();
						if (deliveries!=null && deliveries.size()>0) {
							Iterator iter2 = deliveries.iterator();
							while (iter2.hasNext()) {
								DeliveryDetail del=(DeliveryDetail)iter2.next();
								String consumer=del.getConsumerName();
								if (map.containsKey(consumer)) {
									map.get(consumer).add(del);
								} else {
									ArrayList<Detail> dels=new ArrayList<Detail>();
									dels.add(del);
									map.put(consumer, dels);
								}
							}
						}
					}
				}							
			}

			// First pass: only the first "Consumer" criterion (case-insensitive column) is used
			// here, and it drops whole consumer groups. It is then removed from filterList, so the
			// second pass never sees it.
			if (filterList != null) {
				for (int j = 0; j < filterList.size(); j++) {
					List crit = (List) filterList.get(j);
					if (crit.size() == 3) {
						String key = (String) crit.get(0);
						if (key.equalsIgnoreCase("Consumer")) {
							String operator = (String) crit.get(1);
							String value = (String) crit.get(2);
							List<String> removeMap = new ArrayList<String>();
							Iterator iter1 = map.keySet().iterator();
							while (iter1.hasNext()) {
								String consumer = (String) iter1.next();
								// Matches and Doesn't match compare case-insensitively, Contains
								// is case-sensitive, and Wildcard must match the whole name after
								// WCRegexTransformer turns the value into a regex. Any other
								// operator removes nothing.
								if (operator.equalsIgnoreCase("Matches")) {
									if (!consumer.equalsIgnoreCase(value)) {
										removeMap.add(consumer);
									}
								} else if (operator.equalsIgnoreCase("Doesn't match")) {
									if (consumer.equalsIgnoreCase(value)) {
										removeMap.add(consumer);
									}
								} else if (operator.equalsIgnoreCase("Contains")) {
									if (!consumer.contains(value)) {
										removeMap.add(consumer);
									}
								} else if (operator.equalsIgnoreCase("Wildcard")) {
									if (value!=null) {
										String regExpression = WCRegexTransformer.transform(value);
										if (!consumer.matches(regExpression)) {
											removeMap.add(consumer);
										}										
									}
								}
							}
							// Removals are gathered first and applied after the key iteration,
							// because removing from the TreeMap while iterating its keySet would
							// throw ConcurrentModificationException.
							if (removeMap.size() > 0) {
								Iterator iterator = (Iterator) removeMap
								.iterator();
								while (iterator.hasNext()) {
									map.remove(iterator.next());
								}
							}
							// The loop breaks right after removing index j, so no criterion is
							// skipped by the shifted indexes.
							filterList.remove(j);
							break;
						}
					}
				}

				// Second pass: every remaining three-element criterion filters single deliveries
				// within each consumer group. "Arrived File Name" reads the delivery's process
				// name. An unrecognised column leaves delItem as "", so Matches then removes every
				// delivery unless the value is also "".
				for (int jj = 0; jj < filterList.size(); jj++) {
					List data = (List) filterList.get(jj);
					if (data.size() == 3) {
						String column = (String) data.get(0);
						String operator = (String) data.get(1);
						String value = (String) data.get(2);

						Iterator iter1 = map.keySet().iterator();
						while (iter1.hasNext()) {
							String consumer = (String) iter1.next();
							List<Detail> deliveries = map.get(consumer);
							List<DeliveryDetail> removeDel = new ArrayList<DeliveryDetail>();
							if (deliveries.size() > 0) {
								Iterator iterator = deliveries.iterator();
								while (iterator.hasNext()) {
									DeliveryDetail del = (DeliveryDetail)iterator.next();
									String delItem = "";
									Date dataDate = null;
									Date valueDate = null;
									if (column.equalsIgnoreCase("Consumer File Name")) {										
										delItem = del.getFileName();
									} else if (column.equalsIgnoreCase("Arrived File Name")) {										
										delItem = del.getProcessName();										
									}else if (column.equalsIgnoreCase("Producer")) {										
										delItem = del.getProducer();
									} else if (column.equalsIgnoreCase("Status")) {
										delItem = del.getStatus();
									} else if (column.equalsIgnoreCase("Start Time") || column.equalsIgnoreCase("End Time")) {
										if (column.equalsIgnoreCase("Start Time")) {
											delItem = del.getStartTime();
										} else {
											delItem = del.getEndTime();
										}
										// Both the stored time and the filter value must follow
										// this pattern. If either is null or fails to parse, both
										// dates stay null, and every date operator below then
										// removes the delivery.
										SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy/MM/dd HH:mm:ss.SSS");
										try {
											if (delItem!=null && value!=null) {
												dataDate = dateFormat.parse(delItem);
												valueDate = dateFormat.parse(value);
											}
										} catch (ParseException e) {
											valueDate = null;
											dataDate = null;
										}
									}

									// The text operators are checked first, whatever the column
									// is. The date operators are reached only when the operator is
									// none of these and the column is a time column. Here Matches
									// is case-sensitive, unlike the consumer-group pass.
									if (operator.equalsIgnoreCase("Matches")) {
										if (delItem == null
												|| !delItem.equals(value)) {
											removeDel.add(del);
										}
									} else if (operator.equalsIgnoreCase("Doesn't match")) {
										// Doesn't match keeps deliveries whose field is null,
										// while Matches, Contains and Wildcard remove them.
										if (delItem != null
												&& delItem.equals(value)) {
											removeDel.add(del);
										}
									} else if (operator.equalsIgnoreCase("Contains")) {
										if (delItem == null
												|| !delItem.contains(value)) {
											removeDel.add(del);
										}
									} else if (operator.equalsIgnoreCase("Wildcard")) {
										if (value != null) {
											String regExpression = WCRegexTransformer.transform(value);
											if (delItem == null
													|| !delItem.matches(regExpression)) {
												removeDel.add(del);
											}										
										} 
									} else if (column.equalsIgnoreCase("Start Time")
											|| column.equalsIgnoreCase("End Time")) {
										// Greater than keeps times at or after the value and Less
										// than keeps times at or before it. Equals needs the same
										// millisecond; a one-millisecond difference removes the
										// delivery.
										if (operator.equalsIgnoreCase("Greater than")) {
											if (dataDate != null
													&& valueDate != null) {
												if (dataDate.before(valueDate)) {
													removeDel.add(del);
												}
											} else
												removeDel.add(del);
										} else if (operator.equalsIgnoreCase("Less than")) {
											if (dataDate != null
													&& valueDate != null) {
												if (dataDate.after(valueDate)) {
													removeDel.add(del);
												}
											} else
												removeDel.add(del);
										} else if (operator.equalsIgnoreCase("Equals")) {
											if (dataDate != null
													&& valueDate != null) {
												if (!dataDate.equals(valueDate)) {
													removeDel.add(del);
												}
											} else
												removeDel.add(del);
										}
									}
								}
							}
							// Deferred removal, for the same iteration reason as above. Groups
							// emptied here stay in map but print nothing, because toString skips
							// empty lists.
							if (removeDel.size() > 0) {
								Iterator iterator = removeDel.iterator();
								while (iterator.hasNext()) {
									deliveries.remove((DeliveryDetail)iterator
											.next());
								}
							}
						}
					}
				}
			}

			// Each field is applied as a full stable sort (Collections.sort keeps equal elements
			// in order). The last listed field therefore becomes the primary order, and earlier
			// fields break its ties.
			if (orderFields != null && sortDirection != null && orderFields.size() == sortDirection.size()) {
				int i = 0;
				Iterator iter1 = orderFields.iterator();
				while (iter1.hasNext()) {
					String field = (String) iter1.next();
					if (field != null) {
						String direction = (String) sortDirection.get(i);
						// Only exactly "ASC" means ascending. Any other string of at least three
						// characters, such as "DESC" or "asc", sorts descending. Null or shorter
						// strings skip this field.
						if (direction != null && direction.length() >= 3) {
							boolean up = true;
							if (direction.equals("ASC"))
								up = true;
							else
								up = false;
							// Re-orders the consumer groups case-insensitively by copying them
							// into a new TreeMap. Names that differ only in case compare equal
							// there, so putAll keeps one key holding the later list.
							if (field.equals("Consumer")) {
								Comparator<String> c = new StringComparator(up);
								Map<String, List<Detail>> newmap = new TreeMap<String, List<Detail>>(c);
								newmap.putAll(map);
								map = newmap;
							} else if (field.equals("NODE_ID")) {

								// Every other field sorts the deliveries inside each consumer
								// group and leaves the group order alone. NODE_ID, Arrived File
								// Name, Producer and Consumer File Name must match exactly; the
								// remaining field names ignore case.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.SERVER, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String cons = (String) iter11.next();
									List<Detail> dels = map.get(cons);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}
								}
							} else if (field.equals("Arrived File Name")) {

								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.ARRIVED_FILE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}

								}
							} else if (field.equals("Producer")) {

								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PRODUCER, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}

								}
							} else if (field.equals("Consumer File Name")) {

								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.CONSUMER_FILE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}									
								}
							} else if (field.equalsIgnoreCase("STATUS")) {
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_STATUS, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}									
								}
							} else if (field.equalsIgnoreCase("FILE_SIZE")) {
								// File sizes compare as strings, so in ascending order "1000"
								// comes before "900", because '1' is less than '9'.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PRODUCER_FILE_SIZE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}									
								}
							}else if (field.equalsIgnoreCase("Start Time")) {
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_START_TIME, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}									
								}
							}else if (field.equalsIgnoreCase("End Time")) {
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_END_TIME, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String consumer = (String) iter11.next();
									List<Detail> dels = map.get(consumer);
									if (dels.size() > 0) {
										Collections.sort(dels, c);
									}									
								}
							}
						}
					}
					// Advances for every field, null ones included, so the field and direction
					// indexes stay aligned.
					i++;
				}
			}
		}

		/**
		 * Creates a CSV string
		 * @return a CSV string of the consumer data.
		 */
		public String toString() {
			// Writes one line per delivery: consumer name and node id unquoted, followed by the
			// consumer layout of DeliveryDetail.toString. A null name or node id is written as the
			// text "null".
			StringBuffer sb = new StringBuffer();
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String consumer=(String)iter.next();
				List<Detail> deliveries = map.get(consumer);
				if (deliveries.size() > 0) {
					int i=0;
					Iterator iterator = deliveries.iterator();
					while (iterator.hasNext()) {
						DeliveryDetail del=(DeliveryDetail)iterator.next();
						sb.append(del.getConsumerName());
						sb.append(",");
						sb.append(del.getNodeId());
						sb.append(",");
						sb.append(del.toString());
						sb.append("\n");
						i++;
					}
				}
			}
			return sb.toString();
		}
	}

	/**
	 * A helper class which builds the producer report strings
	 */
	class ProducerUtil {

		/**
		 * The process trees from FileGatewayReportUtil.process(), grouped here by producer.
		 */
		Collection<ProcessDetail> details;
		/**
		 * Producer mapped to that producer's ProcessDetail objects, held as Detail. Keys stay in
		 * case-sensitive ascending order unless the "Producer" sort replaces the map.
		 */
		Map<String,List<Detail>> map = new TreeMap<String,List<Detail>>();

		public ProducerUtil(Collection<ProcessDetail> details) {
			this.details=details;
			process();
		}

		/*
		 * Processes the data by filter and sort criteria 
		 */
		private void process() {
			int seqNum=1;
			Iterator iter = details.iterator();
			while (iter.hasNext()) {
				ProcessDetail proc=(ProcessDetail)iter.next();
				String producer=proc.getProducer();
				// A missing producer is grouped under an empty key, which the TreeMap accepts.
				if (producer==null) {
					producer="";
				}
				if (map.containsKey(producer)) {
					map.get(producer).add(proc);
				} else {
					ArrayList procs=new ArrayList();
					procs.add(proc);
					map.put(producer, procs);
				}
			}

			// First pass: the first "Producer" criterion drops whole producer groups and is then
			// removed. Its value is split on "|", and a group is kept when any alternative
			// satisfies the operator. For example, Matches "p1|P2" keeps groups "P1" and "p2".
			if (filterList != null) {
				for (int j = 0; j < filterList.size(); j++) {
					List crit = (List) filterList.get(j);
					if (crit.size() == 3) {
						String key = (String) crit.get(0);
						if (key.equalsIgnoreCase("Producer")) {
							String operator = (String) crit.get(1);
							String value = (String) crit.get(2);
							String[] delimValues = splitOnDelim(value, PICKLIST_DELIM);
							
							List<String> removeMap = new ArrayList<String>();
							Iterator iter1 = map.keySet().iterator();
							while (iter1.hasNext()) {
								String producer = (String) iter1.next();
								if (operator.equalsIgnoreCase("Matches")) {									

									// i counts the alternatives that fail. The group is removed
									// only when all of them fail. A null value splits into zero
									// alternatives, so i == 0 == length and every group is
									// removed.
									int i = 0;
									for (String singleValue : delimValues) {
										if (!producer.equalsIgnoreCase(singleValue)) {
											i++;
										}
									}
									if (i == delimValues.length) {
										removeMap.add(producer);
									}									
								} else if (operator.equalsIgnoreCase("Doesn't match")) {

									// Doesn't match removes a group as soon as any alternative
									// equals it, ignoring case.
									for (String singleValue : delimValues) {
										if (producer.equalsIgnoreCase(singleValue)) {
											removeMap.add(producer);
											break;
										}
									}
								} else if (operator.equalsIgnoreCase("Contains")) {
									
									int i = 0;
									for (String singleValue : delimValues) {
										// Contains is case-sensitive. The empty-string group used
										// for processes without a producer contains only the empty
										// alternative.
										if (!producer.contains(singleValue)) {
											i++;
										}
									}
									if (i == delimValues.length) {
										removeMap.add(producer);
									}
									
								} else if (operator.equalsIgnoreCase("Wildcard")) {
									int i = 0;
									for (String singleValue : delimValues) {
										if (singleValue!=null) {
											String regExpression = WCRegexTransformer.transform(singleValue);
											if (!producer.matches(regExpression)) {
												i++;
											}
										}
									}
									
									if (i == delimValues.length) {
										removeMap.add(producer);
									}
								}
							}
							// Removal is deferred until the keySet iteration ends, to avoid
							// ConcurrentModificationException.
							if (removeMap.size() > 0) {
								Iterator iterator = (Iterator) removeMap
								.iterator();
								while (iterator.hasNext()) {
									map.remove(iterator.next());
								}
							}
							filterList.remove(j);
							break;
						}
					}
				}

				// Second pass: the first "Arrived File Name" criterion removes single processes
				// whose name fails every alternative. Unlike the producer pass, the name
				// comparisons here are case-sensitive.
				for (int j = 0; j < filterList.size(); j++) {
					List crit = (List) filterList.get(j);
					if (crit.size() == 3) {
						String key = (String) crit.get(0);
						if (key.equalsIgnoreCase("Arrived File Name")) {
							String operator = (String) crit.get(1);
							String value = (String) crit.get(2);
							String[] delimValues = splitOnDelim(value, PICKLIST_DELIM);
							
							Iterator iter1 = map.keySet().iterator();
							while (iter1.hasNext()) {
								String producer = (String) iter1.next();
								List<Detail> procs = map.get(producer);
								if (procs.size() > 0) {
									List<ProcessDetail> removeProcess = new ArrayList<ProcessDetail>();
									Iterator iterator = procs.iterator();
									while (iterator.hasNext()) {
										ProcessDetail process = (ProcessDetail)iterator.next();
										if (operator.equalsIgnoreCase("Matches")) {
											// A process without a name is removed by Matches,
											// Contains and Wildcard, but kept by Doesn't match.
											if (process.getName()==null) {
												removeProcess.add(process);
											} else {
												int i = 0;
												for (String singleValue : delimValues) {
													if (!process.getName().equals(singleValue)) {
													 	i++;
													} 
												}
												if (i==delimValues.length) {
													removeProcess.add(process);
												}
											}
										} else if (operator.equalsIgnoreCase("Doesn't match")) {											
											for (String singleValue : delimValues) {
												if (process.getName()!=null && process.getName().equals(singleValue)) {
													removeProcess.add(process);
													break;
												}
											}											
										} else if (operator.equalsIgnoreCase("Contains")) {
											if (process.getName()==null) {
												removeProcess.add(process);
											} else {
												int i = 0;
												for (String singleValue : delimValues) {
													if (!process.getName().contains(singleValue)) {
													 	i++;
													} 
												}
												if (i==delimValues.length) {
													removeProcess.add(process);
												}
											}
										} else if (operator.equalsIgnoreCase("Wildcard")) {
											if (process.getName()==null) {
												removeProcess.add(process);
											} else {
												int i = 0;
												for (String singleValue : delimValues) {
													if (singleValue!=null) {
														String regExpression = WCRegexTransformer.transform(singleValue);
														if (!process.getName().matches(regExpression)) {
										 					i++;
										 				}
														
													}
												}
												if (i==delimValues.length) {
													removeProcess.add(process);
												}
											}
										}
									}
									// procs.remove uses equals, which these detail classes do not
									// override, so it removes the exact object that was collected.
									if (removeProcess.size() > 0) {
										Iterator iterator1 = removeProcess.iterator();
										while (iterator1.hasNext()) {
											procs.remove(iterator1.next());
										}
									}
								}
							}
							// the criterion is applied to every producer, then removed
							filterList.remove(j);
							break;
						}
					}
				}

				// Third pass: every remaining criterion. "Process Status" filters processes by
				// status; any other column filters each process's routes, where "Consumer" reads
				// the route's consumer name and "Status" reads the route status.
				for (int jj = 0; jj < filterList.size(); jj++) {
					List data = (List) filterList.get(jj);
					if (data.size() == 3) {
						String column = (String) data.get(0);
						String operator = (String) data.get(1);
						String value = (String) data.get(2);
						String[] delimValues = splitOnDelim(value, PICKLIST_DELIM);

						Iterator iter1 = map.keySet().iterator();
						while (iter1.hasNext()) {
							String producer = (String) iter1.next();
							List<Detail> procs = map.get(producer);
							if (procs.size() > 0) {
								List<ProcessDetail> removeProcess = new ArrayList<ProcessDetail>();
								List<RouteDetail> removeRoute = new ArrayList<RouteDetail>();
								Iterator iterator = procs.iterator();
								while (iterator.hasNext()) {
									ProcessDetail process = (ProcessDetail)iterator.next();
									if (column.equalsIgnoreCase("Process Status")) {
										String pdStatus=process.getStatus();
										if (operator.equalsIgnoreCase("Matches")) {
											int i = 0;
											for (String singleValue : delimValues) {
												// ++i runs only while the status is non-null and
												// differs, so a process is removed once it differs
												// from every alternative. A process with a null
												// status is never removed by Matches.
												if (pdStatus!=null && !pdStatus.equals(singleValue) && ++i==delimValues.length) {
													removeProcess.add(process);
												}
											}											
										} else {
											// Every operator other than Matches, including
											// Contains and Wildcard, acts as Doesn't match on
											// process status: equality with any alternative
											// removes the process.
											for (String singleValue : delimValues) {
												if (pdStatus!=null && pdStatus.equals(singleValue)) {
													removeProcess.add(process);
													break;
												}
											}
										}										
									} else {
										// The route filter uses the same alternative-counting
										// rules as the earlier passes. A null route field is
										// removed by every operator except Doesn't match.
										ArrayList<RouteDetail> routes = process.getChildren();
										if (routes.size() > 0) {
											Iterator routeIter = routes
											.iterator();
											while (routeIter.hasNext()) {
												RouteDetail route = (RouteDetail)routeIter
												.next();

												String routeItem = "";
												Date dataDate = null;
												Date valueDate = null;

												if (column
														.equalsIgnoreCase("Consumer File Name")) {
													routeItem = route.getFileName();
												} else if (column
														.equalsIgnoreCase("Consumer")) {
													routeItem = route.getName();
												} else if (column
														.equalsIgnoreCase("Status")) {
													routeItem = route.getStatus();
												} else if (column
														.equalsIgnoreCase("Start Time")
														|| column
														.equalsIgnoreCase("End Time")) {
													if (column
															.equalsIgnoreCase("Start Time")) {
														routeItem = route.getStartTime();
													} else {
														routeItem = route.getEndTime();
													}
													// Same date handling as in the consumer report: an
													// unparseable or missing time makes every date
													// operator remove the route.
													SimpleDateFormat dateFormat = new SimpleDateFormat(
													"yyyy/MM/dd HH:mm:ss.SSS");
													try {
														if (routeItem!=null && value!=null) {
															dataDate = dateFormat.parse(routeItem);
															valueDate = dateFormat.parse(value);
														}
													} catch (ParseException e) {
														valueDate = null;
														dataDate = null;
													}
												}

												if (operator
														.equalsIgnoreCase("Matches")) {
													if (routeItem != null) {
														int i = 0;
														for (String singleValue : delimValues) {
															if (!routeItem.equals(singleValue)) {
															 	i++;
															} 
														}
														if (i==delimValues.length) {
															removeRoute.add(route);
														}														
													} else {
														removeRoute.add(route);
														continue;
													}
												} else if (operator
														.equalsIgnoreCase("Doesn't match")) {													
													for (String singleValue : delimValues) {
														if (routeItem!=null && routeItem.equals(singleValue)) {
															removeRoute.add(route);
															break;
														}	
													}	
												} else if (operator
														.equalsIgnoreCase("Contains")) {
													if (routeItem != null) {
														int i = 0;
														for (String singleValue : delimValues) {
															if (!routeItem.contains(singleValue)) {
															 	i++;
															} 
														}
														if (i==delimValues.length) {
															removeRoute.add(route);
														}														
													} else {
														removeRoute.add(route);
														continue;
													}
												} else if (operator
														.equalsIgnoreCase("Wildcard")) {
													if (routeItem != null) {
														int i = 0;
														for (String singleValue : delimValues) {
															if (singleValue!=null) {
																String regExpression = WCRegexTransformer.transform(singleValue);
																if (!routeItem.matches(regExpression)) {
												 					i++;
												 				}
																
															}
														}
														
														if (i==delimValues.length) {
															removeRoute.add(route);
														}														
													} else {
														removeRoute.add(route);
														continue;
													}
												} else if (column
														.equalsIgnoreCase("Start Time")
														|| column
														.equalsIgnoreCase("End Time")) {
													if (operator
															.equalsIgnoreCase("Greater than")) {
														if (dataDate != null
																&& valueDate != null) {
															if (dataDate
																	.before(valueDate)) {
																removeRoute.add(route);
															}
														} else {
															removeRoute.add(route);
														}
													} else if (operator
															.equalsIgnoreCase("Less than")) {
														if (dataDate != null
																&& valueDate != null) {
															if (dataDate.after(valueDate)) {
																removeRoute.add(route);
															}
														} else {
															removeRoute.add(route);
														}
													} else if (operator
															.equalsIgnoreCase("Equals")) {
														if (dataDate != null
																&& valueDate != null) {
															if (!dataDate.equals(valueDate)) {
																removeRoute.add(route);
															}
														} else {
															removeRoute.add(route);
														}
													}
												}
											}
											// Routes are taken out of the process's children list,
											// which is the list that toString and the sorts use.
											if (removeRoute.size() > 0) {
												Iterator iter2 = removeRoute
												.iterator();
												while (iter2.hasNext()) {
													routes.remove(iter2.next());
												}
											}
										}
									}
								}
								// Runs after every criterion of this pass, "Process Status"
								// included. It drops any process left with no routes, even one
								// that had none to begin with, so any third-pass criterion hides
								// route-less processes.
								Iterator iterator1 = procs.iterator();
								while (iterator1.hasNext()) {
									ProcessDetail process = (ProcessDetail)iterator1.next();
									if (process.getChildren().size() <= 0) {
										removeProcess.add(process);
									}
								}
								if (removeProcess.size() > 0) {
									Iterator iter2 = removeProcess
									.iterator();
									while (iter2.hasNext()) {
										procs.remove((ProcessDetail)iter2
												.next());
									}
								}
							}
						}
					}
				}
			}

			// Same sort rules as the consumer report: stable sorts in field order, "ASC" is the
			// only ascending value, and mismatched list sizes disable all sorting.
			if (orderFields != null && sortDirection != null && orderFields.size() == sortDirection.size()) {
				int i = 0;
				Iterator iter1 = orderFields.iterator();
				while (iter1.hasNext()) {
					String field = (String) iter1.next();
					if (field != null) {
						String direction = (String) sortDirection.get(i);
						if (direction != null && direction.length() >= 3) {
							boolean up = true;
							if (direction.equals("ASC"))
								up = true;
							else
								up = false;

							// Re-orders the producer groups case-insensitively. The empty-string
							// group of producer-less processes sorts first when ascending and last
							// when descending.
							if (field.equals("Producer")) {
								Comparator<String> c = new StringComparator(
										up);

								Map<String, List<Detail>> newmap = new TreeMap<String, List<Detail>>(c);
								newmap.putAll(map);
								map = newmap;
							} else if (field.equals("NODE_ID")) {

								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.SERVER, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
									}

								}
							} else if (field.equals("Arrived File Name")) {

								// PRODUCER_FILE makes DetailComparator call getName, which on
								// ProcessDetail is the process name.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PRODUCER_FILE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
									}

								}
							} else if (field.equals("Consumer")) {

								// Sorts only the routes inside each process, by consumer name; the
								// order of the processes themselves is unchanged.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.CONSUMER, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Collections.sort(routes, c);
											}
										}
									}
								}
							} else if (field.equals("Consumer File Name")) {

								// Sorts only the deliveries inside each route, by file name;
								// processes and routes keep their order.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.CONSUMER_FILE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Iterator iterator1 = routes
												.iterator();
												while (iterator1
														.hasNext()) {
													RouteDetail route = (RouteDetail)iterator1
													.next();
													if (route
															.getChildren()
															.size() > 0) {
														ArrayList<DeliveryDetail> deliveries = route
														.getChildren();
														Collections.sort(
																deliveries,
																c);
													}
												}
											}
										}
									}
								}
							} else if (field.equalsIgnoreCase("PROCESS STATUS")) {
								// Sorts the processes by status, then each process's routes by the
								// same getter. Only the field spelled "PROCESS STATUS", with a
								// space and in any case, reaches this branch.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_STATUS, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
										
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Collections.sort(routes, c);												
											}											
										}
										
									}
								}
							} else if (field.equalsIgnoreCase("FILE_SIZE")) {
								// Sorts processes and then routes by their file-size strings, with
								// the same string ordering as in the consumer report; deliveries
								// are not re-sorted.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PRODUCER_FILE_SIZE, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
										
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Collections.sort(routes, c);												
											}											
										}
										
									}
								}
							} else if (field.equalsIgnoreCase("Start Time")) {
								// Times compare as text, so this order matches time order only
								// when every value uses the same fixed-width format.
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_START_TIME, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
										
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Collections.sort(routes, c);												
											}											
										}
										
									}
								}
							} else if (field.equalsIgnoreCase("End Time")) {
								Comparator<Detail> c = new DetailComparator(FileGatewayReportUtil.PROCESS_END_TIME, up);
								Iterator iter11 = map.keySet().iterator();
								while (iter11.hasNext()) {
									String producer = (String) iter11
									.next();
									List<Detail> procs = map.get(producer);
									if (procs.size() > 0) {
										Collections.sort(procs, c);
										
										Iterator iterator = procs
										.iterator();
										while (iterator.hasNext()) {
											Detail process = (Detail)iterator
											.next();
											ArrayList<RouteDetail> routes = ((ProcessDetail) process)
											.getChildren();
											if (routes.size() > 0) {
												Collections.sort(routes, c);												
											}											
										}
										
									}
								}
							}
						}
					}
					i++;
				}
			}
		}

		/**
		 * @return the map
		 */
		public Map<String, List<Detail>> getMap() {
			// Returns the live map, so changes made through it alter what toString() renders.
			return map;
		}

		/**
		 * Creates a CSV string
		 * @return a CSV string of the producer data.
		 */
		public String toString() {
			// Numbers rows within each producer group starting at 1. A process with one route
			// holding one delivery gets row 1, the route row 2, the delivery row 3, and the next
			// process starts at 4, because i is raised again after every process.
			StringBuffer sb = new StringBuffer();
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String producer=(String)iter.next();
				List<Detail> procs = map.get(producer);
				if (procs.size() > 0) {
					int i=1;
					Iterator iterator = procs.iterator();
					while (iterator.hasNext()) {
						ProcessDetail proc=(ProcessDetail)iterator.next();
						sb.append(i+","); 
						sb.append("\"");
						// A null producer is written as "null" inside the quotes, even though its
						// group key is "".
						sb.append(proc.getProducer());
						sb.append("\",\"");
						sb.append(proc.getNodeId());
						sb.append("\"");
						sb.append(",");
						sb.append(proc.toString());	
						sb.append("\n");
						ArrayList<RouteDetail> routes=proc.getChildren();
						Iterator iterator1 = routes.iterator();
						while (iterator1.hasNext()) {
							i++;
							RouteDetail route = (RouteDetail)iterator1
							.next();
							sb.append(i+","+route.toString());
							sb.append("\n");
							
							if (route.getChildren().size() > 0) {
								ArrayList<DeliveryDetail> deliveries = route
								.getChildren();
								Iterator iterator2 = deliveries.iterator();
								while (iterator2.hasNext()) {
									DeliveryDetail delivery = (DeliveryDetail)iterator2.next();
									// Null delivery entries take no row number and produce no row.
									if (delivery!=null) {
										i++;
										sb.append(i+","+delivery.toString());
										sb.append("\n");
									}
								}
							}
							
						}
						i++;
					}
				}		
			}
			return sb.toString();
		}
	}


	/*
	 * Process object - an object representation of the process row of data in the report. 
	 */
	class ProcessDetail implements Detail {
			
		/**
		 * Each field is filled by populateProcess and printed by toString. The ones toString never
		 * reads only feed the filters and sorts.
		 */
		String nodeId;
		String producer;
		String name;
		String number;
		String startTime;
		String endTime;
		String key;
		String fileSize;
		String status;
		String msgText;
		String processName;
		
		String seqNum;
		/**
		 * Lookup by route key for process(). children keeps insertion order for output, filtering
		 * and sorting.
		 */
		Map<String, RouteDetail> routeMap = new HashMap<String,RouteDetail>();
		
		ArrayList<RouteDetail> children = new ArrayList<RouteDetail>();

		public ProcessDetail() {
			
		}
						
		/**
		 * A repeated key does not append again, so children keeps the first object while the map
		 * then points to the newer one. process() avoids this by calling getChild before adding.
		 */
		public void addChild(RouteDetail detail) {
			if (!routeMap.containsKey(detail.getRouteKey())) {
				children.add(detail);
			}
			routeMap.put(detail.getRouteKey(), detail);	
		}
		
		/**
		 * Removes the object from children only when its key is still present in the map.
		 */
		public void removeChild(RouteDetail detail) {
			if (routeMap.containsKey(detail.getRouteKey())) {
				routeMap.remove(detail.getRouteKey());
				children.remove(detail);
			}
		}
		
		/**
		 * A null key returns null without consulting the map.
		 */
		public RouteDetail getChild(String key) {
			if (key!=null) {
				return routeMap.get(key);
			} else 
				return null;
		}
		
		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		/**
		 * Always "", so sorting processes by file name treats every process as equal.
		 */
		public String getFileName() {
			return "";
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setSeqNum(String num) {
			seqNum=num;			
		}
		
		public String getSeqNum() {
			return this.seqNum;
		}
		
		/**
		 * Writes the name and status, then two empty columns, then size, start and end, all
		 * quoted. For example: "in.txt","s",,,"10","t1","t2". The message column appears only when
		 * the process has no routes.
		 */
		public String toString() {
			StringBuffer sb=new StringBuffer();
			sb.append("\"");
			sb.append(name!=null?name:"");
			sb.append("\",\"");
			sb.append(status!=null?status:"");
			sb.append("\"");
			sb.append(",");
			sb.append(",");
			sb.append(",");
			sb.append("\"");
			sb.append(fileSize!=null?fileSize:"");
			sb.append("\",\"");
			sb.append(startTime!=null?startTime:"");
			sb.append("\",\"");
			sb.append(endTime!=null?endTime:"");
			sb.append("\"");
			
			if (children.size()==0) {
				sb.append(",");
				sb.append("\"");
				sb.append(msgText!=null?"Message: "+msgText:"");
				sb.append("\"");
			}	
			return sb.toString();
		}
		
		public String getProducer() {
			return producer;
		}
		
		public void setProducer(String producer) {
			this.producer=producer;
		}
		
		public String getNodeId() {
			return this.nodeId;
		}
		
		public void setNodeId(String id) {
			this.nodeId=id;
		}
		
		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		/**
		 * Returns the live list, which filtering and sorting change in place.
		 */
		public ArrayList<RouteDetail> getChildren() {
			return children;
		}

		public void setChildren(ArrayList<RouteDetail> children) {
			this.children = children;
		}

		public String getMsgText() {
			return msgText;
		}

		public void setMsgText(String msgText) {
			this.msgText = msgText;
		}

		/**
		 * @return the processName
		 */
		public String getProcessName() {
			return processName;
		}

		/**
		 * @param processName the processName to set
		 */
		public void setProcessName(String processName) {
			this.processName = processName;
		}
		
	}
	
	/*
	 * Route object - an object representation of the route row of data in the report. 
	 */
	class RouteDetail implements Detail {

		String nodeId;
		String producer;
		String routeKey;
		String fileName;
		String fileSize;
		String consumerName;
		String startTime;
		String endTime;
		String status;
		String msgText;
		String processName;
		
		String seqNum;
		/**
		 * Lookup by delivery key. children keeps insertion order and is the list that the report
		 * walks.
		 */
		Map<String, DeliveryDetail> deliveryMap= new HashMap<String,DeliveryDetail>();
		
		ArrayList<DeliveryDetail> children = new ArrayList<DeliveryDetail>();
		
		public RouteDetail() {
		}
		
		/**
		 * Same duplicate-key behaviour as ProcessDetail.addChild: the map is updated, but the list
		 * keeps the first object.
		 */
		public void addChild(DeliveryDetail detail) {
			if (!deliveryMap.containsKey(detail.getDeliveryKey())) {
				children.add(detail);
			}
			deliveryMap.put(detail.getDeliveryKey(), detail);	
		}
		
		public void removeChild(DeliveryDetail detail) {
			if (deliveryMap.containsKey(detail.getDeliveryKey())) {
				deliveryMap.remove(detail.getDeliveryKey());
				children.remove(detail);
			}
		}
		
		public DeliveryDetail getChild(String key) {
			if (key!=null) {
				return deliveryMap.get(key);
			} else
				return null;
		}
		
		/**
		 * Returns the consumer name, so the "Consumer" filter and the CONSUMER sort on routes
		 * compare consumers.
		 */
		public String getName() {
			return consumerName;
		}
		
		public String getConsumerName() {
			return consumerName;
		}

		public void setConsumerName(String consumerName) {
			this.consumerName = consumerName;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getRouteKey() {
			return routeKey;
		}

		public void setRouteKey(String key) {
			this.routeKey = key;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public void setSeqNum(String num) {
			seqNum=num;			
		}
		
		public String getSeqNum() {
			return this.seqNum;
		}

		/**
		 * Ten quoted columns in the same order as the producer layout of DeliveryDetail, with the
		 * status prefixed by "Route ", for example "Route s". The message column appears only when
		 * the route has no deliveries.
		 */
		public String toString() {
			StringBuffer sb=new StringBuffer();
			sb.append("\"");
			sb.append(producer!=null?producer:"");
			sb.append("\",\"");
			sb.append(nodeId!=null?nodeId:"");
			sb.append("\",\"");
			sb.append(processName!=null?processName:"");
			sb.append("\",\"");
			sb.append(status!=null?"Route "+status:"");
			
			sb.append("\",\"");
			sb.append(consumerName!=null?consumerName:"");
			sb.append("\",\"");
			sb.append(fileName!=null?fileName:"");
			sb.append("\",\"");
			sb.append(fileSize!=null?fileSize:"");
			sb.append("\",\"");
			sb.append(startTime!=null?startTime:"");
			sb.append("\",\"");
			sb.append(endTime!=null?endTime:"");
			
			sb.append("\"");
			if (children.size()==0) {
				sb.append(",");
				sb.append("\"");
				sb.append(msgText!=null?"Message: "+msgText:"");
				sb.append("\"");
			}	
			return sb.toString();
		}
		
		public String getProducer() {
			return this.producer;
		}
		
		public void setProducer(String producer) {
			this.producer=producer;
		}
		
		public String getNodeId() {
			return this.nodeId;
		}
		
		public void setNodeId(String id) {
			this.nodeId=id;
		}

		public ArrayList<DeliveryDetail> getChildren() {
			return children;
		}

		public String getMsgText() {
			return msgText;
		}

		public void setMsgText(String msgText) {
			this.msgText = msgText;
		}

		/**
		 * @return the processName
		 */
		public String getProcessName() {
			return processName;
		}

		/**
		 * @param processName the processName to set
		 */
		public void setProcessName(String processName) {
			this.processName = processName;
		}
	}

	/*
	 * Delivery object - an object representation of the delivery row of data in the report. 
	 */
	class DeliveryDetail implements Detail {
		
		String nodeId;
		String processName;
		String producer;
		String deliveryKey;
		String fileName;
		String fileSize;
		String consumerName;
		String startTime;
		String endTime;
		String status;
		String msgText;
		
		String seqNum;
		public DeliveryDetail() {
		}
			
		/**
		 * Returns the consumer name, like RouteDetail.getName.
		 */
		public String getName() {
			return consumerName;
		}
		
		public String getConsumerName() {
			return consumerName;
		}

		public void setConsumerName(String consumerName) {
			this.consumerName = consumerName;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getDeliveryKey() {
			return deliveryKey;
		}

		public void setDeliveryKey(String key) {
			this.deliveryKey = key;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public void setSeqNum(String num) {
			seqNum=num;			
		}
		
		public String getSeqNum() {
			return this.seqNum;
		}
		
		/**
		 * Reads the outer report type to pick its column order. The producer layout starts with
		 * producer and node id. The consumer layout starts with file name, because ConsumerUtil
		 * writes the consumer and node id in front. The message column is always present in both.
		 */
		public String toString() {
			StringBuffer sb=new StringBuffer();
			if (type==TYPE_PRODUCER_REPORT) {
				sb.append("\"");
				sb.append(producer!=null?producer:"");
				sb.append("\",\"");
				sb.append(nodeId!=null?nodeId:"");
				sb.append("\",\"");
				sb.append(processName!=null?processName:"");
				sb.append("\",\"");
				// The "Delivery " prefix tells delivery rows apart from "Route " rows in the same
				// status column.
				sb.append(status!=null?"Delivery "+status:"");
				
				sb.append("\",\"");
				sb.append(consumerName!=null?consumerName:"");
				sb.append("\",\"");
				sb.append(fileName!=null?fileName:"");
				sb.append("\",\"");
				sb.append(fileSize!=null?fileSize:"");
				sb.append("\",\"");
				sb.append(startTime!=null?startTime:"");
				sb.append("\",\"");
				sb.append(endTime!=null?endTime:"");
				
				sb.append("\",\"");
				sb.append(msgText!=null?"Message: "+msgText:"");
				sb.append("\"");
			} else {
				sb.append("\"");
				sb.append(fileName!=null?fileName:"");
				sb.append("\",\"");		
				sb.append(fileSize!=null?fileSize:"");
				sb.append("\",\"");
				sb.append(status!=null?"Delivery "+status:"");
				
				sb.append("\",\"");
				sb.append(producer!=null?producer:"");
				sb.append("\",\"");
				sb.append(processName!=null?processName:"");
				sb.append("\",\"");
				sb.append(startTime!=null?startTime:"");
				sb.append("\",\"");
				sb.append(endTime!=null?endTime:"");
				
				sb.append("\",\"");
				sb.append(msgText!=null?"Message: "+msgText:"");
				sb.append("\"");
			}
			return sb.toString();
		}
		
		public String getProducer() {
			return this.producer;
		}
	
		public void setProducer(String producer) {
			this.producer=producer;
		}
		
		public String getNodeId() {
			return this.nodeId;
		}
		
		public void setNodeId(String id) {
			this.nodeId=id;
		}

		public String getMsgText() {
			return msgText;
		}

		public void setMsgText(String msgText) {
			this.msgText = msgText;
		}

		/**
		 * @return the processName
		 */
		public String getProcessName() {
			return processName;
		}

		/**
		 * @param processName the processName to set
		 */
		public void setProcessName(String processName) {
			this.processName = processName;
		}
	}

	/*
	 * Comparator for Detail objects
	 */
	class DetailComparator implements Comparator<Detail> {
				
		/**
		 * This field hides the outer report type inside the comparator, so switch (type) selects a
		 * column, not a report.
		 */
		int type=FileGatewayReportUtil.PRODUCER;
		boolean up=true;
		
		public DetailComparator(int type, boolean direction) {
			this.type=type;
			up=direction;
		}
				
		/**
		 * Picks the same getter on both objects, then delegates to compareStrings. An unmatched
		 * column compares every pair as equal.
		 */
		public int compare(Detail o1, Detail o2) {
			String s1=null;
			String s2=null;
			switch (type) {
				case FileGatewayReportUtil.PRODUCER:		
					s1=o1.getProducer();
					s2=o2.getProducer();
					break;
				case FileGatewayReportUtil.PRODUCER_FILE:
					s1=o1.getName();
					s2=o2.getName();	
					break;
				case FileGatewayReportUtil.SERVER:
					s1=o1.getNodeId();
					s2=o2.getNodeId();	
					break;
				case FileGatewayReportUtil.ARRIVED_FILE:
					s1=o1.getProcessName();
					s2=o2.getProcessName();
					break;
				case FileGatewayReportUtil.PRODUCER_FILE_SIZE:
					s1=o1.getFileSize();
					s2=o2.getFileSize();
					break;
				case FileGatewayReportUtil.PROCESS_START_TIME:
					s1=o1.getStartTime();
					s2=o2.getStartTime();
					break;
				case FileGatewayReportUtil.PROCESS_END_TIME:
					s1=o1.getEndTime();
					s2=o2.getEndTime();
					break;
				case FileGatewayReportUtil.PROCESS_STATUS:
					s1=o1.getStatus();
					s2=o2.getStatus();
					break;
				case FileGatewayReportUtil.CONSUMER:
					s1=o1.getName();
					s2=o2.getName();
					break;
				case FileGatewayReportUtil.CONSUMER_FILE:
					s1=o1.getFileName();
					s2=o2.getFileName();
					break;		
				default:
					break;
			}				
			return compareStrings(s1,s2, up);
		}
		
		/**
		 * Compares case-insensitively and puts nulls after non-nulls. Negating the result for
		 * descending order also moves nulls first. For example, ascending gives "A" before "b"
		 * before null.
		 */
		private int compareStrings(String s1, String s2, boolean up) {
			int result=0;
			if (s1==null && s2 !=null) {
				result=1;
			} else if (s1!=null && s2==null) {
				result=-1;
			} else if (s1!=null && s2!=null) {
				result=s1.compareToIgnoreCase(s2);
			}
			return up==true?result:-result;			
		}

	}
	
	/*
	 * String comparator
	 */
	class StringComparator implements Comparator<String> {
		
		/**
		 * Same null and case rules as DetailComparator, applied to map keys when producer or
		 * consumer groups are re-ordered.
		 */
		boolean up=true;
		public StringComparator(boolean direction) {
			up=direction;
		}
		
		public int compare(String o1, String o2) {			
			return compareStrings(o1,o2, up);
		}
		
		private int compareStrings(String s1, String s2, boolean up) {
			int result=0;
			if (s1==null && s2 !=null) {
				result=1;
			} else if (s1!=null && s2==null) {
				result=-1;
			} else if (s1!=null && s2!=null) {
				result=s1.compareToIgnoreCase(s2);
			}
			return up==true?result:-result;			
		}

	}
	
	/**
	 * Returns the output in the form of a CSV string
	 * @return the output
	 */
	public String getOutput() {
		// Already complete when the constructor returns, since process() runs there.
		return output;
	}
	
	/**
	 * Splits a String into sub-Strings using the specified delimiter
	 * @param str the String to split 
	 * @param delim the delimiter
	 * @return an array of sub strings
	 */
	public static String[] splitOnDelim(String str, String delim) {
		// The delimiter is a regular expression, and trailing empty pieces are dropped, so
		// "p1|p2|" gives two values. A null string or delimiter gives an empty array, which the
		// counting filters treat as matching nothing.
		if (str != null && delim != null) {
			return str.split(delim);
		} else {
			return new String[0];
		}
	}
	/*
	 * The Detail interface provides methods to provide access to the data fields.
	 * The fields are accessed through their respective getters.
	 */
	interface Detail {
		/**
		 * The common getters let DetailComparator sort every level. getName means the process name
		 * on ProcessDetail and the consumer name on RouteDetail and DeliveryDetail.
		 */
		public String getNodeId();
		public String getProducer();
		public String getName();
		public String getStartTime();
		public String getEndTime();
		public String getFileSize();
		public String getFileName();
		public String getStatus();
		public String getProcessName();
		public String getSeqNum();
	}
	
}
