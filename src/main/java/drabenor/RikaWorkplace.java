/*
 * Builds the desktop that holds the tool-picker window and the canvas window, and routes canvas
 * mouse input to whichever tool is picked in the combo box. The constructor registers the tools
 * first, because the toolbox reads their names only once when it is built; the canvas window then
 * writes its canvas back into this object. Every press, drag and release goes to the picked tool
 * and is followed by rebuilding the toolbox's lower panel from that tool, while drawing asks all
 * registered tools in turn. Workspaces are saved and loaded as one serialized snapshot of all tool
 * data plus camera and zoom, chosen through file dialogs that offer only the .rika filter.
 */
package drabenor;

import curves.Vector2f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import tools.Angler;
import tools.BezierCurveTool;
import tools.BezierPathTool;
import tools.CanvasSettings;
import tools.PointClicker;
import tools.Tool;
import tools.Vectorer;

public class RikaWorkplace extends JDesktopPane {
    
    private float scale;
    private Toolbox toolbox;
    /**
     * The canvas window; it is also the parent of the Help and About dialogs.
     */
    private GridCanvas gcanvas;
    /**
     * Filled in by GridCanvas's constructor, not here, so it stays null until gcanvas is built;
     * the snapshot and loadWorkspace both read it.
     */
    public ScrollableCanvas canvas;
    /**
     * Tools keyed by their getToolName() value; the combo box shows these keys and the selection
     * is mapped back through this map.
     */
    public HashMap<String,Tool> tools;
    
    /**
     * screenw is the screen width in pixels and is only used to push the toolbox toward the right
     * edge.
     */
    public RikaWorkplace(int screenw){
        scale = 1;
        tools = new HashMap<>();
        
        // Tools must be registered before the Toolbox is created, since its combo box copies the
        // key set once; a tool added afterwards would never be selectable.
        addTool(new BezierPathTool());
        addTool(new BezierCurveTool());
        addTool(new Angler());
        addTool(new Vectorer());
        addTool(new PointClicker());
        // CanvasSettings is handed this workplace while toolbox and canvas are still null.
        addTool(new CanvasSettings(this));
        
        toolbox = new Toolbox();
        // Keeps the y of 50 set by Toolbox and puts the right edge 50 px in from the screen width:
        // with screenw 1920 and the 250-px-wide toolbox, x becomes 1620.
        toolbox.setLocation(screenw - toolbox.getWidth() - 50, toolbox.getY());
        
        gcanvas = new GridCanvas(this);
        add(gcanvas);
        add(toolbox);
        
        toolbox.setVisible(true);
        gcanvas.setVisible(true);
        
        // Maximizing makes the canvas window fill the desktop; a vetoed change is only logged and
        // the window keeps its 700 by 650 size.
        try {
            gcanvas.setMaximum(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(RikaWorkplace.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        setBackground( Color.GRAY );
        setVisible(true);
        //set panel
        repaintTasks();
    }
    
    /**
     * Registers under the tool's name; a second tool with the same name replaces the first.
     */
    public void addTool(Tool t) {
        tools.put(t.getToolName(), t);
    }

    /**
     * This is a window containing current tool parameters. 
     */
    private class Toolbox extends JInternalFrame{

        public JComboBox toolSelect;
        /**
         * Holds only the current tool's panel; repaintTasks swaps its contents.
         */
        public JPanel bot;
        
        public Toolbox(){
            // Resizable, maximizable and iconifiable but not closable, so the toolbox cannot be
            // dismissed.
            super ("Toolbox", true, false, true, true);
            
            setSize(250, 500);
            setLocation(800, 50);
            // Layer 2 keeps the toolbox above the canvas window, which stays on the default layer,
            // even when the canvas is maximized.
            setLayer(2);
            
            // Loads /tool.png from the classpath root and scales it to 30 by 30 pixels for the
            // title bar.
            ImageIcon iconset = new ImageIcon(getClass().getResource("/tool.png"));
            iconset.setImage(iconset.getImage().getScaledInstance(30, 30,
                java.awt.Image.SCALE_SMOOTH));
            
            setFrameIcon( iconset );
            
            //CONFIGURE COMPONENTS in pieces
            String[] toolList = new String[tools.size()];
            int indx = 0;
            // Names come out in HashMap iteration order, which need not match the order in which
            // the tools were added.
            for (String s : tools.keySet()) {
                toolList[indx++] = s;
            }
            
            //top
            JPanel top = new JPanel();
            top.setLayout(new FlowLayout(FlowLayout.CENTER));
            toolSelect = new JComboBox(toolList);
            // Switching tools rebuilds the lower panel so it shows the newly picked tool's
            // controls.
            toolSelect.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    repaintTasks();
                }
            });
            top.add(new JLabel("Select tool:"));
            top.add(toolSelect);
            //center
            bot = new JPanel();
            
            top.setLayout(new FlowLayout(FlowLayout.CENTER));
            bot.add(new JLabel("tool"));
            
            //PUT IT TOGETHER
            //toolbox
            setLayout(new BorderLayout());
            add(top, BorderLayout.NORTH);
            add(bot, BorderLayout.CENTER);
            // The same image is shown again, unscaled, at the bottom of the window.
            JLabel picLabel = new JLabel(
                    new ImageIcon(getClass().getResource("/tool.png")));
            add(picLabel, BorderLayout.SOUTH);
        }
        
        /**
         * Looks up the tool by the selected combo-box string; all tool input, the panel rebuild
         * and the clipboard text go through this lookup.
         */
        public Tool getCurrentTool() {
            return tools.get(toolSelect.getSelectedItem());
        }
    }
    
    /**
     * This is a window for the canvas.
     */
    private class GridCanvas extends JInternalFrame{       
        
        public ScrollableCanvas canvas;
        
        /**
         * Creates the ScrollableCanvas and stores it in rw.canvas, which is how the workplace gets
         * its canvas reference.
         */
        public GridCanvas(RikaWorkplace rw){
            super ("Grid Canvas", true, false, true, true);
            
            // Placed at the desktop's top-left corner, then maximized by the workplace
            // constructor.
            setSize(700, 650);
            setLocation(0, 0);
            
            ImageIcon iconset = new ImageIcon(getClass().getResource("/grid.png"));
            iconset.setImage(iconset.getImage().getScaledInstance(30, 30,
                java.awt.Image.SCALE_SMOOTH));
            
            setFrameIcon( iconset );
            
            //CONFIGURE COMPONENTS
            //canvas
            canvas = new ScrollableCanvas(rw);
            rw.canvas = canvas;
            add(canvas);
        }
    }
    
    /**
     * Every registered tool draws, not just the current one, so all tools' items stay visible
     * while only the current tool receives input.
     */
    public void draw(MyGraphics g) {
        for (Tool t : tools.values()) t.draw(g);
    }
    
    /**
     * Called by the canvas on mouse release with world coordinates; the returned CanvasCallback
     * tells the canvas whether to start a drag, end it, or handle the event itself.
     */
    public CanvasCallback interactUp(
            boolean rightMouse, float mouseX, float mouseY,
            Vector2f dragFrom, Vector2f dragTo) {
        CanvasCallback ret = toolbox.getCurrentTool().interactUp(
                rightMouse, mouseX, mouseY, dragFrom, dragTo);
        // Rebuilding the panel after each event makes values the tool just changed show up at
        // once.
        repaintTasks();
        return ret;
    }
    
    /**
     * Same contract as interactUp, for drag events; since it runs on each drag event, the panel is
     * rebuilt that often too.
     */
    public CanvasCallback interactDrag(
            boolean rightMouse, float mouseX, float mouseY,
            Vector2f dragFrom, Vector2f dragTo) {
        CanvasCallback ret = toolbox.getCurrentTool().interactDrag(
                rightMouse, mouseX, mouseY, dragFrom, dragTo);
        repaintTasks();
        return ret;
    }

    /**
     * Same contract as interactUp, for mouse presses.
     */
    public CanvasCallback interactDown(
            boolean rightMouse, float mouseX, float mouseY,
            Vector2f dragFrom, Vector2f dragTo) {
        CanvasCallback ret = toolbox.getCurrentTool().interactDown(
                rightMouse, mouseX, mouseY, dragFrom, dragTo);
        repaintTasks();
        return ret;
    }
    
    /**
     * Removes the old panel and adds the current tool's getPanel() result; validate lays out the
     * new child, which Swing does not do by itself after removeAll and add, and repaint clears
     * what the old panel left on screen.
     */
    public void repaintTasks() {
        toolbox.bot.removeAll();
        toolbox.bot.add(toolbox.getCurrentTool().getPanel());
        toolbox.bot.validate(); //recalculate positions
        toolbox.bot.repaint();
    }
    
    /**
     * Only the current tool's text is returned, not that of all tools.
     */
    public String clipboardOutput() {
        return toolbox.getCurrentTool().clipboardOutput();
    }
    
    /**
     * Writes one WorkplaceSnapshot with Java serialization. A missing file is created first; an
     * existing one is overwritten only when the user answers Yes, and closing the dialog counts as
     * No. Any IOException from creating, opening or writing ends in an error dialog and is not
     * passed to the caller.
     */
    public void saveWorkspace(File file) {
        System.out.println("saving file: " + file.getAbsolutePath());
        
        try {
            if (!file.exists()) file.createNewFile();
            else {
                int n = JOptionPane.showConfirmDialog(this,
                    "File \"" + file.getName() + "\" already exists. Would you like to overwrite it?",
                    "Overwrite existing file",
                    JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION) {
                    System.out.println("aborted");
                    return;
                }
            }
            
            // The streams are closed even when writing fails.
            try (FileOutputStream filestream = new FileOutputStream(file);
                    ObjectOutputStream out = new ObjectOutputStream(filestream)) {
                // The snapshot gathers every tool's data and the canvas camera and zoom at this
                // moment.
                WorkplaceSnapshot toSave = new WorkplaceSnapshot(this);
                
                out.writeObject(toSave);
            }
        
            System.out.println("Object has been serialized");
        } catch(IOException ex) {
            JOptionPane.showMessageDialog(this, 
                "There was some problem saving your file.", 
                "Saving error", 
                JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Reads a snapshot and applies it: camera and zoom to the canvas, then tool data by tool name.
     * A missing file shows its own message; an I/O failure or unknown class while reading shows an
     * error dialog before anything has been applied, so the workspace stays as it was.
     */
    public void loadWorkspace(File file) {
        System.out.println("opening file: " + file.getName());
        
        try {
            if (!file.exists()) {
                JOptionPane.showMessageDialog(this, 
                    "The file " + file.getAbsolutePath() + " was not found.", 
                    "Loading error", 
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            WorkplaceSnapshot toLoad;
            // The streams are closed even when reading fails.
            try (FileInputStream filestream = new FileInputStream(file);
                    ObjectInputStream in = new ObjectInputStream(filestream)) {
                // Only classes in the packages drabenor, tools, curves, java.util and java.lang
                // pass, not their subpackages; the final !* rejects every other class, and a
                // rejection makes readObject throw an InvalidClassException that lands in the
                // IOException handler.
                in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "drabenor.*;tools.*;curves.*;java.util.*;java.lang.*;!*"));
                toLoad = (WorkplaceSnapshot) in.readObject();
            }
            
            System.out.println("Object has been deserialized");
            
            // camera and cameratmp are set to the same loaded vector, so the next paint's
            // updateCamera copies it onto itself and the view opens at the saved position.
            canvas.camera = toLoad.camerapos;
            canvas.cameratmp = toLoad.camerapos;
            canvas.scale = toLoad.zoom;
            canvas.repaint();
            
            //LOAD TOOL DATA
            for (String key : toLoad.toolData.keySet()) {
                if (tools.containsKey(key)) {
                    Tool t = tools.get(key);
                    t.setToolData(toLoad.toolData.get(key));
                }
            }
            // The toolbox list shows the loaded entries of the current tool.
            repaintTasks();
        } catch(IOException ex) {
            JOptionPane.showMessageDialog(this, 
                "There was some problem loading your file.", 
                "Loading error", 
                JOptionPane.ERROR_MESSAGE);
        } catch (ClassNotFoundException ex) {
            JOptionPane.showMessageDialog(this, 
                "There was some problem loading your file.", 
                "Loading error", 
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds a File menu with Open and Save as and an About menu with Help and About App; each
     * item only opens a message or calls the matching dialog method.
     */
    public JMenuBar genMenuBar() {
        
        JMenuBar menu = new JMenuBar();
        JMenuItem item;
        
        JMenu fmenu = new JMenu("File");
        menu.add(fmenu);
        
        item = new JMenuItem("New");
        
        item = new JMenuItem("Open");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadWorkspaceDialog();
            }
        });
        fmenu.add(item);
        
        item = new JMenuItem("Save as");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveWorkspaceDialog();
            }
        });
        fmenu.add(item);
        
        JMenu amenu = new JMenu("About");
        menu.add(amenu);
        
        item = new JMenuItem("Help");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The help message is parented to the canvas window so it opens over it.
                JOptionPane.showMessageDialog(gcanvas, 
                "Controls:\nLeft Mouse:          create / edit items"
                + "\nRight Mouse:        move camera / delete items"
                + "\nMouse Wheel:     zoom\n"
                            + "\nOnly the layer of currently selected tool's items is responsive to input."
                            + "\n\nThe tools offer buttons to copy geometry definitions to your clipboard."
                            + "\n\nDon't forget to save your work. "
                            + "You can load it up again from \".rika\" files.",
                    "Help",
                    JOptionPane.PLAIN_MESSAGE);
            }
        });
        amenu.add(item);
        
        item = new JMenuItem("About App");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(gcanvas, 
                "This is a developer tool created by Alex Tester "
                        + "(alex.tester@mail.example) for the game Rikacon in 2017."
                        + "\n\nAll rights reserved.",
                    "About",
                    JOptionPane.PLAIN_MESSAGE);
            }
        });
        amenu.add(item);
        
        return menu;
    }
    
    /**
     * Asks for a target until the chosen file passes RikaFileFilter or the user cancels; a
     * rejected choice gets a warning and the chooser opens again. After approval, a name with no
     * dot, such as level1, becomes level1.rika, while a name that already has a dot is kept as
     * typed.
     */
    public void saveWorkspaceDialog() {
        //SAVE FILE
        JFileChooser chooser = new JFileChooser();
        // Turning off the all-files entry leaves the .rika filter as the only choice in the
        // chooser.
        chooser.setAcceptAllFileFilterUsed(false);
        RikaFileFilter filter = new RikaFileFilter();
        chooser.addChoosableFileFilter(filter);

        int returnVal = JFileChooser.APPROVE_OPTION;

        while(true) {
            returnVal = chooser.showDialog(this, "Save Workspace");
            if (filter.accept(chooser.getSelectedFile()) || returnVal == JFileChooser.CANCEL_OPTION) break;
            else JOptionPane.showMessageDialog(
                this,
                "Please use the .rika extension.",
                "Wrong file extension",
                JOptionPane.WARNING_MESSAGE);
        }

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile().getAbsoluteFile();
            if (!file.getName().contains("."))
                file = new File(file.getAbsolutePath() + ".rika");
            saveWorkspace(file);
        }
    }
    
    /**
     * Same chooser loop and extension rule as saving; loadWorkspace then does the reading and
     * reports a missing file.
     */
    public void loadWorkspaceDialog() {
        //LOAD FILE
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        RikaFileFilter filter = new RikaFileFilter();
        chooser.addChoosableFileFilter(filter);

        int returnVal = JFileChooser.APPROVE_OPTION;

        while(true) {
            returnVal = chooser.showDialog(this, "Load Workspace");
            if (filter.accept(chooser.getSelectedFile()) || returnVal == JFileChooser.CANCEL_OPTION) break;
            else JOptionPane.showMessageDialog(
                this,
                "Please use the .rika extension.",
                "Wrong file extension",
                JOptionPane.WARNING_MESSAGE);
        }

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile().getAbsoluteFile();
            if (!file.getName().contains("."))
                file = new File(file.getAbsolutePath() + ".rika");
            loadWorkspace(file);
        }
    }
    
    /**
     * Returns a resize listener that pulls the toolbox back inside the window's frame. The right
     * and bottom checks run before the left and top ones, so a toolbox larger than the frame ends
     * at 0: with a 200 px frame, x is first set to 200 - 250 = -50 and then to 0. With a 1000 px
     * frame and x at 900, it moves to 1000 - 250 = 750.
     */
    ComponentListener genComponentListener() {
        return new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                // Returns early when a resize arrives before the toolbox exists or before it sits
                // inside a window.
                if (toolbox == null) return;
                
                JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(toolbox);
                if (topFrame == null) return;
                
                if (toolbox.getLocation().getX() + toolbox.getWidth() > topFrame.getWidth()) {
                    toolbox.setLocation(topFrame.getWidth()-toolbox.getWidth(),
                            toolbox.getY());
                }
                if (toolbox.getLocation().getX() < 0) {
                    toolbox.setLocation(0, toolbox.getY());
                }
                if (toolbox.getLocation().getY() + toolbox.getHeight() > topFrame.getHeight()) {
                    toolbox.setLocation(toolbox.getX(),
                            topFrame.getHeight()-toolbox.getHeight());
                }
                if (toolbox.getLocation().getY() < 0) {
                    toolbox.setLocation(toolbox.getX(), 0);
                }
            } 
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        };
    }
}
