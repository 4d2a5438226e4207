package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * A single line of editable text.
 */
public class TextField extends TextComponent {
	static final long serialVersionUID = -2966288784432217853L;

	int columns;

	public TextField() throws HeadlessException {
		this("", 0);
	}

	public TextField(String text) throws HeadlessException {
		// A field made from text is as many columns wide as the text is long; null text gives 0
		// columns.
		this(text, (text != null) ? text.length() : 0);
	}

	public TextField(int columns) throws HeadlessException {
		this("", columns);
	}

	public TextField(String text, int columns) throws HeadlessException {
		super(text);
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		// Negative column counts become 0.
		this.columns = Math.max(columns, 0);
	}

	int _createPeer(Container parent) {
		return OS.TextField_New(parent.peer, widgetStyle());
	}

	/**
	 * Before the peer exists the current size is returned. With a peer, the native minimum size
	 * is widened to hold the columns.
	 */
	Dimension getMinimumSizeImpl() {
		acquirePeerReadLock();
		try {
			if (peer == 0) return getSize();
			int[] size = OS.Control_GetMinimumSize(peer);
			// For example, a '0' 7 pixels wide and 10 columns give 70; the wider of this and the
			// native minimum wins. With 0 columns the native minimum is used.
			int width = getFontMetrics(getFont()).charWidth('0') * columns;
			return new Dimension(Math.max(size[0], width), size[1]);
		} finally {
			releasePeerReadLock();
		}
	}

	String classNonlocalizedName() {
		return "textfield";
	}
}
