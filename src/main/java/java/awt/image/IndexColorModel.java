/*
 * Palette color model: a pixel value is an index into parallel red, green, blue and, optionally,
 * alpha byte tables. Constructors call ColorModel(bits), check the sizes, then copy or unpack the
 * caller's data into fresh tables. After that they set hasAlpha, transparency and the transparent
 * index, either directly or by scanning the alpha table in initTransparencyFields. Getters return
 * table entries as 0–255, or 0 for an index outside the table. Component sizes are reported as a
 * fixed 8 bits per channel.
 */
package java.awt.image;

import java.awt.Transparency;

public class IndexColorModel extends ColorModel {
  byte[] alphas, reds, greens, blues;
  int transPixel;

  /**
   * Runs after super(bits), so bits below 1 already fail there. This adds the 16-bit limit and a
   * minimum map size of 1.
   */
  private void checkArgs(int bits, int size) {
    if ((bits < 1) || (bits > 16) || (size < 1))
      throw new IllegalArgumentException();
  }


  /**
   * Besides pixel size, the transparent index and every table entry must match. A model with no
   * alpha table equals only another model with none.
   */
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;

    if (!(obj instanceof IndexColorModel))
      return false;

    IndexColorModel cm = (IndexColorModel)obj;

    if (transPixel != cm.transPixel)
      return false;

    if (!arrayEquals(alphas, cm.alphas))
      return false;

    if (!arrayEquals(reds, cm.reds))
      return false;

    if (!arrayEquals(greens, cm.greens))
      return false;

    if (!arrayEquals(blues, cm.blues))
      return false;

    return true;
  }

  private boolean arrayEquals(byte[] arr1, byte[] arr2) {
    // both are NULL is OK
    if ((arr1 == null) && (arr2 == null))
      return true;

    // one of array is NULL is NO OK
    if ((arr1 == null) || (arr2 == null))
      return false;

    if (arr1.length != arr2.length)
      return false;

    for(int i = 0; i < arr1.length; ++i)
      if (arr1[i] != arr2[i])
        return false;

    return true;
  }

  /**
   * Bytes are signed, so entries of 0x80 and above subtract from the sums. reds, greens and blues
   * are expected to be non-null, which every constructor ensures.
   */
  public int hashCode() {
    int alphasHash = 0, redsHash = 0, bluesHash = 0, greensHash = 0;
    // alphas is null for models without alpha
    if (alphas != null) {
      for(int i = 0; i < alphas.length; ++i) {
        alphasHash += alphas[i];
      }
    }

    for(int i = 0; i < reds.length; ++i) {
      redsHash = redsHash*2 + reds[i];
    }

    for(int i = 0; i < greens.length; ++i) {
      greensHash = greensHash*3 + greens[i];
    }

    for(int i = 0; i < blues.length; ++i) {
      bluesHash = bluesHash*4 + blues[i];
    }

    return super.hashCode() ^ transPixel ^
      alphasHash ^ redsHash ^ greensHash ^ bluesHash;
  }

  /**
   * Copies only the first size entries, so the model does not share the caller's arrays. A source
   * shorter than size makes arraycopy throw.
   */
  private void init(int size, byte[] r, byte[] g, byte[] b) {
    reds = new byte[size];
    System.arraycopy(r, 0, reds, 0, size);

    greens = new byte[size];
    System.arraycopy(g, 0, greens, 0, size);

    blues = new byte[size];
    System.arraycopy(b, 0, blues, 0, size);
  }

  /**
   * A null a leaves alphas unset, and the model is treated as having no alpha.
   */
  private void init(int size, byte[] r, byte[] g, byte[] b, byte[] a) {
    reds = new byte[size];
    System.arraycopy(r, 0, reds, 0, size);

    greens = new byte[size];
    System.arraycopy(g, 0, greens, 0, size);

    blues = new byte[size];
    System.arraycopy(b, 0, blues, 0, size);

    if (a != null) {
      alphas = new byte[size];
      System.arraycopy(a, 0, alphas, 0, size);
    }
  }

  /**
   * Example with alphas {0xff, 0x00, 0x80}: entry 1 sets hasAlpha, BITMASK and transPixel 1, and
   * entry 2 raises this to TRANSLUCENT. A later 0 never lowers TRANSLUCENT back to BITMASK. Only
   * the first zero-alpha entry becomes transPixel, and only when tp was -1. If every entry is
   * 0xff, the table is dropped.
   */
  void initTransparencyFields(int tp) {
    transPixel = tp;
    transparency = Transparency.OPAQUE;
    hasAlpha = false;

    if (alphas != null) {
      for(int i = 0; i < alphas.length; ++i) {
        if (alphas[i] != (byte)0xff) {
          hasAlpha = true;

          if (alphas[i] == 0) {
            if (transparency == Transparency.OPAQUE)
              transparency = Transparency.BITMASK;

            if (transPixel == -1)
              transPixel = i;
          }
          else {
            transparency = Transparency.TRANSLUCENT;
          }
        }
      }

      if (!hasAlpha) {
        // remove alpha array, if it did not have alpha at all
        alphas = null;
      }
    }
  }

  public IndexColorModel(int bits, int size,
                         byte[] r, byte[] g, byte[] b) {
    super(bits);
    checkArgs(bits, size);

    init(size, r, g, b, null);
    initTransparencyFields(-1);
  }

  /**
   * A tp outside 0..size-1 means no transparent pixel. Example: size 4 and tp 2 give alphas {0xff,
   * 0xff, 0x00, 0xff}.
   */
  public IndexColorModel(int bits, int size,
                         byte[] r, byte[] g, byte[] b, int tp) {
    super(bits);
    checkArgs(bits, size);

    if ((tp >= 0) && (tp < size)) {
      alphas = new byte[size];
      for(int i = 0; i < size; ++i) {
        alphas[i] = (byte)0xff;
      }
      alphas[tp] = (byte)0;

      hasAlpha = true;
      transPixel = tp;
      transparency = Transparency.BITMASK;
    }
    else {
      hasAlpha = false;
      transPixel = -1;
      transparency = Transparency.OPAQUE;
    }

    init(size, r, g, b);
  }

  public IndexColorModel(int bits, int size,
                         byte[] r, byte[] g, byte[] b, byte[] a) {
    super(bits);
    checkArgs(bits, size);

    init(size, r, g, b, a);
    initTransparencyFields(-1);
  }

  public IndexColorModel(int bits, int size, byte[] cmap,
                         int start, boolean hasAlpha) {
    this(bits, size, cmap, start, hasAlpha, -1);
  }

  /**
   * cmap holds packed entries from start: 3 bytes (r,g,b), or 4 (r,g,b,a) when hasAlpha is set.
   * Example: with alpha, entry 2 reads cmap[start+8..start+11]. The parameter hasAlpha hides the
   * field, so this.hasAlpha is used to set the field.
   */
  public IndexColorModel(int bits, int size, byte[] cmap,
                         int start, boolean hasAlpha, int tp) {
    super(bits);
    checkArgs(bits, size);

    // Any out-of-range tp is normalised to -1 before either branch.
    tp = ((tp >= 0) && (tp < size)) ? tp : -1;

    if (!hasAlpha) {
      transPixel = tp;

      if (transPixel != -1) {
        // if transparent pixel was set, then we need to create alpha channel
        alphas = new byte[size];

        // alpha array is filled with 0xff except at given transparency pixel
        for(int i = 0; i < size; ++i) {
          alphas[i] = (byte)0xff;
        }
        alphas[transPixel] = (byte)0;
        this.hasAlpha = true;
        transparency = Transparency.BITMASK;
      }
      else {
        this.hasAlpha = false;
        transparency = Transparency.OPAQUE;
      }
    }
    else {
      // Filled in the loop below from cmap's fourth byte per entry.
      alphas = new byte[size];
    }

    reds = new byte[size];
    greens = new byte[size];
    blues = new byte[size];

    int step = hasAlpha ? 4 : 3;
    for(int i = 0; i < size; ++i) {
      int pos = start + i*step;

      reds[i] = cmap[pos];
      greens[i] = cmap[pos + 1];
      blues[i] = cmap[pos + 2];

      if (hasAlpha)
        alphas[i] = (i == tp) ? 0 : cmap[pos + 3];
    }

    // With alpha data, a valid tp was given alpha 0 above, whatever its alpha in cmap. Without
    // alpha data, the fields were set above.
    if (hasAlpha) {
      initTransparencyFields(tp);
    }
  }

  public final int getMapSize() {
    return reds.length;
  }

  public final int getTransparentPixel() {
    return transPixel;
  }

  /**
   * The target array must hold at least getMapSize() entries. getGreens and getBlues follow the
   * same rule.
   */
  public final void getReds(byte[] r) {
    System.arraycopy(reds, 0, r, 0, getMapSize());
  }

  public final void getGreens(byte[] g) {
    System.arraycopy(greens, 0, g, 0, getMapSize());
  }

  public final void getBlues(byte[] b) {
    System.arraycopy(blues, 0, b, 0, getMapSize());
  }

  /**
   * With no alpha table, every entry is reported as fully opaque.
   */
  public final void getAlphas(byte[] a) {
    int mapSize = getMapSize();

    // no alpha map present
    if (alphas == null) {
      // FILL 'a' with 0xff
      for(int i = 0; i < mapSize; ++i) {
        a[i] = (byte)0xff;
      }

      return;
    }

    System.arraycopy(alphas, 0, a, 0, mapSize);
  }

  /**
   * The mask turns signed bytes into 0–255; a stored -1 reads as 255. Any index outside the table,
   * including a negative one, gives 0 instead of throwing.
   */
  public final int getRed(int pixel) {
    try {
      return reds[pixel] & 0xff;
    } catch(ArrayIndexOutOfBoundsException ex) {
      return 0;
    }
  }


  public final int getGreen(int pixel) {
    try {
      return greens[pixel] & 0xff;
    } catch(ArrayIndexOutOfBoundsException ex) {
      return 0;
    }
  }

  public final int getBlue(int pixel) {
    try {
      return blues[pixel] & 0xff;
    } catch(ArrayIndexOutOfBoundsException ex) {
      return 0;
    }
  }

  /**
   * A model without alpha reports 0xff for every index, even one outside the table.
   */
  public final int getAlpha(int pixel) {
    // alpha was not supported at all
    if (!hasAlpha) {
      return 0xff;
    }

    try {
      return alphas[pixel] & 0xff;
    } catch(ArrayIndexOutOfBoundsException ex) {
      return 0;
    }
  }

  public final int getRGB(int pixel) {
    return super.getRGB(pixel);
  }

  /**
   * Overrides the base version with an empty body, so the color space is kept.
   */
  public void finalize() {
  }

  /**
   * Table entries are bytes, so each channel is reported as 8 bits whatever the pixel size. This
   * replaces the base bits array, which is left null by ColorModel(bits).
   */
  public int[] getComponentSize() {
    if (hasAlpha)
      return new int[]{8, 8, 8, 8};
    else
      return new int[]{8, 8, 8};
  }

  /**
   * Summarises pixel size, component count, color space, transparency and alpha flags.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("");

    buf.append("IndexColorModel: ");
    buf.append("pixelBits=");
    buf.append(getPixelSize());
    buf.append(" ");
    buf.append("numComponents=");
    buf.append(getNumComponents());
    buf.append(" ");
    buf.append("color space=");
    buf.append(getColorSpace());
    buf.append(" ");
    buf.append("transparency=");
    buf.append(getTransparency());
    buf.append(" ");
    buf.append("has alpha=");
    buf.append(hasAlpha());
    buf.append(" ");
    buf.append("isAlphaPre=");
    buf.append(isAlphaPremultiplied());

    return buf.toString();
  }
}
