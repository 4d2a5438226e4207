package java.awt.image;

import com.ibm.oti.awt.GraphicsHandler;
import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.AbstractImageProducer;
import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageFactory;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.image.OffScreenImageProducer;
import com.ibm.oti.awt.image.SubimageProducer;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * An image with accessible pixels, made by GraphicsConfiguration.createCompatibleImage. Its pixels
 * live in a native image peer, which graphics draw into and getRGB/setRGB read and write.
 */
public class BufferedImage extends Image {
  /**
   * Pixels are 0xRRGGBB and always opaque.
   */
  public static final int TYPE_INT_RGB = 1;
  /**
   * Pixels are 0xAARRGGBB.
   */
  public static final int TYPE_INT_ARGB = 2;

  static {
    BufferedImageHandler.setImageFactory(new Factory());
  }

  GraphicsConfiguration graphicsConfiguration;
  ColorModel colorModel;
  int width;
  int height;
  ImageState state;

  /**
   * A blank image (transparent, or opaque black without alpha), or, with a source, the region of
   * that image at x, y, whose pixels are copied the first time they are needed.
   */
  BufferedImage(GraphicsConfiguration graphicsConfiguration, ColorModel colorModel, int width, int height,
      BufferedImage source, int x, int y) {
    this.graphicsConfiguration = graphicsConfiguration;
    this.colorModel = colorModel;
    this.width = width;
    this.height = height;
    state = new ImageState(this, null);
    if (source == null) {
      // Row-major, width*height ints: pixel (x, y) is at y*width+x. A 4 by 3 image holds 12 ints,
      // and (1, 2) is at 9.
      state.pixels = new int[width * height];
      if (!colorModel.hasAlpha()) {
        for (int i = 0; i < state.pixels.length; i++) {
          // Opaque black; an image with alpha keeps 0, which is fully transparent.
          state.pixels[i] = 0xFF000000;
        }
      }
      // Builds the peer at once from these pixels; getImagePeer then sets the array to null, so
      // the peer is the only holder.
      state.getImagePeer();
    } else {
      // A subimage has no pixels of its own until getImagePeer runs this producer.
      state.producer = new SubimageProducer(this, source, x, y, width, height);
    }
  }

  public int getType() {
    return colorModel.hasAlpha() ? TYPE_INT_ARGB : TYPE_INT_RGB;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth(ImageObserver observer) {
    return width;
  }

  public int getHeight(ImageObserver observer) {
    return height;
  }

  public int getRGB(int x, int y) {
    return getRGB(x, y, 1, 1, null, 0, 1)[0];
  }

  /**
   * Reads the w by h region at x, y as default ARGB into rgbArray (a new array when null) from
   * offset, scansize ints per row.
   */
  public synchronized int[] getRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
    // The region must lie inside the image: x+w within width and y+h within height.
    int[] pixels = state.getImagePeer().getPixelsHighColor();
    if (rgbArray == null) {
      // A new array holds offset plus h full rows. For example, offset 2, h 3 and scansize 5 give
      // 17 ints.
      rgbArray = new int[offset + h * scansize];
    }
    for (int row = 0; row < h; row++) {
      // Row y+row of the region starts at (y+row)*width+x. With width 10, x 2 and y 1, row 0
      // starts at 12.
      System.arraycopy(pixels, (y + row) * width + x, rgbArray, offset + row * scansize, w);
    }
    return rgbArray;
  }

  public void setRGB(int x, int y, int rgb) {
    setRGB(x, y, 1, 1, new int[] {rgb}, 0, 1);
  }

  /**
   * The peer is replaced by one holding the new pixels, which the image's graphics then draw
   * into; an image without alpha stores them opaque.
   */
  public synchronized void setRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
    int[] pixels = state.getImagePeer().getPixelsHighColor();
    // OR-ing 0xFF000000 forces the alpha to 255, so 0x00123456 is stored as 0xFF123456 in an image
    // without alpha. An image with alpha keeps the alpha it is given.
    int opaque = colorModel.hasAlpha() ? 0 : 0xFF000000;
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        pixels[(y + row) * width + x + col] = rgbArray[offset + row * scansize + col] | opaque;
      }
    }
    // A new peer is made from the edited array, and setImagePeer disposes the old one.
    state.setImagePeer(ImagePeer.createMutableCopy(Util.getDisplay(), width, height, pixels, colorModel.getPixelSize()));
  }

  /**
   * The subimage gets the region's pixels as they are when it is first used, and keeps its own
   * after a flush.
   */
  public BufferedImage getSubimage(int x, int y, int w, int h) {
    return new BufferedImage(graphicsConfiguration, colorModel, w, h, this, x, y);
  }

  public Graphics getGraphics() {
    return GraphicsHandler.createGraphics(graphicsConfiguration, state);
  }

  public Graphics2D createGraphics() {
    return (Graphics2D) getGraphics();
  }

  /**
   * Each production delivers a copy of the current pixels.
   */
  public ImageProducer getSource() {
    return new OffScreenImageProducer(state.getImagePeer());
  }

  public Object getProperty(String name, ImageObserver observer) {
    // No properties are kept, so every name answers UndefinedProperty.
    return UndefinedProperty;
  }

  /**
   * Frees the native peer; the pixels are kept and a new peer is made when next needed.
   */
  public void flush() {
    state.disposeImage();
  }

  /**
   * The IImageImpl of a BufferedImage, and of images of other kinds handed to the toolkit, whose
   * pixels are then built from the image's source.
   */
  static class ImageState implements IImageImpl {
    BufferedImage buffered;
    /**
     * The image of another kind; weak, since the registry maps that image to this state.
     */
    WeakReference image;
    ImageProducer producer;
    ImagePeer imagePeer;
    /**
     * The pixels from which a BufferedImage without a producer makes its peer.
     */
    int[] pixels;
    int status = NOT_STARTED;
    Vector observers = new Vector();

    ImageState(BufferedImage buffered, Image image) {
      this.buffered = buffered;
      if (image != null) {
        this.image = new WeakReference(image);
        // An image of another kind builds its peer from its own source.
        producer = image.getSource();
      }
    }

    Image getImage() {
      // Null once the image of another kind has been collected.
      return buffered != null ? buffered : (Image) image.get();
    }

    public ImagePeer getImagePeer() {
      return getImagePeer(null);
    }

    /**
     * Starts building the peer when nothing has been built yet; returns null while loading and
     * after an error.
     */
    public ImagePeer getImagePeer(ImageObserver observer) {
      synchronized (this) {
        // A peer that has been built is answered whatever the status says.
        if (imagePeer != null) {
          return imagePeer;
        }
        // Any other status with no peer means the build ended without one. Nothing is retried
        // until disposeImage resets the status.
        if (status != NOT_STARTED && status != LOADING) {
          return null;
        }
        // Each observer is added once, before or during loading, so notifyObservers reaches it
        // when the build reports.
        if (observer != null && !observers.contains(observer)) {
          observers.addElement(observer);
        }
        // Another thread is building; this caller gets null now and is notified later.
        if (status == LOADING) {
          return null;
        }
        if (producer == null) {
          imagePeer = ImagePeer.createMutableCopy(Util.getDisplay(), buffered.width, buffered.height, pixels,
              buffered.colorModel.getPixelSize());
          // The peer now owns the pixels; the array is set to null so it is not used a second
          // time.
          pixels = null;
          status = FINISHED;
          return imagePeer;
        }
        // LOADING is set under the lock, so only one thread starts the build. The build runs
        // without the lock, so setImagePeer and notifyObservers, which lock this state, can be
        // called from another thread.
        status = LOADING;
      }
      AbstractImageProducer.buildImageFromProducer(producer, this);
      // Null if the build has not set a peer by the time it returns.
      return imagePeer;
    }

    public ImagePeer getPrimitiveImagePeer() {
      return imagePeer;
    }

    public synchronized void setImagePeer(ImagePeer imagePeer) {
      // Setting the same peer again does not dispose it.
      if (this.imagePeer != null && this.imagePeer != imagePeer) {
        this.imagePeer.dispose();
      }
      this.imagePeer = imagePeer;
    }

    public Component getComponent() {
      return null;
    }

    public Graphics getGraphics() {
      return getImage().getGraphics();
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setProperties(Hashtable properties) {
      // the image answers its own properties
    }

    public synchronized void disposeImage() {
      if (imagePeer != null) {
        if (buffered != null) {
          // A BufferedImage keeps its pixels and drops its producer, so a flushed subimage
          // rebuilds from its own pixels and does not copy the source again.
          pixels = imagePeer.getPixelsHighColor();
          producer = null;
        }
        imagePeer.dispose();
        imagePeer = null;
      }
      // Resets to NOT_STARTED so the next getImagePeer builds again.
      status = NOT_STARTED;
    }

    /**
     * Observers are called without holding the lock, and dropped when they return false or the
     * image is complete or has failed.
     */
    public void notifyObservers(int flags, int x, int y, int width, int height) {
      Object[] list;
      synchronized (this) {
        list = new Object[observers.size()];
        // Copied under the lock, so observers can be added or removed while the list is being
        // called.
        observers.copyInto(list);
      }
      Image img = getImage();
      // ALLBITS, ERROR or ABORT ends the production, so every observer is dropped after this call.
      boolean last = (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0;
      for (int i = 0; i < list.length; i++) {
        ImageObserver observer = (ImageObserver) list[i];
        if (!observer.imageUpdate(img, flags, x, y, width, height) || last) {
          synchronized (this) {
            observers.removeElement(observer);
          }
        }
      }
    }
  }

  /**
   * Registered with BufferedImageHandler when this class is loaded.
   */
  static class Factory implements IImageFactory {
    /**
     * Images of other kinds mapped to their ImageState.
     */
    WeakHashMap images = new WeakHashMap();

    public BufferedImage createImage(GraphicsConfiguration graphicsConfiguration, int width, int height) {
      return new BufferedImage(graphicsConfiguration, graphicsConfiguration.getColorModel(), width, height, null, 0, 0);
    }

    public synchronized IImageImpl getIImageImpl(Object image) {
      // Checked first, so an object that is its own IImageImpl is answered as it is.
      if (image instanceof IImageImpl) {
        return (IImageImpl) image;
      }
      if (image instanceof BufferedImage) {
        return ((BufferedImage) image).state;
      }
      // Null for an image that has not been registered yet.
      return (IImageImpl) images.get(image);
    }

    public synchronized IImageImpl createIImageImpl(Object image) {
      IImageImpl imageImpl = getIImageImpl(image);
      if (imageImpl == null && image instanceof Image) {
        // Only an Image is registered; any other object gives null. The state refers to the image
        // only weakly, so it does not keep its own map key alive.
        imageImpl = new ImageState(null, (Image) image);
        images.put(image, imageImpl);
      }
      return imageImpl;
    }
  }
}
