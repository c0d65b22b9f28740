package curves;

public class BezierCurve implements Curve {
	/**
	 * roota is the point at time 0 and rootb the point at time 1; aimera and aimerb are the
	 * control points pulling out of each.
	 */
	private Vector2f roota,rootb,aimera,aimerb;
	
	/**
	 * Gets the point along this curve which corresponds to the time point in question.
	 * 
	 * @param time The time from [0, 1] from which to get the position.
	 * @return The position corresponding to the time input.
	 */
	public Vector2f getPosition(float time) {
		float x=0, y=0;
		float nt = 1-time;
		// Cubic Bernstein weights; at time 0.5 they are 1/8, 3/8, 3/8, 1/8.
		x= nt * nt * nt * roota.getX() + 3 * nt * nt * time * aimera.getX() + 3 * nt * time * time * aimerb.getX() + time * time * time * rootb.getX();
		y= nt * nt * nt * roota.getY() + 3 * nt * nt * time * aimera.getY() + 3 * nt * time * time * aimerb.getY() + time * time * time * rootb.getY();
		return new Vector2f(x, y);
	}

	/**
	 * Gets the tangent direction in degrees (0° to the right).
	 */
	public float getTangent(float time) {
		float nt = 1-time;
		// atan2 of the derivative, so the result lies between -180 and 180.
		return (float) Math.toDegrees(Math.atan2(
				(-3 * roota.getY() * nt * nt) +
				(aimera.getY() * (3 * nt * nt - 6 * nt * time)) + (aimerb.getY() * (6 * nt * time - 3 * time * time)) +
				(3 * rootb.getY() * time * time)
			, 
				((-3 * roota.getX() * nt * nt) + 
				(aimera.getX() * (3 * nt * nt - 6 * nt * time)) + (aimerb.getX() * (6 * nt * time - 3 * time * time)) +
				(3 * rootb.getX() * time * time))
			));
	}
	
	public BezierCurve(float rootax, float rootay, float rootbx, float rootby, float aimerax, float aimeray, float aimerbx, float aimerby) {
		this.roota=new Vector2f(rootax, rootay);
		this.rootb=new Vector2f(rootbx, rootby);
		this.aimera=new Vector2f(aimerax, aimeray);
		this.aimerb=new Vector2f(aimerbx, aimerby);
	}
	
	/**
	 * Keeps the given vectors rather than copies, so changing them later moves the curve.
	 */
	public BezierCurve(Vector2f roota, Vector2f rootb, Vector2f aimera, Vector2f aimerb) {
		this.roota=roota;
		this.rootb=rootb;
		this.aimera=aimera;
		this.aimerb=aimerb;
	}
}
