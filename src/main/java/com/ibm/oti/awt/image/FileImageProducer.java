/*
 * Each production builds a new peer from the named file with createMutableCopy, on the display
 * from Util.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.image.ImagePeer;

public class FileImageProducer extends AbstractImageProducer {
	String fFileName;

	public FileImageProducer(String fileName) {
		super();
		fFileName = fileName;
	}
	ImagePeer getImagePeer() {
		return ImagePeer.createMutableCopy(Util.getDisplay(), fFileName);
	}
}
