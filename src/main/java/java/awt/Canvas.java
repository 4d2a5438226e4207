package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * A canvas is a component upon which graphics can be drawn.
 */
public class Canvas extends Component {

	static final long serialVersionUID = -2284879212465893870L;

	/**
	 * Null means the configuration is inherited from the component hierarchy.
	 */
	transient GraphicsConfiguration graphicsConfiguration = null;

	/**
	 * Create a new Canvas.
	 */
	public Canvas() {
		super();
	}

	/**
	 * Create a new Canvas with the given GraphicsConfiguration.
	 */
	public Canvas(GraphicsConfiguration gc) {
		this();
		graphicsConfiguration = gc;
	}

	int _createPeer(Container hwParent) {
		return OS.Composite_New(hwParent.peer, 0);
	}

	boolean isPaintable() {
		return true;
	}

	Dimension getMinimumSizeImpl() {
		// The minimum size is the current size, so a canvas never asks its layout to shrink it
		// below where it is.
		return getSize();
	}

	String classNonlocalizedName() {
		return "canvas"; //$NON-NLS-1$
	}

	/**
	 * Returns false since this is a heavyweight component
	 * 
	 * @return false
	 */
	public boolean isLightweight() {
		return false;
	}

	public boolean isOpaque() {
		return true;
	}

	/**
	 * Returns whether the canvas is in a valid state
	 * 
	 * @return true
	 */
	public boolean isValid() {
		// Always reporting valid means invalidation never marks a canvas as needing layout.
		return true;
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * Gets the GraphicsConfiguration associated with this Canvas.
	 * 
	 * If a gc was specified in the constructor, that gc is returned. Otherwise, the inherited
	 * configuration is returned.
	 * 
	 * @return the GraphicsConfiguration used by this Canvas
	 */
	public GraphicsConfiguration getGraphicsConfiguration() {
		if (graphicsConfiguration != null) {
			return graphicsConfiguration;
		}
		return super.getGraphicsConfiguration();
	}
}
