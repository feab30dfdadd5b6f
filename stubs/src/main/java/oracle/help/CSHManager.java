// Stand-in for Oracle Help for Java's oracle.help.CSHManager (a help viewer, served by no registry): names the topic in a message window.
package oracle.help;

import javax.swing.JOptionPane;

public class CSHManager {
    private final Help help;

    public CSHManager(Help help) {
        this.help = help;
    }

    public void showTopic(String topicId) {
        JOptionPane.showMessageDialog(Help.lastClientWindow(), "Help topic: " + topicId, "Help",
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showNavigatorWindow() {
        StringBuffer books = new StringBuffer("Help books:");
        for (int i = 0; i < help.books.size(); i++) {
            books.append("\n").append(help.books.get(i));
        }
        JOptionPane.showMessageDialog(Help.lastClientWindow(), books.toString(), "Help",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
