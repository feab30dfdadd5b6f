/*
 * Loads Swing icons by resource name through a lazily created singleton. Its class loader reads
 * icons.jar from the working directory and has this class's loader as parent, so under the usual
 * parent-first lookup a resource on the application class path wins over the jar. Lookups are
 * cached in a WeakHashMap. getImageIcon falls back to a generated grey 16x16 icon, while
 * getImageIconOrNull returns null for a name it cannot find.
 */
package com.obbenor.hadrian.client.gui.util;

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
     * Read only in the constructor, so changing it after the first getInstance call has no effect.
     */
    public static String jarName = "icons.jar";
	public static ImageIcon defaultIcon = null;
	protected static ImageLoader imageLoader;
	/**
	 * Keys are held weakly, so an entry can vanish once no other reference to the name string
	 * remains.
	 */
	protected WeakHashMap iconCache;
	protected ClassLoader classLoader; 
	public static synchronized ImageLoader getInstance(){
		if (imageLoader == null ){
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}
	
	protected ImageLoader(){
		try {
			defaultIcon = createDefaultIcon();
			iconCache = new WeakHashMap ();
			URL[] urls = new URL[1];
			urls[0] = new File(jarName).toURI().toURL();
			classLoader = new URLClassLoader(urls,getClass().getClassLoader());
		}
		catch (Exception ex) {
			logger.error("Couldn't locate jar file. jarName="+jarName,ex);
		}
	}
	
	public synchronized ImageIcon getImageIcon (String name) {
		ImageIcon icon = (ImageIcon)iconCache.get(name);
		if (icon != null) return icon;
		URL url = classLoader.getResource(name);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		if (icon == null) {
			icon = defaultIcon;
		}
		// The fallback icon is cached under the name too, so a missing name is not looked up
		// again. Later, getImageIconOrNull returns this fallback icon for that name, not null.
		iconCache.put(name,icon);
		return icon;
	}

	public synchronized ImageIcon getImageIconOrNull (String name) {
		ImageIcon icon = (ImageIcon)iconCache.get(name);
		if (icon != null) return icon;
		URL url = classLoader.getResource(name);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		if (icon != null) {
			// Misses are not cached here, so each call for an absent name searches the jar again.
			iconCache.put(name,icon);
		}
		return icon;
	}
	public ImageIcon createDefaultIcon(){
		int width = 16;
		int height = 16;
		int [] pixels = new int[width*height];
		for (int i=0;i<pixels.length;i++) {
			// Every ARGB pixel has alpha 0x88 out of 0xFF and equal red, green and blue, which
			// gives a partly transparent mid grey.
			pixels[i] = 0x88<<24|0x88<<16|0x88<<8|0x88;
		}
		MemoryImageSource imageProducer = new MemoryImageSource(width,height,pixels,0,width);
		Image image = Toolkit.getDefaultToolkit().createImage(imageProducer);
		return new ImageIcon(image);
	}
	
}
