/*
 * Paints a class cell as a box filled with a vertical gradient from the cell's colour down to
 * white. The entity name is drawn roughly centred on top. A font-metrics object cached at
 * construction drives the vertical placement.
 */
package org.fennetra.gui.classgraph.simple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.fennetra.element.Entity;
import org.fennetra.gui.classgraph.AbstractCellRenderer;
import org.fennetra.gui.classgraph.ClassCell;

public class SimpleClassRenderer extends AbstractCellRenderer {

	private static final long serialVersionUID = 6516449547858052477L;

	public static final int TEXT_MARGIN = 5;

	/**
	 * Divisor that turns the font height into a downward baseline offset used by getYCenter.
	 */
	private static final float FM_FACTOR = 4.0f;

	/**
	 * Taken from the font at construction time and not refreshed afterwards, so a later font
	 * change affects only the horizontal centring.
	 */
	private FontMetrics fm;

	public SimpleClassRenderer() {
		fm = getFontMetrics(getFont());
	}

	@Override
	public final void paintComponent(final Graphics g) {
		ClassCell cell = (ClassCell) view.getCell();
		Dimension d = getSize();

		// Paint a Gradient Background

		Graphics2D g2 = (Graphics2D) g;
		// The gradient runs from the top edge (y = 0) in the cell colour to the bottom edge (y =
		// height) in white.
		g2.setPaint(new GradientPaint(0, 0, cell.getColorOfCell(), 0, d.height, Color.white));
		g2.fill(new Rectangle2D.Double(0, 0, d.width, d.height));

		// Draw the Name String in the Center
		Entity e = cell.getEntity();
		if (cell == null || e == null) {
			return;
		}
		String name = e.getEntityName();
		g2.setColor(Color.BLACK);
		g.drawString(name, getXCenter(getFontMetrics(getFont()), name,
				d.width), getYCenter(d.height));

	}

	public final int getYCenter(final int height) {
		// The text baseline sits a quarter of the font height below the middle: for height 40 and
		// a font height of 16, the result is 20 + 4 = 24.
		return (int) ((height / 2.0f) + (fm.getHeight() / FM_FACTOR));
	}

	@Override
	public final FontMetrics getFm() {
		return fm;
	}

}
