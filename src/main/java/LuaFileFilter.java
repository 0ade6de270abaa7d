/*
 * Accepts only regular files whose name ends in .lua, skipping directories.
 */
import java.io.File;
import java.io.FileFilter;

public class LuaFileFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".lua");
    }
}
