/*
 * Maps file names to Images, with every access made under the object's lock; getImage returns null
 * for a name never stored.
 */
package com.ibm.oti.awt.image;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageCache {

	private Hashtable table = new Hashtable ();

	public synchronized Image getImage (String fileName) {
		return (Image)table.get(fileName);
	}

	public synchronized void putImage(String fileName, Image image) {
		table.put(fileName,image);
	}
	
	/**
	 * Flushes each cached Image but keeps the entries, so getImage still returns the same objects.
	 */
	public synchronized void flush() {
		Enumeration enumeration = table.elements();
		while (enumeration.hasMoreElements()) {
			Image image = (Image)enumeration.nextElement();
			image.flush();
		}
	}
}
