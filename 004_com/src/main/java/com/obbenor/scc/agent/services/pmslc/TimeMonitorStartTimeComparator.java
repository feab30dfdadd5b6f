/*
 * Orders SlcRecoveryBean objects by ascending monitor start time, comparing explicitly rather than
 * subtracting so that large long values cannot overflow an int result.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcRecoveryBean;

import java.io.Serializable;
import java.util.Comparator;

class TimeMonitorStartTimeComparator 
	implements Comparator, Serializable {

	public int compare(Object beanOne, Object beanTwo) {
		SlcRecoveryBean b1 = (SlcRecoveryBean) beanOne;
		long ms1 = b1.getMonStartTime();
		SlcRecoveryBean b2 = (SlcRecoveryBean) beanTwo;
		long ms2 = b2.getMonStartTime();
		
		return (ms1 == ms2 ? 0 : (ms1 < ms2 ? -1 : 1));
	}
}
