/*
 * Declares the abstract drawing context: state (color, font, clip, translation) plus primitive
 * operations that subclasses implement. The concrete helpers are built only on those primitives.
 * Rectangles and 3D borders become drawLine and fillRect calls. Polygons, chars and bytes are
 * forwarded to their array or String overloads. Clip queries derive from getClipBounds. The 3D
 * helpers temporarily change the color and restore the caller's color before returning.
 */
package java.awt;

import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

public abstract class Graphics {

	protected Graphics() {

	}

	public abstract Graphics create();

	/**
	 * Translating first and then clipping at 0,0 places the clip at (x, y) in the original
	 * coordinates. For example, create(10, 20, 5, 5) clips to 10..15 and 20..25 in the old space.
	 */
	public Graphics create(int x, int y, int width, int height) {
		Graphics graphics = create();
		if (graphics != null) {
			graphics.translate(x, y);
			graphics.clipRect(0, 0, width, height);
		}
		return graphics;
	}

	public abstract void translate(int x, int y);

	public abstract Color getColor();

	public abstract void setColor(Color color);

	public abstract void setPaintMode();

	public abstract void setXORMode(Color c1);

	public abstract Font getFont();

	public abstract void setFont(Font font);

	public FontMetrics getFontMetrics() {
		return getFontMetrics(getFont());
	}

	public abstract FontMetrics getFontMetrics(Font f);

	public abstract Rectangle getClipBounds();

	public abstract void clipRect(int x, int y, int width, int height);

	public abstract void setClip(int x, int y, int width, int height);

	public abstract Shape getClip();

	public abstract void setClip(Shape clip);

	public abstract void copyArea(int x, int y, int width, int height,
			int dx, int dy);

	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract void fillRect(int x, int y, int width, int height);

	/**
	 * The four lines cover a width+1 by height+1 pixel outline. For example, (0, 0, 4, 3) touches
	 * columns 0 to 4 and rows 0 to 3.
	 */
	public void drawRect(int x, int y, int width, int height) {
		drawLine(x, y, x, y + height);
		drawLine(x, y, x + width, y);

		drawLine(x, y + height, x + width, y + height);
		drawLine(x + width, y, x + width, y + height);

	}

	public abstract void clearRect(int x, int y, int width, int height);

	public abstract void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight);

	public abstract void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight);

	/**
	 * Like drawRect, the border spans width+1 by height+1 pixels. The top and left edges use the
	 * light color when raised and the dark color when sunken; the bottom and right edges use the
	 * other color. For example, (0, 0, 4, 3) raised draws light (0,0)-(3,0) and (0,0)-(0,3), then
	 * dark (1,3)-(4,3) and (4,0)-(4,3).
	 */
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		if (width < 0 || height < 0)
			return;

		int x1 = x + width, y1 = y + height;
		Color c = this.getColor();

		Color cLight = c.brighter();
		Color cDark = c.darker();

		// Zero-size sides degenerate into single pixels so the light and dark ends are still
		// drawn.
		if (width == 0 && height == 0) {
			if (raised)
				this.setColor(cLight);
			else
				this.setColor(cDark);
			this.drawLine(x, y, x, y);
		} else {
			if (width == 0) {
				if (raised)
					this.setColor(cLight);
				else
					this.setColor(cDark);
				this.drawLine(x, y, x, y);
				if (raised)
					this.setColor(cDark);
				else
					this.setColor(cLight);
				this.drawLine(x, y1, x, y1);
			} else {
				if (height == 0) {
					if (raised)
						this.setColor(cLight);
					else
						this.setColor(cDark);
					this.drawLine(x, y, x, y);
					if (raised)
						this.setColor(cDark);
					else
						this.setColor(cLight);
					this.drawLine(x1, y, x1, y);
				} else {
					if (raised)
						this.setColor(cLight);
					else
						this.setColor(cDark);
					this.drawLine(x, y, x1 - 1, y);
					this.drawLine(x, y, x, y1);
					if (raised)
						this.setColor(cDark);
					else
						this.setColor(cLight);
					this.drawLine(x + 1, y1, x1, y1);
					this.drawLine(x1, y, x1, y1);
				}
			}
		}
		this.setColor(c);
	}

	/**
	 * Unlike draw3DRect, this covers exactly width by height pixels. For example, (0, 0, 4, 3)
	 * fills the interior at (1, 1, 2, 1), then edges the rectangle with x1 = 3 and y1 = 2.
	 */
	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		if (width <= 0 || height <= 0)
			return;

		int x1 = x + width - 1, y1 = y + height - 1;
		Color c = this.getColor();
		Color cLight = c.brighter();
		Color cDark = c.darker();

		// A raised rectangle fills its interior in the caller's color; a sunken one fills it in
		// the darker shade.
		if (raised) {
			this.fillRect(x + 1, y + 1, width - 2, height - 2);
			this.setColor(cLight);
		} else {
			this.setColor(cDark);
			this.fillRect(x + 1, y + 1, width - 2, height - 2);
		}
		// For width 1 the top and bottom lines would run backwards, so only the vertical edges are
		// drawn.
		if (width > 1)
			this.drawLine(x, y, x1 - 1, y);

		this.drawLine(x, y, x, y1);
		if (raised)
			this.setColor(cDark);
		else
			this.setColor(cLight);
		if (width > 1)
			this.drawLine(x + 1, y1, x1, y1);
		this.drawLine(x1, y, x1, y1);

		this.setColor(c);
	}

	public abstract void drawOval(int x, int y, int width, int height);

	public abstract void fillOval(int x, int y, int width, int height);

	public abstract void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle);

	public abstract void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle);

	public abstract void drawPolyline(int xPoints[], int yPoints[], int nPoints);

	public abstract void drawPolygon(int[] xPoints, int[] yPoints, int nPoints);

	public void drawPolygon(Polygon p) {
		drawPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public abstract void fillPolygon(int[] xPoints, int[] yPoints, int nPoints);

	public void fillPolygon(Polygon p) {
		fillPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public abstract void drawString(String str, int x, int y);

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		drawString(new String(data, offset, length), x, y);
	}

	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		// Bytes are decoded with the platform default charset before drawing.
		drawString(new String(data, offset, length), x, y);
	}

	public abstract boolean drawImage(Image img, int x, int y,
			ImageObserver observer);

	public abstract boolean drawImage(Image img, int x, int y, int width,
			int height, ImageObserver observer);

	public abstract boolean drawImage(Image img, int x, int y, Color bgcolor,
			ImageObserver observer);

	public abstract boolean drawImage(Image img, int x, int y, int width,
			int height, Color bgcolor, ImageObserver observer);

	public abstract boolean drawImage(Image img, int dx1, int dy1, int dx2,
			int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer);

	public abstract boolean drawImage(Image img, int dx1, int dy1, int dx2,
			int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor,
			ImageObserver observer);

	public abstract void dispose();

	/**
	 * dispose can thus run again on a context that was already disposed explicitly.
	 */
	public void finalize() {
		dispose();
	}

	public String toString() {
		return getClass().getName() + "[color=" + getColor() + ",font="
				+ getFont() + ",clip=" + getClip() + "]";

	}

	public Rectangle getClipRect() {
		return getClipBounds();
	}

	public boolean hitClip(int x, int y, int width, int height) {
		Rectangle userclip = getClipBounds();
		Rectangle r = new Rectangle(x, y, width, height);
		// A null clip means nothing is clipped, so every rectangle counts as a hit.
		return userclip == null || userclip.intersects(r);
	}

	public Rectangle getClipBounds(Rectangle r) {
		Rectangle clip = getClipBounds();
		// With no clip, r is returned unchanged.
		if (clip != null)
			r.setBounds(clip);
		return r;
	}
	public abstract void drawString(AttributedCharacterIterator iterator, int x, int y);


}
