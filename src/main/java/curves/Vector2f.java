package curves;

import java.io.Serializable;

/**
 * Mutable 2D vector. add and sub return a new vector and change neither operand.
 */
public class Vector2f implements Serializable {
	private float x, y;

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2f v) {
		set(v.x, v.y);
	}

	public Vector2f add(Vector2f v) {
		return new Vector2f(x + v.x, y + v.y);
	}

	public Vector2f sub(Vector2f v) {
		return new Vector2f(x - v.x, y - v.y);
	}
}
