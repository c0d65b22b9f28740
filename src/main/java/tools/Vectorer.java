/*
 * Edits a set of vectors drawn as arrows from the origin, one vector per entry at index 0. A left
 * press on empty space adds a vector, and a left press near a tip picks it; drag and release
 * events then move that tip to dragTo. A right press near a tip removes that entry. The panel
 * lists entries as Vector2f text and copies the selected one.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.Vector2f;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class Vectorer extends Tool
{
	JPanel panel;
	JButton clipButton;
	int picked=-1;
	
	public Vectorer()
	{
		super("Vectorer");
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setVisible(true);
		
		clipButton = new JButton("Copy");
	}
	
	@Override
	public void draw(MyGraphics g)
	{
		g.setColor(Color.green);
		for(ToolEntry p : getData())
		{
			// Every arrow starts at (0,0), so only the tip is stored and hit-tested.
			g.drawArrow(new Vector2f(0, 0), p.vector(0));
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
				// Clearing picked stops later drag events from moving this vector.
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
		// Returns the first entry whose tip lies within 10 units of (x, y), by comparing the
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
