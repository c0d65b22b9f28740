/*
 * Places, moves and deletes single points on the canvas; each point is an entry holding one vector
 * at index 0. A left press on empty space adds a point. A left press on an existing point records
 * its entry index in picked, and the drag and release events that follow move that point to
 * dragTo, with release also clearing picked. A right press on a point deletes it, and the side
 * panel lists each point through interpret and copies the selected one.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.Vector2f;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PointClicker extends Tool
{
	JPanel panel;
	JButton clipButton;
	/**
	 * Entry index being dragged, or -1 when none; the handlers check it against the current list
	 * size before use.
	 */
	int picked=-1;
	
	public PointClicker()
	{
		super("Point Clicker");
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setVisible(true);
		
		clipButton = new JButton("Copy");
	}
	
	@Override
	public void draw(MyGraphics g)
	{
		g.setColor(Color.yellow);
		for(ToolEntry p : getData())
		{
			g.drawCross(p.vector(0).getX(), p.vector(0).getY(), 20);
		}
	}

	@Override
	public JPanel getPanel()
	{
		panel.removeAll();
		
		panel.add(generateList());
		panel.add(generateCopyButton());
		
		return panel;
	}

	@Override
	public CanvasCallback interactDown(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		int hit = getHit(mouseX, mouseY);
		if(rightMouse)
		{
			if(hit==-1)
				return CanvasCallback.DONOTHING;
			
			getData().remove(hit);
			return CanvasCallback.BLOCK;
		}
		else if(hit==-1)
		{
			ToolEntry newer = new ToolEntry();
			newer.val.add(new Vector2f(mouseX, mouseY));
			
			getData().add(newer);
			// The new point is not picked, so picked stays as it was and this press does not drag
			// it.
			return CanvasCallback.BLOCK;
		}
		else
		{
			picked=hit;
			return CanvasCallback.START_DRAG;
		}
	}
	
	@Override
	public CanvasCallback interactUp(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		if(!rightMouse)
		{
			if(picked>=0 && picked<getData().size())
			{
				getData().get(picked).vector(0).set(dragTo.getX(), dragTo.getY());
				picked=-1;
				return CanvasCallback.END_DRAG;
			}
		}

		return CanvasCallback.DONOTHING;
	}

	@Override
	public CanvasCallback interactDrag(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		if(!rightMouse)
		{
			if(picked>=0 && picked<getData().size())
			{
				getData().get(picked).vector(0).set(dragTo.getX(), dragTo.getY());
			}
		}
		return CanvasCallback.DONOTHING;
	}

	@Override
	public String clipboardOutput()
	{
		return "null";
	}
	
	private int getHit(float x, float y)
	{
		// Returns the first entry whose point lies within 10 units of (x, y), by comparing the
		// squared distance with 100, or -1 on a miss.
		for(int i=0;i<getData().size();i++)
		{
			ToolEntry p = getData().get(i);
			
			if((p.vector(0).getX()-x)*(p.vector(0).getX()-x) + (p.vector(0).getY()-y)*(p.vector(0).getY()-y) < 10*10)
				return i;
		}
		return -1;
	}

	@Override
	public String interpret(ToolEntry p)
	{
		return "Vector2f(" + p.vector(0).getX()+","+p.vector(0).getY()+")";
	}

}
