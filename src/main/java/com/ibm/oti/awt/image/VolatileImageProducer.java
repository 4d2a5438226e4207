/*
 * Feeds an existing volatile peer itself, not a copy, to consumers or a target. It can supply its
 * own color model in place of the peer's.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.metal.image.ImagePeer;
import com.ibm.oti.awt.metal.image.VolatileImagePeer;

import java.awt.Color;
import java.awt.image.ColorModel;

public class VolatileImageProducer extends AbstractImageProducer {
	VolatileImagePeer imagePeer;
	ColorModel fColorModel;
	int fWidth;
	int fHeight;
	Color fFillColor;

	public VolatileImageProducer(VolatileImagePeer imagePeer, ColorModel colorModel, int width, int height) {
		super();
		this.imagePeer = imagePeer;
		fColorModel = colorModel;
		// Sizes are clamped to at least 1, so a requested 0x0 is kept as 1x1.
		fWidth  = Math.max(1, width);
		fHeight = Math.max(1, height);
	}
	ColorModel getColorModel(ImagePeer tImagePeer) {
		// A null model given to the constructor falls back to the peer's own color model.
		return fColorModel != null ? fColorModel : super.getColorModel(tImagePeer);
	}
	ImagePeer getImagePeer() {
		return imagePeer;
	}
}
