/*
 * Vertex view for notes whose renderer and rich-text editor are static, so every note view shares
 * one NoteRenderer and one RichTextEditor.
 */
package org.fennetra.gui.classgraph;

import com.jgraph.components.labels.MultiLineVertexView;
import com.jgraph.components.labels.RichTextEditor;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphCellEditor;

public class NoteView extends MultiLineVertexView {

  private static final long serialVersionUID = 1231546535226036808L;
  /**
   * Created once when the class loads; getRenderer and getEditor return these same objects for
   * every note.
   */
  private static NoteRenderer renderer = new NoteRenderer();
  private static GraphCellEditor editor = new RichTextEditor();

  public NoteView(Object cell) {
    super(cell);
  }

  public static CellViewRenderer getStaticRenderer() {
    return renderer;
  }

  @Override
  public final CellViewRenderer getRenderer() {
    return getStaticRenderer();
  }

  public static GraphCellEditor getStaticEditor() {
    return editor;
  }

  @Override
  public final GraphCellEditor getEditor() {
    return getStaticEditor();
  }

}
