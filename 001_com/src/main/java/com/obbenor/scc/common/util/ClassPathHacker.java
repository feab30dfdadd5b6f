/*
 * Adds jar files and folders to the system class loader at run time, skipping any entry already on
 * the class path by full path or by file name. addFile turns a path into a URL, passes it to
 * addURL and records it in the SCC_CLASSPATH system property. addURL checks the URL against the
 * list from classPathURLs using alreadyExistsInClasspath, then calls the loader's protected addURL
 * by reflection. Entries skipped because of a matching file name are collected in a second system
 * property.
 */
package com.obbenor.scc.common.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ClassPathHacker
{
    private static String LINE_SEP = System.getProperty("line.separator");

    public static String DUPLICATE_CLASSPATH_ENTRIES = "DUPLICATE_CLASSPATH_ENTRIES";

    /**
     * Argument types used to look up URLClassLoader.addURL(URL) by reflection.
     */
    private static final Class[] parameters = new Class[]
                                                        {URL.class};

    public static void addFile(String s) throws IOException
    {
        File f = new File(s);
        addFile(f);
    }

    /**
     * Starts with a line separator and grows by one URL and one separator for each addFile call;
     * it is never cleared, so the property lists every entry added in this JVM.
     */
    static StringBuffer SCC_CLASSPATH = new StringBuffer(LINE_SEP);

    /**
     * The URL is recorded whenever addURL returns normally, including when it was skipped as a
     * duplicate; an IOException from addURL leaves SCC_CLASSPATH unchanged.
     */
    public static void addFile(File f) throws IOException
    {
        addURL(f.toURI().toURL());

        SCC_CLASSPATH.append(f.toURI().toURL() + LINE_SEP);

        // Each call rewrites the property with the whole buffer, so readers always see the full
        // list.
        System.setProperty("SCC_CLASSPATH", SCC_CLASSPATH.toString());
    }

    /**
     * Messages for entries skipped because a file of the same name is already present; they are
     * published under DUPLICATE_CLASSPATH_ENTRIES.
     */
    private static StringBuffer ignoredClassPathEntries = new StringBuffer();

    public static void addURL(URL u) throws IOException
    {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        // The duplicate check runs before the loader type test, so an entry already on the class
        // path returns quietly even when the loader cannot take new URLs.
        if (alreadyExistsInClasspath(u, classPathURLs(loader)))
            return;
        // Since Java 9 the system loader is no URLClassLoader: only what the class path holds loads.
        if (!(loader instanceof URLClassLoader))
            throw new IOException("Error, could not add URL to system classloader: " + u
                    + " (put it on the class path)");
        URLClassLoader sysloader = (URLClassLoader) loader;

        Class sysclass = URLClassLoader.class;
        try
        {
            // getDeclaredMethod finds the protected method declared on URLClassLoader itself, and
            // setAccessible lets it be called from here; any failure is printed and rethrown as an
            // IOException that does not carry the original cause.
            Method method = sysclass.getDeclaredMethod("addURL", parameters);
            method.setAccessible(true);
            method.invoke(sysloader, new Object[]
                                                {u});
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new IOException("Error, could not add URL to system classloader");
        }
    }

    private static URL[] classPathURLs(ClassLoader loader) throws IOException
    {
        // A loader that is not a URLClassLoader exposes no URL list, so the java.class.path
        // property is split on the platform path separator and each entry becomes a file URL.
        if (loader instanceof URLClassLoader)
            return ((URLClassLoader) loader).getURLs();
        String[] entries = System.getProperty("java.class.path", "").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++)
            urls[i] = new File(entries[i]).toURI().toURL();
        return urls;
    }

    /**
     * An entry whose whole path is on the class path is a duplicate. So is a file whose last path
     * segment matches, so the same jar name in two different folders counts as a duplicate; names
     * of three characters or fewer never match that way. Any error is printed and treated as not
     * found.
     */
    private static boolean alreadyExistsInClasspath(URL u, URL[] urls)
    {
        boolean alreadyExistsInClasspath = false;
        try
        {

            String newJarFilenFullPath = u.getFile();
            // The whole path first: a folder's last segment is empty and never matches below.
            for (int i = 0; i < urls.length; i++)
                if (urls[i].getFile().equals(newJarFilenFullPath))
                    return true;
            // lastIdx > 0 needs a slash after the first character; for example "/opt/lib/x.jar"
            // yields the name "x.jar", which is then compared with the name part of each existing
            // entry.
            int lastIdx = newJarFilenFullPath.lastIndexOf("/");
            if (lastIdx > 0)
            {
                String newJarFilename = newJarFilenFullPath.substring(lastIdx + 1);
                if (newJarFilename != null && newJarFilename.length() > 3)
                {
                    // The loop does not stop at the first hit, so every existing entry with the
                    // same name adds its own message.
                    for (int i = 0; i < urls.length; i++)
                    {
                        String existingJarFilenFullPath = urls[i].getFile();
                        int lastIdxOld = existingJarFilenFullPath.lastIndexOf("/");
                        if (lastIdxOld > 0)
                        {
                            String existingJarFilename = existingJarFilenFullPath.substring(lastIdxOld + 1);
                            if (existingJarFilename != null && existingJarFilename.length() > 3
                                    && existingJarFilename.equals(newJarFilename))
                            {
                                String content = "Library(" + newJarFilename
                                        + ") already exists in classpath list. Existing entry: "
                                        + existingJarFilenFullPath + " and  entry being added is:"
                                        + newJarFilenFullPath + LINE_SEP;

                                ignoredClassPathEntries.append(content);
                                System.setProperty(DUPLICATE_CLASSPATH_ENTRIES,
                                        ignoredClassPathEntries.toString());

                                alreadyExistsInClasspath = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("Error while checking classpath entry existence for:" + u.getFile());
            e.printStackTrace();
        }
        // Exact-path duplicates return from inside the try and so are never added to the message
        // list.
        return alreadyExistsInClasspath;
    }

}
