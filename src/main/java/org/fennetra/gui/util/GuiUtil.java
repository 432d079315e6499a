package org.fennetra.gui.util;

import java.util.List;

/**
 * All util functions for the GUI.
 */
public final class GuiUtil {

    private GuiUtil() {
        super();
    }

    /**
     * Checks if a given list corresponds to a shortcut defined in the element
     * parameter. </p> For example, a list holding the key codes of Ctrl and M
     * corresponds to a Ctrl+M shortcut.
     * 
     * @param typed the list
     * @param element the shortcut
     * @return if it's the same shortcut or not
     */
    public static boolean isShortcut(final List<Integer> typed, final int... element) {
        // Order is ignored: a typed list of M and then Ctrl still matches a Ctrl+M shortcut. The
        // sizes must also be equal, so any extra key means no match.
        if (element.length != typed.size()) {
            return false;
        } else {
            for (final int s : element) {
                if (!typed.contains(s)) {
                    return false;
                }

            }
        }

        return true;
    }

}
