/*
 * Starts the application. main opens a maximized frame holding a RikaWorkplace built from the
 * frame's width, and gives it that workplace's menu bar, an icon and a close guard that asks
 * before disposing the window. The class also offers two static helpers: parseNumeros turns
 * comma-separated text into floats, and copyToClipboard places text on the system clipboard.
 */
package drabenor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class DrabeNor {

	private static BezierCanvas canvas;

	private static JScrollBar scrollVertical;
	private static JScrollBar scrollHorizontal;

	private static JTextField points, seg;

	private static JSpinner scale;

	/**
	 * The icon is looked up through this class: a JDK class such as JFrame cannot see the class
	 * path.
	 */
	public static void main(String[] args) {
		// -----------------------------------------------
		JFrame window2 = new JFrame("Rika Workplace");
		window2.setSize(1100, 700);
		window2.setExtendedState(JFrame.MAXIMIZED_BOTH);
		window2.setVisible(true);
		RikaWorkplace rw = new RikaWorkplace(window2.getWidth());
		window2.setJMenuBar(rw.genMenuBar());
		window2.add(rw);
		// DO_NOTHING_ON_CLOSE leaves closing to the windowClosing listener below, which disposes
		// the frame only after a yes.
		window2.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		ImageIcon iconset = new ImageIcon(DrabeNor.class.getResource("/tool.png"));
		window2.setIconImage(iconset.getImage());
		window2.setVisible(true);
		// -----------------------------------------------

		window2.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				int confirmed = JOptionPane.showConfirmDialog(null, "Are you sure you want to exit Rika Workplace?",
						"Exit Program", JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.YES_OPTION) {
					window2.dispose();
				}
			}
		});

		window2.addComponentListener(rw.genComponentListener());
	}

	/**
	 * Splits on commas and parses each part with Float.parseFloat, so spaces around numbers and an
	 * f suffix are accepted. An empty middle part, as in "1,,2", throws NumberFormatException.
	 */
	public static float[] parseNumeros(String s) {
		String[] parts = s.split(",");
		float[] stock = new float[parts.length];

		for (int i = 0; i < parts.length; i++)
			stock[i] = Float.parseFloat(parts[i]);

		return stock;
	}

	public static void copyToClipboard(String text) {
		StringSelection stringSelection = new StringSelection(text);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// With a null owner, nothing is notified when another program replaces the clipboard
		// contents.
		clpbrd.setContents(stringSelection, null);
	}

}
