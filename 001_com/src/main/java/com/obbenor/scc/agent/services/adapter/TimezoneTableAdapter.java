/*
 * Looks up a Timezone row by its ID column, using the instance handed out by getInstance.
 * findByName runs the select between Tenx.setUp and Tenx.tearDown and returns the first matching
 * row, or null when nothing matches.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Timezone;
import com.obbenor.scc.common.SCCException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Timezone database table adapter
 * 
 */
public class TimezoneTableAdapter extends AbstractEntityTableAdapter<Timezone, Timezone> {

    static Logger logger = Logger.getLogger(TimezoneTableAdapter.class.getName());
    public static TimezoneTableAdapter instance;

    public static TimezoneTableAdapter getInstance() {
        if (instance == null) {
            instance = new TimezoneTableAdapter();
        }
        return instance;
    }

    @Override
    public List<Timezone> findAll() {
        return null;
    }

    @Override
    public Timezone findByName(String entityId) {
        Tenx.setUp();
        try{
        List<Timezone> timezones = Timezone.select().where(Timezone.ID.isEqualTo(entityId)).execute();
        // A null or empty result gives null. If several rows share the ID, only the first in the
        // returned list is used.
        if (timezones != null && timezones.size() > 0) {
        	return timezones.get(0);
        }
        return null;
        } finally {
            // Runs after the return value has been chosen, and also when the select throws.
            Tenx.tearDown();
        }
    }

    @Override
    public Timezone create(Timezone sccObject) throws SCCException {
        return null;
    }

    @Override
    public Timezone update(Timezone sccObject) throws SCCException {
        return null;
    }

    @Override
    public void delete(String objectId) {
    }
}
