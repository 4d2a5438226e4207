/*
 * Tests TextField and TextArea against their host widgets. Text set by the program and text typed
 * on the host must both read back and fire TextEvents; typing is simulated by writing
 * HostObject.text and calling textModifyCallback. The text must also survive removeNotify. Further
 * tests check replaceRange bounds with and without a peer, and that a field's preferred width
 * follows its column count.
 */
package menutest;

import static org.junit.Assert.*;

import com.ibm.ugl.eswt.HostObject;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class TextTest {
	Frame frame = new Frame("text");

	@After
	public void dispose() {
		frame.dispose();
	}

	@Test
	public void programAndUserTextReadBack() throws Exception {
		final TextField field = new TextField("start");
		TextArea area = new TextArea("a");
		final Vector events = new Vector();
		field.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				events.add(field.getText());
			}
		});
		field.setEditable(false);
		frame.add(field, "North");
		frame.add(area, "Center");
		frame.addNotify();
		HostObject hostField = Host.widget(field);
		assertEquals("start", hostField.text);
		assertFalse(hostField.editable);

		field.setText("program");
		assertEquals("program", hostField.text);
		// Flushes so the listener has logged "program" before the simulated typing.
		Host.flush();
		hostField.text = "typed";
		// Text written on the host side reaches getText only through this modify callback.
		Host.call(field, "textModifyCallback");
		Host.flush();
		assertEquals("typed", field.getText());
		assertEquals("[program, typed]", events.toString());

		area.append("bc");
		Host.widget(area).text = "user";
		Host.call(area, "textModifyCallback");
		assertEquals("user", area.getText());
		field.setEditable(true);
		assertTrue(hostField.editable);

		// the text outlives the peer
		frame.removeNotify();
		assertEquals("typed", field.getText());
		assertEquals("user", area.getText());
	}

	@Test
	public void replacementRanges() throws Exception {
		TextArea area = new TextArea("hello");
		// Without a peer the range is checked strictly, so an end past the five characters throws.
		area.replaceRange("J", 0, 1);
		assertEquals("Jello", area.getText());
		try {
			area.replaceRange("x", 2, 9);
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
		frame.add(area);
		frame.addNotify();
		// with a peer an end past the text is moved to the end, a start past it too
		area.replaceRange("y", 4, 99);
		assertEquals("Jelly", Host.widget(area).text);
		// Start 50 is also past the end, so "!" is appended; the insert at -1 then ends up at the
		// end, giving "Jelly!<".
		area.replaceRange("!", 50, 60);
		area.insert("<", -1);
		assertEquals("Jelly!<", area.getText());
		try {
			// A negative start is still rejected even with a peer.
			area.replaceRange("x", -1, 2);
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
	}

	@Test
	public void columnsGiveTheWidth() throws Exception {
		TextField narrow = new TextField(1);
		TextField wide = new TextField(30);
		frame.add(narrow, "North");
		frame.add(wide, "South");
		frame.addNotify();
		assertEquals(narrow.getPreferredSize().height, wide.getPreferredSize().height);
		// The preferred width is columns times the width of '0' in the field's font, while the
		// height does not depend on columns.
		assertEquals(30 * narrow.getFontMetrics(narrow.getFont()).charWidth('0'), wide.getPreferredSize().width);
		assertTrue(narrow.getPreferredSize().width < wide.getPreferredSize().width);
	}
}
