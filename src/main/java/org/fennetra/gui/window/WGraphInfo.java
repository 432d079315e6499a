package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.graphinfo.GraphMetaInfo;
import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;

/**
 * The graphInfo is a JFrame that shows the meta information of a diagram
 * (its linked diagrams and its component name) in a {@code GraphMetaInfo}
 * panel, with a close button.
 * <p>
 * When the window is closed, the information is saved into the diagram.
 */
public class WGraphInfo extends JFrame implements WindowListener {

    public static final Logger LOG = Logger.getLogger(WGraphInfo.class.getName());

    private static final long serialVersionUID = -4169737978915407375L;

    /**
     * The linked diagram to modifie.
     */
    private ClassGraph graph;

    /**
     * The panel containing and managing all the informations
     */
    private GraphMetaInfo infos;

    private JButton closeButton;

    /**
     * Set up the whole frame.
     * 
     * @param g the linked diagram to modifie
     */
    public WGraphInfo(final ClassGraph g) {
        super(UfoMessages.get("graphInfoTitle"));

        graph = g;

        try {
            setIconImage(UfoImages.LOGO.toImage());
        } catch (IOException e1) {
            LOG.severe("can't use the ufo LOG.");
        }

        // The panel starts from the diagram's current linked diagrams and component name.
        infos = new GraphMetaInfo(graph.getLinkedGraph(), graph.getComponentName());
        closeButton = new JButton(UfoMessages.get("close"));

        add(infos, BorderLayout.CENTER);
        add(closeButton, BorderLayout.SOUTH);

        this.closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving runs here, and then again when dispose fires the real windowClosed.
                // windowClosed therefore has to accept a null event and repeated calls.
                windowClosed(null);
                dispose();
            }

        });

        // Disposing, not hiding, is what makes the title-bar close fire windowClosed, and that
        // event is what saves.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(this);
        pack();
    }

    /**
     * Saves the linked diagrams and the component name into the diagram.
     * 
     * @param e the event
     */
    @Override
    public final void windowClosed(final WindowEvent e) {
        // The event is never read, which is why the close button can pass null.
        graph.setLinkedGraphs(infos.getLinkedDiagram());
        graph.setComponentName(infos.getComponentName());
    }

    @Override
    public void windowActivated(final WindowEvent e) {

    }

    @Override
    public void windowClosing(final WindowEvent e) {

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
