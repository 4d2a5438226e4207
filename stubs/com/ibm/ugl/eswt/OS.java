// Stand-in for the native widget layer, which is a device and renderer that can't be had here:
// it keeps plain state so the project's code runs without a screen, and draws nothing.
package com.ibm.ugl.eswt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The widget layer's static members. All state is guarded by the lock of this class, which is never
 * held while a callback runs. Unknown or disposed handles are ignored.
 */
public class OS {
	private static final int SHELL = 2, FOCUS = 9, RESIZE = 11, MOVE = 12;
	/** RGB of the system colors 0..25. */
	private static final int[] SYSTEM_RGB = { 0x005C5C, 0x000080, 0xFFFFFF, 0xC0C0C0, 0x808080, 0xC0C0C0,
			0xC0C0C0, 0xFFFFFF, 0x000000, 0x000000, 0xC0C0C0, 0x000000, 0xC0C0C0, 0x000000, 0x000080, 0xFFFFFF,
			0x808080, 0xC0C0C0, 0x000000, 0xFFFFFF, 0xE0E0E0, 0x808080, 0x000000, 0xE0E0E0, 0xE0E000, 0x000000 };

	private static Object callbackTarget;
	/** Event id -> {class name, method name}; resolved methods are kept in methods. */
	private static Hashtable callbacks = new Hashtable();
	private static Hashtable methods = new Hashtable();
	/** Host events for the display thread: {Integer handle, Integer id, Object[] args}. */
	private static Vector queue = new Vector();
	private static boolean woken;
	private static int focusControl;
	private static int defaultFont;
	private static String clipboard;

	// Display, device, platform

	public static synchronized int Display_New() {
		return new HostObject(HostObject.DISPLAY, 0, null, -1).handle;
	}

	public static synchronized void Display_InitCallbacks(int display, Object target) {
		callbackTarget = target;
	}

	/**
	 * Records the callback; the method is looked up when first needed, so a missing class or
	 * method does no harm here.
	 */
	public static void Display_RegisterCallback(int display, int eventId, String className, String methodName) {
		callbacks.put(Integer.valueOf(eventId), new String[] { className, methodName });
		methods.remove(Integer.valueOf(eventId));
	}

	/**
	 * Runs one queued host event on the calling thread; false if there was none.
	 */
	public static boolean Display_ReadAndDispatch(int display) {
		Object[] event;
		Object receiver;
		synchronized (OS.class) {
			if (queue.isEmpty()) {
				return false;
			}
			event = (Object[]) queue.remove(0);
			HostObject w = HostObject.get(((Integer) event[0]).intValue());
			receiver = w == null ? null : w.data;
		}
		call(receiver, ((Integer) event[1]).intValue(), (Object[]) event[2]);
		return true;
	}

	/**
	 * Blocks until an event is queued or Display_Wake was called (also before this call).
	 */
	public static synchronized void Display_Sleep(int display) {
		while (queue.isEmpty() && !woken) {
			try {
				OS.class.wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		woken = false;
	}

	public static synchronized void Display_Wake(int display) {
		woken = true;
		OS.class.notifyAll();
	}

	public static void Display_Beep(int display) {
	}

	public static synchronized void Display_ClearFocus(int display) {
		focusControl = 0;
	}

	/**
	 * A new color handle with the fixed RGB of that system color.
	 */
	public static synchronized int Display_GetSystemColor(int display, int id) {
		HostObject color = new HostObject(HostObject.COLOR, 0, null, -1);
		color.rgb = id >= 0 && id < SYSTEM_RGB.length ? SYSTEM_RGB[id] : 0;
		return color.handle;
	}

	public static int[] Display_GetInsets(int display) {
		return new int[4];
	}

	public static void Display_SetFullScreenShell(int display, int shell) {
	}

	public static int[] Device_GetBounds(int device) {
		return new int[] { 0, 0, 1024, 768 };
	}

	public static int[] Device_GetDPI(int device) {
		return new int[] { 96, 96 };
	}

	/**
	 * No capability (5 = full-screen shell) is offered.
	 */
	public static int Platform_GetCapability(int capability) {
		return 0;
	}

	// Widget, control

	public static synchronized void Widget_SetData(int widget, Object data) {
		HostObject w = HostObject.get(widget);
		if (w != null) {
			w.data = data;
		}
	}

	public static synchronized void Widget_Dispose(int widget) {
		HostObject w = HostObject.get(widget);
		if (w != null) {
			w.dispose();
			if (HostObject.get(focusControl) == null) {
				focusControl = 0;
			}
		}
	}

	/**
	 * Stores the bounds. A shell answers a new size or position with resizeCallback/moveCallback at
	 * once, on the calling thread, after the lock is released.
	 */
	public static void Control_SetBounds(int control, int x, int y, int width, int height) {
		Object window;
		boolean moved, resized;
		synchronized (OS.class) {
			HostObject w = HostObject.get(control);
			if (w == null) {
				return;
			}
			int[] b = w.bounds;
			moved = b[0] != x || b[1] != y;
			resized = b[2] != width || b[3] != height;
			w.bounds = new int[] { x, y, width, height };
			if (w.kind != HostObject.SHELL) {
				return;
			}
			window = w.data;
		}
		if (resized) {
			call(window, RESIZE, new Object[] { Integer.valueOf(width), Integer.valueOf(height) });
		}
		if (moved) {
			call(window, MOVE, new Object[] { Integer.valueOf(x), Integer.valueOf(y) });
		}
	}

	public static synchronized int[] Control_GetBounds(int control) {
		HostObject w = HostObject.get(control);
		return w == null ? new int[4] : w.bounds.clone();
	}

	public static synchronized void Control_SetVisible(int control, boolean visible) {
		HostObject w = HostObject.get(control);
		if (w != null) {
			w.visible = visible;
		}
	}

	public static synchronized void Control_SetEnabled(int control, boolean enabled) {
		HostObject w = HostObject.get(control);
		if (w != null) {
			w.enabled = enabled;
		}
	}

	public static void Control_SetRedraw(int control, boolean redraw) {
	}

	public static void Control_SetCursor(int control, int cursor) {
	}

	/**
	 * Stores the color handle and its RGB; 0 restores the default.
	 */
	public static synchronized void Control_SetForeground(int control, int color) {
		HostObject w = HostObject.get(control);
		if (w != null) {
			HostObject c = HostObject.get(color);
			w.foreground = color;
			w.foregroundRGB = c == null ? -1 : c.rgb;
		}
	}

	public static synchronized void Control_SetBackground(int control, int color) {
		HostObject w = HostObject.get(control);
		if (w != null) {
			HostObject c = HostObject.get(color);
			w.backgroundRGB = c == null ? -1 : c.rgb;
		}
	}

	public static synchronized int Control_GetForegroundRGB(int control) {
		HostObject w = HostObject.get(control);
		return w == null || w.foregroundRGB == -1 ? 0x000000 : w.foregroundRGB;
	}

	/**
	 * The set RGB, else white for lists and texts and light grey for the rest.
	 */
	public static synchronized int Control_GetBackgroundRGB(int control) {
		HostObject w = HostObject.get(control);
		if (w != null && w.backgroundRGB != -1) {
			return w.backgroundRGB;
		}
		return w != null && (w.kind == HostObject.LIST || w.kind == HostObject.TEXT) ? 0xFFFFFF : 0xC0C0C0;
	}

	public static boolean Control_InheritsBackground(int control) {
		return false;
	}

	public static synchronized void Control_SetFont(int control, int font) {
		HostObject w = HostObject.get(control);
		if (w != null) {
			w.font = font;
		}
	}

	/**
	 * One shared 12 point "Dialog" font, made again if it was disposed.
	 */
	public static synchronized int Control_GetDefaultFont(int control) {
		if (HostObject.get(defaultFont) == null) {
			defaultFont = Font_New(0, "Dialog", 0, 12);
		}
		return defaultFont;
	}

	/**
	 * A size derived from the kind, the text and the control's font metrics.
	 */
	public static synchronized int[] Control_GetMinimumSize(int control) {
		HostObject w = HostObject.get(control);
		if (w == null) {
			return new int[2];
		}
		HostObject f = fontOf(w);
		int textWidth = stringWidth(f, w.text), line = lineHeight(f);
		switch (w.kind) {
		case HostObject.PUSH:
			return new int[] { textWidth + 16, line + 8 };
		case HostObject.CHECK:
		case HostObject.RADIO:
			return new int[] { textWidth + 20, line + 4 };
		case HostObject.LABEL:
			return new int[] { textWidth, line };
		case HostObject.TEXT:
			return new int[] { textWidth + 8, line + 8 };
		case HostObject.CHOICE:
			return new int[] { widestItem(w, f) + 24, line + 8 };
		case HostObject.SCROLLBAR:
			return w.orientation == 16 ? new int[] { 32, 16 } : new int[] { 16, 32 };
		}
		return new int[2];
	}

	/**
	 * Puts the control directly above sibling among its parent's children; 0 means on top.
	 */
	public static synchronized void Control_MoveAbove(int control, int sibling) {
		restack(control, sibling, true);
	}

	/**
	 * Puts the control directly below sibling; 0 means at the bottom.
	 */
	public static synchronized void Control_MoveBelow(int control, int sibling) {
		restack(control, sibling, false);
	}

	public static synchronized int Control_NewGraphics(int control) {
		return HostObject.get(control) == null ? 0 : HostObject.newGraphics();
	}

	public static void Control_CopyArea(int control, int image, int x, int y, int width, int height) {
	}

	/**
	 * Queues focusCallback(2) to the control that had the native focus and focusCallback(1) to this
	 * one for the display thread; false for an unknown, disabled or hidden control.
	 */
	public static synchronized boolean Control_ForceFocus(int control) {
		HostObject w = HostObject.get(control);
		if (w == null || !w.enabled || !w.visible) {
			return false;
		}
		if (focusControl != 0 && focusControl != control) {
			post(focusControl, FOCUS, new Object[] { Integer.valueOf(2) });
		}
		post(control, FOCUS, new Object[] { Integer.valueOf(1) });
		focusControl = control;
		return true;
	}

	/**
	 * {left, top, right, bottom}: trim and menu bar for decorated shells (style without 8), scroll
	 * bars for scrolled composites, zeros otherwise.
	 */
	public static synchronized int[] Scrollable_GetInsets(int control) {
		HostObject w = HostObject.get(control);
		if (w == null) {
			return new int[4];
		}
		if (w.kind == HostObject.SHELL && (w.style & 8) == 0) {
			return new int[] { 4, HostObject.get(w.menuBar) == null ? 24 : 44, 4, 4 };
		}
		if (w.kind == HostObject.COMPOSITE) {
			return new int[] { 0, 0, (w.style & 0x20000) != 0 ? 16 : 0, (w.style & 0x10000) != 0 ? 16 : 0 };
		}
		return new int[4];
	}

	// Composite, shell

	public static synchronized int Composite_New(int parent, int style) {
		return newChild(HostObject.COMPOSITE, style, parent, -1);
	}

	/**
	 * A composite whose style may ask for scroll bars: 0x10000 horizontal, 0x20000 vertical.
	 */
	public static synchronized int ScrolledComposite_New(int parent, int style) {
		return newChild(HostObject.COMPOSITE, style, parent, -1);
	}

	public static synchronized void ScrolledComposite_SetContent(int scrolled, int child) {
		HostObject w = HostObject.get(scrolled);
		if (w != null) {
			w.content = child;
		}
	}

	/**
	 * A top-level shell, invisible with empty bounds; style 39 is decorated, 8 bare.
	 */
	public static synchronized int Shell_New(int display, int style) {
		return newChild(HostObject.SHELL, style, display, -1);
	}

	public static synchronized int Shell_NewChild(int parent, int style) {
		return newChild(HostObject.SHELL, style, parent, -1);
	}

	public static synchronized void Shell_SetText(int shell, String title) {
		HostObject w = HostObject.get(shell);
		if (w != null) {
			w.text = title;
		}
	}

	public static void Shell_SetImage(int shell, int image) {
	}

	public static synchronized void Shell_SetMenuBar(int shell, int menuBar) {
		HostObject w = HostObject.get(shell);
		if (w != null) {
			w.menuBar = menuBar;
		}
	}

	public static void Shell_SetResizable(int shell, boolean resizable) {
	}

	/**
	 * Stores the flag. A shell answers a change with shellCallback(203) when minimised or (204) when
	 * restored, at once, on the calling thread, after the lock is released.
	 */
	public static void Shell_SetMinimized(int shell, boolean minimized) {
		Object window;
		synchronized (OS.class) {
			HostObject w = HostObject.get(shell);
			if (w == null || w.minimized == minimized) {
				return;
			}
			w.minimized = minimized;
			window = w.data;
		}
		call(window, SHELL, new Object[] { Integer.valueOf(minimized ? 203 : 204) });
	}

	public static void Shell_SetMaximized(int shell, boolean maximized) {
	}

	public static synchronized boolean Shell_GetMinimized(int shell) {
		HostObject w = HostObject.get(shell);
		return w != null && w.minimized;
	}

	/**
	 * The host's file chooser: the path in the system property "ugl.filedialog.answer", or null
	 * (cancel) when it is unset or empty.
	 */
	public static String FileDialog_Open(int parentShell, String title, int mode, String directory, String file) {
		String answer = System.getProperty("ugl.filedialog.answer");
		return answer == null || answer.length() == 0 ? null : answer;
	}

	// Buttons, label

	public static synchronized int PushButton_New(int parent, int style) {
		return newChild(HostObject.PUSH, style, parent, -1);
	}

	public static synchronized int Checkbox_New(int parent, int style) {
		return newChild(HostObject.CHECK, style, parent, -1);
	}

	public static synchronized int RadioButton_New(int parent, int style) {
		return newChild(HostObject.RADIO, style, parent, -1);
	}

	public static synchronized void Button_SetLabel(int button, String label) {
		HostObject w = HostObject.get(button);
		if (w != null) {
			w.text = label;
		}
	}

	public static void Button_SetSelection(int button, boolean selected) {
	}

	public static synchronized int Label_New(int parent, int style) {
		return newChild(HostObject.LABEL, style, parent, -1);
	}

	public static synchronized void Label_SetText(int label, String text) {
		HostObject w = HostObject.get(label);
		if (w != null) {
			w.text = text;
		}
	}

	public static void Label_SetAlignment(int label, int alignment) {
	}

	// List

	public static synchronized int List_New(int parent, int style) {
		return newChild(HostObject.LIST, style, parent, -1);
	}

	/**
	 * Inserts the item at index; the selection moves with the items.
	 */
	public static synchronized void List_Add(int list, String item, int index) {
		HostObject w = HostObject.get(list);
		if (w != null && index >= 0 && index <= w.items.size()) {
			w.items.insertElementAt(item, index);
			w.itemSelected.insertElementAt(Boolean.FALSE, index);
		}
	}

	public static synchronized void List_SetItem(int list, int index, String item) {
		HostObject w = HostObject.get(list);
		if (w != null && index >= 0 && index < w.items.size()) {
			w.items.setElementAt(item, index);
		}
	}

	public static synchronized void List_Remove(int list, int index) {
		HostObject w = HostObject.get(list);
		if (w != null && index >= 0 && index < w.items.size()) {
			w.items.removeElementAt(index);
			w.itemSelected.removeElementAt(index);
		}
	}

	public static synchronized void List_RemoveAll(int list) {
		HostObject w = HostObject.get(list);
		if (w != null) {
			w.items.removeAllElements();
			w.itemSelected.removeAllElements();
		}
	}

	/**
	 * In single mode the selection becomes {index}; in multiple mode index is added.
	 */
	public static synchronized void List_Select(int list, int index) {
		HostObject w = HostObject.get(list);
		if (w != null && index >= 0 && index < w.items.size()) {
			if (!w.multiple) {
				setAll(w.itemSelected, Boolean.FALSE);
			}
			w.itemSelected.setElementAt(Boolean.TRUE, index);
		}
	}

	/**
	 * Adds the first count indices to the selection, whatever the mode.
	 */
	public static synchronized void List_SelectIndices(int list, int[] indices, int count) {
		HostObject w = HostObject.get(list);
		for (int i = 0; w != null && i < count; i++) {
			if (indices[i] >= 0 && indices[i] < w.items.size()) {
				w.itemSelected.setElementAt(Boolean.TRUE, indices[i]);
			}
		}
	}

	public static synchronized void List_Deselect(int list, int index) {
		HostObject w = HostObject.get(list);
		if (w != null && index >= 0 && index < w.items.size()) {
			w.itemSelected.setElementAt(Boolean.FALSE, index);
		}
	}

	public static synchronized boolean List_IsSelected(int list, int index) {
		HostObject w = HostObject.get(list);
		return w != null && index >= 0 && index < w.items.size() && w.itemSelected.elementAt(index) == Boolean.TRUE;
	}

	public static synchronized int List_GetSelectionCount(int list) {
		return List_GetSelectionIndices(list).length;
	}

	/**
	 * The first selected index, or -1.
	 */
	public static synchronized int List_GetSelectionIndex(int list) {
		HostObject w = HostObject.get(list);
		return w == null ? -1 : w.itemSelected.indexOf(Boolean.TRUE);
	}

	/**
	 * A new ascending array of the selected indices, never null.
	 */
	public static synchronized int[] List_GetSelectionIndices(int list) {
		HostObject w = HostObject.get(list);
		if (w == null) {
			return new int[0];
		}
		int count = 0;
		int[] indices = new int[w.itemSelected.size()];
		for (int i = 0; i < indices.length; i++) {
			if (w.itemSelected.elementAt(i) == Boolean.TRUE) {
				indices[count++] = i;
			}
		}
		int[] result = new int[count];
		System.arraycopy(indices, 0, result, 0, count);
		return result;
	}

	/**
	 * Going to single mode keeps only the lowest selected index.
	 */
	public static synchronized void List_SetMultipleMode(int list, boolean multiple) {
		HostObject w = HostObject.get(list);
		if (w != null) {
			w.multiple = multiple;
			int first = w.itemSelected.indexOf(Boolean.TRUE);
			if (!multiple && first != -1) {
				setAll(w.itemSelected, Boolean.FALSE);
				w.itemSelected.setElementAt(Boolean.TRUE, first);
			}
		}
	}

	public static void List_SetTopItemIndex(int list, int index) {
	}

	/**
	 * {width, height}: the widest item with border and scroll bar, by rows lines.
	 */
	public static synchronized int[] List_GetMinimumSize(int list, int rows) {
		HostObject w = HostObject.get(list);
		if (w == null) {
			return new int[2];
		}
		HostObject f = fontOf(w);
		return new int[] { widestItem(w, f) + 20, rows * lineHeight(f) + 4 };
	}

	// Choice

	public static synchronized int Choice_New(int parent) {
		return newChild(HostObject.CHOICE, 0, parent, -1);
	}

	/**
	 * Inserts the item; the selection is not changed.
	 */
	public static synchronized void Choice_AddItem(int choice, String item, int index) {
		HostObject w = HostObject.get(choice);
		if (w != null && index >= 0 && index <= w.items.size()) {
			w.items.insertElementAt(item, index);
		}
	}

	public static synchronized void Choice_RemoveItem(int choice, int index) {
		HostObject w = HostObject.get(choice);
		if (w != null && index >= 0 && index < w.items.size()) {
			w.items.removeElementAt(index);
			if (w.selection == index) {
				w.selection = -1;
			} else if (w.selection > index) {
				w.selection--;
			}
		}
	}

	public static synchronized void Choice_RemoveAllItems(int choice) {
		HostObject w = HostObject.get(choice);
		if (w != null) {
			w.items.removeAllElements();
			w.selection = -1;
		}
	}

	public static synchronized void Choice_SelectItem(int choice, int index) {
		HostObject w = HostObject.get(choice);
		if (w != null && index >= -1 && index < w.items.size()) {
			w.selection = index;
		}
	}

	public static synchronized int Choice_GetSelectedItemIndex(int choice) {
		HostObject w = HostObject.get(choice);
		return w == null ? -1 : w.selection;
	}

	// Scrollbar

	public static synchronized int Scrollbar_New(int parent) {
		return newChild(HostObject.SCROLLBAR, 0, parent, -1);
	}

	/**
	 * 16 horizontal, 8 vertical.
	 */
	public static synchronized void Scrollbar_SetOrientation(int scrollbar, int orientation) {
		HostObject w = HostObject.get(scrollbar);
		if (w != null) {
			w.orientation = orientation;
		}
	}

	public static void Adjustable_SetMaximum(int adjustable, int value) {
	}

	public static void Adjustable_SetMinimum(int adjustable, int value) {
	}

	public static void Adjustable_SetValue(int adjustable, int value) {
	}

	public static void Adjustable_SetVisibleAmount(int adjustable, int value) {
	}

	public static void Adjustable_SetUnitIncrement(int adjustable, int value) {
	}

	public static void Adjustable_SetBlockIncrement(int adjustable, int value) {
	}

	// Text

	/**
	 * Style 0x10000 horizontal bar, 0x20000 vertical bar, 0x100 wrap.
	 */
	public static synchronized int TextArea_New(int parent, int style) {
		return newChild(HostObject.TEXT, style, parent, -1);
	}

	public static synchronized int TextField_New(int parent, int style) {
		return newChild(HostObject.TEXT, style, parent, -1);
	}

	public static synchronized int AbstractTextComponent_GetCharCount(int text) {
		HostObject w = HostObject.get(text);
		return w == null ? 0 : w.text.length();
	}

	public static synchronized String AbstractTextComponent_GetText(int text) {
		HostObject w = HostObject.get(text);
		return w == null ? null : w.text;
	}

	/**
	 * Programmatic: no textModifyCallback.
	 */
	public static synchronized void AbstractTextComponent_SetText(int text, String s) {
		HostObject w = HostObject.get(text);
		if (w != null) {
			w.text = s == null ? "" : s;
		}
	}

	/**
	 * Replaces [start, end); programmatic, so no textModifyCallback.
	 */
	public static synchronized void AbstractTextComponent_Replace(int text, String replacement, int start, int end) {
		HostObject w = HostObject.get(text);
		if (w != null) {
			w.text = w.text.substring(0, start) + replacement + w.text.substring(end);
		}
	}

	public static synchronized void AbstractTextComponent_SetEditable(int text, boolean editable) {
		HostObject w = HostObject.get(text);
		if (w != null) {
			w.editable = editable;
		}
	}

	/**
	 * {width, height} for rows lines of columns characters, with border and scroll bars.
	 */
	public static synchronized int[] TextArea_GetMinimumSize(int text, int rows, int columns) {
		HostObject w = HostObject.get(text);
		if (w == null) {
			return new int[2];
		}
		HostObject f = fontOf(w);
		return new int[] { columns * charWidth(f) + 4 + ((w.style & 0x20000) != 0 ? 16 : 0),
				rows * lineHeight(f) + 4 + ((w.style & 0x10000) != 0 ? 16 : 0) };
	}

	// Menus

	public static synchronized int MenuBar_New(int shell) {
		return newChild(HostObject.MENU, 0, shell, -1);
	}

	public static synchronized int PopupMenu_New(int shell) {
		return newChild(HostObject.MENU, 0, shell, -1);
	}

	/**
	 * Records where the menu was shown and returns at once.
	 */
	public static synchronized void PopupMenu_Show(int menu, int x, int y) {
		HostObject w = HostObject.get(menu);
		if (w != null) {
			w.shownAt = new int[] { x, y };
		}
	}

	/**
	 * The drop-down menu that the cascade item opens.
	 */
	public static synchronized int DropDownMenu_New(int cascadeItem) {
		return newChild(HostObject.MENU, 0, cascadeItem, -1);
	}

	/**
	 * Index -1 appends, as for every menu item.
	 */
	public static synchronized int CascadeMenuItem_New(int parentMenu, int index) {
		return newChild(HostObject.MENUITEM, 0, parentMenu, index);
	}

	public static synchronized int PushMenuItem_New(int parentMenu, int index) {
		return newChild(HostObject.MENUITEM, 0, parentMenu, index);
	}

	public static synchronized int SeparatorItem_New(int parentMenu, int index) {
		return newChild(HostObject.MENUITEM, 0, parentMenu, index);
	}

	/**
	 * A checkable item (style 32).
	 */
	public static synchronized int StateMenuItem_New(int parentMenu, int index, int style) {
		return newChild(HostObject.MENUITEM, style, parentMenu, index);
	}

	public static void StateMenuItem_SetSelection(int item, boolean checked) {
	}

	public static synchronized void LabeledMenuItem_SetText(int item, String label, String shortcutText) {
		HostObject w = HostObject.get(item);
		if (w != null) {
			w.text = label;
			w.shortcut = shortcutText;
		}
	}

	/**
	 * 0 for none, else 0x40000 (Ctrl) | 0x20000 (Shift) | key code.
	 */
	public static synchronized void LabeledMenuItem_SetAccelerator(int item, int accelerator) {
		HostObject w = HostObject.get(item);
		if (w != null) {
			w.accelerator = accelerator;
		}
	}

	public static synchronized void LabeledMenuItem_SetFont(int item, int font) {
		HostObject w = HostObject.get(item);
		if (w != null) {
			w.font = font;
		}
	}

	public static synchronized void AbstractMenuItem_SetEnabled(int item, boolean enabled) {
		HostObject w = HostObject.get(item);
		if (w != null) {
			w.enabled = enabled;
		}
	}

	// Clipboard

	/**
	 * null when the clipboard holds no text.
	 */
	public static synchronized String Clipboard_GetText() {
		return clipboard;
	}

	public static synchronized void Clipboard_SetText(String text) {
		clipboard = text;
	}

	// Color, font, cursor

	public static synchronized int Color_New(int display, int red, int green, int blue) {
		HostObject color = new HostObject(HostObject.COLOR, 0, null, -1);
		color.rgb = (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
		return color.handle;
	}

	public static synchronized void Color_Dispose(int color) {
		dispose(color);
	}

	/**
	 * style: 1 bold, 2 italic, 0x8 underline, 0x10 strikeout.
	 */
	public static synchronized int Font_New(int display, String name, int style, int size) {
		HostObject font = new HostObject(HostObject.FONT, style, null, -1);
		font.text = name;
		font.size = size;
		return font.handle;
	}

	/**
	 * Metrics are derived from the point size: ascent 4/5, descent 1/4, leading 1/8 of it.
	 */
	public static synchronized int Font_GetAscent(int font) {
		HostObject f = HostObject.get(font);
		return f == null ? 0 : (f.size * 4 + 4) / 5;
	}

	public static synchronized int Font_GetDescent(int font) {
		HostObject f = HostObject.get(font);
		return f == null ? 0 : (f.size + 3) / 4;
	}

	public static synchronized int Font_GetLeading(int font) {
		HostObject f = HostObject.get(font);
		return f == null ? 0 : f.size / 8;
	}

	/**
	 * Every character is size/2 + 1 pixels wide, one more when bold.
	 */
	public static synchronized int Font_GetStringWidth(int font, String s) {
		return stringWidth(HostObject.get(font), s);
	}

	/**
	 * type is the java.awt.Cursor type 0..13.
	 */
	public static synchronized int Cursor_New(int display, int type) {
		return new HostObject(HostObject.CURSOR, type, null, -1).handle;
	}

	// Graphics: GCs keep their state and draw nothing

	public static synchronized void Graphics_Dispose(int gc) {
		dispose(gc);
	}

	public static synchronized void Graphics_SetForeground(int gc, int color) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.foreground = color;
		}
	}

	public static void Graphics_SetBackground(int gc, int color) {
	}

	public static synchronized void Graphics_SetFont(int gc, int font) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.font = font;
		}
	}

	public static synchronized void Graphics_SetXORMode(int gc, boolean xor) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.xor = xor;
		}
	}

	public static synchronized void Graphics_SetLineWidth(int gc, int width) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.lineWidth = width;
		}
	}

	public static synchronized void Graphics_SetLineNodeStyle(int gc, int cap, int join, int miterLimit) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.cap = cap;
			g.join = join;
		}
	}

	public static synchronized void Graphics_SetClipping(int gc, int x, int y, int width, int height) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.clip = new int[] { x, y, width, height };
		}
	}

	public static synchronized void Graphics_ClearClipping(int gc) {
		HostObject g = HostObject.get(gc);
		if (g != null) {
			g.clip = null;
		}
	}

	public static void Graphics_DrawLine(int gc, int x1, int y1, int x2, int y2) {
	}

	public static void Graphics_DrawRectangle(int gc, int x, int y, int width, int height) {
	}

	public static void Graphics_FillRectangle(int gc, int x, int y, int width, int height) {
	}

	public static void Graphics_DrawRoundRectangle(int gc, int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public static void Graphics_FillRoundRectangle(int gc, int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public static void Graphics_DrawOval(int gc, int x, int y, int width, int height) {
	}

	public static void Graphics_FillOval(int gc, int x, int y, int width, int height) {
	}

	public static void Graphics_DrawArc(int gc, int x, int y, int width, int height, int startAngle, int arcAngle) {
	}

	public static void Graphics_FillArc(int gc, int x, int y, int width, int height, int startAngle, int arcAngle) {
	}

	public static void Graphics_DrawPolygon(int gc, int[] xy, int length) {
	}

	public static void Graphics_DrawPolyline(int gc, int[] xy, int length) {
	}

	public static void Graphics_FillPolygon(int gc, int[] xy, int length) {
	}

	public static void Graphics_DrawString(int gc, String text, int x, int yTop, int flags) {
	}

	public static void Graphics_FillBackground(int gc, int color, int x, int y, int width, int height) {
	}

	public static void Graphics_CopyArea(int gc, int srcX, int srcY, int width, int height, int destX, int destY) {
	}

	public static void Graphics_DrawImage(int gc, int image, int x, int y) {
	}

	public static void Graphics_DrawImageRegion(int gc, int image, int srcX, int srcY, int srcWidth, int srcHeight,
			int destX, int destY, int destWidth, int destHeight) {
	}

	// Sound: keeps the clip and its state, plays nothing

	public static synchronized int Sound_New() {
		return new HostObject(HostObject.SOUND, 0, null, -1).handle;
	}

	/**
	 * -1: the whole clip is handed over in one Sound_Play.
	 */
	public static int Sound_GetPreferredChunkSize(int sound) {
		return -1;
	}

	/**
	 * Keeps a copy of data[0, length); loopCount -1 loops, 0 plays once.
	 */
	public static synchronized void Sound_Play(int sound, byte[] data, int length, int loopCount) {
		HostObject s = HostObject.get(sound);
		if (s != null) {
			s.sound = new byte[length];
			System.arraycopy(data, 0, s.sound, 0, length);
			s.playing = true;
			s.looping = loopCount == -1;
		}
	}

	public static synchronized void Sound_Stop(int sound) {
		HostObject s = HostObject.get(sound);
		if (s != null) {
			s.playing = false;
		}
	}

	public static synchronized void Sound_Dispose(int sound) {
		dispose(sound);
	}

	// Helpers (callers hold the lock, except call)

	private static int newChild(int kind, int style, int parent, int index) {
		return new HostObject(kind, style, HostObject.get(parent), index).handle;
	}

	private static void dispose(int handle) {
		HostObject o = HostObject.get(handle);
		if (o != null) {
			o.dispose();
		}
	}

	private static void restack(int control, int sibling, boolean above) {
		HostObject w = HostObject.get(control);
		if (w == null || w.parent == null) {
			return;
		}
		Vector siblings = w.parent.children;
		siblings.removeElement(w);
		int index = siblings.indexOf(HostObject.get(sibling));
		if (index == -1) {
			index = above ? 0 : siblings.size();
		} else if (!above) {
			index++;
		}
		siblings.insertElementAt(w, index);
	}

	private static void setAll(Vector flags, Boolean value) {
		for (int i = 0; i < flags.size(); i++) {
			flags.setElementAt(value, i);
		}
	}

	private static void post(int handle, int id, Object[] args) {
		queue.addElement(new Object[] { Integer.valueOf(handle), Integer.valueOf(id), args });
		OS.class.notifyAll();
	}

	private static HostObject fontOf(HostObject w) {
		HostObject f = HostObject.get(w.font);
		return f != null ? f : HostObject.get(Control_GetDefaultFont(0));
	}

	private static int charWidth(HostObject font) {
		return font == null ? 0 : font.size / 2 + 1 + (font.style & 1);
	}

	private static int stringWidth(HostObject font, String s) {
		return s == null ? 0 : s.length() * charWidth(font);
	}

	private static int lineHeight(HostObject f) {
		return Font_GetAscent(f.handle) + Font_GetDescent(f.handle);
	}

	private static int widestItem(HostObject w, HostObject f) {
		int widest = 0;
		for (int i = 0; i < w.items.size(); i++) {
			widest = Math.max(widest, stringWidth(f, (String) w.items.elementAt(i)));
		}
		return widest;
	}

	/**
	 * Calls the method registered for id on the receiver, without the lock. A class or method that
	 * can't be found, or a receiver of another class, is skipped.
	 */
	private static void call(Object receiver, int id, Object[] args) {
		Integer key = Integer.valueOf(id);
		String[] callback = (String[]) callbacks.get(key);
		if (receiver == null || callback == null) {
			return;
		}
		Method method = (Method) methods.get(key);
		if (method == null) {
			method = resolve(callback[0], callback[1]);
			if (method == null) {
				return;
			}
			methods.put(key, method);
		}
		if (!method.getDeclaringClass().isInstance(receiver)) {
			return;
		}
		try {
			method.invoke(receiver, args);
		} catch (IllegalAccessException e) {
			// not reachable once setAccessible succeeded
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/**
	 * The method of that name declared by the class (slashes as separators) or a superclass.
	 */
	private static Method resolve(String className, String name) {
		try {
			for (Class c = Class.forName(className.replace('/', '.'), false, OS.class.getClassLoader()); c != null; c = c.getSuperclass()) {
				Method[] declared = c.getDeclaredMethods();
				for (int i = 0; i < declared.length; i++) {
					if (declared[i].getName().equals(name)) {
						declared[i].setAccessible(true);
						return declared[i];
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// no such class: the callback is never made
		}
		return null;
	}
}
