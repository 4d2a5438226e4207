/*
 * Implements an off-screen VolatileImage whose pixels live in a VolatileImagePeer created on the
 * shared display, with a VolatileImageProducer reading from that same peer. Lost contents are
 * tracked both by the fContentsLost flag and by the peer's own report. flush, disposeImage and
 * setImagePeer dispose the peer and mark the contents lost, while validate restores drawing on the
 * peer and clears the flag. Width and height are fixed at construction, and status starts as
 * FINISHED and changes only through setStatus.
 */
package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.image.VolatileImageProducer;
import com.ibm.oti.awt.metal.image.ImagePeer;
import com.ibm.oti.awt.metal.image.VolatileImagePeer;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.util.Hashtable;

/**
 * Non-displayable volatile image for off-screen use.
 * 
 */
class VolatileImageImpl extends VolatileImage implements IImageImpl
{

ImageCapabilities fImageCapabilities;
GraphicsConfiguration fGraphicsConfiguration;
Component fComponent;
ImageProducer fProducer;
VolatileImagePeer fImagePeer;

int fWidth;
int fHeight;

boolean fContentsLost = false;
int fStatus;

public BufferedImage getSnapshot(){
    // The snapshot is built on this image's graphics configuration and filled by drawing the image
    // at the origin; its Graphics is disposed so it is not left open.
    final BufferedImage snapshot = fGraphicsConfiguration.createCompatibleImage(getWidth(), getHeight());
    final Graphics gc = snapshot.getGraphics();
    gc.drawImage(this, 0, 0, null);
    gc.dispose();
    return snapshot;
}

/**
 * Sets the initial status; the other constructors chain to this one.
 */
VolatileImageImpl() {
    fStatus = FINISHED;
}

VolatileImageImpl(Component component, int width, int height, Color transparency, ImageCapabilities caps) {
    // fComponent is assigned after delegating because the delegated constructor sets it to null.
    this(component.getGraphicsConfiguration(), width, height, caps, transparency);

    fComponent = component;
}


VolatileImageImpl(GraphicsConfiguration gc, int width, int height, ImageCapabilities caps,
                  Color transparency) {
    //invokes the default constructor to initialise status
    this();
    fComponent = null;
    fGraphicsConfiguration = gc;
    fWidth = width;
    fHeight = height;
    fImageCapabilities = caps;
	fImagePeer = VolatileImagePeer.createVolatileImage(Util.getDisplay(), fWidth, fHeight, transparency);
    // The producer shares the peer and takes its color model from the graphics configuration.
    fProducer = new VolatileImageProducer(fImagePeer, fGraphicsConfiguration.getColorModel(), width, height);
}

/* (non-Javadoc)
 * @see java.awt.Image#getWidth()
 */
public int getWidth() {
    return fWidth;
}

/* (non-Javadoc)
 * @see java.awt.Image#getWidth(java.awt.image.ImageObserver)
 */
public int getWidth(ImageObserver observer) {
    return fWidth;
}

/* (non-Javadoc)
 * @see java.awt.Image#getHeight()
 */
public int getHeight() {
    return fHeight;
}

/* (non-Javadoc)
 * @see java.awt.Image#getHeight(java.awt.image.ImageObserver)
 */
public int getHeight(ImageObserver observer) {
    return fHeight;
}

public ImagePeer getImagePeer() {
    return fImagePeer;
}

VolatileImagePeer getVolatileImagePeer()
{
	return (VolatileImagePeer)getImagePeer();
}

public ImagePeer getImagePeer(ImageObserver observer)
{
	return getImagePeer();
}

public void setProperties(Hashtable props) {
    //ignore
}

/* (non-Javadoc)
 * @see java.awt.image.VolatileImage#createGraphics()
 */
public Graphics2D createGraphics() {
    try {
        // Graphics are tied to the component when one was given, otherwise to the configuration;
        // an IllegalArgumentException while constructing them yields null rather than propagating.
        if (fComponent != null) {
		    return new GraphicsACImpl(fComponent, this);
        }
        return new GraphicsACImpl(fGraphicsConfiguration, this);
    } catch (IllegalArgumentException e) {
        return null;
    }
}

public int validate(GraphicsConfiguration gc) {
    //From api docs: If gc is null, this call is equivalent to
    //calling validate() with no parameter.
   if (gc != null && gc.getDevice() != fGraphicsConfiguration.getDevice()) {
        return IMAGE_INCOMPATIBLE;
    }
    // Restoring drawing and clearing the flag lets the caller know via IMAGE_RESTORED that it must
    // repaint the contents.
    if (contentsLost() || fImagePeer == null) {
        getVolatileImagePeer().restoreDrawing();
        fContentsLost = false;
        return IMAGE_RESTORED;
    }
    return IMAGE_OK;
}

/**
 * @see java.awt.image.VolatileImage#contentsLost()
 */
public boolean contentsLost() {
    if (fContentsLost || peerLostContent()) {
        return true;
    }
    return false;
}

boolean peerLostContent()
{
	// A missing peer is not counted as lost here; only the flag covers that case.
	return null == fImagePeer ? false : fImagePeer.contentsLost();
}

public ImageCapabilities getCapabilities() {
    return fImageCapabilities;
}

public Object getProperty(String name, ImageObserver observer) {
    // No properties are kept, so every name answers UndefinedProperty.
    return UndefinedProperty;
}

public void flush() {
    disposeImage();
    fContentsLost = true;
}

public void disposeImage()
{
	if (fImagePeer == null)
        return;

	// The peer object stays, so validate can restore its surface.
	fImagePeer.dispose();
	fContentsLost = true;
}

public Component getComponent() {
    return fComponent;
}

public int getStatus()
{
	return fStatus;
}

public void setStatus( int status )
{
	fStatus = status;
}

public ImagePeer getPrimitiveImagePeer()
{
	return fImagePeer;
}

/**
 * Observers are never notified by this image.
 */
public void notifyObservers( int infoflags, int x, int y, int width, int height ) {}

public void setImagePeer(ImagePeer imagePeer)
{
	// The old peer is disposed before being replaced, and a null replacement leaves the contents
	// marked lost.
	disposeImage();
	fImagePeer = (VolatileImagePeer)imagePeer;
	fContentsLost = (imagePeer == null);	
}
}
