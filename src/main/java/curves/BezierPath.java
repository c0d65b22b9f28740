package curves;

import java.util.ArrayList;

/**
 * Chain of cubic segments; segment i ends at time segments[i].
 */
public class BezierPath implements Curve {
	//stored as root,aimer,mirrored aimer,root,aimer,mirrored aimer, etc
	private ArrayList<Vector2f> points;
	/**
	 * Number of roots; points holds three vectors per root.
	 */
	private int pointCount;
	//end time of each segment, from the first segment to the last
	private ArrayList<Float> segments;
	private ArrayList<Float> segmentlen;
	
	public void addPoint(Vector2f point, Vector2f aimer) {
		this.pointCount++;
		this.points.add(new Vector2f((int)(point.getX()),(int)(point.getY())));
		this.points.add(new Vector2f((int)(aimer.getX()),(int)(aimer.getY())));
		float deltax = ((int)point.getX()-(int)aimer.getX());
		float deltay = ((int)point.getY()-(int)aimer.getY());
		// Reflects the aimer through the root: root (10,10) with aimer (14,7) gives (6,13).
		this.points.add(new Vector2f(((int)point.getX()+deltax),(point.getY()+deltay)));
		this.recalculateSegments();
	}
	
	/**
	 * index counts roots, not list entries; segment times are left unchanged.
	 */
	public void updatePoint(int index, Vector2f point, Vector2f aimer) {
		this.points.set(index*3,(new Vector2f((int)point.getX(),(int)point.getY())));
		this.points.set(index*3+1,(new Vector2f((int)aimer.getX(),(int)aimer.getY())));
		float deltax = ((int)point.getX()-(int)aimer.getX());
		float deltay = ((int)point.getY()-(int)aimer.getY());
		this.points.set(index*3+2,(new Vector2f(((int)point.getX()+deltax),((int)point.getY()+deltay))));
	}
	
	/**
	 * index is a list position, where multiples of 3 are roots.
	 */
	public void updateSinglePoint(int index, Vector2f point, boolean mirror) {
		if (index%3==0) {
			//no mirror necessary, move everything there
			float deltax1 = points.get(index+1).getX()-points.get(index).getX();
			float deltay1 = points.get(index+1).getY()-points.get(index).getY();
			float deltax2 = points.get(index+2).getX()-points.get(index).getX();
			float deltay2 = points.get(index+2).getY()-points.get(index).getY();
			points.set(index, (new Vector2f((int)point.getX(),(int)point.getY())));
			points.set(index+1, new Vector2f((int)point.getX()+deltax1,(int)point.getY()+deltay1));
			points.set(index+2, new Vector2f((int)point.getX()+deltax2,(int)point.getY()+deltay2));
		} else if (mirror) {
			//index 1 mirrors onto 2, index 2 mirrors onto 1
			int other = 1;
			if (index%3==2) other = -1;
			// The partner aimer moves the opposite way, so the midpoint of the pair stays put.
			float deltax = (int)point.getX()-points.get(index).getX();
			float deltay = (int)point.getY()-points.get(index).getY();
			points.set(index, (new Vector2f((int)point.getX(),(int)point.getY())));
			points.set(index+other, new Vector2f(points.get(index+other).getX()-deltax,points.get(index+other).getY()-deltay));
		} else {
			//simple, independent move
			points.set(index, (new Vector2f((int)point.getX(),(int)point.getY())));
		}
	}
	
	public void removePoint() {
		// Never drops below two roots, the fewest that make a segment.
		if (this.pointCount>2) {
			this.pointCount--;
			this.points.remove(this.points.size()-1);
			this.points.remove(this.points.size()-1);
			this.points.remove(this.points.size()-1);
			this.recalculateSegments();
		}
	}
	
	/**
	 * This is the live list, so edits change the path but not the segment times.
	 */
	public ArrayList<Vector2f> getPoints() {
		return this.points;
	}
	
	public ArrayList<Float> getSegments() {
		return this.segments;
	}
	
	public int getPointCount() {
		return this.pointCount;
	}
	
	private void recalculateSegments() {
		this.segments=new ArrayList<Float>();
		this.segmentlen = new ArrayList<Float>();
		// Even end times: 4 roots give 1/3, 2/3 and 1, with each segment 1/3 long.
		float step = 1f/(this.pointCount-1);
		for (int i=1;i<this.pointCount;i++) {
			this.segments.add(step*i);
			if (i==1) {
				this.segmentlen.add(this.segments.get(0));
			} else {
				this.segmentlen.add(this.segments.get(i-1)-this.segments.get(i-2));
			}
		}
	}
	
	/**
	 * Constructs a Bezier Path from a singular set of points and segments.
	 * points go in a looping fashion root,aimer90,aimer-90, etc
	 * segments go in a linear fashion 0 -> 1
	 */
	public BezierPath(float[] points, float[] segments) {
		//create the points ArrayList with appropriate initial capacity
		this.points=new ArrayList<Vector2f>(points.length/2);
		// Six floats per root: x, y, then two aimer offsets measured from it.
		this.pointCount=points.length/6;
		//setup the points list
		for (int i=0;i<points.length;i+=6) {
			this.points.add(new Vector2f(points[i],points[i+1]));
			this.points.add(new Vector2f(points[i]+points[i+2],points[i+1]+points[i+3]));
			this.points.add(new Vector2f(points[i]+points[i+4],points[i+1]+points[i+5]));
		}
		//setup the segments list
		this.segments=new ArrayList<Float>();
		for (int i=0;i<segments.length;i++) {
			this.segments.add(segments[i]);
		}
		this.segmentlen = new ArrayList<Float>();
		// End times must ascend, with one per segment; the first segment starts at 0.
		this.segmentlen.add(segments[0]);
		for (int i=1;i<segments.length;i++) {
			this.segmentlen.add(this.segments.get(i)-this.segments.get(i-1));
		}
	}
	
	/**
	 * Gets the point along this curve which corresponds to the time point in question.
	 * Times beyond the last segment use the last segment.
	 * 
	 * @param time The time from [0, 1] from which to get the position.
	 * @return The position corresponding to the time input.
	 */
	@Override
	public Vector2f getPosition(float time) {
		int subindex = getSubsegment(time);
		int subsegment = subindex*3;
		int subsegment2 = subsegment+3;
		// Ends [0.5, 1] with time 0.75 give segment 1 and t = 0.5; times before 0 or after the
		// last end give t outside [0, 1].
		float t = (time-(this.segments.get(subindex)-this.segmentlen.get(subindex)))/this.segmentlen.get(subindex);
		float x=0, y=0;
		float nt = 1-t;
		// Controls are root 3i, its aimer 3i+1, the next root's mirrored aimer 3i+5, then root
		// 3i+3.
		x= nt * nt * nt * this.points.get(subsegment).getX() + 3 * nt * nt * t * this.points.get(subsegment+1).getX() + 3 * nt * t * t * this.points.get(subsegment2+2).getX() + t * t * t * this.points.get(subsegment2).getX();
		y= nt * nt * nt * this.points.get(subsegment).getY() + 3 * nt * nt * t * this.points.get(subsegment+1).getY() + 3 * nt * t * t * this.points.get(subsegment2+2).getY() + t * t * t * this.points.get(subsegment2).getY();
		return new Vector2f(x, y);
	}

	/**
	 * Gets the tangent direction in degrees (0° to the right).
	 */
	public float getTangent(float time) {
		int subindex = getSubsegment(time);
		int subsegment = subindex*3;
		int subsegment2 = subsegment+3;
		//t1: time past the segment start, t2: length of the segment
		float t1 = (time-(this.segments.get(subindex)-this.segmentlen.get(subindex)));
		float t2 = this.segmentlen.get(subindex);
		float t = t1/t2;
		float nt = 1-t;
		return (float) Math.toDegrees(Math.atan2(
				(-3 * this.points.get(subsegment).getY() * nt * nt) +
				(this.points.get(subsegment+1).getY() * (3 * nt * nt - 6 * nt * t)) + (this.points.get(subsegment2+2).getY() * (6 * nt * t - 3 * t * t)) +
				(3 * this.points.get(subsegment2).getY() * t * t)
			, 
				((-3 * this.points.get(subsegment).getX() * nt * nt) + 
				(this.points.get(subsegment+1).getX() * (3 * nt * nt - 6 * nt * t)) + (this.points.get(subsegment2+2).getX() * (6 * nt * t - 3 * t * t)) +
				(3 * this.points.get(subsegment2).getX() * t * t))
			));
	}
	
	private int getSubsegment(float time) {
		int returner=0;
		for (int i=0;i<this.segments.size();i++) {
			// A time equal to an end time stays in the earlier segment, at t = 1.
			if (time > this.segments.get(i)) returner++;
		}
		if (returner>=this.segments.size()) returner = this.segments.size()-1;
		return returner;
	}
	
	/**
	 * Constructs a bezier path, and mirrors the inputted points to the other side.
	 * With a certain aimer direction per point, the other aimer will be auto-calculated.
	 */
	public static BezierPath mirrorConstruct(float[] points, float[] segments) {
		// Four floats per root become six by appending the negated offset, so 8 floats give 12.
		float[] newpoints = new float[points.length*3/2];
		int index=0;
		for (int i=0;i<points.length;i+=4) {
			newpoints[index++] = points[i];
			newpoints[index++] = points[i+1];
			newpoints[index++] = points[i+2];
			newpoints[index++] = points[i+3];
			// The negated offset is this root's incoming control, opposite its outgoing one, so
			// the path has no kink here.
			newpoints[index++] = -points[i+2];
			newpoints[index++] = -points[i+3];
		}
		return new BezierPath(newpoints,segments);
	}
}
