/*
 * Lets the user draw and edit cubic Bezier curves on the canvas, one entry per curve holding four
 * vectors: start root, start aimer, end aimer, end root. getHit finds a grabbable vector and
 * records in line which curve owns it, and the press, drag and release handlers then edit slot
 * picked of that curve. Moving a root carries its aimer along by the same offset, so the handle
 * keeps its shape. Each entry is redrawn as a curve plus two arrows from the roots to their
 * aimers.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.BezierCurve;
import curves.Vector2f;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BezierCurveTool extends Tool {

	JPanel panel;
	JButton clipButton;
	/**
	 * Index of the curve being edited; it is set by getHit or when a new curve is created, and
	 * read by the remove, drag and release handlers.
	 */
	int line=-1;
	int picked=-1;
	
	public BezierCurveTool() {
		super("Bezier Curve");
		this.panel = new JPanel();
		this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
		this.panel.setVisible(true);
		this.clipButton = new JButton("Copy");
	}

	@Override
	public void draw(MyGraphics g) {
		for (int l=0;l<getData().size();l++) {
			g.setColor(Color.orange);
			// BezierCurve takes the roots first and then the aimers, so slots 0 and 3 are the ends
			// and slots 1 and 2 are the control points.
			BezierCurve bc = new BezierCurve(getData().get(l).vector(0), getData().get(l).vector(3), getData().get(l).vector(1), getData().get(l).vector(2));
			g.drawCurve(0,0,bc,25f);
			
			g.setColor(Color.yellow);
			g.drawArrow(getData().get(l).vector(0), getData().get(l).vector(1));
			g.drawArrow(getData().get(l).vector(3), getData().get(l).vector(2));
		}
	}

	@Override
	public JPanel getPanel() {
		panel.removeAll();
		panel.add(generateList());
		return this.panel;
	}

	@Override
	public CanvasCallback interactDown(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		int hit = getHit(mouseX,mouseY);
		if (rightMouse) {
			if (hit==-1) {
				return CanvasCallback.DONOTHING;
			}
			// line was set by the getHit call above, so this removes the whole curve that owns the
			// hit vector.
			getData().remove(line);
			return CanvasCallback.BLOCK;
		} else {
			if (hit==-1) {
				ToolEntry newer = new ToolEntry();
				
				newer.add(new Vector2f(mouseX,mouseY));
				// Both roots start on the press point and both aimers 100 units below it; picking
				// slot 3 makes the first drag pull the end root out, with its aimer following.
				newer.add(new Vector2f(mouseX,mouseY+100));
				newer.add(new Vector2f(mouseX,mouseY+100));
				newer.add(new Vector2f(mouseX,mouseY));
				
				getData().add(newer);
				line=getData().size()-1;
				picked = 3;
				return CanvasCallback.START_DRAG;
			}
			picked=hit;
			return CanvasCallback.START_DRAG;
		}
	}

	@Override
	public CanvasCallback interactUp(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		if (!rightMouse && picked>=0 && picked<getData().get(line).val.size()) {
			if (picked==0) {
				// The offset is taken before slot picked is overwritten below; otherwise it would
				// be zero and the aimer would not follow the root.
				Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
				Vector2f child = getData().get(line).vector(1);
				child.set(child.add(delta));
			}
			if (picked==3) {
				Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
				Vector2f child = getData().get(line).vector(2);
				child.set(child.add(delta));
			}
			getData().get(line).vector(picked).set(dragTo);
			picked = -1;
			return CanvasCallback.END_DRAG;
		}
		return CanvasCallback.DONOTHING;
	}

	@Override
	public CanvasCallback interactDrag(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		if (!rightMouse && picked>=0 && picked<getData().get(line).val.size()) {
			if (picked==0) {
				Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
				Vector2f child = getData().get(line).vector(1);
				child.set(child.add(delta));
			}
			if (picked==3) {
				Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
				Vector2f child = getData().get(line).vector(2);
				child.set(child.add(delta));
			}
			getData().get(line).vector(picked).set(dragTo);
		}
		return CanvasCallback.DONOTHING;
	}

	@Override
	public String clipboardOutput() {
		return "null";
	}
	
	private int getHit(float x, float y) {
		for (int l=0;l<getData().size();l++) {
			for (int i=0;i<getData().get(l).val.size();i++) {
				Vector2f p=getData().get(l).vector(i);
				// A squared distance under 200 gives a grab radius of about 14.1; the first vector
				// found, in curve order and then slot order, wins.
				if ((p.getX()-x)*(p.getX()-x)+(p.getY()-y)*(p.getY()-y) < 200f) {
					line = l;
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public String interpret(ToolEntry p) {
		// Writes the four vectors as eight comma-separated coordinates in slot order.
		return "["+p.vector(0).getX()+","+p.vector(0).getY()+","+p.vector(1).getX()+","+p.vector(1).getY()+","+p.vector(2).getX()+","+p.vector(2).getY()+","+p.vector(3).getX()+","+p.vector(3).getY()+"]";
	}

}
