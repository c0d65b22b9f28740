/*
 * Abstract base for canvas tools: it holds a tool name and a live list of entries that subclasses
 * edit directly through getData. Subclasses supply drawing, the side panel and interpret, which
 * turns one entry into text. generateList shows each entry through interpret, and the button from
 * generateCopyButton copies the entry at the selected row. Mouse handlers default to DONOTHING, so
 * a tool overrides only the ones it needs.
 */
package tools;

import drabenor.CanvasCallback;
import drabenor.MyGraphics;

import curves.Vector2f;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public abstract class Tool
{
	private String toolname;
	private ArrayList<ToolEntry> tooldata;
	
	/**
	 * Last list built by generateList; the copy button reads this field, so it always uses the
	 * newest list.
	 */
	protected JList itemList;
	
	public Tool(String name)
	{
		toolname=name;
		tooldata = new ArrayList<ToolEntry>();
	}
	
	public abstract void draw(MyGraphics g);
	public CanvasCallback interactDown(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) { return CanvasCallback.DONOTHING; }
	public CanvasCallback interactUp(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) { return CanvasCallback.DONOTHING; }
	public CanvasCallback interactDrag(boolean rightMouse, float mouseX, float mouseY, Vector2f dragFrom, Vector2f dragTo) { return CanvasCallback.DONOTHING; }
	public abstract String clipboardOutput();
	public abstract JPanel getPanel();
	public abstract String interpret(ToolEntry p);
	
	public JList generateList()
	{
		// The new list takes over the old list's selected index, or index 0 on the first build.
		int sel=0;
		if(itemList!=null)
		sel = itemList.getSelectedIndex();
		
		DefaultListModel<String> listModel = new DefaultListModel<String>();
		
		JList ls = new JList<String>(listModel);
		for(ToolEntry p : getData())
		{
			listModel.addElement(interpret(p));
		}
		
		itemList = ls;
		itemList.setSelectedIndex(sel);
		
		return ls;
	}
	
	public JButton generateCopyButton()
	{
		JButton cop = new JButton("Copy Entry");
		cop.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(itemList==null)
					return;
				
				if(getData().size()<=0)
					return;
				
				int sel = itemList.getSelectedIndex();
				if(sel<0)
					return;
				
				// Rows are added in getData order, so the row index addresses the matching entry.
				ToolEntry entry = getData().get(sel);
				
				copyToClipboard(interpret(entry));
			}
		});
		return cop;
	}
	
	public String getToolName()
	{
		return toolname;
	}
	public ArrayList<ToolEntry> getData() { return tooldata; } 
	/**
	 * Replaces the list object itself; references taken earlier from getData still point at the
	 * old list.
	 */
	public void setToolData(ArrayList<ToolEntry> data) { tooldata = data; }
	
	public static void copyToClipboard(String text)
	{
		StringSelection stringSelection = new StringSelection(text);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
	}
}
