/*
 * Each production builds a new peer from the held URL with createMutableCopy, on the display from
 * Util.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.net.URL;

public class URLImageProducer extends AbstractImageProducer {

	URL fURL;

	public URLImageProducer(URL url) {
		super();
		fURL = url;
	}
	ImagePeer getImagePeer() {
		return ImagePeer.createMutableCopy(Util.getDisplay(), fURL);
	}
}
