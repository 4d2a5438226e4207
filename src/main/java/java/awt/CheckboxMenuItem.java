/*
 * Menu item with a checked state held in the state field, which is copied to the native item
 * whenever a peer exists. A native selection callback flips state and posts an ItemEvent.
 * processEvent sends that event to processItemEvent and on to the itemListener chain. setState
 * changes the state and the peer without posting any event.
 */
package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;

public class CheckboxMenuItem extends MenuItem implements ItemSelectable {

static final long serialVersionUID = 6190621106981774043L;

/**
 * Head of the AWTEventMulticaster chain, or null when no listener is registered; readObject
 * rebuilds it from the serialized pairs.
 */
transient ItemListener itemListener;
boolean state = false;

static Class itemListenerClass;

public CheckboxMenuItem() throws HeadlessException {
    this("");
}

public CheckboxMenuItem(String label) throws HeadlessException {
    this(label, false);
}
 
public CheckboxMenuItem(String label, boolean state) throws HeadlessException {
// The headless check runs before label or state is assigned.
if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
	
    this.label = label;
    this.state = state;
}

void _addNotify() {
    super._addNotify();
    // Copies a state set before the peer existed onto the new native item; peer 0 means no native
    // item was created.
    if (peer != 0) OS.StateMenuItem_SetSelection(peer, state);
}

String classNonlocalizedName() {
    return "checkboxmenuitem";
}

int _createPeer() {
    return OS.StateMenuItem_New(_getParentPeer(), index, 32);
}

void selectionCallback(int peer) {
    // Example: state false and the user clicks, so postItemEvent(true) sets state to true and
    // posts a SELECTED event before the superclass callback runs.
    postItemEvent(!state);
    super.selectionCallback(peer);
}

public boolean getState() {
    return state;
}

boolean isEventEnabled(AWTEvent e) {
    if (e instanceof ItemEvent) {
        // Item events pass when ITEM_EVENT_MASK is set or a listener is registered; otherwise
        // processEvent drops them.
        if (((eventMask & AWTEvent.ITEM_EVENT_MASK) != 0) || (itemListener != null)) {
            return true;
        }
        return false;
    }
    return super.isEventEnabled(e);
}

public void setState(boolean b) {
    state = b;
    if (peer != 0) OS.StateMenuItem_SetSelection(peer, b);
}

public synchronized Object[] getSelectedObjects() {
    // A checked item reports a one-element array holding its label; an unchecked one reports null.
    if (getState()) {
        String[] items = new String[1];
        items[0] = getLabel();
        return items;
    }
    return null;
}

public synchronized void addItemListener(ItemListener l) {
    addEventListener(l);
    itemListener = AWTEventMulticaster.add(itemListener, l);
}

public synchronized void removeItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.remove(itemListener, l);
}

protected void processEvent(AWTEvent e) {
    if (isEventEnabled(e) == false) {
        return;
    }

    if (e instanceof ItemEvent) {
        processItemEvent((ItemEvent) e);
    } else {
        super.processEvent(e);
    }
}

protected void processItemEvent(ItemEvent e) {
    if (itemListener == null) {
        return;
    }
    if (e == null || e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
        itemListener.itemStateChanged(e);
    }
}

void postItemEvent(boolean b) {
    // State is updated before the event is built, so its SELECTED or DESELECTED flag matches the
    // new state.
    state = b;
    ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
    postEvent(e);
}

public String paramString() {
    return super.paramString() + " state=" + getState();
}

private int checkboxMenuItemSerializedDataVersion;

private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    AWTEventMulticaster.save(s, "itemL", itemListener);
    // Null terminator that ends readObject's key loop.
    s.writeObject(null);
}

private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    String key = null;
    // Reads key/value pairs until a null key; values under keys other than "itemL" are read and
    // discarded.
    while (null != (key = (String) s.readObject())) {
        Object o = s.readObject();
        if (key.equals("itemL")) {
            addItemListener((ItemListener) o);
        }
    }
}

public ItemListener[] getItemListeners() {
    ItemListener wl = itemListener;
    Class lcls = itemListenerClass;
    if (lcls == null) {
        try {
            lcls = Class.forName("java.awt.event.ItemListener");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        itemListenerClass = lcls;
    }
    // getListeners yields EventListener[], so the copy gives callers a typed ItemListener[].
    EventListener tmpArray[] = AWTEventMulticaster.getListeners(wl, lcls);
    ItemListener returnedArray[] = new ItemListener[tmpArray.length];
    java.lang.System.arraycopy(tmpArray, 0, returnedArray, 0, tmpArray.length);
    return returnedArray;
}

}
