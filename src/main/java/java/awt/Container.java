package java.awt;

import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.metal.image.ImagePeer;
import com.ibm.oti.awt.metal.widgets.Display;
import com.ibm.ugl.eswt.OS;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.EventListener;
import java.util.Set;

/**
 * A container is a component that is designed to hold other components. Other
 * components may be added and organized within the container.
 * <p>
 * The order in which components appear in the container and the layout used
 * affect the way in which the components are painted.
 * </p>
 */
public class Container extends Component
{
  static final long serialVersionUID = 4613797578919906343L;

  Component[] component;

  int ncomponents;
  
  LayoutManager layoutMgr;
  
  transient ContainerListener containerListener;
  /**
   * Component that has the focus, transient as TraversalPolicy
   * will take care of it
   */
  transient Component focusComponent;
  transient boolean isTemporaryFocusRequest = false;
  transient Insets insets;
  transient Point graphicsOrigin;
  
  Dimension maxSize;
  Object dispatcher;

  int containerSerializedDataVersion;

  /*
   * Field for determining if this container is set to be focus cycle 
   * root
   */
  boolean focusCycleRoot = false;

  /**
   * Field for determining if the focus traversal policy for this 
   * container has been set through the API. 
   */
  transient boolean focusPolicySet =  false;

  /**
   *FocusTraversalPolicy for this container
   */
  transient  FocusTraversalPolicy focusTraversalPolicy;

  static Class containerListenerClass;


  /**
   * Constructs a new instance of this class with the specified layout manager.
   * 
   * @param layoutManager
   *                  java.awt.LayoutManager specifies the layout to use.
   * 
   * @see java.awt.LayoutManager
   */
  Container(LayoutManager layoutManager) {
    this();
    layoutMgr = layoutManager;
  }

  /**
   * Creates a new empty container.
   */
  public Container() {
    super();
  }

  String classNonlocalizedName()
  {
    return null;
  }

  /**
   * Returns the number of components in this container.
   * 
   * @return the number of components in this container.
   * @see #getComponent(int)
   * @see #getComponents()
   * 
   * @deprecated Replaced by getComponentCount().
   */
  public int countComponents() {
    return getComponentCount();
  }
  
  /**
   * Returns the component at the specified index.
   * 
   * @param position
   *                  the index of the component to retrieve.
   * @return the component at the specified index.
   * @exception java.lang.ArrayIndexOutOfBoundsException
   *                       if the position is less than zero or greater than the
   *                       number of elements.
   */
  public Component getComponent(int position) {
    // A negative position is not checked here and falls through to the array access, which throws
    // ArrayIndexOutOfBoundsException.
    if (position >= ncomponents)  // validate position implicitly
      throw new ArrayIndexOutOfBoundsException();
    
    // The array is null while the container is empty, and ncomponents is 0 then, so the first
    // check already catches it.
    if (component == null)  // validate component
      throw new ArrayIndexOutOfBoundsException();
      
    return component[position];
  }

  /**
   * Returns the component at a particular x, y location.
   * 
   * @param x
   *                  the x offset into the component
   * @param y
   *                  the y offset into the component
   * @return the component found at the specified region, or null.
   */
  public Component getComponentAt(int x, int y) {
    synchronized (getTreeLock()) {
      
      if (!contains(x, y)) {
        return null;
      }
      
      for (int i = 0; i < ncomponents; i++) {
        Component comp = component[i];
        // Children are tested in their own coordinates, and the first match in index order wins.
        if (comp.contains(x - comp.getX(), y - comp.getY())) {
          return comp;
        }
      }    
      // A point inside this container that hits no child returns the container itself.
      return this; // self.
    }
  }

  /**
   * Returns the component at the specified location.
   * 
   * @param point the x and y location into the component
   * @return the component at the specified location, or null.
   */
  public Component getComponentAt(Point point) {
    return super.getComponentAt(point);
  }

  /**
   * Returns the number of components in this container.
   * 
   * @return the number of components in this container.
   * @see #getComponent(int)
   * @see #getComponents() 
   */
  public int getComponentCount() {
    return ncomponents;
  }

  /**
   * Returns an array of components in this container. If no components exist,
   * answer an array of size zero.
   * 
   * @return an array of the components in this container.
   * @see #getComponent(int)
   */
  public Component[] getComponents() {
    Component[] result;
    synchronized (getTreeLock()) {
      // The copy is sized to ncomponents, not to the array's capacity, so trailing empty slots
      // never appear.
      result = new Component[ncomponents];
      if (ncomponents > 0) {
        //copy all components from internal structure
        System.arraycopy(component, 0, result, 0, ncomponents);
      }
    }
    return result;
  }

  /**
   * Answers the insets for the container, Insets reflect the area required for
   * the container's border and padding.
   * 
   * @return the container's insets. Insets of zero are returned if the
   *         container has no peer.
   */
  public Insets getInsets() {
    return getInsetsImpl();
  }
  
  Insets getInsetsImpl() {
    acquirePeerReadLock();
    try {
      // There is no peer, so no native insets exist. A fresh zero Insets is returned and nothing
      // is cached.
      if (peer == 0)
        return new Insets(0, 0, 0, 0);
      if (insets != null) 
        return insets;
      // The native array order differs from the Insets constructor order (top, left, bottom,
      // right). Index 1 is top, 0 is left, 3 is bottom and 2 is right.
      int[] insetArray = OS.Scrollable_GetInsets(peer);
      // The result is cached until setBoundsImpl clears it or insetsChanged overwrites it.
      insets = new Insets(insetArray[1], insetArray[0], insetArray[3], insetArray[2]);
      return insets;
    } finally {
      releasePeerReadLock();
    }
  }
  
  /**
   * Updates the cached insets of this container and revalidates it.
   */
  void insetsChanged(int left, int top, int right, int bottom) {
    // An existing cached Insets object is updated in place, so callers holding the returned
    // reference see the new values.
    Insets insetObj = insets;
    if (insetObj == null) 
      insetObj = new Insets(top,left,bottom,right);
    else {
      insetObj.left = left;
      insetObj.top = top;
      insetObj.right = right;
      insetObj.bottom = bottom;
    }
    
    insets = insetObj;
    // Layout is redone with the new insets before the superclass hears of the change.
    invalidate();
    validate();
    super.insetsChanged(left,top,right,bottom);
  }
  
  /**
   * Answers the insets for the container, Insets reflect the area required for
   * the container's borders and padding.
   * 
   * @return the container's insets. Insets of zero are returned if the
   *         container has no peer.
   */
  public Insets insets() {
    return getInsets();
  }
  
  /**
   * Adds the specified component to the end of the receiving container.
   * 
   * @param comp
   *                  the component to insert.
   * @return the component that was added.
   *  
   * @see #addImpl(Component, Object, int)
   */
  public Component add(Component comp) {
    addImpl(comp, null, -1);
    return comp;
  }

  /**
   * Inserts the specified component into the receiving container at the given
   * position.
   * 
   * @param comp
   *                  the component to insert.
   * @param position
   *                  the zero-relative position to insert the component.
   * @return the component that was added.
   *         
   * @see #addImpl(Component, Object, int)            
   */
  public Component add(Component comp, int position) {
    addImpl(comp, null, position);
	return comp;
  }
  
/**
   * Adds the specified component to the end of the container with the given
   * layout constraints.
   * 
   * @param comp
   *                  the component to insert
   * @param constraints
   *                  the layout constraints object.
   *
   * @see #addImpl(Component, Object, int)
   */
  public void add(Component comp, Object constraints) {
    addImpl(comp, constraints, -1);
  }

  /**
   * Adds the specified component to the container at the given position and
   * with the given layout constraints.
   * 
   * @param comp
   *                  the component to insert.
   * @param constraints
   *                  the layout constraints object.
   * @param position
   *            the zero-relative position to insert the component.
   *            
   * @see #addImpl(Component, Object, int)                  
   */
  public void add(Component comp, Object constraints, int position) {
    addImpl(comp, constraints, position);
  }
  
  /**
   * Adds the specified component to the end of the container with
   * the given String used when issuing layout commands.
   * @param name the string to use with the layout manager
   * @param comp The component to insert
   * 
   * @see #addImpl(Component, Object, int)
   * */
  public Component add(String name, Component comp) {
    addImpl(comp, name, -1);
    return comp;
  }

  /**
   * Adds the specified component to the container at the given position and
   * with the given layout constraints.
   * 
   * @param comp
   *                  the component to insert
   * @param constraints
   *                  the layout constraints object.
   * @param position
   *                  the zero-relative position to insert the component.
   * 
   * @exception java.lang.IllegalArgumentException
   *                        if an attempt is made to manipulate the window
   *                        hierarchy in such a way that a cyclic hierarchy is
   *                        formed, if a window is added, or if the position
   *                        is out of range.
   * 
   * @see Window
   * @see ContainerListener
   * @see ContainerEvent
   */
  protected void addImpl(Component comp, Object constraints, int position) {
    // Check hierarchy
    synchronized (getTreeLock()) {
      if(comp instanceof Window)
          throw new IllegalArgumentException("can't add window to a container");
          
      if (comp == this)
        throw new IllegalArgumentException();

      if (comp instanceof Container)
        if (((Container)comp).isAncestorOf(this))
          throw new IllegalArgumentException();
      
      // Only -1 (append) and 0..ncomponents are accepted; a position equal to ncomponents also
      // appends.
      if ((position < -1) || (position > ncomponents))
        throw new IllegalArgumentException();

      // Reparenting removes the component from its old parent first. If the old parent is this
      // container, ncomponents shrinks here, so the range check is repeated below.
      Container parent = comp.parent;
      if (parent != null) 
        parent.remove(comp);
   
      // The array is created lazily with room for 4 and is dropped again when the last component
      // is removed.
      if (component == null) {
        ncomponents = 0;
        component = new Component[4];
      }
      // This check repeats the earlier range check against the count after the old parent's
      // removal. For example, moving the last of 3 children to position 3 fails, because only 2
      // remain.
      if (position > ncomponents)
        throw new IllegalArgumentException();

      //Put it @ specified pos.
      comp.parent = this;
      
      if (position == -1) 
        position = ncomponents;

      // The array grows by 4 slots at a time. With length 4 and ncomponents 4, the new array has
      // length 8.
      if (ncomponents == component.length) {
        Component[] temp = new Component[component.length + 4];
        System.arraycopy(component, 0, temp, 0, ncomponents);
        component = temp;
      }
      
      // Later entries are shifted right by one. Inserting at 1 into [a,b,c] moves b and c, giving
      // [a,x,b,c].
      if (position != ncomponents)
        System.arraycopy(component, position, component, position + 1, ncomponents - position);
        
      component[position] = comp;
      ncomponents++;
      // A native peer is only created when this container already has one. Otherwise addNotify on
      // this container creates the peers later.
      if (isDisplayable()) 
        comp.addNotify();

      // LayoutManager2 accepts any constraints object. A plain LayoutManager is told about the
      // component only for null or String constraints, so other constraints leave it unregistered
      // there.
      if (layoutMgr != null)
        if (layoutMgr instanceof LayoutManager2)             
          ((LayoutManager2)layoutMgr).addLayoutComponent(comp, constraints);
        else if (constraints == null || constraints instanceof String)
          layoutMgr.addLayoutComponent((String)constraints, comp);
          
      // The event goes through processEvent, so listeners are notified synchronously while the
      // tree lock is still held.
      processEvent(new ContainerEvent(this, ContainerEvent.COMPONENT_ADDED, comp));
    }
  }

  /**
   * Removes the component at the specified position from this container.
   * 
   * @param position
   *                  the position of the component to remove.
   *
   * @exception java.lang.IllegalArgumentException
   *                       if the position is less than zero or not less than the
   *           number of elements.           
   */
  public void remove(int position) {
    synchronized (getTreeLock()) {
      if ((position < 0) || (position >= ncomponents)) 
        throw new IllegalArgumentException();

      // Focus is released before the peer is destroyed, while the component is still attached.
      Component comp = component[position];
      if (comp.containsFocus()) 
        comp.removeFocus();
        
      if (comp.isDisplayable()) 
        comp.removeNotify();
        
      LayoutManager layoutMgr = getLayout();
      if (layoutMgr != null)
        layoutMgr.removeLayoutComponent(comp);

      comp.parent = null;
      // ncomponents now indexes the last used slot, which is cleared below so the array holds no
      // stale reference.
      ncomponents--;
      
      // An emptied container drops its array. addImpl then allocates a new one.
      if (ncomponents == 0) {
        component = null;
      } else {
        // shift remaining components past removed component.
        if (position != ncomponents)
          System.arraycopy(component, position + 1, component, position, ncomponents - position);
        component[ncomponents] = null;
      }
      invalidate();
      processEvent(new ContainerEvent(this, ContainerEvent.COMPONENT_REMOVED, comp));
    }
  }
  
  /**
   * Gets the index position of a component in this container.
   * 
   * @param comp
   *          the component to look for.
   * @return -1 for components not found, else index.
   */
  int indexOf(Component comp) {
    // The search runs from the end, so if the same component occurred twice the last index would
    // be returned.
    for (int i = ncomponents - 1; i >= 0; --i) {
      if (component[i] == comp) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Removes the given component from this container. If the component was not
   * previously added to the container, nothing happens.
   * 
   * @param comp java.awt.Component the component to remove.
   * 
   * @see #add(Component)
   * @see #remove(int)
   */
  public void remove(Component comp) {
    // A null argument is rejected before the tree lock is taken.
    if (comp == null) 
      throw new NullPointerException();
      
    synchronized (getTreeLock()) {
      int index = indexOf(comp);
      if (index != -1)
        remove(index);
    }
  }
  
  /**
   * Destroys the widget and its components.
   * 
   * @see java.awt.Component#removeNotify()
   */
  public void removeNotify() {
    synchronized (getTreeLock()) {
      // This walks the whole array rather than ncomponents and skips empty slots.
      if (component != null)
        for (int i = 0; i < component.length; i++)
          if (component[i] != null)
            component[i].removeNotify();
    }
    // Children are torn down before this container's own peer.
    super.removeNotify();
  }

  /**
   * Removes all components from this container.
   */
  public void removeAll() {
    synchronized (getTreeLock()) {
      // Removal runs from the end, so the remaining indices stay valid and no shifting copy is
      // needed.
      for (int i = ncomponents - 1; i >= 0; --i) {
        remove(i);
      }
    }
  }

  /**
   * Returns the layoutMgr used by the container.
   * 
   * @return the layoutMgr used by the container.
   * 
   * @see #setLayout
   * @see #layout
   */
  public LayoutManager getLayout() {
    return layoutMgr;
  }
  
  /**
   * Sets the layoutMgr for the container type to use.
   * 
   * @param layoutMgr
   *                  the layoutMgr to use by the container.
   * 
   * @see #getLayout
   * @see #layout
   */
  public void setLayout(LayoutManager layoutMgr) {
    this.layoutMgr = layoutMgr;
    // This only marks the container for relayout. validate() has to run before the new layout
    // takes effect.
    if (isValid())
      invalidate();
  }
      
  /**
   * Set the bounds of the Component to the specified bounds.
   * 
   * @param x
   *            the new x of the Component
   * @param y
   *            the new y of the Component
   * @param width
   *            the new width of the Component
   * @param height
   *            the new height of the Component
   * @param repLayout
   *                  passed on to the superclass implementation.
   */
  void setBoundsImpl(int x, int y, int width, int height, boolean repLayout) {
    super.setBoundsImpl(x, y, width, height, repLayout);
    // New bounds can change the native border, so the cached insets are dropped and read again on
    // next use.
    insets = null; // force the insets to be read again.
    
    // Lightweight children have no native peer of their own, so their bounds are reapplied against
    // this container's new position.
    if (isLightweight())
      for (int i = 0; i < ncomponents; i++) {
        Component comp = component[i];
        comp.setBoundsImpl(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight(), false);
      }
  }
  
  void setVisibleImpl(boolean visible, boolean repLayout) {
    super.setVisibleImpl(visible, repLayout);
    // Lightweight children share the native parent, so the visibility change is pushed to them
    // directly.
    if (isLightweight())
      for (int i = 0; i < ncomponents; i++) {
        Component comp = component[i];
        comp.setVisibleImpl(visible, false);
      }
  }

  /**
   * Lays out the container. This is useful when changes have been made to the
   * components for the container.
   * 
   * @see #isValid
   * @see #validate
   */
  public void doLayout() {
    LayoutManager lm = getLayout();
    if (lm == null) return;
    
    synchronized (getTreeLock()) {
      // Redraw is suspended while the layout moves many children, then turned back on.
      setRedraw(false);
      lm.layoutContainer(this);
      setRedraw(true);
    }
  }
  
  /**
   * Lays out the container. This is useful when large amounts of changes have been made to the
   * components for the container, for example, when adding or removing components.
   * 
   * @see #isValid
   * @see #validate
   */
  public void layout() {
    doLayout();
  }

  /**
   * Invalidates the component and the cached layout of its layout manager.
   */
  public void invalidate() {
    synchronized (getTreeLock()) {
      super.invalidate();

      LayoutManager layoutMgr = getLayout();  
      if (layoutMgr instanceof LayoutManager2)
        ((LayoutManager2)layoutMgr).invalidateLayout(this);
    }
  }

  /**
   * Validates the component and its subcomponents if it is displayable.
   * 
   * @see #isValid
   * @see #invalidate
   * @see #doLayout()
   */
  public void validate() {
    if (isValid()) return;
    synchronized (getTreeLock()) {
      // A container without a peer is left invalid. It is validated once it becomes displayable.
      if (!isDisplayable()) return;
      setRedraw(false);
      validateTree();
      super.validateTree();
      setRedraw(true);
    } 
  }

  void callValidateTree(){
    // Only an invalid child container lays out its subtree. A valid one defers to the Component
    // behaviour.
    if (!isValid())
      validateTree(); 
    else
      super.callValidateTree();
  }

  protected void validateTree() {
      if (isValid())
          return;

      // Layout runs before the children are validated, so they validate with their final sizes.
      layout();
      for (int i = 0; i < ncomponents; i++) {
          component[i].callValidateTree();
      }

      super.validateTree();
  }

  /**
   * The Container implementation of this calls the layout manager.
   */
  Dimension getPreferredSizeImpl() {
    LayoutManager layout = getLayout();
    // The result is never smaller than the superclass size, whichever is larger per dimension.
    Dimension dim = super.getPreferredSizeImpl();
    if (layout == null) {
      return dim;
    }

    Dimension layoutpreferred = layout.preferredLayoutSize(this);
    return new Dimension(
      Math.max(layoutpreferred.width, dim.width),
      Math.max(layoutpreferred.height, dim.height));
  }

  /**
   * The Container implementation of this calls the layout manager.
   * @return java.awt.Dimension the minimum dimension for this container.
   * 
   * @see #getMinimumSize
   * @see LayoutManager#minimumLayoutSize
   * @see #getLayout
   */
  Dimension getMinimumSizeImpl() {
    LayoutManager layout = getLayout();
    Dimension dim = super.getMinimumSizeImpl();
    if (layout == null) {
      return dim;
    }

    Dimension layoutmin = layout.minimumLayoutSize(this);
    return new Dimension(
      Math.max(layoutmin.width, dim.width),
      Math.max(layoutmin.height, dim.height));
  }

  /**
   * The Container implementation of this method calls the layout manager of the
   * container if it is set.
   * 
   * @return java.awt.Dimension the container's maximum dimensions.
   * 
   * @see #getPreferredSize
   */
  public Dimension getMaximumSize() {
    LayoutManager layout = getLayout();
    if (layout instanceof LayoutManager2) {
      return ((LayoutManager2)layout).maximumLayoutSize((this));
    }
    return super.getMaximumSize();
  }

  /**
   * The Container implementation of this method calls the layout manager of the
   * container if it is set.
   * 
   * @return float the x alignment of the container.
   */
  public float getAlignmentX() {
    LayoutManager layout = getLayout();
    if (layout instanceof LayoutManager2)
      return ((LayoutManager2)layout).getLayoutAlignmentX((this));
    return super.getAlignmentX();
  }

  /**
   * The Container implementation of this method calls the layout manager of the
   * container if it is set.
   * 
   * @return the y alignment of the container.
   */
  public float getAlignmentY() {
    LayoutManager layout = getLayout();
    if (layout instanceof LayoutManager2)
      return ((LayoutManager2)layout).getLayoutAlignmentY((this));
    return super.getAlignmentY();
  }
  
/**
   * Returns true if the last component with mouse events is lightweight, and a child of this container.
   */
  boolean lastComponentWithEventsIsLightweightChild() {
    Component lastComponentWithEvents = Display.getLastComponentWithEvents();
    // A lightweight container compares against its heavyweight ancestor, because that is where
    // events arrive.
    Component nativeParent = isLightweight() ? getNativeParent() : this;
    if (lastComponentWithEvents != null && lastComponentWithEvents.getNativeParent() == nativeParent)
      return true;
    return false;
  }
  
  /**
   * Returns the lightweight component at the x and y location, null
   * otherwise.
   */
  Component findLightweightAt(int xLocation, int yLocation) {
    Component foundComponent = findComponentAt(xLocation, yLocation); 
    // Only lightweight descendants count. Heavyweight children get their own native events.
    if (foundComponent == null || foundComponent == this || !foundComponent.isLightweight())
      return null;
    return foundComponent;
  }
  

  /**
   * Returns the menu info of the lightweight child at the location, or of this component.
   */
  int hasMenuInfo(int x, int y) {
    Component lw =  findLightweightAt(x, y);
    if (lw == null || lw == this)
      return super.hasMenuInfo(x, y);
    Point point = translateCoords(this, lw, new Point(x, y));
    return lw.hasMenuInfo(point.x, point.y);
  }
  
  /**
   * Offsets the location by the insets of this container before posting
   * the mouse event.
   */
  void _postMouseEvent(int type, int x, int y, int button, int modifiers, int clickcount, boolean popTrigger) {
    // Native coordinates exclude the border, so the insets are added to get container coordinates.
    Insets insets = this.getInsetsImpl();
    x = insets.left + x;
    y = insets.top + y;    
    super._postMouseEvent(type,x,y,button,modifiers,clickcount,popTrigger);
  }

  /**
   * Generates a mouse entered event, forwarding it to a lightweight child
   * at the location if there is one.
   */
  void _generateMouseEnteredEvent(long when, int x, int y) {
    // Forward to child if necessary
    Component lwComponent = findLightweightAt(x, y);
    if (lwComponent == null) {
      super._generateMouseEnteredEvent(when, x, y); // no childs, we continue
    } else { // found lightweight
      //translate into childs coordinates
      Point point = new Point(x, y);
      translateCoords(this, lwComponent, point);
      lwComponent._generateMouseEnteredEvent(when, point.x, point.y);
      
      // Only reset the cursor if there is no "grabbed" component.
      if (Display.getLastGrabbedComponentWithEvents()==null)
        resetCursor(lwComponent);
    }
    
    // A lightweight child becomes the tracked target; otherwise this container does.
    Display.setLastComponentWithEvents(lwComponent == null ? this : lwComponent);
  }

  /**
   * Generates a mouse exited event for the last entered component.
   */
  void _generateMouseExitedEvent(long when, int x, int y) {
    // The exit is sent to the last entered component, which may be a lightweight descendant, not
    // to whatever lies at the point.
    Component lw = Display.getLastComponentEntered();
    
    if (lw == this) {
      Display.setLastComponentWithEvents(null);
      super._generateMouseExitedEvent(when, x, y);
    } else {
      // same as mouse entered: lw must become the source, point translated
      Point point = new Point(x, y);
      translateCoords(this, lw, point);
      lw._generateMouseExitedEvent(when, point.x, point.y);
      Display.setLastComponentWithEvents(null);
      if (Display.getLastGrabbedComponentWithEvents() == null)
        resetCursor(this);
    }
  }

  /**
   * Generates a mouse moved event, forwarding it to a lightweight child
   * at the location if there is one.
   */
  void _generateMouseMovedEvent(long when, int x, int y, int modifiers) {
    Component lw = findLightweightAt(x, y);
    if (lw == null) {
      super._generateMouseMovedEvent(when, x, y, modifiers);
    } else {
      //translate into childs coordinates
      Point point = new Point(x, y);
      translateCoords(this, lw, point);
      lw._generateMouseMovedEvent(when, point.x, point.y, modifiers);     
    }
  }
  
  /**
   * Generates a mouse dragged event for the component that grabbed the mouse.
   */
   void _generateMouseDraggedEvent(long when, int x, int y, int modifiers) {
    // Drags go to the component that grabbed the mouse on press, even if the pointer has left it.
    Component lw = Display.getLastGrabbedComponentWithEvents();
    if (lw == this)
      super._generateMouseDraggedEvent(when, x, y, modifiers);
    else {
      Point point = new Point(x, y);
      translateCoords(this, lw, point);
      lw._generateMouseDraggedEvent(when, point.x, point.y, modifiers);  
    }
  }

  /**
   * Generates a mouse pressed event, forwarding it to a lightweight child
   * at the location if there is one.
   */
  void _generateMousePressedEvent(long when, int x, int y, int button, int modifiers,
      int clickcount, boolean popTrigger) {
      
    Component lw = findLightweightAt(x, y);      
    if (lw == null) {
      super._generateMousePressedEvent(when,x,y,button,modifiers,clickcount, popTrigger);
    } else {
      Point point = new Point(x, y);
      translateCoords(this, lw, point);
      lw._generateMousePressedEvent(when,point.x,point.y,button,modifiers,clickcount,popTrigger);
    }
    
  }
  
  /**
   * Generates a mouse released event for the component that grabbed the
   * mouse, or the component at the location.
   */
  void _generateMouseReleasedEvent(long when, int x, int y, int button, int modifiers,
                                   int clickcount, boolean popTrigger) {
                                   
    // The grabbing component receives the release. Without a grab, the deepest component at the
    // point receives it, and nothing happens if there is none.
    Component lw = Display.getLastGrabbedComponentWithEvents();      
    if (lw == null) {
      lw = findComponentAt(x,y);
      if (lw == null)
        return;           
    }
    
    if (lw.isLightweight()) {
      Container startHW = lw.getNativeParent();
      Component componentUnderCursor = Display.getLastComponentEntered();
      Component endHW = null;
      if (componentUnderCursor != null) {
        if (componentUnderCursor.isLightweight())
          endHW = componentUnderCursor.getNativeParent();
        else
          endHW = componentUnderCursor;
      }
        
      // The release happened over a different native parent, so the cursor of the pressed
      // component's native parent is reset.
      if (startHW != endHW)
        startHW.resetCursor(startHW);
   }
      
    if (lw == this) {
      super._generateMouseReleasedEvent(when,x,y,button,modifiers,clickcount,popTrigger);
    } else {
      Point point = new Point(x, y);
      translateCoords(this, lw, point);
      lw._generateMouseReleasedEvent(when,point.x,point.y,button,modifiers,clickcount,popTrigger);
    }
  }
  
  /**
   * Generates AWT events for enter-exit of lightweight components
   * @param time system time
   * @param x original x coord 
   * @param y original y coord
   */
  void _generateMouseEnterExitForLightweights (long time, int x, int y) {
    Component lastChild = findLightweightAt(x, y);
    
    // Enter and exit events are synthesized only when a lightweight child is or was under the
    // pointer.
    if (lastComponentWithEventsIsLightweightChild() || lastChild != null) {
      Component lastComponent = Display.getLastComponentWithEvents();
      // Events are sent only when the component under the pointer changes, which avoids repeated
      // enter events on each move.
      if (lastComponent != lastChild) {
        // generate mouseExited on previous
        if (lastComponent != null) {
          Point point = new Point(x, y);
          translateCoords(this, lastComponent, point);
          postEvent(new MouseEvent(lastComponent, MouseEvent.MOUSE_EXITED, time, 0, point.x, point.y, 0, false));
        }
        
        // generate mouseEntered on lastChild
        Point point = new Point(x, y);
        Component target = lastChild == null ? this : lastChild;
        translateCoords(this, target, point);
        postEvent(new MouseEvent(target, MouseEvent.MOUSE_ENTERED, time, 0, point.x, point.y, 0, false));
        Display.logComponentEntered(lastChild == null ? this : lastChild);
        
        // Only reset the cursor if there is no "grabbed" component.
        if (Display.getLastGrabbedComponentWithEvents()==null)
          resetCursor(target);
        
        Display.setLastComponentWithEvents(target);
      }
    } else {
      Display.setLastComponentWithEvents(this);
    }
  }
  
  void _setCursor(Cursor cursor) {
    // are we going over a lightweight ?
    if (!lastComponentWithEventsIsLightweightChild())
      super._setCursor(cursor);
  }
  
  /**
   * Posts a focus event, using the focused lightweight child as the
   * event source if there is one.
   */
  void _postFocusEvent(FocusEvent focusEvent) {
    Window window = getWindow();
    if (window == null)
      return;
      
    FocusManager focusManager = window.getFocusManager();
    // The focus manager is locked so that focusComponent cannot change while the event source is
    // rewritten.
    synchronized (focusManager) {
      if (focusComponent != null)
        if (focusEvent.getID() == FocusEvent.FOCUS_GAINED) {
          // A FOCUS_GAINED event is rebuilt to carry the temporary-focus flag of the request or of
          // the host's event. Other ids only have their source replaced.
          focusEvent = new FocusEvent(
            focusComponent, 
            focusEvent.getID(),
            isTemporaryFocusRequest || focusEvent.isTemporary(),
            focusEvent.getOppositeComponent()); 
          
        } else
          ((AWTEvent)focusEvent).modifyEventSource(focusComponent);
      super._postFocusEvent(focusEvent);
    }
  }
  
  /**
   * Posts the key event to the focused lightweight child if there is one.
   */
  void _postKeyEvent(int id, char keyChar, int keyCode, int eventFlags) {
    // Keys go to the focused lightweight child, since it has no native widget to receive them.
    if (focusComponent != null )
      focusComponent._postKeyEvent(id,keyChar,keyCode,eventFlags);
    else
      super._postKeyEvent(id,keyChar,keyCode,eventFlags);
  }
  
  /**
   * Paints this Container and its children.
   * 
   * @param g the graphics context to use for painting
   * @see #update
   */
  public void paint(Graphics g) {
    if (!isShowing()) return;
    super.paint(g);
    paintImpl(g);
  }
        
  void paintImpl(Graphics g) {
    if (g == null) return;
    // Children are painted from the last index to the first, so lower indices are painted last and
    // appear on top.
    for (int i = ncomponents - 1; i >= 0; i--) {
      Component comp = component[i];
      if (comp.isLightweight() && comp.isVisible() && comp.isDisplayable()) {
        Rectangle b = comp.getBounds();
        Graphics compg = g.create(b.x, b.y, b.width, b.height);
        if (compg != null) {
          // A child whose clipped area is empty is skipped, but its graphics are still disposed.
          if (!compg.getClipBounds().isEmpty())
            comp.paintAll(compg);
          compg.dispose();
        }
      }
    }    
  }
  
  /**
   * Does nothing.
   */
  public void print(Graphics g) {}
  
  /**
   * Paints all lightweight components including this one.
   */
  public void paintComponents(Graphics g) {
    paintImpl(g);
  }
    
    /**
     * print backbone widget and lws
     */
  public void printComponents(Graphics g) {
    if (component == null) return;
    for (int i = 0; i < component.length; i++) {
      Component comp = component[i];
      if (comp != null)
        comp.printAll(g);
    }
  }
  
  /**
   * Prints this components and all lightweight subcomponents.
   */
   public void printAll(Graphics g) {
     acquirePeerReadLock();
     try {
       if (peer == 0) return;
 
       //grab a copy in memory as a buffered Image, and paint the Image.
       Dimension size = getSize();
       Insets insets = getInsets();
       // The image covers only the client area inside the insets.
       int imgWidth = size.width - insets.left - insets.right, 
         imgHeight = size.height - insets.top - insets.bottom;
         
       Image buffImage = createImage(imgWidth, imgHeight);
       IImageImpl iimage = BufferedImageHandler.createIImageImpl(buffImage);
       ImagePeer ip = iimage.getImagePeer();
       // A handle of 0 is passed when the image has no peer.
       int handle = ip == null ? 0 : ip.fPeerHandle;
       OS.Control_CopyArea(peer, handle, 0, 0, imgWidth, imgHeight);
       g.drawImage(buffImage, 0, 0, null);
     } finally {
       releasePeerReadLock();
     }
  }
  
  /**
   * Adds the specified container listener to receive container events from this
   * container. If l is <code>null</code>, no exception is thrown and no
   * action is performed.
   * <p>
   * Refer to {@link java.awt.event.ContainerEvent} for information on how to
   * write a container listener that is notified when a component is added to or
   * removed from this container.
   * </p>
   * 
   * @param l
   *                  the container listener.
   * 
   * @see java.awt.event.ContainerEvent
   * @see #removeContainerListener
   * @see #getContainerListeners
   */
    public synchronized void addContainerListener(ContainerListener l) {
    addEventListener(l);
    // The listener is chained through the multicaster. removeContainerListener unlinks it again.
    containerListener = AWTEventMulticaster.add(containerListener, l); 
  }

  /**
   * Removes the specified container listener so that it no longer receives
   * container events from this container. If cl is <code>null</code>, no
   * exception is thrown and no action is performed.
   * <p>
   * Refer to {@link java.awt.event.ContainerEvent} for information on how to
   * write a container listener that is notified when a component is added to or
   * removed from a this container.
   * </p>
   * 
   * @param cl
   *                  the container listener.
   * 
   * @see java.awt.event.ContainerEvent
   * @see #addContainerListener
   * @see #getContainerListeners
   */
  public synchronized void removeContainerListener(ContainerListener cl) {
    containerListener = AWTEventMulticaster.remove(containerListener, cl);    
  }

  /**
   * Processes a container event by notifying the registered container
   * listeners of an added or removed component.
   * 
   * @param ce
   *                  the event
   */
  protected void processContainerEvent(ContainerEvent ce) {
    if (containerListener == null) {
      return;
    }
    switch (ce.getID()) {
      case ContainerEvent.COMPONENT_ADDED :
        containerListener.componentAdded(ce);
        break;
      case ContainerEvent.COMPONENT_REMOVED :
        containerListener.componentRemoved(ce);
        break;
      default :
        break;
    }
  }

  /**
   * Process the event. Container events are handled here, all other
   * events are passed to the superclass.
   * 
   * @param event
   *                  the event
   */
  protected void processEvent(AWTEvent event) {
    if (!isEventEnabled(event)) {
      return;
    }
    if (event instanceof ContainerEvent) {
      processContainerEvent((ContainerEvent)event);
    } else {
      super.processEvent(event);
    }
  }
  
  /**
     * Find the deepest showing child Component at the mouse location.
     */
      public Component findComponentAt(int xLoc, int yLoc) {
        if (!isVisible()) {
          return null; // not visible.
        }
        synchronized (getTreeLock()) {
          
          if (!contains(xLoc, yLoc)) 
            return null;
          
          // Hit-testing runs in index order. A child container that returns a result wins, even if
          // that result is the child container itself.
          for (int i = 0; i < ncomponents; ++i) {
            Component comp = component[i];
            if (comp instanceof Container) { 

              // check children recursively.
              Component containerResult = 
                ((Container)comp).findComponentAt(xLoc - comp.getX(), yLoc - comp.getY());

              if (containerResult != null)
                // return the first child found that contains the source point.
                return containerResult;
              
            } else 
              if (comp.contains(xLoc - comp.getX(), yLoc - comp.getY()) && comp.isVisible())
                return comp;    
          }    
          return this; // self.
        }
      }

  boolean requestFocusChange(boolean next) {
    if (!isEnabled() || !isVisible() || !isDisplayable()) return false;
    
    if (primRequestFocus(next))
      return true;
    else {
      // Forward traversal walks children from index 0 to ncomponents-1. Otherwise it walks
      // backward, and it stops at the first child that accepts focus.
      int i      = next ? 0 :      ncomponents -1;
      final int end = next ? ncomponents : -1;
      final int step = next ? 1 : -1; 
      while (i != end) {
        if (component[i].requestFocusChange(next)) 
          return true;
        else 
          i += step;
      }
    }
    
    return false;
  }
  
  /**
   * Answers whether the component has a listener interested in the event.
   * 
   * @param evt
   *                  Event whose type is used as a test.
   * 
   * @see java.awt.AWTEvent
   */
  boolean isEventEnabled(AWTEvent evt) {
    if (evt instanceof ContainerEvent) {
      // A container event is delivered if the mask enables it or any listener is registered.
      if ((eventMask & AWTEvent.CONTAINER_EVENT_MASK) == 0L
        && containerListener == null) {
        return false;
      }
      return true;
    } else {
      return super.isEventEnabled(evt);
    }
  }
  
  /**
     * Obtain the component at the specified location, using coords of the
     * Container.
     */
  public Component findComponentAt(Point point) {
    return findComponentAt(point.x, point.y);
  }
  
  /**
   * Obtain the component at the specified location in this container's
   * coordinate system.
   * 
   * @param int the x coordinate to begin searching for a component.
   * @param int the y coordinate to begin searching for a component.
   * @return the Component found at the specified location, or null for none.
   */
  public Component locate(int x, int y) {
    return getComponentAt(x, y);
  }

  /**
     * Answers whether this container is an ancestor of the component 'c'.
     * 
     * @param c
     *                  the candidate component
     * @return boolean true if this container is an ancestor of 'c', false otherwise.
     */
  public boolean isAncestorOf(Component c) {
    if (c == null)
      return false;
      
    synchronized (getTreeLock()) {
      // The walk follows parent links upward. A component is not its own ancestor.
      for (Component temp = c.parent; temp != null; temp = temp.parent)
        if (temp == this)
          return true;
    }
    return false;
  }

  /**
     * Return a string describing the attributes of the receiver.
     * 
     * @return String
     */
  protected String paramString() {
    LayoutManager layout = this.getLayout();
    return super.paramString() 
      + (layout == null ? "" : ",layout=" + layout.getClass().getName());
  }
  
  /**
     * Print a listing to the ps stream.
     * 
     * @param PrintStream
     *                  the ps stream.
     */
  public void list(PrintStream p, int indent) {
    super.list(p, indent);
    for (int i = 0; i < ncomponents; i++) {
      component[i].list(p, indent + 2);
    }
  }
  
  /**
     * Print a listing to the writer.
     * 
     * @param PrintWriter
     *                  the writer
     * @param indent
     *                  the indent
     */
  public void list(PrintWriter p, int indent) {
    super.list(p, indent);
    for (int i = 0; i < ncomponents; i++) {
      component[i].list(p, indent + 2);
    }
  }
  
  /**
     * Creates the peer of this container and of its components.
     */
  public void addNotify() {
    synchronized (getTreeLock()) {      
        super.addNotify();
        for (int i = 0; i < ncomponents; i++) 
          component[i].addNotify();
    }
  }
  
  /**
   * Override catch all focus gain through mouse; 
   * see Component for doc.
   */
  boolean _widgetRequestFocus(FocusManager focusManager) {
    synchronized (focusManager) {
      // Any remembered lightweight focus is cleared before the decision is made.
      focusComponent = null;
      isTemporaryFocusRequest = false;      
      Component hwFocus = null,currentFocus = focusManager.getCurrentFocus();
      
      if (this == currentFocus) return false;
      if (currentFocus != null) 
        if (currentFocus.isLightweight())
          hwFocus = currentFocus.getNativeParent();
        else
          hwFocus = currentFocus;
        
      // Focus already lies inside this native widget, on a lightweight child, so focus is emulated
      // instead of requested from the native widget.
      if (hwFocus == this) {
        focusManager.requestFocusEmulated(this,currentFocus,false);
        return true;
      }
    }
    return super._widgetRequestFocus(focusManager); 
  }
    
  void paintCallback(int x, int y, int width, int height) {
    // Translate the coordinates by the insets.
    Insets insets = getInsetsImpl();
    // Paint coordinates from the native widget are shifted into container coordinates by the
    // insets.
    x = x + insets.left;
    y = y + insets.top;
    super.paintCallback(x,y, width, height);
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();

    AWTEventMulticaster.save(s, "containerL", containerListener);
    // A null key ends the listener list that readObject loops over.
    s.writeObject(null);
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // Parent links are restored after deserialization, since they are not rebuilt from the array.
    for (int i = 0; i < ncomponents; ++i) component[i].parent = this;
    Object keyOrNull;
    while(null != (keyOrNull = s.readObject())) {
      // The key is interned so that it can be compared with == to the literal.
      String key = ((String)keyOrNull).intern();
      Object l = s.readObject();
      // Unknown keys are read and their values discarded.
      if (key == "containerL") addContainerListener((ContainerListener)l); 
    }  
  }

  boolean _shouldAllowPaint() {
    return getIgnoreRepaint() ? false : true;
  }

  public ContainerListener[] getContainerListeners() {
    ContainerListener l = containerListener; Class aClass = containerListenerClass;
    // The Class object is looked up once and cached in a static field.
    if (aClass == null)
      try { aClass = containerListenerClass = Class.forName("java.awt.event.ContainerListener"); }
      catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }  
    
    EventListener[] elems = AWTEventMulticaster.getListeners(l, aClass);  
    ContainerListener[] javaelems = new ContainerListener[elems.length];
    System.arraycopy(elems, 0, javaelems, 0, elems.length);
    return javaelems;
  }
  
    // Valid ids are the four traversal key ids 0 to 3.
    boolean isValidTraversalKey(int id) {
        return (id == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS || id == KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS
                || id == KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS || id == KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS);
    }

    /**
     * Sets the focus traversal keys for this container.
     */
    public void setFocusTraversalKeys(int id, Set keystrokes) {
        super.setFocusTraversalKeys(id, keystrokes);
    }

    /**
     * Gets the focus traversal keys for this container.
     */
    
    public Set getFocusTraversalKeys(int id) {
        return super.getFocusTraversalKeys(id);
    }
    
    /**
     * Checks if the focus traversal keys set
     * 
     * @returns boolean 
     */
    public boolean areFocusTraversalKeysSet(int id) {
        return super.areFocusTraversalKeysSet(id);
    }
    
    
    //For Traversal Policy impl
    

  /**
   * This method is called to determine whether this Container is 
   * the focus cycle root of the specified Container. 
   * 
   * @param container The focus cycle root of this container
   * @return boolean false if the specified container is not a focus cycle
   * root, true if it is this container, otherwise the result of the
   * superclass implementation.
   */
  public boolean isFocusCycleRoot(Container container) {
    //  If this container is not focus cycle root then return false
    if (!container.isFocusCycleRoot()) 
      return false;
    
    //  If this is same as focus root then return true
    if (container == this) 
      return true;
  
    return super.isFocusCycleRoot(container);
  }
  
  /**
   * Transfers the keyboard focus to the previous focusable component
   * before this Container's focus cycle root in this Container's 
   * focus traversal cycle.
   */
  
  public void transferFocusBackward() {
    super.transferFocusBackward();
  }
  
  /**
   * Sets the focus traversal policy that will manage keyboard traversal of this 
   * Container's children. Passing null marks the policy as not set, so that
   * the default FocusTraversalPolicy is used.
   * 
   * @param policy the new FocusTraversalPolicy for this Container
   * or null if the default FocusTraversalPolicy should be used.
   * 
   * @see #getFocusTraversalPolicy
   */
  public void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
    // A null policy only clears the set flag. The old policy object stays referenced, but
    // getFocusTraversalPolicy no longer uses it.
    if (policy == null) {
      focusPolicySet = false;
      return;
    }
    
    FocusTraversalPolicy oldFocusPolicy = focusTraversalPolicy;
    focusTraversalPolicy = policy;
    focusPolicySet = true;
    changeSupport.firePropertyChange("focusTraversalPolicy", oldFocusPolicy, policy);
    
  }
  
  /**
   * Gets the focus traversal policy for this Container. If this Container is not
   * a focus cycle root, null is returned. If no policy has been set, the policy
   * of the focus cycle root ancestor or the default policy of the current
   * KeyboardFocusManager is returned.
   * 
   * @returns the focus traversal policy for this container 
   */
  public FocusTraversalPolicy getFocusTraversalPolicy() {
    if (!isFocusCycleRoot()) 
      return null;
    
    if (!isFocusTraversalPolicySet()) {
      Container rootAncestor = getFocusCycleRootAncestor();
      //If this is not the current root ancestor then let that ancestor return the focus traversal policy
      if (rootAncestor != this && rootAncestor != null)
        return rootAncestor.getFocusTraversalPolicy();
      return KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
    }
    
    if (focusTraversalPolicy == null)
      return KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
    
    return focusTraversalPolicy;
  }
    
  /**
   * Returns whether the focusTraversalPolicy has been explicitly set for this Container.
   * @returns focusPolicySet for this container
   */
  
  public boolean isFocusTraversalPolicySet() {
    return focusPolicySet;
  }

  

  /**
   * Sets whether this container is a focus cycle root. 
   * 
   * @param boolean to set this component to be a focus cycle root.
   */
  public void setFocusCycleRoot(boolean focusCycleRootCandidate) {
    boolean oldFocusCycleRoot = focusCycleRoot;
    focusCycleRoot = focusCycleRootCandidate;
    changeSupport.firePropertyChange("focusCycleRoot", new Boolean(oldFocusCycleRoot), new Boolean(focusCycleRoot));    
  }
  
  /**
   * Returns if this container is a focus cycle root
   * @returns focusCycleRoot for this container
   */
  public boolean isFocusCycleRoot() {
    return focusCycleRoot;
  }
  
/**
     * Transfers the keyboard focus down one focus traversal cycle,
     * using this container as the cycle root.
     */
  public void transferFocusDownCycle() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().downFocusCycle(this);
  }

}
