/*
 * Exercises each toolbox tool by sending mouse events to the workplace canvas through Gui, then
 * reads the tool's entries back with vector and floater. Left drags add or move entries and snap
 * their end to the 20 grid, plain left clicks add without snapping, and right clicks delete the
 * entry under the pointer. After changes the toolbox list is compared with each entry's interpret
 * text, and the copy buttons are checked by parsing the clipboard back.
 */
package drabenor;

import static drabenor.Gui.click;
import static drabenor.Gui.drag;
import static drabenor.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import curves.BezierPath;
import curves.Vector2f;
import tools.Tool;
import tools.ToolEntry;

/**
 * The toolbox tools, driven by mouse events on the workplace canvas.
 */
class ToolsTest extends WorkplaceFixture {

	/**
	 * Selecting goes through the toolbox combo, as a user would, and the tool under that name in
	 * rw.tools is returned.
	 */
	Tool use(String name) throws Exception {
		Gui.select(rw, name);
		return rw.tools.get(name);
	}

	/** The toolbox list shows each entry as its interpret text. */
	void assertListed(Tool t) {
		assertEquals(Gui.texts(t), Gui.rows(rw));
	}

	static void assertAt(float x, float y, Vector2f v) {
		// 0.9 absorbs rounding a world position to a whole pixel in Gui.at and back.
		assertEquals(x, v.getX(), 0.9);
		assertEquals(y, v.getY(), 0.9);
	}

	@Test
	void bezierPathAddsMirrorsDragsAndDeletesAnchors() throws Exception {
		Tool path = use("Bezier Path");
		// The drag end snaps to (160,400) as handle 1; handle 2 is its mirror about the anchor,
		// 2·(105,405) − (160,400) = (50,410).
		drag(canvas, 1, 105, 405, 167, 405);
		ToolEntry first = path.getData().get(0);
		assertAt(105, 405, first.vector(0));
		assertAt(160, 400, first.vector(1));
		assertAt(50, 410, first.vector(2));

		// The new anchor's handle 2 mirrors the previous handle 2, and leaves that anchor alone.
		click(canvas, 1, 305, 205);
		assertEquals(2, path.getData().size());
		assertAt(160, 400, path.getData().get(1).vector(2));
		assertAt(105, 405, first.vector(0));
		assertListed(path);

		// Dragging an anchor carries both its handles.
		drag(canvas, 1, 105, 405, 127, 447);
		// The anchor snaps to (120,440), a move of (15,35), and both handles shift by it: 160+15 =
		// 175, 400+35 = 435.
		assertAt(120, 440, first.vector(0));
		assertAt(175, 435, first.vector(1));
		assertAt(65, 445, first.vector(2));

		click(canvas, 3, 305, 205);
		assertEquals(1, path.getData().size());
		assertListed(path);
	}

	@Test
	void bezierCurveAddsPullsOutItsEndAndMovesRootsWithTheirAimers() throws Exception {
		Tool curve = use("Bezier Curve");
		// One drag makes the whole curve: the start root at the press point with its aimer 100 up
		// at (105,505), and the end root snapped to (300,200) with its aimer 100 up at (300,300).
		drag(canvas, 1, 105, 405, 307, 213);
		ToolEntry e = curve.getData().get(0);
		assertAt(105, 405, e.vector(0));
		assertAt(105, 505, e.vector(1));
		assertAt(300, 300, e.vector(2));
		assertAt(300, 200, e.vector(3));
		assertListed(curve);

		// Moving the start root to the snapped (60,80) shifts its aimer by the same (−45,−325).
		drag(canvas, 1, 105, 405, 67, 87);
		assertAt(60, 80, e.vector(0));
		assertAt(60, 180, e.vector(1));

		click(canvas, 3, 60, 80);
		assertEquals(0, curve.getData().size());
		assertListed(curve);
	}

	@Test
	void anglerSetsTheDirectionOrMovesByTheToggle() throws Exception {
		Tool angler = use("Angler");
		drag(canvas, 1, 105, 400, 205, 400);
		ToolEntry e = angler.getData().get(0);
		// A drag along +x stores π/2 as the entry's second value.
		assertEquals(Math.PI / 2, e.floater(1), 0.001);
		assertListed(angler);

		// The toggle makes left drags move the entry instead, so its direction stays π/2.
		edt(() -> Gui.button(Gui.toolbox(rw), "Edit Direction").doClick());
		drag(canvas, 1, 105, 400, 307, 213);
		assertAt(300, 200, e.vector(0));
		assertEquals(Math.PI / 2, e.floater(1), 0.001);

		click(canvas, 3, 300, 200);
		assertEquals(0, angler.getData().size());
		assertListed(angler);
	}

	@Test
	void curvesAreDrawnToTheirEndWhateverTheSegmentCount() {
		// A zero camera and scale 1 on a small image; only the t values passed to the function
		// matter here.
		MyGraphics g = new MyGraphics(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(),
				new Vector2f(0, 0), 1);
		float[] last = { 0 };
		// 10000 segments must not hang, hence the preemptive 10 s timeout, nor stop short: the
		// last t sampled has to reach 1 within 0.01.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> g.drawCurve(0, 0, t -> {
			last[0] = t;
			return new Vector2f(t, t);
		}, 10000));
		assertEquals(1, last[0], 0.01);
	}

	@ParameterizedTest
	@ValueSource(strings = { "Vectorer", "Point Clicker" })
	void pointToolsAddWithoutDragThenDragAndDelete(String name) throws Exception {
		Tool t = use(name);
		// Plain clicks add entries at the exact point; only drags snap.
		click(canvas, 1, 105, 405);
		click(canvas, 1, 305, 205);
		assertAt(105, 405, t.getData().get(0).vector(0));
		assertListed(t);

		drag(canvas, 1, 105, 405, 167, 233);
		assertAt(160, 220, t.getData().get(0).vector(0));

		// Right click deletes the dragged entry, so the other one is left at index 0.
		click(canvas, 3, 160, 220);
		assertEquals(1, t.getData().size());
		assertAt(305, 205, t.getData().get(0).vector(0));
		assertListed(t);
	}

	@Test
	void copyPutsThePathOrTheSelectedEntryOnTheClipboard() throws Exception {
		Tool path = use("Bezier Path");
		edt(() -> Gui.button(Gui.toolbox(rw), "Copy").doClick());
		// With no anchors the copy text is a message rather than code.
		assertEquals("not enough points", Gui.clipboard());
		drag(canvas, 1, 105, 405, 167, 405);
		drag(canvas, 1, 305, 205, 347, 265);
		drag(canvas, 1, 505, 405, 527, 467);
		edt(() -> Gui.button(Gui.toolbox(rw), "Copy").doClick());
		// Pasted as it is, the text builds the drawn path: handles as offsets, even segment ends.
		Matcher arrays = Pattern.compile("new BezierPath\\(new float\\[\\]\\{(.*)\\},\nnew float\\[\\]\\{(.*)\\}\\);")
				.matcher(Gui.clipboard());
		assertTrue(arrays.matches(), Gui.clipboard());
		// parseNumeros turns each brace list back into floats: six numbers an anchor, root then
		// two handle offsets.
		BezierPath pasted = new BezierPath(DrabeNorLegacy.parseNumeros(arrays.group(1)),
				DrabeNorLegacy.parseNumeros(arrays.group(2)));
		// Entry i/3 and handle i%3 match point i because each anchor gives three consecutive
		// points.
		for (int i = 0; i < 9; i++) {
			Vector2f drawn = path.getData().get(i / 3).vector(i % 3);
			assertEquals(drawn.getX(), pasted.getPoints().get(i).getX(), 0.001);
			assertEquals(drawn.getY(), pasted.getPoints().get(i).getY(), 0.001);
		}
		// Three anchors give two segments ending at 0.5 and 1.
		assertEquals(List.of(0.5f, 1f), pasted.getSegments());

		for (String name : new String[] { "Angler", "Vectorer", "Point Clicker" }) {
			Tool t = use(name);
			click(canvas, 1, 505, 605);
			click(canvas, 1, 705, 605);
			JList<?> list = Gui.find(Gui.toolbox(rw), JList.class, l -> true);
			// Row 1 is the second of the two new entries; Copy Entry copies the selected row's
			// interpret text.
			edt(() -> list.setSelectedIndex(1));
			edt(() -> Gui.button(Gui.toolbox(rw), "Copy Entry").doClick());
			assertEquals(t.interpret(t.getData().get(1)), Gui.clipboard(), name);
		}
	}
}
