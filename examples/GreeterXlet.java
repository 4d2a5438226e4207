/*
 * Builds a small AWT screen and offers a Greeter to other xlets over IXC. initXlet lays out a
 * label and a Reset button, then binds an anonymous Greeter under "greeter" in this context's
 * registry; each greet call bumps a counter, shows the name and count on the label and returns the
 * greeting. Any setup failure becomes an XletStateChangeException. destroyXlet unbinds everything
 * bound through this context.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.microedition.xlet.ixc.IxcRegistry;

/**
 * Example xlet: shows a label and a button in its container and binds a Greeter under "greeter".
 */
public class GreeterXlet implements Xlet {
	private XletContext context;
	private Label label = new Label("Nobody greeted yet");
	/**
	 * Only greet changes this, and IxcDispatcher runs greet on the calling xlet's thread.
	 */
	private int count;

	public void initXlet(XletContext ctx) throws XletStateChangeException {
		context = ctx;
		try {
			Container container = ctx.getContainer();
			container.setLayout(new BorderLayout());
			Button button = new Button("Reset");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reset leaves count alone, so after two greets and a Reset the next greet
					// shows (3).
					label.setText("Nobody greeted yet");
				}
			});
			container.add(label, BorderLayout.CENTER);
			container.add(button, BorderLayout.SOUTH);
			container.setVisible(true);
			IxcRegistry.getRegistry(ctx).bind("greeter", new Greeter() {
				public String greet(String name) {
					count++;
					label.setText("Greeted " + name + " (" + count + ")");
					return "Hello, " + name + "!";
				}
			});
		} catch (Exception e) {
			throw new XletStateChangeException(e.toString());
		}
		System.out.println("GreeterXlet: bound \"greeter\"");
	}

	public void startXlet() {
		System.out.println("GreeterXlet: active");
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		IxcRegistry.getRegistry(context).unbindAll();
	}
}
