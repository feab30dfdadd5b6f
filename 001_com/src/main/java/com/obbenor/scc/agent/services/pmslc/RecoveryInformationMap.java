package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcRecoveryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The recovery beans of crashed SLC monitors, grouped by anonymous monitor key in the order they
 * were read.
 */
public class RecoveryInformationMap {

	private final Map<String, LinkedList<SlcRecoveryBean>> beansByKey = new HashMap<String, LinkedList<SlcRecoveryBean>>();
	private int size;

	public synchronized void put(SlcRecoveryBean bean) {
		LinkedList<SlcRecoveryBean> beans = beansByKey.get(bean.getAnonMonKey());
		if (beans == null) {
			beans = new LinkedList<SlcRecoveryBean>();
			beansByKey.put(bean.getAnonMonKey(), beans);
		}
		beans.add(bean);
		size++;
	}

	/** Removes and returns the first bean read for the key, or null when none is left. */
	public synchronized SlcRecoveryBean removeAndReturnFirst(String monitorKey) {
		LinkedList<SlcRecoveryBean> beans = beansByKey.get(monitorKey);
		if (beans == null || beans.isEmpty()) {
			return null;
		}
		size--;
		return beans.removeFirst();
	}

	/** The beans left for the key, first read first. */
	public synchronized List getAll(String monitorKey) {
		LinkedList<SlcRecoveryBean> beans = beansByKey.get(monitorKey);
		return beans == null ? new ArrayList<SlcRecoveryBean>() : new ArrayList<SlcRecoveryBean>(beans);
	}

	/** The number of beans held. */
	public synchronized int size() {
		return size;
	}
}
