package com.obbenor.hadrian.common.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a custom exit class that is not on the class path from a directory: the directory's own
 * class files and every jar file in it.
 */
public class DirClassLoader {

    private DirClassLoader() {
    }

    /** Throws ClassNotFoundException when neither the directory nor its jars hold the class. */
    public static Class loadClass(String dir, String className) throws ClassNotFoundException, MalformedURLException {
        File d = new File(dir);
        List urls = new ArrayList();
        urls.add(d.toURI().toURL());
        File[] files = d.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".jar"))
                    urls.add(files[i].toURI().toURL());
            }
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]),
                DirClassLoader.class.getClassLoader());
        return Class.forName(className, true, loader);
    }
}
