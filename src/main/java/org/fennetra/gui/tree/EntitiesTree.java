/*
 * Shows the entity map as a Swing tree that can switch between a package hierarchy and a flat name
 * list, and lets selected entities be dragged out as a copy. The map is shared by reference with
 * whichever model is current, and the parsers are built on the same map. After files are loaded, a
 * resort of the current model rebuilds the display from that map. Loading from explicit files and
 * loading from an OFBiz home both parse each entitymodel file, then its matching informationmodel
 * file if one exists.
 */
package org.fennetra.gui.tree;

import java.awt.Cursor;
import java.io.File;
import java.rmi.UnexpectedException;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

import org.fennetra.element.Entity;
import org.fennetra.gui.tree.model.AbstractTreeModel;
import org.fennetra.gui.tree.model.EntitiesNameTreeModel;
import org.fennetra.gui.tree.model.EntitiesPackageTreeModel;
import org.fennetra.gui.tree.renderer.EntitiesTreeRenderer;
import org.fennetra.gui.util.UfoMessages;
import org.fennetra.parser.EntitymodelParser;
import org.fennetra.parser.InformationmodelParser;
import org.fennetra.util.ModelUtil;
import org.fennetra.util.OfbizFileGetter;

public class EntitiesTree extends JTree {

    private static final long serialVersionUID = 1347308635537975999L;

    private AbstractTreeModel model;
    private Map<String, Entity> entities;

    public EntitiesTree(Map<String, Entity> e) {
        super();
        this.entities = e;
        // The package view is the initial one, and building it also runs its first resort.
        setPackageModel();
        setEditable(false);
        setShowsRootHandles(true);
        setCellRenderer(new EntitiesTreeRenderer());
        // Several unrelated nodes can be selected at once, and the transfer handler gathers them
        // into one drag.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        activeDrag();
    }

    private void activeDrag() {
        this.setDragEnabled(true);
        this.setTransferHandler(new EntititesTreeTransferHandler(this));
    }

    /**
     * The hide-non-entity setting carries over from the old model to the new one. Resort runs
     * before setModel, so the tree receives a structure that is already built.
     */
    private void setNewModel(AbstractTreeModel m) {
        boolean hiddenNonEnt = false;
        if (this.model != null) {
            hiddenNonEnt = this.model.isHiddenNonEntity();
        }
        model = m;
        model.setHiddenNonEntity(hiddenNonEnt);
        model.resort();
        setModel(model);
        updateUI();
    }

    public final void setNameModel() {
        setNewModel(new EntitiesNameTreeModel(this.entities));
    }

    public final void setPackageModel() {
        setNewModel(new EntitiesPackageTreeModel(this.entities));
    }

    public final void addEntities(File[] files, String ofbizHome) throws Exception {
        for (File f : files) {
            // Files that do not exist are skipped without any error.
            if (f.exists()) {
                String path = f.getPath();
                EntitymodelParser entityParser = new EntitymodelParser(this.entities, ofbizHome);
                entityParser.parse(f);
                // The companion file path comes from textual replacement of every occurrence; for
                // example "app/entitydef/entitymodel.xml" becomes
                // "app/modeldef/informationmodel.xml".
                String informationFilename = path.replace("entitydef", "modeldef");
                informationFilename = informationFilename.replace("entitymodel", "informationmodel");
                // The information parser works on the entities the entity parser gathered, and it
                // runs only when the derived file exists.
                InformationmodelParser parser = new InformationmodelParser(entityParser.getEntities());
                File informationFile = new File(informationFilename);
                if (informationFile.exists()) {
                    parser.parse(informationFile);
                }
            }
        }       
        
        this.model.resort();
        this.updateUI();
    }

    public final void setOfbizHome(String home) throws Exception {
        // A missing home throws before any parsing or cursor change happens.
        if (!new File(home).exists()) {
            throw new UnexpectedException(UfoMessages.get("pathToOfbizAsked") + "\n" + home + " "
                    + UfoMessages.get("doesntExist"));
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        for (File entitymodel : OfbizFileGetter.getAllEntitymodels(home)) {
            String entityPath = entitymodel.getPath();
            EntitymodelParser entityParser = new EntitymodelParser(this.entities, home);
            entityParser.parse(entitymodel);
            String informationFilename = entityPath.replace("entitydef", "modeldef");
            informationFilename = informationFilename.replace("entitymodel", "informationmodel");
            InformationmodelParser parser = new InformationmodelParser(entityParser.getEntities());
            File informationFile = new File(informationFilename);
            if (informationFile.exists()) {
                parser.parse(informationFile);
            }
        }

        // These two passes run once over the whole map, after every entitymodel file found under
        // the home has been parsed.
        ModelUtil.removeInheritanceRelation(this.entities);
        ModelUtil.updateView(this.entities);
        this.model.resort();
        this.updateUI();
        this.setCursor(Cursor.getDefaultCursor());
    }
}
