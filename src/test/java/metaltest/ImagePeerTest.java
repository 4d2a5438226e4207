package metaltest;

import static org.junit.Assert.*;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.graphics.Device;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class ImagePeerTest {

	/**
	 * A one-row PNG: IHDR, optional PLTE and tRNS, the row (filter 0, samples already packed) and
	 * IEND. pngj is inside java.desktop and not exported to tests, so the file is put together here.
	 */
	private static byte[] png(int width, int depth, int colorType, byte[] row, byte[] plte, byte[] trns) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		// The width goes in one byte, so it must be under 256; the height is always 1;
		// compression, filter and interlace are 0.
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) width, 0, 0, 0, 1, (byte) depth, (byte) colorType, 0, 0, 0});
		if (plte != null) {
			chunk(out, "PLTE", plte);
		}
		if (trns != null) {
			chunk(out, "tRNS", trns);
		}
		// raw[0] stays 0: filter type None ahead of the row.
		byte[] raw = new byte[row.length + 1];
		System.arraycopy(row, 0, raw, 1, row.length);
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(idat);
		z.write(raw);
		z.close();
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream o = new DataOutputStream(out);
		// The length counts the data only; the CRC covers type and data.
		o.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** PNG palette (with per-entry alpha), 16-bit RGBA and 1-bit grey with a tRNS key all become ARGB. */
	@Test
	public void decodesPngKindsToARGB() throws Exception {
		Device d = Util.getDisplay();
		// 2-bit palette: indices 2, 1, 0 packed into one byte; entry 1 fully transparent
		ImagePeer peer = ImagePeer.createMutableCopy(d, png(3, 2, 3, new byte[] {(byte) 0x90},
				new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255}, new byte[] {(byte) 255, 0}));
		assertEquals(3, peer.getBounds().width);
		// 0x90 is 10 01 00 00 as 2-bit samples, so indices 2, 1, 0 (the fourth is padding): opaque
		// blue, transparent green, opaque red. Entry 2 has no tRNS value and is opaque.
		assertArrayEquals(new int[] {0xff0000ff, 0x0000ff00, 0xffff0000}, peer.getPixelsHighColor());

		// 16-bit RGBA: half-transparent red, opaque blue
		peer = ImagePeer.createMutableCopy(d, png(2, 16, 6, new byte[] {-1, -1, 0, 0, 0, 0, (byte) 0x80, 0,
				0, 0, 0, 0, -1, -1, -1, -1}, null, null));
		// Alpha 0x8000 must give 0x7f, not its high byte 0x80: 32768 × 255 / 65535 = 127.5, cut to
		// 127.
		assertArrayEquals(new int[] {0x7fff0000, 0xff0000ff}, peer.getPixelsHighColor());

		// 1-bit grey, black keyed transparent by tRNS
		peer = ImagePeer.createMutableCopy(d, png(2, 1, 0, new byte[] {(byte) 0x80}, null, new byte[] {0, 0}));
		// 0x80 is bits 1 then 0: white, then black, which the tRNS key 0 makes transparent.
		assertArrayEquals(new int[] {0xffffffff, 0x00000000}, peer.getPixelsHighColor());
	}

	/** Input that is not a readable PNG gives no image. */
	@Test
	public void undecodableInputGivesNull() {
		Device d = Util.getDisplay();
		assertNull(ImagePeer.createMutableCopy(d, "GIF89a not really".getBytes()));
	}
}
