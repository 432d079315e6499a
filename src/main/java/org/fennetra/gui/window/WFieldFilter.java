/*
 * Lets the user tick which of a diagram cell's entity fields are displayed. The table model lists
 * only the fields that ModelUtil does not count as relational for the entity. It keeps each listed
 * field's index in the full field list, so each check box reads and writes the shown-flags list at
 * that index. Save hands the list back to the cell, refreshes the graph and disposes the frame.
 * Closing the frame any other way skips setFieldsShown and the refresh.
 */
package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;
import org.fennetra.util.ModelUtil;
import org.fennetra.util.Pair;

/**
 * Choose or refuse fields to display at the linked diagram.
 */
public class WFieldFilter extends JFrame {
    
    public static final Logger LOG = Logger.getLogger(WFieldFilter.class.getName());

    private static final long serialVersionUID = 3859017500369776653L;
    public static final String TITLE = "Filter field of entity";

    /**
     * These titles are resolved once, when the class loads, using the locale current at that
     * moment. A later UfoMessages.setLocale does not change them.
     */
    private static final String[] COLUMN_NAMES_ATTR = {UfoMessages.get("shown"), UfoMessages.get("nameAttr")};
    
    /**
     * How much show column?.
     */
    private static final int COLUMN_NUMBER = 2;
    
    private ClassCell cell;
    private JTable table;
    private TableModel model;
    
    /**
     * Valid changes.
     */
    private JButton okButton;

    private ClassGraph graph;

    /**
     * Create a small frame with the cell.
     *
     * @param classGraph the graph to refresh after saving
     * @param c the cell
     */
    public WFieldFilter(final ClassGraph classGraph, final ClassCell c) {
        super(TITLE);
        cell = c;
        graph = classGraph;
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        try {
            setIconImage(UfoImages.LOGO.toImage());
        } catch (IOException e1) {
            LOG.severe("can't use the ufo LOG.");
        }
        
        // The shown list must be indexed like the full field list, because the model addresses it
        // by original field index and not by table row.
        model = new TableModel(cell.getEntity().getFields(), cell.getFieldsShown());
        table = new JTable(model);
        JScrollPane scrollPane = new JScrollPane(table);
        table.setFillsViewportHeight(true);
        add(scrollPane, BorderLayout.CENTER);

        okButton = new JButton(UfoMessages.get("save"));
        okButton.addActionListener(new ActionListener() {                 
            @Override
            public void actionPerformed(ActionEvent e) {
                // getBooleans returns the same list the table has been editing, so the cell
                // receives every check box change.
                cell.setFieldsShown(model.getBooleans());
                graph.refresh();
                dispose();
            }
        });
        
        add(okButton, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Create the TableModel.
     */
    private class TableModel extends AbstractTableModel {

        private static final long serialVersionUID = 2321522559764477381L;
        
        /**
         * Complete fields list.
         */
        private List<Field> fields;
        
        /**
         * Only fields that are not relational fields of the entity, with their index in the complete list.
         */
        private List<Pair<Field, Integer>> fieldsFiltered;
        
        /**
         * The value of all fields.
         */
        private List<Boolean> fieldsShown;

        /**
         * Create the TableModel RowData and ColumnNames.
         */
        public TableModel(final List<Field> fieldsToShow, final List<Boolean> shown) {
            fields = fieldsToShow;
            fieldsFiltered = new ArrayList<Pair<Field, Integer>>();
            
            // The inner model reads cell from the enclosing frame, so the constructor must assign
            // cell before creating the model.
            Entity e = cell.getEntity();
            int idx = 0;
            for (Field f : fields) {
                // Example: fields [id, ownerId, name], where ownerId is relational, give rows (id,
                // 0) and (name, 2). idx counts every field, so the stored indices stay aligned
                // with the full list.
                if (!ModelUtil.isRelationalFieldFromEntities(e, f)) {
                    fieldsFiltered.add(new Pair<Field, Integer>(f, idx));
                }
                idx++;
            }
            
            fieldsShown = shown;
        }

        @Override
        public final String getColumnName(final int col) {
            return COLUMN_NAMES_ATTR[col];
        }

        @Override
        public Class<? extends Object> getColumnClass(final int c) {
            // Column 0 reports Boolean, so JTable draws and edits it as a check box. Column 1
            // shows the field name as text.
            if (c != 0) {
                return String.class;
            }
            return Boolean.class;
        }

        @Override
        public final int getColumnCount() {
            return COLUMN_NUMBER;
        }

        @Override
        public final int getRowCount() {
            return fieldsFiltered.size();
        }

        @Override
        public final Object getValueAt(final int row, final int col) {
            if (col == 0) {
                // Example: row 1 holding the pair (name, 2) reads the flag at index 2 of
                // fieldsShown.
                return fieldsShown.get(fieldsFiltered.get(row).getSecond());
            } else {
                return fieldsFiltered.get(row).getFirst().getName();
            }
        }

        //Use in the ClassCell after closing this dialog.
        public final List<Boolean> getBooleans() {
            return fieldsShown;
        }

        @Override
        public final boolean isCellEditable(final int r, final int c) {
            if (c == 0) {
                return true; //Only the check boxes can be changed.
            }

            return false;
        }

        @Override
        public final void setValueAt(final Object value, final int row, final int col) {
            if (col == 0) {
                // The cast relies on the check box editor supplying a Boolean, which the Boolean
                // column class ensures. Writing at the original index leaves the flags of hidden
                // relational fields unchanged.
                fieldsShown.set(fieldsFiltered.get(row).getSecond(), (Boolean) value);
                fireTableCellUpdated(row, col);
            }
        }
    }

}
