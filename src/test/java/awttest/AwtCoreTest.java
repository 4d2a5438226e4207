/*
 * Tests the AWT core against the native layer reached through OS and HostObject. show() builds a
 * frame of heavyweight widgets, a card panel, a grid-bag panel and a lightweight component, packs
 * it and makes it visible; dispose() closes it after each test. Most tests call widget callbacks
 * through Host, call Host.flush, then read the native state back or use Host.find to look up
 * events delivered to a Host recorder listener. Host.events and Host.offDispatchThread are static
 * fields shared across tests, so show() resets them, and the callback tests end by checking that
 * offDispatchThread is still zero.
 */
package awttest;

import static org.junit.Assert.*;

import com.ibm.oti.ppro11.SystemPropertyExtension;
import com.ibm.ugl.eswt.HostObject;
import com.ibm.ugl.eswt.OS;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.*;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The AWT core: a frame of native widgets, host events, colours/fonts/cursors, the
 * clipboard and the profile's system properties.
 */
public class AwtCoreTest {
	Frame frame = new Frame("Core");
	Button button = new Button("OK");
	Label label = new Label("Name");
	CheckboxGroup group = new CheckboxGroup();
	/**
	 * One starts selected, so the group's selection is one before any peer exists, and the tests
	 * later check that this state survives peer creation.
	 */
	Checkbox one = new Checkbox("One", group, true), two = new Checkbox("Two", group, false), plain = new Checkbox("Plain");
	CardLayout cardLayout = new CardLayout();
	Panel cards = new Panel(cardLayout), grid = new Panel(new GridBagLayout()), lwPanel = new Panel();
	java.awt.List list = new java.awt.List(3);
	TextArea text = new TextArea("hello", 3, 10);
	Choice choice = new Choice();
	/**
	 * Value 10, visible amount 5, minimum 0, maximum 100.
	 */
	Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, 10, 5, 0, 100);
	Vector paints = new Vector();
	Canvas canvas = new Canvas() {
		public Dimension getPreferredSize() {
			return new Dimension(50, 40);
		}
		public void paint(Graphics g) {
			// A clip is recorded only on the dispatch thread; otherwise null is added, so
			// comparing the list to the expected clips also checks the thread.
			paints.add(EventQueue.isDispatchThread() ? g.getClipBounds() : null);
		}
	};
	Component lw = new Component() {
		public Dimension getPreferredSize() {
			return new Dimension(30, 20);
		}
		public void paint(Graphics g) {
			paints.add(EventQueue.isDispatchThread() ? "lw" : null);
		}
	};

	@Before
	public void show() {
		// These fields are static and outlive each test instance, so results from an earlier test
		// would otherwise leak into this one.
		Host.events.clear();
		Host.offDispatchThread = 0;
		Panel flow = new Panel();
		flow.add(button);
		flow.add(label);
		flow.add(one);
		flow.add(two);
		flow.add(plain);
		list.add("a");
		list.add("b");
		list.add("c");
		// The list and choice selections are made before the frame is shown, so the first test's
		// native checks show that the state was copied into the new peers.
		list.select(1);
		// CardLayout shows the first card added, so list starts visible and text starts hidden.
		cards.add(list, "list");
		cards.add(text, "text");
		choice.add("x");
		choice.add("y");
		choice.add("z");
		choice.select(2);
		GridBagConstraints c = new GridBagConstraints();
		grid.add(choice, c);
		// Only the scrollbar is stretched horizontally, and the constraints are reset before the
		// canvas so it keeps its preferred 50 by 40.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		grid.add(bar, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		grid.add(canvas, c);
		lwPanel.add(lw);
		frame.add(flow, BorderLayout.NORTH);
		frame.add(cards, BorderLayout.CENTER);
		frame.add(grid, BorderLayout.SOUTH);
		frame.add(lwPanel, BorderLayout.WEST);
		frame.pack();
		frame.setVisible(true);
	}

	@After
	public void dispose() {
		frame.dispose();
	}

	@Test
	public void frameGetsNativeWidgetsWithStateAndLaidOutBounds() throws Exception {
		assertTrue(frame.isShowing());
		// pack() must have sized the frame to exactly its preferred size.
		assertEquals(frame.getPreferredSize(), frame.getSize());
		Component[] heavy = { button, label, one, two, plain, list, text, choice, bar, canvas };
		for (int i = 0; i < heavy.length; i++) {
			Rectangle r = heavy[i].getBounds();
			assertTrue(heavy[i].toString(), r.width > 0 && r.height > 0);
			// The Java bounds of each heavyweight must equal the bounds its native control
			// reports.
			assertArrayEquals(heavy[i].toString(), new int[] { r.x, r.y, r.width, r.height }, OS.Control_GetBounds(Host.peer(heavy[i])));
		}
		assertTrue(lw.isLightweight());
		// lwPanel uses the Panel default FlowLayout with 5-pixel gaps, and in the WEST slot it is
		// as wide as its preferred width, 30 + 2 * 5 = 40, so the 30 by 20 component lands at 5,
		// 5.
		assertEquals(new Rectangle(5, 5, 30, 20), lw.getBounds());
		assertEquals("hello", OS.AbstractTextComponent_GetText(Host.peer(text)));
		assertArrayEquals(new int[] { 1 }, OS.List_GetSelectionIndices(Host.peer(list)));
		assertEquals(2, OS.Choice_GetSelectedItemIndex(Host.peer(choice)));
		assertEquals("OK", button.getLabel());
		assertSame(one, group.getSelectedCheckbox());
		assertEquals(10, bar.getValue());
		// The value may go no higher than maximum minus visible, -20 - 10 = -30, so the requested
		// -25 is clamped to -30.
		bar.setValues(-25, 10, -90, -20);
		assertEquals(-30, bar.getValue());
		assertTrue(list.isVisible());
		assertFalse(text.isVisible());
		// Switching cards must swap the visibility of the two children.
		cardLayout.show(cards, "text");
		assertTrue(text.isVisible());
		assertFalse(list.isVisible());
	}

	@Test
	public void widgetAndWindowCallbacksReachListenersOnTheDispatchThread() throws Exception {
		Object rec = Host.recorder(ActionListener.class, ItemListener.class, AdjustmentListener.class, ComponentListener.class,
				WindowListener.class);
		button.addActionListener((ActionListener) rec);
		plain.addItemListener((ItemListener) rec);
		choice.addItemListener((ItemListener) rec);
		list.addItemListener((ItemListener) rec);
		list.addActionListener((ActionListener) rec);
		bar.addAdjustmentListener((AdjustmentListener) rec);
		frame.addComponentListener((ComponentListener) rec);
		frame.addWindowListener((WindowListener) rec);

		// Each callback is invoked directly as the native layer would invoke it, and the
		// assertions only run after Host.flush.
		Host.call(button, "buttonCallback");
		Host.call(plain, "buttonCallback");
		OS.Choice_SelectItem(Host.peer(choice), 1);
		Host.call(choice, "choiceCallback", 1);
		OS.List_Select(Host.peer(list), 2);
		Host.call(list, "listCallback", 2, 1);
		Host.call(list, "listCallback", 2, 2);
		Host.call(bar, "scrollbarCallback", 42, 1);
		Host.call(frame, "moveCallback", 30, 40);
		Host.call(frame, "resizeCallback", 400, 300);
		// The state is set before the shell callback, and getState must still report ICONIFIED
		// once the window events have been delivered.
		frame.setState(Frame.ICONIFIED);
		Host.call(frame, "shellCallback", 201);
		Host.flush();

		assertEquals("OK", ((ActionEvent) Host.find(ActionEvent.class, button, ActionEvent.ACTION_PERFORMED)).getActionCommand());
		assertEquals(ItemEvent.SELECTED, ((ItemEvent) Host.find(ItemEvent.class, plain, ItemEvent.ITEM_STATE_CHANGED)).getStateChange());
		assertTrue(plain.getState());
		assertEquals("y", ((ItemEvent) Host.find(ItemEvent.class, choice, ItemEvent.ITEM_STATE_CHANGED)).getItem());
		assertEquals("y", choice.getSelectedItem());
		ItemEvent listItem = (ItemEvent) Host.find(ItemEvent.class, list, ItemEvent.ITEM_STATE_CHANGED);
		// A list item event carries the item index as an Integer, not the item text, while the
		// action event below carries the text "c".
		assertEquals(Integer.valueOf(2), listItem.getItem());
		assertEquals(ItemEvent.SELECTED, listItem.getStateChange());
		assertEquals("c", ((ActionEvent) Host.find(ActionEvent.class, list, ActionEvent.ACTION_PERFORMED)).getActionCommand());
		AdjustmentEvent adjustment = (AdjustmentEvent) Host.find(AdjustmentEvent.class, bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED);
		assertEquals(42, adjustment.getValue());
		assertEquals(AdjustmentEvent.UNIT_INCREMENT, adjustment.getAdjustmentType());
		Host.find(ComponentEvent.class, frame, ComponentEvent.COMPONENT_MOVED);
		Host.find(ComponentEvent.class, frame, ComponentEvent.COMPONENT_RESIZED);
		assertEquals(new Rectangle(30, 40, 400, 300), frame.getBounds());
		Host.find(WindowEvent.class, frame, WindowEvent.WINDOW_ICONIFIED);
		Host.find(WindowEvent.class, frame, WindowEvent.WINDOW_CLOSING);
		assertEquals(Frame.ICONIFIED, frame.getState());
		assertEquals(0, Host.offDispatchThread);
	}

	@Test
	public void inputAndPaintCallbacksReachHeavyweightsAndLightweights() throws Exception {
		Object rec = Host.recorder(KeyListener.class, MouseListener.class, MouseWheelListener.class);
		canvas.addKeyListener((KeyListener) rec);
		canvas.addMouseListener((MouseListener) rec);
		canvas.addMouseWheelListener((MouseWheelListener) rec);
		lw.addKeyListener((KeyListener) rec);
		lw.addMouseListener((MouseListener) rec);
		Host.call(frame, "shellCallback", 205);
		// Focus can only be checked after Host.await, because requestFocus may complete
		// asynchronously.
		canvas.requestFocus();
		assertTrue(Host.await(canvas, "hasFocus"));

		// The key code 65 is the value of KeyEvent.VK_A, which is checked below along with the
		// typed char.
		Host.call(canvas, "keyCallback", 1, 'a', 65, 0);
		Host.call(canvas, "pointerCallback", 4, 5, 5, 0, 0);
		Host.call(canvas, "pointerCallback", 1, 5, 5, 0x08, 0);
		Host.call(canvas, "pointerCallback", 2, 5, 5, 0x08, 0);
		Host.call(canvas, "mouseWheelCallback", 9, 5, 5, 0, 3, 1);
		Host.call(canvas, "paintCallback", 0, 0, 10, 10);
		Host.flush();
		assertEquals(KeyEvent.VK_A, ((KeyEvent) Host.find(KeyEvent.class, canvas, KeyEvent.KEY_PRESSED)).getKeyCode());
		assertEquals('a', ((KeyEvent) Host.find(KeyEvent.class, canvas, KeyEvent.KEY_TYPED)).getKeyChar());
		Host.find(MouseEvent.class, canvas, MouseEvent.MOUSE_ENTERED);
		assertEquals(MouseEvent.BUTTON1, ((MouseEvent) Host.find(MouseEvent.class, canvas, MouseEvent.MOUSE_PRESSED)).getButton());
		Host.find(MouseEvent.class, canvas, MouseEvent.MOUSE_RELEASED);
		Host.find(MouseEvent.class, canvas, MouseEvent.MOUSE_CLICKED);
		assertEquals(1, ((MouseWheelEvent) Host.find(MouseWheelEvent.class, canvas, MouseEvent.MOUSE_WHEEL)).getWheelRotation());
		// Exactly one paint arrived, on the dispatch thread, with the 10 by 10 clip given to
		// paintCallback.
		assertEquals(Arrays.asList(new Rectangle(0, 0, 10, 10)), paints);

		lw.requestFocus();
		assertTrue(Host.await(lw, "hasFocus"));
		paints.clear();
		// The native events go to lwPanel, which has the peer, and must be routed on to lw, the
		// focused or hit lightweight child.
		Host.call(lwPanel, "keyCallback", 1, 'b', 66, 0);
		Host.call(lwPanel, "pointerCallback", 1, 10, 10, 0x08, 0);
		Host.call(lwPanel, "pointerCallback", 2, 10, 10, 0x08, 0);
		Host.call(lwPanel, "paintCallback", 0, 0, 40, 30);
		Host.flush();
		Host.find(KeyEvent.class, lw, KeyEvent.KEY_PRESSED);
		// The press at 10, 10 in lwPanel minus lw's location 5, 5 gives the point 5, 5 in lw's own
		// coordinates.
		assertEquals(new Point(5, 5), ((MouseEvent) Host.find(MouseEvent.class, lw, MouseEvent.MOUSE_PRESSED)).getPoint());
		Host.find(MouseEvent.class, lw, MouseEvent.MOUSE_CLICKED);
		assertEquals(Arrays.asList("lw"), paints);
		assertEquals(0, Host.offDispatchThread);
	}

	@Test
	public void lightweightGraphicsIsClippedToThePartItsParentsShow() throws Exception {
		Container box = new Container();
		Component inner = new Component() {
		};
		box.add(inner);
		// no layout, so a frame layout still pending from show() can't move the box
		lwPanel.setLayout(null);
		lwPanel.add(box);
		box.setBounds(10, 10, 50, 50);
		inner.setBounds(-5, 0, 20, 20);
		// Inner spans x 5 to 25 and y 10 to 30 in lwPanel coordinates, and the box starts at x 10,
		// so the clip becomes x 10, y 10, width 25 - 10 = 15, height 20.
		Graphics g = inner.getGraphics();
		// The graphics object's native handle is fetched through Host so the clip held by the
		// native host object can be read directly.
		HostObject gc = HostObject.get(((Integer) Host.call(g, "getPeer")).intValue());
		// the part left of the box is hidden, so the clip starts at the box's left edge
		assertArrayEquals(new int[] {10, 10, 15, 20}, gc.clip);
		g.dispose();
	}

	@Test
	public void coloursFontsAndCursorsReachTheNativeLayer() throws Exception {
		button.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Recording the foreground inside the listener shows that the new colour is
				// already stored when the property change event fires.
				Host.events.add(button.getForeground());
			}
		});
		button.setForeground(Color.red);
		assertEquals(Arrays.asList(Color.red), Host.events);
		button.setBackground(new Color(0x123456));
		assertEquals(0xFF0000, OS.Control_GetForegroundRGB(Host.peer(button)));
		assertEquals(0x123456, OS.Control_GetBackgroundRGB(Host.peer(button)));
		int plainWidth = OS.Control_GetMinimumSize(Host.peer(label))[0];
		Font big = new Font("Dialog", Font.BOLD, 24);
		label.setFont(big);
		// A larger bold font must reach the native label and widen its minimum size.
		assertTrue(OS.Control_GetMinimumSize(Host.peer(label))[0] > plainWidth);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		assertEquals(Cursor.HAND_CURSOR, button.getCursor().getType());
		assertTrue(button.getCursor().getPeer() != 0);

		FontMetrics metrics = label.getFontMetrics(big);
		assertEquals(OS.Font_GetStringWidth(big.getPeer().fPeerHandle, "Hello"), metrics.stringWidth("Hello"));
		assertTrue(metrics.stringWidth("Hello") > metrics.stringWidth("Hi"));
		assertTrue(metrics.getHeight() > 0);

		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		assertTrue(Arrays.asList(environment.getAvailableFontFamilyNames()).containsAll(Arrays.asList(Font.getFontList())));
		GraphicsDevice device = environment.getDefaultScreenDevice();
		assertEquals(GraphicsDevice.TYPE_RASTER_SCREEN, device.getType());
		assertEquals(1, device.getConfigurations().length);
		// the stand-in platform has no full-screen shells, so the window is made screen-sized
		Rectangle before = frame.getBounds();
		assertFalse(device.isFullScreenSupported());
		// Full-screen shells are not supported here, so the window is instead given the bounds of
		// the default configuration, and clearing the full-screen window must restore the earlier
		// bounds.
		device.setFullScreenWindow(frame);
		assertSame(frame, device.getFullScreenWindow());
		assertEquals(device.getDefaultConfiguration().getBounds(), frame.getBounds());
		device.setFullScreenWindow(null);
		assertEquals(before, frame.getBounds());
	}

	@Test
	public void systemClipboardExchangesTextWithTheHost() throws Exception {
		java.awt.datatransfer.Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Text must flow both ways: AWT to the native clipboard, then native to AWT as
		// stringFlavor.
		clipboard.setContents(new StringSelection("copied"), null);
		assertEquals("copied", OS.Clipboard_GetText());
		OS.Clipboard_SetText("from the host");
		assertEquals("from the host", clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor));
	}

	@Test
	public void systemPropertyExtensionFillsTheTable() {
		Hashtable table = new SystemPropertyExtension().extendSystemProperties(new Hashtable());
		assertEquals("1.1", table.get("java.specification.version"));
		assertEquals("J2ME Personal Profile Specification", table.get("java.specification.name"));
		assertEquals("java.awt.ToolkitImpl", table.get("awt.toolkit"));
		// The extension fills only the table it is given and must not change the running VM's own
		// system properties.
		assertFalse("1.1".equals(System.getProperty("java.specification.version")));
	}

	@Test
	public void deserializedComponentDrawsAndReleasesItsGraphicsInAWindow() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new Canvas());
		Canvas copy = (Canvas) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// A deserialized Canvas gets its peer when added, and drawing and disposing its graphics
		// must not throw; the test has no other assertion.
		lwPanel.add(copy);
		copy.setSize(10, 10);
		Graphics g = copy.getGraphics();
		g.fillRect(0, 0, 5, 5);
		g.dispose();
	}

	@Test
	public void insertIntoAnEmptyChoiceWithAPeerSelectsTheFirstItem() throws Exception {
		Choice empty = new Choice();
		// Grid already has a peer, so the new choice gets one when added, before insert runs.
		grid.add(empty);
		empty.insert("only", 0);
		assertEquals("only", empty.getSelectedItem());
	}

	@Test
	public void listWithoutAPeerDropsRemovedItemsFromItsSelection() throws Exception {
		java.awt.List peerless = new java.awt.List(3, true);
		peerless.add("a");
		peerless.add("b");
		peerless.add("c");
		peerless.select(0);
		peerless.select(2);
		// Removing index 2 must also drop it from the selection, leaving only "a", so
		// getSelectedItem returns it.
		peerless.remove(2);
		assertEquals("a", peerless.getSelectedItem());
		peerless.removeAll();
		assertEquals(0, peerless.getSelectedItems().length);
	}

	@Test
	public void frameIconifiedBeforeItsPeerOpensIconified() throws Exception {
		Frame iconified = new Frame("Later");
		iconified.setState(Frame.ICONIFIED);
		// addNotify creates the peer directly without showing the frame, and the state set earlier
		// must still be ICONIFIED afterwards.
		iconified.addNotify();
		try {
			assertEquals(Frame.ICONIFIED, iconified.getState());
		} finally {
			iconified.dispose();
		}
	}
}
