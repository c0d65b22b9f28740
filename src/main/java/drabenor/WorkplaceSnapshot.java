/*
 * Holds what a saved workspace contains: each registered tool's entry list keyed by tool name,
 * plus the canvas camera vector and zoom, gathered when the snapshot is constructed.
 */
package drabenor;

import curves.Vector2f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import tools.Tool;
import tools.ToolEntry;

/**
 * Entire model state to be serialized
 */
public class WorkplaceSnapshot implements Serializable {
    HashMap<String, ArrayList<ToolEntry>> toolData;
    Vector2f camerapos;
    float zoom;
    
    public WorkplaceSnapshot(RikaWorkplace rw) {
        toolData = new HashMap<>();
        
        for (Tool t : rw.tools.values()) {
            toolData.put(t.getToolName(), t.getData());
        }
        camerapos = rw.canvas.camera;
        zoom = rw.canvas.scale;
    }
}
