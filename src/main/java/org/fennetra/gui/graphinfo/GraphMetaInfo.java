/*
 * Builds a panel for editing a component's metadata: a name text field across the top and, in the
 * centre, a one-column table of linked diagram names backed by LinkedTableModel. Callers hook
 * listeners onto the field and the table model, then read or replace the values through the
 * getters and setters, which go straight to those two widgets.
 */
package org.fennetra.gui.graphinfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;

import org.fennetra.gui.util.UfoMessages;

public class GraphMetaInfo extends JPanel {

    private static final long serialVersionUID = -3874992864591033356L;
    private static final int TEXFIELD_WIDTH = 10;
    private static final int DEFAULT_TABLE_HEIGHT = 50;

    private JTextField componentName;
    private JTable linkedTable;

    public GraphMetaInfo(List<String> associatedDiagram, String componentN) {
        setLayout(new BorderLayout());
        JPanel componentPanel = new JPanel();
        componentPanel.setLayout(new BoxLayout(componentPanel, BoxLayout.X_AXIS));

        componentName = new JTextField(TEXFIELD_WIDTH);
        // A null name leaves the field empty.
        if (componentN != null) {
            componentName.setText(componentN);
        }

        componentPanel.add(new JLabel(UfoMessages.get("componentName")));
        componentPanel.add(componentName);

        add(componentPanel, BorderLayout.NORTH);

        linkedTable = new JTable();
        linkedTable.setModel(new LinkedTableModel(linkedTable, associatedDiagram));
        linkedTable.setFillsViewportHeight(true);
        // Only the height of 50 matters here: the width is read before the panel is laid out, when
        // it is still 0, and the centre of a BorderLayout stretches the scroll pane anyway.
        linkedTable.setPreferredScrollableViewportSize(new Dimension(getWidth(), DEFAULT_TABLE_HEIGHT));
        add(new JScrollPane(linkedTable), BorderLayout.CENTER);
    }

    public final void addActionOnComponentName(ActionListener action) {
        componentName.addActionListener(action);
    }

    public final void addActionOnTable(TableModelListener listener) {
        // The listener is attached to the model, not the table, so it hears every change the model
        // fires, such as each cell edit.
        linkedTable.getModel().addTableModelListener(listener);
    }

    public final List<String> getLinkedDiagram() {
        List<String> linked = new ArrayList<String>();
        for (int i = 0; i < linkedTable.getModel().getRowCount(); i++) {
            Object value = linkedTable.getModel().getValueAt(i, 0);
            // Null and empty cells are skipped, so the blank row the model keeps at the end is
            // never returned; rows ["a","b",""] give ["a","b"].
            if (value != null && !((String) value).isEmpty()) {
                linked.add((String) value);
            }
        }
        return linked;
    }

    public final void setLinkedDiagram(List<String> linkedDiag) {
        ((LinkedTableModel) linkedTable.getModel()).setLinked(linkedDiag);
    }

    public final void setComponentName(String name) {
        this.componentName.setText(name);
    }

    public final String getComponentName() {
        return this.componentName.getText();
    }

    public final void clearMetas() {
        componentName.setText("");
        // A single blank entry leaves the table with one blank row ready for input.
        setLinkedDiagram(Arrays.asList(""));
    }
}
