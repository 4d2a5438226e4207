/*
 * Drop-down list whose items live in the pItems vector and whose selection is tracked in two
 * places. Without a peer, selectedIndex holds it; with a peer (peer != 0), the native control
 * holds it. _setupPeer pushes pItems and selectedIndex into a new peer, and removeNotify reads the
 * native selection back before the peer goes away. Each mutator updates pItems first, then either
 * the peer or selectedIndex, under the peer read lock. Native selections arrive through
 * choiceCallback and reach item listeners through postEvent, processEvent and processItemEvent.
 */
package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;
import java.util.Vector;

public class Choice extends Component implements ItemSelectable {

static final long serialVersionUID = -4075310674757313071L;

Vector pItems;
/**
 * Selection used only while no peer exists; -1 means nothing is selected.
 */
int selectedIndex;

transient ItemListener itemListener;

static Class itemListenerClass;

public Choice() throws HeadlessException {

    if (GraphicsEnvironment.isHeadless()) {
        throw new HeadlessException();
    }
	
    pItems = new Vector();
    selectedIndex = -1;
}

int _createPeer(Container parent) {
    return OS.Choice_New(parent.peer);
}

void _setupPeer() {
    if (!pItems.isEmpty()) {
        int len = pItems.size();
        for (int i = 0; i < len; i++) {
            OS.Choice_AddItem(peer, (String) pItems.elementAt(i), i);
        }
        // With no remembered selection the first item is selected, so a non-empty list always
        // shows one.
        OS.Choice_SelectItem(peer, (selectedIndex == -1) ? 0 : selectedIndex);
    }
    super._setupPeer();
}

private void choiceCallback(int selection) {
    postItemEvent(selection);
}

public void removeNotify() {
    acquirePeerReadLock();
    try {
        if (peer != 0) {
            // Saves the native selection before super.removeNotify releases the peer, so
            // getSelectedIndex keeps returning it afterwards.
            selectedIndex = OS.Choice_GetSelectedItemIndex(peer);
        }
    } finally {
        releasePeerReadLock();
    }
    super.removeNotify();
}

public boolean isLightweight() {
    return false;
}

boolean isFocusTraversableImpl() {
    return true;
}

public int getItemCount() {
    return pItems.size();
}

String classNonlocalizedName() {
    return "choice";
}

public int countItems() {
    return getItemCount();
}

public String getItem(int index) {
    if (pItems == null) return null;
    return (String) pItems.elementAt(index);
}

public void add(String item) {
    addItem(item);
}

public void addItem(String item) {
    if (item == null) throw new NullPointerException("cannot add null item to Choice");

    pItems.addElement(item);

    acquirePeerReadLock();
    try {
        if (peer != 0) {
            // The new item is appended, so its native position is the last vector index.
            OS.Choice_AddItem(peer, item, pItems.size() - 1);
            if (OS.Choice_GetSelectedItemIndex(peer) == -1) {
                OS.Choice_SelectItem(peer, 0);
            }
        } else {
            // Without a peer, adding the first item into an empty list selects it.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }
    } finally {
        releasePeerReadLock();
    }
    if (isValid()) this.invalidate();
}

public void insert(String item, int index) {
    if (index < 0) throw new IllegalArgumentException();

    if (item == null) throw new NullPointerException("cannot add null item to Choice");

    // Indexes past the end are clamped, so the item is appended. Example: with 3 items, insert at
    // 7 places it at 3.
    int n = getItemCount();
    if (index > n) index = n;

    pItems.insertElementAt(item, index);

    acquirePeerReadLock();
    try {
        if (peer != 0) {
            int oldIndex = getSelectedIndex();
            OS.Choice_AddItem(peer, item, index);
            // Inserting at or before the selection resets it to item 0 instead of following the
            // shifted item. For example, with item 2 selected, inserting at 1 selects 0. The first
            // item inserted into an empty list becomes selected.
            if (index <= oldIndex || oldIndex == -1) {
                select(0);
            }
        } else {
            // Mirrors the peer branch. Example: selectedIndex 2 and insert at 1 gives 0. An empty
            // list (-1) selects the inserted position.
            if (index <= selectedIndex) {
                selectedIndex = 0;
            } else if (selectedIndex == -1) {
                selectedIndex = index;
            }
        }
    } finally {
        releasePeerReadLock();
    }
    if (isValid()) this.invalidate();
}

boolean isEventEnabled(AWTEvent e) {
    if (e instanceof ItemEvent) {
        if (((eventMask & AWTEvent.ITEM_EVENT_MASK) != 0) || (itemListener != null)) {
            return true;
        }
        return false;
    }
    return super.isEventEnabled(e);
}

public boolean isOpaque() {
    return true;
}

public void remove(String item) {
    synchronized (this) {
        // indexOf matches with equals and takes the first match; a missing item throws
        // IllegalArgumentException.
        int index = pItems.indexOf(item);
        if (index == -1) {
            throw new IllegalArgumentException();
        }
        remove(index);
    }
}

public void remove(int position) {
    if (position < 0 || position >= getItemCount()) {
        throw new ArrayIndexOutOfBoundsException();
    }

    pItems.removeElementAt(position);

    acquirePeerReadLock();
    try {
        if (peer != 0) {

            // Read before Choice_RemoveItem, so it is the peer's selection as it was before the
            // removal.
            int oldSel = getSelectedIndex();

            OS.Choice_RemoveItem(peer, position);

            // Select item 0 when the selected item is removed
            if (oldSel == position && getItemCount() > 0) OS.Choice_SelectItem(peer, 0);

        } else {
            // Without a peer, the selection shifts to track the removal. Example: selected 3 and
            // remove 1 gives 2; remove 3 gives 0; removing the last item gives -1.
            if (getItemCount() == 0) {
                selectedIndex = -1;
            } else if (selectedIndex == position) {
                selectedIndex = 0;
            } else if (position <= selectedIndex) {
                selectedIndex--;
            }
        }
    } finally {
        releasePeerReadLock();
    }
    if (isValid()) this.invalidate();
}

public void removeAll() {
    synchronized (this) {
        pItems = new Vector();

        acquirePeerReadLock();
        try {
            if (peer != 0) {
                OS.Choice_RemoveAllItems(peer);
            } else {
                selectedIndex = -1;
            }
        } finally {
            releasePeerReadLock();
        }
    }
    if (isValid()) this.invalidate();
}

public synchronized String getSelectedItem() {
    int index = getSelectedIndex();
    return (index < 0) ? null : getItem(index);
}

public synchronized Object[] getSelectedObjects() {
    String s = getSelectedItem();
    if (s != null) {
        String[] retVal = new String[1];
        retVal[0] = s;
        return retVal;
    }
    return null;
}

/**
 * Answers from the native control when a peer exists, otherwise from selectedIndex; -1 when
 * nothing is selected.
 */
public int getSelectedIndex() {
    acquirePeerReadLock();
    try {
        if (peer == 0) {
            return selectedIndex;
        } else {
            return OS.Choice_GetSelectedItemIndex(peer);
        }
    } finally {
        releasePeerReadLock();
    }
}

public synchronized void select(int pos) {
    // Positions outside 0..getItemCount()-1 throw IllegalArgumentException, including any position
    // on an empty list.
    if (pos >= 0 && pos < getItemCount()) {

        // No need to select if already selected
        if (pos == getSelectedIndex()) return;

        acquirePeerReadLock();
        try {
            if (peer != 0) {
                OS.Choice_SelectItem(peer, pos);
            } else {
                selectedIndex = pos;
            }
        } finally {
            releasePeerReadLock();
        }
    } else {
        throw new IllegalArgumentException(
                "illegal Choice item position: " +
                        pos);
    }
}

public synchronized void select(String str) {
    int index = pItems.indexOf(str);
    // A string not in the list is ignored without an exception.
    if (index != -1) select(index);
}

public synchronized void addItemListener(ItemListener l) {
    // A null listener is ignored instead of being added to the chain.
    if (l == null) {
        return;
    }
    addEventListener(l);
    itemListener = AWTEventMulticaster.add(itemListener, l);
}

public synchronized void removeItemListener(ItemListener l) {
    if (l == null) {
        return;
    }
    itemListener = AWTEventMulticaster.remove(itemListener, l);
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
    EventListener tmpArray[] = AWTEventMulticaster.getListeners(wl, lcls);
    ItemListener returnedArray[] = new ItemListener[tmpArray.length];
    java.lang.System.arraycopy(tmpArray, 0, returnedArray, 0, tmpArray.length);
    return returnedArray;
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
    // A null event is passed to the listeners as well.
    if (e == null || e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
        itemListener.itemStateChanged(e);
    }
}

protected String paramString() {
    return super.paramString() + ",selected=" + getSelectedItem();
}

boolean postItemEvent(int index) {
    // -1 means no selection; nothing is posted and true is returned.
    if (index == -1) return true;
    ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getItem(index), ItemEvent.SELECTED);
    postEvent(e);
    // Returns false only if the event was marked consumed by the time postEvent returned.
    return !e.isConsumed();
}

private int choiceSerializedDataVersion;

private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    AWTEventMulticaster.save(s, "itemL", itemListener);
    // Null terminator that ends readObject's key loop.
    s.writeObject(null);
}

private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, HeadlessException {
    if (GraphicsEnvironment.isHeadless()) {
        throw new HeadlessException();
    }
	
    s.defaultReadObject();
    Object keyOrNull;
    while (null != (keyOrNull = s.readObject())) {
        // Interning lets the == test below match the literal "itemL", since string literals are
        // interned.
        String key = ((String) keyOrNull).intern();
        Object listener = s.readObject();
        if (key == ("itemL")) {
            addItemListener((ItemListener) listener);
        }
    }
}

}
