/*
 * Describes a rendering target: subclasses supply compatible images, bounds, color model, device
 * and plain volatile images. The base class adds volatile image creation that checks requested
 * capabilities against its own, plus a default capability answer of no acceleration.
 */
package java.awt;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;

abstract public class GraphicsConfiguration {

  protected GraphicsConfiguration() {}

  abstract public BufferedImage createCompatibleImage(int width, int height);

  abstract public Rectangle getBounds();

  abstract public ColorModel getColorModel();

  abstract public GraphicsDevice getDevice();

  /* (non-Javadoc)
   * @see java.awt.GraphicsConfiguration#createCompatibleVolatileImage(int, int)
   */
  abstract public VolatileImage createCompatibleVolatileImage(int width, int height);

  /* (non-Javadoc)
   * @see java.awt.GraphicsConfiguration#createCompatibleVolatileImage(int, int, java.awt.ImageCapabilities)
   */
  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps) throws AWTException {
    // the requested acceleration must match the configuration's capabilities
    if (caps != null && caps.isAccelerated() != getImageCapabilities().isAccelerated()) {
     // Only the accelerated flag is compared; with the default capabilities any caps asking for
     // acceleration fail here, and null caps skip the check entirely.
     throw new AWTException("Could not meet the supplied image capabilities");
    }
    return new VolatileImageImpl(this, width, height, caps, null);
  }

  /* (non-Javadoc)
   * @see java.awt.GraphicsConfiguration#getImageCapabilities()
   */
  public ImageCapabilities getImageCapabilities() {
    // A new object on each call; subclasses that support acceleration must override this, or the
    // check above rejects accelerated requests.
    return new ImageCapabilities(false);
  }

}
