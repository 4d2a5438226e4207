/*
 * Checks that a ScrollPane becomes a host scrollable area whose content is the child's widget,
 * sized to the child's preferred size. Scroll positions are clamped and shift the content bounds
 * by the negated position. A second child added to the pane replaces the first as content.
 */
package menutest;

import static org.junit.Assert.*;

import com.ibm.ugl.eswt.HostObject;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;

import org.junit.After;
import org.junit.Test;

public class ScrollPaneTest {
	Frame frame = new Frame("scroll");

	@After
	public void dispose() {
		frame.dispose();
	}

	@Test
	public void childAtPreferredSizeInsideScrollableArea() throws Exception {
		ScrollPane pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		Panel child = new Panel() {
			public Dimension getPreferredSize() {
				return new Dimension(300, 200);
			}
		};
		pane.add(child);
		frame.add(pane);
		frame.setSize(158, 128);
		frame.addNotify();
		frame.validate();

		HostObject area = Host.widget(pane);
		HostObject content = Host.widget(child);
		assertEquals(0x30000, area.style);
		assertEquals(content.handle, area.content);
		assertSame(area, content.parent);
		assertArrayEquals(new int[] { 0, 0, 300, 200 }, content.bounds);

		// the frame's client area is 150x100, the viewport that less the bars (16)
		assertEquals(new Dimension(134, 84), pane.getViewportSize());
		pane.setScrollPosition(50, 500);
		// y 500 is clamped to content height less viewport, 200 - 84 = 116, while x 50 fits within
		// 300 - 134 = 166.
		assertEquals(new Point(50, 116), pane.getScrollPosition());
		assertArrayEquals(new int[] { -50, -116, 300, 200 }, content.bounds);

		// a new child takes the place of the old one
		Panel other = new Panel();
		pane.add(other);
		// The pane keeps one child, so the old panel is removed and the host content handle
		// switches to the new one.
		assertEquals(1, pane.getComponentCount());
		assertEquals(Host.handle(other, "peer"), area.content);
	}
}
