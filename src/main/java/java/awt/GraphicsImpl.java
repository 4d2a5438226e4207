/*
 * Implements the drawing surface for a component or an image by forwarding every operation to a
 * native graphics handle. Each drawing method adds the originX/originY translation to its
 * coordinates, takes the lock on peerHandle, gets the handle through getPeer and returns quietly
 * when it is 0. The setters for color, font, clip, XOR mode and stroke record their value in
 * fields and push it to the handle only if one exists. getPeer creates the handle on first use and
 * replays all recorded state onto it. dispose hands the handle back to the image peer or component
 * it came from.
 */
package java.awt;

import com.ibm.oti.awt.GraphicsHandler;
import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.metal.Handle;
import com.ibm.oti.awt.metal.graphics.FontPeer;
import com.ibm.oti.awt.metal.image.ImagePeer;
import com.ibm.ugl.eswt.OS;

import java.awt.font.TextAttribute;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.util.Map;

abstract class GraphicsImpl extends Graphics2D{
	// native graphics peer
	Handle peerHandle = new Handle();

	// graphics context (can be component or image)
	Component component;
	/**
	 * Drawing target: getPeer takes its handle from the image when one is set, otherwise from the
	 * component.
	 */
	IImageImpl image;

	// translation to apply to all x,y coordinates
	int originX;
	/**
	 * Added to every user coordinate before it reaches the native handle; clip is stored with this
	 * offset already applied.
	 */
	int originY;

	// drawing attributes data
	Color color;
	/**
	 * While non-null, getAdjustedColor XORs every color with this one before it is sent to the
	 * handle.
	 */
	Color xorColor; // non-null if xor mode is set
	Font font;
	/**
	 * Cache filled by getFontMetrics() and cleared by setFont.
	 */
	FontMetrics fontMetrics;
	/**
	 * A null clip means drawing is unclipped.
	 */
	Rectangle clip; // coordinates are relative to the top left corner of the component or image
	Stroke stroke;
	
	static {
		// Registers this package's factory with GraphicsHandler when the class is initialised.
		GraphicsHandler.setGraphicsFactory( new GraphicsFactory() );
	}
	
	/**
	 * An empty static method; invoking it forces class initialisation, so the static block above
	 * runs.
	 */
	static void reference() {
	}

	/**
	 * For a Container the origin starts at minus the insets: with left 4 and top 20, user point
	 * (4,20) reaches the handle as (0,0).
	 */
	GraphicsImpl(Component component) {

		this.component = component;

		// initialize translation coordinates to ignore insets
		if (component instanceof Container) {
			Insets insets = ((Container) component).getInsetsImpl();
			originX = -insets.left;
			originY = -insets.top;
		}

		// These setters run before any handle exists, so they only store the values; getPeer
		// pushes them once the handle is created.
		setColor(component.getForeground());
		setFont(component.getFont());
		setStroke(new BasicStroke());
	}

	/**
	 * The copy gets its own fresh Handle, so it obtains a separate native handle lazily while
	 * reusing the same target and state.
	 */
	GraphicsImpl(GraphicsImpl graphics) {

		// copy attributes of graphics
		this.component = graphics.component;
		this.image = graphics.image;
		this.originX = graphics.originX;
		this.originY = graphics.originY;

		// XOR mode is applied after the color so updateNativeColor recomputes the adjusted color
		// with the copied XOR color.
		setColor(graphics.color);
		if (graphics.xorColor != null)
			setXORMode(graphics.xorColor);
		setFont(graphics.font);
		// The same Rectangle instance is shared with the source graphics; clipRect replaces clip
		// with a new intersection rather than changing it, so neither side sees the other's
		// changes.
		setClip(graphics.clip);
		setStroke(graphics.stroke);
	}

	/**
	 * With a null component, color and font stay null; getColor then returns black and getFont
	 * decodes a default font on demand, and the origin stays at 0.
	 */
	GraphicsImpl(Component component, IImageImpl image) {
		this.component = component;
		this.image = image;

		if (component != null) {
			setColor(component.getForeground());
			setFont(component.getFont());
		}
		setStroke(new BasicStroke());
	}

	/**
	 * Fills with the target's background rather than the current color; an empty or negative size
	 * does nothing.
	 */
	public void clearRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0)
			return;

		Color background = getDefaultBackground();
		
		// fall back to white when there is no component background
		if( background == null ) 
			background = Color.white;
			 

		// Pattern used by every drawing method: lock the handle, let getPeer create it if needed,
		// and skip drawing when no handle can be made.
		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			int backColor = background.getPeer();
			// The origin is added with saturation, so huge coordinates clamp at the int limits
			// instead of wrapping.
			OS.Graphics_FillBackground(peerHandle, backColor,
					addWithoutOverflow(originX, x), addWithoutOverflow(
							originY, y), width, height);
		}
	}

	/**
	 * Returns null for an image-only graphics, which makes clearRect fall back to white.
	 */
	Color getDefaultBackground() {
		if (component != null) {
			return component.getBackground();
		}
		return null;
	}

	/**
	 * A negative width or height turns the request into an empty rectangle, so the resulting clip
	 * is empty.
	 */
	public void clipRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			x = y = width = height = 0;

		// Translated into the same origin-adjusted space as the stored clip; e.g. existing clip
		// (0,0,100,100) and clipRect(50,50,100,100) at origin 0 give (50,50,50,50).
		Rectangle newClip = new Rectangle(x + originX, y + originY, width,
				height);
		if (clip == null) {
			// set initial clip
			setClip(newClip);
		} else {
			setClip(clip.intersection(newClip));
		}
	}

	/**
	 * Negative source origins are trimmed to 0 and the destination offset is kept; e.g. x=-5,
	 * width=20, dx=10 becomes x=0, width=15, dx=10.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// the source for the copy
		if (x < 0) {
			width = width + x;
			x = 0;
		}
		if (y < 0) {
			height = height + y;
			y = 0;
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		// Checked after trimming, so a zero offset skips the native call even for a valid area.
		if (dx == 0 && dy == 0) {
			return; // same place: no-op
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			// Source and destination get the same origin, so dx and dy remain a pure offset.
			OS.Graphics_CopyArea(peerHandle, originX + x, originY + y, width,
					height, originX + x + dx, originY + y + dy);
		}
	}

	/**
	 * The handle is returned to whichever owner produced it in getPeer. After a first call that
	 * clears the targets, both are null, so a second call does nothing and getPeer has no target
	 * left from which to make a new handle.
	 */
	public void dispose() {
		if (image != null) {
			final ImagePeer imagePeer = image.getPrimitiveImagePeer();

			if (imagePeer != null) { // if present
				// The targets are cleared under the image peer's lock before the handle is
				// released.
				synchronized (imagePeer) {
					image = null;
					component = null;
					imagePeer.disposeGraphicsHandle(peerHandle);
				}
			}

		} else {
			// The component is read into a local so the fields can be cleared before
			// releaseGraphics is called with the handle.
			final Component comp = component;
			if (comp != null) {
				image = null;
				component = null;
				comp.releaseGraphics(peerHandle);
			}
		}
	}

	/**
	 * A zero width or height still draws, so only negative sizes are rejected.
	 */
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		if (width < 0 || height < 0)
			return;

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}

			x = originX + x;
			y = originY + y;

			// Colors pass through getAdjustedColor so XOR mode affects the bevel lines too.
			Color originalColor = getAdjustedColor(getColor());
			Color darkerColor = getAdjustedColor(getColor().darker());
			Color brighterColor = getAdjustedColor(getColor().brighter());

			// draw TOP
			if (raised)
				OS.Graphics_SetForeground(peerHandle, brighterColor.getPeer());
			else
				OS.Graphics_SetForeground(peerHandle, darkerColor.getPeer());
			// With x=0 and width=10, the top runs from (0,0) to (9,0), the right edge is at x=10
			// and the bottom from (9,h) to (1,h), so the outline spans width+1 pixels like
			// drawRect.
			int trX = x + width;
			int trY = y;
			int blX = x;
			int blY = y + height;
			OS.Graphics_DrawLine(peerHandle, x, y, trX - 1, trY);
			OS.Graphics_DrawLine(peerHandle, x, y + 1, blX, blY);

			// draw BOTTOM
			if (raised)
				OS.Graphics_SetForeground(peerHandle, darkerColor.getPeer());
			else
				OS.Graphics_SetForeground(peerHandle, brighterColor.getPeer());
			OS.Graphics_DrawLine(peerHandle, trX, blY, trX, trY);
			OS.Graphics_DrawLine(peerHandle, trX - 1, blY, blX + 1, blY);

			// Restores the handle's foreground to the current color, because later drawing relies
			// on it.
			OS.Graphics_SetForeground(peerHandle, originalColor.getPeer());
		}
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {

		// A zero sweep or a non-positive size draws nothing, and a 1x1 box is drawn as a single
		// point.
		if (arcAngle == 0)
			return;
		if (width <= 0 || height <= 0)
			return;
		if (width == 1 && height == 1) {
			// a single-pixel arc is drawn as a point
			drawLine(x, y, x, y);
			return;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			// Width and height are passed plus one, matching the outline size used by drawOval and
			// drawRect.
			OS.Graphics_DrawArc(peerHandle, originX + x, originY + y,
					width + 1, height + 1, startAngle, arcAngle);
		}
	}

	/**
	 * Returns true only when the image was actually drawn. Locks are always taken in the order
	 * image first, then the graphics handle, and a null image peer from getImagePeer makes the
	 * call return false.
	 */
	public boolean drawImage(Image image, int x, int y, Color background,
			ImageObserver imageObserver) {

		boolean result = false;
		IImageImpl iImage = BufferedImageHandler.createIImageImpl(image);
		
		if (iImage != null) {
			synchronized (image) {
				final ImagePeer imagePeer = iImage
						.getImagePeer(imageObserver);

				if (imagePeer != null) {
					final Rectangle r = imagePeer.getBounds();

					synchronized (peerHandle) {
						final int peerHandle = getPeer();
						if (peerHandle == 0) {
							// this graphics object on closed component
							return false;
						}

						// fill the bounds with background color, if needed
						if (background != null) {
							// The background rectangle uses the image's own bounds at the
							// destination point.
							OS
									.Graphics_FillBackground(peerHandle,
											background.getPeer(),
											originX + x, originY + y,
											r.width, r.height);
						}

						// draw image using the peer
						OS.Graphics_DrawImage(peerHandle,
								imagePeer.fPeerHandle, originX + x, originY
										+ y);
						result = true;
					}
				}
			}
		}
		return result;
	}

	public boolean drawImage(Image image, int x, int y, ImageObserver imageObserver) {
		return drawImage(image, x, y, (Color) null, imageObserver);
	}

	/**
	 * A zero size returns true without drawing. A negative dimension is derived from the image's
	 * aspect ratio: for a 200x100 image with width -1 and height 50, width becomes 200*50/100 =
	 * 100; if both are negative the natural size is used.
	 */
	public boolean drawImage(Image image, int x, int y, int width, int height,
			Color background, ImageObserver imageObserver) {
		boolean result = false;
		IImageImpl iImage = BufferedImageHandler.createIImageImpl(image);
		
		if (iImage != null) {
			synchronized (image) {

				final ImagePeer imagePeer = iImage
						.getImagePeer(imageObserver);

				if (imagePeer != null) {
					Rectangle r = imagePeer.getBounds();

					// scale image
					int gWidth = width;
					int gHeight = height;
					if (gWidth == 0 || gHeight == 0) {
						// no image to draw
						return true;
					}
					if (gWidth < 0 && gHeight < 0) {
						gWidth = width = r.width;
						gHeight = height = r.height;
					} else if (gWidth < 0) {
						gWidth = width = r.width * height / r.height;
					} else if (gHeight < 0) {
						gHeight = height = r.height * width / r.width;
					}

					synchronized (peerHandle) {
						final int peerHandle = getPeer();
						if (peerHandle == 0) {
							// this graphics object on closed component
							return false;
						}

						if (background != null) {
							// fill bounds with background color
							OS
									.Graphics_FillBackground(peerHandle,
											background.getPeer(),
											originX + x, originY + y,
											width, height);
						}

						// The whole image (0,0,r.width,r.height) is scaled into the destination
						// rectangle.
						OS.Graphics_DrawImageRegion(peerHandle,
								imagePeer.fPeerHandle, 0, 0, r.width, r.height,
								originX + x, originY + y, width, height);
						result = true;
					}

				}
			}
		}
		return result;
	}

	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver imageObserver) {
		return drawImage(image, x, y, width, height, (Color) null, imageObserver);
	}

	/**
	 * Maps a source rectangle onto a destination rectangle given by corner pairs. The corner order
	 * decides mirroring, and source parts outside the image shrink the destination proportionally.
	 */
	public boolean drawImage(Image image, int dstX1, int dstY1, int dstX2,
			int dstY2, int srcX1, int srcY1, int srcX2, int srcY2,
			Color background, ImageObserver imageObserver) {

		// Degenerate destinations return true before the image is even converted.
		if (dstX1 == dstX2 || dstY1 == dstY2) {
			// no image to draw
			return true;
		}

		boolean result = false;

		// now get the image peer and figure out the image area
		IImageImpl iImage = BufferedImageHandler.createIImageImpl(image);
		if (iImage != null) {

			synchronized (image) {
				final ImagePeer imagePeer = iImage
						.getImagePeer(imageObserver);

				if (imagePeer != null) {
					ImagePeer drawnImage = imagePeer;

					int srcX = srcX1;
					int srcY = srcY1;
					int srcW = srcX2 - srcX1;
					int srcH = srcY2 - srcY1;

					int dstX = dstX1;
					int dstY = dstY1;
					int dstW = dstX2 - dstX1;
					int dstH = dstY2 - dstY1;

					// no image to draw
					if (srcW == 0 || srcH == 0 || dstW == 0 || dstH == 0)
						return true;
					
					// flip when the direction of the source extent differs
					// from the direction of the destination extent
					boolean hFlip = ((srcW / (srcW > 0 ? srcW : (-srcW))) != (dstW / (dstW > 0 ? dstW : (-dstW))));
					boolean vFlip = ((srcH / (srcH > 0 ? srcH : (-srcH))) != (dstH / (dstH > 0 ? dstH : (-dstH))));

					// Normalises to a positive extent: srcX1=100, srcX2=50 gives srcW=-50, then
					// srcX=50, srcW=50.
					if (srcW < 0) {
						srcX += srcW;
						srcW = -srcW;
					}

					if (srcH < 0) {
						srcY += srcH;
						srcH = -srcH;
					}

					// clip source if outside the image bounds
					final Rectangle imageRect = imagePeer.getBounds();
					Rectangle sourceRect = new Rectangle(srcX, srcY, srcW,
							srcH);
					// The part of the requested source that lies inside the image; when it is
					// empty there is nothing to draw and true is returned.
					Rectangle newRect = sourceRect.intersection(imageRect);

					if (newRect.isEmpty()) {
						return true; // nothing to do
					}

					if (dstW < 0) {
						dstX += dstW;
						dstW = -dstW;
					}

					if (dstH < 0) {
						dstY += dstH;
						dstH = -dstH;
					}

					// shrink the destination to the clipped source (assumes linear scaling)
					if (srcX + srcW > imageRect.width || srcX < imageRect.x) {
						float rel = (float) dstW / (float) srcW;
						dstW = ((int) (rel * newRect.width));

						// Scaling can truncate the width to 0, in which case true is returned
						// without drawing.
						if (dstW == 0)
							return true; // nothing to do

						if (srcX < imageRect.x) {
							int insetX = imageRect.x - srcX;
							dstX += ((int) (rel * insetX));
						}
					}

					// shrink the destination to the clipped source (assumes linear scaling)
					if (srcY + srcH > imageRect.height || srcY < imageRect.y) {
						float rel = (float) dstH / (float) srcH;
						dstH = ((int) (rel * newRect.height));

						if (dstH == 0)
							return true; // nothing to do

						if (srcY < imageRect.y) {
							int insetY = imageRect.y - srcY;
							dstY += ((int) (rel * insetY));
						}
					}

					// flip yields a separate peer holding only the clipped region, so reading
					// restarts at (0,0) of that new peer.
					if (hFlip || vFlip) {
						drawnImage = imagePeer.flip(hFlip, vFlip,
								newRect.x, newRect.y, newRect.width,
								newRect.height);
						newRect.x = newRect.y = 0;
					}

					synchronized (peerHandle) {
						int peerHandle = getPeer();
						if (peerHandle == 0) {
							// this graphics object is on a closed component
							if (drawnImage != imagePeer) {
								// The temporary flipped peer is disposed on this early return as
								// well as after drawing.
								drawnImage.dispose();
							}
							return false;
						}

						if (background != null) {
							// want to fill bounding box with stated background
							// color
							OS
									.Graphics_FillBackground(peerHandle,
											background.getPeer(),
											originX + dstX, originY + dstY,
											dstW, dstH);
						}

						OS.Graphics_DrawImageRegion(peerHandle,
								drawnImage.fPeerHandle, newRect.x, newRect.y,
								newRect.width, newRect.height, originX + dstX,
								originY + dstY, dstW, dstH);
					}

					if (drawnImage != imagePeer) {
						drawnImage.dispose();
					}

					result = true;
				}
			}
		}
		return result;
	}

	public boolean drawImage(Image image, int dstX1, int dstY1, int dstX2,
			int dstY2, int srcX1, int srcY1, int srcX2, int srcY2,
			ImageObserver imageObserver) {
		return drawImage(image, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1,
				srcX2, srcY2, (Color) null, imageObserver);
	}

	/**
	 * No size checks apply here, and the origin is added with plain int arithmetic rather than the
	 * saturating helper.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			OS.Graphics_DrawLine(peerHandle, originX + x1, originY + y1,
					originX + x2, originY + y2);
		}
	}

	public void drawOval(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		// Returns only when both sizes are 0, so a 0-by-n oval still reaches the native call as
		// 1-by-(n+1).
		if (width == 0 && height == 0)
			return;

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			OS.Graphics_DrawOval(peerHandle, originX + x, originY + y,
					width + 1, height + 1);
		}
	}

	/**
	 * translate builds an interleaved array x0,y0,x1,y1,...; the count passed is its length,
	 * 2*npoints, not the number of points.
	 */
	public void drawPolygon(int[] xpoints, int[] ypoints, int npoints) {
		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			// An npoints larger than either array throws ArrayIndexOutOfBoundsException, and a
			// negative one makes the array allocation throw.
			int[] points = translate(xpoints, ypoints, npoints);
			OS.Graphics_DrawPolygon(peerHandle, points, points.length);
		}
	}

	public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			int[] points = translate(xpoints, ypoints, npoints);
			OS.Graphics_DrawPolyline(peerHandle, points, points.length);
		}
	}

	/**
	 * drawRect(0,0,10,5) reaches the native call as an 11x6 rectangle, so the outline covers x
	 * through x+width inclusive.
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		if ((width == 0) && (height == 0)) {
			// hand off single-point to drawLine to handle it
			drawLine(x, y, x, y);
			return;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				// not a valid graphics object
				return;
			}
			OS.Graphics_DrawRectangle(peerHandle, originX + x, originY + y,
					width + 1, height + 1);
		}
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		if (width <= 0 || height <= 0)
			return;

		if (width == 1 && height == 1) {
			drawLine(x, y, x, y);
			return;
		}

		// Negative arc sizes are clamped to 0, giving square corners.
		if (arcWidth < 0) {
			arcWidth = 0;
		}
		if (arcHeight < 0) {
			arcHeight = 0;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			OS.Graphics_DrawRoundRectangle(peerHandle, originX + x, originY + y,
					width + 1, height + 1, arcWidth, arcHeight);
		}
	}

	/**
	 * A null string throws even when there is no handle to draw on.
	 */
	public void drawString(String string, int x, int y) {

		if (string == null) {
			throw new NullPointerException();
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				// not a valid graphics object
				return;
			}

			// With a null font, ascent and leading stay 0 and y is used directly.
			int ascent = 0;
			int leading = 0;
			if (font != null) {
				FontPeer peer = font.getPeer();
				ascent = peer.getAscent();
				leading = peer.getLeading();
			}
			// y is a baseline but the native call takes the top of the text: with y=20, ascent 12
			// and leading 2 the text is placed at 6.
			OS.Graphics_DrawString( peerHandle, string, originX + x, originY + y - (ascent + leading),
					 8);
		}
	}

	/**
	 * Draws one character at a time from the iterator's current position to its end index, each
	 * with the color and font taken from that character's attributes, and advances x by the
	 * character's width. The graphics' own font and color are restored afterwards.
	 */
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		Font oldFont = getFont();
		Color oldForeground = getColor();
		char current = iterator.current();
		Graphics currentGraphics = this;
		Image offScreen = null;
		while (iterator.getIndex() < iterator.getEndIndex()) {
			Map attrs = iterator.getAttributes();
			Color color = (Color) attrs.get(TextAttribute.FOREGROUND);
			if (color != null) {
				currentGraphics.setColor(color);
			} else {
				currentGraphics.setColor(oldForeground);
			}
			// A FONT attribute wins. Otherwise family and size fall back to the starting font,
			// weight at or above WEIGHT_BOLD adds bold, any posture other than regular adds
			// italic, and the size is truncated to an int.
			Font font = (Font) attrs.get(TextAttribute.FONT);
			if (font == null) {
				String family = (String) (attrs.get(TextAttribute.FAMILY));
				if (family == null) {
					family = oldFont.getFamily();
				}
				Float size = (Float) (attrs.get(TextAttribute.SIZE));
				if (size == null) {
					size = new Float(oldFont.getSize());
				}
				int style = 0;
				Float weight = (Float) attrs.get(TextAttribute.WEIGHT);
				if (weight != null && weight >= TextAttribute.WEIGHT_BOLD) {
					style |= Font.BOLD;
				}
				Float posture = (Float) attrs.get(TextAttribute.POSTURE);
				if (posture != null && !TextAttribute.POSTURE_REGULAR.equals(posture)) {
					style |= Font.ITALIC;
				}
				font = new Font(family == null ? "" : family, style,
						(int) size.floatValue());
			} else {
				// A new Font is built even when one is given, so setting extraUglStyles below does
				// not alter the caller's Font object.
				font = new Font(font.getFamily(), font.getStyle(), font
						.getSize());
			}
			// extraUglStyles is reset, then gets the native flag bits for underline and
			// strikethrough as required.
			font.extraUglStyles = 0;

			Integer underline = (Integer) attrs
					.get(TextAttribute.UNDERLINE);
			if (TextAttribute.UNDERLINE_ON.equals(underline)) {
				// native underline style
				font.extraUglStyles |= 0x8;
			}
			Boolean strikethrough = (Boolean) attrs
					.get(TextAttribute.STRIKETHROUGH);
			if (TextAttribute.STRIKETHROUGH_ON.equals(strikethrough)) {
				// native strikethrough style
				font.extraUglStyles |= 0x10;
			}

			currentGraphics.setFont(font);
			// Metrics are created for every character because each one may have a different font.
			FontMetrics fm = currentGraphics.getFontMetrics(font);
			currentGraphics.drawString(String.valueOf(current), x, y);
			x += fm.charWidth(current);
			current = iterator.next();
		}
		if (offScreen != null) {
			drawImage(offScreen, 0, 0, null);
		}
		setFont(oldFont);
		setColor(oldForeground);
	}

	/**
	 * Fills width-1 by height-1 with one border line on the right and bottom; with width 10 and
	 * height 5 at (0,0) the interior is 9x4, the right line is at x=9, and the bottom runs from
	 * x=8 to 1 at y=4 plus the point (0,4). Raised uses the current color inside and a darker
	 * border; sunken swaps them.
	 */
	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		if (width <= 0 || height <= 0)
			return;

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}

			x = originX + x;
			y = originY + y;

			Color originalColor = getAdjustedColor(getColor());
			Color darkerColor = getAdjustedColor(getColor().darker());
			// For a sunken rectangle both foreground and background of the handle are set to the
			// darker color before the interior fill.
			if (!raised) {
				OS.Graphics_SetForeground(peerHandle, darkerColor
						.getPeer());
				OS.Graphics_SetBackground(peerHandle, darkerColor
						.getPeer());
			}
			// draw interior
			OS.Graphics_FillRectangle(peerHandle, x, y, width - 1,
					height - 1);
			// draw bottom-left point
			OS.Graphics_DrawLine(peerHandle, x, y + height - 1, x, y + height
					- 1);

			// draw borders
			if (raised) {
				OS.Graphics_SetForeground(peerHandle, darkerColor
						.getPeer());
			} else {
				OS.Graphics_SetForeground(peerHandle, originalColor
						.getPeer());
				OS.Graphics_SetBackground(peerHandle, originalColor
						.getPeer());
			}
			// draw right
			OS.Graphics_DrawLine(peerHandle, x + width - 1, y, x + width - 1, y
					+ height - 1);
			// draw bottom
			OS.Graphics_DrawLine(peerHandle, x + width - 2, y + height - 1,
					x + 1, y + height - 1);

			// Only the raised branch left the handle's foreground darker, so only it restores the
			// foreground here.
			if (raised)
				OS.Graphics_SetForeground(peerHandle, originalColor
						.getPeer());
		}
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		if (arcAngle == 0)
			return;
		if (width <= 0 || height <= 0)
			return;

		if (width == 1 && height == 1) {
			// a single-pixel arc is drawn as a point
			drawLine(x, y, x, y);
			return;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			// Like drawArc, the box is passed one pixel larger in each direction.
			OS.Graphics_FillArc(peerHandle, originX + x, originY + y,
					width + 1, height + 1, startAngle, arcAngle);
		}
	}

	public void fillOval(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (width == 1 && height == 1) {
			// a single-pixel oval is drawn as a point
			drawLine(x, y, x, y);
			return;
		}
		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}
			OS.Graphics_FillOval(peerHandle, originX + x, originY + y,
					width + 1, height + 1);
		}
	}

	public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				// not a valid graphics object
				return;
			}

			// copy point data into temporary point array
			int[] points = translate(xpoints, ypoints, npoints);
			OS.Graphics_FillPolygon(peerHandle, points, points.length);
		}
	}

	/**
	 * Unlike the outline methods, width and height are passed unchanged.
	 */
	public void fillRect(int x, int y, int width, int height) {

		if (width <= 0 || height <= 0) {
			return;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}

			OS.Graphics_FillRectangle(peerHandle, originX + x, originY + y,
					width, height);
		}
	}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		if (width <= 0 || height <= 0)
			return;

		if (width == 1 && height == 1) {
			// a single-pixel round rect is drawn as a point
			drawLine(x, y, x, y);
			return;
		}

		if (arcWidth < 0) {
			arcWidth = 0;
		}
		if (arcHeight < 0) {
			arcHeight = 0;
		}

		synchronized (peerHandle) {
			int peerHandle = getPeer();
			if (peerHandle == 0) {
				return;
			}

			// Width and height are passed as given here, unlike drawRoundRect, which adds one.
			OS.Graphics_FillRoundRectangle(peerHandle, originX + x, originY + y,
					width, height, arcWidth, arcHeight);
		}
	}

	/**
	 * Always a Rectangle (or null) in user coordinates, built fresh on each call.
	 */
	public Shape getClip() {
		return getClipBounds();
	}

	public Rectangle getClipBounds() {
		if ( clip == null ) {
			return null;
		}
		// Subtracting the origin maps the stored clip back to user space: clip x=10 with originX=5
		// reports x=5.
		return new Rectangle(clip.x - originX, clip.y - originY, clip.width,
				clip.height);
	}

	public Color getColor() {
		return (color == null) ? Color.black : color;
	}

	/**
	 * A missing font is filled with Font.decode(""), stored through setFont so later calls reuse
	 * it.
	 */
	public Font getFont() {
		if (font != null) {
			return font;
		}
		setFont(Font.decode(""));
		return font;
	}

	/**
	 * Cached until setFont clears it; the one-argument overload below builds new metrics on every
	 * call.
	 */
	public FontMetrics getFontMetrics() {
		if (fontMetrics == null) {
			fontMetrics = getFontMetrics(getFont());
		}
		return fontMetrics;
	}

	public FontMetrics getFontMetrics(Font f) {
		return new FontMetricsImpl( f );
	}

	/**
	 * Returns true when no clip is set, as drawing is then unclipped.
	 */
	public boolean hitClip(int x, int y, int width, int height) {

		if (clip == null) {
			return true;
		}

		int newX = 0;
		int newY = 0;

		// Coordinates are moved into clip space with saturation before testing for overlap.
		newX = addWithoutOverflow(x, originX);
		newY = addWithoutOverflow(y, originY);

		return clip.intersects(new Rectangle(newX, newY, width, height));
	}

	/**
	 * Returns the existing handle, or tries to create one from the image peer or the live
	 * component and returns 0 when that fails; creation is retried on each later call. A new
	 * handle receives all recorded state: color, clip, font, XOR flag and stroke.
	 */
	int getPeer() {

		if (peerHandle.value != 0) {
			return peerHandle.value;
		}

		if (component == null && image == null) {
			return 0;
		}

		if (image != null) {
			final ImagePeer imagePeer = image.getImagePeer();
			imagePeer.newGraphicsHandle(peerHandle);
		} else {
			// The component's peer is checked and used under its read lock so it cannot change
			// between the check and creating the handle.
			component.acquirePeerReadLock();
			try {
				if (component.peer != 0) {
					component.newGraphicsHandle(peerHandle);
				}
			} finally {
				component.releasePeerReadLock();
			}
		}

		if (peerHandle.value != 0) {
			// set state
			if (nativeColor == null) {
				nativeColor = getAdjustedColor(getColor());
			}
			int colorPeer = nativeColor.getPeer();
			if (colorPeer != 0) {
				OS.Graphics_SetBackground(peerHandle.value, colorPeer);
				OS.Graphics_SetForeground(peerHandle.value, colorPeer);
			}
			setClipImpl(clip);
			if (font != null) {
				OS.Graphics_SetFont(peerHandle.value, font.getPeer().fPeerHandle);
			}
			OS.Graphics_SetXORMode(peerHandle.value, xorColor != null);

			// The cast holds because setStroke accepts only BasicStroke and every constructor sets
			// a stroke.
			BasicStroke basicStroke = (BasicStroke) stroke;
			OS.Graphics_SetLineWidth(peerHandle.value, (int) basicStroke.getLineWidth());
			OS.Graphics_SetLineNodeStyle(peerHandle.value,
					peerEndCapStyle(basicStroke),
					peerLineJoinStyle(basicStroke),
					(int) basicStroke.getMiterLimit());
		}

		return peerHandle.value;
	}

	/**
	 * The arguments are user coordinates; the stored clip is origin-adjusted.
	 */
	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x + originX, y + originY, width, height));
	}

	/**
	 * Last color sent, or to be sent, to the handle after XOR adjustment; updateNativeColor
	 * compares against it to skip repeated native calls.
	 */
	private Color nativeColor;

	/**
	 * Takes a rectangle already in device space and keeps the reference. Only identity
	 * short-circuits, so an equal but distinct rectangle is still pushed.
	 */
	void setClip(Rectangle clip) {

		if (this.clip == clip) {
			return;
		}
		this.clip = clip;

		setClipImpl(clip);
	}

	/**
	 * Negative sizes are clamped to 0 and null clears clipping; without a handle nothing is sent,
	 * since getPeer replays the clip later.
	 */
	void setClipImpl(Rectangle clip) {
		synchronized (peerHandle) {
			if (peerHandle.value == 0) {
				return;
			}

			if (clip != null) {
				OS.Graphics_SetClipping(peerHandle.value, clip.x, clip.y,
						clip.width < 0 ? 0 : clip.width,
						clip.height < 0 ? 0 : clip.height);
			} else {
				OS.Graphics_ClearClipping(peerHandle.value);
			}
		}
	}

	/**
	 * Only null or a Rectangle is accepted; a Rectangle is treated as user coordinates and
	 * translated by the origin.
	 */
	public void setClip(Shape shape) {
		if (shape == null) {
			setClip((Rectangle) null);
		} else if (shape instanceof Rectangle) {
			Rectangle newClip = (Rectangle) shape;
			setClip(newClip.x, newClip.y, newClip.width, newClip.height);
		} else {
			// only rectangular clips are supported
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Null becomes black. The identity and equals checks avoid recomputing the native color for an
	 * unchanged color.
	 */
	public void setColor(Color color) {
		if (color == null) {
			color = Color.black;
		}

		if (this.color == color) {
			return;
		}

		if (color.equals(this.color)) {
			return;
		}

		this.color = color;
		updateNativeColor(color);
	}

	/**
	 * nativeColor is updated even without a handle so getPeer can apply it later; foreground and
	 * background are always set together to the same color.
	 */
	void updateNativeColor(Color newColor) {
		newColor = getAdjustedColor(newColor);
		if (newColor.equals(nativeColor)) {
			return;
		}
		nativeColor = newColor;

		synchronized (peerHandle) {
			if (peerHandle.value == 0)
				return;

			int peer = newColor.getPeer();
			if (peer != 0) {
				OS.Graphics_SetBackground(peerHandle.value, peer);
				OS.Graphics_SetForeground(peerHandle.value, peer);
			}
		}
	}

	Color getAdjustedColor(Color newColor) {
		if (xorColor != null) {
			// XORs the value fields of the two colors; applying the same XOR color twice gives
			// back the original value.
			return new Color(newColor.value ^ xorColor.value);
		} else {
			return newColor;
		}
	}

	/**
	 * Null becomes the default decoded font, and equal fonts are ignored. A real change clears the
	 * cached metrics and updates the handle if there is one.
	 */
	public void setFont(Font font) {
		if (font == null) {
			font = Font.decode("");
		}

		if (this.font == font) {
			return;
		}

		if (font.equals(this.font)) {
			return;
		}

		this.font = font;
		fontMetrics = null; // will need to be re-created later

		if (font != null) {
			synchronized (peerHandle) {
				if (peerHandle.value == 0) {
					return;
				}
				OS.Graphics_SetFont(peerHandle.value, font.getPeer().fPeerHandle);
			}
		}
	}

	public void setPaintMode() {
		if (xorColor == null)
			return;
		// Cleared before updateNativeColor so the color pushed is no longer XOR-adjusted.
		xorColor = null;
		updateNativeColor(getColor());

		synchronized (peerHandle) {
			if (peerHandle.value == 0) {
				return;
			}
			OS.Graphics_SetXORMode(peerHandle.value, false);
		}
	}

	public void setXORMode(Color xorColor) {
		if (xorColor == null) {
			throw new IllegalArgumentException();
		}

		// Only identity is compared, so an equal but distinct color still updates the handle.
		if (this.xorColor == xorColor) {
			return;
		}
		// Stored before updateNativeColor so the recomputed native color uses the new XOR color.
		this.xorColor = xorColor;

		synchronized (peerHandle) {
			if (peerHandle.value != 0) {
				OS.Graphics_SetXORMode(peerHandle.value, true);
			}
		}

		updateNativeColor(getColor());
	}

	/**
	 * Only the origin moves; the stored clip keeps its device position, so after translate(5,5) a
	 * clip at x=10 reports x=5 from getClipBounds.
	 */
	public void translate(int dx, int dy) {
		originX += dx;
		originY += dy;
	}

	int[] translate(int[] xpoints, int[] ypoints, int npoints) {
		int[] points = new int[npoints * 2];
		int count = 0;
		for (int i = 0; i < npoints; i++) {
			// Uses saturating addition, so a point near the int limits clamps instead of wrapping.
			points[count++] = addWithoutOverflow(xpoints[i], originX);
			points[count++] = addWithoutOverflow(ypoints[i], originY);
		}
		return points;
	}

	static int addWithoutOverflow(int v1, int v2) {
		// Adds in long and clamps to the int range: Integer.MAX_VALUE + 10 gives
		// Integer.MAX_VALUE, while -5 + 3 gives -2.
		long sum = (long) v1 + (long) v2;
		return (int) Math.max((long) Integer.MIN_VALUE, Math.min(sum,
				(long) Integer.MAX_VALUE));
	}
	
	/**
	 * Null or non-BasicStroke values throw, and equal strokes are ignored. Line width and miter
	 * limit are truncated to int (2.7 becomes 2), and the cap and join styles are mapped by the
	 * two helpers below.
	 */
	public void setStroke(Stroke stroke) {
		if (stroke==null) {
			throw new IllegalArgumentException("null Stroke");
		}
		else if (!(stroke instanceof BasicStroke)) {
			// no custom stroke yet
			throw new IllegalArgumentException("custom stroke not supported");
		}
		if (stroke.equals(this.stroke)) {
			return;
		}
		this.stroke = stroke;
		
		synchronized (peerHandle) {
			if (peerHandle.value == 0) {
				return;
			} else {
				BasicStroke basicStroke = (BasicStroke) stroke;
				OS.Graphics_SetLineWidth(peerHandle.value, (int) basicStroke.getLineWidth());
				OS.Graphics_SetLineNodeStyle(peerHandle.value, 
						peerEndCapStyle(basicStroke),
						peerLineJoinStyle(basicStroke), 
						(int) basicStroke.getMiterLimit());
			}
		}
	}

	protected int peerLineJoinStyle(BasicStroke basicStroke) {
		int lineJoinStyle;
		// Any join value other than round or bevel maps to the miter code.
		switch (basicStroke.getLineJoin()) {
		case BasicStroke.JOIN_ROUND:
			lineJoinStyle = 1024;
			break;
		case BasicStroke.JOIN_BEVEL:
			lineJoinStyle = 256;
			break;
		case BasicStroke.JOIN_MITER:
		default:
			lineJoinStyle = 512;
			break;
		}
		return lineJoinStyle;
	}

	protected int peerEndCapStyle(BasicStroke basicStroke) {
		int endCapStyle;
		// Any cap value other than butt or round maps to the square code.
		switch (basicStroke.getEndCap()) {
		case BasicStroke.CAP_BUTT:
			endCapStyle = 32;
			break;
		case BasicStroke.CAP_ROUND:
			endCapStyle = 64;
			break;
		case BasicStroke.CAP_SQUARE:
		default:
			endCapStyle = 128;
			break;
		}
		return endCapStyle;
	}
	
	/**
	 * Never null after construction, since every constructor calls setStroke and setStroke rejects
	 * null.
	 */
	public Stroke getStroke() {
		return stroke;
	}

}
