/*
 * Pass-through image consumer: each callback is forwarded unchanged to the consumer field, and
 * subclasses override the ones they alter. Instances are made per consumer by cloning, so each
 * clone keeps its own consumer.
 */
package java.awt.image;

import java.util.Hashtable;

public class ImageFilter implements ImageConsumer, Cloneable {
  protected ImageConsumer consumer;

  /**
   * Sets ic on this prototype before cloning, so the shallow clone holds ic. The prototype itself
   * is left pointing at the latest consumer.
   */
  public ImageFilter getFilterInstance(ImageConsumer ic) {
    consumer = ic;
    return (ImageFilter)clone();
  }

  public void setDimensions(int width, int height) {
    consumer.setDimensions(width, height);
  }

  /**
   * Copies the table so the producer's own properties are not changed. The "filters" entry then
   * records this filter.
   */
  public void setProperties(Hashtable props) {
    props = (Hashtable)props.clone();
    setProperty(props, "filters", this);
    consumer.setProperties(props);
  }

  /**
   * A new name is stored with the value as given. An existing entry becomes a string with the
   * value appended after a space. Example: "a" then b gives "a b".
   */
  void setProperty(Hashtable props, Object name, Object value) {
    Object obj = props.get(name);

    if (obj == null)
      obj = value;
    else
      obj = obj + " " + value;

    props.put(name, obj);
  }

  public void setColorModel(ColorModel cm) {
    consumer.setColorModel(cm);
  }

  public void setHints(int hintflags) {
    consumer.setHints(hintflags);
  }

  public void setPixels(int x,
                        int y,
                        int w,
                        int h,
                        ColorModel model,
                        byte[] pixels,
                        int off,
                        int scansize) {
    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void setPixels(int x,
                        int y,
                        int w,
                        int h,
                        ColorModel model,
                        int[] pixels,
                        int off,
                        int scansize) {
    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void imageComplete(int status) {
    consumer.imageComplete(status);
  }

  /**
   * Asks the producer to resend to this instance, which then forwards to its own consumer.
   */
  public void resendTopDownLeftRight(ImageProducer ip) {
    ip.requestTopDownLeftRightResend(this);
  }

  /**
   * This class implements Cloneable, so the catch returns null only if that stops being true.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch(CloneNotSupportedException ex) {
      return null;
    }
  }
}
