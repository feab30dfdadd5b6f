package com.ibm.cc.model;

import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;

import java.util.List;

/** An alert that a rule or service level raised for an event. */
public class Alert extends com.ibm.cc.model.generated.Alert {

	public Alert() {
	}

	/** The alert of this status raised for an event in a data visibility group, or null. */
	public static Alert findByEventIdAndDVG(Long eventId, String dvgName, StatusType statusType) {
		List<Alert> alerts = select().where(EVENT.isEqualTo(eventId).and(DVG.append(DataVisibilityGroup.NAME).isEqualTo(dvgName)).and(STATUS_TYPE.isEqualTo(statusType))).execute();
		return alerts.isEmpty() ? null : alerts.get(0);
	}

	/**
	 * The condition that keeps to the alerts of the data visibility groups of the user's role; null when the
	 * user has no role, so nothing is restricted.
	 */
	public static Expression getRestrictedUserExpression(String loginId) {
		ControlCenterUser user = ControlCenterUser.findByUsername(loginId, false);
		if (user == null || user.getRole() == null) {
			return null;
		}
		return DVG.isIn(user.getRole().getDataVisibilityGroups());
	}

	/** Marks handled the active alerts of one service level (or rule) instance in a data visibility group. */
	public static void updateStatusByInstanceId(Long instanceId, boolean slcInstance, String dvgName) {
		Expression ofInstance = (slcInstance ? SLC_INSTANCE_ID : RULE_INSTANCE_ID).isEqualTo(instanceId);
		PersistenceSession ps = PersistenceSession.currentSession();
		for (Alert alert : select().where(ofInstance.and(DVG.append(DataVisibilityGroup.NAME).isEqualTo(dvgName)).and(STATUS_TYPE.isEqualTo(StatusType.ACTIVE))).execute()) {
			alert.markAlertHandled();
			ps.saveOrUpdate(alert);
		}
		ps.commit();
	}

	public void markAlertHandled() {
		setStatusType(StatusType.HANDLED);
	}
}
