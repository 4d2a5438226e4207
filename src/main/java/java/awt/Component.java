package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.Handle;
import com.ibm.oti.awt.metal.graphics.FontPeer;
import com.ibm.oti.awt.metal.widgets.Display;
import com.ibm.ugl.eswt.OS;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.awt.im.InputMethodRequests;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public abstract class Component implements ImageObserver, Serializable, MenuContainer {
static final long serialVersionUID = -7644114512714619750L;
/**
 * The listener fields hold AWTEventMulticaster chains; being transient, they are written
 * separately by writeObject as key and listener pairs and rebuilt by readObject through the add
 * methods.
 */
transient ComponentListener componentListener;
transient FocusListener focusListener;
transient KeyListener keyListener;
transient MouseListener mouseListener;
transient MouseMotionListener mouseMotionListener;
PropertyChangeSupport changeSupport;
transient InputMethodListener inputMethodListener;
/**
 * Set once enableInputMethods is called; while it stays false, dispatchEventImpl hands events to
 * the input context whenever key events are enabled in the mask, whatever the input-method bit
 * says.
 */
transient boolean enableInputMethodsCalled = false;
transient MouseWheelListener mouseWheelListener;
boolean focusTraversalKeysEnabled;
/**
 * Indexed by the KeyboardFocusManager traversal ids; a null slot means this component defines no
 * keys of that kind and getFocusTraversalKeys looks to the ancestors and then the manager's
 * defaults.
 */
Set[] focusTraversalKeys = new Set[4];
/**
 * 0 until setFocusable is called, then 1; at 1 isFocusTraversable follows the focusable flag and
 * readObject keeps the deserialized focusable value instead of recomputing it.
 */
int isFocusTraversableOverridden = 0;
boolean focusable;
boolean ignoreRepaint;
/**
 * Bits added by enableEvents and cleared by disableEvents; isEventEnabled lets an event kind
 * through when its bit is set or a listener of that kind exists.
 */
long eventMask;
/**
 * Becomes true on the first enableEvents call or listener registration and is never reset here;
 * while false, dispatchEventImpl converts events to old-style Events instead of calling
 * processEvent.
 */
boolean newEventsOnly;
/**
 * Next index per generated base name, shared by all components, so the first two names built from
 * the same base end in 0 and 1.
 */
private static Hashtable nameCounters = new Hashtable();
String name;
/**
 * Set by setName even when the new name is null, which stops getName from ever generating a name
 * for this component.
 */
boolean nameExplicitlySet = false;
boolean visible;
boolean enabled;
/**
 * Cleared by invalidate and set by validateTree; the cached minSize and prefSize are only returned
 * while this is true.
 */
private boolean valid;
/**
 * PopupMenus attached through add(PopupMenu); removeNotify tears down each one's native side when
 * this component loses its handle.
 */
Vector popups = new Vector();
Cursor cursor;
Color background;
private Color foreground;
private Font font;
Locale locale;
/**
 * Button bits seen in drag events since the buttons were pressed; a release of a button whose bit
 * is here posts no MOUSE_CLICKED, and the release then clears that bit.
 */
transient int lastDraggedButtons = 0;
/**
 * Bounds in the parent's coordinate space, written only through cacheBounds; the native widget may
 * sit elsewhere because of lightweight ancestors and insets, as _setPeerBounds computes.
 */
int x, y, width, height;
Dimension minSize, prefSize;
int componentSerializedDataVersion;
boolean isPacked;
/**
 * Native widget handle, 0 when none exists; it is written only between acquirePeerWriteLock and
 * releasePeerWriteLock in addNotify and removeNotify.
 */
transient int peer;
/**
 * True from addNotify until removeNotify; together with a zero peer it makes isLightweight return
 * true.
 */
transient boolean isDisplayable;
transient Container parent;
/**
 * Pool of released native graphics handles ready for reuse, filled by releaseGraphics and drained
 * by newGraphicsHandle, the reaper and removeNotify; activeGraphics holds the handles currently
 * handed out. Code taking both locks takes activeGraphics first.
 */
transient ArrayList/*<Handle>*/ availableGraphics = new ArrayList();
transient HashSet/*<Handle>*/ activeGraphics = new HashSet();
/**
 * One lock shared by all components; getTreeLock hands it out except on the display thread.
 */
static Object TREE_LOCK = new Object();
/**
 * The JDK's FocusEvent and WindowEvent hand back an opposite component or window only when the
 * component accessor reports it in the current AppContext; every component is. The accessor's
 * other members are not used.
 */
static {
// A null class loader makes the proxy class be defined by the bootstrap loader, which can see the
// sun.awt interface; any accessor method other than getAppContext throws
// UnsupportedOperationException naming the method.
sun.awt.AWTAccessor.setComponentAccessor((sun.awt.AWTAccessor.ComponentAccessor) java.lang.reflect.Proxy.newProxyInstance(null,
new Class[] {sun.awt.AWTAccessor.ComponentAccessor.class}, new java.lang.reflect.InvocationHandler() {
public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
if (method.getName().equals("getAppContext")) return sun.awt.AppContext.getAppContext();
throw new UnsupportedOperationException(method.getName());
}
}));
}
/**
 * The key strings written ahead of each listener by writeObject and matched by readObject;
 * changing one stops streams written with the old key from restoring that listener.
 */
static final String componentListenerK = "componentL";
static final String focusListenerK = "focusL";
static final String keyListenerK = "keyL";
static final String mouseListenerK = "mouseL";
static final String mouseMotionListenerK = "mouseMotionL";
static final String actionListenerK = "actionL";
static final String containerListenerK = "containerL";
static final String itemListenerK = "itemL";
static final String adjustmentListenerK = "adjustmentL";
static final String textListenerK = "textL";
static final String ownedListenerK = "ownedL";
static final String windowListenerK = "windowL";
static final String mouseWheelListenerK = "mouseWheelL";
static final String inputMethodListenerK = "inputMethodL";
/**
 * Count of writers waiting for or holding the peer write lock; while it is above zero, threads not
 * already reading wait in acquirePeerReadLock, except the event loop thread.
 */
transient volatile int waitingWriters;
transient Object rwLock;
/**
 * Maps each reading thread to its hold count, which makes the read lock reentrant: a thread
 * already in the map only increments its count and never waits for writers.
 */
transient volatile HashMap readers;
/**
 * Nesting depth of setRedraw(false) calls; the peer's redraw is switched off at depth 1 and back
 * on when the depth returns to 0.
 */
transient int redrawBlocks;
/**
 * Per-thread read hold count kept in readers, so the count can change without reinserting the map
 * entry.
 */
class MutableInteger {
int value;
}
/**
 * Single reaper shared by all components; its thread runs only while some component has pooled
 * graphics handles.
 */
private static transient GraphicsReaper reaper = new GraphicsReaper();
public static final float BOTTOM_ALIGNMENT = 1.0F;
public static final float CENTER_ALIGNMENT = 0.5F;
public static final float LEFT_ALIGNMENT = 0.0F;
public static final float RIGHT_ALIGNMENT = 1.0F;
public static final float TOP_ALIGNMENT = 0.0F;
/**
 * isFocusableImpl is called from this constructor, so a subclass override runs before that
 * subclass's own field initializers have run.
 */
protected Component() {
visible = true;
enabled = true;
valid = false;
changeSupport = new PropertyChangeSupport(this);
ignoreRepaint = false;
focusable = isFocusableImpl();
rwLock = new Object();
readers = new HashMap();
isDisplayable = false;
}
/**
 * Generates a name lazily on the first call when none was set: the base name from
 * classNonlocalizedName plus a per-base counter, so with a base of "canvas" the first two
 * components asking get "canvas0" and "canvas1". With a null base, as here, the name stays null.
 */
public String getName() {
if (!nameExplicitlySet && name == null) {
String tempName = classNonlocalizedName();
if (tempName != null) {
name = _generateNewName(tempName);
}
}
return name;
}
/**
 * Reads the counter for the base (absent counts as 0), stores the incremented value and returns
 * the base with the old value appended; the Hashtable makes each call atomic, but the read and the
 * put are two separate calls.
 */
private String _generateNewName(String tempName) {
Integer count = (Integer) nameCounters.get(tempName);
int currentIndex = 0;
if (count != null) currentIndex = count.intValue();
nameCounters.put(tempName, new Integer(currentIndex + 1));
return tempName + currentIndex;
}
/**
 * Null here, which keeps getName from generating names for this class.
 */
String classNonlocalizedName() {
return null;
}
public void setName(String newName) {
nameExplicitlySet = true;
name = newName;
}
public Container getParent() {
return parent;
}
/**
 * Asks each ancestor in turn; a component with no parent returns null here.
 */
public GraphicsConfiguration getGraphicsConfiguration() {
if (getParent() != null) return getParent().getGraphicsConfiguration();
return null;
}
/**
 * On the event dispatch thread and on other threads the shared TREE_LOCK is returned; on the
 * display thread a fresh object is returned, so its synchronized blocks never wait on TREE_LOCK
 * and exclude nothing.
 */
public final Object getTreeLock() {
if (EventQueue.isDispatchThread()) return TREE_LOCK;
if(isDisplayThread()) return new Object();
return TREE_LOCK;
}
/**
 * Casts the toolkit to ToolkitImpl, so a different toolkit would throw ClassCastException.
 */
boolean isDisplayThread() {
return ((ToolkitImpl) getToolkit()).isDisplayThread();
}
/**
 * Uses the top ancestor's toolkit, falling back to the default toolkit for a component with no
 * parent.
 */
public Toolkit getToolkit() {
if (parent != null) return parent.getToolkit();
return Toolkit.getDefaultToolkit();
}
/**
 * A component counts as valid only while it is also displayable, so isValid is false before
 * addNotify even after validate.
 */
public boolean isValid() {
if (valid && isDisplayable()) return true;
return false;
}
public boolean isDisplayable() {
return isDisplayable;
}
boolean isPeerNull() {
if (peer == 0) return true;
return false;
}
public boolean isVisible() {
return visible;
}
/**
 * Requires this component and every ancestor up to one that reports showing; in this class a
 * component with no parent is never showing.
 */
public boolean isShowing() {
if (isVisible() && parent != null && parent.isShowing()) return true;
return false;
}
public boolean isDoubleBuffered() {
return false;
}
public boolean isEnabled() {
return enabled;
}
/**
 * The wheel test must come before the MouseEvent test because MouseWheelEvent extends MouseEvent,
 * and KeyEvent and FocusEvent are tested before ComponentEvent because they extend it. Each kind
 * passes when its mask bit is set or a listener of that kind exists; event kinds not listed, such
 * as paint events, always pass.
 */
boolean isEventEnabled(AWTEvent awtEvent) {
if (awtEvent instanceof MouseWheelEvent) {
if ((eventMask & AWTEvent.MOUSE_WHEEL_EVENT_MASK) == 0 &&
mouseWheelListener == null)
return false;
return true;
}
if (awtEvent instanceof MouseEvent) {
// Moved and dragged events use the motion mask and listener; every other mouse id uses the plain
// mouse mask and listener.
switch (awtEvent.getID()) {
case MouseEvent.MOUSE_MOVED:
case MouseEvent.MOUSE_DRAGGED:
if ((eventMask & AWTEvent.MOUSE_MOTION_EVENT_MASK) == 0 &&
mouseMotionListener == null) return false;
return true;
default:
if ((eventMask & AWTEvent.MOUSE_EVENT_MASK) == 0 &&
mouseListener == null) return false;
return true;
}
}
if (awtEvent instanceof InputMethodEvent) {
if ((eventMask & AWTEvent.INPUT_METHOD_EVENT_MASK) == 0 &&
inputMethodListener == null) return false;
return true;
}
if (awtEvent instanceof KeyEvent) {
if ((eventMask & AWTEvent.KEY_EVENT_MASK) == 0 &&
keyListener == null) return false;
return true;
}
if (awtEvent instanceof FocusEvent) {
if ((eventMask & AWTEvent.FOCUS_EVENT_MASK) == 0 &&
focusListener == null) return false;
return true;
}
if (awtEvent instanceof ComponentEvent) {
if ((eventMask & AWTEvent.COMPONENT_EVENT_MASK) == 0 &&
componentListener == null) return false;
return true;
}
return true;
}
/**
 * Returns at once when the state does not change; when disabling, focus is first moved away if
 * this component owns it, before the native widget is disabled.
 */
public void setEnabled(boolean enabled) {
if (this.enabled == enabled) return;
this.enabled = enabled;
if (!enabled && hasFocus()) {
removeFocus();
}
acquirePeerReadLock();
try {
if (peer != 0) OS.Control_SetEnabled(peer, enabled);
} finally {
releasePeerReadLock();
}
}
public void enable() {
setEnabled(true);
}
public void enable(boolean enabled) {
setEnabled(enabled);
}
public void disable() {
setEnabled(false);
}
/**
 * Focus is moved out first when this component or any descendant holds it, so the hidden component
 * does not keep focus.
 */
public void setVisible(boolean visible) {
if (!visible && containsFocus()) {
removeFocus();
}
show(visible);
}
/**
 * Calls must be balanced: two setRedraw(false) calls raise the depth to 2, and redraw only resumes
 * after the second setRedraw(true) brings it back to 0.
 */
void setRedraw(boolean redraw) {
if (redraw) {
redrawBlocks--;
if (redrawBlocks == 0) {
acquirePeerReadLock();
try {
if (peer != 0) OS.Control_SetRedraw(peer, true);
} finally {
releasePeerReadLock();
}
}
} else {
redrawBlocks++;
if (redrawBlocks == 1) {
acquirePeerReadLock();
try {
if (peer != 0) OS.Control_SetRedraw(peer, false);
} finally {
releasePeerReadLock();
}
}
}
}
public void show() {
_show(true);
}
/**
 * Routes through the public show and hide so subclasses overriding either see every visibility
 * change.
 */
public void show(boolean visible) {
if (visible) show(); else hide();
}
public void hide() {
_show(false);
}
/**
 * Under the tree lock the flag changes first, then the native widget or the parent's area is
 * updated, then COMPONENT_SHOWN or COMPONENT_HIDDEN is queued. The parent is invalidated only
 * while it is valid, since invalidate already climbs through valid ancestors.
 */
void _show(boolean visible) {
if (isVisible() == visible) return;
synchronized (getTreeLock()) {
this.visible = visible;
setVisibleImpl(visible, true);
postEvent(new ComponentEvent(this, visible ? ComponentEvent.COMPONENT_SHOWN : ComponentEvent.COMPONENT_HIDDEN));
if (parent != null) {
if (parent.isValid()) parent.invalidate();
}
}
}
/**
 * Resolves only explicitly set colors, from this component up through its ancestors, without
 * asking any native widget; null means no component in the chain set one.
 */
Color _getForeground() {
if (foreground != null) return foreground;
if (parent != null) return parent._getForeground();
return null;
}
/**
 * An explicit color in the chain wins; otherwise the native widget's current color is read, and
 * without a widget the parent is asked the same way.
 */
public Color getForeground() {
Color explicitForeground = _getForeground();
if (explicitForeground != null)
return explicitForeground;
acquirePeerReadLock();
try {
if (peer != 0) return new Color(OS.Control_GetForegroundRGB(peer));
if (parent == null) return null;
return parent.getForeground();
} finally {
releasePeerReadLock();
}
}
/**
 * Listeners are notified after the field changes. The peer receives the resolved color, which may
 * be inherited from a parent.
 */
public void setForeground(Color color) {
// The identity test also covers setting null twice; the equals test skips an equal but distinct
// Color, so no property change fires for it.
if (foreground == color) return;
if(color != null && color.equals(foreground)) return;
Color oldForeground = foreground;
foreground = color;
firePropertyChange("foreground", oldForeground, color);
acquirePeerReadLock();
try {
if (peer != 0) {
// With the field now null, the peer gets the nearest ancestor's explicit color, or 0 when none is
// set.
color = _getForeground();
OS.Control_SetForeground(peer, color == null ? 0 : color.getPeer());
}
} finally {
releasePeerReadLock();
}
}
/**
 * Unlike getForeground, only this component's own field is checked before the native widget is
 * asked, so with a widget present an ancestor's explicit background is not returned here.
 */
public Color getBackground() {
if (background != null) return background;
acquirePeerReadLock();
try {
if (peer != 0) return new Color(OS.Control_GetBackgroundRGB(peer));
if (parent == null) return null;
return parent.getBackground();
} finally {
releasePeerReadLock();
}
}
/**
 * Explicit-only lookup through the ancestors, used when pushing an inherited background to the
 * widget.
 */
Color _getBackground() {
if (background != null) return background;
if (parent != null) return parent._getBackground();
return null;
}
/**
 * Same sequence as setForeground: skip unchanged values, update the field, notify listeners, then
 * give the widget the resolved color or 0.
 */
public void setBackground(Color color) {
if (background == color) return;
if(color != null && color.equals(background)) return;
Color oldBackground = background;
background = color;
firePropertyChange("background", oldBackground, color);
acquirePeerReadLock();
try {
if (peer != 0) {
color = _getBackground();
OS.Control_SetBackground(peer, color == null ? 0 : color.getPeer());
}
} finally {
releasePeerReadLock();
}
}
/**
 * Falls back to the widget's default font when nothing in the chain sets one; a zero handle from
 * the widget is reported as a RuntimeException rather than wrapped.
 */
public Font getFont() {
Font explicitFont = _getFont();
if (explicitFont != null) return explicitFont;
acquirePeerReadLock();
try {
if (peer != 0) {
int fontHandle = OS.Control_GetDefaultFont(peer);
if (fontHandle == 0) throw new RuntimeException("Control_GetDefaultFont returned 0");
return new Font(new FontPeer(fontHandle));
}
if (parent == null) return null;
return parent.getFont();
} finally {
releasePeerReadLock();
}
}
Font _getFont() {
if (font != null) return font;
if (parent != null) return parent._getFont();
return null;
}
/**
 * Only the identity test guards this setter, so an equal but distinct Font still fires a property
 * change and reaches the widget.
 */
public void setFont(Font componentFont) {
if (font == componentFont) return;
Font oldFont = font;
font = componentFont;
firePropertyChange("font", oldFont, componentFont);
acquirePeerReadLock();
try {
if (peer != 0) {
componentFont = _getFont();
// A null font or a font without a peer sends handle 0 to the widget.
FontPeer fontPeer = componentFont == null ? null : componentFont.getPeer();
OS.Control_SetFont(peer, fontPeer == null ? 0 : fontPeer.fPeerHandle);
}
} finally {
releasePeerReadLock();
}
}
/**
 * Components are always laid out left to right; FlowLayout and GridBagLayout ask for this.
 */
public ComponentOrientation getComponentOrientation() {
return ComponentOrientation.UNKNOWN;
}
/**
 * Inherits from the ancestors; when no component up the chain has a locale, the root throws
 * IllegalComponentStateException.
 */
public Locale getLocale() {
if (locale == null) {
if (parent == null) {
throw new IllegalComponentStateException();
}
return parent.getLocale();
}
return locale;
}
public void setLocale(Locale locale) {
this.locale = locale;
}
public ColorModel getColorModel() {
return getToolkit().getColorModel();
}
public Point getLocation() {
return getLocation(null);
}
/**
 * Fills and returns the caller's point when one is given, allocating only for null.
 */
public Point getLocation(Point point) {
if (point == null) point = new Point();
point.x = getX();
point.y = getY();
return point;
}
/**
 * Sums the offsets of this component and its lightweight ancestors, then hands the sum to the
 * first native component, whose toDisplay adds its own and every ancestor's position. A
 * lightweight at (5,7) in a native panel at (10,20) inside a frame at (100,50) gives (115,77).
 */
public Point getLocationOnScreen() {
if (!isShowing())
throw new IllegalComponentStateException();
Point point = new Point(0, 0);
Component temp = this;
while (temp != null && temp.isLightweight()) {
point.x += temp.getX();
point.y += temp.getY();
temp = temp.parent;
}
if (temp != null) {
point = temp.toDisplay(point);
}
return new Point(point.x, point.y);
}
/**
 * Adds the location of this component and of every ancestor to a copy of the point, treating the
 * top ancestor's x and y as screen coordinates; insets are not subtracted here.
 */
Point toDisplay(Point point) {
Point displayPoint = new Point(point);
Component control = this;
while (control != null) {
displayPoint.x += control.getX();
displayPoint.y += control.getY();
control = control.parent;
}
return displayPoint;
}
public Point location() {
return getLocation();
}
public void setLocation(Point point) {
setLocation(point.x, point.y);
}
/**
 * The location setters end here and keep the current size; all bounds changes go through setBounds
 * and then reshape.
 */
public void move(int x, int y) {
setBounds(x, y, width, height);
}
public void setLocation(int x, int y) {
move(x, y);
}
/**
 * NUL never yields KEY_TYPED; defined non-control characters do, and so do the five control keys
 * whose VK codes equal their characters (backspace 8, tab 9, enter 10, escape 27, delete 127). A
 * carriage return, 13, is a control character not in the list, so it gets none.
 */
boolean shouldGenerateKeyTypedEvent(char keyChar) {
if (keyChar == '\0') return false;
if (Character.isDefined(keyChar) && !Character.isISOControl(keyChar))
return true;
switch (keyChar) {
case KeyEvent.VK_BACK_SPACE:
case KeyEvent.VK_TAB:
case KeyEvent.VK_ENTER:
case KeyEvent.VK_ESCAPE:
case KeyEvent.VK_DELETE:
return true;
}
return false;
}
/**
 * Adds the offsets of the lightweight ancestors to the given point in place, turning parent
 * coordinates into coordinates relative to the first native ancestor.
 */
Point translateToPeerCoords(Point point) {
Container temp = parent;
while (temp != null && temp.isLightweight()) {
point.x += temp.getX();
point.y += temp.getY();
temp = temp.parent;
}
return point;
}
public Dimension getSize() {
return getSize(null);
}
/**
 * Fills and returns the caller's dimension when one is given.
 */
public Dimension getSize(Dimension dimension) {
if (dimension == null) dimension = new Dimension();
dimension.width = width;
dimension.height = height;
return dimension;
}
public Dimension size() {
return getSize();
}
public void setSize(int width, int height) {
resize(width, height);
}
public void setSize(Dimension dimension) {
resize(dimension);
}
public void resize(Dimension dimension) {
setSize(dimension.width, dimension.height);
}
/**
 * Keeps the location and passes the new size through setBounds.
 */
public void resize(int width, int height) {
setBounds(getX(), getY(), width, height);
}
public Rectangle bounds() {
return getBounds();
}
public void setBounds(Rectangle rectangle) {
setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
}
public int getX() {
return x;
}
public int getY() {
return y;
}
public int getHeight() {
return height;
}
public int getWidth() {
return width;
}
public Rectangle getBounds() {
return getBounds(null);
}
public Rectangle getBounds(Rectangle rectangle) {
if (rectangle == null) rectangle = new Rectangle();
rectangle.x = x;
rectangle.y = y;
rectangle.width = width;
rectangle.height = height;
return rectangle;
}
/**
 * setBounds calls reshape, so a subclass overriding reshape sees every bounds change made through
 * the public setters.
 */
public void reshape(int x, int y, int width, int height) {
reshapeImpl(x, y, width, height);
}
void reshapeImpl(int x, int y, int width, int height) {
synchronized (getTreeLock()) {
_setBounds(x, y, width, height);
}
}
public void setBounds(int x, int y, int width, int height) {
reshape(x, y, width, height);
}
/**
 * Does nothing when neither position nor size changes. A size change invalidates this component,
 * which reaches the parent through invalidate; a pure move invalidates only the parent. Moving
 * (0,0,10,10) to (5,0,10,10) invalidates the parent and queues one COMPONENT_MOVED.
 */
void _setBounds(int x, int y, int width, int height) {
boolean moved = getX() != x || getY() != y;
boolean resized = getWidth() != width || getHeight() != height;
if (moved || resized) {
setBoundsImpl(x, y, width, height, true);
if (resized)
invalidate();
else if (moved && parent != null)
parent.invalidate();
_postEventsOnResize(moved, resized);
}
}
/**
 * A move and a resize together queue COMPONENT_MOVED before COMPONENT_RESIZED.
 */
void _postEventsOnResize(boolean moved, boolean resized) {
if (moved)
postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED));
if (resized)
postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
}
/**
 * The new bounds are cached before anything else so isShowing and the widget update see them. A
 * lightweight repaints its old and its new rectangle in the parent, and only when repaint is set;
 * a native component moves its widget whatever the flag says.
 */
void setBoundsImpl(int x, int y, int width, int height, boolean repaint) {
synchronized (getTreeLock()) {
int oldX = getX();
int oldY = getY();
int oldWidth = getWidth();
int oldHeight = getHeight();
cacheBounds(x, y, width, height);
if (isLightweight()) {
if (isShowing() && repaint) {
// isShowing being true guarantees a parent here.
parent.repaint(oldX, oldY, oldWidth, oldHeight);
parent.repaint(x, y, width, height);
}
} else {
acquirePeerReadLock();
try {
_setPeerBounds(x, y, width, height);
} finally {
releasePeerReadLock();
}
}
}
}
public boolean isOpaque() {
return false;
}
/**
 * Lightweight means displayable without a widget; before addNotify every component reports false,
 * even one that will get no widget.
 */
public boolean isLightweight() {
if (isDisplayable && isPeerNull()) return true;
return false;
}
/**
 * Returns the nearest ancestor that is not lightweight; since a non-displayable ancestor is not
 * lightweight, this can be an ancestor with no widget yet.
 */
Container getNativeParent() {
Container temp = parent;
while (temp != null && temp.isLightweight()) {
temp = temp.getParent();
}
return temp;
}
Dimension getPreferredSizeImpl() {
return getMinimumSizeImpl();
}
/**
 * The cached value is used only while the component is valid; otherwise the overridable
 * preferredSize computes it and the result is cached, outside the tree lock.
 */
public Dimension getPreferredSize() {
synchronized (getTreeLock()) {
if (prefSize != null && valid) return prefSize;
}
Dimension tempSize = preferredSize();
prefSize = tempSize;
return tempSize;
}
public Dimension preferredSize() {
return getPreferredSizeImpl();
}
/**
 * Same caching as getPreferredSize, through the overridable minimumSize.
 */
public Dimension getMinimumSize() {
synchronized (getTreeLock()) {
if (minSize != null && valid) return minSize;
}
Dimension tempSize = minimumSize();
minSize = tempSize;
return tempSize;
}
/**
 * Before addNotify the current size is returned, a lightweight gets 1 by 1, and a native component
 * gets the widget's minimum as a two-element width and height array.
 */
Dimension getMinimumSizeImpl() {
acquirePeerReadLock();
try {
if (!isDisplayable()) return getSize();
if (peer == 0) return new Dimension(1,1);
int[] pointArray = OS.Control_GetMinimumSize(peer);
return new Dimension(pointArray[0], pointArray[1]);
} finally {
releasePeerReadLock();
}
}
public Dimension minimumSize() {
return getMinimumSizeImpl();
}
public Dimension getMaximumSize() {
return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
}
public float getAlignmentX() {
return CENTER_ALIGNMENT;
}
public float getAlignmentY() {
return CENTER_ALIGNMENT;
}
public void doLayout() {}
public void layout() {}
/**
 * Returns at once when already valid; validateTree here only sets the flag.
 */
public void validate() {
if (valid) return;
synchronized (getTreeLock()) {
validateTree();
}
}
void validateTree() {
valid = true;
}
void callValidateTree() {
validate();
}
/**
 * Clears the size caches and climbs only through valid ancestors, so the walk stops at the first
 * ancestor that is already invalid.
 */
public void invalidate() {
synchronized (getTreeLock()) {
valid = false;
minSize = null;
prefSize = null;
if (parent != null && parent.isValid()) parent.invalidate();
}
}
/**
 * A lightweight passes the same target up until a native ancestor builds the graphics: for itself
 * a GraphicsACImpl, for a lightweight descendant a LightweightGraphicsACImpl. Null comes back when
 * there is no native ancestor or its widget is gone.
 */
Graphics getGraphicsImpl(Component c){
if (isLightweight()) {
if (parent != null) {
Graphics g = parent.getGraphicsImpl(c);
if (g != null) return g;
}
return null;
}
acquirePeerReadLock();
try {
if (peer == 0) return null;
Graphics graphics;
if (this == c) {
graphics = new GraphicsACImpl(this);
}
else {
graphics = new LightweightGraphicsACImpl(this, c);
}
return graphics;
} finally {
releasePeerReadLock();
}
}
public Graphics getGraphics() {
return getGraphicsImpl(this);
}
/**
 * Reuses the oldest pooled handle when there is one, otherwise asks the widget for a new native
 * graphics, and records the caller's Handle as active. activeGraphics is locked before
 * availableGraphics, the same order releaseGraphics and removeNotify use.
 */
void newGraphicsHandle(Handle graphicsHandle) {
synchronized (activeGraphics) {
synchronized (availableGraphics) {
if (availableGraphics.size() == 0) {
graphicsHandle.value = OS.Control_NewGraphics(peer);
} else {
Handle handle = (Handle) availableGraphics.remove(0);
graphicsHandle.value = handle.value;
}
}
activeGraphics.add(graphicsHandle);
}
}
/**
 * A Handle whose value is already 0 was released or disposed, so a second release does nothing.
 * The native value moves into a fresh Handle for the pool before the caller's is zeroed, so the
 * caller's object no longer reaches the pooled handle.
 */
void releaseGraphics(Handle graphicsHandle) {
Handle copy;
synchronized (activeGraphics) {
synchronized (graphicsHandle) {
if (graphicsHandle.value == 0) return;
activeGraphics.remove(graphicsHandle);
copy = new Handle();
copy.value = graphicsHandle.value;
graphicsHandle.value = 0;
}
synchronized (availableGraphics) {
availableGraphics.add(copy);
// Only the step from an empty pool to one entry registers this component with the reaper;
// addComponent ignores components already listed.
if (availableGraphics.size() == 1) {
reaper.addComponent(this);
}
}
}
}
/**
 * Round-robin disposer: every 100 ms it disposes one pooled handle of one listed component and
 * drops a component whose pool is empty. The thread is started on demand and ends, clearing its
 * field, when the list is empty, so the next addComponent starts a new one.
 */
static class GraphicsReaper implements Runnable {
private Thread thread;
private java.util.List componentsToReap = new ArrayList();
public void addComponent(Component c) {
synchronized (componentsToReap) {
if (componentsToReap.contains(c)) return;
componentsToReap.add(c);
if (thread == null) {
thread = new Thread(this);
thread.start();
}
}
}
public void run() {
int pos = 0;
Component next = null;
while (true) {
try {
Thread.sleep(100);
} catch (InterruptedException e) {
e.printStackTrace();
}
synchronized (componentsToReap) {
if (componentsToReap.isEmpty()) {
thread = null;
return;
}
// Wrapping to the start costs one tick in which nothing is disposed. With A holding two pooled
// handles and B one, the ticks run: A disposes, B disposes, wrap, A disposes, B is dropped, A is
// dropped, and the thread ends.
if (pos >= componentsToReap.size()) {
pos = 0;
continue;
}
next = (Component) componentsToReap.get(pos++);
}
// The component's pool is locked before componentsToReap, the same order releaseGraphics uses when
// it calls addComponent.
synchronized(next.availableGraphics){
if (next.availableGraphics.size() > 0){
Handle handle = (Handle) next.availableGraphics.remove(0);
OS.Graphics_Dispose(handle.value);
} else {
synchronized(componentsToReap){
// Decrementing pos undoes the earlier increment, so the element that shifts into this slot is
// visited next.
componentsToReap.remove(--pos);
}
}
}
}
}
}
/**
 * Casts the toolkit to ToolkitImpl for its font metrics.
 */
public FontMetrics getFontMetrics(Font font) {
return ((ToolkitImpl)getToolkit())._getFontMetrics(font);
}
public synchronized void setCursor(Cursor cursor) {
if (this.cursor == cursor) return;
this.cursor = cursor;
_setCursor(cursor);
}
/**
 * A component without a widget sets the cursor on its nearest native ancestor; a null cursor sends
 * handle 0.
 */
void _setCursor(Cursor cursor) {
Component nativeComponent = this;
if (nativeComponent.peer == 0) nativeComponent = getNativeParent();
if (nativeComponent != null) {
nativeComponent.acquirePeerReadLock();
try {
if (nativeComponent.peer != 0) {
OS.Control_SetCursor(nativeComponent.peer, cursor == null ? 0 : cursor.getPeer());
}
} finally {
nativeComponent.releasePeerReadLock();
}
}
}
/**
 * Posts an event to the queue that will reset the cursor
 * of the given component.
 */
void resetCursor(final Component compCursor) {
postEvent(new AWTEvent(this, 0){
void dispatch() {
compCursor._setCursor(compCursor.getCursor());
}
});
}
/**
 * Inherits from the ancestors, with the toolkit's default cursor at the root.
 */
public Cursor getCursor() {
if (cursor != null) return cursor;
if (parent != null) return parent.getCursor();
return _getDefaultCursor();
}
Cursor _getDefaultCursor() {
return Cursor.getDefaultCursor();
}
/**
 * Walks up the parents; a component with no parent returns null here.
 */
Window getWindow() {
if (parent == null) return null;
return parent.getWindow();
}
public void paint(Graphics graphics) {
// Do nothing
}
/**
 * Panels, canvases and windows (Frame and Dialog are windows) clear their area to the background
 * before painting; other components paint over the existing content.
 */
public void update(Graphics graphics) {
if (this instanceof Frame ||
this instanceof Panel ||
this instanceof Canvas ||
this instanceof Dialog ||
this instanceof Window) {
graphics.setColor(getBackground());
graphics.fillRect(0, 0, getWidth(), getHeight());
graphics.setColor(getForeground());
}
paint(graphics);
}
public void paintAll(Graphics graphics) {
paint(graphics);
}
public void repaint() {
repaint(0);
}
/**
 * The delay argument is not passed on; the whole component area is requested with delay 0.
 */
public void repaint(long time) {
repaint(0, 0, 0, getWidth(), getHeight());
}
public void repaint(int x, int y, int width, int height) {
repaint(0, x, y, width, height);
}
/**
 * A lightweight shifts the rectangle into parent coordinates, clips it to its own bounds and
 * forwards it. At (10,10) with size 20 by 20, a request for (15,15,10,10) becomes (25,25), is
 * clipped to right and bottom 30 and reaches the parent as (25,25,5,5). A native component queues
 * an UPDATE PaintEvent, which coalesceEvents merges with one already queued.
 */
public void repaint(long time, int x, int y, int width, int height) {
if (isLightweight()) {
if (parent == null) return;
int thisX = getX();
int thisY = getY();
int thisWidth = getWidth();
int thisHeight = getHeight();
int transX = x + thisX;
int transY = y + thisY;
int left = transX > thisX ? transX : thisX;
int top = transY > thisY ? transY : thisY;
int x1 = transX + width;
int x2 = thisX + thisWidth;
int y1 = transY + height;
int y2 = thisY + thisHeight;
int right = x1 < x2 ? x1 : x2;
int bottom = y1 < y2 ? y1 : y2;
parent.repaint(time, left, top, right - left, bottom - top);
} else {
acquirePeerReadLock();
try {
if (peer != 0) {
postEvent(new PaintEvent(this, PaintEvent.UPDATE, new Rectangle(x, y, width, height)));
}
} finally {
releasePeerReadLock();
}
}
}
public void print(Graphics graphics) {
paint(graphics);
}
public void printAll(Graphics graphics) {
print(graphics);
}
/**
 * Only flags exactly equal to FRAMEBITS or ALLBITS trigger a repaint, and only when getGraphics
 * returns something. The result is true in every case, which under the ImageObserver contract
 * keeps asking for further updates.
 */
public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
if (flags == ImageObserver.FRAMEBITS || flags == ImageObserver.ALLBITS) {
Graphics g = getGraphics();
if (g == null) return true;
g.setClip(0, 0, getWidth(), getHeight());
repaint();
g.dispose();
return true;
}
return true;
}
public Image createImage(ImageProducer imageProducer) {
return getToolkit().createImage(imageProducer);
}
public Image createImage(int width, int height) {
return createImage(width, height, getBackground());
}
/**
 * The displayable check comes before the size check, so a component not yet displayable returns
 * null even for bad sizes.
 */
Image createImage(int width, int height, Color fillColor) {
if (!isDisplayable()) return null;
if (width > 0 && height > 0) return new ImageImpl(this, width, height, fillColor);
throw new IllegalArgumentException("Width (" + width + ") and height (" + height + ") must be > 0");	
}
public boolean prepareImage(Image image, ImageObserver imageObserver) {
return prepareImage(image, -1, -1, imageObserver);
}
public boolean prepareImage(Image image, int width, int height, ImageObserver imageObserver) {
return getToolkit().prepareImage(image, width, height, imageObserver);
}
void cacheBounds(int x, int y, int width, int height) {
this.x = x;
this.y = y;
this.width = width;
this.height = height;
}
public int checkImage(Image image, ImageObserver imageObserver) {
return checkImage(image, -1, -1, imageObserver);
}
public int checkImage(Image image, int width, int height, ImageObserver imageObserver) {
return getToolkit().checkImage(image, width, height, imageObserver);
}
/**
 * Local coordinates with half-open ranges: for width 10, x = 9 is inside and x = 10 is not.
 */
public boolean contains(int x, int y) {
if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
return false;
return true;
}
public boolean contains(Point point) {
return contains(point.x, point.y);
}
/**
 * Repeats the test instead of calling contains, so overriding contains does not change inside.
 */
public boolean inside(int x, int y) {
if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
return false;
}
return true;
}
public Component getComponentAt(Point point) {
return getComponentAt(point.x, point.y);
}
public Component getComponentAt(int x, int y) {
if (contains(x, y)) return this;
return null;
}
public Component locate(int x, int y) {
return getComponentAt(x, y);
}
/**
 * Old-style entry point; the Event overload of postEvent offers it to handleEvent here and up the
 * parents.
 */
public void deliverEvent(Event event) {
postEvent(event);
}
public final void dispatchEvent(AWTEvent awtEvent) {
dispatchEventImpl(awtEvent);
}
/**
 * Paint events are painted first, then every event takes the input-method, focus manager and
 * delivery steps below.
 */
void dispatchEventImpl(AWTEvent awtEvent) {
if(awtEvent instanceof PaintEvent) {
PaintEvent paintE = (PaintEvent) awtEvent;
Rectangle damageRect = paintE.getUpdateRect();
// Empty or inverted damage, such as a clipped lightweight repaint falling outside the component,
// is dropped without drawing.
if (damageRect.width <= 0 || damageRect.height <= 0) return;
Graphics g;
// The graphics is obtained and clipped under the tree lock; painting runs outside it and the
// graphics is disposed in the finally block.
synchronized (getTreeLock()) {
g = getGraphics();
if (g == null) return;
g.clipRect(damageRect.x, damageRect.y, damageRect.width, damageRect.height);
}
try {
switch (paintE.getID()) {
case PaintEvent.PAINT:
paint(g);
break;
case PaintEvent.UPDATE:
update(g);
break;
}
} finally {
g.dispose();
}
}
boolean continueProcessing = true;
// The input context sees the event only when key events are enabled in the mask and either
// enableInputMethods was never called or the input-method bit is set; a consumed event stops here.
if ((!enableInputMethodsCalled || (eventMask & AWTEvent.INPUT_METHOD_EVENT_MASK) != 0) &&
((eventMask & AWTEvent.KEY_EVENT_MASK) != 0)) {
getInputContext().dispatchEvent(awtEvent);
if (awtEvent.isConsumed()) return;
}
// key, focus and window focus events go through the keyboard focus manager
// first, unless it is the one dispatching them

int eventType = awtEvent.getID();
boolean isKeyEvent = (awtEvent instanceof KeyEvent);
// Key and focus events, and the listed window focus events, go to the keyboard focus manager
// first.
boolean isFocusManagerEvent = ( isKeyEvent ||
                                (awtEvent instanceof FocusEvent) ||
                                (   (awtEvent instanceof WindowEvent) &&
                                    (   (eventType == WindowEvent.WINDOW_GAINED_FOCUS) ||
                                        (eventType == WindowEvent.WINDOW_LOST_FOCUS) ||
                                        (eventType == WindowEvent.WINDOW_ACTIVATED) ||
                                        (eventType == WindowEvent.WINDOW_CLOSED) ||
                                        (eventType == WindowEvent.WINDOW_DEACTIVATED) )
                                )
                              );
KeyboardFocusManager kbMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();

if(isFocusManagerEvent){
    if(awtEvent.focusManagerIsDispatching && KeyboardFocusManager.getDebug()) System.out.println("CMPO DISPATCH "+ awtEvent.toString());

    // focusManagerIsDispatching marks an event the manager sends back itself, so it is not handed
    // to the manager a second time.
    if(!awtEvent.focusManagerIsDispatching){
        boolean processed = kbMgr.dispatchEvent(awtEvent);
        if(processed) return;
        
        // A key event the manager declined skips listener delivery but still reaches the
        // post-processing step below.
        if((awtEvent instanceof KeyEvent)) continueProcessing = false;    // means that KBFMAN refuses to process this event
    }
}

if(continueProcessing){
    // traverse only in case of keyPressed; while focus traversal keys are enabled the keyboard
    // focus manager moves the focus for them instead, so Tab is not handled here
    if (awtEvent.getID() == KeyEvent.KEY_PRESSED && awtEvent instanceof KeyEvent) {
        KeyEvent keyE = (KeyEvent) awtEvent;
        // Ctrl+Shift+F1 prints the component tree of the containing window through list.
        if (keyE.isControlDown() && keyE.isShiftDown() && keyE.getKeyCode() == KeyEvent.VK_F1) {
            Window window = getWindow();
            if (window != null) window.list();
        }
        else
            if (keyE.getKeyCode() == KeyEvent.VK_TAB && !focusTraversalKeysEnabled &&
                (keyE.isControlDown() || !wantsAllKeys()))
                transferFocus(!keyE.isShiftDown());
    }


    // Components with new-style listeners or enabled events use processEvent, filtered by
    // isEventEnabled; others get an old-style Event, when a conversion exists, which bubbles
    // through handleEvent.
    if (newEventsOnly) {
        if (isEventEnabled(awtEvent)) {
            processEvent(awtEvent);
        }
    }
    else {
        Event event10 = awtEvent.convertTo10();
        if (event10 != null) {
            postEvent(event10);
        }
    }
}


// hand unconsumed key events back to the focus manager for post-processing (key bindings)
if (isKeyEvent && !awtEvent.postProcessed && !awtEvent.isConsumed()) {
    // The flag is set before the call so the same event is post-processed once.
    awtEvent.postProcessed = true;
    kbMgr.postProcessKeyEvent((KeyEvent) awtEvent);
}


}

boolean isPaintable() {
return false;
}

boolean _shouldAllowPaint() {
if (getIgnoreRepaint())
return false;
return isValid();
}

boolean wantsAllKeys() {
return false;
}
/**
 * Old-style bubbling: when handleEvent declines, the event is shifted by this component's location
 * into parent coordinates and offered to the parent; an event at (3,4) in a child at (10,20)
 * reaches the parent at (13,24). The result is false when no component up the chain handles it.
 */
public boolean postEvent(Event event) {
if (!handleEvent(event)) {
Component p = parent;
if (p != null) {
Point location = getLocation();
event.translate(location.x, location.y);
return p.postEvent(event);
}
return false;
}
return true;
}

/**
 * The package-private overload for new-style events queues them on the toolkit's system event
 * queue; the native callbacks and the property code post through it.
 */
void postEvent(AWTEvent awtEvent) {
    if( (awtEvent instanceof FocusEvent) || (awtEvent instanceof WindowEvent)){
        if(KeyboardFocusManager.getDebug()) System.out.println("postEvent " + awtEvent.toString());
    }
    getToolkit().getSystemEventQueueImpl().postEvent(awtEvent);
}


/**
 * Null listeners are ignored; adding any listener switches the component to new-style delivery for
 * good, since removing listeners never clears that mode.
 */
public synchronized void addComponentListener(ComponentListener componentListener) {
if (componentListener == null) return;
addEventListener(componentListener);
this.componentListener = AWTEventMulticaster.add(this.componentListener, componentListener);
}
public synchronized void addFocusListener(FocusListener focusListener) {
if (focusListener == null) return;
addEventListener(focusListener);
this.focusListener = AWTEventMulticaster.add(this.focusListener, focusListener);
}
public synchronized void addKeyListener(KeyListener keyListener) {
if (keyListener == null) return;
addEventListener(keyListener);
this.keyListener = AWTEventMulticaster.add(this.keyListener, keyListener);
}
public synchronized void addMouseListener(MouseListener mouseListener) {
if (mouseListener == null) return;
addEventListener(mouseListener);
this.mouseListener = AWTEventMulticaster.add(this.mouseListener, mouseListener);
}
public synchronized void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
if (mouseMotionListener == null) return;
addEventListener(mouseMotionListener);
this.mouseMotionListener = AWTEventMulticaster.add(this.mouseMotionListener, mouseMotionListener);
}

public synchronized void removeComponentListener(ComponentListener componentListener) {
this.componentListener = AWTEventMulticaster.remove(this.componentListener, componentListener);
}
public synchronized void removeFocusListener(FocusListener focusListener) {
this.focusListener = AWTEventMulticaster.remove(this.focusListener, focusListener);
}
public synchronized void removeKeyListener(KeyListener keyListener) {
this.keyListener = AWTEventMulticaster.remove(this.keyListener, keyListener);
}
public synchronized void removeMouseListener(MouseListener mouseListener) {
this.mouseListener = AWTEventMulticaster.remove(this.mouseListener, mouseListener);
}
public synchronized void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
this.mouseMotionListener = AWTEventMulticaster.remove(this.mouseMotionListener, mouseMotionListener);
}
/**
 * Also switches the component to new-style delivery; disableEvents clears mask bits but leaves
 * that mode on.
 */
protected final void enableEvents(long events) {
newEventsOnly = true;
eventMask |= events;
}
protected final void disableEvents(long events) {
eventMask &= ~events;
}
/**
 * Queued moved or dragged mouse events and resize events are replaced by the newer one. Queued
 * paint events keep the older event with its rectangle widened to the union, so (0,0,10,10) and
 * (5,5,10,10) become (0,0,15,15). Null means the two events are not merged.
 */
protected AWTEvent coalesceEvents(AWTEvent currentEvent, AWTEvent newEvent) {
if (currentEvent instanceof MouseEvent) {
if (currentEvent.getID() == MouseEvent.MOUSE_DRAGGED ||
currentEvent.getID() == MouseEvent.MOUSE_MOVED)
return newEvent;
}
else if (currentEvent instanceof PaintEvent) {
PaintEvent result = (PaintEvent) currentEvent;
Rectangle currentRect = result.getUpdateRect();
Rectangle newRect = ((PaintEvent) newEvent).getUpdateRect();
result.setUpdateRect(currentRect.union(newRect));
return result;
}
else if (currentEvent instanceof ComponentEvent) {
if (currentEvent.getID() == ComponentEvent.COMPONENT_RESIZED)
return newEvent;
}
return null;
}
protected void processComponentEvent(ComponentEvent componentEvent) {
if (componentListener == null) return;
switch (componentEvent.getID()) {
case ComponentEvent.COMPONENT_MOVED:
componentListener.componentMoved(componentEvent);
break;
case ComponentEvent.COMPONENT_RESIZED:
componentListener.componentResized(componentEvent);
break;
case ComponentEvent.COMPONENT_SHOWN:
componentListener.componentShown(componentEvent);
break;
case ComponentEvent.COMPONENT_HIDDEN:
componentListener.componentHidden(componentEvent);
break;
}
}
/**
 * Checks isEventEnabled again and routes by type, with KeyEvent and FocusEvent ahead of their
 * superclass ComponentEvent and MOUSE_WHEEL ids sent to the wheel handler.
 */
protected void processEvent(AWTEvent awtEvent) {
if (!isEventEnabled(awtEvent)) return;
if (awtEvent instanceof MouseEvent) {
switch (awtEvent.getID()) {
case MouseEvent.MOUSE_MOVED:
case MouseEvent.MOUSE_DRAGGED:
processMouseMotionEvent((MouseEvent) awtEvent);
break;
case MouseEvent.MOUSE_WHEEL:
processMouseWheelEvent((MouseWheelEvent) awtEvent);
break;
default:
processMouseEvent((MouseEvent) awtEvent);
}
}
else if (awtEvent instanceof KeyEvent)
processKeyEvent((KeyEvent) awtEvent);
else if (awtEvent instanceof FocusEvent)
processFocusEvent((FocusEvent) awtEvent);
else if (awtEvent instanceof ComponentEvent)
processComponentEvent((ComponentEvent) awtEvent);
else if (awtEvent instanceof InputMethodEvent)
processInputMethodEvent((InputMethodEvent) awtEvent);
}
protected void processFocusEvent(FocusEvent focusEvent) {
if (focusListener == null) return;
switch (focusEvent.getID()) {
case FocusEvent.FOCUS_GAINED :
focusListener.focusGained(focusEvent);
break;
case FocusEvent.FOCUS_LOST :
focusListener.focusLost(focusEvent);
break;
}
}
protected void processKeyEvent(KeyEvent keyEvent) {
if (keyListener == null) return;
switch (keyEvent.getID()) {
case KeyEvent.KEY_PRESSED :
keyListener.keyPressed(keyEvent);
break;
case KeyEvent.KEY_RELEASED :
keyListener.keyReleased(keyEvent);
break;
case KeyEvent.KEY_TYPED :
keyListener.keyTyped(keyEvent);
break;
}
}
protected void processMouseEvent(MouseEvent mouseEvent) {
if (mouseListener == null) return;
switch (mouseEvent.getID()) {
case MouseEvent.MOUSE_PRESSED :
mouseListener.mousePressed(mouseEvent);
break;
case MouseEvent.MOUSE_RELEASED :
mouseListener.mouseReleased(mouseEvent);
break;
case MouseEvent.MOUSE_CLICKED :
mouseListener.mouseClicked(mouseEvent);
break;
case MouseEvent.MOUSE_EXITED :
mouseListener.mouseExited(mouseEvent);
break;
case MouseEvent.MOUSE_ENTERED :
mouseListener.mouseEntered(mouseEvent);
break;
}
}
protected void processMouseMotionEvent(MouseEvent mouseEvent) {
if (mouseMotionListener == null) return;
switch (mouseEvent.getID()) {
case MouseEvent.MOUSE_DRAGGED :
mouseMotionListener.mouseDragged(mouseEvent);
break;
case MouseEvent.MOUSE_MOVED :
mouseMotionListener.mouseMoved(mouseEvent);
break;
}
}
/**
 * Old-style dispatch table: action and plain key presses both go to keyDown, and ids not listed
 * return false so postEvent passes the event to the parent.
 */
public boolean handleEvent(Event event) {
switch (event.id) {
case Event.KEY_ACTION:
case Event.KEY_PRESS:
return keyDown(event, event.key);
case Event.KEY_ACTION_RELEASE:
case Event.KEY_RELEASE:
return keyUp(event, event.key);
case Event.MOUSE_ENTER:
return mouseEnter(event, event.x, event.y);
case Event.MOUSE_EXIT:
return mouseExit(event, event.x, event.y);
case Event.MOUSE_MOVE:
return mouseMove(event, event.x, event.y);
case Event.MOUSE_DRAG:
return mouseDrag(event, event.x, event.y);
case Event.MOUSE_DOWN:
return mouseDown(event, event.x, event.y);
case Event.MOUSE_UP:
return mouseUp(event, event.x, event.y);
case Event.ACTION_EVENT:
return action(event, event.arg);
case Event.GOT_FOCUS:
return gotFocus(event, event.arg);
case Event.LOST_FOCUS:
return lostFocus(event, event.arg);
}
return false;
}
/**
 * The old-style handlers all return false here, so events keep bubbling unless a subclass handles
 * them.
 */
public boolean mouseDown(Event event, int x, int y) {
return false;
}
public boolean mouseDrag(Event event, int x, int y) {
return false;
}
public boolean mouseEnter(Event event, int x, int y) {
return false;
}
public boolean mouseExit(Event event, int x, int y) {
return false;
}
public boolean mouseMove(Event event, int x, int y) {
return false;
}
public boolean mouseUp(Event event, int x, int y) {
return false;
}
public boolean keyDown(Event event, int key) {
return false;
}
public boolean keyUp(Event event, int key) {
return false;
}
public boolean action(Event event, Object object) {
return false;
}
/**
 * Only acts when there is no widget yet; the invalidate at the end runs either way.
 */
public void addNotify() {
synchronized (getTreeLock()) {
if (peer == 0) {
int newPeer = 0;
Container hwParent = getNativeParent();
// use the same synchronizer for the whole creation process
synchronized (hwParent != null ? hwParent.getTreeLock() : new Object()) {
newPeer = _createPeer(hwParent);
}
// The handle is published under the write lock, so no reader sees it change mid-operation;
// isDisplayable is set afterwards.
acquirePeerWriteLock();
peer = newPeer;
releasePeerWriteLock();
isDisplayable = true;
// A zero handle from _createPeer leaves the component displayable without a widget, which makes it
// lightweight, and skips pushing state.
if (!isPeerNull()) {
acquirePeerReadLock();
try {
_setupPeer();
} finally {
releasePeerReadLock();
}
}
}
invalidate();
}
}
void addEventListener(EventListener eventListener) {
newEventsOnly = true;
}
/**
 * Raises waitingWriters first so new readers start waiting, then waits until no thread holds a
 * read lock; the caller must not hold this component's read lock itself, since the loop waits for
 * the readers map to empty.
 */
final void acquirePeerWriteLock() {
synchronized (rwLock) {
waitingWriters++;
while (readers.size() != 0) {
try {
rwLock.wait();
} catch (InterruptedException e) {
// Interruption is turned into an unchecked exception, after the writer count is taken back.
waitingWriters--;
rwLock.notifyAll();
throw new RuntimeException("Thread interrupted while waiting for write access to peer");
}
}
}
}

/**
 * A thread already reading only increments its count, even with writers waiting; a new reader
 * waits while writers are pending, except the event loop thread, which goes ahead at once. Each
 * call must be paired with releasePeerReadLock, here always in a finally block.
 */
final void acquirePeerReadLock() {
    synchronized (rwLock) {
        Thread currentThread = Thread.currentThread();
        MutableInteger count = (MutableInteger) readers.get(currentThread);
        if (count == null) {
            while (waitingWriters > 0) {
                // the event loop thread does not wait for pending writers
                if(!Util.getDisplay().isEventLoopThread(currentThread)){
                    try {
                        rwLock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Thread interrupted while waiting for read access to peer");
                    }
                } else {
                    break;
                }
            }
            count = new MutableInteger();
            readers.put(currentThread, count);
        }
        count.value++;
    }
}

/**
 * The last release by a thread removes its entry, and when no readers remain any waiting writers
 * are woken.
 */
final void releasePeerReadLock() {
    synchronized (rwLock) {
        Thread currentThread = Thread.currentThread();
        MutableInteger count = (MutableInteger) readers.get(currentThread);
        count.value--;
        if (count.value == 0) {
            readers.remove(currentThread);
            if (readers.size() == 0) {
                rwLock.notifyAll();
            }
        }
    }
}
/**
 * Drops the writer count and wakes blocked readers and writers.
 */
final void releasePeerWriteLock() {
synchronized (rwLock) {
waitingWriters--;
rwLock.notifyAll();
}
}
/**
 * isDisplayable is cleared and the handle zeroed under the write lock before any native teardown,
 * so concurrent readers see 0 and skip their OS calls.
 */
public void removeNotify() {
synchronized (getTreeLock()) {
isDisplayable = false;
acquirePeerWriteLock();
int oldPeer = peer;
peer = 0;
releasePeerWriteLock();
if (oldPeer != 0) {
for (int i = 0; i < popups.size(); i++) {
PopupMenu menu = (PopupMenu) popups.get(i);
menu.removeNotify();
}
// remove availableGraphics, as they were created with
// a different oldPeer
synchronized (activeGraphics) {
// dispose graphics still in use before the peer is disposed
for (Iterator iterator = activeGraphics.iterator(); iterator.hasNext();) {
Handle handle = (Handle) iterator.next();
synchronized (handle) {
if (handle.value != 0) {
OS.Graphics_Dispose(handle.value);
handle.value = 0;
}
}
}
activeGraphics.clear();
synchronized (availableGraphics) {

// The size is read once because each step removes index 0.
int size = availableGraphics.size();
for (int i = 0; i < size; i++) {
Handle handle = (Handle) availableGraphics.remove(0);
OS.Graphics_Dispose(handle.value);
handle.value = 0;
}
}
}
// The widget's back reference to this component is cleared before the widget is disposed.
OS.Widget_SetData(oldPeer, null);
OS.Widget_Dispose(oldPeer);
}
// Events already queued for this component are dropped once its widget is gone.
getToolkit().getSystemEventQueueImpl().removeEvents(this);
}
getInputContext().removeNotify(this);
}
void recreate() {
removeNotify();
addNotify();
}
public boolean gotFocus(Event event, Object object) {
return false;
}
public boolean lostFocus(Event event, Object object) {
return false;
}
/**
 * After setFocusable has been called the focusable flag decides; before that
 * isFocusTraversableImpl does, which is false here.
 */
public boolean isFocusTraversable() {
if (isFocusTraversableOverridden == 1) 
	return isFocusable();
return isFocusTraversableImpl();
}
boolean isFocusTraversableImpl() {
return false;
}
public void requestFocus() {
requestFocus(false);
}
/**
 * Runs under the focus manager's request lock. A lightweight records itself as the focusComponent
 * of its native ancestor; if the current focus already lives in that same native component, the
 * change is emulated by the manager, otherwise native focus is requested for the ancestor.
 * Requests for the current focus owner return false.
 */
boolean implRequestFocus(boolean temporary) {
if (!isDisplayable() || !isVisible()) return false;

Window window = getWindow();
if (window == null) return false;
FocusManager manager = window.getFocusManager();
synchronized (manager.getRequestedLock()) {
    if (isLightweight()) {
        Container newHwFocus = getNativeParent();
        if (newHwFocus == null) return false;
        // Need to retrieve the current focus owner before setting the focusComponent
        Component oldHwFocus = null;
        Component oldFocus = null;
        synchronized (manager) {
            oldFocus = manager.getCurrentFocus();
            if (this == oldFocus) return false;
            newHwFocus.focusComponent = this;
            if (temporary) newHwFocus.isTemporaryFocusRequest = true;
            if (oldFocus != null) {
                if (oldFocus.isLightweight()) {
                    oldHwFocus = oldFocus.getNativeParent();
                } else {
                    oldHwFocus = oldFocus;
                }

                if(newHwFocus == oldHwFocus)
                    manager.requestFocusEmulated(this, oldFocus, temporary);
            }
        }
        // Try requestFocus only if nativeParent isn't currently focused
        if (newHwFocus != oldHwFocus)
            return manager.requestFocus(newHwFocus);
        else
            return true;
    } else {            // native component
        if (manager.getCurrentFocus() == this)
            return false;
        else
            return _widgetRequestFocus(manager);
    }
}
}
boolean _widgetRequestFocus(FocusManager manager) {
    if(KeyboardFocusManager.getDebug()) System.out.println("_widgetRequestFocus OS.force " + this.getName());
    return manager.requestFocus(this);
}
/**
 * Delegates to the keyboard focus manager's next-component search.
 */
public void transferFocus() {
    if(KeyboardFocusManager.getDebug()) System.out.println("transfer focus " + this.getName());
    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    fm.focusNextComponent(this);
}

public void nextFocus() {
    transferFocus();
}

/**
 * Moves focus onward and, if it is still inside this component afterwards, hands it to the parent;
 * with no parent nothing happens.
 */
void removeFocus() {
    if (parent != null) {
        nextFocus();
        if (containsFocus()) parent.requestFocus();
    }
}
/**
 * Scans the siblings after this one (or before it, going backward) and stops at the first that
 * accepts focus; when none does, the parent repeats the scan among its own siblings. With three
 * children and this at index 1, forward tries index 2 and then the parent's level.
 */
boolean transferFocus(boolean next) {
    Container parent = this.parent;
    if (parent != null) {
        int offset = 1;
        int end = parent.ncomponents;
        if (!next) {
            offset = -1;
            end = -1;
        }
        int start = parent.indexOf(this) + offset;
        for (int index = start; index != end; index += offset) {
            if (parent.component[index].requestFocusChange(next)) return true;
        }
        return parent.transferFocus(next);
    } else {
        return requestFocusChange(next);
    }
}


/**
 * Requests focus only when the component is focus traversable, enabled, visible and displayable,
 * and reports whether it asked.
 */
boolean primRequestFocus(boolean next) {
    if(KeyboardFocusManager.getDebug()) System.out.println("primRequestFocus " + this.getName());
    if (isFocusTraversable() && isEnabled() && isVisible()
        && isDisplayable()) {
        requestFocus();
        return true;
    } else {
        return false;
    }
}
boolean requestFocusChange(boolean next) {
return primRequestFocus(next);
}
/**
 * True when the focus owner is this component or a descendant, found by climbing parents from the
 * current focus under the manager's lock.
 */
boolean containsFocus() {
Window w = getWindow();
if (w != null) {
FocusManager manager = w.getFocusManager();
synchronized (manager) {
for (Component c = manager.getCurrentFocus(); c != null; c = c.getParent()) {
if (c == this) return true;
}
return false;
}
}
return false;
}

public boolean hasFocus() {
Window window = getWindow();
if(window == null) return false;
if (this == window.getFocusOwner())
    return(true);
else
    return(false);
}
/**
 * Attaches the popup and creates its native side straight away when this component already has a
 * widget.
 */
public synchronized void add(PopupMenu popupMenu) {
if (popupMenu != null) {
popupMenu.parent = this;
popups.add(popupMenu);
}
acquirePeerReadLock();
try {
if (peer != 0) {
if (popupMenu.menuPeer == 0) popupMenu.addNotify();
}
} finally {
releasePeerReadLock();
}
}
/**
 * Returns 1 when any popup is attached, otherwise 0 when a mouse listener exists, otherwise 2; the
 * coordinates are not consulted.
 */
int hasMenuInfo(int x, int y) {
if (popups != null && popups.size() > 0) return 1;
if (mouseListener != null) return 0;
return 2;
}
/**
 * The parent link is cleared only when this component owns the menu, while removeNotify runs on
 * any menu given.
 */
public synchronized void remove(MenuComponent menuComponent) {
if (menuComponent != null) {
if (menuComponent.parent == this) menuComponent.parent = null;
popups.remove(menuComponent);
menuComponent.removeNotify();
}
}
/**
 * Produces text like "name,0,0,10x20,hidden", with "null" for the name when none was set or
 * generated.
 */
protected String paramString() {
StringBuffer buffer = new StringBuffer();
Rectangle bounds = getBounds();
buffer.append(getName());
buffer.append(',');
buffer.append(bounds.x);
buffer.append(',');
buffer.append(bounds.y);
buffer.append(',');
buffer.append(bounds.width);
buffer.append('x');
buffer.append(bounds.height);
if (!isVisible()) buffer.append(",hidden");
if (!isEnabled()) buffer.append(",disabled");
if (!isValid()) buffer.append(",invalid");
if (isLightweight()) buffer.append(",lightweight");
return buffer.toString();
}
public String toString() {
return getClass().getName() + "[" + paramString() + "]";
}
public void list() {
list(System.out);
}
public void list(PrintStream printStream) {
list(printStream, 0);
}
public void list(PrintWriter printWriter) {
list(printWriter, 0);
}
/**
 * A negative indent is treated as 0.
 */
public void list(PrintStream printStream, int indent) {
indent = indent < 0 ? 0 : indent;
for (int i = 0; i < indent; i++) printStream.print(' ');
printStream.println(this);
}
public void list(PrintWriter printWriter, int indent) {
indent = indent < 0 ? 0 : indent;
for (int i = 0; i < indent; i++) printWriter.print(' ');
printWriter.println(this);
}
/**
 * Places this widget above the first native sibling that follows it in the parent's list, skipping
 * lightweights, so native stacking follows child order.
 */
void _adjustZOrder() {
if(parent == null) return;
int position = parent.indexOf(this);
for (int i = position + 1; i < parent.ncomponents; i++) {
Component nextComp = parent.component[i];
if (!nextComp.isLightweight()) {
nextComp.acquirePeerReadLock();
try {
int nextWidget = nextComp.peer;
if (nextWidget != 0) OS.Control_MoveAbove(peer, nextWidget);
} finally {
nextComp.releasePeerReadLock();
}
break;
}
}
}
/**
 * Returns 0 here, so a plain component becomes lightweight after addNotify.
 */
int _createPeer(Container hwParent) {
return 0;
}
/**
 * Pushes the cached state into a new widget while the caller holds the read lock. Foreground and
 * font resolve through the ancestors; an unset background is taken from an ancestor only when the
 * widget inherits backgrounds; stacking order is set last.
 */
void _setupPeer() {
OS.Widget_SetData(peer, this);
_setPeerBounds(getX(), getY(), getWidth(), getHeight());
OS.Control_SetEnabled(peer, isEnabled());
OS.Control_SetVisible(peer, isVisible());
if (cursor != null) OS.Control_SetCursor(peer, cursor.getPeer());
Color color = _getForeground();
if(color != null) OS.Control_SetForeground(peer, color.getPeer());
if (background != null) OS.Control_SetBackground(peer, background.getPeer());
else if (OS.Control_InheritsBackground(peer)) {
Color inheritedBackground = _getBackground();
if (inheritedBackground != null) OS.Control_SetBackground(peer, inheritedBackground.getPeer());
}
Font font = _getFont();
if (font != null) OS.Control_SetFont(peer, font.getPeer().fPeerHandle);
_adjustZOrder();
}
/**
 * Native codes with no case here pass through unchanged as the AWT key code. The return value
 * reports whether the native key was consumed: only Tab with modifier bit 4 set reports true, and
 * types other than 1 and 2 return true without posting anything.
 */
boolean keyCallback(int type, char character, int keycode, int modifiers) {
int awtKeycode = keycode;
char awtCharacter = character;
boolean consumed = false;
switch (keycode) {
case 32:
awtKeycode = KeyEvent.VK_SPACE;
break;
case 33:
awtKeycode = KeyEvent.VK_EXCLAMATION_MARK;
break;
case 34:
awtKeycode = KeyEvent.VK_QUOTEDBL;
break;
case 35:
awtKeycode = KeyEvent.VK_NUMBER_SIGN;
break;
case 36:
awtKeycode = KeyEvent.VK_DOLLAR;
break;
case 38:
awtKeycode = KeyEvent.VK_AMPERSAND;
break;
case 39:
awtKeycode = KeyEvent.VK_QUOTE;
break;
case 40:
awtKeycode = KeyEvent.VK_LEFT_PARENTHESIS;
break;
case 41:
awtKeycode = KeyEvent.VK_RIGHT_PARENTHESIS;
break;
case 42:
awtKeycode = KeyEvent.VK_ASTERISK;
break;
case 43:
awtKeycode = KeyEvent.VK_PLUS;
break;
case 44:
awtKeycode = KeyEvent.VK_COMMA;
break;
case 45:
awtKeycode = KeyEvent.VK_MINUS;
break;
case 46:
awtKeycode = KeyEvent.VK_PERIOD;
break;
case 47:
awtKeycode = KeyEvent.VK_SLASH;
break;
case 48:
awtKeycode = KeyEvent.VK_0;
break;
case 49:
awtKeycode = KeyEvent.VK_1;
break;
case 50:
awtKeycode = KeyEvent.VK_2;
break;
case 51:
awtKeycode = KeyEvent.VK_3;
break;
case 52:
awtKeycode = KeyEvent.VK_4;
break;
case 53:
awtKeycode = KeyEvent.VK_5;
break;
case 54:
awtKeycode = KeyEvent.VK_6;
break;
case 55:
awtKeycode = KeyEvent.VK_7;
break;
case 56:
awtKeycode = KeyEvent.VK_8;
break;
case 57:
awtKeycode = KeyEvent.VK_9;
break;
case 58:
awtKeycode = KeyEvent.VK_COLON;
break;
case 59:
awtKeycode = KeyEvent.VK_SEMICOLON;
break;
case 61:
awtKeycode = KeyEvent.VK_EQUALS;
break;
case 64:
awtKeycode = KeyEvent.VK_AT;
break;
case 65:
awtKeycode = KeyEvent.VK_A;
break;
case 66:
awtKeycode = KeyEvent.VK_B;
break;
case 67:
awtKeycode = KeyEvent.VK_C;
break;
case 68:
awtKeycode = KeyEvent.VK_D;
break;
case 69:
awtKeycode = KeyEvent.VK_E;
break;
case 70:
awtKeycode = KeyEvent.VK_F;
break;
case 71:
awtKeycode = KeyEvent.VK_G;
break;
case 72:
awtKeycode = KeyEvent.VK_H;
break;
case 73:
awtKeycode = KeyEvent.VK_I;
break;
case 74:
awtKeycode = KeyEvent.VK_J;
break;
case 75:
awtKeycode = KeyEvent.VK_K;
break;
case 76:
awtKeycode = KeyEvent.VK_L;
break;
case 77:
awtKeycode = KeyEvent.VK_M;
break;
case 78:
awtKeycode = KeyEvent.VK_N;
break;
case 79:
awtKeycode = KeyEvent.VK_O;
break;
case 80:
awtKeycode = KeyEvent.VK_P;
break;
case 81:
awtKeycode = KeyEvent.VK_Q;
break;
case 82:
awtKeycode = KeyEvent.VK_R;
break;
case 83:
awtKeycode = KeyEvent.VK_S;
break;
case 84:
awtKeycode = KeyEvent.VK_T;
break;
case 85:
awtKeycode = KeyEvent.VK_U;
break;
case 86:
awtKeycode = KeyEvent.VK_V;
break;
case 87:
awtKeycode = KeyEvent.VK_W;
break;
case 88:
awtKeycode = KeyEvent.VK_X;
break;
case 89:
awtKeycode = KeyEvent.VK_Y;
break;
case 90:
awtKeycode = KeyEvent.VK_Z;
break;
case 91:
awtKeycode = KeyEvent.VK_OPEN_BRACKET;
break;
case 92:
awtKeycode = KeyEvent.VK_BACK_SLASH;
break;
case 93:
awtKeycode = KeyEvent.VK_CLOSE_BRACKET;
break;
case 95:
awtKeycode = KeyEvent.VK_UNDERSCORE;
break;
case 96:
awtKeycode = KeyEvent.VK_BACK_QUOTE;
break;
case 123:
awtKeycode = KeyEvent.VK_BRACELEFT;
break;
case 125:
awtKeycode = KeyEvent.VK_BRACERIGHT;
break;
// For these keys the character is replaced by the control character its VK code stands for, so
// shouldGenerateKeyTypedEvent still produces a KEY_TYPED event.
case 1000:
awtKeycode = KeyEvent.VK_BACK_SPACE;
awtCharacter = KeyEvent.VK_BACK_SPACE;
break;
case 1001:
awtKeycode = KeyEvent.VK_TAB;
awtCharacter = KeyEvent.VK_TAB;
if ((modifiers & 4) == 4) consumed = true;
break;
case 1002:
awtKeycode = KeyEvent.VK_ENTER;
awtCharacter = KeyEvent.VK_ENTER;
break;
case 1003:
awtKeycode = KeyEvent.VK_ESCAPE;
awtCharacter = KeyEvent.VK_ESCAPE;
break;
// Keys without a character get CHAR_UNDEFINED, which Character.isDefined rejects, so no KEY_TYPED
// follows their press.
case 1005:
awtKeycode = KeyEvent.VK_PRINTSCREEN;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1006:
awtKeycode = KeyEvent.VK_PAUSE;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1007:
awtKeycode = KeyEvent.VK_HOME;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1008:
awtKeycode = KeyEvent.VK_END;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1009:
awtKeycode = KeyEvent.VK_PAGE_UP;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1010:
awtKeycode = KeyEvent.VK_PAGE_DOWN;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1011:
awtKeycode = KeyEvent.VK_INSERT;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1012:
awtKeycode = KeyEvent.VK_DELETE;
awtCharacter = KeyEvent.VK_DELETE;
break;
case 1013:
awtKeycode = KeyEvent.VK_LEFT;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1014:
awtKeycode = KeyEvent.VK_RIGHT;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1015:
awtKeycode = KeyEvent.VK_UP;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1016:
awtKeycode = KeyEvent.VK_DOWN;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1017:
awtKeycode = KeyEvent.VK_SHIFT;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1018:
awtKeycode = KeyEvent.VK_ALT;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1019:
awtKeycode = KeyEvent.VK_CONTROL;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1020:
awtKeycode = KeyEvent.VK_CAPS_LOCK;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1021:
awtKeycode = KeyEvent.VK_NUM_LOCK;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1022:
awtKeycode = KeyEvent.VK_SCROLL_LOCK;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1023:
awtKeycode = KeyEvent.VK_F1;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1024:
awtKeycode = KeyEvent.VK_F2;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1025:
awtKeycode = KeyEvent.VK_F3;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1026:
awtKeycode = KeyEvent.VK_F4;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1027:
awtKeycode = KeyEvent.VK_F5;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1028:
awtKeycode = KeyEvent.VK_F6;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1029:
awtKeycode = KeyEvent.VK_F7;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1030:
awtKeycode = KeyEvent.VK_F8;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1031:
awtKeycode = KeyEvent.VK_F9;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1032:
awtKeycode = KeyEvent.VK_F10;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1033:
awtKeycode = KeyEvent.VK_F11;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1034:
awtKeycode = KeyEvent.VK_F12;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1035:
awtKeycode = KeyEvent.VK_F13;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1036:
awtKeycode = KeyEvent.VK_F14;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1037:
awtKeycode = KeyEvent.VK_F15;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1038:
awtKeycode = KeyEvent.VK_F16;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1039:
awtKeycode = KeyEvent.VK_F17;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1040:
awtKeycode = KeyEvent.VK_F18;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1041:
awtKeycode = KeyEvent.VK_F19;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1042:
awtKeycode = KeyEvent.VK_F20;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1043:
awtKeycode = KeyEvent.VK_F21;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1044:
awtKeycode = KeyEvent.VK_F22;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1045:
awtKeycode = KeyEvent.VK_F23;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1046:
awtKeycode = KeyEvent.VK_F24;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1062:
awtKeycode = KeyEvent.VK_HELP;
break;
case 1063:
awtKeycode = 164;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1064:
awtKeycode = 165;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1065:
awtKeycode = 166;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1066:
awtKeycode = 167;
awtCharacter = KeyEvent.CHAR_UNDEFINED;
break;
case 1067:
awtKeycode = KeyEvent.VK_MULTIPLY;
break;
case 1068:
awtKeycode = KeyEvent.VK_ADD;
break;
case 1069:
awtKeycode = KeyEvent.VK_SUBTRACT;
break;
case 1070:
awtKeycode = KeyEvent.VK_DECIMAL;
break;
case 1071:
awtKeycode = KeyEvent.VK_DIVIDE;
break;
case 1072:
awtKeycode = KeyEvent.VK_NUMPAD0;
break;
case 1073:
awtKeycode = KeyEvent.VK_NUMPAD1;
break;
case 1074:
awtKeycode = KeyEvent.VK_NUMPAD2;
break;
case 1075:
awtKeycode = KeyEvent.VK_NUMPAD3;
break;
case 1076:
awtKeycode = KeyEvent.VK_NUMPAD4;
break;
case 1077:
awtKeycode = KeyEvent.VK_NUMPAD5;
break;
case 1078:
awtKeycode = KeyEvent.VK_NUMPAD6;
break;
case 1079:
awtKeycode = KeyEvent.VK_NUMPAD7;
break;
case 1080:
awtKeycode = KeyEvent.VK_NUMPAD8;
break;
case 1081:
awtKeycode = KeyEvent.VK_NUMPAD9;
break;
default:
break;
}
int awtModifiers = Util.convertToAWTKeyModifiers(modifiers);
int eventType;
switch (type) {
case 1: // keyPressed
eventType = KeyEvent.KEY_PRESSED;
break;
case 2: // keyReleased
eventType = KeyEvent.KEY_RELEASED;
break;
default:
return true;
}
_postKeyEvent(eventType, awtCharacter, awtKeycode, awtModifiers);
return consumed;
}

/**
 * Native paint requests are dropped while repaints are ignored; others queue a PAINT event, which
 * dispatchEventImpl hands to paint rather than update.
 */
void paintCallback(int x, int y, int width, int height) {
if (getIgnoreRepaint()) return;
postEvent(new PaintEvent(this, PaintEvent.PAINT, new Rectangle(x, y, width, height)));
}

/**
 * Type 8 gives block scrolling and type 9 unit scrolling; any other type leaves 0, which is
 * WHEEL_UNIT_SCROLL. Button masks and key modifiers are combined into one modifier value.
 */
void mouseWheelCallback(int type,int x, int y, int modifiers,int scrollAmount,int wheelRotation) {
int awtModifiers = Util.convertToAWTButtonMasks(modifiers) | Util.convertToAWTKeyModifiers(modifiers);
int clickCount = 0;
int awtScrollType = 0;
  long time = System.currentTimeMillis();
switch (type) {
case 8:
awtScrollType = MouseWheelEvent.WHEEL_BLOCK_SCROLL;
break;
case 9:
awtScrollType = MouseWheelEvent.WHEEL_UNIT_SCROLL;
break;
}
  postEvent(new MouseWheelEvent(this, MouseEvent.MOUSE_WHEEL,
time, awtModifiers, x, y, clickCount,false, awtScrollType,scrollAmount,wheelRotation));
}

/**
 * The pressed button mask is ORed into the modifiers as well. Press and release carry click count
 * 1 and are popup triggers when modifier bit 0x40 is set, type 7 becomes a press with click count
 * 2, and unknown types post nothing.
 */
void pointerCallback(int type, int x, int y, int buttonState, int modifiers) {
    int awtButton = Util.convertToAWTButtonMasks(buttonState);
    int awtModifiers = Util.convertToAWTButtonMasks(modifiers) | Util.convertToAWTKeyModifiers(modifiers) | awtButton;
    int awtType = 0;
    boolean isPopupTrigger = false;
    int clickCount = 0;
    
    switch (type) {
        case 1:
        awtType = MouseEvent.MOUSE_PRESSED;
        if ((modifiers & 0x40) != 0) isPopupTrigger = true;
        clickCount = 1; // assume click count 1 for now
        break;
        case 2:
        awtType = MouseEvent.MOUSE_RELEASED;
        if ((modifiers & 0x40) != 0) isPopupTrigger = true;
        clickCount = 1; // assume click count 1 for now
        break;
        case 3:
        awtType = MouseEvent.MOUSE_MOVED;
        break;
        case 4:
        awtType = MouseEvent.MOUSE_ENTERED;
        break;
        case 5:
        awtType = MouseEvent.MOUSE_EXITED;
        break;
        case 6:
        awtType = MouseEvent.MOUSE_DRAGGED;
        break;
        case 7: // double click
        awtType = MouseEvent.MOUSE_PRESSED;
        clickCount = 2;
        break;
        default:
        return;
    }
    _postMouseEvent(awtType, x, y, awtButton, awtModifiers, clickCount, isPopupTrigger);

}

/**
 * Bit 0x10000 of type marks the focus change as temporary; the switch reads the type without it.
 */
void focusCallback(int type) {
    int javaType;
    switch (type & 0xFFFF) {
    case 1:
        javaType = FocusEvent.FOCUS_GAINED;
        break;
    case 2:
        javaType = FocusEvent.FOCUS_LOST;
        break;
    default:
        return;
    }
    
    if (KeyboardFocusManager.getDebug()) {

        String focusType = " gained ";
        if (javaType == FocusEvent.FOCUS_LOST)
            focusType = " lost ";
        System.out.println("focus callback" + focusType + getName());
    }
    
    boolean temporary = (type & 0x10000) != 0;
    // Goes through _postFocusEvent so the window's focus manager is updated before the event is
    // queued.
    _postFocusEvent(new FocusEvent(this, javaType, temporary));
}

void insetsChanged(int left, int top, int right, int bottom) {
// To be overridden
}

/**
 * Converts parent coordinates into the native parent's client coordinates: lightweight ancestors'
 * offsets are added and the native parent's left and top insets subtracted. At x 5 inside a
 * lightweight panel at 10 in a frame with left inset 4, the widget lands at 11.
 */
void _setPeerBounds(int x, int y, int width, int height) {
if (peer != 0) {
Point location = translateToPeerCoords(new Point(x, y));
if (parent != null) {
Insets insets = getNativeParent().getInsetsImpl();
location.x -= insets.left;
location.y -= insets.top;
}
OS.Control_SetBounds(peer, location.x, location.y, width, height);
}
}
/**
 * A lightweight repaints its area in the parent, which covers both showing and hiding; a native
 * component sets its widget's visibility.
 */
void setVisibleImpl(boolean visible, boolean repaint) {
if (isLightweight()) {
if (parent != null && repaint) parent.repaint(getX(), getY(), getWidth(), getHeight());
} else {
acquirePeerReadLock();
try {
if (peer != 0) OS.Control_SetVisible(peer, visible);
} finally {
releasePeerReadLock();
}
}
}
void buttonCallback() {
// To be overridden
}
/**
 * Reads back the listener pairs that writeObject wrote, as key then listener, ending at the null
 * key. The transient lock state is recreated, because acquirePeerReadLock cannot work without
 * rwLock and readers, and so are the graphics pools. A focusable value set by setFocusable is kept.
 */
private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
stream.defaultReadObject();
String key = null;
// Listeners under keys not matched below are read and dropped.
while ((key = (String) stream.readObject()) != null) {
Object listener = stream.readObject();
if (key.equals(componentListenerK)) {
addComponentListener((ComponentListener) listener);
}
else if (key.equals(focusListenerK)) {
addFocusListener((FocusListener) listener);
}
else if (key.equals(keyListenerK)) {
addKeyListener((KeyListener) listener);
}
else if (key.equals(mouseWheelListenerK)) {
// parent is transient and still null here, so this registers the wheel listener on this component
// only.
addMouseWheelListener((MouseWheelListener) listener);
} 
else if (key.equals(inputMethodListenerK)) {
addInputMethodListener((InputMethodListener) listener);
}
else if (key.equals(mouseListenerK)) {
addMouseListener((MouseListener) listener);
}
else if (key.equals(mouseMotionListenerK)) {
addMouseMotionListener((MouseMotionListener) listener);
}
}
rwLock = new Object();
readers = new HashMap();
availableGraphics = new ArrayList();
activeGraphics = new HashSet();
if (isFocusTraversableOverridden == 0) focusable = isFocusableImpl();
}

private void writeObject(ObjectOutputStream stream) throws IOException {
stream.defaultWriteObject();
// Each listener chain is written under its key, and the trailing null ends the list that
// readObject reads until.
AWTEventMulticaster.save(stream, componentListenerK, componentListener);
AWTEventMulticaster.save(stream, focusListenerK, focusListener);
AWTEventMulticaster.save(stream, keyListenerK, keyListener);
AWTEventMulticaster.save(stream, mouseListenerK, mouseListener);
AWTEventMulticaster.save(stream, mouseMotionListenerK, mouseMotionListener);
AWTEventMulticaster.save(stream, mouseWheelListenerK, mouseWheelListener);
AWTEventMulticaster.save(stream, inputMethodListenerK, inputMethodListener);
stream.writeObject(null);
}
void _processDestroyEvent() {
// to be overridden
}
/**
 * The window's focus manager is told of the gain or loss synchronously, before the event is
 * queued, so its current focus is already up to date when listeners run.
 */
void _postFocusEvent(FocusEvent focusEvent) {
    Component source = focusEvent.getComponent();
    Window window = source.getWindow();
    if (window != null) {
        FocusManager manager = window.getFocusManager();
        synchronized (manager) {
            if (focusEvent.getID() == FocusEvent.FOCUS_GAINED)
                manager.focusGained(source);
            else
                if (focusEvent.getID() == FocusEvent.FOCUS_LOST)
                    manager.focusLost(source);
        }
    }
    source.postEvent(focusEvent);
}

/**
 * A press that produces a character also queues KEY_TYPED with key code 0 and the same timestamp;
 * for 'a' that is KEY_PRESSED then KEY_TYPED 'a', while releases never produce typed events.
 */
void _postKeyEvent(int type, char character, int keyCode, int stateMask) {
long time = System.currentTimeMillis();
postEvent(new KeyEvent(this, type, time, stateMask, keyCode, character));
if (type == KeyEvent.KEY_PRESSED && shouldGenerateKeyTypedEvent(character)) {
postEvent(new KeyEvent(this, KeyEvent.KEY_TYPED, time, stateMask, 0, character));
}
}
// old-style and extended masks of buttons 1 to 3
static int fgButtonModifierMask = 7196;
/**
 * Listener interface classes looked up by name on first use by the getXListeners methods and kept
 * for later calls.
 */
static Class componentListenerClass;
static Class focusListenerClass;
static Class keyListenerClass;
static Class mouseListenerClass;
static Class mouseMotionListenerClass;
static Class mouseWheelListenerClass;
static Class inputMethodListenerClass;
/**
 * Each event gets the current time. Before a move, containers create enter and exit events for
 * lightweight children; before a drag, the same is done in the last-entered component's native
 * container, with the point translated into its coordinates.
 */
void _postMouseEvent(int type, int x, int y, int awtButton, int awtModifiers, int clickCount, boolean popupTrigger) {
long time = System.currentTimeMillis();
switch (type) {
case MouseEvent.MOUSE_PRESSED:
_generateMousePressedEvent(time, x, y, awtButton, awtModifiers, clickCount, popupTrigger);
break;
case MouseEvent.MOUSE_RELEASED:
_generateMouseReleasedEvent(time, x, y, awtButton, awtModifiers, clickCount, popupTrigger);
break;
case MouseEvent.MOUSE_MOVED:
if (this instanceof Container) ((Container) this)._generateMouseEnterExitForLightweights(time, x, y);
_generateMouseMovedEvent(time, x, y, awtModifiers);
break;
case MouseEvent.MOUSE_ENTERED:
_generateMouseEnteredEvent(time, x, y);
break;
case MouseEvent.MOUSE_EXITED:
_generateMouseExitedEvent(time, x, y);
break;
case MouseEvent.MOUSE_DRAGGED:            
Component lastEntered = Display.getLastComponentEntered();
if (lastEntered != null) {
if (lastEntered.isLightweight()) lastEntered = lastEntered.getNativeParent();
if (lastEntered instanceof Container) {
Point coords = new Point(x, y);
translateCoords(this, lastEntered, coords);
((Container) lastEntered)._generateMouseEnterExitForLightweights(time, coords.x, coords.y);
}
}
_generateMouseDraggedEvent(time, x, y, awtModifiers);
break;
}
}
/**
 * The entered and exited components are logged with Display, which the drag and release handling
 * reads back.
 */
void _generateMouseEnteredEvent(long time, int x, int y) {
postEvent(new MouseEvent(this, MouseEvent.MOUSE_ENTERED, time, 0, 
x, y, 0, false));
Display.logComponentEntered(this);
}
void _generateMouseExitedEvent(long time, int x, int y) {
postEvent(new MouseEvent(this, MouseEvent.MOUSE_EXITED, time, 0, x, y, 0, false));
Display.logComponentExited(this);
}
void _generateMouseMovedEvent(long time, int x, int y, int mods) {
postEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, time, mods, x, y, 0, false));
}
/**
 * Records which buttons were dragged so the matching release posts no click.
 */
void _generateMouseDraggedEvent(long time, int x, int y, int mods) {
lastDraggedButtons |= (mods & fgButtonModifierMask);
postEvent(new MouseEvent(this, MouseEvent.MOUSE_DRAGGED, time, mods, x, y, 0, false));
}
/**
 * The first press records this component as the grab target; presses while another component is
 * grabbed leave it in place.
 */
void _generateMousePressedEvent(long time, int x, int y, int awtButton, int awtModifiers, int clickCount, boolean popupTrigger) {
if (Display.getLastGrabbedComponentWithEvents() == null) {
Display.setLastGrabbedComponentWithEvents(this);
}
postEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, time, awtModifiers, x, y, clickCount, popupTrigger, Util.convertToMouseEventButton(awtButton)));
}
/**
 * When the pointer ends over a different component than the grab target, a cursor reset is queued
 * for it on its native component.
 */
void _generateMouseReleasedEvent(long time, int x, int y, int awtButton, int awtModifiers, int clickCount, boolean popupTrigger) {
// The lastGrabbedComponentWithEvents should be set always at a MOUSE_PRESSED event if not already
Component lastGrabbed = Display.getLastGrabbedComponentWithEvents();
Component componentUnderCursor = Display.getLastComponentEntered();

if(componentUnderCursor != null && componentUnderCursor != lastGrabbed){
    Component heavyweight;
    if(componentUnderCursor.isLightweight()){
        heavyweight = componentUnderCursor.getNativeParent();
    } else
        heavyweight = componentUnderCursor;
    heavyweight.resetCursor(componentUnderCursor);
}

postEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, time, awtModifiers, x, y, clickCount, popupTrigger, Util.convertToMouseEventButton(awtButton)));
// MOUSE_CLICKED follows only on the grab target and only when this button was not dragged since it
// went down; a press, drag and release of the same button gives no click.
if (this == lastGrabbed && ((lastDraggedButtons & awtButton) == 0)) {
postEvent(new MouseEvent(this, MouseEvent.MOUSE_CLICKED, time, awtModifiers, x, y, clickCount, false, Util.convertToMouseEventButton(awtButton)));
}
lastDraggedButtons &= ~awtButton;
// Enable future dispatching
if((awtModifiers & fgButtonModifierMask) == awtButton) Display.setLastGrabbedComponentWithEvents(null);
}

/**
 * The coordinates go unchanged to the root ancestor, so they are read in the root's coordinate
 * space.
 */
Component findComponentAt(int x, int y) {
if (getParent() != null) {
return getParent().findComponentAt(x, y);
}
return getComponentAt(x, y);
}
/**
 * Moves the point in place from one component's coordinates to another's. With both under the same
 * native component only the lightweight offsets differ: from (5,5) to (20,0) adds (-15,5).
 * Otherwise both offset points are taken to display coordinates first.
 */
Point translateCoords(Component from, Component to, Point point) {
if (to == from) return point;
Component fromHW = from;
int fromX = 0, fromY = 0;
while (fromHW != null && fromHW.isLightweight()) {
fromX += fromHW.getX();
fromY += fromHW.getY();
fromHW = fromHW.parent;
}

Component toHW = to;
int toX = 0, toY = 0;
while (toHW != null && toHW.isLightweight()) {
toX += toHW.getX();
toY += toHW.getY();
toHW = toHW.parent;
}

if (toHW == fromHW) {
point.x += fromX - toX;
point.y += fromY - toY;
return point;
}

Point fromPoint = new Point(fromX, fromY);
if (fromHW != null && fromHW.peer != 0){
fromPoint = fromHW.toDisplay(fromPoint);
}
Point toPoint = new Point(toX, toY);
if (toHW != null && toHW.peer != 0){
toPoint = toHW.toDisplay(toPoint);
}
point.x+=(fromPoint.x - toPoint.x);
point.y+=(fromPoint.y - toPoint.y);

return point;
}
/**
 * Enabling goes through enableEvents, so it also switches the component to new-style delivery.
 */
public void enableInputMethods(boolean enable) {
enableInputMethodsCalled = true;
if (enable)
enableEvents(AWTEvent.INPUT_METHOD_EVENT_MASK);
else
disableEvents(AWTEvent.INPUT_METHOD_EVENT_MASK);
}
/**
 * These report only this component's own field, not a value inherited from an ancestor.
 */
public boolean isForegroundSet() {
if (foreground != null)
return true;
else
return false;
}
public boolean isBackgroundSet() {
if (background != null)
return true;
else
return false;
}
public boolean isFontSet() {
if (font != null)
return true;
else
return false;
}
public boolean isCursorSet() {
if (cursor != null)
return true;
else
return false;
}
/**
 * An AWTException from the full overload turns into a null result.
 */
public VolatileImage createVolatileImage(int width, int height) {
VolatileImage img = null;
try {
img = createVolatileImage(width, height, null);
} catch(AWTException e) {}
return img;
}
/**
 * Headless or not yet displayable returns null before the sizes are checked.
 */
public VolatileImage createVolatileImage(int width, int height, ImageCapabilities imageCapabilities) throws AWTException {
if (GraphicsEnvironment.isHeadless()) return null;
if (!isDisplayable()) return null;
if (width > 0 && height > 0) {
return new VolatileImageImpl(this, width, height, getBackground(), imageCapabilities);
}
throw new IllegalArgumentException("Width (" + width + ") and height (" + height + ") must be > 0");
}
/**
 * Affects native paint callbacks and _shouldAllowPaint; repaint calls still queue UPDATE events.
 */
public void setIgnoreRepaint(boolean ignoreRepaint) {
this.ignoreRepaint = ignoreRepaint;
}
public boolean getIgnoreRepaint() {
return ignoreRepaint;
}
/**
 * Reads the field once so a concurrent change does not mix two chains, resolves the interface
 * class on first use, and copies the multicaster's result into an array of the listener type; the
 * other getters follow the same steps.
 */
public ComponentListener[] getComponentListeners() {
ComponentListener componentListener = this.componentListener;
Class c = componentListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.ComponentListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
componentListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(componentListener, c);
ComponentListener[] result = new ComponentListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public FocusListener[] getFocusListeners() {
FocusListener focusListener = this.focusListener;
Class c = focusListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.FocusListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
focusListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(focusListener, c);
FocusListener[] result = new FocusListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public KeyListener[] getKeyListeners() {
KeyListener keyListener = this.keyListener;
Class c = keyListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.KeyListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
keyListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(keyListener, c);
KeyListener[] result = new KeyListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public MouseListener[] getMouseListeners() {
MouseListener mouseListener = this.mouseListener;
Class c = mouseListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.MouseListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
mouseListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(mouseListener, c);
MouseListener[] result = new MouseListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public MouseMotionListener[] getMouseMotionListeners() {
MouseMotionListener mouseMotionListener = this.mouseMotionListener;
Class c = mouseMotionListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.MouseMotionListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
mouseMotionListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(mouseMotionListener, c);
MouseMotionListener[] result = new MouseMotionListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
/**
 * The same listener is also added to every current ancestor, so it receives wheel events delivered
 * to them too; the remove method climbs the same way.
 */
public synchronized void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
if (mouseWheelListener == null) return;
addEventListener(mouseWheelListener);
this.mouseWheelListener = AWTEventMulticaster.add(this.mouseWheelListener, mouseWheelListener);
if (getParent() != null) getParent().addMouseWheelListener(mouseWheelListener);
}
public synchronized void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
this.mouseWheelListener = AWTEventMulticaster.remove(this.mouseWheelListener, mouseWheelListener);
if(getParent() != null) getParent().removeMouseWheelListener(mouseWheelListener);
}
public MouseWheelListener[] getMouseWheelListeners() {
MouseWheelListener mouseWheelListener = this.mouseWheelListener;
Class c = mouseWheelListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.MouseWheelListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
mouseWheelListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(mouseWheelListener, c);
MouseWheelListener[] result = new MouseWheelListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public synchronized void addInputMethodListener(InputMethodListener newInputMethodListener) {
if (newInputMethodListener == null) return;
addEventListener(newInputMethodListener);
inputMethodListener = AWTEventMulticaster.add(inputMethodListener, newInputMethodListener);
}
public synchronized void removeInputMethodListener(InputMethodListener inputMethodListener) {
this.inputMethodListener = AWTEventMulticaster.remove(this.inputMethodListener, inputMethodListener);
}
public InputMethodListener[] getInputMethodListeners() {
InputMethodListener inputMethodListener = this.inputMethodListener;
Class c = inputMethodListenerClass;
if (c == null) {
try {
     c = Class.forName("java.awt.event.InputMethodListener");
} catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
}
inputMethodListenerClass = c;
}
EventListener[] listeners = AWTEventMulticaster.getListeners(inputMethodListener, c);
InputMethodListener[] result = new InputMethodListener[listeners.length];
System.arraycopy(listeners, 0, result, 0, listeners.length);
return result;
}
public InputMethodRequests getInputMethodRequests() {
return null;
}
/**
 * Comes from the ancestors; a component with no parent has none here.
 */
public InputContext getInputContext() {
if (getParent() == null) return null;
return getParent().getInputContext();
}
protected void processMouseWheelEvent(MouseWheelEvent mouseWheelEvent) {
if (mouseWheelListener == null) return;
switch (mouseWheelEvent.getID()) {
case MouseEvent.MOUSE_WHEEL:
mouseWheelListener.mouseWheelMoved(mouseWheelEvent);
break;
}
}
protected void processInputMethodEvent(InputMethodEvent inputMethodEvent) {
if (inputMethodListener == null) return;
switch (inputMethodEvent.getID()) {
case InputMethodEvent.INPUT_METHOD_TEXT_CHANGED:
inputMethodListener.inputMethodTextChanged(inputMethodEvent);
break;
case InputMethodEvent.CARET_POSITION_CHANGED:
inputMethodListener.caretPositionChanged(inputMethodEvent);
break;        		
}
}
public boolean isFocusable() {
return focusable;
}

boolean isFocusableImpl() {
    return true;
}

/**
 * Forward, backward and up-cycle ids are accepted; any other id, down-cycle included, is rejected.
 */
boolean isValidTraversalKey(int id) {
    if (id != KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS
        && id != KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS
        && id != KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS)
        return false;
    return true;
}
/**
 * Every element must be a non-null AWTKeyStroke that is not KEY_TYPED and not already used for
 * another traversal kind on this component; the same checks are then repeated against each
 * ancestor's sets. An empty set passes.
 */
boolean isValidTraversalKeystrokes(int id, Set keystrokeSet) {
    if (keystrokeSet == null) return false;
    
    for (Iterator iter = keystrokeSet.iterator(); iter.hasNext();) {
        Object keyStroke = iter.next();
        if (keyStroke == null) return false;
        
        AWTKeyStroke currStroke = null;
        if (keyStroke instanceof AWTKeyStroke) currStroke = (AWTKeyStroke) keyStroke;
        if (currStroke == null) return false;
        
        if (currStroke.getKeyEventType() == KeyEvent.KEY_TYPED)
            // KEY_TYPED key strokes are not allowed
            return false;
        
        // check against all traversal keys
        for (int i=0; i <focusTraversalKeys.length; i++) {
            if (i == id) continue; // skip same index
            Set otherTraversalKeys = focusTraversalKeys[i];
            if (otherTraversalKeys != null && otherTraversalKeys.contains(currStroke))
                return false;
        }
    }//for
    
    // check against parent's traversal keys
    Component parent = getParent();
    if (parent != null) return parent.isValidTraversalKeystrokes(id, keystrokeSet);
    
    return true;
}
/**
 * Marks focusability as explicit, notifies listeners and moves focus out when focusability is
 * turned off while this component or a descendant has it.
 */
public void setFocusable(boolean focusable) {
isFocusTraversableOverridden = 1;
boolean oldFocusable = this.focusable;
this.focusable = focusable;
changeSupport.firePropertyChange("focusable", new Boolean(oldFocusable), new Boolean(focusable));
if (!focusable && containsFocus()) removeFocus();
}
/**
 * A null set clears this component's keys so they inherit again; a non-null set is validated and
 * stored as given, without a copy.
 */
public void setFocusTraversalKeys(int id, Set keystrokes) {
    if (!isValidTraversalKey(id))
        throw new IllegalArgumentException("invalid focus traversal key identifier");
    
    if (keystrokes != null)
        if (!isValidTraversalKeystrokes(id, keystrokes))
            throw new IllegalArgumentException("invalid focus traversal keystrokes");
    
    Set oldKeystrokes = focusTraversalKeys[id];
    focusTraversalKeys[id] = keystrokes;
    
    if (id == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
        changeSupport.firePropertyChange("forwardFocusTraversalKeys", oldKeystrokes, keystrokes);
    else
        if (id == KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
            changeSupport.firePropertyChange("backwardFocusTraversalKeys", oldKeystrokes, keystrokes);
        else
            if (id == KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS)
                changeSupport.firePropertyChange("upCycleFocusTraversalKeys", oldKeystrokes, keystrokes);
            else
                if (id == KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS)
                    changeSupport.firePropertyChange("downCycleFocusTraversalKeys", oldKeystrokes, keystrokes);
}

/**
 * Returns the nearest set defined on this component or an ancestor, falling back to the keyboard
 * focus manager's defaults.
 */
public Set getFocusTraversalKeys(int id) {
    if (!isValidTraversalKey(id))
        throw new IllegalArgumentException("invalid focus traversal key identifier");
    
    Component comp = this;
    do {
        // The following code will find the nearest defined user's focus traversal keys
        Set keys = comp.focusTraversalKeys[id];
        if(keys != null) return keys;
        comp = comp.parent;
    } while (comp != null);
    
    // No user's focus traversal keys defined else where return default traversal
    // keys from KeyboardFocusManager
    return getDefaultFocusTraversalKeys(id);
}

Set getDefaultFocusTraversalKeys(int id) {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(id);
}

/**
 * Checks only this component's own slot, ignoring inherited keys.
 */
public boolean areFocusTraversalKeysSet(int id) {
    if (!isValidTraversalKey(id))
        throw new IllegalArgumentException("invalid focus traversal key identifier");
    
    Set keys = focusTraversalKeys[id];
    if(keys != null)return(true);else return(false);
}

/**
 * PropertyChangeSupport sends no event when the old and new values are equal.
 */
public void setFocusTraversalKeysEnabled(boolean focusTraversalKeysEnabled) {
    boolean oldEnabled = this.focusTraversalKeysEnabled;
    this.focusTraversalKeysEnabled = focusTraversalKeysEnabled;
    changeSupport.firePropertyChange("focusTraversalKeysEnabled", new Boolean(oldEnabled), new Boolean(focusTraversalKeysEnabled));
}

public boolean getFocusTraversalKeysEnabled() {
return focusTraversalKeysEnabled;
}
/**
 * Refuses when not displayable, focusable and visible; when the containing window is not focused
 * it is brought to the front before the request proceeds.
 */
protected boolean requestFocus(boolean temporary) {
if (!isDisplayable() || !isFocusable() || !isVisible()) return false;
if (!isLightweight() && peer == 0) return false;

Window window = getWindow();

if (window == null) 
	return false;
if (!window.isFocused()) {
	// bring the containing window to front
	window.toFront();
}

if(KeyboardFocusManager.getDebug()) System.out.println("impl request focus " + this.getName());
return implRequestFocus(temporary);
}
public boolean requestFocusInWindow() {
return requestFocusInWindow(false);
}
/**
 * Refuses whenever the window is not focused, so it never raises the window the way requestFocus
 * does.
 */
protected boolean requestFocusInWindow(boolean temporary) {
if (!isDisplayable() || !isFocusable() || !isVisible()) return false;
if( !getWindow().isFocused()) return false;
return requestFocus(temporary);
}
/**
 * Returns the nearest ancestor that is a focus cycle root, or null when none exists.
 */
public Container getFocusCycleRootAncestor() {
Container parent = getParent();
if(parent == null) return null;
if (parent.isFocusCycleRoot()) return parent;
return parent.getFocusCycleRootAncestor();
}
/**
 * The container must be a focus cycle root and must contain this component somewhere below it,
 * found by a depth-first search of its children.
 */
public boolean isFocusCycleRoot(Container container) {
if (container == null) return false;
if (!container.isFocusCycleRoot()) return false;
return isFocusCycleRootImpl(container);
}
boolean isFocusCycleRootImpl(Container container) {
Component[] components = container.getComponents();
for (int i = 0; i < components.length; i++){
Component comp = components[i];
if(comp == this) return true;
if(comp instanceof Container){
boolean result = isFocusCycleRootImpl((Container)comp);
if(result) return true;
}
}
return false;
}
public void transferFocusBackward() {
KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(this);
}
public void transferFocusUpCycle() {
KeyboardFocusManager.getCurrentKeyboardFocusManager().upFocusCycle(this);
}
public boolean isFocusOwner() {
return hasFocus();
}
/**
 * Null listeners are ignored.
 */
public synchronized void addPropertyChangeListener(PropertyChangeListener propertyChangeListener){
if (propertyChangeListener == null) return;
changeSupport.addPropertyChangeListener(propertyChangeListener);
}

public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener){
changeSupport.removePropertyChangeListener(propertyChangeListener);
}
public PropertyChangeListener[] getPropertyChangeListeners() {
return changeSupport.getPropertyChangeListeners();
}
protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
changeSupport.firePropertyChange(propertyName, oldValue, newValue);
}
/**
 * Stamps the current time and passes the arguments on to _generateMouseWheelEvent.
 */
void _postMouseWheelEvent(int type, int x, int y, int awtButton, int awtModifiers, int clickCount, boolean popupTrigger,int scrollType,int scrollAmount,int wheelRotation) {
long time = System.currentTimeMillis();
_generateMouseWheelEvent(time, x, y, awtButton, awtModifiers, clickCount, popupTrigger, scrollType, scrollAmount, wheelRotation);
}
void _generateMouseWheelEvent(long time, int x, int y, int awtButton, int awtModifiers, int clickCount, boolean popupTrigger,int scrollType,int scrollAmount,int wheelRotation) {
// The event is built with modifiers 0, click count 0 and no popup trigger, carrying only position,
// scroll type, amount and rotation.
postEvent(new MouseWheelEvent(this, MouseWheelEvent.MOUSE_WHEEL, time, 0, x, y, 0, false, scrollType, scrollAmount, wheelRotation));
}
}
