package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;
import java.util.Vector;

/**
 * This class represents a list box component of the AWT.
 * <p>
 * A list component represents a simple list box, which
 * users may act on using mouse gestures.  The user may
 * also be given the ability to select more than one
 * item in the the box at once, or create a 'multi-selection'
 * list.
 *
 */
public class List extends Component implements ItemSelectable {
	
	static final long serialVersionUID = -3304312411574666869L;

	private static final int DefaultMinRows = 4;
		
	Vector items;
	/**
	 * Selection is cached here only while there is no peer, and null means nothing is selected.
	 * _setupPeer moves it to the native list, and removeNotify captures it back.
	 */
	int [] selected;
	boolean multipleMode; 
	int rows;
	int visibleIndex;

	transient ItemListener itemListener;
	transient ActionListener actionListener;
	int listSerializedDataVersion;
	
	static Class itemListenerClass;
	static Class actionListenerClass;
	
/**
 * Constructs a list box which allows a single
 * selection from among all of the items.
 * 
 * @exception java.awt.HeadlessException if GraphicsEnvironment.isHeadless() returns true
 */
public List() throws HeadlessException {
	this(0);
}

/**
 * Constructs a list box which allows a single
 * selection from among the specified number of 
 * visible items.
 * 
 * @param rows the number of visible items
 * @exception java.awt.HeadlessException if GraphicsEnvironment.isHeadless() returns true
 */
public List(int rows) throws HeadlessException {
	this(rows, false);
}

/**
 * Constructs a list which allows the specified type
 * of selection from among the specified number of
 * visible items.
 * 
 * @param rows the number of visible items
 * @param multipleMode if true, allow multiple selections
 * @exception java.awt.HeadlessException if GraphicsEnvironment.isHeadless() returns true
 */
public List(int rows, boolean multipleMode) throws HeadlessException {
	if (GraphicsEnvironment.isHeadless()) throw new HeadlessException();
	// Zero rows becomes 4. Negative values are kept here, and the size methods map them to 4.
	this.rows = rows == 0 ? DefaultMinRows : rows;
	this.multipleMode = multipleMode;
	this.visibleIndex = -1;
	items = new Vector();
}

/*
 * Creates the peer for the receiver.
 */
int _createPeer(Container parentPeerWidget) {
	/* create the peer and return it */
	return OS.List_New(parentPeerWidget.peer,widgetStyle());
}

/*
 * Initializes the peer of the receiver.
 */
void _setupPeer() {
	/* initialize the list peer */
	int size = items.size();            
	// Items are added at their own index before the selection is applied, so every cached index
	// names an existing item.
	for (int i=0; i<size; ++i) {
		OS.List_Add(peer, (String) items.elementAt(i),i);
	}
	if(selected!=null){
		OS.List_SelectIndices(peer, selected, selected.length);
		// While the peer lives, the native list is the only selection state.
		selected = null;            
	}
	OS.List_SetMultipleMode(peer,multipleMode);
	super._setupPeer();	
}

/**
 * Type 1 posts an item event and type 2 posts an action event. Any other type is ignored. The item
 * state is read back from the list after the native change.
 */
private void listCallback(int index, int type) { 
	AWTEvent event = null;
	switch(type){
	case 1:
		event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, index, isSelected(index) ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
		break;
	case 2:
		// get the selected string and post the new action event
		event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getItem(index), System.currentTimeMillis(), 0);
        break;
	default:
		return;
	}	
    postEvent(event);
}

/*
 * From Component.removeNotify
 * Notify the component that it should destroy its native resources. 
 * The peer is no longer valid.
 */
public void removeNotify() {
	synchronized(getTreeLock()){
		if (peer==0) return; /* already disposed or not yet created */

		/* saves selected indices */
		if(OS.List_GetSelectionCount(peer)>0){
			selected = OS.List_GetSelectionIndices(peer);
		}
		super.removeNotify();
	}
}

/* native style flags of the list widget */
int widgetStyle(){
	return 198656;
}

public boolean isLightweight() {
	return false;
}

public boolean isOpaque() {
	return true;
}

boolean isFocusTraversableImpl() {
	return true;
}

/**
 * Gets the number of items in this list.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the number of items 
 * the native list would have when created.
 * 
 * @return the item count
 */
public int getItemCount() {
	return items.size();
}


/**
 * Gets the number of items in this list.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the number of items 
 * the native list would have when created.
 * 
 * @return the item count
 */
public int countItems() {
	return getItemCount();
}


/**
 * Gets the item associated with the specified index.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the items the native list
 * would have when created.
 * 
 * @return the item string
 * @exception ArrayIndexOutOfBoundsException when the specified index is not in the range of
 *            the list's size
 */
public String getItem(int position) {
	if (0 <= position && position <= getItemCount())
		return (String)items.elementAt(position);
	else
		throw new ArrayIndexOutOfBoundsException();
}


/**
 * Gets the items associated with this list.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the items the native list
 * would have when created.
 * 
 * @return an array of items
 */
public String[] getItems() {
	// A copy is returned, so callers cannot alter the item vector.
	String[] newItems = new String[items.size()];
	items.copyInto(newItems);
	return newItems;
}

/**
 * Adds the specified item to the end of the list.
 * A null item is added as an empty string.
 * 
 * @param text the item's text value
 */
public void add(String text) {
	if(text == null){
		text = ""; 
	}	
	items.addElement(text);
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			// The item was appended to the vector first, so size()-1 is its index in both lists.
			OS.List_Add(peer, text, items.size()-1);
		}
	} finally {
		releasePeerReadLock();
	}
	if (isValid()) {
		invalidate();
	}
}


/**
 * Adds the specified item to the end of the list.
 * 
 * @param text the item's text value
 */
public void addItem(String text) {
	add(text);
}

/**
 * Adds the specified item at the specified position.
 * An out of range position appends the item to the end.
 * 
 * @param text the item's text value
 * @param position the index to insert at
 */
public void add(String text, int position) {
	// A position equal to the count also appends. Any negative or larger value is clamped to the
	// end.
	if (position < 0 || position > getItemCount())
		position = getItemCount();
	if(text == null) {
		text = ""; //$NON-NLS-1$
	}
	// The vector is updated before the peer so that both hold the same order.
	items.insertElementAt(text,position);
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			OS.List_Add(peer, text,position);
		}
	} finally {
		releasePeerReadLock();
	}
	if (isValid()) {
		invalidate();
	}
}


/**
 * Adds the specified item at the specified position.
 * 
 * @param text the item's text value
 * @param position the index to insert at
 */
public void addItem(String text, int position) {
	add(text, position);
}

/**
 * Replaces the item at the specified position.
 * 
 * @param newValue the list item's text value
 * @param position the specified index
 * @exception ArrayIndexOutOfBoundsException when the index is out of range
 */
public void replaceItem(String newValue, int position) {
	if ( 0 <= position && position < getItemCount() ) {
		if(newValue == null){
			newValue = ""; 
		}	
		items.setElementAt(newValue, position);
		acquirePeerReadLock();
		try {
			if (peer!=0) {
				OS.List_SetItem(peer, position, newValue);
			}
		} finally {
			releasePeerReadLock();
		}
		if (isValid()) invalidate();
	}
	else{
		throw new ArrayIndexOutOfBoundsException();
	}
}


/**
 * Removes all of the items from the list.
 */
public void removeAll() {
	// The vector is replaced rather than cleared, and the native list is emptied to match.
	items = new Vector();
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			OS.List_RemoveAll(peer);        
		} else {
			selected = null;
		}
	} finally {
		releasePeerReadLock();
	}
	if (isValid()) {
		invalidate();
	}
}

String classNonlocalizedName() {
	  return "list"; //$NON-NLS-1$
  }

/**
 * Removes all of the items from the list.
 */
public void clear() {
	removeAll();
}

/**
 * Remove the item associated with the specified string
 * from the list. Only the first matching item is removed.
 * 
 * @param item the specified item to remove
 * @exception IllegalArgumentException when the item is not in the list
 */
public synchronized void remove(String item) {	
	// Items are never null (add stores ""), so a null argument finds nothing and throws. Only the
	// first equal item is removed.
	int position = items.indexOf(item);
	if( position == -1 ){
		throw new IllegalArgumentException();
	}
	else{
		remove(position);
	}
}

/**
 * Remove the item associated with the specified index
 * from the list.
 * 
 * @param position the specified index to remove
 * @exception ArrayIndexOutOfBoundsException when the index is out of range
 */
public void remove (int position) {
	if(0 <= position && position < getItemCount()){
		// Without a peer the removed item leaves the cached selection and later indexes drop by one.
		deselect(position);
		items.removeElementAt(position);
		acquirePeerReadLock();
		try {
			if (peer!=0) {
				OS.List_Remove(peer, position);        
			} else {
				for (int i = 0; selected != null && i < selected.length; i++) {
					if (selected[i] > position) selected[i]--;
				}
			}
		} finally {
			releasePeerReadLock();
		}
		if (isValid()) {
			invalidate();
		}
	}
	else {
		throw new ArrayIndexOutOfBoundsException();
	}
}

/**
 * Remove the item associated with the specified index
 * from the list.
 * 
 * @param position the specified index
 */
public void delItem(int position) {
	remove(position);
}

/**
* Gets the selection index, if one exists.
* 
* @return the selected index
*/
public int getSelectedIndex() {
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			// In multiple mode an index is returned only when exactly one item is selected. Zero
			// or several selected give -1.
			if (isMultipleMode()) {
				/* If in MultipleMode, only return the selectedIndex if
				 * it is the only selection.
				 */
				if (OS.List_GetSelectionCount(peer) == 1) {
					return OS.List_GetSelectionIndices(peer)[0];
				}
				return -1;
			}
			return OS.List_GetSelectionIndex(peer);
		} else {
			// Without a peer the cached selection is used. In multiple mode it must hold exactly
			// one entry.
			if( selected == null ) return -1;
			if (isMultipleMode() && selected.length !=1) return -1;
			return selected[0];
		}
	} finally {
		releasePeerReadLock();
	}
}

/**
 * Gets the selection indexes, if any exist.
 * 
 * @return the selected indexes
 */
public int[] getSelectedIndexes() {
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			return OS.List_GetSelectionIndices(peer);    	
		} else {
			int result[];
			if( selected == null ) {
				result = new int [0];
			} else {
				// The cache is cloned so that callers cannot change it.
				result = selected.clone();
			}
			return result;    
		}
	} finally {
		releasePeerReadLock();
	}
}

/**
 * Gets the selection label, if any exists.
 * 
 * @return the selected String
 */
public synchronized String getSelectedItem() {
	int selectedIndex = getSelectedIndex();
	// null is returned when nothing is selected, or when several items are selected in multiple
	// mode.
	if( selectedIndex < 0 )
		return null;
	return getItem(selectedIndex);
}

/**
 * Gets the selection labels from this list.
 * 
 * @return an array of selected Strings
 */
public synchronized String[] getSelectedItems() {
	int [] selectionIndexes = getSelectedIndexes();
	int count = selectionIndexes.length;
	String [] selectedItems = new String[count];
	for (int i = 0; i < count; i++) {
		selectedItems[i] = (String)items.elementAt(selectionIndexes[i]);
	}
	return selectedItems;
}

/**
 * Gets the selection items from this list.
 * 
 * @return an array of selected Strings
 */
public Object[] getSelectedObjects() {
	return getSelectedItems();
}

/**
 * Adds the specified zero-relative index to the receiver's
 * existing list of selected indices. An out of range index
 * is ignored.
 * 
 * @param position the zero-relative index to select
 */
public synchronized void select(int position) {
	// Indexes outside 0..count-1 are silently ignored.
	if( countItems() <= position || position < 0 ){
		return;
	}
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			OS.List_Select(peer, position);  
			/*
			 * If we do a select we also want to show that item
			 */
			OS.List_SetTopItemIndex(peer, position);    	    	    	    	
			return;
		}
		if( selected == null ){
			selected = new int[1]; 
			selected[0] = position; 
		}
		else{
			if( isMultipleMode() ){
				// Without a peer, multiple mode appends the index only if it is absent, and single
				// mode overwrites slot 0. For example, {2} with select(5) gives {2,5} in multiple
				// mode and {5} in single mode.
				if( !isSelected(position) ){
					int old_length = selected.length;
					int [] old_selected = selected;
					int [] new_selected = new int[old_length+1];
					System.arraycopy(old_selected, 0, new_selected, 0, old_length);
					new_selected[old_length] = position;
					selected = new_selected;
				}
			}
			else{
				selected[0] = position;
			}
		}
	} finally {
		releasePeerReadLock();
	}
}

/**
 * Deselects the item and the position in the list.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the item selections the
 * native list would have when created.
 * 
 * @param position the specified position
 */
public synchronized void deselect(int position) {	
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			// Only an item that is currently selected is deselected natively.
			if (OS.List_IsSelected(peer,position)) {
				OS.List_Deselect(peer,position);
			}
			return;
		}
		if( selected == null ){
			return; 
		}
		if( isMultipleMode() ){
			int old_length = selected.length;
			int [] old_selected = selected; 
			// One matching entry is removed and the rest are kept in order, e.g. {2,5,7} minus 5
			// gives {2,7}. A position that is not present leaves the array unchanged. Removing the
			// last entry leaves an empty array, not null.
			for (int i = old_length - 1; i >= 0; --i) {
				if (old_selected[i] == position) {
					int [] new_selected = new int[old_length-1];
					System.arraycopy(old_selected, 0, new_selected, 0, i);
					System.arraycopy(old_selected, i+1, new_selected, i, old_length - i - 1);
					selected = new_selected;
					return; 
				}
			}
		}
		else{ /* has selection and not in multi-mode */
			/* deselecting the only selected item clears the selection */ 
			if (selected[0]==position) selected=null;
		}
	} finally {
		releasePeerReadLock();		
	}
}

/**
 * Determines if the item at the specified index is selected.
 * <p>
 * Note: Even if this method is called on a widget whose peer has not been created,
 * the result should still reflect the item selections the native list
 * would have when created.
 *
 * @param index the index to check selection status
 * @return true if the item is selected, otherwise false
 */
public boolean isIndexSelected(int index) {
	int[] selections = getSelectedIndexes();
	int length = selections.length;
	for(int i = 0; i < length; ++i) {
		if (selections[i] == index) return true;
	}                
	return false;
}

/**
 * Determines if the item at the specified index is selected.
 *
 * @param position the index to check selection status
 * @return true if the item is selected, otherwise false
 */
public boolean isSelected(int position) {
	return isIndexSelected(position);
}


/**
 * Gets the number of visible rows in the list.
 * 
 * @return the number of rows in the list
 */
public int getRows() {
	return rows;    
}

/**
 * Determines if the list is currently in a selection mode.
 * 
 * @return true if the list is in MultipleMode
 */
public boolean isMultipleMode() {
	return multipleMode;
}

/**
 * Determines if the list is currently in a selection mode.
 * 
 * @return true if the list is in MultipleMode
 */
public boolean allowsMultipleSelections() {
	return isMultipleMode();
}


/**
 * Sets the multipleMode setting of the list.  If multipleMode
 * is true, allow multiple selections, otherwise select only one item.
 * 
 * @param multipleMode if true, allow multiple selections
 */
public void setMultipleMode(boolean multipleMode) {
	if(this.multipleMode == multipleMode) return;
	this.multipleMode = multipleMode;
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			OS.List_SetMultipleMode(peer, multipleMode);
		}
	} finally {
		releasePeerReadLock();
	}
	if (isValid()) {
		invalidate();
	}
}

/**
 * Sets the multipleMode setting of the list.  If multipleMode
 * is true, allow multiple selections, otherwise select only one item.
 * 
 * @param multipleMode if true, allow multiple selections
 */   
public void setMultipleSelections(boolean multipleMode) {
	setMultipleMode(multipleMode);
}

/**
 * Returns the index of the item that was last made visible by
 * the method <code>makeVisible</code>.  Initially, this is -1
 * until that method has been called once.
 *
 * @return an index of the item made visible
 */
public int getVisibleIndex() {
	return visibleIndex;
}

/**
 * Ensure that the item associated with the specified index is
 * visible.
 * 
 * @param index the index to make visible
 */
public void makeVisible(int index) {	
	visibleIndex = index;
	// visibleIndex records the request even when it is out of range. Only in-range indexes scroll
	// the peer.
	if (0 > index || index >= getItemCount()) return;

	acquirePeerReadLock();
	try {
		if (peer!=0) {
			OS.List_SetTopItemIndex(peer, index);
		}
	} finally {
		releasePeerReadLock();
	}
}

/**
 * Gets the preferred dimensions of the list with the
 * specified number of rows.
 * 
 * @return the preferred size dimensions
 * @param rows the number of rows
 */
public Dimension getPreferredSize(int rows) {
	// The preferred size is the same as the minimum size for that row count.
	return getMinimumSize(rows);
}

/**
 * Gets the preferred dimensions of the list with the
 * specified number of rows.
 * 
 * @return the preferred size dimensions
 * @param rows the number of rows
 */
public Dimension preferredSize(int rows) {
	return getPreferredSize(rows);
}

/**
 * Gets the preferred dimensions of the list.
 * 
 * @return the preferred size dimensions
 */
Dimension getPreferredSizeImpl() {
	int rowsCount = getRows();
	// Non-positive row counts use the default of 4.
	if (rowsCount<=0) rowsCount = DefaultMinRows;
	return getPreferredSize(rowsCount);
}

/**
 * Gets the minimum dimensions of the list with the
 * specified number of rows.
 * 
 * @return the minimum size dimensions
 * @param rows the number of rows
 */
public Dimension getMinimumSize(int rows) { 
	acquirePeerReadLock();
	try {
		if (peer!=0) {
			// The native call returns width at index 0 and height at index 1.
			int result[] = OS.List_GetMinimumSize(peer,rows);        
			return new Dimension(result[0],result[1]);
		}
		// Without a peer the current size is returned, whatever rows is.
		return getSize();
	} finally {
		releasePeerReadLock();
	}
}

/**
 * Gets the minimum dimensions of the list with the
 * specified number of rows.
 *
 * @return the minimum size dimensions
 * @param rows the number of rows
 */
public Dimension minimumSize(int rows) {
	return getMinimumSize(rows);
}

/**
 * Gets the minimum dimensions of the list.
 *
 * @return the minimum size dimensions
 */
Dimension getMinimumSizeImpl() {
	int rowsCount = getRows();
	if (rowsCount<=0) rowsCount = DefaultMinRows;
	return getMinimumSize(rowsCount);
}

/**
 * Adds an item listener.
 * 
 * @param listener the listener
 */
public synchronized void addItemListener(ItemListener listener) {
    addEventListener(listener);	
    itemListener = AWTEventMulticaster.add(itemListener,listener);
}

/**
 * Removes an item listener.
 * 
 * @param listener the listener
 */
public synchronized void removeItemListener(ItemListener listener) {
	itemListener = AWTEventMulticaster.remove(itemListener,listener);
}

/**
 * Adds an action listener.
 * 
 * @param listener the listener
 */
public synchronized void addActionListener(ActionListener listener) {	
	addEventListener(listener);
	actionListener = AWTEventMulticaster.add(actionListener,listener);
}

/**
 * Removes an action listener.
 * 
 * @param listener the listener
 */
public synchronized void removeActionListener(ActionListener listener) {
	actionListener = AWTEventMulticaster.remove(actionListener,listener);
}

/**
 * Processes an action event.
 * 
 * @param e the event to be processed
 */
protected void processActionEvent(ActionEvent e) {
	// A null event is still passed to the listeners.
	if (actionListener == null) return;
	if (e == null || e.getID() == ActionEvent.ACTION_PERFORMED) {
		actionListener.actionPerformed(e);
	}
}

/**
 * Processes an event.
 * 
 * @param e the event to be processed
 */
protected void processEvent(AWTEvent e) {
	// An event is dropped unless its mask bit is enabled or a listener of its kind exists.
	if (!isEventEnabled(e)) return;
	if (e instanceof ItemEvent) {
		processItemEvent((ItemEvent)e);
	} else if (e instanceof ActionEvent) {
		processActionEvent((ActionEvent)e);
	} else {
		super.processEvent(e);
	}
}

/**
 * Processes an item event.
 * 
 * @param e the event to be processed
 */
protected void processItemEvent(ItemEvent e) {
	if (itemListener == null) return;
	if (e == null || e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
		itemListener.itemStateChanged(e);
	}
}

protected String paramString() {
	return super.paramString() + ",selected=" + getSelectedItem(); //$NON-NLS-1$
	
}

/**
 * Delete items from startIndex to endIndex.
 * <p>
 * Note: Even if this method is called on a widget
 * whose peer has not been created, the result 
 * should still reflect the state of the items
 * the native list would have when created.
 *
 * @param startIndex the start index
 * @param endIndex the end index
 */
public synchronized void delItems(int startIndex, int endIndex) {
	// Both indexes must lie within the item count. Each pass removes at startIndex because later
	// items shift down. For example, 1..3 removes the three items first at 1, 2 and 3. A start
	// above the end removes nothing.
	if (startIndex < 0 || endIndex < 0 || startIndex >= items.size() || endIndex >= items.size()) {
		throw new ArrayIndexOutOfBoundsException();
	}
	for (int i = startIndex; i <= endIndex; i++) {
		remove(startIndex);
	}
}

/**
 * Writes a <code>List</code> object to an object output stream.
 *
 * @param s the stream to write to
 * @exception java.io.IOException if an I/O error occurs during
 *               the writing of the stream.
 */
private void writeObject(ObjectOutputStream s)
	throws IOException
{
	s.defaultWriteObject();
	// The stream holds key and listener pairs followed by a null key, which readObject uses as its
	// stop marker.
	AWTEventMulticaster.save(s, "itemL", itemListener);
	AWTEventMulticaster.save(s, "actionL", actionListener);
	s.writeObject(null);
}


/**
 * Reads and validates a <code>List</code> object from an object input
 * stream.
 *
 * @param s the stream to read from
 * @exception ClassNotFoundException if the class of the serialized object
 *		 could not be found.
 * @exception  IOException if an I/O error occurs while reading the
 *               stream.
 * @exception  java.awt.HeadlessException if <code>GraphicsEnvironment.isHeadless</code>
 *             returns true.
 * @see		java.awt.GraphicsEnvironment#isHeadless
 */
private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException, HeadlessException
{
	if (GraphicsEnvironment.isHeadless()) {
		throw new HeadlessException();
	}
	s.defaultReadObject();
    
	String key;
	while(null != (key = (String) s.readObject())) {
		Object listener = s.readObject();
		
		// A listener under any other key is read and then discarded.
		if (key.equals("itemL")) addItemListener((ItemListener)listener);
		else if (key.equals("actionL")) addActionListener((ActionListener)listener);
	}
}

/**
 * Returns true if the event is enabled. Otherwise returns false.
 * @param	eventObject the event to test
 * @return	true if the event is enabled
 */
boolean isEventEnabled(AWTEvent eventObject) {
	if (eventObject instanceof ActionEvent) {
		if ((eventMask & AWTEvent.ACTION_EVENT_MASK) != 0L || actionListener != null) {
			return true;
		}
		return false;
	}
	if (eventObject instanceof ItemEvent) {
		if ((eventMask & AWTEvent.ITEM_EVENT_MASK) != 0L || itemListener != null) {
			return true;
		}
		return false;
	}
	return super.isEventEnabled(eventObject);
}

/**
 * Gets the <code>ItemListener</code>s registered to this list.
 *
 * @return the <code>ItemListener</code> registered. if no listener is registered, returns an array of zero length.
 */
public ItemListener[] getItemListeners() {
    // The field is read once, so the chain used below cannot change during the call.
    ItemListener il = itemListener;
    Class clazz;
    // The Class object is looked up once and cached in a static field.
    if (itemListenerClass != null) {
    	clazz = itemListenerClass;
    }
    else {
    	try {
    		clazz = Class.forName("java.awt.event.ItemListener");
        } 
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
        }
        itemListenerClass = clazz;
    }
    EventListener [] listeners = AWTEventMulticaster.getListeners(il, clazz);
    ItemListener [] result = new ItemListener [listeners.length];
    // getListeners returns EventListener[], so the contents are copied into a typed array of the
    // same length.
    System.arraycopy(listeners, 0, result, 0, result.length);
    return result;
}

/**
 * Gets the <code>ActionListener</code>s registered to this list.
 *
 * @return the <code>ActionListener</code> registered. if no listener is registered, returns an array of zero length.
 */
public ActionListener[] getActionListeners() {
    ActionListener al = actionListener;
    Class clazz;
    if (actionListenerClass != null) {
    	clazz = actionListenerClass;
    }
    else {
    	try {
    		clazz = Class.forName("java.awt.event.ActionListener");
        } 
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
        }
        actionListenerClass = clazz;
    }
    EventListener [] listeners = AWTEventMulticaster.getListeners(al, clazz);
    ActionListener [] result = new ActionListener [listeners.length];
    System.arraycopy(listeners, 0, result, 0, result.length);
    return result;
}
}
