import java.awt.Container;
import java.awt.Label;
import java.rmi.NotBoundException;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.IxcRegistry;

/**
 * Example xlet: looks up the GreeterXlet's "greeter" through IXC, calls it with its first argument and
 * shows the answer. The other xlet starts on its own thread, so the lookup waits for the binding.
 */
public class GreeterClientXlet implements Xlet {
	private XletContext context;
	private Label label = new Label("Waiting for the greeter");

	public void initXlet(XletContext ctx) {
		context = ctx;
	}

	public void startXlet() {
		try {
			Container container = context.getContainer();
			container.add(label);
			container.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without arguments the greeting is for "world".
		String[] args = (String[]) context.getXletProperty(XletContext.ARGS);
		final String name = args != null && args.length > 0 ? args[0] : "world";
		// Lookup and call run on their own thread so startXlet returns and the dispatcher can go
		// on while the greeter is awaited.
		new Thread("greeter client") {
			public void run() {
				try {
					Greeter greeter = null;
					// Retries every 100 ms while "greeter" is unbound. After 51 lookups (about 5
					// seconds) the NotBoundException ends the thread.
					for (int i = 0; greeter == null; i++) {
						try {
							greeter = (Greeter) IxcRegistry.getRegistry(context).lookup("greeter");
						} catch (NotBoundException e) {
							if (i == 50) throw e;
							Thread.sleep(100);
						}
					}
					String answer = greeter.greet(name);
					label.setText(answer);
					System.out.println("GreeterClientXlet: " + answer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
