package java.awt;

import com.ibm.oti.awt.IGraphicsFactory;
import com.ibm.oti.awt.image.IImageImpl;

/**
 * This class implements the IGraphicsFactory interface in order to allow access to the java.awt.Graphics class from the
 * java.awt.image package.
 */
class GraphicsFactory implements IGraphicsFactory {

  /**
   * @see com.ibm.oti.awt.IGraphicsFactory
   * @param component
   *            target component that is attempting graphics context
   * @param iImage
   *            image data
   */
  public Graphics createGraphics(Component component, IImageImpl iImage) {
    // this is always AlphaComposite capable
    return new GraphicsACImpl(component, iImage);
  }

  /**
   * @see com.ibm.oti.awt.IGraphicsFactory
   * @param graphicsConfiguration
   *            current graphics configuration used to access additional data values for rendering target (ie stride etc)
   * @param iImage
   *            image data
   */
  public Graphics createGraphics(GraphicsConfiguration graphicsConfiguration, IImageImpl iImage) {
    // this is always AlphaComposite capable
    return new GraphicsACImpl(graphicsConfiguration, iImage);
  }
}
