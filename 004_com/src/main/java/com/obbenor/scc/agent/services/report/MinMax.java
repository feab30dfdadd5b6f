/*
 * Tracks the smallest and largest Comparable values seen and how often each extreme occurred. The
 * seed passed to the constructor becomes both min and max but is not counted itself.
 */
package com.obbenor.scc.agent.services.report;

import java.io.Serializable;

public class MinMax
implements Serializable
{
    private static final long serialVersionUID = -7968167683803648518L;

    private Comparable min;

    private Comparable max;

    private long minCount;

    private long maxCount;

    private long values;

    public MinMax(Comparable min)
    {
        this.min = min;
        this.max = min;
    }

    /**
     * A new extreme resets its count to 1, and a value equal to it adds 1. For example, MinMax(5)
     * followed by 5 and then 7 gives max 7 with maxCount 1, and min 5 with minCount 1.
     */
    public void newValue(Comparable value)
    {
        values++;

        if (max.compareTo(value) == 0)
        {
            maxCount++;
        }
        else if (max.compareTo(value) < 0)
        {
            maxCount = 1;
            max = value;
        }

        if (min.compareTo(value) == 0)
        {
            minCount++;
        }
        else if (min.compareTo(value) > 0)
        {
            minCount = 1;
            min = value;
        }
    }

    public long getValues()
    {
        return values;
    }

    public Comparable getMax()
    {
        return max;
    }

    public long getMaxCount()
    {
        return maxCount;
    }

    public Comparable getMin()
    {
        return min;
    }

    public long getMinCount()
    {
        return minCount;
    }
}
