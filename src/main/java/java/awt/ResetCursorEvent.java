package java.awt;

import com.ibm.ugl.eswt.OS;

// Applies the cursor of one component to the peer of the event source
class ResetCursorEvent extends AWTEvent implements ActiveEvent {
	/**
	 * Kept alongside compCursor, which supplies the cursor; the event source supplies the peer.
	 */
	final Component component;

	public ResetCursorEvent(Component component,
			Object source, int id, Component compCursor) {
		super(source, id);
		this.component = component;
		this.compCursor = compCursor;
	}

	/**
	 * The component whose cursor is applied; it need not be the event source.
	 */
	Component compCursor;

    /**
     * Runs at dispatch time, possibly after the source has lost its peer, so the peer is checked
     * under the read lock. A null cursor passes 0 to the native call.
     */
    public void dispatch() {
    	// Get source.
        Component comp = (Component)getSource();
		// Get component cursor.
        Cursor cursor = compCursor.getCursor();
        // Set cursor.
        comp.acquirePeerReadLock();
        try {
            // With no peer the cursor is dropped rather than kept, so a later peer does not get it
            // from here.
            if (comp.peer != 0)
				OS.Control_SetCursor(comp.peer, cursor == null? 0: cursor.getPeer());
        } finally {
        	comp.releasePeerReadLock();
        }
    }
}
