package org.fennetra.gui.window;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

import org.fennetra.element.AbstractEntity;
import org.fennetra.element.Entity;
import org.fennetra.gui.entity.EntityPanel;
import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;

/**
 * The entity panel with all the entity details.
 * </p>
 * The window that host the panel contains only this panel. Setting the entity is delegated to the panel.
 */
public class WEntityPanel extends JFrame implements WindowListener  {
    
    public static final Logger LOG = Logger.getLogger(WEntityPanel.class.getName());

    private static final long serialVersionUID = -3316202603772761529L;

    /**
     * The panel is displayed on a windows of the screen width mults by this factor.
     */
    private static final float FACTOR = 0.2f;

    private EntityPanel panel;
    private WMain wmain;

    /**
     * The entity panel that has the option Entity not on the main window.
     * 
     * @param entities the list of all the entities
     * @param w the main window, told when this window is closing that the panel is no longer in its own window
     */
    public WEntityPanel(final Map<String, Entity> entities, final WMain w) {
        super(UfoMessages.get("entityWindowTitle"));
        
        try {
            setIconImage(UfoImages.LOGO.toImage());
        } catch (IOException e1) {
            LOG.severe("can't use the ufo LOG.");
        }

        // BoxLayout must be given the container it lays out. JFrame.setLayout applies to the
        // content pane, so the content pane is passed here.
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        panel = new EntityPanel(entities);
        wmain = w;
        add(panel);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is 20% of the screen width and 80% of its height, for example 1920x1080 gives
        // 384 x 864.
        setSize(new Dimension((int) (screenSize.width * FACTOR), (int) (screenSize.height * 0.8f)));
        
        // The frame listens to its own window events.
        addWindowListener(this);
    }

    /**
     * Only the panel is changed. The window keeps its title and size.
     */
    public final void setEntity(final AbstractEntity e) {
        panel.setEntity(e);
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        // This tells the main window the panel no longer lives in its own window. It runs as the
        // user closes the frame, before the default close operation.
        wmain.setEntityPanelInItsOwnWindow(false);
    }

    @Override
    public final void windowClosed(final WindowEvent e) {
        // This only fires once the frame has been disposed.
        this.setVisible(false);
    }

    @Override
    public void windowActivated(final WindowEvent e) {

    }

    @Override
    public void windowDeactivated(final WindowEvent e) {

    }

    @Override
    public void windowDeiconified(final WindowEvent e) {

    }

    @Override
    public void windowIconified(final WindowEvent e) {

    }

    @Override
    public void windowOpened(final WindowEvent e) {

    }

}
