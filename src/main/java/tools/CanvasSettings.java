/*
 * Offers two canvas toggles in a side panel and does nothing on the canvas itself: every mouse
 * handler returns DONOTHING and draw is empty. The toggles act directly on the workplace passed to
 * the constructor, grid snapping through its canvas field and the window border through its
 * enclosing frame.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;
import drabenor.RikaWorkplace;

import curves.Vector2f;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class CanvasSettings extends Tool
{
	JPanel panel;
	JToggleButton snapButton;
	JToggleButton fsButton;

	int picked = -1;
	
	public CanvasSettings(RikaWorkplace rw)
	{
		super("[ Canvas Settings ]");
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setVisible(true);
		
		snapButton = new JToggleButton("Snap to Grid");
		// The button starts selected, but the canvas flag is only written when the button is
		// clicked.
		snapButton.setSelected(true);
		snapButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				rw.canvas.gridSnap = snapButton.isSelected();
			}
		});
		
		fsButton = new JToggleButton("Borderless");
		fsButton.setSelected(false);
		fsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// This cast needs the workplace to sit inside a JFrame. Swing allows
				// setUndecorated only on a frame that is not displayable, so the frame is disposed
				// first, then shown again and given focus.
				JFrame topFrame = (JFrame)SwingUtilities.getWindowAncestor(rw);
				topFrame.dispose();
				topFrame.setUndecorated(fsButton.isSelected());
				topFrame.setVisible(true);
				topFrame.requestFocus();
			}
		});
	}
	
	@Override
	public void draw(MyGraphics g)
	{

	}

	@Override
	public JPanel getPanel()
	{
		panel.removeAll();
		panel.add(snapButton);
		panel.add(fsButton);
		return panel;
	}

	@Override
	public CanvasCallback interactDown(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		return CanvasCallback.DONOTHING;
	}
	
	@Override
	public CanvasCallback interactUp(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		return CanvasCallback.DONOTHING;
	}

	@Override
	public CanvasCallback interactDrag(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo)
	{
		return CanvasCallback.DONOTHING;
	}

	@Override
	public String clipboardOutput()
	{
		return "null";
	}

	@Override
	public String interpret(ToolEntry p)
	{
		return "Canvas Settings doesnt have values";
	}

}
