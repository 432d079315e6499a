package org.fennetra.gui.classgraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class NoteRenderer extends AbstractCellRenderer {

  private static final long serialVersionUID = -3559958957812740285L;
  private static final int CORNER_SIZE = 15;
  private static final int NUMBER_OF_POINTS = 5;
  private static final int IDX_0 = 0;
  private static final int IDX_1 = 1;
  private static final int IDX_2 = 2;
  private static final int IDX_3 = 3;
  private static final int IDX_4 = 4;
  /**
   * Metrics are taken once, from the font current when the renderer is built.
   */
  private FontMetrics fm = getFontMetrics(getFont());

  @Override
  public final FontMetrics getFm() {
    return fm;
  }

  @Override
  public final void paint(Graphics g) {
    if (getText() != null) {
      // We transform the '\n' by '<br />' as a Swing html text does not understand it, but 
      // an html document will.
      String text = getText().replace("\n", "<br />");
      // Existing html tags are removed, so the text keeps exactly one wrapper and repeated paints
      // do not nest it.
      text = text.replace("<html>", ""); // In case they are many html markups inside a note.
      text = text.replace("</html>", "");
      setText("<html>" + text + "</html>");
    }
    Dimension d = getSize();
    Graphics2D g2 = (Graphics2D)g;
    // Width and height are kept at CORNER_SIZE or more, so the folded corner coordinates never go
    // negative.
    if (d.width < CORNER_SIZE) {
      setSize(CORNER_SIZE, d.height);
      d = getSize();
    }
    if (d.height < CORNER_SIZE) {
      setSize(d.width, CORNER_SIZE);
      d = getSize();
    }

    // Drawing the note
    // Gradient color between the cell color and white
    g2.setPaint(new GradientPaint(0, 0, ((DiagramCell)view.getCell()).getColorOfCell(),
                                  0, d.height, Color.white));
    // A five-point outline with the top-right corner cut off. With width 100, height 60 and corner
    // 15: x = 0,85,100,100,0 and y = 0,0,15,60,60.
    int[] x = new int[NUMBER_OF_POINTS];
    int[] y = new int[NUMBER_OF_POINTS];
    x[IDX_0] = 0;
    x[IDX_4] = 0;
    y[IDX_0] = 0;
    y[IDX_1] = 0;
    x[IDX_1] = d.width - CORNER_SIZE;
    x[IDX_2] = d.width;
    x[IDX_3] = d.width;
    y[IDX_2] = CORNER_SIZE;
    y[IDX_3] = d.height;
    y[IDX_4] = d.height;
    g2.fillPolygon(x, y, NUMBER_OF_POINTS);

    g2.setColor(Color.BLACK);
    x[IDX_2]--; // For drawing, we use a smaller polygon, to include the bounds.
    x[IDX_3]--;
    y[IDX_3]--;
    y[IDX_4]--;
    g2.drawPolygon(x, y, NUMBER_OF_POINTS);
    // The two lines of the folded corner, vertical then horizontal.
    g2.drawLine(d.width - CORNER_SIZE, 0, d.width - CORNER_SIZE, CORNER_SIZE);
    g2.drawLine(d.width - CORNER_SIZE, CORNER_SIZE, d.width, CORNER_SIZE);

    // The label is painted last, over the filled note.
    super.paint(g);
  }
}
