package com.ibm.oti.xlet;

import com.ibm.oti.awt.MessageStrings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.xlet.UnavailableContainerException;

public class XletApplicationManagerFrame extends Frame implements  XletListener {
				
	// When an Xlet is added a new checkbox is created in this menu,
	//	the xlet is shown when it is selected
	protected MenuBar mb;
	protected Menu xletViewSubmenu;					//      the menu-items that makes the selection lies
	protected MenuItem initMenuItem;
	protected MenuItem startMenuItem;
	protected MenuItem pauseMenuItem;
	protected MenuItem destroyMenuItem;
	protected MenuItem destroyUnconditionalMenuItem;
	protected MenuItem removeMenuItem;

	// the text field that says which xlet is active and its state
	protected TextField statusMessageArea;			//		the text that shows messages about the active xlets
	
	// the xlets are contained within this container
	protected Container xletContainerArea;
	protected CardLayout xletContainerLayout;		//		one of their layout managers is a card layout

	// the observed manager and the xlet that currently has the focus
	//	(used to obtain state changes and perform lifecycle methods)
	// note this does not necessarily mean the xlet is running
	protected XletApplicationManager manager;
	protected XletApplication currentXlet;
						
		
	
	// called from XletApplicationManager
	// constructs GUI for the XletApplicationManager
	public XletApplicationManagerFrame (XletApplicationManager xletApplicationManager) {
		
		// make this an observer of the XletApplicationManager
		this.manager = xletApplicationManager;
		// Registered before the menus exist; no xlet can be added until the constructor returns,
		// because init creates the frame before creating any xlets.
		manager.addXletListener(this);
		
		// preferred size of the xlet area
		final Dimension screenDimension = new Dimension(400,400);
	
		// set up properties of frame
		setTitle(MessageStrings.getString("BBAWTXLET_FRAMETITLE"));	
		// The status field goes to SOUTH and the xlet card area to CENTER.
		setLayout(new BorderLayout());
		setLocation(0,0);
		
		// create handler to deal with window events
		addWindowListener(new WindowAdapter() {
			// the xlets that minimising paused; restoring starts only these
			private Vector pausedXlets = new Vector();

			// minimize/restore does pause/start of the xlets
			public void windowIconified(WindowEvent e) { 
				// pause all xlets				
				Enumeration en = XletApplicationManagerFrame.this.manager.getXlets();
				while (en.hasMoreElements()) {
					XletApplication xlet = (XletApplication) en.nextElement();
					// Only active xlets are paused on minimize, so restoring restarts exactly
					// those; xlets the user paused stay paused.
					if ( xlet.getXletState() == XletState.XLET_STATE_ACTIVE ) {
						xlet.pauseXlet();
						pausedXlets.add(xlet);
					}
				}
			}
			public void windowDeiconified(WindowEvent e) { 
				// start the xlets that minimising paused (a start is ignored unless paused)
				Enumeration en = XletApplicationManagerFrame.this.manager.getXlets();
				while (en.hasMoreElements()) {
					XletApplication xlet = (XletApplication) en.nextElement();
					if ( pausedXlets.remove(xlet) )
						xlet.startXlet();
				}
			}
			public void windowClosing(WindowEvent e) { 
					// destroy all xlets				
					Enumeration en = XletApplicationManagerFrame.this.manager.getXlets();
					while (en.hasMoreElements()) {
						XletApplication xlet = (XletApplication) en.nextElement();
						// Every xlet not yet destroyed is destroyed unconditionally, and has
						// finished, before the window is disposed; disposing it then fires
						// windowClosed, which exits.
						if ( xlet.getXletState() != XletState.XLET_STATE_DESTROYED )
							xlet.destroyXlet(true);
						xlet.waitForPendingStateChanges();
					}					
					Window window = e.getWindow();
					if (window != null)
						window.dispose();
					// If user clicks close box then exit when AWT window closes...
				}
			public void windowClosed(WindowEvent e) {
					try {
						// A SecurityException is swallowed so the frame can be embedded where
						// exiting the VM is forbidden.
						System.exit(0);
					} catch (SecurityException e1) {
						// do not exit if exiting is not permitted
					}
				}
			});

		// Build menus
		buildMenuBar();
		buildStatusArea ();

		// Create container for xlets initially empty
		xletContainerLayout = new CardLayout();
		xletContainerArea = new Container() {
			public Dimension getPreferredSize() {
				// Fixed preferred size of 400x400, so pack() sizes the frame around this area.
				return screenDimension;
			}
		};
		xletContainerArea.setSize(screenDimension.width, screenDimension.height);
		xletContainerArea.setLayout(xletContainerLayout);
		add (xletContainerArea, BorderLayout.CENTER);

		// show	frame
		pack();
		initialize();
	}

	// attach menu bar to the frame
	private void buildMenuBar() {
		final Frame parentFrame = this;

		// Create menubar and attach to frame
		mb = new MenuBar();

		// Create XLET menu and menu items
		Menu menu = new Menu(MessageStrings.getString("BBAWTXLET_MENU_XLET"));
		MenuItem item = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_NEW")); //new->
		
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NewXletDialog newXletDialog = new NewXletDialog(parentFrame, manager);
				newXletDialog.show();
			}
		});
		menu.add(item);
		menu.addSeparator();
		
		xletViewSubmenu = new Menu(MessageStrings.getString("BBAWTXLET_MENU_VIEW"));
		// Stays disabled until the first xletAdded.
		xletViewSubmenu.setEnabled(false);	// initially select menu is disabled until Xlets are created
		menu.add(xletViewSubmenu);
		
		menu.addSeparator();
		item = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_EXIT"));	//exit
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exit goes through the same WINDOW_CLOSING path as the close box, so xlets are
				// destroyed the same way.
				XletApplicationManagerFrame.this.dispatchEvent(new WindowEvent(XletApplicationManagerFrame.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		menu.add(item);
		mb.add(menu);


		// Create ACTION menu and menu items
		menu = new Menu(MessageStrings.getString("BBAWTXLET_MENU_ACTIONS"));		
		
			initMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_INITIALIZE"));	// Initialise
			initMenuItem.setEnabled(false);
			initMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// Action items assume a current xlet; updateActionMenu only enables them once
					// an xlet has focus.
					getCurrentXlet().initXlet();
				}
			});
			menu.add(initMenuItem);

			startMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_START")); // start
			startMenuItem.setEnabled(false);
			startMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					getCurrentXlet().startXlet();
				}
			});
			menu.add(startMenuItem);

			pauseMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_PAUSE")); // pause
			pauseMenuItem.setEnabled(false);
			pauseMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					getCurrentXlet().pauseXlet();
				}
			});
			menu.add(pauseMenuItem);

			destroyMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_DESTROY")); // destroy
			destroyMenuItem.setEnabled(false);
			destroyMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					getCurrentXlet().destroyXlet(false);
				}
			});
			menu.add(destroyMenuItem);

			destroyUnconditionalMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_DESTROY_UNCOND")); // destroyUnconditional
			destroyUnconditionalMenuItem.setEnabled(false);
			destroyUnconditionalMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					getCurrentXlet().destroyXlet(true);
				}
			});
			menu.add(destroyUnconditionalMenuItem);

			menu.addSeparator();
			
			removeMenuItem = new MenuItem(MessageStrings.getString("BBAWTXLET_MENUITEM_REMOVE")); // remove
			removeMenuItem.setEnabled(false); // no xlets initially
			removeMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					manager.removeXlet( getCurrentXlet() );
				}
			});
			menu.add(removeMenuItem);

		mb.add(menu);
		
				
		setMenuBar(mb);	
	}

	// build status area
	private void buildStatusArea () {
		statusMessageArea = new TextField(MessageStrings.getString("BBAWTXLET_TEXTFIELD_NOXLETS"));
		statusMessageArea.setEditable(false);
		add(statusMessageArea, BorderLayout.SOUTH);
	}

	// enable the actions allowed in the state of the given xlet
	private void updateActionMenu(XletApplication xlet) {
		// only destroy selectable by default
		initMenuItem.setEnabled( false);
		startMenuItem.setEnabled( false);
		pauseMenuItem.setEnabled( false);
		// Destroy is allowed in every state except destroyed, and remove only once destroyed.
		destroyMenuItem.setEnabled( true);
		destroyUnconditionalMenuItem.setEnabled( true);
		removeMenuItem.setEnabled( false);

		// adjust according to the current state of the xlet
		XletState state = xlet.getXletState();
		if ( state == XletState.XLET_STATE_LOADED )
			initMenuItem.setEnabled( true);
		else if ( state == XletState.XLET_STATE_PAUSED )
			startMenuItem.setEnabled( true);
		else if ( state == XletState.XLET_STATE_ACTIVE )
			pauseMenuItem.setEnabled( true);
		else if ( state == XletState.XLET_STATE_DESTROYED ) {
			destroyMenuItem.setEnabled( false);
			destroyUnconditionalMenuItem.setEnabled( false);
			removeMenuItem.setEnabled( true);
		}
	}

	private void showStatus (String msg) {
		statusMessageArea.setText(msg);
	}

	// show the frame
	private void initialize() {
		setVisible(true);	
		// ensure xlet container has keyboard focus
		xletContainerArea.requestFocus();
		
	}

	// reaction to change of a xlet
	public void xletAdded (XletApplication xlet) {
		// Add a checkbox menu item to the selection menu for the new xlet
		CheckboxMenuItem item = new CheckboxMenuItem(xlet.getName());
		item.setActionCommand(xlet.toString()); // the xlet's own key: two xlets may share a name
		item.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String xletName = (String)e .getItem();
				// Compares references, not contents: getItem returns the item label, which is
				// expected to be the same String object as the xlet name.
				if (xlet.getName() != xletName)
					throw new RuntimeException("internal error");
				setXletFocus(xlet);
			}
		});
		xletViewSubmenu.add(item);
		xletViewSubmenu.setEnabled(true);

		// add xlet to display
		try {
			// Cards are keyed by the xlet itself, so two xlets with the same name each have their own.
			xletContainerArea.add(xlet.getContainer(), xlet.toString());
		} catch (UnavailableContainerException e) {
			throw new RuntimeException(e.toString());
		}

		// make this xlet active and give focus
		setXletFocus(xlet);
	}
	
	// reaction to removing a xlet
	public void xletRemoved (XletApplication removedXlet, XletApplication nextXlet) {
		// remove from view menu		
		for (int i=0; i<xletViewSubmenu.getItemCount(); i++) {
			MenuItem mi = xletViewSubmenu.getItem(i);
			if ( mi.getActionCommand().equals( removedXlet.toString()) ) {
				// Removes only the menu item of this xlet; the loop stops there, so
				// index shifting after the removal does not matter.
				xletViewSubmenu.remove(mi);
				// disable if no more xlets due to this removal
				if ( xletViewSubmenu.getItemCount() == 0 )
					xletViewSubmenu.setEnabled(false);
				// cannot remove it again since it is already removed!
				removeMenuItem.setEnabled(false);
				break;
			}
		}
		
		// now give focus to the next xlet; once the last one is removed no xlet is shown
		if (manager.hasXlets()) {
			setXletFocus( nextXlet );
		} else {
			setCurrentXlet(null);
			showStatus(MessageStrings.getString("BBAWTXLET_TEXTFIELD_NOXLETS"));
			setTitle(MessageStrings.getString("BBAWTXLET_FRAMETITLE"));
		}
		
		try {
			xletContainerArea.remove( removedXlet.getContainer() );
		} catch (UnavailableContainerException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public void xletStateChanged (XletApplication xlet, XletState newState) {
		// An xlet may have made its container visible meanwhile; only the current one stays shown.
		// The layout is the lock of the cards, so this and a switch of xlets do not interleave.
		synchronized (xletContainerLayout) {
			if (currentXlet != null)
				xletContainerLayout.show(xletContainerArea, currentXlet.toString());
		}
		// State changes of xlets without focus do not touch the menus or the status text.
		if (currentXlet == xlet) {
			updateActionMenu(xlet);
			showStatus( MessageStrings.getString("BBAWTXLET_WHICH_XLET")+xlet.getName()+" ["+xlet.getXletState()+"]");
		}
	}


	// set currently active xlet and gives the xlet the focus of the menubar and display
	//	all other menu items are adjusted according
	void setXletFocus (XletApplication xlet) {
		// set current xlet for action reference
		setCurrentXlet(xlet);

		// be sure the associated view checkbox menu reflects this particular active xlet
		for (int i=0; i<xletViewSubmenu.getItemCount(); i++) {
			// The cast holds because xletAdded puts only CheckboxMenuItems into this submenu.
			CheckboxMenuItem mi = (CheckboxMenuItem) xletViewSubmenu.getItem(i);
			if ( mi.getActionCommand().equals( xlet.toString() ) )
				mi.setState( true );
			else
				mi.setState( false );
		}
		
		// adjust action menu
		updateActionMenu(xlet);

		// adjust status text area
		showStatus( MessageStrings.getString("BBAWTXLET_WHICH_XLET")+xlet.getName()+" ["+xlet.getXletState()+"]");

		// adjust frame
		this.setTitle(MessageStrings.getString("BBAWTXLET_FRAME_APPMANAGER")+xlet.getName());

		// show xlet
		synchronized (xletContainerLayout) {
			xletContainerLayout.show(xletContainerArea, xlet.toString());
		}
		// The keyboard focus goes back to the card area after each switch, so the shown xlet
		// receives key input.
		xletContainerArea.requestFocus();
	}


	private XletApplication getCurrentXlet() {
		return this.currentXlet;
	}

	private void setCurrentXlet(XletApplication xlet) {
		this.currentXlet = xlet;
	}
	
	
	

	Container createXletContainer(String name) {
		Container container = new Container();
		// New containers match the current size of the card area so that xlets lay out at the
		// visible size.
		container.setSize(xletContainerArea.getSize());
		return container;
	}
	
}
