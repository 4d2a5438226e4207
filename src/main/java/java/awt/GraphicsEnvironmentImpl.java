package java.awt;

import com.ibm.oti.awt.Util;

import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

class GraphicsEnvironmentImpl extends GraphicsEnvironment {

  private GraphicsDevice[] screenDevices = new GraphicsDevice[] {new GraphicsDeviceImpl()};
  private boolean headless = false;

  // Creates a GraphicsEnvironmentImpl.
  public GraphicsEnvironmentImpl() {
    super();
  }



  /**
   * Answer the Graphics2D associated with the argument.
   */
  @Override
  public Graphics2D createGraphics(BufferedImage img) {
    return (Graphics2D) img.getGraphics();
  }


  /**
   * @return Returns a sorted array of the native scalable font names
   * and the logical font names, without duplicates.
   */
  @Override
  public String[] getAvailableFontFamilyNames() {
    // The union of scalable native fonts and logical font names, with the Hashtable dropping
    // duplicates.
    String[] nativeNames = getFontList(true);
    Hashtable nameSet = new Hashtable();
    for (int i = 0; i < nativeNames.length; i++) {
      String next = nativeNames[i];
      nameSet.put(next, next);
    }
    String[] logicalNames = Font.getFontList();
    for (int i = 0; i < logicalNames.length; i++) {
      String next = logicalNames[i];
      nameSet.put(next, next);
    }
    String[] names = new String[nameSet.size()];
    Enumeration unique = nameSet.keys();
    for (int i = 0; i < names.length; i++) {
      names[i] = (String) unique.nextElement();
    }
    sort(names);
    return names;
  }


  /**
   * @see java.awt.GraphicsEnvironment#getAvailableFontFamilyNames(java.util.Locale)
   */
  @Override
  public String[] getAvailableFontFamilyNames(Locale l) {
    // No locale-specific font names for now.
    return getAvailableFontFamilyNames();
  }



  /**
   * Throws HeadlessException when headless; otherwise the first and only device.
   */
  public GraphicsDevice getDefaultScreenDevice() {
    if (getHeadless()) {
      throw new HeadlessException();
    }
    return screenDevices[0]; // Default to the first device
  }

  public GraphicsDevice[] getScreenDevices() {
    if (getHeadless()) {
      throw new HeadlessException();
    }
    return screenDevices;
  }

  String[] getFontList(boolean scalable) {
    return Util.getDisplay().getFontList(null, scalable);
  }

  /**
   * Sorts the array in place, case-insensitively, using a shell sort.
   * 
   * @param items
   */
  void sort(String[] items) {

    int length = items.length;
    for (int gap = length / 2; gap > 0; gap /= 2) {
      for (int i = gap; i < length; i++) {
        for (int j = i - gap; j >= 0; j -= gap) {
          if (items[j].toLowerCase().compareTo(items[j + gap].toLowerCase()) > 0) {
            String swap = items[j];
            items[j] = items[j + gap];
            items[j + gap] = swap;
          }
        }
      }
    }
  }

  boolean getHeadless() { return headless; }

  void setHeadless(boolean flag) { headless = flag; }
}
