/*
 * Builds a small About dialog with the logo at the top and a single tab whose HTML text comes from
 * a translated message key. The dialog's size is fixed after packing. Clicking a link in that text
 * hands it to the desktop mail application, and any failure there is only logged.
 */
package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;

/**
 * <p>
 * The About menu opens a new small window presenting the program through a
 * tab.
 * <p>
 * Links in the text are opened with the mail application.
 */
public class WAbout extends JDialog {
    
    public static final Logger LOG = Logger.getLogger(WAbout.class.getName());

    private static final long serialVersionUID = 5310606479654812531L;
    private static final int WIDTH = 250;
    
    private static final String TAB1 = "About";
    private static final String TEXT_TAB1 = "AboutTab1";
    private static final float RATIO = 0.67f;

    /**
     * Setup every Components and their behavior.
     */
    public WAbout() {
        this.setLayout(new BorderLayout());

        this.add(new JLabel(UfoImages.LOGO.toImageIcon()), BorderLayout.NORTH);

        final JTabbedPane tabs = new JTabbedPane();

        // The "text/html" content type makes the pane render the translated string as HTML, so its
        // links produce hyperlink events.
        final JEditorPane text1 = new JEditorPane("text/html", UfoMessages.get(TEXT_TAB1));
        text1.setEditable(false);
        text1.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                // Only ACTIVATED events (clicks) act; ENTERED and EXITED hover events are ignored.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {

                    try {
                        // The broad catch also covers a desktop without mail support or a URL that
                        // cannot become a URI. In those cases the dialog stays open and a log line
                        // is written.
                        Desktop.getDesktop().mail(e.getURL().toURI());
                    } catch (Exception e1) {
                        LOG.severe("Can't use mail app.");
                    }
                }
            }
        });
        tabs.add(UfoMessages.get(TAB1), text1);

        this.add(tabs, BorderLayout.CENTER);

        pack();
        // setSize after pack overrides the packed size: 250 wide and (int)(0.67f * 250) = 167
        // high.
        setSize(WIDTH, (int) (RATIO * WIDTH));
    }

}
