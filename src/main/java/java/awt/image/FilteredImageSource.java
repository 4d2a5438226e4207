/*
 * Image producer that runs another producer's output through a filter. Each consumer gets its own
 * filter instance from getFilterInstance. The table maps each consumer to its instance, and the
 * wrapped producer is only ever handed instances, not the consumers themselves. Removal and resend
 * requests look up that table, so they affect only consumers already registered.
 */
package java.awt.image;

import java.util.Hashtable;

public class FilteredImageSource implements ImageProducer {
  ImageProducer imageProducer;
  ImageFilter imageFilter;
  Hashtable consumers;

  public FilteredImageSource(ImageProducer orig, ImageFilter imgf) {
    imageProducer = orig;
    imageFilter = imgf;
    consumers = new Hashtable();
  }

  /**
   * A consumer already present is ignored, so the producer gets one instance per consumer.
   */
  public synchronized void addConsumer(ImageConsumer ic) {
    if (isConsumer(ic))
      return;

    ImageFilter instance = imageFilter.getFilterInstance(ic);
    consumers.put(ic, instance);
    imageProducer.addConsumer(instance);
  }

  public synchronized boolean isConsumer(ImageConsumer ic) {
    return consumers.containsKey(ic);
  }

  /**
   * An unknown consumer leaves the producer untouched.
   */
  public synchronized void removeConsumer(ImageConsumer ic) {
    ImageFilter instance = (ImageFilter)consumers.remove(ic);
    if (instance == null)
      return;

    imageProducer.removeConsumer(instance);
  }

  /**
   * The instance is made here without adding it to the producer, which would already produce once.
   */
  public void startProduction(ImageConsumer ic) {
    // Reuses the instance from addConsumer when there is one, so the consumer never gets two
    // filter chains.
    ImageFilter instance = (ImageFilter)consumers.get(ic);
    if (instance == null) {
      instance = imageFilter.getFilterInstance(ic);
      consumers.put(ic, instance);
    }
    imageProducer.startProduction(instance);
  }

  /**
   * Unknown consumers get no resend.
   */
  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    ImageFilter instance = (ImageFilter)consumers.get(ic);
    if (instance == null)
      return;

    instance.resendTopDownLeftRight(imageProducer);
  }
}
