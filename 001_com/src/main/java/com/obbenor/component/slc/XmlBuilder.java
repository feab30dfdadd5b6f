/*
 * Reads monitoring settings and wildcard property lists out of XML through a CachedXPathHelper.
 * getMonTolerance tries an element-specific tolerance first, then the general monitorTolerance,
 * and turns the text into milliseconds with converMonitoringTollerance. getWcProperties walks
 * property nodes and builds WildcardProperty objects, using getString for trimmed values.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.slc.group.WildcardProperty;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlBuilder implements SlcComponentXmlConstants
{
    static final Logger logger = Logger.Factory.getLogger(XmlBuilder.class);

    protected boolean getBooleanValue(final String xPath, final Document xmlDoc,
            final CachedXPathHelper xpathHelper)
    {
        return xpathHelper.getBooleanValue(xPath);
    }

    protected long getMonTolerance(final CachedXPathHelper xpathHelper, final String prefix, final String element)
    {
        // Default of 21,600,000 ms, used when neither path yields non-blank text.
        long monToleranceMS = 6 * 60 * 60 * 1000; // 6 hours in milliseconds
        String monToleranceStr = xpathHelper.getStringVal(prefix + element);

        // element-specific tolerance takes precedence
        if (monToleranceStr != null && monToleranceStr.trim().length() >= 1)
        {
            monToleranceMS = converMonitoringTollerance(monToleranceStr);
        }
        // otherwise fall back to the general monitor tolerance
        else
        {
            monToleranceStr = xpathHelper.getStringVal(prefix + "monitorTolerance");

            if (monToleranceStr != null && monToleranceStr.trim().length() > 0)
            {
                monToleranceMS = converMonitoringTollerance(monToleranceStr);
            }
        }
        return monToleranceMS;
    }

    protected String getString(final Node node)
    {
        String value = null;
        if (node != null)
        {
            // DOM returns null here for element nodes, so null means either no node or a node with
            // no value of its own.
            value = node.getNodeValue();
            if (value != null)
            {
                value = value.trim();
            }
        }
        return value;
    }

    protected List getWcProperties(final CachedXPathHelper xpathHelper, final NodeList propertiesList)
            throws SlcException
    {
        final List result = new ArrayList();
        // Any failure, such as a missing isRegex node, makes the whole method return null rather
        // than a partial list.
        try
        {
            for (int idx = 0; idx < propertiesList.getLength(); idx++)
            {
                final Node propertyNode = propertiesList.item(idx);

                final String propName = getString(xpathHelper.getNode("propertyName", propertyNode));
                final String propValue = getString(xpathHelper.getNode("propertyValue", propertyNode));

                final Node isRegexNode = xpathHelper.getNode("isRegex", propertyNode);
                // The isRegex node must exist; if it is absent, the exception is caught below.
                final String isRegexStr = isRegexNode.getNodeValue().trim();
                // Only a case-insensitive "true" gives true; any other text gives false.
                final boolean isRegex = Boolean.valueOf(isRegexStr);

                final WildcardProperty wcProperty = new WildcardProperty(propName, propValue, isRegex);
                result.add(wcProperty);
            }
        }
        catch (final Exception ex)
        {
            logger.error(ex);
            return null;
        }
        return result;
    }

    protected long converMonitoringTollerance(String smonTolerance)
    {
        smonTolerance = smonTolerance.trim();

        // value with "ms" suffix is in milliseconds
        if (smonTolerance.toLowerCase().endsWith("ms"))
        {
            // The suffix test ignores case, so "250ms" or "250MS" both parse to 250.
            smonTolerance = smonTolerance.substring(0, smonTolerance.length() - 2);
            return Long.parseLong(smonTolerance);
        }
        // otherwise the value is in hours
        final long tolerance = (long) Integer.parseInt(smonTolerance) * 60 * 60 * 1000; // hours to milliseconds

        // Zero hours becomes 60,000 ms (one minute), while "0ms" returns 0 because that branch
        // returns before this check.
        return tolerance == 0 ? 60000 : tolerance;
    }

}
