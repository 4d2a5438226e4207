package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * Panel is the simplest container class. A panel provides space in which
 * an application can attach any other component, including other panels.
 * <p>
 * The default layout manager for a panel is the FlowLayout layout manager.
 *
 */
public class Panel extends Container {
	static final long	serialVersionUID = -2728009084054400034L;

	
	/**
	 * Layout manager shared by panels created without one.
	 */
	static FlowLayout defaultLayout = new FlowLayout();
	
	/**
	 * Creates a new panel using the default layout manager.
	 * The default layout manager for all panels is the
	 * FlowLayout class.
	 */
	public Panel() {
		// Every panel built this way receives the same static FlowLayout instance.
		this(defaultLayout);
	}
	
	/**
	 * Creates a panel with the specified layout manager.
	 * @param layout the layout manager for this panel.
	 */
	public Panel(LayoutManager layout) {
		super(layout);
	}
	
	int _createPeer(Container parentPeer) {
		// The native composite is created inside the parent container's peer.
		return OS.Composite_New(parentPeer.peer, 0);
	}


	/**
	 * Determines whether this panel is paintable.
	 * @return <code>true</code> always.
	 */
	boolean isPaintable() {
		return true;
	}
	
	/**
	 * Panels are never lightweight.
	 */
	public boolean isLightweight() { return false; }
    
    /**
     * Panels always return true.
     */
    public boolean isOpaque() {
	return true;
    }
	
	
	String classNonlocalizedName() {
		return "panel";
	}
	
	/**
	 * Get a preferred size for this Container
	 */
	Dimension getPreferredSizeImpl() {
		LayoutManager lm= getLayout();
		// With no layout manager and a non-zero size, the current size is preferred. A zero width
		// or height falls back to the superclass.
		if (lm == null && this.getWidth()!= 0 && this.getHeight() != 0) {
			return new Dimension(this.getWidth(), this.getHeight());
		}
		return super.getPreferredSizeImpl();
  }

}
