package metaltest;

import static org.junit.Assert.*;

import com.ibm.ugl.eswt.HostObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import org.junit.Test;

public class ColorFontCursorTest {

	/** decode reads name, style and size in either separator form and defaults to Dialog plain 12. */
	@Test
	public void fontDecode() {
		assertFont(Font.decode("Serif-BOLDITALIC-18"), "Serif", Font.BOLD | Font.ITALIC, 18);
		assertFont(Font.decode("Monospaced 10"), "Monospaced", Font.PLAIN, 10);
		assertFont(Font.decode("SansSerif-bold"), "SansSerif", Font.BOLD, 12);
		assertFont(Font.decode(""), "Dialog", Font.PLAIN, 12);
	}

	private static void assertFont(Font f, String name, int style, int size) {
		assertEquals(name, f.getName());
		assertEquals(style, f.getStyle());
		assertEquals(size, f.getSize());
	}

	/** Peers are made once on the native layer: colour RGB, font style with the extra bits, cursor type. */
	@Test
	public void peersCarryTheirValues() throws Exception {
		Color c = new Color(10, 20, 30);
		int handle = c.getPeer();
		assertEquals(handle, c.getPeer());
		assertEquals(0x0a141e, HostObject.get(handle).rgb);
		assertEquals(new Color(70, 0, 0), new Color(100, 0, 0).darker());
		assertEquals(new Color(3, 3, 3), Color.black.brighter());

		Font underlined = new Font("Serif", Font.BOLD, 14);
		java.lang.reflect.Field extra = Font.class.getDeclaredField("extraUglStyles");
		extra.setAccessible(true);
		extra.setInt(underlined, 0x8);
		assertFalse(underlined.equals(new Font("Serif", Font.BOLD, 14)));
		HostObject font = HostObject.get(underlined.getPeer().fPeerHandle);
		assertEquals(Font.BOLD | 0x8, font.style);
		assertEquals(14, font.size);

		Cursor hand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		assertSame(hand, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		assertEquals(Cursor.HAND_CURSOR, HostObject.get(hand.getPeer()).style);
		try {
			Cursor.getPredefinedCursor(14);
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
