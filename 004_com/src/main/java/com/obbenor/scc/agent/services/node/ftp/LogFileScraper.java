package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.List;

// This abstracts all the implemenations of different ways to scrape log files.
// each server has a scraper, if more servers are can be added then a scraper needs to be added too
public interface LogFileScraper {
    /**
     * Reading starts at the from date, and limit bounds how many records come back.
     */
    public List getHistory(Date from, int limit) throws NodeServiceException;
}
