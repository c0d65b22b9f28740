package drabenor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import tools.Tool;
import tools.ToolEntry;

/**
 * Test helper: finds frames and components, answers option dialogs, reads the clipboard and sends
 * mouse events.
 */
final class Gui {

	interface Action {
		void run() throws Exception;
	}

	/** Runs on the event thread and rethrows what the action threw. */
	static void edt(Action a) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					a.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException && cause.getCause() instanceof Exception)
				throw (Exception) cause.getCause();
			if (cause instanceof Error)
				throw (Error) cause;
			throw (Exception) cause;
		}
	}

	static List<Frame> frames() {
		return Arrays.asList(Frame.getFrames());
	}

	/** The frame with this title that was not among those before. */
	static JFrame newFrame(List<Frame> before, String title) {
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && title.equals(f.getTitle()))
				return (JFrame) f;
		throw new AssertionError("no new frame " + title);
	}

	/** Starts the program as the JVM would and returns its frame. */
	static JFrame startWorkplace() {
		List<Frame> before = frames();
		DrabeNor.main(new String[0]);
		return newFrame(before, "Rika Workplace");
	}

	static RikaWorkplace workplace(JFrame frame) {
		return find(frame, RikaWorkplace.class, c -> true);
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Answers the next option dialog with value and keeps its message. */
	static final class Answer {
		volatile Object message;
		final Timer timer;

		Answer(Object value) {
			timer = new Timer(50, e -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing())
						continue;
					JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
					if (pane != null) {
						message = pane.getMessage();
						((Timer) e.getSource()).stop();
						pane.setValue(value);
						return;
					}
				}
			});
			timer.start();
		}

		/** The dialog's message, or null where none showed. */
		Object message() {
			timer.stop();
			return message;
		}
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** Sends a mouse event at screen position x, y; button 1 is left and 3 is right. */
	static void mouse(Component c, int id, int button, int x, int y) throws Exception {
		int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mask, x, y, 1, false, button)));
	}

	static void wheel(Component c, int rotation) throws Exception {
		edt(() -> c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
				10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	static JInternalFrame toolbox(RikaWorkplace rw) {
		return find(rw, JInternalFrame.class, f -> "Toolbox".equals(f.getTitle()));
	}

	/** Chooses a tool in the toolbox's "Select tool:" combo. */
	static void select(RikaWorkplace rw, String tool) throws Exception {
		JComboBox<?> combo = find(toolbox(rw), JComboBox.class, c -> true);
		edt(() -> combo.setSelectedItem(tool));
	}

	/** Each entry of the tool as its interpret text. */
	static List<Object> texts(Tool t) {
		List<Object> texts = new ArrayList<>();
		for (ToolEntry e : t.getData())
			texts.add(t.interpret(e));
		return texts;
	}

	/** The rows of the list in the toolbox. */
	static List<Object> rows(RikaWorkplace rw) {
		JList<?> list = find(toolbox(rw), JList.class, l -> true);
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			rows.add(list.getModel().getElementAt(i));
		return rows;
	}

	/** Sends a mouse event at world position wx, wy of the workplace canvas. */
	static void at(ScrollableCanvas c, int id, int button, float wx, float wy) throws Exception {
		mouse(c, id, button, Math.round((wx + c.camera.getX()) * c.scale),
				Math.round((c.camera.getY() - wy) * c.scale));
	}

	static void click(ScrollableCanvas c, int button, float wx, float wy) throws Exception {
		at(c, MouseEvent.MOUSE_PRESSED, button, wx, wy);
		at(c, MouseEvent.MOUSE_RELEASED, button, wx, wy);
	}

	/** Press, two drag events at the target as a hand that stops there gives, and release. */
	static void drag(ScrollableCanvas c, int button, float x0, float y0, float x1, float y1) throws Exception {
		at(c, MouseEvent.MOUSE_PRESSED, button, x0, y0);
		at(c, MouseEvent.MOUSE_DRAGGED, button, x1, y1);
		at(c, MouseEvent.MOUSE_DRAGGED, button, x1, y1);
		at(c, MouseEvent.MOUSE_RELEASED, button, x1, y1);
	}

	/** Paints the component off screen, as a repaint would. */
	static void paint(Component c) throws Exception {
		BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		edt(() -> c.paint(img.getGraphics()));
	}
}
