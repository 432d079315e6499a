package org.fennetra.gui.util;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * All the graphical elements coded as fields that can be loaded as images.
 */
public enum UfoImages {

    LOGO,
    EDIT(),
    DELETE(),
    REDO(),
    UNDO(),
    REFRESH(),
    NEW(),
    ZOOM1(),
    ZOOML(),
    ZOOMM(),
    BROWSE(),
    NEREIDE(),
    LINK(),
    VIEW(),
    ENTITY(),
    ASSOCCLASS(),
    PACKAGE(),
    NOTE(),
    COLOR(),
    DETACH();

    /**
     * Files extension. Current files are in .png.
     */
    public static final String FORMAT = ".png";

    /**
     * Image folder.
     */
    public static final String FOLDER = "/img/";

    /**
     * Load an image.
     *
     * @return the image
     * @throws IOException if the image can't be read
     */
    public BufferedImage toImage() throws IOException {
        // The path is built from the lower-case constant name, for example ZOOM1 gives
        // "/img/zoom1.png".
        return ImageIO.read(this.getClass().getResource(FOLDER + this.toString().toLowerCase() + FORMAT));
    }
    
    /**
     * This uses the same path as toImage but declares no checked exception.
     */
    public ImageIcon toImageIcon() {
        return new ImageIcon(this.getClass().getResource(FOLDER + this.toString().toLowerCase() + FORMAT));
    }

}
