/*
 * Keeps a scrollbar's range, value, visible amount and increments in Java fields and mirrors them
 * onto a native peer through OS calls. The constructor and the value, minimum, maximum and
 * visible-amount setters all funnel into setValues, which normalizes the four numbers, pushes only
 * the changed ones to the peer under the peer read lock, and then stores them. _setupPeer copies
 * every field onto a newly created peer. Native drags arrive through scrollbarCallback, which
 * updates the value and posts an AdjustmentEvent; coalesceEvents merges consecutive TRACK events,
 * and processEvent routes the survivors to processAdjustmentEvent and the multicast listener
 * chain.
 */
package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;

public class Scrollbar extends Component implements Adjustable {
    static final long serialVersionUID = 8451667562882310543L;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    int orientation;
    int lineIncrement;
    int pageIncrement;
    int minimum;
    int maximum;
    int value;
    int visibleAmount;
    /**
     * Head of the AWTEventMulticaster chain; being transient, it is written and restored by
     * writeObject and readObject as key/listener pairs instead.
     */
    transient AdjustmentListener adjustmentListener;
    int scrollbarSerializedDataVersion;
    /**
     * Lazily resolved AdjustmentListener class, cached across all instances by
     * getAdjustmentListeners.
     */
    static Class adjustmentListenerClass;

    public Scrollbar() throws HeadlessException {
        this(VERTICAL);
    }

    public Scrollbar(int orientation) throws HeadlessException {
        // Defaults are value 0, visible amount 10 and range 0 to 100.
        this(orientation, 0, 10, 0, 100);
    }

    public Scrollbar(int orientation, int value, int visibleAmount, int minimumValue, int maximumValue) throws HeadlessException {
        // The headless check runs before any field is set, so no half-built scrollbar exists when
        // it throws.
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                this.lineIncrement = 1;
                this.pageIncrement = 10;
                // The arguments go through the same normalization as later calls, e.g. (value 200,
                // visible 10, 0, 100) is stored as value 90.
                setValues(value, visibleAmount, minimumValue, maximumValue);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    int _createPeer(Container parent) {
        return OS.Scrollbar_New(parent.peer);
    }

    @Override
    void _setupPeer() {
        // Pushes every stored field to the new peer before the superclass finishes its setup.
        OS.Scrollbar_SetOrientation(this.peer, getNativeOrientation());
        OS.Adjustable_SetMaximum(this.peer, this.maximum);
        OS.Adjustable_SetMinimum(this.peer, this.minimum);
        OS.Adjustable_SetValue(this.peer, this.value);
        OS.Adjustable_SetUnitIncrement(this.peer, this.lineIncrement);
        OS.Adjustable_SetBlockIncrement(this.peer, this.pageIncrement);
        OS.Adjustable_SetVisibleAmount(this.peer, this.visibleAmount);
        super._setupPeer();
    }

    /**
     * Any orientation other than the two known ones falls back to the native constant used for
     * HORIZONTAL.
     */
    private int getNativeOrientation() {
        switch (this.orientation) {
            case HORIZONTAL:
                return 16;
            case VERTICAL:
                return 8;
            default:
                return 16;
        }
    }

    /**
     * Native action codes 0 to 4 map to unit, block and track adjustment types; any other code is
     * dropped without touching the value.
     */
    private void scrollbarCallback(int value, int actionType) {
        int pproActionType;
        switch (actionType) {
            case 0:
                pproActionType = AdjustmentEvent.UNIT_DECREMENT;
                break;
            case 1:
                pproActionType = AdjustmentEvent.UNIT_INCREMENT;
                break;
            case 2:
                pproActionType = AdjustmentEvent.BLOCK_DECREMENT;
                break;
            case 3:
                pproActionType = AdjustmentEvent.BLOCK_INCREMENT;
                break;
            case 4:
                pproActionType = AdjustmentEvent.TRACK;
                break;
            default:
                return;
        }
        // A notification at the current position posts nothing, so listeners fire only when the
        // value really moves.
        if (value == getValue()) {
            return;
        }
        // The value is stored before posting, so getValue already reports the native position
        // while the event waits in the queue.
        peerValueChanged(value);
        AdjustmentEvent event = new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, pproActionType, value);
        postEvent(event);
    }

    @Override
    protected AWTEvent coalesceEvents(AWTEvent currentEvent, AWTEvent newEvent) {
        // A merge decided by the superclass takes precedence over the adjustment rule below.
        AWTEvent prevEvent = super.coalesceEvents(currentEvent, newEvent);
        if (prevEvent != null) {
            return prevEvent;
        }
        if (currentEvent instanceof AdjustmentEvent) {
            AdjustmentEvent currAdjEvent = (AdjustmentEvent) currentEvent;
            AdjustmentEvent newAdjEvent = (AdjustmentEvent) newEvent;
            // Two TRACK events collapse into the newer one, so only the latest drag position
            // reaches listeners; every other pair stays separate.
            if (currAdjEvent.getAdjustmentType() == AdjustmentEvent.TRACK && newAdjEvent.getAdjustmentType() == AdjustmentEvent.TRACK) {
                return newEvent;
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean isLightweight() {
        return false;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    String classNonlocalizedName() {
        return "scrollbar";
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        // An invalid orientation throws before any state changes; an unchanged one returns without
        // touching the peer or layout.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException();
        }
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        acquirePeerReadLock();
        try {
            if (this.peer != 0) {
                OS.Scrollbar_SetOrientation(this.peer, getNativeOrientation());
            }
        } finally {
            releasePeerReadLock();
        }
        // Invalidating only a valid component makes the next layout pass pick up the new
        // orientation's size.
        if (isValid()) {
            invalidate();
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void setValue(int value) {
        setValues(value, this.visibleAmount, this.minimum, this.maximum);
    }

    @Override
    public int getMinimum() {
        return this.minimum;
    }

    @Override
    public void setMinimum(int minimumValue) {
        setValues(this.value, this.visibleAmount, minimumValue, this.maximum);
    }

    @Override
    public int getMaximum() {
        return this.maximum;
    }

    @Override
    public void setMaximum(int newMaximum) {
        // An empty range is repaired by moving the minimum below the new maximum, e.g. minimum 0
        // with setMaximum(0) becomes range -1..0, value -1, visible amount 1.
        int newMinimum = this.minimum;
        int newValue = this.value;
        int newVisibleAmount = this.visibleAmount;
        if (newMaximum <= newMinimum) {
            newMinimum = newMaximum - 1;
            newValue = newMinimum;
            newVisibleAmount = 1;
        }
        setValues(newValue, newVisibleAmount, newMinimum, newMaximum);
    }

    @Override
    public int getVisibleAmount() {
        return this.visibleAmount;
    }

    public int getVisible() {
        return getVisibleAmount();
    }

    @Override
    public void setVisibleAmount(int visibleAmount) {
        setValues(this.value, visibleAmount, this.minimum, this.maximum);
    }

    @Override
    public void setUnitIncrement(int unitIncrement) {
        // Equal increments return early, so no native call is made; the peer is updated only when
        // one exists.
        if (this.lineIncrement == unitIncrement) {
            return;
        }
        this.lineIncrement = unitIncrement;
        acquirePeerReadLock();
        try {
            if (this.peer != 0) {
                OS.Adjustable_SetUnitIncrement(this.peer, unitIncrement);
            }
        } finally {
            releasePeerReadLock();
        }
    }

    public synchronized void setLineIncrement(int lineIncrement) {
        setUnitIncrement(lineIncrement);
    }

    @Override
    public int getUnitIncrement() {
        return this.lineIncrement;
    }

    public int getLineIncrement() {
        return getUnitIncrement();
    }

    @Override
    public void setBlockIncrement(int blockIncrement) {
        if (this.pageIncrement == blockIncrement) {
            return;
        }
        this.pageIncrement = blockIncrement;
        acquirePeerReadLock();
        try {
            if (this.peer != 0) {
                OS.Adjustable_SetBlockIncrement(this.peer, blockIncrement);
            }
        } finally {
            releasePeerReadLock();
        }
    }

    public synchronized void setPageIncrement(int pageIncrement) {
        setBlockIncrement(pageIncrement);
    }

    @Override
    public int getBlockIncrement() {
        return this.pageIncrement;
    }

    public int getPageIncrement() {
        return getBlockIncrement();
    }

    public synchronized void setValues(int newValue, int newVisibleAmount, int newMinimum, int newMaximum) {
        // A maximum not above the minimum becomes minimum + 1 with value at the minimum and
        // visible amount 1, e.g. (5, 3, 10, 10) becomes value 10, visible 1, range 10..11.
        if (newMaximum <= newMinimum) {
            newMaximum = newMinimum + 1;
            newValue = newMinimum;
            newVisibleAmount = 1;
        } else {
            // A visible amount of zero or less becomes 1; one larger than the range is cut to the
            // range, e.g. 150 over 0..100 becomes 100.
            if (newVisibleAmount <= 0) {
                newVisibleAmount = 1;
            } else if (newVisibleAmount > newMaximum - newMinimum) {
                int tempVisibleAmount = newMaximum - newMinimum;
                // If maximum - minimum overflows int and comes out negative, the requested visible
                // amount is kept unchanged.
                if (tempVisibleAmount >= 0) {
                    newVisibleAmount = tempVisibleAmount;
                }
            }
            // The value is held within [minimum, maximum - visibleAmount], e.g. 95 with visible 10
            // over 0..100 becomes 90.
            if (newValue < newMinimum) {
                newValue = newMinimum;
            } else if (newValue > newMaximum - newVisibleAmount) {
                newValue = newMaximum - newVisibleAmount;
            }
        }
        acquirePeerReadLock();
        try {
            // Each peer update compares against the old fields, so this block must run before the
            // assignments below or no change would be detected.
            if (this.peer != 0) {
                if (this.maximum != newMaximum) {
                    OS.Adjustable_SetMaximum(this.peer, newMaximum);
                }
                if (this.minimum != newMinimum) {
                    OS.Adjustable_SetMinimum(this.peer, newMinimum);
                }
                if (this.visibleAmount != newVisibleAmount) {
                    OS.Adjustable_SetVisibleAmount(this.peer, newVisibleAmount);
                }
                if (this.value != newValue) {
                    OS.Adjustable_SetValue(this.peer, newValue);
                }
            }
        } finally {
            releasePeerReadLock();
        }
        this.value = newValue;
        this.visibleAmount = newVisibleAmount;
        this.minimum = newMinimum;
        this.maximum = newMaximum;
    }

    /**
     * Only the field changes here, because the native peer already shows this value.
     */
    void peerValueChanged(int newValue) {
        this.value = newValue;
    }

    @Override
    public synchronized void addAdjustmentListener(AdjustmentListener adjustmentListener) {
        addEventListener(adjustmentListener);
        // AWTEventMulticaster.add returns the new chain head, which must be stored back.
        this.adjustmentListener = AWTEventMulticaster.add(this.adjustmentListener, adjustmentListener);
    }

    @Override
    public synchronized void removeAdjustmentListener(AdjustmentListener adjustmentListener) {
        this.adjustmentListener = AWTEventMulticaster.remove(this.adjustmentListener, adjustmentListener);
    }

    @Override
    protected void processEvent(AWTEvent awtEvent) {
        if (!isEventEnabled(awtEvent)) {
            return;
        }
        if (awtEvent instanceof AdjustmentEvent) {
            processAdjustmentEvent((AdjustmentEvent) awtEvent);
        } else {
            super.processEvent(awtEvent);
        }
    }

    protected void processAdjustmentEvent(AdjustmentEvent adjustmentEvent) {
        // A null event leaves the value alone and is still forwarded as null to the listener
        // chain.
        if (adjustmentEvent != null) {
            this.value = adjustmentEvent.getValue();
        }
        if (this.adjustmentListener == null) {
            return;
        }
        // Only ADJUSTMENT_VALUE_CHANGED events (or null) are delivered; other IDs are dropped
        // silently.
        if (adjustmentEvent == null || adjustmentEvent.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {
            this.adjustmentListener.adjustmentValueChanged(adjustmentEvent);
        }
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",val=" + getValue() + ",vis=" + getVisibleAmount() + ",min=" + getMinimum() + ",max=" + getMaximum() + "," + (getOrientation() == VERTICAL ? "vert" : "horiz");
    }

    @Override
    boolean isEventEnabled(AWTEvent awtEvent) {
        if (awtEvent instanceof AdjustmentEvent) {
            // Adjustment events are delivered if they were enabled through the event mask or if at
            // least one listener is registered.
            return (this.eventMask & AWTEvent.ADJUSTMENT_EVENT_MASK) != 0 || this.adjustmentListener != null;
        }
        return super.isEventEnabled(awtEvent);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        AWTEventMulticaster.save(stream, "adjustmentL", this.adjustmentListener);
        // The trailing null ends the key/listener loop in readObject.
        stream.writeObject(null);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, HeadlessException {
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
        stream.defaultReadObject();
        String key = null;
        // Reads key/listener pairs until a null key; listeners under any key other than
        // "adjustmentL" are read and discarded.
        while ((key = (String) stream.readObject()) != null) {
            Object listener = stream.readObject();
            if (key.equals("adjustmentL")) {
                addAdjustmentListener((AdjustmentListener) listener);
            }
        }
    }

    public AdjustmentListener[] getAdjustmentListeners() {
        AdjustmentListener adjustmentListener = this.adjustmentListener;
        Class listenerClass = adjustmentListenerClass;
        // The first call resolves the class and caches it in the static field; later calls reuse
        // it.
        if (listenerClass == null) {
            try {
                listenerClass = Class.forName("java.awt.event.AdjustmentListener");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            adjustmentListenerClass = listenerClass;
        }
        EventListener[] listeners = AWTEventMulticaster.getListeners(adjustmentListener, listenerClass);
        // The EventListener[] from the multicaster is copied element by element into a typed array
        // for the caller.
        AdjustmentListener[] resultArray = new AdjustmentListener[listeners.length];
        System.arraycopy(listeners, 0, resultArray, 0, listeners.length);
        return resultArray;
    }
}
