/*
 * A multi-line text component that edits either the inherited text string when there is no native
 * peer, or the native widget through OS calls when one exists. insert, append and replaceText each
 * take the peer read lock, choose the peer or no-peer path, and post a text-changed event only on
 * the peer path. If the component was valid, they then invalidate the layout. Row and column
 * counts feed the size queries, which ask the peer for a size and use 4 rows by 40 columns when
 * the counts are unset. Scrollbar visibility is fixed at construction and turned into native style
 * bits by widgetStyle.
 */
package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Set;

public class TextArea extends TextComponent {
    static final long serialVersionUID = 3692302836626095722L;
    /**
     * Requested size in text rows; 0 means unset, and the size methods then use 4.
     */
    int rows;
    /**
     * Requested size in text columns; 0 means unset, and the size methods then use 40.
     */
    int columns;
    int scrollbarVisibility;
    int textAreaSerializedDataVersion;
    public static final int SCROLLBARS_BOTH = 0;
    public static final int SCROLLBARS_VERTICAL_ONLY = 1;
    public static final int SCROLLBARS_HORIZONTAL_ONLY = 2;
    public static final int SCROLLBARS_NONE = 3;

    public TextArea() throws HeadlessException {
        this("");
    }

    public TextArea(String text) throws HeadlessException {
        this(text, 0, 0);
    }

    public TextArea(int rows, int columns) throws HeadlessException {
        this("", rows, columns);
    }

    public TextArea(String text, int rows, int columns) throws HeadlessException {
        this(text, rows, columns, SCROLLBARS_BOTH);
    }

    public TextArea(String text, int rows, int columns, int visibleScrollbars) throws HeadlessException {
        // super(text) must come first, so the text is stored before the headless check can throw.
        super(text);
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
        // An unknown visibility value is replaced by SCROLLBARS_BOTH instead of throwing.
        switch (visibleScrollbars) {
            case SCROLLBARS_BOTH:
            case SCROLLBARS_VERTICAL_ONLY:
            case SCROLLBARS_HORIZONTAL_ONLY:
            case SCROLLBARS_NONE:
                break;
            default:
                visibleScrollbars = SCROLLBARS_BOTH;
                break;
        }
        this.scrollbarVisibility = visibleScrollbars;
        // Negative sizes are clamped to 0, which the size methods treat as unset.
        this.rows = Math.max(rows, 0);
        this.columns = Math.max(columns, 0);
    }

    public void insert(String insertText, int position) {
        acquirePeerReadLock();
        try {
            // With a peer, a null insert does nothing; without one, String.valueOf turns null into
            // the text "null".
            if (this.peer != 0 && insertText == null) {
                return;
            }
            insertText = String.valueOf(insertText);
            if (this.peer == 0) {
                int size = this.text == null ? 0 : this.text.length();
                // Without a peer, positions are checked strictly, e.g. position 6 in "hello"
                // throws.
                if (position < 0 || position > size) {
                    throw new StringIndexOutOfBoundsException();
                }
                StringBuffer buffer = new StringBuffer(size + insertText.length());
                buffer.append(this.text.substring(0, position));
                buffer.append(insertText);
                buffer.append(this.text.substring(position, size));
                this.text = buffer.toString();
            } else {
                int size = OS.AbstractTextComponent_GetCharCount(this.peer);
                // With a peer, out-of-range positions are clamped instead, so -1 or 99 on a
                // 5-character widget both insert at position 5.
                if (position < 0) {
                    position = size;
                }
                if (position > size) {
                    position = size;
                }
                OS.AbstractTextComponent_Replace(this.peer, insertText, position, position);
                postTextChangedEvent();
            }
        } finally {
            releasePeerReadLock();
        }
        if (isValid()) {
            invalidate();
        }
    }

    public synchronized void insertText(String insertText, int position) {
        insert(insertText, position);
    }

    public void append(String text) {
        acquirePeerReadLock();
        try {
            if (this.peer != 0 && text == null) {
                return;
            }
            if (this.peer == 0) {
                // Without a peer, the stored string is rebuilt with the new text on the end; with
                // a peer, the text is inserted at the current character count.
                this.text = new StringBuffer(String.valueOf(this.text)).append(text).toString();
            } else {
                int pos = OS.AbstractTextComponent_GetCharCount(this.peer);
                OS.AbstractTextComponent_Replace(this.peer, text, pos, pos);
                postTextChangedEvent();
            }
        } finally {
            releasePeerReadLock();
        }
        if (isValid()) {
            invalidate();
        }
    }

    @Override
    int _createPeer(Container parent) {
        return OS.TextArea_New(parent.peer, widgetStyle());
    }

    @Override
    int widgetStyle() {
        int style = 0;
        switch (this.scrollbarVisibility) {
            case SCROLLBARS_VERTICAL_ONLY:
                // Each visibility value selects a native style constant that is OR-ed onto the
                // inherited style; any other value gets the constant used for SCROLLBARS_BOTH.
                style = 131328;
                break;
            case SCROLLBARS_HORIZONTAL_ONLY:
                style = 65536;
                break;
            case SCROLLBARS_NONE:
                style = 256;
                break;
            default:
                style = 196608;
                break;
        }
        return super.widgetStyle() | style;
    }

    @Override
    boolean wantsAllKeys() {
        return true;
    }

    public synchronized void appendText(String text) {
        append(text);
    }

    public void replaceRange(String replaceText, int startPosition, int endPosition) {
        replaceText(replaceText, startPosition, endPosition);
    }

    /**
     * Bounds are checked strictly against the stored text, and the start against the end, only when
     * there is no peer; with a peer, only negative positions throw, and _replaceText clamps the rest.
     */
    public synchronized void replaceText(String replaceText, int startPosition, int endPosition) {
        // The length is read before the lock, and the strict bounds below use it only when there
        // is no peer.
        String theText = getText();
        int size = theText == null ? 0 : theText.length();
        acquirePeerReadLock();
        try {
            if (startPosition < 0 || (this.peer == 0 && startPosition > size)) {
                throw new StringIndexOutOfBoundsException(new StringBuffer("String index out of range: ").append(startPosition).toString());
            }
            if (endPosition < 0 || (this.peer == 0 && endPosition > size)) {
                throw new StringIndexOutOfBoundsException(new StringBuffer("String index out of range: ").append(endPosition).toString());
            }
            if (this.peer == 0 && startPosition > endPosition) {
                throw new StringIndexOutOfBoundsException(new StringBuffer("String index out of range: ").append(endPosition - startPosition).toString());
            }
            // String.valueOf turns a null replacement into the text "null" here, on both paths.
            _replaceText(String.valueOf(replaceText), startPosition, endPosition);
        } finally {
            releasePeerReadLock();
        }
        if (isValid()) {
            invalidate();
        }
    }

    void _replaceText(String replaceText, int startPosition, int endPosition) {
        // The no-peer path relies on replaceText's bounds checks; it cuts the range [start, end)
        // out and puts the new text in its place.
        if (this.peer == 0) {
            int size = this.text.length();
            StringBuffer buffer = new StringBuffer(size + replaceText.length() - (endPosition - startPosition));
            buffer.append(this.text.substring(0, startPosition));
            buffer.append(replaceText);
            buffer.append(this.text.substring(endPosition, size));
            this.text = buffer.toString();
            return;
        }
        int size = OS.AbstractTextComponent_GetCharCount(this.peer);
        // With a peer, any out-of-range position becomes the end, e.g. start 7 and end 9 on 5
        // characters both become 5, so the text is appended.
        if (startPosition < 0 || startPosition > size) {
            startPosition = size;
        }
        if (endPosition < 0 || endPosition > size) {
            endPosition = size;
        }
        OS.AbstractTextComponent_Replace(this.peer, replaceText, startPosition, endPosition);
        postTextChangedEvent();
    }

    public int getRows() {
        return this.rows;
    }

    public void setRows(int rows) {
        // Negative counts throw; an unchanged count returns without invalidating layout.
        if (rows < 0) {
            throw new IllegalArgumentException();
        }
        if (this.rows == rows) {
            return;
        }
        this.rows = rows;
        if (isValid()) {
            invalidate();
        }
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(int columns) {
        if (columns < 0) {
            throw new IllegalArgumentException();
        }
        if (this.columns == columns) {
            return;
        }
        this.columns = columns;
        if (isValid()) {
            invalidate();
        }
    }

    public int getScrollbarVisibility() {
        return this.scrollbarVisibility;
    }

    public Dimension getPreferredSize(int rows, int columns) {
        // The preferred size is always the same as the minimum size for the given rows and
        // columns.
        return getMinimumSize(rows, columns);
    }

    public Dimension preferredSize(int rows, int columns) {
        return getPreferredSize(rows, columns);
    }

    @Override
    Dimension getPreferredSizeImpl() {
        // Zero or negative counts fall back to 4 rows and 40 columns before sizing.
        return getPreferredSize(getRows() <= 0 ? 4 : getRows(), getColumns() <= 0 ? 40 : getColumns());
    }

    public Dimension getMinimumSize(int rows, int columns) {
        acquirePeerReadLock();
        try {
            // Without a peer, the current bounds size is returned, since there is no widget to
            // measure.
            if (this.peer == 0) {
                return getSize();
            }
            // The native call returns width and height in a two-element array.
            int[] size = OS.TextArea_GetMinimumSize(this.peer, rows, columns);
            return new Dimension(size[0], size[1]);
        } finally {
            releasePeerReadLock();
        }
    }

    public Dimension minimumSize(int rows, int columns) {
        return getMinimumSize(rows, columns);
    }

    @Override
    Dimension getMinimumSizeImpl() {
        return getMinimumSize(getRows() <= 0 ? 4 : getRows(), getColumns() <= 0 ? 40 : getColumns());
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",rows=" + getRows() + ",columns=" + getColumns() + ",scrollbars=" + getScrollbarVisibility();
    }

    @Override
    String classNonlocalizedName() {
        return "text";
    }

    @Override
    Set getDefaultFocusTraversalKeys(int id) {
        // Plain Tab presses are removed from the forward traversal keys, so Tab is typed into the
        // text instead of moving focus.
        Set s = KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(id);
        if (id == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS) {
            AWTKeyStroke tabDown = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0, false);
            if (s.contains(tabDown)) {
                // The set is copied before the removal, so the focus manager's own set stays
                // unchanged.
                Set newS = new HashSet(s);
                newS.remove(tabDown);
                s = newS;
            }
        }
        return s;
    }

    private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException, HeadlessException {
        // Deserializing is refused in a headless environment, just as construction is.
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
        stream.defaultReadObject();
    }
}
