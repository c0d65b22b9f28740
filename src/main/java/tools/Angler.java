/*
 * Lets the user place markers on the canvas, each holding a position and an angle, and edit them
 * with the mouse. A left press on empty space creates an entry (a vector in slot 0 and an angle of
 * 0 in slot 1) and starts a drag. A left press near an existing marker picks that marker instead.
 * While dragging and on release, the picked entry either has its angle aimed at the cursor or its
 * position moved to the cursor, depending on the toggle read at the press. A right press on a
 * marker deletes it.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.Vector2f;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class Angler extends Tool {
	
	JPanel panel;
	JToggleButton toggle;
	JList ls;
	/**
	 * Index into getData() of the entry being dragged, or -1 when none; it is reset to -1 on
	 * release, so a later drag without a new press changes nothing.
	 */
	int picked=-1;
	/**
	 * When true, drags set the angle; when false, they move the position. It is read from the
	 * toggle at each left press, for a new entry as for a picked one.
	 */
	boolean direction = true;
	
	public Angler() {
		super("Angler");
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setVisible(true);
		toggle = new JToggleButton("Edit Direction");
		toggle.setSelected(direction);
		panel.add(generateCopyButton());
	}

	@Override
	public void draw(MyGraphics g) {
		g.setColor(Color.blue);
		for (ToolEntry p : getData()) {
			g.drawCircle(p.vector(0).getX(), p.vector(0).getY(), 20);
			// The angle is measured from the +y axis toward +x, so sin gives the x offset and cos
			// gives the y offset of the 30-unit arrow.
			g.drawArrow(p.vector(0).getX(), p.vector(0).getY(), p.vector(0).getX()+30*(float)Math.sin(p.floater(1)), p.vector(0).getY()+30*(float)Math.cos(p.floater(1)));
			// Label example: an angle of 0 gives 90 + 0 = 90, which is under 180, so the label is
			// -180 + 360 - 90 = 90; an angle of PI/2 gives 180, so the label is 180 + 360 - 180 =
			// 360.
			g.drawText(String.valueOf((90.0+Math.toDegrees(p.floater(1))<180.0 ? -180 : 180)+360-(90.0+Math.toDegrees(p.floater(1)))), p.vector(0).getX()+20, p.vector(0).getY()+20);
		}
	}

	@Override
	public JPanel getPanel() {
		panel.removeAll();
		panel.add(generateList());
		panel.add(generateCopyButton());
		// The toggle is added here, after the list and the copy button, each time the panel is
		// rebuilt.
		panel.add(toggle);
		return panel;
	}

	@Override
	public CanvasCallback interactDown(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		int hit = getHit(mouseX, mouseY);
		if (rightMouse) {
			if (hit==-1) {
				return CanvasCallback.DONOTHING;
			}
			getData().remove(hit);
			return CanvasCallback.BLOCK;
		} else {
			direction = toggle.isSelected();
			if (hit==-1) {
				ToolEntry toAdd = new ToolEntry();
				toAdd.val.add(new Vector2f(mouseX, mouseY));
				toAdd.val.add(0f);
				getData().add(toAdd);
				picked=getData().size()-1;
				return CanvasCallback.START_DRAG;
			}
			picked=hit;
			return CanvasCallback.START_DRAG;
		}
	}

	@Override
	public CanvasCallback interactUp(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		if (!rightMouse && picked>=0 && picked<getData().size()) {
			if (direction) {
				ToolEntry p =getData().get(picked);
				// PI/2 - atan2(dy, dx) turns the cursor direction into the same +y-based angle
				// that draw uses; for example, a cursor straight to the right (dy 0, dx > 0) gives
				// PI/2.
				p.set(1,(float)(Math.PI/2-Math.atan2(dragTo.getY()-p.vector(0).getY(),dragTo.getX()-p.vector(0).getX())));
			} else {
				getData().get(picked).vector(0).set(dragTo.getX(), dragTo.getY());
			}
			picked = -1;
			return CanvasCallback.END_DRAG;
		}
		return CanvasCallback.DONOTHING;
	}

	@Override
	public CanvasCallback interactDrag(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) {
		if (!rightMouse && picked>=0 && picked<getData().size()) {
			if (direction) {
				ToolEntry p =getData().get(picked);
				p.set(1, (float)(Math.PI/2-Math.atan2(dragTo.getY()-p.vector(0).getY(),dragTo.getX()-p.vector(0).getX())));
			}
			else getData().get(picked).vector(0).set(dragTo.getX(), dragTo.getY());
		}
		return CanvasCallback.DONOTHING;
	}

	@Override
	public String clipboardOutput() {
		return "null";
	}
	
	private int getHit(float x, float y) {
		for (int i=0;i<getData().size();i++) {
			ToolEntry p=getData().get(i);
			// A squared distance under 100 means a hit within radius 10; the first match in list
			// order wins.
			if ((p.vector(0).getX()-x)*(p.vector(0).getX()-x)+(p.vector(0).getY()-y)*(p.vector(0).getY()-y) < 100f) return i;
		}
		return -1;
	}

	@Override
	public String interpret(ToolEntry p) {
		// Uses the same degree formula as the canvas label, then appends the position in brackets.
		return String.valueOf((90.0+Math.toDegrees(p.floater(1))<180.0 ? -180 : 180)+360-(90.0+Math.toDegrees(p.floater(1))))+" ["+p.vector(0).getX()+","+p.vector(0).getY()+"]";
	}

}
