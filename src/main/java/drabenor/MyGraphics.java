/*
 * Wraps an AWT Graphics so callers can draw in world coordinates. Each point goes through cx and
 * cy, which add the camera offset, flip y so that it grows upward, and multiply by scale. Lines,
 * crosses, circles, text, arrows and sampled curves are all drawn through these conversions, while
 * setColor and getG pass straight through to the wrapped Graphics.
 */
package drabenor;

import curves.Curve;
import curves.Vector2f;

import java.awt.Color;
import java.awt.Graphics;

public class MyGraphics {

	Graphics g;
	Vector2f camera;
	float scale;

	public MyGraphics(Graphics g, Vector2f camera, float scale) {
		this.g = g;
		this.camera = camera;
		this.scale = scale;
	}

	/**
	 * Scale applies after the offset, so the camera is in world units. For example, camera x =
	 * 400, scale 2 and val 10 give 2 * 410 = 820.
	 */
	private int cx(float val) {
		return (int) (scale * (camera.getX() + val));
	}

	private int cy(float val) {
		// Subtracting val turns y upward: with camera y = 300 and scale 2, val 10 gives 2 * 290 =
		// 580.
		return (int) (scale * (camera.getY() - val));
	}

	public void drawLine(float ax, float ay, float bx, float by) {
		g.drawLine(cx(ax), cy(ay), cx(bx), cy(by));
	}

	public void drawLine(Vector2f a, Vector2f b) {
		g.drawLine(cx(a.getX()), cy(a.getY()), cx(b.getX()), cy(b.getY()));
	}

	public void drawCross(float ax, float ay, float size) {
		g.drawLine(cx(ax - size), cy(ay), cx(ax + size), cy(ay));
		g.drawLine(cx(ax), cy(ay - size), cx(ax), cy(ay + size));
	}

	public void drawCircle(float ax, float ay, float size) {
		// drawOval takes the top-left corner. Because y is flipped, that corner is at ax - size
		// and ay + size.
		g.drawOval(cx(ax - size), cy(ay + size), (int) (scale * size * 2), (int) (scale * size * 2));
	}

	public void drawText(String msg, float x, float y) {
		g.drawChars(msg.toCharArray(), 0, msg.length(), cx(x), cy(y));
	}

	public void drawArrow(Vector2f a, Vector2f b) {
		drawArrow(a.getX(), a.getY(), b.getX(), b.getY());
	}

	/**
	 * Unlike BezierCanvas.paintArrow, the 10-unit head length here is in world units and passes
	 * through the conversion, and no start dot is drawn.
	 */
	public void drawArrow(float ax, float ay, float bx, float by) {
		drawLine(ax, ay, bx, by);

		int len = 10;
		double angle = (Math.PI / 2) - Math.atan2(bx - ax, by - ay);
		int offx = (int) (len * Math.cos(angle + 10.0));
		int offy = (int) (len * Math.sin(angle + 10.0));
		drawLine(bx, by, bx + offx, by + offy);
		offx = (int) (len * Math.cos(angle - 10.0));
		offy = (int) (len * Math.sin(angle - 10.0));
		drawLine(bx, by, bx + offx, by + offy);
	}

	public void drawCurve(int x, int y, Curve curve, float segments) {
		float frag = 1f / segments;
		// The step is shrunk by a thousandth so float rounding does not push the last sample past 1
		// and drop the final piece. For example, 10 segments give steps of 0.0999.
		frag *= 0.999f;
		for (float i = frag; i <= 1; i += frag) {
			Vector2f old = curve.getPosition(i - frag);
			Vector2f newer = curve.getPosition(i);
			drawLine(old, newer);
		}
	}

	public void setColor(Color c) {
		g.setColor(c);
	}

	public Graphics getG() {
		return g;
	}

}
