/*
 * Shows a fixed-size help dialog with the logo above HTML help text taken from the translated
 * "helpText" key. A clicked link is opened in the desktop browser; a failure is only logged.
 */
package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;

/**
 * <p>A small window that contains an informativ help about the application. Links are opened in the browser.
 */
public class WHelp extends JDialog{
	
	public static final Logger LOG = Logger.getLogger(WHelp.class.getName());

	private static final long serialVersionUID = 5310606479654812531L;
	
	private static final String HELP_TEXT = "helpText";
	private static final int WIDTH = 230;	
	private static final float RATIO = 0.67f;

	/**
	 * Setup the dialog with all its components
	 */
	public WHelp(){
		this.setLayout(new BorderLayout());
		
		this.add(new JLabel(UfoImages.LOGO.toImageIcon()), BorderLayout.NORTH);

		JEditorPane text = new JEditorPane("text/html", UfoMessages.get(HELP_TEXT));
		text.setEditable(false);
		text.addHyperlinkListener(new HyperlinkListener(){

			public void hyperlinkUpdate(HyperlinkEvent e){
				// Only click activation opens a link. The if has no braces, so its body is just
				// the try block that follows.
				if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
					try{
						Desktop.getDesktop().browse(e.getURL().toURI());
					}catch(Exception e1){
						LOG.severe("[ERR] can't use mail app.");
					}
			}
		});
		this.add(text, BorderLayout.CENTER);
		pack();
		// The size is forced after pack: 230 wide and (int)(0.67f * 230) = 154 high.
		setSize(WIDTH, (int)(RATIO* WIDTH));

	}

}
