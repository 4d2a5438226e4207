/*
 * Produces a rectangular region of a source BufferedImage as a new peer each time production
 * starts. The constructor looks up or creates the IImageImpl of both the source and the
 * destination image.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.image.BufferedImage;

public class SubimageProducer extends AbstractImageProducer {

	BufferedImage fDestinationImage;
	IImageImpl fBBDestinationImage;
	BufferedImage fSourceImage; // copy from this image
	IImageImpl fBBSourceImage;
	int fX;
	int fY;
	int fWidth;
	int fHeight;
	
	public SubimageProducer(BufferedImage destinationImage, BufferedImage sourceImage, int x, int y, int width, int height) {
		super();
		fDestinationImage = destinationImage;
		fBBDestinationImage = BufferedImageHandler.createIImageImpl(fDestinationImage);
		fSourceImage = sourceImage;
		fBBSourceImage = BufferedImageHandler.createIImageImpl(fSourceImage);
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
	}

	ImagePeer getImagePeer() {
		// getRGB fills a new array of fWidth*fHeight ARGB ints row by row, with a scan of fWidth.
		// For example, x=10, y=5 and a 3x2 region give 6 ints, with source pixel (11,6) at index
		// 1*3+1 = 4. The peer's depth is the pixel size of the source color model.
		int[] buffer = fSourceImage.getRGB(fX, fY, fWidth, fHeight, null, 0, fWidth);
		return ImagePeer.createMutableCopy(Util.getDisplay(), fWidth, fHeight, buffer, fSourceImage.getColorModel().getPixelSize());
	}
}
