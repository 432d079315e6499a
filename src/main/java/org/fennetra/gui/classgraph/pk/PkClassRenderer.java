package org.fennetra.gui.classgraph.pk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.gui.classgraph.AbstractCellRenderer;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.util.ModelUtil;

/**
 * This class is used to render the Class of the diagram.
 */
public class PkClassRenderer extends AbstractCellRenderer
{
    /**
     * Version for serialization
     */
    private static final long serialVersionUID = 6516449547858052477L;

    /**
     * To avoid recompution
     */
    private FontMetrics fm = super.getFontMetrics(super.getFont());

    /**
     * The font used to write the name of the class
     */
    private final Font nameFont;

    /**
     * The font used to write the package of the class
     */
    private final Font packageFont;

    /**
     * Constructor
     */
    public PkClassRenderer()
    {
        this.nameFont = new Font(super.getFont().getName(), Font.BOLD, super.getFont().getSize() + 2);
        // Name font two points larger and bold, package font two points smaller and italic, never
        // below 3. A 12-point base gives 14 and 10.
        this.packageFont = new Font(super.getFont().getName(), Font.ITALIC, Math.max(3, super.getFont().getSize() - 2));
    }

    /**
     * Paint the cell with informations found in the cell.
     * @param g The canvas
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public final void paintComponent(final Graphics g)
    { // NOCHKSTYLE too hot
        final ClassCell cell = (ClassCell) super.view.getCell();
        final Dimension d = super.getSize();
        final Font font = super.getFont();
        final Graphics2D g2 = (Graphics2D) g;
        // Every row advances by the height of the metrics captured at construction, also for the
        // name and package rows drawn in other fonts.
        final int xHeight = this.fm.getHeight();

        g2.setPaint(new GradientPaint(0.0f, 0.0f, cell.getColorOfCell(), 0.0f, d.height, Color.white));
        g2.fill(new Rectangle2D.Double(0, 0, d.width, d.height));

        // draw the content
        final Entity entity = cell.getEntity();
        if (cell == null || entity == null)
        {
            return;
        }
        g2.setColor(Color.BLACK);
        float line = xHeight;

        // Draw sterotypes if there are some
        for (final String stereotype : entity.getStereotypes())
        {
            final String stereotypeText = "<< " + stereotype + " >>";
            g2.drawString(stereotypeText, super.getXCenter(super.getFontMetrics(super.getFont()), stereotypeText, d.width),
                    line);
            line += xHeight;
        }

        // Draw class name
        g2.setFont(this.nameFont);
        final String name = entity.getEntityName();
        g2.drawString(name, super.getXCenter(super.getFontMetrics(this.nameFont), name, d.width), line);
        line += xHeight;
        // Draw package name
        g2.setFont(this.packageFont);
        final String pack = entity.getPackageName();
        // The post-increment draws the package at the current baseline and then adds one pixel.
        g2.drawString(pack, super.getXCenter(super.getFontMetrics(this.packageFont), pack, d.width), line++);
        line += xHeight;
        // The separator sits three quarters of a row above the next baseline, and the baseline is
        // restored afterwards. With a height of 16 and no stereotypes the separator lands at 37
        // and the first key at 49.
        line -= xHeight * FACTOR_FOR_LINE;
        g2.drawLine(0, (int) line, d.width, (int) line);
        line += xHeight * FACTOR_FOR_LINE;

        // draw primary keys
        g2.setFont(super.getFont());
        for (final Field field : entity.getFields())
        {
            // Only primary-key fields are listed. Relational fields and fields hidden on this cell
            // are still skipped, and renamed ones show as "name [original]".
            if (!ModelUtil.isRelationalFieldFromEntities(entity, field) && field.isPrimaryKey() && cell.isShown(field))
            {
                String nameShown = "";
                if (!field.isRenamed())
                {
                    nameShown = field.getName();
                }
                else
                {
                    nameShown = field.getName() + " [" + field.getOriginalName() + "]";
                }
                final String fieldText = nameShown + " : " + field.getType();
                final AttributedString as = new AttributedString(fieldText);
                if (field.isPrimaryKey())
                {
                    as.addAttribute(TextAttribute.FONT, super.getFont());
                    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                }
                g.drawString(as.getIterator(), TEXT_MARGIN, (int) line);
                line += xHeight;
            }
        }

        // Closing separator below the last key row. With no keys shown it falls on the header
        // separator (49 - 12 = 37 for a height of 16).
        line -= xHeight * FACTOR_FOR_LINE;
        g2.drawLine(0, (int) line, d.width, (int) line);
        line += xHeight * FACTOR_FOR_LINE;
        super.setFont(font);
    }

    /**
     * @return the fm
     * @uml.property name="fm"
     */
    public final FontMetrics getFm()
    {
        return this.fm;
    }

    /**
     * @param fontMetrics the fm to set
     * @uml.property name="fm"
     */
    public final void setFm(final FontMetrics fontMetrics)
    {
        this.fm = fontMetrics;
    }

    /**
     * @return the nameFont
     * @uml.property name="nameFont"
     */
    public final Font getNameFont()
    {
        return this.nameFont;
    }

    /**
     * @return the packageFont
     * @uml.property name="packageFont"
     */
    public final Font getPackageFont()
    {
        return this.packageFont;
    }

}
