package java.awt;

import java.io.Serializable;

/**
 * Each region holds at most one component; adding another under the same constraint replaces the
 * reference.
 */
public class BorderLayout implements LayoutManager2, Serializable {

	static final long serialVersionUID = -8658291919501921765L;

	Component east;
	Component south;
	Component center;
	Component west;
	Component north;
	int vgap;
	int hgap;
	public final static String NORTH = "North";
	public final static String SOUTH = "South";
	public final static String EAST = "East";
	public final static String WEST = "West";
	public final static String CENTER = "Center";
	
	public BorderLayout() {
	     this(0, 0);
	}

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}
	
	public void addLayoutComponent(String name, Component comp) {
      addLayoutComponent(comp, name);
	}
	
	public void addLayoutComponent(Component comp, Object constraints) {
	   // A null constraint means center. Matching uses the constraint's equals, so names must
	   // match exactly, including case.
	   if (constraints == null || constraints.equals(CENTER)) {
	      center = comp;
	   } else if (constraints.equals(EAST))	{
	      east = comp;
	   } else if (constraints.equals(NORTH)) {
	      north = comp;
	   } else if (constraints.equals(SOUTH))	{
	      south = comp;
	   } else if (constraints.equals(WEST)) {
	      west = comp;
	   } else { // every layoutConstraint must be a defined constant
	      throw new IllegalArgumentException();
	   }
	}
	
	public int getHgap() {
		return this.hgap;
	}

	public int getVgap() {
		return this.vgap;
	}

	public float getLayoutAlignmentX(Container c) {
      return 0.5f;
	}

	public float getLayoutAlignmentY(Container c) {
      return 0.5f;
	}

	/**
	 * Nothing is cached between layouts, so there is nothing to discard.
	 */
	public void invalidateLayout(Container c) {
	   // do nothing
	}

	/**
	 * North and south span the full inner width. West and east get only the height left after
	 * north and south, starting at centerY, so those two must be placed first.
	 */
	public void layoutContainer(Container target) {
	  Dimension targetSize = target.getSize();
	  Dimension compSize;
	  Insets targetInsets = target.getInsets();
	  int centerX = targetInsets.left;
	  int centerY = targetInsets.top;
	  int width = targetSize.width - targetInsets.left - targetInsets.right;
	  int height = targetSize.height - targetInsets.top - targetInsets.bottom;
	  
	  // set up north
	  if (north!=null && north.isVisible()) {
	      // the preferred height
	      compSize = north.getPreferredSize();
	      // adjust the Y position that the center can start at
	      centerY+=compSize.height + vgap;
	      // reduce the height of the center
	      height -= (compSize.height + vgap);
	      north.setBounds(targetInsets.left,targetInsets.top,width,compSize.height);
	  }
	  
	  // set up south
	  if (south!=null && south.isVisible()) {
	      // the preferred height
	      compSize = south.getPreferredSize();
	      // reduce the height of the center
	      height -= (compSize.height + vgap);
	      // South sits on the bottom inset. centerY stays put and only height shrinks.
	      south.setBounds(targetInsets.left,targetSize.height - targetInsets.bottom - compSize.height,width,compSize.height);
	  }
	  
	  // set up west
	  if (west!=null && west.isVisible()) {
	      // the preferred width
	      compSize = west.getPreferredSize();
	      // adjust the X position that the center can start at
	      centerX+=compSize.width + hgap;
	      // reduce the width of the center
	      width -= (compSize.width + hgap);
	      west.setBounds(targetInsets.left,centerY,compSize.width,height);
	  }
	  
	  // set up east
	  if (east!=null && east.isVisible()) {
	      // the preferred width
	      compSize = east.getPreferredSize();
	      // reduce the width of the center
	      width -= (compSize.width + hgap);
	      east.setBounds(targetSize.width - targetInsets.right - compSize.width, centerY, compSize.width, height);
	  }
	  
	  // set up center
	  if (center!=null) {
	      // Center is placed even when invisible. Width and height are not clamped, so they go
	      // negative if the sides outgrow the container.
	      center.setBounds(centerX, centerY, width, height);
	  }
	}

	public Dimension maximumLayoutSize(Container target) {
		// No upper bound on size.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);																							
	}

	/**
	 * A row is added across (west+hgap, east+hgap, center) and north and south are stacked on it.
	 * Example: west 50, east 30, center 100, hgap 5 gives a width of 50+5+30+5+100 = 190. Each gap
	 * is counted even when center is absent.
	 */
	public Dimension minimumLayoutSize(Container target) {
	    int width=0;
	    int height=0;
	    Dimension compSize;
	    // set up west
	    if (west!=null && west.isVisible()) {
	        // the minimum width
	        compSize = west.getMinimumSize();
	        width = compSize.width + hgap;
	        height = compSize.height;
	    }
	    // set up east
	    if (east!=null && east.isVisible()) {
	        // the minimum width
	        compSize = east.getMinimumSize();
	        width +=  compSize.width + hgap;
	        height = Math.max(height, compSize.height);
	    }
	    // set up center
	    if (center!=null && center.isVisible()) {
	        compSize = center.getMinimumSize();
	        width += compSize.width;
	        height = Math.max(height, compSize.height);
	    }
	    // set up north
	    if (north!=null && north.isVisible()) {
	        // the minimum height
	        compSize = north.getMinimumSize();
	        width = Math.max(width, compSize.width);
	        height += compSize.height + vgap;
	    }
	    // set up south
	    if (south!=null && south.isVisible()) {
	        // the minimum height
	        compSize = south.getMinimumSize();
	        width = Math.max(width, compSize.width);
	        height += compSize.height + vgap;
	    }
	    Insets targetInsets = target.getInsets();
	    return new Dimension(width + targetInsets.left + targetInsets.right,height + targetInsets.top + targetInsets.bottom);
	}

	/**
	 * Same arithmetic as minimumLayoutSize, using preferred sizes.
	 */
	public Dimension preferredLayoutSize(Container target) {
	    int width=0;
	    int height=0;
	    Dimension compSize;
	    // set up west
	    if (west!=null && west.isVisible()) {
	        // the preferred width
	        compSize = west.getPreferredSize();
	        width = compSize.width + hgap;
	        height = compSize.height;
	    }
	    // set up east
	    if (east!=null && east.isVisible()) {
	        // the preferred width
	        compSize = east.getPreferredSize();
	        width +=  compSize.width + hgap;
	        height = Math.max(height, compSize.height);
	    }
	    // set up center
	    if (center!=null && center.isVisible()) {
	        compSize = center.getPreferredSize();
	        width += compSize.width;
	        height = Math.max(height, compSize.height);
	    }
	    // set up north
	    if (north!=null && north.isVisible()) {
	        // the preferred height
	        compSize = north.getPreferredSize();
	        width = Math.max(width, compSize.width);
	        height += compSize.height + vgap;
	    }
	    // set up south
	    if (south!=null && south.isVisible()) {
	        // the preferred height
	        compSize = south.getPreferredSize();
	        width = Math.max(width, compSize.width);
	        height += compSize.height + vgap;
	    }
	    Insets targetInsets = target.getInsets();
	    return new Dimension(width + targetInsets.left + targetInsets.right,height + targetInsets.top + targetInsets.bottom);
	}

	/**
	 * Compares by identity and clears only the first matching region.
	 */
	public void removeLayoutComponent(Component comp) {
		// need to set all null values if they match the comp
		if (comp == center )
		   center = null;
		else if (comp == east)
		   east = null;
		else if (comp == north)
		   north = null;
		else if (comp == south)
		   south = null;
		else if (comp == west)
      	   west = null;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}
	
	public String toString() {
		return getClass().getName() + "[hgap=" + getHgap() + ",vgap=" + getVgap() + "]";
	}

}
