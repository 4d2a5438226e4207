package java.awt;

/**
 * The pen used to outline shapes; BasicStroke is the only kind Graphics2D accepts.
 */
public interface Stroke {
}
