package com.ibm.oti.xlet;

import com.ibm.oti.awt.MessageStrings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class NewXletDialog extends Dialog {

	private XletApplicationManager manager;

	private final int CLASSPATH = 0;

	private final int JARFILE = 1;

	private TextField xletName, xletPath, xletArgs;

	private String selectedItem;

	NewXletDialog(Frame parent, XletApplicationManager mgr) {
		super(parent, MessageStrings.getString("BBAWTXLET_FRAME_NEWXLET"), true); // $NON-NLS-1$
		manager = mgr;
		// Full width, half height, placed a quarter down, so it covers the middle of the parent.
		setSize(parent.getWidth(), parent.getHeight() / 2);
		setLocation(parent.getLocation().x, parent.getLocation().y + parent.getHeight() / 4);
		setup();
	}

	private Frame getFrame() {
		return (Frame) getParent();
	}

	/**
	 * Sets up the xlet dialog box.
	 */
	private void setup() {

		Container scrollable = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollable.add(setupXletPanel());
		add(scrollable, BorderLayout.CENTER);

		Panel buttonPanel = setupButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
			 */
			public void windowClosing(WindowEvent e) {
				Window window = e.getWindow();
				if (window != null) {
					window.dispose();
				}
			}
		});

	}

	/**
	 * Sets up the xlet specification panel.
	 * 
	 * @return Panel that contains the xlet specification panel
	 */
	private Panel setupXletPanel() {
		Panel panel = new Panel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);

		final Button pathButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_ADDTOPATH")); //$NON-NLS-1$
		pathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileDialog fileDialog = new FileDialog(getFrame(), MessageStrings.getString("BBAWTXLET_FD_SELECTJAR"), FileDialog.LOAD); //$NON-NLS-1$
				fileDialog.setFile("*.jar"); //$NON-NLS-1$
				fileDialog.setVisible(true);
				NewXletDialog.this.toFront();

				try {
					// A cancelled file dialog yields a null file, so this opens a path ending in
					// "null" and lands in the catch below.
					JarFile jarfile = new JarFile(fileDialog.getDirectory() + fileDialog.getFile());
					xletPath.setText(xletPath.getText() + ";" + jarfile.getName());
					jarfile.close();
					// If this is the first jar/path, remove the extra ';' (the manager splits the path on ';').
					if (xletPath.getText().startsWith(";")) {
						xletPath.setText(xletPath.getText().substring(1));
					}
				} catch (IOException ioe) {
					if (fileDialog.getFile() != null) { // If the user canceled the filedialog, we don't
						// want to display the error message.
						displayMessage(getFrame(), MessageStrings.getString("BBAWTXLET_ERROR_INVALID_JAR1"), MessageStrings.getString("BBAWTXLET_ERROR_INVALID_JAR2"), ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});

		final Button xletButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_FINDXLET")); //$NON-NLS-1$
		xletButton.setEnabled(false);
		xletButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					StringTokenizer strtok = new StringTokenizer(xletPath.getText(), ";");

					// An empty field or one holding only separators gives no paths to browse.
					if (strtok.countTokens() == 0) {
						return;
					}

					addClassFromPath(getFrame(), strtok);
					NewXletDialog.this.toFront();
				} catch (IOException e1) {
					displayMessage(getFrame(), MessageStrings.getString("BBAWTXLET_ERROR_INVALID_JAR1"), MessageStrings.getString("BBAWTXLET_ERROR_INVALID_JAR2"), e1.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});

		Label pathLabel = new Label(MessageStrings.getString("BBAWTXLET_LABEL_PATH")); //$NON-NLS-1$
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		layout.setConstraints(pathLabel, c);
		panel.add(pathLabel);

		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		xletPath = new TextField(20);
		layout.setConstraints(xletPath, c);
		xletPath.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent textEvent) {
				// The find button needs a path to search, so it follows whether the field is
				// empty.
				if (xletPath.getText().equals("")) { //$NON-NLS-1$
					xletButton.setEnabled(false);
				} else {
					xletButton.setEnabled(true);
				}
			}
		});
		panel.add(xletPath);

		c.anchor = GridBagConstraints.SOUTHEAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(pathButton, c);
		panel.add(pathButton);

		Label nameLabel = new Label(MessageStrings.getString("BBAWTXLET_LABEL_NAME")); //$NON-NLS-1$
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		layout.setConstraints(nameLabel, c);
		panel.add(nameLabel);

		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		xletName = new TextField(20);
		layout.setConstraints(xletName, c);
		panel.add(xletName);

		c.anchor = GridBagConstraints.SOUTHEAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(xletButton, c);
		panel.add(xletButton);

		Label argsLabel = new Label(MessageStrings.getString("BBAWTXLET_LABEL_ARGS")); //$NON-NLS-1$
		c.weightx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(argsLabel, c);
		panel.add(argsLabel);

		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		xletArgs = new TextField(20);
		layout.setConstraints(xletArgs, c);
		panel.add(xletArgs);

		return panel;
	}

	/**
	 * Creates setup button panel.
	 */
	private Panel setupButtonPanel() {
		Panel panel = new Panel();

		Button okButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_OK")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Arguments split on whitespace; quoting is not supported, and an empty field
				// gives a zero-length array.
				StringTokenizer tok = new StringTokenizer(xletArgs.getText());
				int argCount = tok.countTokens();
				String[] args = new String[argCount];
				for (int i = 0; i < argCount; ++i) {
					args[i] = tok.nextToken();
				}
				XletApplication xlet = new XletApplication(xletName.getText(), xletPath.getText(), args);
				try {
					// The manager must bind the xlet before init and start queue commands; the
					// dialog closes only if all three succeed.
					manager.createXlet(xlet);
					xlet.initXlet();
					xlet.startXlet();
					dispose();
				} catch (Exception ex) {
					displayMessage(getFrame(), MessageStrings.getString("BBAWTXLET_ERROR_INVALID_XLET"), MessageStrings.getString("BBAWTXLET_ERROR_COULDNT_LOAD"), ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
		panel.add(okButton);

		Button cancelButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_CANCEL")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Returns the entries in a jarFile that end in ".class".
	 * 
	 * @param jarfile
	 *            The jarFile.
	 */
	private String[] getJarEntriesAsArray(JarFile jarfile) {
		Vector jarEntries = new Vector();
		Enumeration enumeration = jarfile.entries();

		while (enumeration.hasMoreElements()) {
			String element = ((JarEntry) enumeration.nextElement()).getName();
			if (element.endsWith(".class")) { //$NON-NLS-1$
				jarEntries.add(element);
			}
		}

		return (String[]) jarEntries.toArray(new String[jarEntries.size()]);
	}

	/**
	 * Sets the size and location of the newly created dialog box.
	 */
	private void setSizeAndLocation(Frame parent, Dialog dialog) {
		dialog.setSize(parent.getWidth(), parent.getHeight());
		// Offset by a quarter of the parent's size while keeping its full size, so the dialog
		// overhangs it.
		dialog.setLocation(parent.getLocation().x + parent.getWidth() / 4, parent.getLocation().y + parent.getHeight() / 4);
	}

	/**
	 * Method that allows an xlet to be selected.
	 * 
	 * @param title
	 *            The title to be used for the dialog box. It will be different depending on the caller.
	 * @param names
	 *            The list of names to be put in the list.
	 * @param mode
	 *            If we're getting a list of available classpaths, mode is CLASSPATH. If we're getting a list of the classes in a .jar file, mode is
	 *            JARFILE.
	 */
	private void selectXlet(final Frame parent, String[] names, String title, final int mode) {
		final Dialog dialog = new Dialog(parent, title, true);
		final List list = new List();
		list.setMultipleMode(false);

		// Do ok button...
		Button okButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_OK")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Stored in the field so callers read the choice after the modal dialog returns.
				selectedItem = list.getSelectedItem();
				if (mode == CLASSPATH && selectedItem != null) {
					if (selectedItem.endsWith(".jar")) { //$NON-NLS-1$
						try {
							JarFile jarfile = new JarFile(selectedItem);
							String[] jarEntries = getJarEntriesAsArray(jarfile);
							jarfile.close();
							dialog.dispose();
							// Opening the class list from inside this handler nests a second modal
							// dialog.
							selectXlet(parent, jarEntries, MessageStrings.getString("BBAWTXLET_MESSAGE_SELECT_XLET"), JARFILE); //$NON-NLS-1$ 
						} catch (IOException e1) {
						}
					} else {
						// Bring up a file dialog.
						FileDialog classFileDialog = new FileDialog(parent, MessageStrings.getString("BBAWTXLET_FD_SELECT_CLASS"), FileDialog.LOAD); //$NON-NLS-1$
						classFileDialog.setDirectory(selectedItem);
						classFileDialog.show();
						String prefix = selectedItem.endsWith(File.separator) ? selectedItem : selectedItem + File.separator;

						// A class the user browsed to outside the classpath has no name under it.
						if (classFileDialog.getFile() != null && classFileDialog.getDirectory().startsWith(prefix)) {
							String name = classFileDialog.getDirectory() + classFileDialog.getFile();
							// Strips the six characters of ".class", then the directory prefix and
							// its separator, so "/cp/a/B.class" under "/cp" or "/cp/" becomes "a.B".
							name = name.substring(0, name.length() - 6);
							name = name.substring(prefix.length());
							name = name.replace(File.separatorChar, '.');
							xletName.setText(name);
						}
					}
				} else if (mode == JARFILE) {
					if (selectedItem != null && selectedItem.endsWith(".class")) { //$NON-NLS-1$
						// Jar entry names always use '/', so "a/b/C.class" becomes "a.b.C"
						// regardless of platform.
						selectedItem = selectedItem.substring(0, selectedItem.length()-6);
						selectedItem = selectedItem.replace('/', '.');
						xletName.setText(selectedItem);
					}
				}

				dialog.dispose();
			}
		});

		// do cancel button...
		Button cancelButton = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_CANCEL")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedItem = null; // no choice: callers leave the class name as it was
				dialog.dispose();
			}
		});

		for (int i = 0; i < names.length; ++i) {
			list.add(names[i]);
		}

		setSizeAndLocation(parent, dialog);
		dialog.setLayout(new BorderLayout());
		dialog.add(list, BorderLayout.CENTER);
		Panel panel = new Panel();
		panel.add(okButton);
		panel.add(cancelButton);
		dialog.add(panel, BorderLayout.SOUTH);
		dialog.show();
	}

	/**
	 * Method that pops up an error message.
	 * 
	 * @param parent
	 *            The parent frame for this dialog box. This dialog box must receive initial focus.
	 * @param message
	 *            The message to be displayed in the dialog box.
	 * @param exceptionMessage
	 *            The string representation of an exception that occurred.
	 */
	private void displayMessage(final Frame parent, String title, String message, String exceptionMessage) {
		final Dialog dialog = new Dialog(parent, title, true);
		dialog.setLayout(new BorderLayout());
		Label label = new Label(message);
		label.setAlignment(Label.CENTER);

		Label excLabel = new Label(exceptionMessage);
		excLabel.setAlignment(Label.CENTER);

		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		p.add(label, BorderLayout.NORTH);
		p.add(excLabel, BorderLayout.CENTER);
		dialog.add(p, BorderLayout.CENTER);

		Panel buttonPanel = new Panel();
		final Button button = new Button(MessageStrings.getString("BBAWTXLET_BUTTON_OK")); //$NON-NLS-1$
		buttonPanel.add(button);
		dialog.add(buttonPanel, BorderLayout.SOUTH);

		dialog.setLocation(parent.getLocation().x, parent.getLocation().y + parent.getHeight() / 4);
		dialog.pack();

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
				// Brings the parent back after the error dialog closes.
				parent.setVisible(true);
			}
		});

		dialog.addWindowListener(new WindowAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
			 */
			public void windowClosing(WindowEvent e) {
				Window window = e.getWindow();
				if (window != null) {
					window.dispose();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Adds a class from a jar or path. This could pop up multiple list selectors or file dialogs depending on what the user entered in the classpath
	 * of the dialog.
	 * 
	 * @param parent
	 *            The dialog's parent.
	 * @param strtok
	 *            A string tokenizer that contains a list of all the paths listed in the dialog.
	 */
	private void addClassFromPath(final Frame parent, StringTokenizer strtok) throws IOException {

		// Zero tokens also reach this branch and show an empty list; the caller returns early in
		// that case.
		if (strtok.countTokens() != 1) { // There's either no tokens (ie no entries) or many entries.
			String[] classpaths = new String[strtok.countTokens()];
			int i = 0;
			while (strtok.hasMoreTokens()) {
				classpaths[i] = strtok.nextToken();
				++i;
			}
			// selectXlet blocks on a modal dialog, so selectedItem holds the user's choice, or
			// null on cancel, when this returns.
			selectXlet(parent, classpaths, MessageStrings.getString("BBAWTXLET_MESSAGE_SELECT_CLASSPATH"), CLASSPATH); // Show all available classpaths //$NON-NLS-1$

			if (selectedItem != null && selectedItem.endsWith(".jar")) { //$NON-NLS-1$
				JarFile jarfile = new JarFile(selectedItem);
				String[] jarEntries = getJarEntriesAsArray(jarfile);
				jarfile.close();
				selectXlet(parent, jarEntries, MessageStrings.getString("BBAWTXLET_MESSAGE_SELECT_XLET"), JARFILE); // Show all classes in the jar //$NON-NLS-1$ 
				// selectedItem now holds the converted class name, or null on cancel.
				if (selectedItem != null)
					xletName.setText(selectedItem);
			}

		} else {
			String path = strtok.nextToken();

			if (path.endsWith(".jar")) { //$NON-NLS-1$
				JarFile jarfile = new JarFile(path);
				String[] jarEntries = getJarEntriesAsArray(jarfile);
				jarfile.close();
				selectXlet(parent, jarEntries, MessageStrings.getString("BBAWTXLET_MESSAGE_SELECT_XLET"), JARFILE); // Show all classes in the jar //$NON-NLS-1$ 
				if (selectedItem != null) {
					// The choice from the modal list is read only after the dialog closes; null
					// means cancel.
					selectedItem = selectedItem.substring(0, selectedItem.length());
					xletName.setText(selectedItem);
				}

			} else { // path is a single classpath.
				FileDialog classFileDialog = new FileDialog(parent, MessageStrings.getString("BBAWTXLET_FD_SELECT_CLASS"), FileDialog.LOAD); //$NON-NLS-1$
				classFileDialog.setDirectory(path);
				classFileDialog.show();
				String prefix = path.endsWith(File.separator) ? path : path + File.separator;

				if (classFileDialog.getFile() != null && classFileDialog.getDirectory().startsWith(prefix)) {
					String name = classFileDialog.getDirectory() + classFileDialog.getFile();
					// Same derivation as in selectXlet: drop ".class", drop the path prefix, turn
					// separators into dots; a class outside the path is not taken.
					name = name.substring(0, name.length() - 6);
					name = name.substring(prefix.length());
					name = name.replace(File.separatorChar, '.');
					xletName.setText(name);
				}
			}
		}
	}
}
