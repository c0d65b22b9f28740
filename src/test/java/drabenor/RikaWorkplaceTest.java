/*
 * Checks the workplace frame started by DrabeNor.main: its menus and help dialogs, the close
 * confirmation, keeping the toolbox inside a resized frame, tool selection, camera pan and zoom,
 * grid snapping and borderless mode. Input goes in as synthetic events through Gui, with world
 * positions turned into pixels from the canvas's camera and scale. Modal dialogs are answered by a
 * Gui.Answer timer, which must be created before the action that opens the dialog, since that
 * action blocks the event thread until the dialog closes.
 */
package drabenor;

import static drabenor.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import tools.Tool;

class RikaWorkplaceTest extends WorkplaceFixture {

	@Test
	void startShowsTheFrameWithItsMenusAndWindows() throws Exception {
		assertTrue(frame.isShowing());
		assertNotNull(frame.getIconImage());
		JMenuBar bar = frame.getJMenuBar();
		JMenu file = bar.getMenu(0), about = bar.getMenu(1);
		assertEquals("File", file.getText());
		assertEquals("Open", file.getItem(0).getText());
		assertEquals("Save as", file.getItem(1).getText());
		assertEquals("About", about.getText());
		Set<String> titles = new TreeSet<>();
		// The desktop must hold exactly these two internal frames; a set ignores their order.
		for (JInternalFrame f : rw.getAllFrames())
			titles.add(f.getTitle());
		assertEquals(Set.of("Grid Canvas", "Toolbox"), titles);

		Gui.Answer help = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> about.getItem(0).doClick());
		// message() stops the timer and returns what the dialog showed, or null if none appeared.
		assertTrue(String.valueOf(help.message()).contains("Right Mouse:        move camera / delete items"));
		Gui.Answer app = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> about.getItem(1).doClick());
		assertTrue(String.valueOf(app.message()).startsWith("This is a developer tool"));
	}

	@Test
	void closingAsksAndDisposesOnlyOnYes() throws Exception {
		Gui.Answer no = new Gui.Answer(JOptionPane.NO_OPTION);
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Are you sure you want to exit Rika Workplace?", no.message());
		// Answering No leaves the frame displayable, that is, not disposed.
		assertTrue(frame.isDisplayable());

		Gui.Answer yes = new Gui.Answer(JOptionPane.YES_OPTION);
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertNotNull(yes.message());
		assertFalse(frame.isDisplayable());
	}

	@Test
	void shrinkingTheFrameMovesTheToolboxBackInside() throws Exception {
		JInternalFrame toolbox = Gui.toolbox(rw);
		edt(() -> {
			frame.setExtendedState(Frame.NORMAL);
			frame.setSize(600, 400);
		});
		// The toolbox moves after the resize events are handled, so the test polls up to 100 times
		// at 50 ms, five seconds, for an x of 350, which is 600 minus a 250-wide toolbox.
		for (int i = 0; i < 100 && toolbox.getX() != 350; i++)
			Thread.sleep(50);
		assertEquals(600 - toolbox.getWidth(), toolbox.getX());
		// 500 high in a 400 high frame: the bottom rule lifts it, the top rule puts it at 0.
		assertEquals(0, toolbox.getY());
	}

	@Test
	void onlyTheSelectedToolShowsItsPanelAndTakesInput() throws Exception {
		JInternalFrame toolbox = Gui.toolbox(rw);
		for (Tool t : rw.tools.values()) {
			Gui.select(rw, t.getToolName());
			// Each tool's panel is placed in the toolbox when chosen; the check runs on the event
			// thread because it walks the component tree.
			edt(() -> assertTrue(SwingUtilities.isDescendingFrom(t.getPanel(), toolbox)));
		}
		Gui.select(rw, "Point Clicker");
		Gui.click(canvas, 1, 105, 405);
		// The click reaches only the selected tool: Point Clicker gets one entry, every other tool
		// none.
		for (Tool t : rw.tools.values())
			assertEquals(t.getToolName().equals("Point Clicker") ? 1 : 0, t.getData().size(), t.getToolName());
	}

	@Test
	void rightDragPansAndTheWheelZoomsWithinItsRange() throws Exception {
		float x = canvas.camera.getX(), y = canvas.camera.getY(), scale = canvas.scale;
		Gui.mouse(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 300, 300);
		// A fast pan: two drag events are handled before the next repaint.
		edt(() -> {
			// The expected move counts the 60 by 30 pixel offset once, so the second drag at the
			// same spot must add nothing.
			for (int i = 0; i < 2; i++)
				canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0,
						java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 360, 330, 1, false, 3));
		});
		Gui.mouse(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, 3, 360, 330);
		Gui.paint(canvas);
		// The pan's press point is cut to whole world units, so the move may be one unit off.
		assertEquals(x + 60 / scale, canvas.camera.getX(), 1.01);
		// Dragging down raises camera y, because Gui.at maps screen y as camera y minus world y,
		// times scale.
		assertEquals(y + 30 / scale, canvas.camera.getY(), 1.01);

		for (int i = 0; i < 40; i++)
			Gui.wheel(canvas, -1);
		// The workplace zoom shares the preview's range, 0.1 to 3, checked with the same overshoot
		// guards.
		assertEquals(3, canvas.scale, 0.1);
		assertTrue(canvas.scale <= 3.0001f);
		for (int i = 0; i < 40; i++)
			Gui.wheel(canvas, 1);
		assertEquals(0.1, canvas.scale, 0.1);
		assertTrue(canvas.scale >= 0.0999f);
	}

	@Test
	void draggedPointsSnapToTheGridOnlyWhileSnapIsOn() throws Exception {
		Gui.select(rw, "Point Clicker");
		Tool points = rw.tools.get("Point Clicker");
		Gui.click(canvas, 1, 105, 405);
		Gui.drag(canvas, 1, 105, 405, 167, 233);
		// With snap on, the drag end is floored to multiples of 20: 167 to 160 and 233 to 220,
		// where rounding would give 240.
		assertEquals(160, points.getData().get(0).vector(0).getX());
		assertEquals(220, points.getData().get(0).vector(0).getY());

		Gui.select(rw, "[ Canvas Settings ]");
		// The snap toggle sits on the Canvas Settings panel, so that entry is selected first and
		// Point Clicker again afterwards.
		edt(() -> Gui.button(Gui.toolbox(rw), "Snap to Grid").doClick());
		Gui.select(rw, "Point Clicker");
		Gui.drag(canvas, 1, 160, 220, 247, 313);
		float px = points.getData().get(0).vector(0).getX();
		assertEquals(247, px, 1);
		assertEquals(313, points.getData().get(0).vector(0).getY(), 1);
		// A nonzero remainder shows the point was not put on the 20 grid.
		assertNotEquals(0, px % 20);
	}

	@Test
	void borderlessRedisplaysTheFrameUndecorated() throws Exception {
		Gui.select(rw, "[ Canvas Settings ]");
		edt(() -> Gui.button(Gui.toolbox(rw), "Borderless").doClick());
		// Swing lets decoration change only while a frame is not displayable, so the frame must be
		// shown again afterwards.
		assertTrue(frame.isUndecorated());
		assertTrue(frame.isVisible());
	}
}
