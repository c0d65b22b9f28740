/*
 * Lets the user build a piecewise cubic Bezier path on the canvas and export it as Java source
 * text. Each entry in the shared data list holds three vectors: the anchor at index 0 and two
 * handles at 1 and 2. A mouse press adds an entry, removes one or picks a point, recording the
 * entry in line and the point in picked. Drag and release events then edit that point until picked
 * is reset to -1, and the Copy button sends makeString's output to the clipboard.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.BezierCurve;
import curves.Vector2f;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BezierPathTool extends Tool
{
	JPanel panel;
	JButton clipButton;
	/**
	 * Entry index of the point being edited; getHit sets it as a side effect, and interactDown
	 * sets it when an entry is added.
	 */
	int line=-1;
	/**
	 * Index of the dragged vector inside that entry (0 anchor, 1 or 2 handle), or -1 when no drag
	 * is under way.
	 */
	int picked=-1;
	
	public BezierPathTool()
	{
		super("Bezier Path");
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setVisible(true);
		
		clipButton = new JButton("Copy");
		clipButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copyToClipboard(makeString());
			}
		});
	}
	
	@Override
	public void draw(MyGraphics g)
	{
		for(int l=1;l<getData().size();l++)
		{
			g.setColor(Color.orange);
			// Segment l runs from the previous anchor to this one, shaped by the previous entry's
			// handle 1 and this entry's handle 2, so n entries draw n-1 curves.
			BezierCurve bc = new BezierCurve(getData().get(l-1).vector(0), getData().get(l).vector(0), getData().get(l-1).vector(1), getData().get(l).vector(2));
			g.drawCurve(0, 0, bc, 25);
			g.setColor(Color.yellow);
			g.drawCircle(getData().get(l-1).vector(0).getX(), getData().get(l-1).vector(0).getY(), 10);
			g.drawArrow(getData().get(l-1).vector(0), getData().get(l-1).vector(1));
			
			g.setColor(Color.lightGray);
			g.drawArrow(getData().get(l).vector(0), getData().get(l).vector(2));
		}
		g.setColor(Color.yellow);
		
		// The loop circles every anchor but the last, so the last is circled here; with no entries
		// nothing is drawn.
		if(getData().size()>=1)
			g.drawCircle(getData().get(getData().size()-1).vector(0).getX(), getData().get(getData().size()-1).vector(0).getY(), 10);
	}

	@Override
	public JPanel getPanel()
	{
		panel.removeAll();
		
		panel.add(generateList());
		panel.add(clipButton);
		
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
			
			// A right press on any point of an entry removes the whole entry; line was just set by
			// getHit.
			getData().remove(line);
			return CanvasCallback.BLOCK;
		}
		else if(hit==-1)
		{
			ToolEntry newer = new ToolEntry();
			newer.add(new Vector2f(mouseX, mouseY));
			newer.add(new Vector2f(mouseX, mouseY));
			if(getData().size()>0)
			{
				ToolEntry e = getData().get(getData().size()-1);
				// Handle 2 is the previous anchor mirrored past the previous handle 2: anchor
				// (10,10) with handle 2 at (4,10) gives (16,10).
				newer.add(e.vector(0).add(e.vector(0).sub(e.vector(2))));
			}
			else
				newer.add(new Vector2f(mouseX, mouseY));
			
			getData().add(newer);
			
			// The new entry becomes the edited one with handle 1 picked, so the drag that follows
			// pulls out its handles.
			line=getData().size()-1;
			picked=1;
			return CanvasCallback.START_DRAG;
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
			if(picked>=0 && picked<getData().get(line).val.size())
			{
				if(picked==0)
				{
					// Releasing on the anchor moves both handles by the same offset before the
					// anchor is set, so they keep their shape around it.
					Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
					
					Vector2f child = getData().get(line).vector(1);
					child.set(child.add(delta));
					child = getData().get(line).vector(2);
					child.set(child.add(delta));
				}
				getData().get(line).vector(picked).set(dragTo);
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
			if(picked>=0 && picked<getData().get(line).val.size())
			{
				if(picked==0)
				{
					// Both handles move by the anchor's movement: an anchor dragged from (0,0) to
					// (3,4) shifts each handle by (3,4).
					Vector2f delta = dragTo.sub(getData().get(line).vector(picked));
					
					Vector2f child = getData().get(line).vector(1);
					child.set(child.add(delta));
					child = getData().get(line).vector(2);
					child.set(child.add(delta));
					
					getData().get(line).vector(0).set(dragTo);
				}
				else if(picked==1)
				{
					getData().get(line).vector(picked).set(dragTo);
					// Handle 2 is kept opposite handle 1 through the anchor: anchor (0,0) and
					// handle 1 at (5,0) put handle 2 at (-5,0).
					Vector2f diff = getData().get(line).vector(0).sub(getData().get(line).vector(1));
					getData().get(line).vector(2).set(getData().get(line).vector(0).add(diff));
				}
				else if(picked==2)
				{
					getData().get(line).vector(picked).set(dragTo);
					
					Vector2f diff = getData().get(line).vector(0).sub(getData().get(line).vector(2));
					getData().get(line).vector(1).set(getData().get(line).vector(0).add(diff));
				}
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
		// Scans entries and their points in order and returns the first point within 10 units,
		// meaning a squared distance under 100, storing its entry in line.
		for(int l=0;l<getData().size();l++)
		for(int i=0;i<getData().get(l).val.size();i++)
		{
			Vector2f p = getData().get(l).vector(i);
			
			if((p.getX()-x)*(p.getX()-x) + (p.getY()-y)*(p.getY()-y) < 10*10)
			{
				line=l;
				return i;
			}
		}
		return -1;
	}

	private String makeString()
	{
		// Builds Java source text: six floats per entry, the anchor and then its handles as offsets
		// from it, followed by a second array with the end time of each segment.
		String out = "new BezierPath(new float[]{";
		
		if(getData().size()<1)
			return "not enough points";
		
		// Every entry but the last ends with a comma and space; the last one closes the first
		// array instead.
		for(int l=0;l<getData().size()-1;l++)
		{
			out += getData().get(l).vector(0).getX()+"f,"+getData().get(l).vector(0).getY()+"f,";
			out += getData().get(l).vector(1).sub(getData().get(l).vector(0)).getX()+"f,"+getData().get(l).vector(1).sub(getData().get(l).vector(0)).getY()+"f,";
			out += getData().get(l).vector(2).sub(getData().get(l).vector(0)).getX()+"f,"+getData().get(l).vector(2).sub(getData().get(l).vector(0)).getY()+"f, ";
		}
		
		int l=getData().size()-1;
		out += getData().get(l).vector(0).getX()+"f,"+getData().get(l).vector(0).getY()+"f,";
		out += getData().get(l).vector(1).sub(getData().get(l).vector(0)).getX()+"f,"+getData().get(l).vector(1).sub(getData().get(l).vector(0)).getY()+"f,";
		out += getData().get(l).vector(2).sub(getData().get(l).vector(0)).getX()+"f,"+getData().get(l).vector(2).sub(getData().get(l).vector(0)).getY()+"f},\n";
		
		out += "new float[]{";
		// Segments are even: with 3 entries, part is 1/2 and the end times are 0.5 and 1.
		float part = 1/(float)(getData().size()>1 ? getData().size()-1 : 1);
		
		// Writes the inner end times part*i for i from 1 to n-2, then always 1.0, so a single
		// entry yields only that value.
		for(int i=1;i<getData().size()-1;i++)
			out += part*i+"f,";
		
		out += "1.0f});";
		
		return out;
	}

	@Override
	public String interpret(ToolEntry p)
	{
		// Unlike makeString, all six coordinates are listed as absolute positions.
		return "[" + p.vector(0).getX()+","+p.vector(0).getY()+","+p.vector(1).getX()+","+p.vector(1).getY()+ "," +p.vector(2).getX()+","+p.vector(2).getY() + "]";
	}

}
