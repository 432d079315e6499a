package org.fennetra.gui.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.fennetra.gui.util.UfoMessages;

/**
 * File chooser filter that shows folders and UFO diagrams (.ufo).
 */
public class UFOFileFilter extends FileFilter {

    /** Extension of an UFO diagram. */
    public static final String EXTENSION = ".ufo";

    @Override
    public final boolean accept(final File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(EXTENSION);
    }

    @Override
    public final String getDescription() {
        return UfoMessages.get("ufoFiles");
    }
}
