/*
 * Loads icons by resource name through a class loader that searches the jar named by jarName,
 * resolved against the working directory, and the loader of this class. It keeps one lazily
 * created shared instance and caches icons by name in a WeakHashMap, so entries can be dropped
 * once nothing else refers to their name strings.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

public class ImageLoader {
	private static final Logger logger = Logger.Factory.getLogger(ImageLoader.class);
	
	/**
	 * Read only when the single instance is built, so it must be changed before the first
	 * getInstance call.
	 */
	public static String jarName = "ccicons.jar";
	public static ImageIcon defaultIcon = null;

	protected static ImageLoader imageLoader = null;
	protected WeakHashMap iconCache;
	protected ClassLoader classLoader;

	public static synchronized ImageLoader getInstance() {
		if ( imageLoader==null ) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	protected ImageLoader() {

		try {
			defaultIcon = createDefaultIcon();
			iconCache = new WeakHashMap();

			URL[] urls = new URL[1];
			urls[0] = new File(jarName).toURI().toURL();
			classLoader = new URLClassLoader(urls, getClass().getClassLoader());
		}
		catch (Exception ex) {
			logger.error("Couldn't locate jar file. jarName="+jarName,ex);
		}
	}

	public synchronized ImageIcon getImageIcon(String name) {

		assert name!=null && name!="";
		ImageIcon icon = (ImageIcon) iconCache.get(name);
		if (icon!=null) {
			return(icon);
		}

		URL url = classLoader.getResource(name);
		if ( url!=null ) {
			icon = new ImageIcon(url);
		}

		if ( icon == null ) {
			icon = defaultIcon;
		}

		// Misses are cached with the default icon, so a missing name is not searched again.
		iconCache.put(name, icon);
		return(icon);
	}

	public synchronized ImageIcon getImageIconOrNull(String name) {

		assert name != null && name != "";
		ImageIcon icon = (ImageIcon) iconCache.get(name);
		if (icon != null) {
			return (icon);
		}

		URL url = classLoader.getResource(name);
		if ( url!=null ) {
			icon = new ImageIcon(url);
		}

		// Unlike getImageIcon, a miss returns null and is not cached, so later calls retry the
		// lookup.
		if ( icon != null ) {
			iconCache.put(name, icon);
		}
		return(icon);
	}

	public ImageIcon createDefaultIcon() {
		
		int w=16, h=16;
		int[] pixels = new int[w*h];
		for( int i=0; i<pixels.length; i++) {
			pixels[i] = 0x88888888;
		}
		// Offset 0 and scanline width w lay the pixel array out as 16 rows of 16 pixels.
		MemoryImageSource source = new MemoryImageSource(w, h, pixels, 0, w);
		Image image = Toolkit.getDefaultToolkit().createImage(source);
		return new ImageIcon(image);
	}
}
