/*
 * Holds validated line-drawing settings: width, end cap, line join and miter limit. All
 * constructors chain to the four-argument one, which runs a private checking setter for each
 * value.
 */
package java.awt;

public class BasicStroke implements Stroke {

	public final static int CAP_ROUND = 1;

	public final static int CAP_BUTT = 0;

	public final static int CAP_SQUARE = 2;

	public final static int JOIN_MITER = 0;

	public final static int JOIN_ROUND = 1;

	public final static int JOIN_BEVEL = 2;

	float lineWidth;
	
	int endCap;
	
	int lineJoin;
	
	float miterLimit;

	public BasicStroke(float width, int cap, int join, float miterlimit) {
		setLineWidth(width);
		setEndCap(cap);
		// The join must be set before the miter limit, because setMiterLimit reads getLineJoin to
		// decide whether a limit below 1.0 is rejected.
		setLineJoin(join);
		setMiterLimit(miterlimit);
	}

	private void setMiterLimit(float miterlimit) {
		// Limits below 1.0 are rejected only for JOIN_MITER; with bevel or round joins any value
		// is stored.
		if (getLineJoin()==JOIN_MITER && miterlimit < 1.0f)
			throw new IllegalArgumentException("miterLimit is not valid");
		else
			this.miterLimit = miterlimit;
	}

	private void setLineJoin(int join) {
		switch (join) {
		case JOIN_BEVEL:
		case JOIN_MITER:
		case JOIN_ROUND:
			this.lineJoin = join;
			break;
		default:
			throw new IllegalArgumentException("line join is not valid");
		}
	}

	private void setEndCap(int cap) {
		switch (cap) {
		case CAP_BUTT:
		case CAP_SQUARE:
		case CAP_ROUND:
			this.endCap = cap;
			break;
		default:
			throw new IllegalArgumentException("end cap is not valid");
		}
	}

	private void setLineWidth(float width) {
		// Zero width is allowed; only negative widths throw.
		if (width < 0.0f)
			throw new IllegalArgumentException("stroke width cannot be negative");
		else
			this.lineWidth = width;
	}

	public BasicStroke(float width, int cap, int join) {
		// Miter limit defaults to 10.0.
		this(width, cap, join, 10.0f);
	}

	public BasicStroke(float width) {
		// Defaults to square caps and miter joins, so new BasicStroke() gives width 1.0,
		// CAP_SQUARE, JOIN_MITER and limit 10.0.
		this(width, CAP_SQUARE, JOIN_MITER);
	}

	public BasicStroke() {
		this(1.0f);
	}

	public float getLineWidth() {
		return this.lineWidth;
	}

	public int getEndCap() {
		return this.endCap;
	}

	public int getLineJoin() {
		return this.lineJoin;
	}

	public float getMiterLimit() {
		return this.miterLimit;
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + this.endCap;
		hash = 31 * hash + this.lineJoin;
		// Float fields are hashed through their bit patterns so the hash uses the same four fields
		// that equals compares.
		hash = 31 * hash + Float.floatToIntBits(this.lineWidth);
		hash = 31 * hash + Float.floatToIntBits(this.miterLimit);
		return hash;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof BasicStroke))
			return false;
		BasicStroke bs = (BasicStroke) obj;
		if ((this.endCap == bs.endCap) && (this.lineJoin == bs.lineJoin) && (this.lineWidth == bs.lineWidth)) {
			if (this.miterLimit == bs.miterLimit)
				return true;
			return false;
		}
		return false;
	}
}
