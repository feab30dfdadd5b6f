package com.obbenor.scc.client.proxy;

/**
 * Creates search objects for different types of searches.
 * Callers must use this class to create a search object as only CCSearch is returned.
 * 
 * That means the CCSearchFactory could be changed without the code that calls it
 * haveing to be changed.
 *
 */
public class CCSearchFactory
{

    /**
     * Private so the class cannot be instantiated. Callers use the static factory methods only.
     */
    private CCSearchFactory()
    {
        super();
    }
    
    
    /**
     * Callers receive only the CCSearch interface, so the concrete class can change.
     */
    public static CCSearch createSearch()
    {
        return(new CCObjectSearch());
    }
    

    public static CCSearch createFind()
    {
        return(new CCObjectFind());
    }
}
