package org.fennetra.gui.graphinfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.fennetra.gui.util.UfoMessages;

/**
 * Editable one-column model whose list normally ends with an empty row where a new name can be
 * typed.
 */
public class LinkedTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 8603745855138651267L;
    private static final int NUBER_OF_COLUMN = 1;

    private List<String> linked = new ArrayList<String>();
    private JTable table;

    public LinkedTableModel(JTable t, List<String> l) {
        if (l != null) {
            this.linked.addAll(l);
        }
        // Trailing blank row. With a null list, the model holds just [""].
        this.linked.add("");
        table = t;
    }

    @Override
    public final int getColumnCount() {
        return NUBER_OF_COLUMN;
    }

    @Override
    public final int getRowCount() {
        return this.linked.size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        if (row < this.linked.size()) {
            return this.linked.get(row);
        }
        return null;
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return UfoMessages.get("linkedName");
    }

    @Override
    public final boolean isCellEditable(int r, int c) {
        return true;
    }

    @Override
    public final void setValueAt(Object v, int r, int c) {
        if (r < this.linked.size()) {
            this.linked.set(r, (String) v);
        }
        // Filling the last row appends a fresh blank row, and clearing a row other than the last
        // removes it. For example, ["a",""] with row 1 set to "b" becomes ["a","b",""], and then
        // row 0 set to "" gives ["b",""].
        if (linked.size() > 0 && linked.size() - 1 == r && !((String) v).isEmpty()) {
            this.linked.add("");
            refresh();
        } else if (((String) v).isEmpty() && r < linked.size() - 1) {
            this.linked.remove(r);
            refresh();
        }
        fireTableDataChanged();
    }

    /**
     * Redraws the table later on the event thread, after the current edit has returned.
     */
    private void refresh() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.updateUI();
            }
        });
    }

    public final void setLinked(List<String> l) {
        if (l == null) {
            this.linked.clear();
        } else {
            // Copy so rows can be added or removed even if the given list is fixed-size.
            this.linked = new ArrayList<String>(l);
        }

        // Adds at most one blank row, so a list that already ends in "" is not padded again.
        if (this.linked.size() == 0 || !this.linked.get(this.linked.size() - 1).isEmpty()) {
            this.linked.add("");
        }
        refresh();
    }
}
