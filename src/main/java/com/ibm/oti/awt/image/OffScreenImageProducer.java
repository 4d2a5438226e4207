/*
 * Each production gives consumers a new peer, made with createMutableCopy from the held off-screen
 * peer on the display from Util.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.image.ImagePeer;

public class OffScreenImageProducer extends AbstractImageProducer {
	private ImagePeer peer;
	
	public OffScreenImageProducer(ImagePeer peer) {
		super();
		this.peer = peer;
	}
	ImagePeer getImagePeer() {
		return ImagePeer.createMutableCopy(Util.getDisplay(), peer);
	}
}
