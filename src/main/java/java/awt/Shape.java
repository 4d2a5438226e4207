package java.awt;

/**
 * A geometric shape; only its bounding rectangle is used (rectangular clips).
 */
public interface Shape {
	/**
	 * Only this bounding rectangle is ever used, so every shape clips as a rectangle.
	 */
	public Rectangle getBounds();
}
