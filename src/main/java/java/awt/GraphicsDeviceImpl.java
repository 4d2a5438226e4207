/*
 * Models one raster screen whose single default configuration uses the display's bounds and color
 * model, and is also the only entry in the configurations array. Full-screen mode is native when
 * the display supports it. Otherwise it is emulated by enlarging the window to the screen size and
 * restoring the previous full-screen window to its saved bounds. fullScreenWindow and
 * oldFullScreenBounds carry that state between calls.
 */
package java.awt;

import com.ibm.oti.awt.Util;

/**
 * Basic implementation of GraphicsDevice.
 */
class GraphicsDeviceImpl extends GraphicsDevice {

  private int type;

  private String idString;

  private GraphicsConfiguration defaultConfiguration;

  private GraphicsConfiguration[] configurations;

  private Window fullScreenWindow;

  private Rectangle oldFullScreenBounds;

  protected GraphicsDeviceImpl() {
    this(GraphicsDevice.TYPE_RASTER_SCREEN, "defaultDisplay");
    // Runs after this(...) because it passes this as the device; the two-argument constructor
    // alone leaves both configuration fields null.
    defaultConfiguration = new GraphicsConfigurationImpl(Util.getDisplay().getBounds(), Util.getDisplay().getDefaultColorModel(), this);
    configurations = new GraphicsConfiguration[] {defaultConfiguration};
  }

  GraphicsDeviceImpl(int type, String idString) {
    this.type = type;
    this.idString = idString;
  }

  public GraphicsConfiguration[] getConfigurations() {
    return configurations;
  }

  public GraphicsConfiguration getDefaultConfiguration() {
    return defaultConfiguration;
  }

  public String getIDstring() {
    return idString;
  }

  public int getType() {
    return type;
  }

  public boolean isFullScreenSupported() {
    return Util.getDisplay().isFullScreenSupported();
  }

  public void setFullScreenWindow(Window window) {
    // Also true for two null calls in a row, so saved bounds are never overwritten with the
    // already enlarged ones.
    if (fullScreenWindow == window) { // already the current window;
      return;
    }
    if (window != null && !window.isVisible()) {
      window.setVisible(true);
    }
    if (isFullScreenSupported()) {
      if (window != null) {
        // The peer read lock is held while the peer handle is read; finally releases it even if
        // the native call throws. A null window passes handle 0.
        window.acquirePeerReadLock();
      }
      try {
        Util.getDisplay().setFullScreenWindow(window == null ? 0 : window.peer);
      } finally {
        if (window != null) {
          window.releasePeerReadLock();
        }
      }
    } else { // full screen mode NOT supported, so fake it.
      // save the old bounds of the fullscreen window
      Rectangle oldBounds = oldFullScreenBounds;
      // oldBounds holds the outgoing window's bounds. For example, window A at (10,10,200,100) is
      // saved here, and a later call with B restores A to exactly that rectangle below.
      if (window == null) {
        oldFullScreenBounds = null;
      } else {
        // make the new bounds full screen size
        oldFullScreenBounds = window.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        window.setBounds(0, 0, screenSize.width, screenSize.height);
        window.toFront();
      }
      if (fullScreenWindow != null) {
        fullScreenWindow.setBounds(oldBounds);
      }
    }
    // Recorded in both native and emulated modes.
    fullScreenWindow = window;
  }

  public Window getFullScreenWindow() {
    return fullScreenWindow;
  }

  public int getAvailableAcceleratedMemory() {
    return Util.getDisplay().getAvailableAcceleratedMemory();
  }
}
