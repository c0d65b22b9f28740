/*
 * Draws a pannable, zoomable stage grid with every tool's graphics on top, and turns raw mouse
 * events into world coordinates for the workplace. World x is mouse x over scale minus camera x,
 * and world y is camera y minus mouse y over scale, so y grows upward. Each press, drag and
 * release asks the workplace first; its CanvasCallback starts or ends the tool's drag, blocks the
 * event, or leaves it to the canvas, and only in that last case does the right button pan the
 * camera. Camera moves land in cameratmp and reach camera through updateCamera, which the drag
 * handler and each paint call.
 */
package drabenor;

import curves.BezierPath;
import curves.Vector2f;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class ScrollableCanvas
    extends JPanel
	implements MouseInputListener, MouseWheelListener{

    /**
     * Screen pixels are divided by this before the camera offset is applied; the wheel keeps it
     * between 0.1 and 3.
     */
    public float scale;                         // zoom factor
    public BezierPath bp;                       // sample path
    public boolean flipw = false;
    public boolean fliph = false;
    
    /**
     * Ends of the current drag in world units after snap; the same objects are passed to the tools
     * on every interact call, and the arrow is drawn between them.
     */
    private Vector2f dragFrom;
    private Vector2f dragTo;
    /**
     * Last cursor position in screen pixels divided by scale, before the camera offset; the
     * coordinate readout uses it.
     */
    private Vector2f mouse;
    /**
     * Offset between screen-over-scale units and world units; every coordinate conversion and the
     * painter read this one.
     */
    public Vector2f camera;
    /**
     * Pending camera position; moveCamera changes only this, and updateCamera copies it into
     * camera.
     */
    public Vector2f cameratmp;
    private boolean dragging;                   // if dragging
    /**
     * True while the right button pans the camera; it turns off grid snapping so the pan follows
     * the cursor exactly.
     */
    private boolean mapDrag;
    private boolean modify;
    private int modifyIndex;                    // for handle grabbing
    
    private RikaWorkplace workplace;

    public Vector2f stageSize;                  // the stage size in px
    
    //grid helpers
    public int majorLineInterval = 2;           // value ~ grid units
    public boolean gridSnap = true;             // snap turned on/off
    public int gridSnapDetail = 20;             // value ~ px
    
    public ScrollableCanvas(RikaWorkplace rw){
        scale = 0.6f;
        
        bp = BezierPath.mirrorConstruct(
                new float[]{0, 0, 100, 0, 200, 200,-100, 100, 10, 10, 50, -50
                    , 300, 300, -200, -200}, new float[]{0.3f, 0.6f, 1f});
        
        workplace = rw;
        dragging = false;
        modify = false;
        mapDrag = false;
        modifyIndex = 0;
        dragTo = new Vector2f(0, 0);
        dragFrom = new Vector2f(0, 0);
        mouse = new Vector2f(0, 0);
        
        stageSize = new Vector2f(1200, 750);
        
        // With zoom 0.6 and this camera, a click at pixel (60, 300) gives mouse (100, 500) and
        // world (0, 360).
        camera = new Vector2f(100, 860);
        cameratmp = new Vector2f(100, 860);
        
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
    }
    
    /**
     * Truncates toward zero and, when snapping applies, goes to a multiple of gridSnapDetail by
     * integer division: with 20, 57 becomes 40 and -57 becomes -40, not -60.
     */
    private int snap(float raw) {
        return gridSnap && !mapDrag ? ((int)(raw) / gridSnapDetail) * gridSnapDetail : (int)raw; 
    }
    
    /**
     * Adds x but subtracts y because world y points up while screen y points down; the view
     * changes only once updateCamera runs.
     */
    public void moveCamera(Vector2f v) {
        cameratmp.set(cameratmp.getX() + v.getX(), cameratmp.getY() - v.getY());
    }
    
    public void updateCamera() {
        camera.set(cameratmp.getX(), cameratmp.getY());
    }
    
    public void pushInfo() {
    }

    public void mousePressed(MouseEvent e) {
        // Dividing by scale undoes the zoom before the camera offset is removed.
        mouse.set(e.getX()/scale, e.getY()/scale);  // zoom

        boolean right = SwingUtilities.isRightMouseButton(e);
        float wmx = mouse.getX() - camera.getX();
        float wmy = -mouse.getY() + camera.getY();
        
        // The tool sees the press first; its answer decides whether the canvas reacts at all.
        CanvasCallback status = workplace.interactDown(
                right, wmx, wmy,
                dragFrom, dragTo);
        
        switch(status) {
            case START_DRAG:
                dragging = true;
                dragFrom.set(snap(wmx), snap(wmy));
                dragTo.set(snap(wmx), snap(wmy));
                break;
            case END_DRAG:
                dragging = false;
                break;
            case BLOCK:
                //ignore
                break;
            // Any other answer leaves the event to the canvas, where a right press starts a pan;
            // mapDrag is set before snap runs, so the pan start is only truncated, not snapped to
            // the grid.
            default:
                if (right) {
                    dragging = true;
                    mapDrag = true;
                    dragFrom.set(snap(wmx), snap(wmy));
                }
        }
        repaint();
    }
    
    /**
     * Returns the index of the first point of bp whose squared distance to (x, y) is below
     * tolerance squared, or -1; comparing squares avoids a square root. With tolerance 5, a point
     * offset by 3 and 4 (distance exactly 5) is not grabbed.
     */
    private int isPointGrabbed(float x, float y, float tolerance) {
        for (int i = 0; i < bp.getPoints().size(); i++) {
            Vector2f p = bp.getPoints().get(i);
            if ((p.getX() - x) * (p.getX() - x) + (p.getY() - y) * (p.getY() - y) < tolerance * tolerance) 
                return i;
        }
        return -1;
    }
    
    public void mouseReleased(MouseEvent e){
        mouse.set(e.getX()/scale, e.getY()/scale);

        boolean right = SwingUtilities.isRightMouseButton(e);
        float wmx = mouse.getX() - camera.getX();
        float wmy = -mouse.getY() + camera.getY();
        
        CanvasCallback status = workplace.interactUp(
                right, wmx, wmy,
                dragFrom, dragTo);
        
        switch(status) {
            case START_DRAG:
                dragging = true;
                dragFrom.set(snap(wmx), snap(wmy));
                dragTo.set(snap(wmx), snap(wmy));
                break;
            case END_DRAG:
                dragging = false;
                break;
            case BLOCK:
                //ignore
                break;
            // A right release ends the pan only when the tool left the event to the canvas.
            default:
                if (right) {
                    dragging = false;
                    mapDrag = false;
                }
        }
        repaint();
	}

    public void mouseDragged(MouseEvent e){
        mouse.set(e.getX()/scale, e.getY()/scale);
        
        boolean right = SwingUtilities.isRightMouseButton(e);
        float wmx = mouse.getX() - camera.getX();
        float wmy = -mouse.getY() + camera.getY();
        
        CanvasCallback status = workplace.interactDrag(
                right, wmx, wmy,
                dragFrom, dragTo);
        
        switch(status) {
            case START_DRAG:
                dragging = true;
                dragFrom.set(snap(wmx), snap(wmy));
                dragTo.set(snap(wmx), snap(wmy));
                break;
            case END_DRAG:
                dragging = false;
                break;
            case BLOCK:
                //ignore
                break;
            // Only this branch moves the arrow end, pans and repaints; the other answers repaint
            // nothing here.
            default:
                if (dragging) {
                    dragTo.set(snap(wmx), snap(wmy));
                    // The camera moves by the offset from the press point at once, so the next
                    // drag event, even before a repaint, maps the cursor to dragFrom again.
                    if (mapDrag) {
                        // Example: dragFrom (0, 0) and cursor at world (30, -10) give delta (30,
                        // -10); cameratmp x grows by 30 and y by 10, so the same pixel next time
                        // maps to (0, 0).
                        Vector2f delta = new Vector2f(
                                dragTo.getX()-dragFrom.getX(),
                                dragTo.getY()-dragFrom.getY());
                        // This leaves dragFrom at its old value, so the pan keeps its press point
                        // as the anchor.
                        dragFrom.set(dragTo.getX()-delta.getX(), dragTo.getY()-delta.getY());
                        moveCamera(delta);
                        updateCamera();
                    }
                }
                repaint();
        }
	}
    
    /**
     * A negative rotation zooms in; each notch changes scale by 0.1, and a step that would leave
     * the 0.1 to 3 range is skipped.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        if(e.getWheelRotation() <0 ){
            if (scale + 0.1 <= 3) scale += 0.1;
        } else {
            if (scale - 0.1 >= 0.1) scale -= 0.1;
        }
        pushInfo();
        repaint();
    }
    
    //individual localmap pixel/point converter to absolute console coordinates
    private int cx(int val) { return (int)camera.getX() + val; } //Loc2Abs
    private int cy(int val) { return (int)camera.getY() + val; } //Loc2Abs
    
    protected void paintComponent(Graphics g) {
        // Applies any pending camera move before anything is drawn.
        updateCamera();
        
        //Grid
        //background
        g.setColor(Color.black);
        // The whole panel is filled black first, which also wipes the previous frame.
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // The grid, frame, cross and tool drawing below go through mg, which is built with the
        // camera and scale; only the closing text uses g directly in screen pixels.
        MyGraphics mg = new MyGraphics(g, camera, scale);
        //grid lines
        int major = 0;
        // Lines every 100 units; with majorLineInterval 2 the counter passes it at 300, 600 and so
        // on, so every third line from 300 is light gray and the rest dark gray.
        for(int i = 0; i < stageSize.getY(); i+=100){
            if(major++ > majorLineInterval){ //periodic major lines are brighter
                mg.setColor(Color.lightGray);
                major = 1;
            }else{
                mg.setColor(Color.darkGray);
            }
            mg.drawLine(0, i, stageSize.getX(), i);
        }
        major = 0;
        for(int i = 0; i < stageSize.getX(); i+=100){
            if(major++ > majorLineInterval){
                mg.setColor(Color.lightGray);
                major = 1;
            }else{
                mg.setColor(Color.darkGray);
            }
            mg.drawLine(i, 0, i, stageSize.getY());
        }
        
        //grid frame
        mg.setColor(Color.orange);
        mg.drawLine(0, 0, stageSize.getX(), 0);
        mg.drawLine(stageSize.getX(), 0, stageSize.getX(), stageSize.getY());
        mg.drawLine(stageSize.getX(), stageSize.getY(), 0, stageSize.getY());
        mg.drawLine(0, stageSize.getY(), 0, 0);

        //grid origin
        mg.setColor(Color.yellow);
        mg.drawCross(0, 0, 20);
        

        //TOOLS
        workplace.draw(mg);

        //DRAGGING
        if(dragging && !modify){
            // The cyan arrow shows the current drag, including a camera pan, from dragFrom to
            // dragTo.
            mg.setColor(Color.cyan);
            mg.drawArrow(dragFrom.getX(), dragFrom.getY(), dragTo.getX(), dragTo.getY());
        }

        g.setColor(Color.white);
        // Readout of the cursor's world position and the camera, drawn at the top-left in screen
        // pixels whatever the zoom.
        String msg = "[" + (mouse.getX() - camera.getX()+getOX()) + "," + (-mouse.getY() + camera.getY()+getOY()) + "]";
        g.drawChars(msg.toCharArray(), 0, msg.length(), 10, 20);
        msg = "camera [" + camera.getX() + " , " + camera.getY() + "]";
        g.drawChars(msg.toCharArray(), 0, msg.length(), 10, 40);
    }
    
    //sets the canvas view rendering point
    private int getOX(){ return 0; }
    private int getOY(){ return 0; }

    //unused events
    public void mouseClicked(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    
    public void mouseMoved(MouseEvent e) {
        // Tracks the cursor for the readout; each move repaints the whole canvas.
        mouse.set((e.getX() - getOX())/scale, (e.getY() - getOY())/scale);
        pushInfo();
        repaint();
	}
}
