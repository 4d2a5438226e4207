/*
 * Focus traversal policy that orders components by a depth-first walk of the container tree. Each
 * query builds the root's focus cycle with getPreorderFocusCycle, finds the given component in it,
 * and scans forward or backward with wrap-around. The scan returns the first entry that accept
 * allows. With implicitDownCycleTraversal on, a nested focus cycle root met while moving forward
 * can yield its own default component.
 */
package java.awt;

import java.io.Serializable;
import java.util.ArrayList;

public class ContainerOrderFocusTraversalPolicy extends FocusTraversalPolicy implements Serializable {

    private static final long serialVersionUID = 486933713763926351L;

    /**
     * Lets forward traversal enter a nested focus cycle root through its default component.
     */
    boolean implicitDownCycleTraversal = true;

    public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (focusCycleRoot == null) {
            throw new IllegalArgumentException("focusCycleRoot cannot be null");
        }
        if (aComponent == null) {
            throw new IllegalArgumentException("aComponent cannot be null");
        }
        // A root queried about itself must really be a focus cycle root; any other component must
        // have focusCycleRoot as its cycle root.
        if (focusCycleRoot == aComponent) {
            if (!focusCycleRoot.isFocusCycleRoot()) {
                throw new IllegalArgumentException("aComponent is not part of focusCycleRoot");
            }
        }
        else if (!aComponent.isFocusCycleRoot(focusCycleRoot)) {
            throw new IllegalArgumentException("focusCycleRoot is not a focus cyle root of aComponent");
        }

        // The cycle excludes the root and the contents of nested cycles, so a root passed as
        // aComponent has index -1 and the scan starts at 0.
        ArrayList list = getPreorderFocusCycle(focusCycleRoot, true);
        
        int index = list.indexOf(aComponent);
        int startIndex = index;
        if (startIndex == -1) {
            // the chosen component is not in the cycle then start from the beginning
            startIndex = 0;
        }
        else {
            // the next component
            startIndex++;
            // is it a container, is downcycle traversal enabled
            if (aComponent instanceof Container) {
                Container cont = (Container)aComponent;
                if (cont.isFocusCycleRoot() && getImplicitDownCycleTraversal()) {
                    // start at the container itself
                    startIndex--;
                }
            }
        }
        
        for (int i = startIndex; i < list.size(); i++) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
            if (comp instanceof Container) {
                // then try the default component of that container
                Container cont = (Container)comp;
                if (cont.isFocusCycleRoot() && getImplicitDownCycleTraversal()) {
                    Component defaultComp = getDefaultComponent(cont);
                    if (defaultComp != null) {
                        return defaultComp;
                    }
                }
            }
        }
        // wrap around to the beginning
        for (int i = 0; i <= index; i++) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
        }
        return null;
    }

    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (focusCycleRoot == null) {
            throw new IllegalArgumentException("focusCycleRoot cannot be null");
        }
        if (aComponent == null) {
            throw new IllegalArgumentException("aComponent cannot be null");
        }
        if (!aComponent.isFocusCycleRoot(focusCycleRoot)) {
            throw new IllegalArgumentException("aComponent is not part of focusCycleRoot");
        }

        ArrayList list = getPreorderFocusCycle(focusCycleRoot, true);
        
        int index = list.indexOf(aComponent);
        
        // When aComponent is absent, index is -1, this loop is skipped and the wrap loop below
        // scans the whole list from the end.
        for (int i = index - 1; i >= 0; i--) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
        }
        // wrap around to the end
        for (int i = list.size() - 1; i > index; i--) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
        }
        // The last candidate is aComponent itself, checked only when it belongs to the cycle.
        if (index != -1) {
            if (accept(aComponent)) {
                return aComponent;
            }
        }
        return null;
    }

    public Component getFirstComponent(Container focusCycleRoot) {
        if (focusCycleRoot == null) {
            throw new IllegalArgumentException("focusCycleRoot cannot be null");
        }
        if (!focusCycleRoot.isFocusCycleRoot()) {
            throw new IllegalArgumentException("invalid focusCycleRoot");
        }

        ArrayList list = getPreorderFocusCycle(focusCycleRoot, true);
        
        for (int i = 0; i < list.size(); i++) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
        }
        return null;
    }

    public Component getLastComponent(Container focusCycleRoot) {
        if (focusCycleRoot == null) {
            throw new IllegalArgumentException("focusCycleRoot cannot be null");
        }
        if (!focusCycleRoot.isFocusCycleRoot()) {
            throw new IllegalArgumentException("invalid focusCycleRoot");
        }

        ArrayList list = getPreorderFocusCycle(focusCycleRoot, true);
        
        for (int i = list.size() - 1; i >= 0; i--) {
            Component comp = (Component)list.get(i);
            if (accept(comp)) {
                return comp;
            }
        }
        return null;
    }

    public Component getDefaultComponent(Container focusCycleRoot) {
        // Same as getFirstComponent, so it throws for a null container or one that is not a focus
        // cycle root.
        return getFirstComponent(focusCycleRoot);
    }

    public void setImplicitDownCycleTraversal(boolean implicitDownCycleTraversal) {
        this.implicitDownCycleTraversal = implicitDownCycleTraversal;
    }

    public boolean getImplicitDownCycleTraversal() {
        return implicitDownCycleTraversal;
    }

    ArrayList getPreorderComponents(Container root) {
        ArrayList list = new ArrayList();
        // The root is listed before its children, and each child container recurses so its subtree
        // follows it directly. Example: root P with children [Q(containing x), y] gives [P, Q, x,
        // y].
        list.add(root);
        Component[] components = root.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            if (comp instanceof Container) {
                list.addAll(getPreorderComponents((Container)comp));
            }
            else {
                list.add(comp);
            }
        }
        return list;
    }

    /**
     * The focus cycle of root in preorder, without root itself. A nested focus cycle root is
     * listed, but when skipNestedCycles is set its own cycle is left out.
     */
    ArrayList getPreorderFocusCycle(Container root, boolean skipNestedCycles) {
        ArrayList list = getPreorderComponents(root);
        // Drops root, which getPreorderComponents always places at index 0.
        list.remove(0);
        if (skipNestedCycles) {
            // Walks backwards so each removal does not shift the entries still to be checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (((Component)list.get(i)).getFocusCycleRootAncestor() != root) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    protected boolean accept(Component component) {
        // A component must be visible, displayable, focusable and enabled; the first failed test
        // rejects it.
        if (!component.isVisible()) {
            return false;
        }
        if (!component.isDisplayable()) {
            return false;
        }
        if (!component.isFocusable()) {
            return false;
        }
        if (!component.isEnabled()) {
            return false;
        }
        return true;
    }

}
