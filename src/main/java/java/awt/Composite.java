package java.awt;

/**
 * How drawn pixels are combined with those already present; AlphaComposite is the only kind
 * Graphics2D accepts.
 */
public interface Composite {
}
