package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

/**
 * Reports, once a period, the metrics gathered since the previous run for each kind of GIS
 * history (SFG, AFT, BP) as a metrics event; generateMetricsEvent then resets them. It needs no
 * sign-on to the node.
 */
public class MetricsTask extends Task {

    private static final String METRICS_MESSAGE_ID = "CGIS017I";

    public MetricsTask(GISNodeService gis) {
        super(gis);
    }

    public void perform(NodeService nodeService) {
        GISNodeService gis = (GISNodeService) nodeService;
        gis.generateMetricsEvent(METRICS_MESSAGE_ID, gis.getMetricsSfg());
        gis.generateMetricsEvent(METRICS_MESSAGE_ID, gis.getMetricsAft());
        gis.generateMetricsEvent(METRICS_MESSAGE_ID, gis.getMetricsBp());
    }
}
