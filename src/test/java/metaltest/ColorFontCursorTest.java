package metaltest;

import static org.junit.Assert.*;

import java.awt.Font;

import org.junit.Test;

public class ColorFontCursorTest {

	/** decode reads name, style and size in either separator form and defaults to Dialog plain 12. */
	@Test
	public void fontDecode() {
		assertFont(Font.decode("Serif-BOLDITALIC-18"), "Serif", Font.BOLD | Font.ITALIC, 18);
		assertFont(Font.decode("Monospaced 10"), "Monospaced", Font.PLAIN, 10);
		// Without a size the default 12 stays; the style word is matched without regard to case.
		assertFont(Font.decode("SansSerif-bold"), "SansSerif", Font.BOLD, 12);
		assertFont(Font.decode(""), "Dialog", Font.PLAIN, 12);
	}

	private static void assertFont(Font f, String name, int style, int size) {
		assertEquals(name, f.getName());
		assertEquals(style, f.getStyle());
		assertEquals(size, f.getSize());
	}
}
