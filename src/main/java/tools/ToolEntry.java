/*
 * Holds an ordered list of serializable values; each accessor casts the value at an index to the
 * expected type, throwing ClassCastException when the stored type differs.
 */
package tools;

import curves.Vector2f;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolEntry implements Serializable
{
	ArrayList<Serializable> val = new ArrayList<Serializable>();

	public void add(Serializable arg)
	{
		val.add(arg);
	}
	
	public String string(int index)
	{
		return (String)val.get(index);
	}
	public int integer(int index)
	{
		return (Integer)val.get(index);
	}
	public float floater(int index)
	{
		return (Float)val.get(index);
	}
	public void set(int index, Serializable value)
	{	
		val.set(index, value);
	}
	public Vector2f vector(int index)
	{	
		return (Vector2f)val.get(index);
	}
}
