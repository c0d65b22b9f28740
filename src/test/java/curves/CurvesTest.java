/*
 * Checks the curves package by value: one cubic BezierCurve, paths built by mirrorConstruct from
 * four numbers a root, and how adding, removing and moving points change a BezierPath. Each path
 * expectation is a hand-worked cubic value, so moving a root or aimer in wave() changes them all.
 */
package curves;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CurvesTest {

	/**
	 * The 0.001 tolerance leaves room for float rounding in the cubic sums.
	 */
	static void assertAt(float x, float y, Vector2f v) {
		assertEquals(x, v.getX(), 0.001);
		assertEquals(y, v.getY(), 0.001);
	}

	/** Roots (0,0), (100,0), (200,0), aimers 30 up, down, up; segments end at 0.5 and 1. */
	static BezierPath wave() {
		return BezierPath.mirrorConstruct(new float[] { 0, 0, 0, 30, 100, 0, 0, -30, 200, 0, 0, 30 },
				new float[] { 0.5f, 1f });
	}

	@Test
	void bezierCurveGivesCubicPositionAndTangent() {
		BezierCurve c = new BezierCurve(0, 0, 3, 0, 0, 3, 3, 3);
		assertAt(0, 0, c.getPosition(0));
		// The asserted values fit start (0,0), end (3,0) and controls (0,3), (3,3): at t 0.5 the
		// weights are 1/8, 3/8, 3/8, 1/8, so x is 3/8·3 + 1/8·3 = 1.5 and y is 3/8·3 + 3/8·3 =
		// 2.25.
		assertAt(1.5f, 2.25f, c.getPosition(0.5f));
		assertAt(3, 0, c.getPosition(1));
		// Tangents are angles in degrees; at t 0 the curve leaves along (0,3), straight up, hence
		// 90.
		assertEquals(90, c.getTangent(0), 0.001);
		assertEquals(0, c.getTangent(0.5f), 0.001);
		assertEquals(-90, c.getTangent(1), 0.001);
	}

	@Test
	void mirrorConstructAppendsTheNegatedAimer() {
		BezierPath direct = new BezierPath(
				new float[] { 0, 0, 0, 30, 0, -30, 100, 0, 0, -30, 0, 30, 200, 0, 0, 30, 0, -30 },
				new float[] { 0.5f, 1f });
		List<Vector2f> mirrored = wave().getPoints();
		assertEquals(9, mirrored.size());
		for (int i = 0; i < 9; i++)
			assertAt(direct.getPoints().get(i).getX(), direct.getPoints().get(i).getY(), mirrored.get(i));
	}

	@Test
	void pathPositionAndTangentFollowEachSegment() {
		BezierPath p = wave();
		assertAt(0, 0, p.getPosition(0));
		// Global 0.25 is halfway through the first segment, which ends at 0.5; with controls
		// (0,30) and (100,30) the midpoint y is 3/8·30 + 3/8·30 = 22.5.
		assertAt(50, 22.5f, p.getPosition(0.25f));
		assertAt(100, 0, p.getPosition(0.5f));
		assertAt(150, -22.5f, p.getPosition(0.75f));
		assertAt(200, 0, p.getPosition(1));
		assertEquals(90, p.getTangent(0), 0.001);
		assertEquals(0, p.getTangent(0.25f), 0.001);
		// Smooth across the end of the first segment.
		assertEquals(-90, p.getTangent(0.5f), 0.001);
		// The wider tolerance is because 0.5001 lies just inside the second segment, not on its
		// start.
		assertEquals(-90, p.getTangent(0.5001f), 0.5);
		assertEquals(0, p.getTangent(0.75f), 0.001);
	}

	@Test
	void addAndRemoveKeepEvenSegmentsAndAtLeastTwoRoots() {
		BezierPath p = wave();
		p.addPoint(new Vector2f(300, 0), new Vector2f(300, 30));
		assertEquals(4, p.getPointCount());
		// Index 11 is the new root's mirrored aimer, 2·(300,0) − (300,30); addPoint takes the
		// aimer as an absolute point.
		assertAt(300, -30, p.getPoints().get(11));
		// Segment ends are spread evenly again over three segments, not appended.
		assertEquals(List.of(1 / 3f, 2 / 3f, 1f), p.getSegments());
		assertAt(300, 0, p.getPosition(1));
		assertAt(200, 0, p.getPosition(2 / 3f));

		p.removePoint();
		p.removePoint();
		p.removePoint();
		// Three removals from four roots stop at two.
		assertEquals(2, p.getPointCount());
		assertEquals(6, p.getPoints().size());
		assertEquals(List.of(1f), p.getSegments());
	}

	@Test
	void updateSinglePointMovesRootsWithAimersAndMirrorsAimers() {
		BezierPath p = wave();
		p.updateSinglePoint(3, new Vector2f(110, 10), true);
		assertAt(110, 10, p.getPoints().get(3));
		// Moving root 3 by (10,10) carries both of its aimers along.
		assertAt(110, -20, p.getPoints().get(4));
		assertAt(110, 40, p.getPoints().get(5));

		p.updateSinglePoint(4, new Vector2f(120, -20), true);
		// Moving one aimer mirrors the other about its root: 2·(110,10) − (120,−20) is (100,40).
		assertAt(100, 40, p.getPoints().get(5));
		p.updateSinglePoint(5, new Vector2f(110, 50), true);
		assertAt(110, -30, p.getPoints().get(4));

		// With false the partner aimer keeps (0,−30).
		p.updateSinglePoint(1, new Vector2f(5, 5), false);
		assertAt(5, 5, p.getPoints().get(1));
		assertAt(0, -30, p.getPoints().get(2));
	}
}
