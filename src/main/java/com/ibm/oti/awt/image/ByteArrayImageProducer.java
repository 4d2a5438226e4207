/*
 * Decodes an image from a slice of a byte array. Each production copies fLength bytes starting at
 * fOffset into a new array, so offset 4 with length 10 passes bytes 4 to 13 to the peer.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.image.ImagePeer;

public class ByteArrayImageProducer extends AbstractImageProducer {

	byte[] fData;
	int fOffset;
	int fLength;
	
	public ByteArrayImageProducer(byte[] data, int offset, int length) {
		super();
		fOffset = offset;
		fLength = length;
		fData = data;
	}

	ImagePeer getImagePeer() {
		byte[] peerDataArray = new byte[fLength];
		System.arraycopy(fData, fOffset, peerDataArray, 0, fLength);
		return ImagePeer.createMutableCopy(Util.getDisplay(), peerDataArray);
	}
}
