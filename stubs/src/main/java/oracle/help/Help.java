// Stand-in for Oracle Help for Java's oracle.help.Help (a help viewer, served by no registry): keeps the books and client windows.
package oracle.help;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import oracle.help.library.helpset.HelpSet;

public class Help {
    private static final List clientWindows = new ArrayList();
    final List books = new ArrayList();

    public Help(boolean combineBooks, boolean sortBooks, boolean showNavigator) {
    }

    public void addBook(HelpSet book) {
        books.add(book);
    }

    public static synchronized void registerClientWindow(Window window) {
        if (!clientWindows.contains(window)) {
            clientWindows.add(window);
        }
    }

    public static synchronized void unregisterClientWindow(Window window) {
        clientWindows.remove(window);
    }

    static synchronized Window lastClientWindow() {
        return clientWindows.isEmpty() ? null : (Window) clientWindows.get(clientWindows.size() - 1);
    }
}
