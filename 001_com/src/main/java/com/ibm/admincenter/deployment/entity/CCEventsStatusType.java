package com.ibm.admincenter.deployment.entity;

/**
 * Pairs a status text for display with the status text received as eventStatusFromOSA. All four
 * fields are boxed or String and stay null until set.
 */
public class CCEventsStatusType {

    private String eventStatusToDisplay;
    private String eventStatusFromOSA;
    /**
     * Stored as a nullable Integer rather than a boolean, so callers must handle null before
     * unboxing.
     */
    private Integer isTerminating;
    private String isSuccessFail;

    /**
     * @return the eventStatusToDisplay
     */
    public String getEventStatusToDisplay() {
        return eventStatusToDisplay;
    }

    /**
     * @param eventStatusToDisplay the eventStatusToDisplay to set
     */
    public void setEventStatusToDisplay(String eventStatusToDisplay) {
        this.eventStatusToDisplay = eventStatusToDisplay;
    }

    /**
     * @return the isSuccessFail
     */
    public String getIsSuccessFail() {
        return isSuccessFail;
    }

    /**
     * @param isSuccessFail the isSuccessFail to set
     */
    public void setIsSuccessFail(String isSuccessFail) {
        this.isSuccessFail = isSuccessFail;
    }

    /**
     * @return the eventStatusFromOSA
     */
    public String getEventStatusFromOSA() {
        return eventStatusFromOSA;
    }

    /**
     * @param eventStatusFromOSA the eventStatusFromOSA to set
     */
    public void setEventStatusFromOSA(String eventStatusFromOSA) {
        this.eventStatusFromOSA = eventStatusFromOSA;
    }

    /**
     * @return the isTerminating
     */
    public Integer getIsTerminating() {
        return isTerminating;
    }

    /**
     * @param isTerminating the isTerminating to set
     */
    public void setIsTerminating(Integer isTerminating) {
        this.isTerminating = isTerminating;
    }

    @Override
    public String toString() {
        // Output is labelled ACEventsStatusType rather than with this class's name, so search logs
        // for that label.
        return "ACEventsStatusType [eventStatusToDisplay="
                + eventStatusToDisplay + ", eventStatusFromOSA="
                + eventStatusFromOSA + ", isTerminating=" + isTerminating
                + ", isSuccessFail=" + isSuccessFail + "]";
    }
}
