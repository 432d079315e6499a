package org.fennetra.gui.classgraph.full;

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
import org.fennetra.element.Method;
import org.fennetra.element.MethodParam;
import org.fennetra.element.StaticField;
import org.fennetra.gui.classgraph.AbstractCellRenderer;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.util.ModelUtil;

/**
 * This class is used to render the Class of the diagram with a preference for full display of the class mode.
 */
public class ClassRenderer extends AbstractCellRenderer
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
    public ClassRenderer()
    {
        // The name font is two points larger and bold. The package font is two points smaller and
        // italic, but never below 3. A 12-point base font gives 14 and 10; a 4-point base gives a
        // 3-point package font.
        this.nameFont = new Font(super.getFont().getName(), Font.BOLD, super.getFont().getSize() + 2);
        this.packageFont = new Font(super.getFont().getName(), Font.ITALIC, Math.max(3, super.getFont().getSize() - 2));
    }

    /**
     * Paint the cell with informations found in the cell.
     * @param g The canvas
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public final void paintComponent(final Graphics g)
    {
        final ClassCell cell = (ClassCell) super.view.getCell();
        final Dimension d = super.getSize();
        final Font font = super.getFont();
        final Graphics2D g2 = (Graphics2D) g;
        // Every row advances by the height of the metrics captured at construction, including the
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
        // line holds the baseline of the next text row. The first row sits one row height below
        // the top.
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
        // The separator is drawn three quarters of a row above the next baseline, between the two
        // texts, and the baseline is restored afterwards. With a height of 16 and no stereotypes:
        // name at 16, package at 32, separator at 37, first field at 49.
        line -= xHeight * FACTOR_FOR_LINE;
        g2.drawLine(0, (int) line, d.width, (int) line);
        line += xHeight * FACTOR_FOR_LINE;

        // draw fields
        g2.setFont(font);
        for (final Field field : entity.getFields())
        {
            // Relational fields and fields hidden on this cell are skipped. A renamed field shows
            // as "name [original]".
            if (!ModelUtil.isRelationalFieldFromEntities(entity, field) && cell.isShown(field))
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
                // Primary keys are underlined in the component font.
                if (field.isPrimaryKey())
                {
                    as.addAttribute(TextAttribute.FONT, super.getFont());
                    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                }
                g2.drawString(as.getIterator(), TEXT_MARGIN, (int) line);
                line += xHeight;
            }
        }

        // draw static fields
        g2.setFont(font);
        // Static fields are listed with no filter, after the instance fields in the same
        // compartment.
        for (final StaticField staticField : entity.getStaticFields())
        {
            final String fieldText = staticField.getName() + " : " + staticField.getType();

            final AttributedString as = new AttributedString(fieldText);
            g2.drawString(as.getIterator(), TEXT_MARGIN, (int) line);
            line += xHeight;
        }
        line -= xHeight * FACTOR_FOR_LINE;
        g2.drawLine(0, (int) line, d.width, (int) line);
        line += xHeight * FACTOR_FOR_LINE;
        // Two extra pixels of space below the second separator before the method rows.
        line += 2;

        // draw methods
        for (final Method m : entity.getMethods())
        {
            final String methodLine = getShownMethodLine(m);
            final AttributedString as = new AttributedString(methodLine);
            g2.drawString(as.getIterator(), TEXT_MARGIN, (int) line);
            line += xHeight;
        }
        super.setFont(font);
    }

    /**
     * Give the shown method line.
     * @param m The method
     * @return its name as shown in the view.
     */
    public static final String getShownMethodLine(final Method m)
    {
        // Builds "name(p : type, ...) returnType". Each parameter gets a trailing comma and the
        // replace drops the last one. foo with a:int and b:String returning void gives "foo(a :
        // int, b : String) void"; with no parameters it gives "foo() void".
        final StringBuilder sb = new StringBuilder(); // NOCHKSTYLE
        sb.append(m.getName());
        sb.append("(");
        for (final MethodParam p : m.getParams())
        {
            sb.append(p.getName());
            sb.append(" : ");
            sb.append(p.getType());
            sb.append(", ");
        }
        sb.append(") ");
        sb.append(m.getReturnType());
        return sb.toString().replace(", )", ")");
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
