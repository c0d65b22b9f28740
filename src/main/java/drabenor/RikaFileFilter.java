package drabenor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets through directories, ".rika" files and names with no dot, which the save and load dialogs
 * complete with ".rika".
 */
public class RikaFileFilter extends FileFilter {
    
    @Override
    public boolean accept(File f) {
        if (f == null) return false;
        if (f.isDirectory()) return true;
        String name = f.getName();
        return name.endsWith(".rika") || !name.contains(".");
    }
    
    @Override
    public String getDescription() {
        return "Rika Workplace files (*.rika)";
    }
}
