/*
 * Crops a streamed image to a fixed rectangle. The crop size is reported as the image dimensions.
 * Each incoming pixel block is cut to its overlap with the rectangle and moved so the crop's
 * corner becomes (0,0). Everything else passes through the inherited ImageFilter forwarding.
 */
package java.awt.image;

import java.awt.Rectangle;
import java.util.Hashtable;

public class CropImageFilter extends ImageFilter {
  Rectangle cropRect;

  public CropImageFilter(int x, int y, int w, int h) {
    cropRect = new Rectangle(x, y, w, h);
  }

  /**
   * Works on a copy of the table. An existing "croprect" value gets this rectangle appended after
   * a space.
   */
  public void setProperties(Hashtable props) {
    props = (Hashtable)props.clone();
    setProperty(props, "croprect", cropRect);
    super.setProperties(props);
  }

  /**
   * The source size is ignored, so downstream sees only the crop size.
   */
  public void setDimensions(int width, int height) {
    super.setDimensions(cropRect.width, cropRect.height);
  }

  public void setPixels(int x,
                        int y,
                        int w,
                        int h,
                        ColorModel model,
                        byte[] pixels,
                        int off,
                        int scansize) {
    // Example: crop (10,10,20,20) with block (0,5,40,10) gives overlap (10,10,20,5). That is
    // forwarded at (0,0), with offset (10-5)*scansize + (10-0) + off, which is the first
    // overlapping pixel in the source array.
    Rectangle overlap = cropRect.intersection(new Rectangle(x,y,w,h));

    /* check for intersection */
    if (!overlap.isEmpty()) {
      super.setPixels(overlap.x-cropRect.x,overlap.y-cropRect.y,overlap.width,overlap.height,
                      model, pixels, (overlap.y-y)*scansize+(overlap.x-x)+off, scansize);
    }
  }

  public void setPixels(int x,
                        int y,
                        int w,
                        int h,
                        ColorModel model,
                        int[] pixels,
                        int off,
                        int scansize) {
    // Same mapping as the byte version above, applied to int pixel arrays.
    Rectangle overlap = cropRect.intersection(new Rectangle(x,y,w,h));

    /* check for intersection */
    if (!overlap.isEmpty()) {
      super.setPixels(overlap.x-cropRect.x,overlap.y-cropRect.y,overlap.width,overlap.height,
                      model, pixels, (overlap.y-y)*scansize+(overlap.x-x)+off, scansize);
    }
  }
}
