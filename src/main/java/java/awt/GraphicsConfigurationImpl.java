/*
 * Stores the bounds, color model and device given at construction and returns them unchanged.
 * Image creation passes this configuration on to the image handler or to VolatileImageImpl, so
 * images stay tied to it.
 */
package java.awt;

import com.ibm.oti.awt.image.BufferedImageHandler;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;

/**
 * Basic implementation of GraphicsConfiguration.
 */
class GraphicsConfigurationImpl extends GraphicsConfiguration {

  static {
    // Ensure the toolkit has been initialized first.
    ToolkitImpl.reference();
  }
  private Rectangle bounds;

  private ColorModel colorModel;

  private GraphicsDevice device;

  /**
   * Leaves bounds, color model and device null, so the three getters return null for instances
   * built this way.
   */
  protected GraphicsConfigurationImpl() {}

  protected GraphicsConfigurationImpl(Rectangle bounds, ColorModel colorModel, GraphicsDevice device) {
    this.bounds = bounds;
    this.colorModel = colorModel;
    this.device = device;
  }

  public BufferedImage createCompatibleImage(int width, int height) {

    // Passing this lets the created image refer back to the configuration that made it.
    return BufferedImageHandler.createImage(this, width, height);
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  public GraphicsDevice getDevice() {
    return device;
  }

  /* (non-Javadoc)
   * @see java.awt.GraphicsConfiguration#createCompatibleVolatileImage(int, int)
   */
  public VolatileImage createCompatibleVolatileImage(int width, int height) {

    // Capabilities come from the inherited getImageCapabilities, which report no acceleration
    // unless overridden.
    return new VolatileImageImpl(this, width, height, getImageCapabilities(), null);
  }
}
