package com.obbenor.scc.client.proxy;

/**
 * This class will load information at a higher level then a Command Line Interface
 * can handle synchronization. Since the CLI will make a call and return information
 * and then disconnect, if processing is being done at the application level over
 * multiple calls, batching should be done that makes sure only one call is made to get
 * information and then the information is stored in the cache and then several other
 * calls are made that would reference the cache. Therefore if the implementation is changed, the
 * user should make sure this cache is not used to avoid wasted processing cycles.
 * This is all factored out from the CCObjects.
 */
public class CCCacheLoader
{
    static volatile CCCacheLoader loader;
    /**
     * Monitor used by getInstance when it creates the loader.
     */
    static Object lock = new Object();

    /**
     * Protected so callers go through getInstance, while subclasses can still construct one.
     */
    protected CCCacheLoader()
    {
    }

    /**
     * Returns the process-wide loader, creating it on the first call.
     */
    public static CCCacheLoader getInstance()
    {
        if (loader == null)
        {
            synchronized (lock)
            {
                if (loader == null)
                {
                    loader = new CCCacheLoader();
                }
            }
        }
        return loader;
    }
    /**
     * Load a collection of objects into an object cache to improve performance of
     * causes that require multiple identical cli calls.
     * Not implemented yet.
     * @param prefix
     */
    public void loadObjects(String prefix)
    {
    }
}
