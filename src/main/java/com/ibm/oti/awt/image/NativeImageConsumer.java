package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.graphics.Device;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;

/**
 * Collects pixels either as ARGB ints in rgbData or as packed palette indices in byteData, then
 * builds one native peer from them.
 */
public class NativeImageConsumer extends AbstractImageConsumer {

	/**
	 * Stays -1 until setDimensions is called, and both buffers are sized from it, so setPixels
	 * must come after setDimensions.
	 */
	int fWidth = -1;
	int fHeight = -1;
	private int[] rgbData; // ARGB
	/**
	 * Holds the model of the last non-RGB delivery; createImagePeer reads its pixel size and
	 * palette.
	 */
	ColorModel fNativeColorModel = ColorModel.getRGBdefault();
	private byte[] byteData;
	/**
	 * Left once the image is complete, as producers such as MemoryImageSource expect (they report
	 * an error to consumers that stay).
	 */
	ImageProducer fProducer;
	public NativeImageConsumer(IImageImpl imageImpl, ImageProducer producer) {
		super(imageImpl);
		fProducer = producer;
	}
	public void imageComplete(int status) {
		if (status != SINGLEFRAMEDONE) {
			fProducer.removeConsumer(this);
		}
		super.imageComplete(status);
	}
	public void setDimensions(int width, int height) {
		fWidth = width;
		fHeight = height;
		super.setDimensions(width, height);
	}

	/**
	 * Rounds up partial bytes, for example width 10 at depth 2 gives 4 pixels per byte and 3
	 * bytes.
	 */
	private int getBytesPerLine(int width, int depth) {
		// Assumes depth is 8 or less; a depth of 16 gives 0 here and then a division by zero.
		int pixelsPerByte = (8 / depth);
		int bytesPerLine = width / pixelsPerByte;
		if ((width % pixelsPerByte) > 0) {
			bytesPerLine++;
		}
		return bytesPerLine;
	}

	boolean isSupportedDepth(int depth) {
		switch (depth) {
			case 1: return true;
			case 2: return true;
			case 4: return true;
			case 8: return true;
			case 16: return true;
			case 24: return true;
			case 32: return true;			
		}
		return false;
	}
	
	/**
	 * Returns the largest component size, or 8 when there are no sizes or that size is not
	 * supported.
	 */
	int getColorResolution(ColorModel colorModel) {
		int[] colorResolutions = colorModel.getComponentSize();
		int colorResolution = 8; // 8 is the default
		if (colorResolutions != null) {
			colorResolution = colorResolutions[0];
			for (int i = 1; i < colorResolutions.length; i++) {
				if (colorResolutions[i] > colorResolution) {
					colorResolution = colorResolutions[i];
				}
			}
			if (!isSupportedDepth(colorResolution)) {
				// uh-oh we found we don't support this.
				colorResolution = 8; // so force an 8 bit per pixel depth.
			}
		}		
		return colorResolution;
	}
	
	public void setPixels(int x, int y, int width, int height, ColorModel cm, int[] pixels, int offset, int scanlineWidth) {
		if (Device.convertToRGB(cm)) {
			// we can short-cut since we will use the colormodel: we can do all the calculations without using the ImagePeer
			setExpandedPixels(x, y, width, height, pixels, offset, scanlineWidth, cm);
			super.setPixels(x, y, width, height, cm, pixels, offset, scanlineWidth);
		} else {
			// With a null model, the raw int values are stored as ARGB.
			fNativeColorModel = cm;
			setExpandedPixels(x, y, width, height, pixels, offset, scanlineWidth, null);
			super.setPixels(x, y, width, height, cm, pixels, offset, scanlineWidth);
		}
	}

	/**
	 * Copies a w by h block into the full image buffer at (x, y); the buffer is allocated once at
	 * fWidth*fHeight.
	 */
	void setExpandedPixels(int x, int y, int width, int height, int[] pixels, int offset, int scanlineWidth, ColorModel colorModel) {
		if (rgbData == null) {
			rgbData = new int[fWidth * fHeight];
		}
		int bufferIndex;
		int pixelIndex;
		int rgb;
		for (int n = 0; n < height; n++) {
			pixelIndex = ((n * scanlineWidth) + offset);
			bufferIndex = ((y + n) * fWidth) + x;
			for (int m = 0; m < width; m++) {
				if (colorModel != null) {
					rgb = colorModel.getRGB(pixels[pixelIndex]);
				} else {
					rgb = pixels[pixelIndex];
				}
				rgbData[bufferIndex++] = rgb;
				pixelIndex++;
			}
		}
	}

	public void setPixels(int x, int y, int width, int height, ColorModel cm, byte[] pixels, int offset, int scanlineWidth) {
		int depth = cm.getPixelSize();
		
		if (Device.convertToRGB(cm)) {
			// we can short-cut since we will use the colormodel: we can do all the calculations without using the ImagePeer
			setExpandedPixels(x, y, width, height, pixels, offset, scanlineWidth, cm);
		} else {
			// Depths like 3 or 5 are packed at the component resolution instead.
			if (!isSupportedDepth(depth)) {
				// uh-oh we found a colormodel we don't support. 
				int colorResolution = getColorResolution(cm);
				// now re-write to a buffer that is the correct depth for this colormodel (copy the pixels + advance the pointers)
				fNativeColorModel = cm;
				setExpandedPixels(x, y, width, height, pixels, offset, scanlineWidth, colorResolution);
			} else {
				fNativeColorModel = cm;
				setExpandedPixels(x, y, width, height, pixels, offset, scanlineWidth, depth);
			}
		}
		
		super.setPixels(x, y, width, height, cm, pixels, offset, scanlineWidth);
	}

	void setExpandedPixels(int x, int y, int width, int height, byte[] pixels, int offset, int scanlineWidth, ColorModel colorModel) {
		if (rgbData == null) {
			rgbData = new int[fWidth * fHeight];
		}
		int bufferIndex;
		int pixelIndex;
		int rgb;
		for (int n = 0; n < height; n++) {
			bufferIndex = ((y + n) * fWidth) + x;
			pixelIndex = ((n * scanlineWidth) + offset);
			for (int m = 0; m < width; m++) {
				// byte pixels are unsigned indices
				rgb = colorModel.getRGB(pixels[pixelIndex] & 0xFF);
				rgbData[bufferIndex++] = rgb;
				pixelIndex++;
			}
		}
	}

	// Packs the pixels into byteData at the given depth, several pixels per byte.
	void setExpandedPixels(int x, int y, int width, int height, byte[] pixels, int offset, int scanlineWidth, int depth) {
		int pixelsPerByte = 8/depth;
	
		// the mask is 2^depth - 1
		int mask = 0;
		int shiftTable[] = new int[pixelsPerByte];
		for (int i = 0; i < depth; i++) {
			mask = mask <<1;
			mask = mask | 1;
		}
		
		// shift of each pixel position within a byte, most significant bits first
		{
			int currentShift = (8-depth);
			for (int i = 0; i < pixelsPerByte; i++) {
				shiftTable[i] = currentShift;
				currentShift = currentShift - depth;
			}
		}
		
		// now we process each of the pixels from pixels and or into byteData.
		int bytesPerLineInImage = getBytesPerLine(fWidth, depth); 
		if (byteData == null) {
			byteData = new byte[bytesPerLineInImage * fHeight];
		}
		
		// A block that starts partway into a byte begins at the matching shift, for example x=5 at
		// depth 2 starts at shift index 1.
		int startingShiftIndex = x % pixelsPerByte;
		for (int n = 0; n < height; n++) {
			int shiftIndex = startingShiftIndex;
			// Every row restarts at its own byte, because rows are padded to whole bytes.
			int bufferIndex = ((y + n) * bytesPerLineInImage) + (x / pixelsPerByte);
			int pixelIndex = ((n * scanlineWidth) + offset);
			for (int m = 0; m < width; m++) {
				// first clear the bits for this new pixel we're about to or in
				byteData[bufferIndex] = (byte)(byteData[bufferIndex] & (~(mask << shiftTable[shiftIndex])));
				// now or-in the current pixel.
				byteData[bufferIndex] = (byte)(byteData[bufferIndex] | ((pixels[pixelIndex] & mask) << shiftTable[shiftIndex]));
				// now increment to next pixel
				shiftIndex++;
				if (shiftIndex == pixelsPerByte) {
					shiftIndex = 0;
					bufferIndex++; // only increment if we are onto a new byte.
				}
				pixelIndex++;
			}
		}
	}

	/**
	 * Depends on which buffer was filled; if neither was filled, bits is null.
	 */
	ImagePeer createImagePeer() {
		ImagePeer imagePeer;
		if (rgbData != null) {
			// ARGB pixels were received
			int depth = fNativeColorModel.getPixelSize();
			imagePeer = ImagePeer.createMutableCopy(Util.getDisplay(), fWidth, fHeight, rgbData, depth);
		} else {
			// packed palette pixels were received
			int transparentPixel = -1;
			byte[] bits = byteData;
			byte[] red, grn, blu;
			int depth = fNativeColorModel.getPixelSize();
			if (!(fNativeColorModel instanceof IndexColorModel)) {
				// Without a palette, one entry is synthesized for each possible value, 2^depth of
				// them, for example 256 at depth 8.
				int numColors = (int)Math.pow(2, depth);
				// convert from a non-indexed colormodel
				red = new byte[numColors];
				grn = new byte[numColors];
				blu = new byte[numColors];
				for (int i = 0; i < numColors; i++) {
					red[i] = (byte) fNativeColorModel.getRed(i);
					grn[i] = (byte) fNativeColorModel.getGreen(i);
					blu[i] = (byte) fNativeColorModel.getBlue(i);
				}
			} else {
				// convert from an indexed colormodel
				IndexColorModel indexColorModel = (IndexColorModel)fNativeColorModel; 
				int numColors = indexColorModel.getMapSize();
				red = new byte[numColors];
				grn = new byte[numColors];
				blu = new byte[numColors];
				indexColorModel.getReds(red);
				indexColorModel.getGreens(grn);
				indexColorModel.getBlues(blu);
				// Returns -1 when the palette has no transparent entry, matching the default
				// above.
				transparentPixel = indexColorModel.getTransparentPixel();
			}
			
			if (!isSupportedDepth(depth)) {
				depth = getColorResolution(fNativeColorModel);
			}
			
			imagePeer = ImagePeer.createMutableCopy(Util.getDisplay(), fWidth, fHeight, bits, depth, red, grn, blu, transparentPixel);
		}
		return imagePeer;
	}
}
