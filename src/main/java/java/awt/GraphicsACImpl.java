package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.ugl.p3ml.OS;

import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;

/**
 * Graphics that emulates AlphaComposite: when the effective rule is SRC_OVER with partial alpha,
 * each primitive is drawn opaque into an off-screen image, then copied to the peer with background
 * pixels made fully transparent and all others given logicalAlpha.
 */
class GraphicsACImpl extends GraphicsImpl {

  AlphaComposite composite;

  GraphicsConfigurationImpl graphicsConfiguration;

  BufferedImage tOffScreenImage;

  Graphics tOffScreenGraphics;

  int tBackgroundPixel;

  /**
   * -1 means draw directly through the superclass; otherwise an AlphaComposite rule constant. Only
   * SRC_OVER takes the off-screen path.
   */
  int logicalRule;

  /**
   * Effective alpha 0..255 used for off-screen pixels: color alpha times composite alpha,
   * truncated.
   */
  int logicalAlpha;

  GraphicsACImpl(Component component) {
    super(component);
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
    graphicsConfiguration = (GraphicsConfigurationImpl) component.getGraphicsConfiguration();
  }

  /**
   * Copy constructor used by create(); the composite reference is shared, which is fine because it
   * is only ever replaced, never mutated here.
   */
  GraphicsACImpl(GraphicsACImpl graphics) {
    super(graphics);
    composite = graphics.composite;
    graphicsConfiguration = graphics.graphicsConfiguration;
    // The superclass set the color before the composite, so logicalRule and logicalAlpha are
    // derived again, as setComposite does.
    updateNativeColor(getColor());
  }

  GraphicsACImpl(Component component, IImageImpl iImage) {
    super(component, iImage);
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
    if (component != null) {
      graphicsConfiguration = (GraphicsConfigurationImpl) component.getGraphicsConfiguration();
    }
  }

  /**
   * The component is taken from the image, so iImage must not be null.
   */
  GraphicsACImpl(GraphicsConfiguration graphicsConfiguration, IImageImpl iImage) {
    super(iImage.getComponent(), iImage);
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
    this.graphicsConfiguration = (GraphicsConfigurationImpl) graphicsConfiguration;
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#create()
   */
  public Graphics create() {
    return new GraphicsACImpl(this);
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics2D#getComposite()
   */
  public Composite getComposite() {
    return composite;
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics2D#setComposite(java.awt.Composite)
   */
  public void setComposite(Composite comp) {
    // Only AlphaComposite is accepted; null also fails the instanceof test and throws.
    if (!(comp instanceof AlphaComposite)) {
      throw new IllegalArgumentException("Composite must be instance of AlphaComposite");
    }
    composite = (AlphaComposite) comp;
    // Re-derives the native color so logicalRule and logicalAlpha follow the new composite.
    updateNativeColor(getColor());
  }

  // A logical rule of -1 means no off-screen compositing is needed.
  private void setLogicalRule(Color color) {
    if (composite == null) {
      if (color.getAlpha() == 255) {
        logicalRule = -1;
      } else {
        logicalRule = AlphaComposite.SRC_OVER;
        logicalAlpha = color.getAlpha();
      }
    } else if (composite.getRule() == AlphaComposite.SRC) {
      logicalRule = -1;
    } else {
      logicalRule = composite.getRule();
      // Example: color alpha 200 with composite alpha 0.5 gives logicalAlpha 100.
      logicalAlpha = (int) (color.getAlpha() * composite.getAlpha());
    }
    // Fully opaque SRC_OVER needs no blending, so it is drawn directly.
    if (logicalRule == AlphaComposite.SRC_OVER && logicalAlpha == 255) {
      logicalRule = -1;
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.oti.awt.GraphicsImpl#getAdjustedColor(java.awt.Color)
   */
  Color getAdjustedColor(Color newColor) {
    // Must run first so the drawing methods see the rule matching this color.
    setLogicalRule(newColor);
    if (composite != null) {
      if (composite.getRule() == AlphaComposite.CLEAR) {
        // clear ALL color and alpha info
        return (new Color(0, 0, 0, 0));
      } else if (composite.getRule() == AlphaComposite.SRC) {
        // only fully pre-multiplied compositing rule supported for this is opaque (alpha=1)
        float compAlpha = composite.getAlpha();
        // Any nonzero composite alpha is treated as 1, so SRC yields an opaque premultiplied
        // color; alpha 0 yields black.
        if (compAlpha != 0) {
          // enforce pre-multiplied alpha rule
          compAlpha = 1;
        }
        // return a pre-multiplied color
        return (getPreMultipliedColor(newColor, compAlpha));
      }
    }
    return (super.getAdjustedColor(newColor));
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics2D#getDeviceConfiguration()
   */
  public GraphicsConfiguration getDeviceConfiguration() {
    return graphicsConfiguration;
  }

  /**
   * Returns a copy of the image whose per-pixel alpha is scaled by the composite alpha; RGB is
   * left unchanged.
   */
  private Image createAdjustedImage(Image image, AlphaComposite rule) {
    RGBImageFilter filter = new RGBImageFilter() {
      public int filterRGB(int x, int y, int rgb) {
        // Example: alpha 0xC8 (200) with composite alpha 0.5 becomes 100.
        int alpha = rgb >> 24 & 0xff;
        alpha = Math.round(alpha * rule.getAlpha());
        return rgb & 0x00ffffff | alpha << 24;
      }
    };
    FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
    return Toolkit.getDefaultToolkit().createImage(source);
  }

  public boolean drawImage(Image image, int x, int y, int width, int height, Color background, ImageObserver imageObserver) {
    AlphaComposite rule = composite;
    // Only SRC_OVER with partial alpha pre-scales the image; every other rule draws the image
    // unchanged.
    if (rule != null && rule.getRule() == AlphaComposite.SRC_OVER && rule.getAlpha() != 1) {
      // Create image with new alpha value.
      Image newImage = createAdjustedImage(image, rule);
      boolean drawn = super.drawImage(newImage, x, y, width, height, background, imageObserver);
      newImage.flush();
      return drawn;
    }
    return super.drawImage(image, x, y, width, height, background, imageObserver);
  }

  public boolean drawImage(Image image, int x, int y, Color background, ImageObserver imageObserver) {
    AlphaComposite rule = composite;
    if (rule != null && rule.getRule() == AlphaComposite.SRC_OVER && rule.getAlpha() != 1) {
      // Create image with new alpha value.
      Image newImage = createAdjustedImage(image, rule);
      boolean drawn = super.drawImage(newImage, x, y, background, imageObserver);
      newImage.flush();
      return drawn;
    }
    return super.drawImage(image, x, y, background, imageObserver);
  }

  public boolean drawImage(Image image, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2,
      Color background, ImageObserver imageObserver) {
    AlphaComposite rule = composite;
    if (rule != null && rule.getRule() == AlphaComposite.SRC_OVER && rule.getAlpha() != 1) {
      // Create image with new alpha value.
      Image newImage = createAdjustedImage(image, rule);
      boolean drawn = super.drawImage(newImage, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, background, imageObserver);
      newImage.flush();
      return drawn;
    }
    return super.drawImage(image, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, background, imageObserver);
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#draw3DRect(int, int, int, int, boolean)
   */
  public void draw3DRect(int x, int y, int width, int height, boolean raised) {
    if (width >= 0 && height >= 0) {
      // Any rule other than SRC_OVER (including -1) draws directly; SRC_OVER goes through the
      // off-screen image.
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.draw3DRect(x, y, width, height, raised);
      } else {
        // create offscreen image & test to determine which color (black or
        // white) to use as "transparent" color to make this an "off-screen"
        // image
        createOffScreenImage(width + 1, height + 1);
        // draw on the offscreen image
        tOffScreenGraphics.draw3DRect(0, 0, width, height, raised);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width + 1, height + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawArc(int, int, int, int, int, int)
   */
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    // Non-positive sizes and a zero arc angle draw nothing, and no off-screen image is made for
    // them.
    if (width <= 0 || height <= 0) {
      // don't draw anything
    } else {
      if (arcAngle == 0) {
        return;
      }
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.drawArc(x, y, width, height, startAngle, arcAngle);
      } else {
        // create offscreen image & test to determine which color (black or
        // white) to use as "transparent" color to make this an "off-screen"
        // image
        createOffScreenImage(width + 1, height + 1);
        // draw on the offscreen image
        tOffScreenGraphics.drawArc(0, 0, width, height, startAngle, arcAngle);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width + 1, height + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawLine(int, int, int, int)
   */
  public void drawLine(int x1, int y1, int x2, int y2) {
    // Both end points are drawn, so the off-screen size is |dx|+1 by |dy|+1.
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.drawLine(x1, y1, x2, y2);
    } else {
      // extremely inefficient way to handle drawLine. Find the resulting
      // coordinates of the rectangle (i.e. min and max values of x and y),
      // and define this to be the offscreen image and THEN actually draw
      // the line itself.
      // Create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      Rectangle rect = new Rectangle(x2 < x1 ? x2 : x1, y2 < y1 ? y2 : y1, Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
      createOffScreenImage(rect.width, rect.height);
      // draw on the offscreen image
      tOffScreenGraphics.drawLine(x1 - rect.x, y1 - rect.y, x2 - rect.x, y2 - rect.y);
      // draw the created offScreenImage on the screen
      applyCompositingRule(rect.x, rect.y, rect.width, rect.height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawOval(int, int, int, int)
   */
  public void drawOval(int x, int y, int width, int height) {
    // Zero width and height together draw nothing; with one zero dimension the outline is a line.
    if (width >= 0 && height >= 0) {
      if (width == 0 && height == 0) {
        // does nothing
        return;
      }
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.drawOval(x, y, width, height);
      } else {
        // create offscreen image & test to determine which color (black or
        // white) to use as "transparent" color to make this an "off-screen"
        // image
        createOffScreenImage(width + 1, height + 1);
        // draw on the offscreen image
        tOffScreenGraphics.drawOval(0, 0, width, height);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width + 1, height + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawPolygon(int[], int[], int)
   */
  public void drawPolygon(int[] xpoints, int[] ypoints, int npoints) {
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.drawPolygon(xpoints, ypoints, npoints);
    } else {
      // Points are shifted by the bounds origin so the shape sits at 0,0 in the off-screen image,
      // then the image is placed back at bounds.x, bounds.y.
      Polygon p = new Polygon(xpoints, ypoints, npoints);
      Rectangle bounds = p.getBounds();
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(bounds.width + 1, bounds.height + 1);
      // draw on the offscreen image
      p.translate(-bounds.x, -bounds.y);
      tOffScreenGraphics.drawPolygon(p.xpoints, p.ypoints, p.npoints);
      // draw the created offScreenImage on the screen
      applyCompositingRule(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawPolyline(int[], int[], int)
   */
  public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.drawPolyline(xpoints, ypoints, npoints);
    } else {
      // create polygon, find bounding area to determine offscreen image size
      Polygon p = new Polygon(xpoints, ypoints, npoints);
      Rectangle bounds = p.getBounds();
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(bounds.width + 1, bounds.height + 1);
      // draw on the offscreen image
      p.translate(-bounds.x, -bounds.y);
      tOffScreenGraphics.drawPolyline(p.xpoints, p.ypoints, p.npoints);
      // draw the created offScreenImage on the screen
      applyCompositingRule(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawRect(int, int, int, int)
   */
  public void drawRect(int x, int y, int width, int height) {
    // The outline covers width+1 by height+1 pixels, so the off-screen image and blit are one
    // pixel larger.
    if (width >= 0 && height >= 0) {
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.drawRect(x, y, width, height);
      } else {
        // drawRect draws the outline of the rectangle;
        // add extra width/height so the outline fits
        createOffScreenImage(width + 1, height + 1);
        // draw on the offscreen image
        tOffScreenGraphics.drawRect(0, 0, width, height);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width + 1, height + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawRoundRect(int, int, int, int, int, int)
   */
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    if (width <= 0 || height <= 0) {
      // do nothing
    } else {
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
      } else {
        createOffScreenImage(width + 1, height + 1);
        // draw on the offscreen image
        tOffScreenGraphics.drawRoundRect(0, 0, width, height, arcWidth, arcHeight);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width + 1, height + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#drawString(java.lang.String, int, int)
   */
  public void drawString(String string, int x, int y) {
    // A null string throws before any drawing, on both paths.
    if (string == null) {
      throw new NullPointerException();
    }
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.drawString(string, x, y);
    } else {
      // calculate widthOfString from string and font metrics
      FontMetrics fm = getFontMetrics();
      int width = fm.stringWidth(string);
      if (width == 0) {
        // nothing to draw, e.g. an empty string
        return;
      }
      // The off-screen image spans one line's height; the baseline is placed at height minus
      // descent inside it.
      int height = fm.getHeight();

      // create offscreen image & test to determine which color (black or white)
      // to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(width, height);
      // draw on the offscreen image
      tOffScreenGraphics.drawString(string, 0, height - fm.getDescent());
      // draw the created offScreenImage on the screen (note that the
      // x,y values need to be adjusted to compensate)
      applyCompositingRule(x, y - fm.getAscent() - fm.getLeading(), width, height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fill3DRect(int, int, int, int, boolean)
   */
  public void fill3DRect(int x, int y, int width, int height, boolean raised) {
    if (width <= 0 || height <= 0) {
      return;
    }
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.fill3DRect(x, y, width, height, raised);
    } else {
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(width, height);
      // draw on the offscreen image
      tOffScreenGraphics.fill3DRect(0, 0, width, height, raised);
      // draw the created offScreenImage on the screen
      applyCompositingRule(x, y, width, height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fillArc(int, int, int, int, int, int)
   */
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    if (width <= 0 || height <= 0) {
      // don't draw anything
    } else {
      if (arcAngle == 0) {
        return;
      }
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.fillArc(x, y, width, height, startAngle, arcAngle);
      } else {
        // create offscreen image & test to determine which color (black or
        // white) to use as "transparent" color to make this an "off-screen"
        // image
        createOffScreenImage(width, height);
        // draw on the offscreen image
        tOffScreenGraphics.fillArc(0, 0, width, height, startAngle, arcAngle);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width, height);
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fillOval(int, int, int, int)
   */
  public void fillOval(int x, int y, int width, int height) {
    // if width or height are less-than-or-equal to 0 then nothing is drawn
    if (width <= 0 || height <= 0) {
      return;
    }
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.fillOval(x, y, width, height);
    } else {
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(width, height);
      // draw on the offscreen image
      tOffScreenGraphics.fillOval(0, 0, width, height);
      // draw the created offScreenImage on the screen
      applyCompositingRule(x, y, width, height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fillPolygon(int[], int[], int)
   */
  public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.fillPolygon(xpoints, ypoints, npoints);
    } else {
      // create polygon, find bounding area to determine offscreen image size
      Polygon p = new Polygon(xpoints, ypoints, npoints);
      Rectangle bounds = p.getBounds();
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(bounds.width, bounds.height);
      // draw on the offscreen image
      p.translate(-bounds.x, -bounds.y);
      tOffScreenGraphics.fillPolygon(p.xpoints, p.ypoints, p.npoints);
      // draw the created offScreenImage on the screen
      applyCompositingRule(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fillRect(int, int, int, int)
   */
  public void fillRect(int x, int y, int width, int height) {
    // if width or height are less-than-or-equal to 0 then nothing is drawn
    if (width <= 0 || height <= 0) {
      return;
    }
    if (logicalRule != AlphaComposite.SRC_OVER) {
      super.fillRect(x, y, width, height);
    } else {
      // create offscreen image & test to determine which color (black or
      // white) to use as "transparent" color to make this an "off-screen"
      // image
      createOffScreenImage(width, height);
      tOffScreenGraphics.fillRect(0, 0, width, height);
      // draw the created offScreenImage on the screen
      applyCompositingRule(x, y, width, height);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.Graphics#fillRoundRect(int, int, int, int, int, int)
   */
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    // if width or height are less-than-or-equal to 0 then nothing is drawn
    if (width <= 0 || height <= 0) {
      // don't draw anything
    } else {
      if (logicalRule != AlphaComposite.SRC_OVER) {
        super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
      } else {
        // create offscreen image & test to determine which color (black or
        // white) to use as "transparent" color to make this an "off-screen"
        // image
        createOffScreenImage(width, height);
        // draw on the offscreen image
        tOffScreenGraphics.fillRoundRect(0, 0, width, height, arcWidth, arcHeight);
        // draw the created offScreenImage on the screen
        applyCompositingRule(x, y, width, height);
      }
    }
  }

  /**
   * Makes a new image for one primitive and fills it with a key color that cannot equal the pen
   * color's RGB; applyCompositingRule later treats that color as transparent.
   */
  void createOffScreenImage(int width, int height) {
    tOffScreenImage = graphicsConfiguration.createCompatibleImage(width, height);
    // use white as background of the offscreen image unless the current
    // color is white, in which case black is used
    Color background = Color.white;
    // Only RGB is compared; when the pen is white, black becomes the key.
    if ((background.getRGB() & 0x00FFFFFF) == (getColor().getRGB() & 0x00FFFFFF)) {
      background = Color.black;
    }
    tOffScreenGraphics = tOffScreenImage.getGraphics();
    // fill the entire image with the background color that is treated as transparent
    tOffScreenGraphics.setColor(background);
    tOffScreenGraphics.fillRect(0, 0, width, height);
    // get rgb value of transparent (filled) background pixel created above
    int[] pixel = new int[1];
    // The key is read back from the image, not taken from Color, so it matches the stored pixel
    // format exactly.
    tOffScreenImage.getRGB(0, 0, 1, 1, pixel, 0, 1);
    tBackgroundPixel = pixel[0];
    // get image ready to draw on it with currently active pen
    tOffScreenGraphics.setColor(new Color(getColor().getRGB()));
    tOffScreenGraphics.setFont(getFont());
  }

  /**
   * Turns key pixels into fully transparent 0 and gives every other pixel logicalAlpha, then draws
   * the result at the target offset by origin; it disposes the off-screen image and graphics
   * afterwards, so each createOffScreenImage call pairs with exactly one call here.
   */
  void applyCompositingRule(int targetX, int targetY, int width, int height) {
    // test all pixels in offscreen image and set pixels matching the
    // background color to the intended transition value (i.e. 0),
    // otherwise mask in desired alpha value to apply
    int[] finalRGBs = new int[width * height];
    int[] pixels = new int[width];
    for (int y = 0; y < height; y++) {
      tOffScreenImage.getRGB(0, y, width, 1, pixels, 0, width);
      for (int x = 0; x < width; x++) {
        if (pixels[x] == tBackgroundPixel) {
          finalRGBs[y * width + x] = 0;
        } else {
          // joint the alpha value of the image with the given pixel
          finalRGBs[y * width + x] = (pixels[x] & 0x00FFFFFF) | (logicalAlpha << 24);
        }
      }
    }

    int imageHandle = OS.Image_NewFromIntData(Util.getDisplay().fPeerHandle, width, height, finalRGBs, 32, -1, -1, null);
    // draw the finalized image onto the screen
    synchronized (peerHandle) {
      int handle = getPeer();
      if (handle != 0) {
        OS.Graphics_DrawImage(handle, imageHandle, targetX + originX, targetY + originY);
      }
    }
    OS.Image_Dispose(imageHandle);
    // release the used off-screen graphics, then its image (the graphics frees its handle
    // through the image's peer), and clear their references
    tOffScreenGraphics.dispose();
    tOffScreenImage.flush();
    tOffScreenImage = null;
    tOffScreenGraphics = null;
  }

  /**
   * Scales RGB by alpha times color alpha and returns an opaque Color. Example: red 200 with color
   * alpha 255 and alpha 0.5 gives 100.
   */
  Color getPreMultipliedColor(Color color, float alpha) {
    double alphaFactor = alpha * (color.getAlpha() / 255.0);
    int r = (int) (color.getRed() * alphaFactor);
    int g = (int) (color.getGreen() * alphaFactor);
    int b = (int) (color.getBlue() * alphaFactor);

    return (new Color(r, g, b));
  }
}
