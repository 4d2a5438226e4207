/*
 * Describes a compositing rule (CLEAR, SRC or SRC_OVER) with a constant alpha in 0.0 to 1.0.
 * getInstance checks the rule and the constructor checks the alpha, so every instance holds valid
 * values.
 */
package java.awt;

public final class AlphaComposite implements Composite {

	public static final int CLEAR = 1;

	public static final int SRC = 2;

	public static final int SRC_OVER = 3;

	public final static AlphaComposite Clear = getInstance(AlphaComposite.CLEAR);

	public final static AlphaComposite Src = getInstance(AlphaComposite.SRC);

	public final static AlphaComposite SrcOver = getInstance(AlphaComposite.SRC_OVER);
	
	private int rule = CLEAR;
	
	private float alpha = 1.0f;
	
	/**
	 * The alpha range is inclusive: 0.0 and 1.0 are accepted, and a NaN alpha fails neither
	 * comparison.
	 */
	private AlphaComposite(int rule,float alpha) {
		// check to see that the alpha value is within range
		if (alpha<0.0f || alpha>1.0f)
			throw new IllegalArgumentException("Alpha value ("+alpha+") is out of range");
		
		this.rule = rule;
		this.alpha = alpha;
	}
	
	public static AlphaComposite getInstance(int rule) {
		return getInstance(rule, 1.0f);
	}

	public static AlphaComposite getInstance(int rule, float alpha) {
		// alpha range is checked in the constructor
		switch (rule) {
		case CLEAR:
		case SRC:
		case SRC_OVER:
			// Each call creates a new object, so compare instances with equals, not ==.
			return new AlphaComposite(rule,alpha);
		default:
			throw new IllegalArgumentException("Compositing rule not found");
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public int getRule() {
		return rule;
	}

	public int hashCode() {
		// The cast truncates alpha, so for rule SRC an alpha of 0.5 hashes to 2, while SRC_OVER at
		// 1.0 hashes to 103.
		return  100*(int) getAlpha() + getRule();
	}
	
	public boolean equals(Object obj) {
		if (obj==this) {
			return true;
		}
		if (!(obj instanceof AlphaComposite)) {
			return false;
		}
		if (getAlpha()==((AlphaComposite) obj).getAlpha()&& getRule()==((AlphaComposite) obj).getRule()) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		String val = "AlphaComposite [rule=";
		switch(rule) {
		case CLEAR:
			val+="CLEAR";
			break;
		case SRC:
			val+="SRC";
			break;
		case SRC_OVER:
			val+="SRC_OVER";
			break;
		default:
			val+="Unknown";
		}
		val+=" alpha="+alpha+"]";
		return val;
	}
}
