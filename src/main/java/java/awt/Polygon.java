package java.awt;

import java.io.Serializable;

/**
 * The <code>Polygon</code> class encapsulates a description of a 
 * closed, two-dimensional region within a coordinate space. This region 
 * is bounded by an arbitrary number of line segments, each of which is 
 * one side of the polygon.  Internally, a polygon comprises of a list of 
 * <code>(x,&nbsp;y)</code> coordinate pairs, where each pair defines a 
 * <i>vertex</i> of the polygon, and two successive pairs are the
 * endpoints of a line that is a side of the polygon.  The first and 
 * final pairs of <i>(x,&nbsp;y)</i> points are joined by a line segment 
 * that closes the polygon. This <code>Polygon</code> is defined with
 * an even-odd winding rule.
 *
 * @see java.awt.Shape
 */
public class Polygon implements Shape, Serializable {

    static final long serialVersionUID = -6460061437900069969L;
    /**
     * The total number of points.  The value of <code>npoints</code>
     * represents the number of valid points in this <code>Polygon</code>.
     *
     * @see #addPoint
     */
    public int npoints;

    /**
     * The array of <i>X</i> coordinates.  The number of elements in
     * this array might be more than the number of X coordinates
     * in this <code>Polygon</code>.  The extra elements allow new points
     * to be added to this <code>Polygon</code> without re-creating
     * this array.  The value of <code>npoints</code> is equal to the
     * number of valid points in this <code>Polygon</code>.
     *
     * @see #npoints
     */
    public int xpoints[];
    
    /**
     * The array of <i>Y</i> coordinates.  The number of elements in
     * this array might be more than the number of Y coordinates
     * in this <code>Polygon</code>.  The extra elements allow new points
     * to be added to this <code>Polygon</code> without re-creating
     * this array.  The value of <code>npoints</code> is equal to the
     * number of valid points in this <code>Polygon</code>.
     *
     * @see #npoints
     */
    public int ypoints[];
    
    /**
     * Bounds of the polygon.
     *
     * @see #getBoundingBox
     * @see #getBounds
     */
    protected Rectangle bounds;

    /** 
     * Initial size of the arrays, and the amount they grow by
     */
    static int ARRAY_INCREMENT = 4;

    public Polygon() {
    	// Starts empty, with room for four points.
    	this(new int[ARRAY_INCREMENT], new int[ARRAY_INCREMENT], 0);
    }

    /**
     * Constructs a new <code>Polygon</code> with the specified set 
     * of points.  Only the first <code>npoints</code> points from the 
     * <code>xpoints</code> and <code>ypoints</code> arrays will be used
     * for the new polygon.
     * @param xpoints the list of <i>X</i> coordinates
     * @param ypoints the list of <i>Y</i> coordinates
     * @param npoints the total number of points in the polygon
     * @exception	NegativeArraySizeException is <code>npoints</code>
     * is negative.
     * @exception IndexOutOfBoundsException if <code>npoints</code> is 
     * greater than the length of <code>xpoints</code> or the length of 
     * <code>ypoints</code>.
     */
    public Polygon(int xpoints[], int ypoints[], int npoints) {
        if (npoints < 0) {
		throw new NegativeArraySizeException();
        }
	// Only the first npoints entries must exist, so longer arrays are allowed. A null array throws
	// NullPointerException here.
	if (npoints > Math.min(xpoints.length, ypoints.length)) {
	    throw new IndexOutOfBoundsException();
	}
		
        // The whole arrays are copied, spare entries included. Later changes to the caller's
        // arrays therefore do not affect this polygon.
        this.xpoints = xpoints.clone();
	this.ypoints = ypoints.clone();
        this.npoints = npoints;
    }

    /**
     * Translates all coordinates of the polygon using the specified distance.
     * @param x the distance to move the polygon in <i>X</i>
     * @param y the distance to move the polygon in <i>Y</i>
     */
    public void translate(int x, int y) {
        // Only the valid points move. Cached bounds are shifted rather than recomputed, and
        // coordinates wrap on int overflow.
        for (int i = 0; i < npoints; i++) {
            xpoints[i] += x;
            ypoints[i] += y;
        }
        if (bounds != null) {
            bounds.translate(x, y);
        }
    }

    /**
     * Appends the specified coordinates to this <code>Polygon</code>,
     * growing the coordinate arrays when they are full.
     * <p>
     * If an operation that calculates the bounding box of this 
     * <code>Polygon</code> has already been performed, such as 
     * <code>getBounds</code> or <code>contains</code>, then this 
     * method updates the bounding box.
     * @param x the specified <i>X</i> coordinate
     * @param y the specified <i>Y</i> coordinate
     * @see java.awt.Polygon#getBounds
     * @see java.awt.Polygon#contains
     */
    public void addPoint(int x, int y) {
        // Check if the xpoints is too small
		if (npoints == xpoints.length) {
			// Each array grows by ARRAY_INCREMENT when full; for example, length 4 becomes 8 on
			// the fifth point. The two arrays are checked separately because the public fields may
			// differ in length.
			int temp[] = new int[npoints+ARRAY_INCREMENT];
			System.arraycopy(xpoints, 0, temp, 0, npoints);
			xpoints = temp;
		}

		// Check if ypoints is too small
		if (npoints == ypoints.length) {
			int temp[] = new int[npoints+ARRAY_INCREMENT];
			System.arraycopy(ypoints, 0, temp, 0, npoints);
			ypoints = temp;
		}

		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;

        // Bounds are extended only when already cached. Otherwise getBounds computes them later.
        if (bounds != null) {
            bounds.add(x, y);
	}		
    }

    /**
     * Gets the bounding box of this polygon. The bounding box 
     * is the smallest <code>Rectangle</code> whose sides are 
     * parallel to the <i>x</i> and <i>y</i> axes of the 
     * coordinate space, and can completely contain the <code>Polygon</code>.
     */
    public Rectangle getBounds() {
	// An empty polygon yields an empty rectangle at the origin, and nothing is cached.
	if (npoints == 0) {
	    return new Rectangle(0, 0, 0, 0);
	}
        if (bounds == null) {
            int minX = xpoints[0], minY = ypoints[0];
            int maxX = xpoints[0], maxY = ypoints[0];
            for (int i = 1; i < npoints; i++) {
                int x = xpoints[i], y = ypoints[i];
                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
            // For example, points (1,2) and (4,7) give x 1, y 2, width 3, height 5.
            bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        }
        // Returns a copy so callers cannot alter the cached bounds.
        return new Rectangle(bounds);
    }

    /**
     * 
     * @deprecated replaced by <code>getBounds()</code>.
     */
    public Rectangle getBoundingBox() {
	return getBounds();
    }

    /**
     * Determines whether the specified {@link Point} is inside this 
     * <code>Polygon</code>.
     * @param p the specified <code>Point</code>
     * @see #contains(int, int)
     */    
    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    /**
     * Determines whether the specified coordinates are inside this 
     * <code>Polygon</code>.  
     * @param x the specified <i>X</i> coordinate to be tested
     * @param y the specified <i>Y</i> coordinate to be tested
     * @return <code>true</code> if this <code>Polygon</code> contains 
     * the specified coordinates; <code>false</code> otherwise.
     * @see java.awt.Polygon#getBounds
     */
    public boolean contains(int x, int y) {
        // This quick reject also computes and caches the bounds. Rectangle.contains excludes the
        // right and bottom edges, so points at the maximum x or y are reported outside.
        if (!getBounds().contains(x, y)) {
	    return false;
        }
		// Even-odd rule: the point is inside if a horizontal ray from it
		// crosses the polygon outline an odd number of times.

		boolean contains = false;
		// j trails i, starting at the last vertex, so the closing edge from the last point back to
		// the first is also tested.
		for (int i = 0, j = npoints - 1;  i < npoints;  j = i++) {
			// The half-open test counts a vertex shared by two edges only once and skips
			// horizontal edges, so the division below never divides by zero. Multiplying by 1.0
			// moves the interpolation to double arithmetic and avoids integer truncation.
			if ((ypoints[i] <= y && y < ypoints[j]) ||
				(ypoints[j] <= y && y < ypoints[i])) {

				// Interpolate to see if this point is to the left of the edge 
			    	if (x < (xpoints[j] - xpoints[i]) * 
					((y - ypoints[i]) * 1.0) / (ypoints[j] - ypoints[i]) + xpoints[i])
				{
				// the ray crosses this edge, toggle containment
				contains = !contains;
				}
			}
		}

		return contains;
    }

    /**
     * 
     * @deprecated replaced by <code>contains(int, int)</code>.
     */
    public boolean inside(int x, int y) {
	return contains(x, y);
    }

    /** Reset this polygon such that it has 0 points.
     * <p>
     * This invalidates the bounds so it will be calculated again when it is needed
     */
    public void reset() {
	// The arrays and their capacity are kept; only the count is cleared.
	npoints = 0;
	invalidate();
    }
    
    /**
     * Invalidates the bounds of this polygon so that the bounds will be computed
     * by the next method invocation.
     */
    public void invalidate() {
	bounds = null;
    }

} // class Polygon
