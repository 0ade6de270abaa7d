/*
 * Command-line entry point that requires exactly one directory argument, collects the entries that
 * LuaFileFilter accepts and passes them to LuaEncoder.EncodeFileArray.
 */
import java.io.File;

public class Main {
    public static void main(String[] args) {
        if (args.length <= 0 || args.length > 1) {
            ShowUsage();
            return;
        }

        File dirFile = new File(args[0]);
        if (!dirFile.exists()) {
            System.out.println("dirName " + args[0] + " is not exists!!");
            return;
        }
                
        String dirName = args[0];
        File[] luaFiles = GetLuaFiles(dirName); 
        LuaEncoder.EncodeFileArray(luaFiles);
    }

    public static File[] GetLuaFiles(String dirName) {
        File rootDir = new File(dirName);
        // listFiles returns null when the path is not a directory, and EncodeFileArray treats that
        // as an empty list and returns false.
        return rootDir.listFiles(new LuaFileFilter());
    }

    private static void ShowUsage() {
        System.out.println("\n************使用参数说明************");
        System.out.println("使用方法：java -jar LuaEncoder。jar dirname");
        System.out.println("参数说明：dirname --当前目录下的子目录名，包含lua文件的目录名");
        System.out.println("****************结束***************");
    }
}
