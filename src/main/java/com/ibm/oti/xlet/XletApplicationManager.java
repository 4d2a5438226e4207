package com.ibm.oti.xlet;

import com.ibm.oti.awt.MessageStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.xlet.Xlet;

/**
 * Each instance of this class serves as a container for several XletApplications
 */
public class XletApplicationManager {
	
	private static XletApplicationManager Default;
		
	// frame for this application manager
	private XletApplicationManagerFrame frame;
	
	// list of XletApplication's
	private Vector xletApps = new Vector();	
	// list of XletListeners
	private Vector listeners = new Vector();
		
	
	public static XletApplicationManager getXletApplicationManager () {
		// Lazily creates the single shared manager on first use; the check is not synchronized, so
		// the first call is expected to come from one thread (main).
		if (Default==null) Default = new XletApplicationManager();
		return Default;
	}
	
	private XletApplicationManager () {
		
	}
	
	/**
	* Main element of this method is to parse the given input parameters
	* to construct initial xlet applications
	* @param args input arguments, in uniform format,
	* -name: -path: [-args:] [ ... -name: ...], see usage
	*/
	public void init(String[] args) {
		
		Vector initialXletApps;
		
		// parse the arguments
		initialXletApps = getInitialXlets(args);
		
		// initialize AWT/GUI
		initializeUI ();

		// create all the xlets found in the arguments
		XletApplication xlet=null;
		// Each xlet is created, initialized and started before the next is looked at, so an
		// earlier xlet is already running when a later one fails.
		for (int i=0; i<initialXletApps.size(); i++) {
			try {
				xlet = (XletApplication) initialXletApps.elementAt(i);
				
				createXlet(xlet);				

				xlet.initXlet();
				xlet.startXlet();
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failure ends only this xlet: the xlet that threw is destroyed unconditionally
				// if it was bound, and the xlets after it in the list are still created. xlet is
				// non-null here because it is assigned before anything can throw.
				if (xlet.getXletState() != null)
					xlet.destroyXlet(true);
			}
		}
		// Give focus to the first XletContainer entry
		if (hasXlets())
			frame.setXletFocus((XletApplication)xletApps.firstElement());
	}

	/**
	 * Create all initial xlet applications
	 * by parsing command line args
	 * 
	 * @param args all arguments passed to this class using main
	 * 
	 * @return Vector of XletApplication's
	 */
	protected Vector getInitialXlets(String[] args) {

		String xletClassName = "";
		String xletPath = "";
		String[] xletArgs = new String[0];

		// array in which all intial xlet are stored
		Vector initialXletApps = new Vector();
		
		// parse args
		if (args==null || args.length==0)
			return initialXletApps;		// no initial xlets exist
		
		// The first argument picks the mode: "-name:" starts inline definitions, "-filename:"
		// reads one definition per line from a file, anything else is a usage error that exits.
		if ( args[0].startsWith("-name:") ) {
			// process arguments given on command line
			int i=0;
			// Each pass consumes one "-name:" then one "-path:" and an optional "-args:" group; a
			// missing keyword calls usageError, which exits the process.
			while (i<args.length) {
				xletArgs = new String[0]; // an xlet given without "-args:" gets no arguments
				if (args[i].startsWith("-name:"))
					xletClassName = args[i++].substring("-name:".length());
				else usageError(MessageStrings.getFormattedString("BBAWTXLET_MISSING_KEYWORD", "name"));

				if (i<args.length && args[i].startsWith("-path:"))
					xletPath = args[i++].substring("-path:".length());
				else usageError(MessageStrings.getFormattedString("BBAWTXLET_MISSING_KEYWORD", "path"));
			
				// "-args:" swallows every following argument up to the next "-name:". Example:
				// "-args:a b c -name:X" yields {"a","b","c"}; a bare "-args:" with nothing
				// attached adds no empty first entry.
				if ( i<args.length && args[i].startsWith("-args:") ) {
					Vector v = new Vector();
					if (args[i].substring("-args:".length()).length()>0)
						v.add( args[i].substring("-args:".length()));
					// remove from array + 1st add
					i++;
					while ( i<args.length && !args[i].startsWith("-name:") )
						v.add(args[i++]);
					xletArgs = (String[]) v.toArray ( new String[v.size()] );
				}
				
				// create an xlet application
				initialXletApps.add( new XletApplication(xletClassName, xletPath, xletArgs) );
			}
		} else if ( args[0].startsWith("-filename:") ) {
			BufferedReader in = null;
			String argline = null;
			String optionFilename = args[0].substring("-filename:".length());
			if (optionFilename.length()==0)
				usageError(MessageStrings.getFormattedString("BBAWTXLET_EMPTY_KEYWORD", "filename"));
			try {
				in = new BufferedReader(new FileReader(optionFilename));
			} catch (FileNotFoundException e) {
				usageError(MessageStrings.getFormattedString("BBAWTXLET_ERROR_KEYWORD", new Object[]
                                   {"filename", optionFilename}));
			}
			// now get all the xlets from the file
			// read line by line
			// and treat each line as set of arguments
			try {
				// A read failure leaves argline null and the file is treated as empty; the reader
				// is closed after the last line.
				argline = in.readLine();
			} catch (IOException e) {}
			while (argline != null) {
				StringTokenizer tokenizer = new StringTokenizer(argline);
				tokenizer.countTokens();
				// each line stands alone: no path or arguments carry over from the line before
				xletPath = "";
				xletArgs = new String[0];
				
				// Tokens are split on whitespace, so a file line cannot carry an argument that
				// contains spaces. The keyword order is fixed: name, path, then args.
				if (tokenizer.hasMoreTokens()) {
					String arg = tokenizer.nextToken();
					if (arg.startsWith("-name:"))
						xletClassName = arg.substring("-name:".length());
					else usageError(MessageStrings.getFormattedString("BBAWTXLET_MISSING_KEYWORD", "name"));
				}
				if (tokenizer.hasMoreTokens()) {
					String arg = tokenizer.nextToken();
					if (arg.startsWith("-path:"))
						xletPath = arg.substring("-path:".length());
					else usageError(MessageStrings.getFormattedString("BBAWTXLET_MISSING_KEYWORD", "path"));
				}
				if (tokenizer.hasMoreTokens()) {
					String arg = tokenizer.nextToken();
					if (arg.startsWith("-args:")) {
						Vector v = new Vector();
						if (arg.substring("-args:".length()).length()>0)
							v.add( arg.substring("-args:".length()) );
						while (tokenizer.hasMoreTokens()) {
							arg = tokenizer.nextToken();
							v.add( arg );
						}
						xletArgs = (String[]) v.toArray ( new String[v.size()] );
					}
				}
				// create xlet application
				if (argline.trim().length() > 0)
					initialXletApps.add( new XletApplication(xletClassName, xletPath, xletArgs) );
	
				// read next line
				try {
					argline = in.readLine();
				} catch (IOException e) {}
			}
			try {
				in.close();
			} catch (IOException e) {}
		} else {
			// args[0] doesnt start with name/filename
			usageError( MessageStrings.getString("BBAWTXLET_INVALID_ARGUMENTS") );
		}

		return initialXletApps;
	}

		
	/**
	* Performs all initializations of the AWT/GUI
	*/
	protected void initializeUI () {
		if (this.frame==null)
			this.frame = new XletApplicationManagerFrame(this);
	}		
		
		
	// *****  XLET LIFECYCLE METHOD INVOKATIONS ******
	
	/**
	* Load/create the entry-class of a Xlet; load the entry class into a chained ClassLoader
	* @param xletApp the XletApplication whose entry-class is loaded and to which the Xlet is bound
	*/
	public void createXlet (XletApplication xletApp) throws Exception {
		
		// ...create ClassLoader/entry-class/xlet-instance 
		ClassLoader xletClassLoader = xletApp.getClassLoader();
		Class xletClass = null;
		Xlet xlet=null;
		
		try {	
			// Each xlet has its own class loader from XletApplication, so entry classes with
			// the same name from different paths can coexist.
			xletClass = xletClassLoader.loadClass( xletApp.getName() );
			xlet = (Xlet) xletClass.newInstance();
		} catch (ClassNotFoundException e) {
			throw e; // a missing entry class reaches the caller as it is
		} catch (Throwable t) {
			// Any other failure while loading or instantiating, including a failed cast to Xlet,
			// becomes a RuntimeException.
			throw new RuntimeException("Error creating Xlet '"+xletApp.getName()+"':"+t.toString());
		}


		// bind all those classes to the Xlet
		xletApp.bind(xlet, this);

		// and add it to the list of all XletApp's
		this.xletApps.add(xletApp);
	
		// now notify all observers that a new xlet has been added
		notifyXletAdded(xletApp);
	}
		
	/**
	* Remove this xlet from the container
	*/
	public void removeXlet (XletApplication xletApp) {
		// determine the xlet that gets the focus after the removal
		XletApplication nextXlet = getNextXlet(xletApp);
		// remove it
		xletApps.remove( xletApp );
		// notify observers that this xlet has been removed
		notifyXletRemoved( xletApp, nextXlet );
	}
			
	
	// Get URLs from command line param xlet_path and build a URL array that can
	// be used to construct a URLClassLoader
	protected static URL[] getURLs(String xletPath) {
		// The path is ';'-separated. Each entry is tried as a URL first; only entries that are not
		// valid URLs are treated as local files.
		StringTokenizer tokenizer = new StringTokenizer(xletPath, ";");
		Vector urls = new Vector();
		while (tokenizer.hasMoreTokens()) {
			String pathToken = tokenizer.nextToken();
			URL url = null;
			try {
				url = new URL(pathToken);
				urls.add(url);
			} catch (MalformedURLException e) {
				File file = new File(pathToken);		// if URL is not correct try to make it from File
				// Non-URL entries naming a file that does not exist are silently dropped, so an
				// entirely wrong path gives an empty array rather than an error.
				if (!file.exists())
					continue;
				String fileName = "";
				try {
					fileName=file.getCanonicalPath();
				} catch (IOException ioe) {}
				// Backslashes become '/' so Windows paths form a valid file URL; a trailing '/'
				// marks a directory so a URLClassLoader treats it as a class directory, not a jar.
				fileName = fileName.replace('\\', '/');
				// add ending '/' if directory
				if (file.isDirectory() && !fileName.endsWith("/"))		// if resource is directory
					fileName = fileName.concat("/");	// add ending slash
				try {
					url = new URL("file", "", fileName);		// create URL based on getCanonicalPath(directory) 
					urls.add(url);
				} catch (MalformedURLException e1) { }
			}
		}
		return (URL[]) urls.toArray( new URL[urls.size()] );
	}
	
	/**
	* Return the just created GUI frame of this XletApplicationManager
	*/
	public XletApplicationManagerFrame getFrame() {
		return this.frame;
	}
	
	/**
	* Return an enumeration of loaded Xlet applications of this manager
	*/
	public Enumeration getXlets() {
		return xletApps.elements();
	}
	
	/**
	* Return TRUE if this manager contains at least one Xlet
	*/
	public boolean hasXlets() {
		return xletApps.isEmpty()==false;
	}
	
	/**
	* Get the next available Xlet in this manager, given an Xlet
	* @param xlet if this is null the first Xlet is returned
	*/
	protected XletApplication getNextXlet(XletApplication xlet) {
		// Returns null when the list is empty or holds only the given xlet. An unknown xlet gives
		// indexOf -1, so the first xlet is returned; the last xlet wraps to the first.
		if ( xletApps.isEmpty() ) return null;
		// find where this xlet appears in the xlets vector
		// and return the next one in the list
		int nextXletIndex = xletApps.indexOf(xlet)+1;
		// When the given xlet is the only one left it has no successor; the frame then shows no xlet.
		if (nextXletIndex >= xletApps.size())
			return xletApps.get(0) == xlet ? null : (XletApplication) xletApps.get(0);
		else
			return (XletApplication) xletApps.get(nextXletIndex);
	}
	
	
	
	// Listener code
	
	/**
	* Listeners will be informed when certain changes happen to the
	* Xlet of this XletApplicationManager
	*/
	public void addXletListener(XletListener listener) {		
		listeners.add(listener);
	}
	
	public void removeXletListener (XletListener listener) {
		listeners.remove(listener);
	}
	
	protected void notifyXletAdded(XletApplication xlet) {
		for (int i=0; i<listeners.size(); i++)
			((XletListener)listeners.elementAt(i)).xletAdded(xlet);
	}

	protected void notifyXletRemoved(XletApplication removedXlet, XletApplication nextXlet) {
		for (int i=0; i<listeners.size(); i++)
			((XletListener)listeners.elementAt(i)).xletRemoved(removedXlet, nextXlet);
	}
	
	public void notifyXletStateChange(XletApplication xlet, XletState newState) {
		for (int i=0; i<listeners.size(); i++)
			((XletListener)listeners.elementAt(i)).xletStateChanged(xlet, newState);
	}
	

	/**
	* Create and load the named XletApplication. The XletApplication is not initialized
	* @param className the entry classname of the XletApplication
	* @param location optional path where the XletApplication will be searched in, seperated with ';' char if more than one
	* @param args optional arguments to pass to the XletApplication
	* @return the newly created XletApplication, to initialize it call initXlet()
	* @throws ClassNotFoundException if the entry class of the XletApplication could not be found
	*/
	public XletApplication loadXlet(String className, String location, String[] args) throws ClassNotFoundException {
		XletApplication xletApp = new XletApplication(className, location, args);
		try {
			// Exceptions other than ClassNotFoundException are printed and reported as a null
			// result, so callers must check for null.
			createXlet(xletApp);
		} catch (ClassNotFoundException ex) { // if classname could not be found
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return xletApp;
	}
	
	
	/**
	 * @param args command line arguments, see usage
	 */
	public static void main(String[] args) {
		XletApplicationManager.getXletApplicationManager ()
			.init(args);
	}

	protected static void usageError(String error) {
		StringBuffer usageString = new StringBuffer();
		usageString.append(MessageStrings.getFormattedString("BBAWTXLET_USAGE_ERROR", error));
		usageString.append("\n").append(MessageStrings.getString("BBAWTXLET_USAGE"));
		usageString.append("\n\tXletApplicationManager {");
		usageString.append("\n\t\t-name: -path: [-args:] [-name: -path: [-args:]]...");
		usageString.append("\n\t\t| -filename: }");
		usageString.append("\n\n\t").append(MessageStrings.getString("BBAWTXLET_WHERE"));
		usageString.append("\n\t\t").append(MessageStrings.getString("BBAWTXLET_REPEATED"));
		usageString.append("\n\t\t\t-name:  = ").append(MessageStrings.getString("BBAWTXLET_NAME_DESC"));
		usageString.append("\n\t\t\t-path:  = ").append(MessageStrings.getString("BBAWTXLET_PATH_DESC"));
		usageString.append("\n\t\t\t-args:  = ").append(MessageStrings.getString("BBAWTXLET_ARGS_DESC"));
		usageString.append("\n\n\t\t-filename:  ").append(MessageStrings.getString("BBAWTXLET_FILENAME_DESC"));
		usageString.append("\n\t\t\t").append(MessageStrings.getString("BBAWTXLET_FILE_CONTENT"));
		usageString.append("\n\t\t\t\t[-name: -path: [-args:]");
		System.err.println(usageString.toString());		
		// Exits with status -1 after printing usage, so callers in the parser do not continue
		// after an error.
		System.exit(-1);
	}
}
