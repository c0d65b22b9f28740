/*
 * Drives the frames DrabeNorLegacy.main2 opens: the settings frame's point and segment fields and
 * buttons, and the preview canvas, which gets synthetic mouse and wheel events. Each test starts a
 * fresh set of three frames, found by title among frames that did not exist before, and disposes
 * them afterwards. Data flows both ways: Compute reads the fields into canvas.bp, and mouse edits
 * on the canvas write the fields back, so both sides must keep one text format.
 */
package drabenor;

import static drabenor.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import curves.BezierPath;
import curves.Vector2f;

class DrabeNorLegacyTest {

	JFrame workplace, preview, settings;
	BezierCanvas canvas;
	JTextField points, seg;

	@BeforeEach
	void start() {
		// Frame.getFrames also returns frames of earlier tests, disposed or not, so only frames
		// new since this snapshot count.
		List<Frame> before = Gui.frames();
		DrabeNorLegacy.main2(new String[0]);
		workplace = Gui.newFrame(before, "Rika Workplace");
		preview = Gui.newFrame(before, "Bezier Peview");
		settings = Gui.newFrame(before, "Curve Settings");
		canvas = Gui.find(preview, BezierCanvas.class, c -> true);
		// The two fields are told apart by their default text: the points field's begins with
		// "0,0," and the segments field's ends in "f"; changing those defaults breaks these
		// lookups.
		points = Gui.find(settings, JTextField.class, f -> f.getText().startsWith("0,0,"));
		seg = Gui.find(settings, JTextField.class, f -> f.getText().endsWith("f"));
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> {
			workplace.dispose();
			preview.dispose();
			settings.dispose();
		});
	}

	/** Mouse event at world x, y of the canvas, whose origin is its centre and whose y points down. */
	void at(int id, int button, float x, float y) throws Exception {
		// Rounding to whole pixels puts the event within half a pixel, divided by scale, of the
		// intended world point.
		Gui.mouse(canvas, id, button, Math.round(canvas.getWidth() / 2 + x * canvas.scale),
				Math.round(canvas.getHeight() / 2 + y * canvas.scale));
	}

	@Test
	void main2ShowsTheWorkplacePreviewAndSettings() {
		assertTrue(workplace.isShowing());
		assertTrue(preview.isShowing());
		assertTrue(settings.isShowing());
		assertNotNull(preview.getIconImage());
	}

	@Test
	void computeBuildsTheMirroredPathAndKeepsItOnBadInput() throws Exception {
		edt(() -> {
			points.setText("0,0,0,30,100,0,0,-30");
			seg.setText("1f");
			// doClick runs inside the event-thread call, so Compute has finished before the
			// assertions read canvas.bp.
			Gui.button(settings, ">>>  Compute  <<<").doClick();
		});
		BezierPath expected = BezierPath.mirrorConstruct(new float[] { 0, 0, 0, 30, 100, 0, 0, -30 }, new float[] { 1 });
		assertEquals(2, canvas.bp.getPointCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(expected.getPoints().get(i).getX(), canvas.bp.getPoints().get(i).getX());
			assertEquals(expected.getPoints().get(i).getY(), canvas.bp.getPoints().get(i).getY());
		}

		BezierPath kept = canvas.bp;
		// Gui.edt unwraps what the action threw, so the NumberFormatException from parsing "x"
		// reaches assertThrows.
		assertThrows(NumberFormatException.class, () -> edt(() -> {
			seg.setText("0.5,x");
			Gui.button(settings, ">>>  Compute  <<<").doClick();
		}));
		// assertSame, not equality: a failed parse leaves the previous path object in place.
		assertSame(kept, canvas.bp);
	}

	@Test
	void mouseAddsMovesAndRemovesRootsAndRewritesTheFields() throws Exception {
		// Press, drag and release on empty space add a root at the press point whose aimer is the
		// release point.
		at(MouseEvent.MOUSE_PRESSED, 1, 400, -300);
		at(MouseEvent.MOUSE_DRAGGED, 1, 450, -250);
		at(MouseEvent.MOUSE_RELEASED, 1, 450, -250);
		assertEquals(5, canvas.bp.getPointCount());
		// The written aimer is the offset (450−400, −250+300) = (50,50), and roots are separated
		// by ", ".
		assertTrue(points.getText().endsWith(", 400.0,-300.0,50.0,50.0"), points.getText());
		// Five roots make four segments, spread evenly.
		assertEquals("0.25f,0.5f,0.75f,1.0f", seg.getText());

		at(MouseEvent.MOUSE_PRESSED, 1, 400, -300);
		at(MouseEvent.MOUSE_DRAGGED, 1, 420, -280);
		at(MouseEvent.MOUSE_RELEASED, 1, 420, -280);
		// The fifth root holds indexes 12 to 14; dragging it by (20,20) moves its aimer from
		// (450,−250) to (470,−230).
		Vector2f root = canvas.bp.getPoints().get(12), aimer = canvas.bp.getPoints().get(13);
		assertEquals(420, root.getX());
		assertEquals(-280, root.getY());
		assertEquals(470, aimer.getX());
		assertEquals(-230, aimer.getY());

		// Compute on the fields as the canvas wrote them, four numbers a root, rebuilds the drawn path.
		String written = points.getText();
		// Splitting on "," counts numbers: five roots at four each.
		assertEquals(4 * 5, written.split(",").length, written);
		List<Vector2f> drawn = List.copyOf(canvas.bp.getPoints());
		edt(() -> Gui.button(settings, ">>>  Compute  <<<").doClick());
		assertEquals(5, canvas.bp.getPointCount());
		for (int i = 0; i < drawn.size(); i++) {
			assertEquals(drawn.get(i).getX(), canvas.bp.getPoints().get(i).getX(), "x of " + i);
			assertEquals(drawn.get(i).getY(), canvas.bp.getPoints().get(i).getY(), "y of " + i);
		}
		edt(() -> Gui.button(settings, "Copy to Clipboard").doClick());
		assertEquals("id: \npoints: " + written + "\nsegments: " + seg.getText(), Gui.clipboard());

		// Five right clicks are more than the three roots above the minimum, so the count staying
		// at 2 checks the floor of two roots.
		for (int i = 0; i < 5; i++) {
			at(MouseEvent.MOUSE_PRESSED, 3, 0, 0);
			at(MouseEvent.MOUSE_RELEASED, 3, 0, 0);
		}
		assertEquals(2, canvas.bp.getPointCount());
		assertEquals(2, points.getText().split(", ").length);

		JSpinner scale = Gui.find(settings, JSpinner.class, s -> true);
		for (int i = 0; i < 40; i++)
			Gui.wheel(canvas, -1);
		// Forty notches run into the upper clamp of 3; the second check rejects an overshoot the
		// tolerance would hide.
		assertEquals(3, canvas.scale, 0.1);
		assertTrue(canvas.scale <= 3.0001f);
		assertEquals(canvas.scale, ((Number) scale.getValue()).floatValue());
		// The spinner's own arrows still step from the value pushInfo wrote.
		edt(() -> scale.setValue(scale.getPreviousValue()));
		// 2.9 shows a step of 0.1 down from the clamped 3, and that a spinner change reaches
		// canvas.scale.
		assertEquals(2.9, canvas.scale, 0.1);
		for (int i = 0; i < 40; i++)
			Gui.wheel(canvas, 1);
		// The lower clamp is 0.1, checked the same way.
		assertEquals(0.1, canvas.scale, 0.1);
		assertTrue(canvas.scale >= 0.0999f);
	}

	@Test
	void flipsUseTheSettings() throws Exception {
		edt(() -> Gui.button(settings, "Flip Horizontal").doClick());
		assertTrue(canvas.flipw);
		edt(() -> Gui.button(settings, "Flip Vertical").doClick());
		assertTrue(canvas.fliph);
		// Painting with both flips on must complete without throwing.
		Gui.paint(canvas);
	}
}
