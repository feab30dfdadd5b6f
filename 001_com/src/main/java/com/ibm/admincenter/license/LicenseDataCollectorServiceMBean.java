/*
 * Management view of the configured hour and summarizing month count.
 */
package com.ibm.admincenter.license;

import com.obbenor.scc.common.interfaces.IBasicService;

public interface LicenseDataCollectorServiceMBean extends IBasicService {

	int getUtcHour();

	int getSummarizeAfterCalendarMonths();
}
