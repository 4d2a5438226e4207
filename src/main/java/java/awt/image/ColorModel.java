/*
 * Abstract base for color models that turn pixel values into red, green, blue and alpha channels.
 * init checks the pixel size, component sizes and transparency, then stores them in
 * package-private fields. Subclasses in this package overwrite those fields after construction,
 * for example through setComponentSize, hasAlpha and transparency. Subclasses supply the four
 * channel getters, and getRGB packs their results into one ARGB int. Equality and the hash code
 * here look only at pixel size, so subclasses add their own fields to both.
 */
package java.awt.image;

import java.awt.Transparency;
import java.awt.color.ColorSpace;

public abstract class ColorModel implements Transparency {
  protected int pixel_bits;

  boolean hasAlpha = false;
  boolean isAlphaPremultiplied = false;

  int transferType;
  int[] bits;
  ColorSpace colorSpace;
  int transparency;


  /**
   * Shared default model: 32-bit pixels with alpha in the top byte, then red, green and blue, one
   * byte each.
   */
  static ColorModel RgbDefault = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000);

  /**
   * A non-null bits array needs a non-null colorSpace, because its component count is read. It
   * must hold at least one entry per color component, plus one for alpha. For sRGB with alpha,
   * that is 4.
   */
  void init(int pixel_bits, int[] bits, ColorSpace colorSpace, boolean hasAlpha,
            boolean isAlphaPremultiplied, int transparency, int transferType) {
    if (pixel_bits < 1)
      throw new IllegalArgumentException();

    // bits array can be null here as each constructor can have different
    // way to calculate it
    if (bits != null) {
      // bits array may have few empty slots at end, it won't cause any problem
      if (bits.length < (colorSpace.getNumComponents() + (hasAlpha ? 1 : 0)))
        throw new IllegalArgumentException();
    }

    if ((transparency != Transparency.OPAQUE) &&
        (transparency != Transparency.BITMASK) && (transparency != Transparency.TRANSLUCENT))
      throw new IllegalArgumentException();

    this.pixel_bits = pixel_bits;
    this.bits = bits;
    this.colorSpace = colorSpace;
    this.hasAlpha = hasAlpha;
    this.isAlphaPremultiplied = isAlphaPremultiplied;
    this.transparency = transparency;
    this.transferType = transferType;
  }

  void setComponentSize(int[] bits) { this.bits = bits; }

  /**
   * Picks the smallest transfer type that fits the pixel size: 8 gives BYTE, 12 gives USHORT, 24
   * gives INT and 33 gives UNDEFINED. The bits array stays null until a subclass calls
   * setComponentSize or overrides getComponentSize.
   */
  public ColorModel(int bits) {
    ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);

    int transferType;
    if (bits > 32) {
      // more than 32 bits do not fit any transfer type
      transferType = DataBuffer.TYPE_UNDEFINED;
    }
    else if (bits > 16) {
      transferType = DataBuffer.TYPE_INT;
    }
    else if (bits > 8) {
      transferType = DataBuffer.TYPE_USHORT;
    }
    else {
      transferType = DataBuffer.TYPE_BYTE;
    }

    init(bits, null, srgb, true, false, Transparency.TRANSLUCENT, transferType);
  }

  protected ColorModel(int pixel_bits, int[] bits, ColorSpace cspace, boolean hasAlpha,
                       boolean isAlphaPremultiplied, int transparency, int transferType) {
    init(pixel_bits, bits, cspace, hasAlpha, isAlphaPremultiplied, transparency, transferType);
  }


  public static ColorModel getRGBdefault() {
    return RgbDefault;
  }

  public final boolean hasAlpha() {
    return hasAlpha;
  }

  public final boolean isAlphaPremultiplied() {
    return isAlphaPremultiplied;
  }

  public final int getTransferType() {
    return transferType;
  }

  public int getPixelSize() {
    return pixel_bits;
  }

  /**
   * Indexes through getComponentSize(), so a subclass override decides the result. A null array or
   * a bad index throws.
   */
  public int getComponentSize(int componentIdx) {
    return getComponentSize()[componentIdx];
  }

  public int[] getComponentSize() {
    return bits;
  }

  public int getTransparency() {
    return transparency;
  }

  /**
   * For example, sRGB has 3 color components, so the count is 4 with alpha and 3 without.
   */
  public int getNumComponents() {
    return getNumColorComponents() + (hasAlpha() ? 1 : 0);
  }

  public int getNumColorComponents() {
    return getColorSpace().getNumComponents();
  }

  public abstract int getRed(int pixel);

  public abstract int getGreen(int pixel);

  public abstract int getBlue(int pixel);

  public abstract int getAlpha(int pixel);

  /**
   * Each getter is expected to return 0–255, otherwise it spills into the neighbouring byte.
   * Example: alpha 0xff, red 0x12, green 0x34 and blue 0x56 give 0xff123456.
   */
  public int getRGB(int pixel) {
    return (getAlpha(pixel) << 24) |
      (getRed(pixel) << 16) |
      (getGreen(pixel) << 8) |
      getBlue(pixel);
  }

  /**
   * Any two color models with the same pixel size count as equal here, whatever their class, masks
   * or tables.
   */
  public boolean equals(Object obj) {
    if (obj == this) return true;

    if (!(obj instanceof ColorModel)) return false;

    ColorModel cm = (ColorModel)obj;

    if (getPixelSize() != cm.getPixelSize())
        return false;

    return true;
  }

  public int hashCode() {
    return getPixelSize();
  }

  public final ColorSpace getColorSpace() {
    if (colorSpace != null) {
      return colorSpace;
    }
    else {
      return ColorSpace.getInstance(ColorSpace.CS_sRGB);
    }
  }

  /**
   * After this runs, getColorSpace falls back to sRGB.
   */
  public void finalize() {
    colorSpace = null;
  }

  public String toString() {
    return super.toString();
  }
}
