package java.awt;

import com.ibm.ugl.eswt.OS;

import java.io.File;

/**
 * A file chooser. It is the host's own modal dialog: show() returns once the user has chosen a
 * file, or cancelled (getFile() then answers null).
 */
public class FileDialog extends Dialog {
	static final long serialVersionUID = 5035145889651310422L;

	public static final int LOAD = 0;

	public static final int SAVE = 1;

	int mode;

	String dir;

	String file;

	public FileDialog(Frame parent) {
		this(parent, "", LOAD);
	}

	public FileDialog(Frame parent, String title) {
		this(parent, title, LOAD);
	}

	public FileDialog(Frame parent, String title, int mode) {
		super(parent, title, true);
		if (mode != LOAD && mode != SAVE) throw new IllegalArgumentException("illegal file dialog mode");
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Answers the directory of the chosen file, ending with a separator.
	 */
	public String getDirectory() {
		return dir;
	}

	public void setDirectory(String dir) {
		// An empty directory is kept as null, so the host dialog gets null rather than "".
		this.dir = (dir != null && dir.equals("")) ? null : dir;
	}

	public String getFile() {
		return file;
	}

	/**
	 * The file shown first; a pattern such as "*.jar" acts as the filter.
	 */
	public void setFile(String file) {
		// An empty name is kept as null, like the directory.
		this.file = (file != null && file.equals("")) ? null : file;
	}

	/**
	 * Runs the host's file chooser and keeps the answer.
	 */
	public void show() {
		Window owner = getOwner();
		// A dialog without owner passes 0 as the parent handle. The call blocks until the user
		// chooses or cancels.
		String path = OS.FileDialog_Open(owner == null ? 0 : owner.peer, title, mode, dir, file);
		// A cancel clears the file but keeps the last directory.
		if (path == null) {
			file = null;
			return;
		}
		File f = new File(path).getAbsoluteFile();
		String dirName = f.getParent();
		// For example "/tmp/a.txt" gives the directory "/tmp/" and the file "a.txt".
		dir = dirName.endsWith(File.separator) ? dirName : dirName + File.separator;
		file = f.getName();
	}

	String classNonlocalizedName() {
		return "filedlg";
	}
}
