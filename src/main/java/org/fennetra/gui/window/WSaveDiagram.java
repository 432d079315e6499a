/*
 * A save dialog for diagrams: a file chooser with a GraphMetaInfo panel on its west side and the
 * UFO file filter, whose accessors pass straight through to that panel.
 */
package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFileChooser;

import org.fennetra.gui.filefilter.UFOFileFilter;
import org.fennetra.gui.graphinfo.GraphMetaInfo;
import org.fennetra.gui.util.UfoMessages;

public class WSaveDiagram extends JFileChooser
{
    private static final long serialVersionUID = -2238337523053353570L;
    
    private GraphMetaInfo infos;
    
    public WSaveDiagram()
    {
        setDialogTitle(UfoMessages.get("saveDiagDialogTitle"));
        
        // The panel starts with null arguments; its content comes through the setters below.
        infos = new GraphMetaInfo(null,null);
        add(infos, BorderLayout.WEST);
        
        // The accept-all filter stays available beside this one.
        addChoosableFileFilter(new UFOFileFilter());
    }
    
    public final List<String> getLinkedDiagram()
    {
        return infos.getLinkedDiagram();
    }
    
    public final void setLinkedDiagram(List<String> list)
    {
        infos.setLinkedDiagram(list);
    }
    
    public final void setComponentName(String name)
    {
        infos.setComponentName(name);
    }
    
    public final String getComponentName()
    {
        return infos.getComponentName();
    }
}
