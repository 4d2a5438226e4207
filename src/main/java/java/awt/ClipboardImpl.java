package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Clipboard that exchanges text with the native system clipboard.
 */
class ClipboardImpl extends Clipboard {

    public ClipboardImpl() {
        super("System Clipboard");
    }

    public synchronized Transferable getContents(Object requestor) {
        String text = getText();
        if (text != null) {
            return new StringSelection(text);
        }
        Transferable t = super.getContents(requestor);
        // With no native text, a stored StringSelection is not reported, while other transferables
        // are still returned from the superclass.
        if (t instanceof StringSelection) {
            return null;
        }
        return t;
    }

    String getText() {
        return OS.Clipboard_GetText();
    }

    public synchronized void setContents(Transferable contents, ClipboardOwner owner) {
        super.setContents(contents, owner);

        try {
            // Only string content reaches the native clipboard. If the contents have no string
            // flavor, the exception is ignored and they stay only in the superclass.
            String str = (String)contents.getTransferData(DataFlavor.stringFlavor);
            if (str != null) {
                setText(str);
            }
        }
        catch (UnsupportedFlavorException e) {
        }
        catch (IOException e) {
        }
    }

    void setText(String str) {
        OS.Clipboard_SetText(str);
    }
}
