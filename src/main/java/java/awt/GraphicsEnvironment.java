package java.awt;

import java.awt.image.BufferedImage;
import java.util.Locale;

abstract public class GraphicsEnvironment {

  static GraphicsEnvironment localGraphicsEnv = null;



  /**
   * Lazily creates the single environment, locking on this class's Class object so only one
   * instance is made.
   */
  public static GraphicsEnvironment getLocalGraphicsEnvironment() {
    synchronized(GraphicsEnvironment.class){
      if(localGraphicsEnv == null)
        localGraphicsEnv = new GraphicsEnvironmentImpl();
      return localGraphicsEnv;
    }
  }



  protected GraphicsEnvironment() {}

  abstract public Graphics2D createGraphics(BufferedImage img);

  abstract public String[] getAvailableFontFamilyNames();

  abstract public String[] getAvailableFontFamilyNames(Locale l);

  abstract public GraphicsDevice getDefaultScreenDevice() throws HeadlessException;

  abstract public GraphicsDevice[] getScreenDevices() throws HeadlessException;

  /**
   * Does not build the environment: the native AWT library asks while it loads, before any toolkit
   * exists. Until setHeadless is called on the environment the answer is false.
   */
  public static boolean isHeadless() {
    GraphicsEnvironment env = localGraphicsEnv;
    return env != null && env.getHeadless();
  }

  /**
   * Extra text for HeadlessException; there is none.
   */
  static String getHeadlessMessage() {
    return null;
  }

  /**
   * Package-private headless flag; isHeadless only reflects what setHeadless stored.
   */
  abstract boolean getHeadless();

  abstract void setHeadless(boolean flag);
}
