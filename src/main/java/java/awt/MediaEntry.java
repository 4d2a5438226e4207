package java.awt;

import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;

/**
 * An entry holds one image in a doubly linked chain through next and previous. width and height
 * stay 0 when the two-argument constructor is used.
 */
class MediaEntry  { 

    Image image;
	int   id;
		
	int width;
	int height;

	public MediaEntry next, previous;

/**
 * Create a MediaEntry object with the given img and id.
 *
 * @param		img		image whose status this MediaEntry represents.
 * @param		id		category of this image
 */
public MediaEntry(Image img, int id){
	super();
	image = img;
	this.id = id;	
}


/**
 * Create a MediaEntry object with the given img and id.
 *
 * @param		img		image whose status this MediaEntry represents.
 * @param		id		category of this image
 * @param       width   width of the image
 * @param       height  height of the image
 */
public MediaEntry(Image img, int id, int width, int height){
	super();
	image = img;
	this.id = id;
	this.width = width;
	this.height = height;
}


/**
 * Returns the load status of the image as a MediaTracker status flag.
 */

public int getStatus()  {
	
	// The image state becomes a MediaTracker flag. NOT_STARTED gives 0 (no flag), FRAME_DONE and
	// FINISHED both mean COMPLETE, and any unlisted value throws RuntimeException.
	IImageImpl imageImpl = BufferedImageHandler.createIImageImpl(image);
	int status = imageImpl.getStatus();

	switch (status) {
			case IImageImpl.NOT_STARTED:{
				return 0;
			}
			case IImageImpl.LOADING:{
				return MediaTracker.LOADING;
			}
			case IImageImpl.FRAME_DONE:
			case IImageImpl.FINISHED:{
				return MediaTracker.COMPLETE;
			}
			case IImageImpl.ABORTED:{				
				return MediaTracker.ABORTED;
			}	
			case IImageImpl.ERRORED:{
				return MediaTracker.ERRORED;
			}
			default:{
				throw new RuntimeException("Unknown image state");
			}
	}
}

}
