/*
 * Color model where each channel is a contiguous bit field of the pixel, described by a mask. init
 * turns each mask into a shift, a width and a maximum value. It rejects masks that are
 * non-contiguous or wider than the pixel, then derives the alpha flags and the component sizes.
 * The channel getters extract a field and rescale it to 0–255. If the alpha is premultiplied, they
 * also divide the color by alpha. equals and hashCode compare the masks and the values derived
 * from them.
 */
package java.awt.image;

import java.awt.Transparency;
import java.awt.color.ColorSpace;

public class DirectColorModel extends ColorModel {
  int alphaMask, redMask, greenMask, blueMask;
  int alphaShift, redShift, greenShift, blueShift;
  int alphaMax, redMax, greenMax, blueMax;

  /**
   * Counts the low bits equal to value, stopping at the first different bit or when the mask runs
   * out. Example: 0xff00 with value 0 gives 8, and 0xff00>>>8 with value 1 gives 8. A zero mask
   * gives 0.
   */
  int countBits(int mask, int value) {
    int cnt = 0;

    while ((mask != 0) && ((mask & 1) == value)) {
      ++cnt;
      mask >>>= 1;
    }

    return cnt;
  }

  /**
   * Example with 16-bit pixels: mask 0x1ff00 is above 0xffff and throws as overflowing. Mask
   * 0x0f0f has shift 0 and width 4, so 0x0f0f>>>4 = 0xf0 is non-zero and it throws as not
   * contiguous. A zero alpha mask passes.
   */
  void checkMask(int mask, int shift, int bitCount, String color) {
    long maskWithPadding = (1L << getPixelSize()) - 1L;

    // first check for upper bits overflowing the pixel size
    if (mask > maskWithPadding) {
      throw new IllegalArgumentException(color + " mask overflows: " + Integer.toHexString(mask));
    }

    if ((mask >>> (shift+bitCount)) > 0) {
      throw new IllegalArgumentException(color + " mask not contiguos: " + Integer.toHexString(mask));
    }
  }

  /**
   * Models match when their pixel sizes, masks, shifts and maxima all match. hashCode XORs the
   * same fields, so equal models hash equally.
   */
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;

    if (!(obj instanceof DirectColorModel))
      return false;

    DirectColorModel dcm = (DirectColorModel)obj;

    if ((alphaMask != dcm.alphaMask) ||
        (redMask != dcm.redMask) ||
        (greenMask != dcm.greenMask) ||
        (blueMask != dcm.blueMask))
      return false;

    if ((alphaShift != dcm.alphaShift) ||
        (redShift != dcm.redShift) ||
        (greenShift != dcm.greenShift) ||
        (blueShift != dcm.blueShift))
      return false;

    if ((alphaMax != dcm.alphaMax) ||
        (redMax != dcm.redMax) ||
        (greenMax != dcm.greenMax) ||
        (blueMax != dcm.blueMax))
      return false;

    return true;
  }

  public int hashCode() {
    return super.hashCode() ^
      alphaMask ^ redMask ^ greenMask ^ blueMask ^
      alphaShift ^ redShift ^ greenShift ^ blueShift ^
      alphaMax ^ redMax ^ greenMax ^ blueMax;
  }

  /**
   * With no alpha mask, getAlpha(0) is 0xff, so the model is opaque. With any alpha mask, pixel 0
   * gives alpha 0, so the model is translucent. This replaces the hasAlpha and transparency given
   * to the constructor.
   */
  void initAlphaInfo() {
    int alpha = getAlpha(0);
    if (alpha == 0xff) {
      hasAlpha = false;
      transparency = Transparency.OPAQUE;
    }
    else {
      hasAlpha = true;
      transparency = Transparency.TRANSLUCENT;
    }
  }

  /**
   * Example: red mask 0xff0000 gives shift 16, 8 bits and max 255. The masks must be stored before
   * initAlphaInfo, because getAlpha reads them. Component sizes go in red, green, blue, alpha
   * order, and alpha appears only when the alpha mask is non-zero.
   */
  void init(int rmask, int gmask, int bmask, int amask) {
    if ((rmask == 0) || (gmask == 0) || (bmask == 0))
      throw new IllegalArgumentException("rgb masks can not be 0");

    alphaMask = amask;
    redMask = rmask;
    greenMask = gmask;
    blueMask = bmask;

    alphaShift = countBits(alphaMask, 0);
    int alphaBits = countBits(alphaMask >>> alphaShift, 1);
    checkMask(alphaMask, alphaShift, alphaBits, "alpha");
    alphaMax = (1 << alphaBits) - 1;

    redShift = countBits(redMask, 0);
    int redBits = countBits(redMask >>> redShift, 1);
    checkMask(redMask, redShift, redBits, "red");
    redMax = (1 << redBits) - 1;

    greenShift = countBits(greenMask, 0);
    int greenBits = countBits(greenMask >>> greenShift, 1);
    checkMask(greenMask, greenShift, greenBits, "green");
    greenMax = (1 << greenBits) - 1;

    blueShift = countBits(blueMask, 0);
    int blueBits = countBits(blueMask >>> blueShift, 1);
    checkMask(blueMask, blueShift, blueBits, "blue");
    blueMax = (1 << blueBits) - 1;

    // initialize alpha and other transparency related stuff
    initAlphaInfo();

    // initialize component size
    if (alphaBits > 0) {
      setComponentSize(new int[]{redBits, greenBits, blueBits, alphaBits});
    }
    else {
      setComponentSize(new int[]{redBits, greenBits, blueBits});
    }
  }

  public DirectColorModel(int bits, int rmask, int gmask, int bmask) {
    this(bits, rmask, gmask, bmask, 0);
  }

  /**
   * super(bits) sets sRGB and a transfer type based on bits. init then validates the masks against
   * that pixel size.
   */
  public DirectColorModel(int bits, int rmask, int gmask, int bmask, int amask) {
    super(bits);
    init(rmask, gmask, bmask, amask);
  }

  public DirectColorModel(ColorSpace space,
                          int bits,
                          int rmask,
                          int gmask,
                          int bmask,
                          int amask,
                          boolean isAlphaPremultiplied,
                          int transferType) {
    // The alpha flag and OPAQUE given here are provisional: init recomputes them from the alpha
    // mask. The color space must be an RGB type.
    super(bits, null, space, false, isAlphaPremultiplied, Transparency.OPAQUE, transferType);

    if (space.getType() != ColorSpace.TYPE_RGB) throw new IllegalArgumentException();

    init(rmask, gmask, bmask, amask);
  }

  public final int getRedMask() {
    return redMask;
  }

  public final int getGreenMask() {
    return greenMask;
  }

  public final int getBlueMask() {
    return blueMask;
  }

  public final int getAlphaMask() {
    return alphaMask;
  }

  /**
   * Example with red mask 0xf800: pixel 0xf800 gives field 31, and 31*255/31 = 255. If
   * premultiplied, the value is then divided by alpha. For example, 128 with alpha 128 gives 255,
   * and alpha 0 gives 0.
   */
  public final int getRed(int pixel) {
    // extract and shift to the right
    int val = (pixel & redMask) >>> redShift;

    if (redMax != 0)
      // scale from redMax to [0,1.0] then scale to to [0,0xff]
      val = (val * 0xff) / redMax;

    // check for alpha premultiplied value
    if (isAlphaPremultiplied()) {
      int alpha = getAlpha(pixel);
      val = (alpha == 0) ? 0 : ((val * 0xff) / alpha);
    }

    return val;
  }

  public final int getGreen(int pixel) {
    int val = (pixel & greenMask) >>> greenShift;
    if (greenMax != 0)
      val = (val * 0xff) / greenMax;

    if (isAlphaPremultiplied()) {
      int alpha = getAlpha(pixel);
      val = (alpha == 0) ? 0 : ((val * 0xff) / alpha);
    }

    return val;
  }

  public final int getBlue(int pixel) {
    int val = (pixel & blueMask) >>> blueShift;
    if (blueMax != 0)
      val = (val * 0xff) / blueMax;

    if (isAlphaPremultiplied()) {
      int alpha = getAlpha(pixel);
      val = (alpha == 0) ? 0 : ((val * 0xff) / alpha);
    }

    return val;
  }

  /**
   * Scaled the same way as the colors, but never divided by itself.
   */
  public final int getAlpha(int pixel) {
    if (alphaMask == 0)
      return 0xff;

    int val = (pixel & alphaMask) >>> alphaShift;
    if (alphaMax != 0)
      val = (val * 0xff) / alphaMax;

    return val;
  }

  public final int getRGB(int pixel) {
    return super.getRGB(pixel);
  }

  /**
   * Lists the four masks in hex.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("");

    buf.append("DirectColorModel: ");
    buf.append("rmask=");
    buf.append(Integer.toHexString(getRedMask()));
    buf.append(" ");
    buf.append("gmask=");
    buf.append(Integer.toHexString(getGreenMask()));
    buf.append(" ");
    buf.append("bmask=");
    buf.append(Integer.toHexString(getBlueMask()));
    buf.append(" ");
    buf.append("amask=");
    buf.append(Integer.toHexString(getAlphaMask()));

    return buf.toString();
  }
}
