package java.awt;

import com.ibm.ugl.eswt.OS;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Label extends Component {
    static final long serialVersionUID = 3094126758329070636L;
    String text;
    int alignment;
    public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

public Label() throws HeadlessException {
    this("");
}
public Label(String lbl) throws HeadlessException {
    this (lbl, LEFT);
}

/**
 * Headless mode is rejected before any field is set. Alignment must be LEFT, CENTER or RIGHT, or
 * IllegalArgumentException is thrown. A null label is stored as null, so getText returns null.
 */
public Label(String lbl, int alignment) throws HeadlessException {
    if (GraphicsEnvironment.isHeadless()){
        throw new HeadlessException();
    }
    text = lbl;
    switch (alignment) {
        case LEFT:
        case CENTER:
        case RIGHT:
            this.alignment = alignment;
            break;
        default:
            throw new IllegalArgumentException();
    }
}
int _createPeer(Container parentPeerWidget) {
    /* create the peer */
    return OS.Label_New(parentPeerWidget.peer, 2);
}

void _setupPeer() {
    /* initialize the label peer */
    OS.Label_SetText(peer, ((text != null) ? text : ""));
    OS.Label_SetAlignment(peer, getNativeAlignment());
    super._setupPeer();
}
/* maps the AWT alignment to the native label alignment flag */
private int getNativeAlignment() {
    switch (alignment){
        case LEFT:
            return 1;
        case CENTER:
            return 2;
        case RIGHT:
            return 4;
    }
    // readObject does not check alignment again, so a deserialized out-of-range value falls back
    // to the same flag as LEFT.
    return 1;
}
public boolean isLightweight() {
    return false;
}

public boolean isOpaque() {
    return true;
}

public int getAlignment() {
    return alignment;
}

public void setAlignment(int alignment) {
    switch (alignment) {
        case LEFT:
        case CENTER:
        case RIGHT:
            // An unchanged alignment returns before any native call.
            if (this.alignment == alignment) {
            	return;
            }
            this.alignment = alignment;
            // The field is updated even without a peer, so a peer created later picks it up in
            // _setupPeer.
            acquirePeerReadLock();
            try {
				if (peer!=0) {                    
					OS.Label_SetAlignment(peer, getNativeAlignment());
				}
			} finally {
				releasePeerReadLock();
			}
            return;
        default:
            throw new IllegalArgumentException();
    }
}

Dimension getMinimumSizeImpl() {
	Dimension minSize = super.getMinimumSizeImpl();
	if (peer!=0) {
		// The padding is added only once a peer exists: 7 per side horizontally and 4 per side
		// vertically. For example, 50x20 becomes 64x28.
		minSize.width += 7*2;
		minSize.height += 4*2;
	}
	return minSize;
}

public String getText() {
    return text;    
}

public void setText(String lbl) {
    // The identity test covers null to null, and equals covers same text. Either way there is no
    // native update and no invalidate.
    if (text == lbl) {
    	return;
    }
    if (lbl != null && lbl.equals(text)) {
    	return;
    }
    text = lbl;
    acquirePeerReadLock();
    try {
		if (peer!=0) {
			OS.Label_SetText(peer, ((lbl != null) ? lbl : ""));
		}
	} finally {
		releasePeerReadLock();
	}
    // The text width may change, so a valid layout is marked for recomputation.
    if (isValid()) {
        invalidate();
    }
}

protected String paramString() {
    return super.paramString() + ",text=" + getText() + ",alignment=" + getAlignment();
}

String classNonlocalizedName() {
    return "label"; //$NON-NLS-1$
}

/**
 * Reads and validates a <code>Label</code> object from an object input
 * stream.
 *
 * @param      s the stream to read from
 * @exception  ClassNotFoundException if the class of the serialized object
 *             could not be found.
 * @exception  IOException if an I/O error occurs while reading the
 *               stream.
 * @exception  HeadlessException if <code>GraphicsEnvironment.isHeadless</code>
 *             returns true.
 * @see        java.awt.GraphicsEnvironment#isHeadless
 */
private void readObject(ObjectInputStream s)
  throws ClassNotFoundException, IOException, HeadlessException
{
    if (GraphicsEnvironment.isHeadless()) {
    	throw new HeadlessException();
    }
    s.defaultReadObject();
}

private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
}

}
