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
	
	// The image state becomes a MediaTracker flag. State 0 gives 0 (no flag), states 2 and 3 both
	// mean COMPLETE, and any unlisted value throws RuntimeException.
	IImageImpl imageImpl = BufferedImageHandler.createIImageImpl(image);
	int status = imageImpl.getStatus();

	switch (status) {
			case 0:{
				return 0;
			}
			case 1:{
				return MediaTracker.LOADING;
			}
			case 2:
			case 3:{
				return MediaTracker.COMPLETE;
			}
			case 4:{				
				return MediaTracker.ABORTED;
			}	
			case 5:{
				return MediaTracker.ERRORED;
			}
			default:{
				throw new RuntimeException("Unknown image state");
			}
	}
}

}
