// Stand-in for the com.ibm.commerce.cache metrics API's OperationMetric (not served by any registry): the
// timing of one operation (name, parameters, start and stop time, result size, cache use, outcome).
package com.ibm.commerce.cache;

import java.util.Arrays;

public class OperationMetric {

    private String operationName;
    private String[] parameters = new String[0];
    private long startTime;
    private long stopTime;
    private int resultSize;
    private boolean operationCacheEnabled;
    private boolean resultFetchedFromCache;
    private boolean successful = true;

    public void startOperation(String operationName, boolean operationCacheEnabled, String... parameters) {
        this.operationName = operationName;
        this.operationCacheEnabled = operationCacheEnabled;
        this.parameters = parameters == null ? new String[0] : parameters;
        this.startTime = System.currentTimeMillis();
        this.stopTime = 0;
    }

    public void stopOperation(int resultSize, boolean resultFetchedFromCache) {
        stopOperation(resultSize, resultFetchedFromCache, true);
    }

    public void stopOperation(int resultSize, boolean resultFetchedFromCache, boolean successful) {
        this.stopTime = System.currentTimeMillis();
        this.resultSize = resultSize;
        this.resultFetchedFromCache = resultFetchedFromCache;
        this.successful = successful;
    }

    public void setOperationCacheEnabled(boolean operationCacheEnabled) {
        this.operationCacheEnabled = operationCacheEnabled;
    }

    public void setResultFetchedFromCache(boolean resultFetchedFromCache) {
        this.resultFetchedFromCache = resultFetchedFromCache;
    }

    /** Milliseconds from start to stop, or to now while the operation runs. */
    public long getDuration() {
        return (stopTime == 0 ? System.currentTimeMillis() : stopTime) - startTime;
    }

    String describeEntry() {
        return "Entering " + operationName + " " + Arrays.toString(parameters);
    }

    @Override
    public String toString() {
        return operationName + " " + Arrays.toString(parameters) + " took " + getDuration() + " ms, result size "
                + resultSize + ", successful " + successful + ", cache enabled " + operationCacheEnabled
                + ", from cache " + resultFetchedFromCache;
    }
}
