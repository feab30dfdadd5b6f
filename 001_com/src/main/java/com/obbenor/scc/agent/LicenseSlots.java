package com.obbenor.scc.agent;

import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.ServerLicense;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The slots that the engine's licence grants: one pool for the servers it monitors and one for
 * the servers it configures, each as large as the licence's count. Without a licence both pools
 * are empty, so every slot is refused and both limits read 0.
 */
public class LicenseSlots
{
    /** The key under which each map holds its pool. */
    public static final String GENERIC_SLOT = "GENERIC_SLOT";

    private final SlotCount serverSlotCount;
    private final SlotCount configurationSlotCount;
    private final Map<String, SlotCount> serverSlots = new TreeMap<String, SlotCount>();
    private final Map<String, SlotCount> configurationSlots = new TreeMap<String, SlotCount>();

    public LicenseSlots(ConnectServerLicense ccLicense)
    {
        // An absent count (-1) leaves a pool with no slots, as SlotCount takes it.
        serverSlotCount = new SlotCount(ccLicense == null ? 0 : ccLicense.getNUMBER_OF_NODES());
        configurationSlotCount = new SlotCount(ccLicense == null ? 0 : ccLicense.getMANAGED_NODES());
        serverSlots.put(GENERIC_SLOT, serverSlotCount);
        configurationSlots.put(GENERIC_SLOT, configurationSlotCount);
    }

    /**
     * Takes size slots from the monitored servers' pool.
     * @return the slot, or null when the pool has not that many free
     */
    public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int size)
    {
        return serverSlotCount.getSlot(size) ? new Slot(GENERIC_SLOT, serverSlotCount, size) : null;
    }

    /**
     * Takes one slot from the configured servers' pool.
     * @return the slot, or null when none is free
     */
    public Slot getConfigurationSlot()
    {
        return configurationSlotCount.getSlot(1) ? new Slot(GENERIC_SLOT, configurationSlotCount, 1) : null;
    }

    /** The licence type of each monitored servers' pool mapped to its SlotCount. */
    public Map getServerSlots()
    {
        return Collections.unmodifiableMap(serverSlots);
    }

    /** The licence type of each configured servers' pool mapped to its SlotCount. */
    public Map getConfigurationSlots()
    {
        return Collections.unmodifiableMap(configurationSlots);
    }

    public int getManagedNodeLimit()
    {
        return serverSlotCount.getLicensedSlots();
    }

    public int getConfigurationNodeLimit()
    {
        return configurationSlotCount.getLicensedSlots();
    }

    public int getManagedNodeCount()
    {
        return serverSlotCount.getLicensedSlotsUsed();
    }

    public int getConfigurationNodeCount()
    {
        return configurationSlotCount.getLicensedSlotsUsed();
    }
}
