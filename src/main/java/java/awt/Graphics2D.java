/*
 * Adds the configuration, compositing and stroke state that two-dimensional rendering contexts
 * expose beyond Graphics.
 */
package java.awt;

public abstract class Graphics2D extends Graphics {

	protected Graphics2D() {

	}

	public abstract GraphicsConfiguration getDeviceConfiguration();

	public abstract void setComposite(Composite comp);

	public abstract Composite getComposite();

	public abstract void setStroke(Stroke s);

	public abstract Stroke getStroke();

}
