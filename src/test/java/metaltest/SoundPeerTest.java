package metaltest;

import static org.junit.Assert.*;

import com.ibm.oti.awt.metal.sound.SoundPeer;
import com.ibm.ugl.eswt.HostObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;

public class SoundPeerTest {

	/** A clip bigger than SoundPeer's 16 KB read buffer is read whole, played once, looped and stopped. */
	@Test
	public void playsLoopsAndStopsAClipFromAURL() throws Exception {
		// 40 KB + 7 is not a multiple of the 16 KB buffer, so the last partial read must be kept
		// too.
		byte[] clip = new byte[40 * 1024 + 7];
		for (int i = 0; i < clip.length; i++) {
			// Varying bytes, so a chunk lost or read twice breaks the comparison.
			clip[i] = (byte) i;
		}
		File file = File.createTempFile("clip", ".au");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(clip);
		out.close();

		SoundPeer peer = SoundPeer.getInstance(file.toURI().toURL());
		HostObject sound = HostObject.get(peer.fPeerHandle);
		peer.play();
		assertArrayEquals(clip, sound.sound);
		assertTrue(sound.playing);
		assertFalse(sound.looping);
		peer.loop();
		assertTrue(sound.playing);
		assertTrue(sound.looping);
		peer.stop();
		assertFalse(sound.playing);

		peer.dispose();
		assertEquals(0, peer.fPeerHandle);
		assertNull(HostObject.get(sound.handle));
		// A second dispose must be harmless.
		peer.dispose();
	}

	/** A URL that can't be opened plays nothing and throws nothing; a null URL gives no peer. */
	@Test
	public void unreadableURLPlaysNothing() throws Exception {
		assertNull(SoundPeer.getInstance(null));
		SoundPeer peer = SoundPeer.getInstance(new URL("file:/no/such/dir/clip.au"));
		HostObject sound = HostObject.get(peer.fPeerHandle);
		// play() and loop() on a URL that can't be opened must not throw.
		peer.play();
		peer.loop();
		assertNull(sound.sound);
		assertFalse(sound.playing);
		peer.dispose();
	}
}
