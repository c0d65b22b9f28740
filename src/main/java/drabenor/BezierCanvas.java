/*
 * Draws an editable Bézier path on a black panel with a grid, and lets the mouse edit it. A left
 * press grabs a nearby point or starts a new root, and dragging moves that point or aims the new
 * root. A right press removes a point, and the wheel zooms. World coordinates have their origin at
 * the panel center and are multiplied by scale to give pixels, so each mouse handler converts back
 * by subtracting the center and dividing by scale. After edits, pushInfo rewrites the linked text
 * fields and scale spinner to describe the current path, and repaint draws it again.
 */
package drabenor;

import curves.BezierPath;
import curves.Curve;
import curves.Vector2f;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class BezierCanvas extends JPanel implements MouseInputListener, MouseWheelListener {

	/**
	 * Pixels per world unit. The wheel keeps it between 0.1 and 3.0, the same bounds as the
	 * spinner that pushInfo writes to.
	 */
	public float scale = 1.0f;
	public BezierPath bp;

	/**
	 * When either is set, paintComponent first draws a gray copy of the path mirrored through the
	 * origin on that axis.
	 */
	public boolean flipw = false, fliph = false;
	JTextField info_points, info_seg;
	JSpinner info_scale;

	/**
	 * All three hold world coordinates, not pixels. dragFrom is where the current press began and
	 * dragTo is where the pointer is now.
	 */
	private Vector2f dragFrom, dragTo, mouse;
	/**
	 * dragging is true from a left press until release. modify marks that the press landed on an
	 * existing point, and modifyIndex is that point's index in getPoints.
	 */
	private boolean dragging, modify;
	private int modifyIndex;

	public BezierCanvas(JTextField p, JTextField s, JSpinner sc) {
		info_points = p;
		info_seg = s;
		info_scale = sc;

		// These numbers and segments match the default text of the points and segments fields in
		// DrabeNorLegacy, so on start the fields describe the path that is drawn.
		bp = BezierPath
				.mirrorConstruct(new float[] { 0, 0, 100, 0, 200, 200, -100, 100, 10, 10, 50, -50, 300, 300, -200, -200 },
						new float[] { 0.3f, 0.6f, 1f });

		dragging = false;
		modify = false;
		modifyIndex = 0;
		dragTo = new Vector2f(0, 0);
		dragFrom = new Vector2f(0, 0);
		mouse = new Vector2f(0, 0);

		// The panel listens to its own mouse events, so no outside code has to forward them.
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/**
	 * Writes the path back into the text fields in a form parseNumeros and mirrorConstruct can read
	 * again: per root its x and y, then its aimer as an offset from it. The mirrored aimer is left
	 * out, since mirrorConstruct derives it.
	 * Float.parseFloat ignores the spaces after ", " and accepts the "f" suffix, so segment 0.3 is
	 * written as "0.3f" and reads back as 0.3.
	 */
	public void pushInfo() {
		// A Double, like the spinner model's bounds, or its arrows fail to compare.
		info_scale.setValue((double) scale);

		String temptext = "";
		for (int i = 0; i < bp.getPointCount(); i++) {
			// getPoints stores three entries per root: the root, its aimer and its mirrored aimer.
			// Root i therefore sits at i * 3.
			Vector2f p = bp.getPoints().get(i * 3), a = bp.getPoints().get(i * 3 + 1);
			if (i != 0)
				temptext += ", ";
			// For example, a root at (200, 200) with its aimer at (100, 300) is written as
			// "200.0,200.0,-100.0,100.0".
			temptext += p.getX() + "," + p.getY() + "," + (a.getX() - p.getX()) + "," + (a.getY() - p.getY());
		}
		info_points.setText(temptext);

		temptext = "";
		// Segments are joined by a bare comma while points use ", ". parseNumeros splits on commas
		// alone, so both forms read back.
		for (int i = 0; i < bp.getSegments().size(); i++) {
			if (i != 0)
				temptext += ",";
			temptext += bp.getSegments().get(i)+ "f";
		}
		info_seg.setText(temptext);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			// A right press only removes a point. dragging stays false from the last release, so a
			// right drag edits nothing.
			bp.removePoint();
		} else {
			// Example: on an 800-pixel-wide panel at scale 2, a press at x = 500 gives (500 - 400)
			// / 2 = 50.
			float wx = (e.getX() - getOX()) / scale;
			float wy = (e.getY() - getOY()) / scale;

			// The tolerance of 20 is in world units, so the grab radius on screen grows with zoom:
			// 40 pixels at scale 2.
			int result = isPointGrabbed(wx, wy, 20);
			dragging = true;
			dragFrom.set(wx, wy);
			dragTo.set(wx, wy);

			// A press that grabs nothing adds a new root whose start and aim are both the press
			// position. Dragging then pulls its aimer out.
			if (result != -1) {
				modify = true;
				modifyIndex = result;
			} else
				bp.addPoint(dragFrom, dragTo);
		}

		repaint();
	}

	/**
	 * Returns the index in getPoints of the first entry, root or aimer, whose squared distance to
	 * (x, y) is below tolerance squared, or -1 if none is. For example, a point at (100, 0) and a
	 * press at (110, 10) give 100 + 100 = 200 < 400, so it is grabbed. Where points overlap, the
	 * earlier one in the list wins.
	 */
	private int isPointGrabbed(float x, float y, float tolerance) {
		for (int i = 0; i < bp.getPoints().size(); i++) {
			Vector2f p = bp.getPoints().get(i);
			if ((p.getX() - x) * (p.getX() - x) + (p.getY() - y) * (p.getY() - y) < tolerance * tolerance)
				return i;
		}
		return -1;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragging = false;
		modify = false;
		// A right release skips this, so dragTo keeps the last left-drag position.
		if (!SwingUtilities.isRightMouseButton(e))
			dragTo.set((e.getX() - getOX()) / scale, (e.getY() - getOY()) / scale);
		pushInfo();
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouse.set((e.getX() - getOX()) / scale, (e.getY() - getOY()) / scale);
		if (dragging) {
			dragTo.set(mouse.getX(), mouse.getY());
			// A grabbed point follows the pointer. Otherwise the newly added root, taken as the
			// last root, is re-aimed from dragFrom to dragTo.
			if (modify)
				bp.updateSinglePoint(modifyIndex, dragTo, true);
			else
				bp.updatePoint(bp.getPointCount() - 1, dragFrom, dragTo);
			pushInfo();
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouse.set((e.getX() - getOX()) / scale, (e.getY() - getOY()) / scale);
		// Moving the pointer also rewrites the fields, and repaint moves the coordinate label
		// drawn beside the cursor.
		pushInfo();
		repaint();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// A negative rotation zooms in by 0.1. The sums are computed in double before the bound
		// checks.
		if (e.getWheelRotation() < 0) {
			if (scale + 0.1 <= 3.0)
				scale += 0.1;
		} else {
			if (scale - 0.1 >= 0.1)
				scale -= 0.1;
		}
		pushInfo();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// background
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());

		// grid vertical
		g.setColor(Color.darkGray);
		g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
		// Lines are 100 world units apart, mirrored around the center, and the count covers half
		// the width on each side. At width 800 and scale 1, 800 / 200 + 1 gives i from 0 to 4, so
		// lines fall at 0, ±100 and so on up to ±400 pixels.
		for (int i = 0; i < (getWidth() / (200 * scale)) + 1; i++) {
			g.drawLine(getWidth() / 2 + i * ((int) (100 * scale)), 0, getWidth() / 2 + i * ((int) (100 * scale)),
					getHeight());
			g.drawLine(getWidth() / 2 - i * ((int) (100 * scale)), 0, getWidth() / 2 - i * ((int) (100 * scale)),
					getHeight());
		}
		// grid horizontal
		g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
		for (int i = 0; i < (getHeight() / ((int) (200 * scale))) + 1; i++) {
			g.drawLine(0, getHeight() / 2 + i * ((int) (100 * scale)), getWidth(),
					getHeight() / 2 + i * ((int) (100 * scale)));
			g.drawLine(0, getHeight() / 2 - i * ((int) (100 * scale)), getWidth(),
					getHeight() / 2 - i * ((int) (100 * scale)));
		}

		// draw bezier curve
		float iter = 10 * (bp.getPointCount() - 1);
		// The mirrored copy is drawn first so the orange path is painted over it.
		if (flipw || fliph)
			paintCurve(getWidth() / 2, getHeight() / 2, bp, g, iter, flipw, fliph, Color.GRAY, Color.lightGray,
					Color.DARK_GRAY, scale);
		paintCurve(getWidth() / 2, getHeight() / 2, bp, g, iter, false, false, Color.ORANGE, Color.pink, Color.MAGENTA,
				scale);

		// draw origin
		g.setColor(Color.yellow);
		int siz = (int) (25 * scale);
		g.drawLine(getOX(), getOY() + siz, getOX(), getOY() - siz);
		g.drawLine(getOX() + siz, getOY(), getOX() - siz, getOY());

		// The arrow and labels show only while aiming a new root. The labels give world
		// coordinates truncated to int.
		if (dragging && !modify) {
			g.setColor(Color.cyan);
			paintArrow((int) (getOX() + dragFrom.getX() * scale), (int) (getOY() + dragFrom.getY() * scale),
					(int) (getOX() + dragTo.getX() * scale), (int) (getOY() + dragTo.getY() * scale), g);

			String coords1 = "[" + (int) dragFrom.getX() + "," + (int) dragFrom.getY() + "]";
			String coords2 = "[" + (int) dragTo.getX() + "," + (int) dragTo.getY() + "]";
			g.drawChars(coords1.toCharArray(), 0, coords1.length(), (int) (getOX() + dragFrom.getX() * scale),
					(int) (getOY() + dragFrom.getY() * scale));
			g.drawChars(coords2.toCharArray(), 0, coords2.length(), (int) (getOX() + dragTo.getX() * scale),
					(int) (getOY() + dragTo.getY() * scale));
		}

		// status text
		g.setColor(Color.white);
		String points = "points: " + bp.getPointCount();
		g.drawChars(points.toCharArray(), 0, points.length(), 10, 20);

		String coords3 = "[" + (int) mouse.getX() + "," + (int) mouse.getY() + "]";
		// The cursor label sits 40 pixels to the left of and below the pointer.
		g.drawChars(coords3.toCharArray(), 0, coords3.length(), (int) (getOX() - 40 + mouse.getX() * scale),
				(int) (getOY() + 40 + mouse.getY() * scale));

		int linec = 0, lines = 0;
		String temptext = "";
		// Lists every entry of getPoints, roots and aimers alike, in 50-pixel cells starting at
		// (20, 50). temptext is cleared after each draw, so each entry is drawn on its own.
		for (int i = 0; i < bp.getPoints().size(); i++) {
			Vector2f p = bp.getPoints().get(i);
			if (linec != 0)
				temptext += ",";
			temptext += p.getX() + "," + p.getY();
			g.drawChars(temptext.toCharArray(), 0, temptext.length(), 20 + linec * 50, 50 + lines * 50);
			temptext = "";
			linec++;
			if (linec++ >= 5) {
				linec = 0;
				lines++;
			}
		}

	}

	/**
	 * Draws the shaft, two 10-pixel head strokes at (bx, by), and a 6-pixel dot centered on (ax,
	 * ay). The angle is the direction from a to b, since π/2 minus atan2(dx, dy) equals atan2(dy,
	 * dx). The two strokes turn away from it by equal amounts in opposite senses.
	 */
	private void paintArrow(int ax, int ay, int bx, int by, Graphics g) {
		g.drawLine(ax, ay, bx, by);

		int len = 10;
		double angle = (Math.PI / 2) - Math.atan2(bx - ax, by - ay);
		int offx = (int) (len * Math.cos(angle + 10.0));
		int offy = (int) (len * Math.sin(angle + 10.0));
		g.drawLine(bx, by, bx + offx, by + offy);
		offx = (int) (len * Math.cos(angle - 10.0));
		offy = (int) (len * Math.sin(angle - 10.0));
		g.drawLine(bx, by, bx + offx, by + offy);

		g.fillOval(ax - 3, ay - 3, 6, 6);
	}

	/**
	 * Samples curve at steps of 1 / segments and joins consecutive samples with lines. w and h
	 * negate x and y before scaling, which mirrors the drawing through the origin. It then draws,
	 * for each root of bp, an arrow to its aimer in lcol and one to its mirrored aimer in lcol2.
	 */
	private void paintCurve(int ox, int oy, Curve curve, Graphics g, float segments, boolean w, boolean h, Color col,
			Color lcol, Color lcol2, float scale) {
		g.setColor(col);
		float frag = 1f / segments;
		// Each step draws from the sample at i - frag to the one at i, so the first line starts at
		// parameter 0.
		for (float i = frag; i <= 1; i += frag) {
			Vector2f old = curve.getPosition(i - frag);
			Vector2f newer = curve.getPosition(i);

			Vector2f drawold = new Vector2f(old.getX(), old.getY());
			Vector2f drawnewer = new Vector2f(newer.getX(), newer.getY());

			if (w) {
				drawold = new Vector2f(-drawold.getX(), drawold.getY());
				drawnewer = new Vector2f(-drawnewer.getX(), drawnewer.getY());
			}
			if (h) {
				drawold = new Vector2f(drawold.getX(), -drawold.getY());
				drawnewer = new Vector2f(drawnewer.getX(), -drawnewer.getY());
			}

			g.drawLine(ox + (int) (drawold.getX() * scale), oy + (int) (drawold.getY() * scale),
					ox + (int) (drawnewer.getX() * scale), oy + (int) (drawnewer.getY() * scale));
		}

		g.setColor(lcol);
		float factorw = 1, factorh = 1;
		if (w)
			factorw = -1;
		if (h)
			factorh = -1;
		for (int i = 0; i < bp.getPoints().size(); i += 3) {
			paintArrow(ox + (int) (bp.getPoints().get(i).getX() * scale * factorw),
					oy + (int) (bp.getPoints().get(i).getY() * scale * factorh),
					ox + (int) (bp.getPoints().get(i + 1).getX() * scale * factorw),
					oy + (int) (bp.getPoints().get(i + 1).getY() * scale * factorh), g);
		}

		g.setColor(lcol2);
		for (int i = 0; i < bp.getPoints().size(); i += 3) {
			paintArrow(ox + (int) (bp.getPoints().get(i).getX() * scale * factorw),
					oy + (int) (bp.getPoints().get(i).getY() * scale * factorh),
					ox + (int) (bp.getPoints().get(i + 2).getX() * scale * factorw),
					oy + (int) (bp.getPoints().get(i + 2).getY() * scale * factorh), g);
		}
	}

	/**
	 * Computed on every call, so the origin stays at the center after a resize.
	 */
	private int getOX() {
		return getWidth() / 2;
	}

	private int getOY() {
		return getHeight() / 2;
	}

}
