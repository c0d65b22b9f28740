/*
 * Builds the older editor. main2 opens the same guarded workplace frame as DrabeNor.main, then a
 * preview window holding a BezierCanvas with two scroll bars, and an always-on-top settings
 * window. The settings window holds a scale spinner, two flip checkboxes, text fields for points
 * and segments, and buttons to copy that text or rebuild the path. Control goes both ways through
 * shared objects. The spinner and checkboxes write canvas fields and repaint, Compute parses the
 * fields into a new BezierPath, and the canvas writes the fields back through pushInfo as the
 * mouse edits the path. The canvas must be built after the fields and spinner because its
 * constructor takes them.
 */
package drabenor;

import curves.BezierPath;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DrabeNorLegacy {

	private static BezierCanvas canvas;

	private static JScrollBar scrollVertical;
	private static JScrollBar scrollHorizontal;

	private static JTextField points, seg;

	private static JSpinner scale;

	public static void main2(String[] args) {
		JFrame window = new JFrame("Bezier Peview");

		// -----------------------------------------------
		JFrame window2 = new JFrame("Rika Workplace");
		window2.setSize(1100, 700);
		window2.setExtendedState(JFrame.MAXIMIZED_BOTH);
		window2.setVisible(true);
		RikaWorkplace rw = new RikaWorkplace(window2.getWidth());
		window2.setJMenuBar(rw.genMenuBar());
		window2.add(rw);
		window2.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		ImageIcon iconset = new ImageIcon(DrabeNorLegacy.class.getResource("/tool.png"));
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

		// ICON
		ImageIcon icongrid = new ImageIcon(DrabeNorLegacy.class.getResource("/grid.png"));
		window.setIconImage(icongrid.getImage());

		// MAIN WINDOW
		scrollVertical = new JScrollBar(JScrollBar.VERTICAL);
		scrollHorizontal = new JScrollBar(JScrollBar.HORIZONTAL);

		scrollVertical.setValue(50);
		scrollHorizontal.setValue(50);

		window.setLocation(50, 50);
		window.setSize(1400, 800);
		window.setResizable(true);
		// Both this window and the settings window end the whole program on close, unlike the
		// workplace frame, which asks first.
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setLayout(new BorderLayout());

		// SETTINGS WINDOW
		JFrame settings = new JFrame("Curve Settings");
		settings.setIconImage(iconset.getImage());
		settings.setLocation(600, 50);
		settings.setSize(450, 225);
		settings.setAlwaysOnTop(true);
		settings.setResizable(false);
		settings.setLayout(new BoxLayout(settings.getContentPane(), BoxLayout.PAGE_AXIS));
		settings.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// SCALE OPTION
		JLabel scaleLabel = new JLabel("Scale:");
		// Starts at 1.0 and steps by 0.1 between 0.1 and 3.0, the same range the BezierCanvas
		// wheel handler keeps. The model holds Double values, so the canvas writes a Double back.
		SpinnerNumberModel scaleModel = new SpinnerNumberModel(1.0, 0.1, 3.0, 0.1);
		scale = new JSpinner(scaleModel);
		settings.add(scaleLabel);
		settings.add(scale);
		scaleLabel.setVisible(true);
		scale.setVisible(true);
		scale.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// A setValue from pushInfo also runs this listener, which copies the scale back
				// from the model into the canvas.
				canvas.scale = scaleModel.getNumber().floatValue();
				canvas.repaint();
			}
		});

		// OTHER FLAGS
		JPanel checkPanel = new JPanel();
		JCheckBox widthflip = new JCheckBox("Flip Horizontal");
		widthflip.setSelected(false);
		widthflip.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// This only sets the flag; paintComponent decides how to draw the mirrored copy.
				canvas.flipw = widthflip.isSelected();
				canvas.repaint();
			}
		});
		checkPanel.add(widthflip);
		JCheckBox heightflip = new JCheckBox("Flip Vertical");
		heightflip.setSelected(false);
		heightflip.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				canvas.fliph = heightflip.isSelected();
				canvas.repaint();
			}
		});
		checkPanel.add(heightflip);
		settings.add(checkPanel);

		// POINTS DEFINITION
		points = new JTextField("0,0,100,0,200,200,-100,100,10,10,50,-50,300,300,-200,-200");
		JLabel pointsLabel = new JLabel("points [pos_x,pos_y,aim_x,aim_y]:");
		settings.add(pointsLabel);
		settings.add(points);

		// SEGMENT DEFINITION
		seg = new JTextField("0.3f,0.6f,1f");
		JLabel segLabel = new JLabel("segments [0-1]:");
		settings.add(segLabel);
		settings.add(seg);

		JPanel buttonPanel = new JPanel();
		// ACTIONS
		JButton compute = new JButton(">>>  Compute  <<<");
		compute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				float[] poin, segm;

				// A malformed field throws NumberFormatException out of this listener before the
				// assignment, leaving canvas.bp unchanged.
				poin = parseNumeros(points.getText());
				segm = parseNumeros(seg.getText());

				// The new path replaces the old one outright. The text fields are not rewritten
				// until the next mouse event calls pushInfo.
				canvas.bp = BezierPath.mirrorConstruct(poin, segm);

				canvas.repaint();
			}
		});

		JButton clipb = new JButton("Copy to Clipboard");
		clipb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the field text as it stands, which can differ from the drawn path if it
				// was edited without pressing Compute.
				copyToClipboard("id: " + "\npoints: " + points.getText() + "\nsegments: " + seg.getText());
			}
		});

		buttonPanel.add(clipb);
		buttonPanel.add(compute);

		settings.add(buttonPanel);

		// CANVAS (CREATED AFTER TEXTFIELDS TO GET OPTIONS)
		canvas = new BezierCanvas(points, seg, scale);
		window.add(canvas, BorderLayout.CENTER);
		window.add(scrollVertical, BorderLayout.EAST);
		window.add(scrollHorizontal, BorderLayout.SOUTH);
		window.setVisible(true);
		settings.setVisible(true);
	}

	/**
	 * Same parsing as DrabeNor.parseNumeros. Empty or malformed parts throw
	 * NumberFormatException.
	 */
	public static float[] parseNumeros(String s) {
		String[] parts = s.split(",");
		float[] stock = new float[parts.length];

		for (int i = 0; i < parts.length; i++)
			stock[i] = Float.parseFloat(parts[i]);

		return stock;
	}

	/**
	 * Same as DrabeNor.copyToClipboard.
	 */
	public static void copyToClipboard(String text) {
		StringSelection stringSelection = new StringSelection(text);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
	}

}
