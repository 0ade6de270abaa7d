/*
 * Packs a set of files into one output file, scripts.spt in the working directory, storing each
 * file's name and its XOR-scrambled contents behind length prefixes. EncodeFileArray drives the
 * run: it opens the shared static stream, writes a file count, then for each file a name length,
 * the name bytes, a content length and the encoded bytes, and finally closes the stream. Every
 * helper writes through that one stream, so OpenFile must run before any write.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LuaEncoder {
    private static final String ENCODE_KEY = "!@#$%^&*(";
    private static final String ENCODE_FILE_NAME = "scripts.spt";
    /**
     * Shared by all the write helpers; null means the output could not be opened, which
     * EncodeFileArray checks before writing anything.
     */
    private static FileOutputStream outStream = null; 

    public static boolean EncodeFileArray(File[] files) {
        if (files == null || files.length <= 0) {
            System.out.println("EncodeFileArray length = 0");
            return false;
        }

        OpenFile();
        if (outStream == null) {
            return false;
        }
        // The count goes first so a reader knows how many name/content records follow; for
        // example, three files give the bytes 03 00 00 00.
        WriteIntToFile(files.length);
        int nSize = files.length;
        System.out.println("File Count = " + nSize);
        for(int i = 0; i < nSize; i++)
        {
            File file = files[i];	
            //文件名
            System.out.println("File Name = " + file.getName());
            String fileName = file.getName();
            // getBytes uses the platform default charset, so the stored length is the byte count
            // rather than the character count when a name is not ASCII.
            byte[] fileNameBytes = fileName.getBytes();
            WriteIntToFile(fileNameBytes.length);
            WriteBytesToFile(fileNameBytes);

            //文件内容
            byte[] fileContents = GetFileContents(file); 
            if (fileContents == null) {
                CloseFile();
                // A read failure abandons the whole archive: the partly written output is closed
                // and removed, so no truncated file is left behind.
                new File(ENCODE_FILE_NAME).delete();
                return false;
            }
            byte[] encodeContents = EncodeFileBytes(fileContents);	
            WriteIntToFile(encodeContents.length);
            WriteBytesToFile(encodeContents);
        }	
        System.out.println("encode finish!!");	
        CloseFile();
        return true;
    }

    private static void OpenFile() {
        File outFile  = new File(ENCODE_FILE_NAME);
        if (outFile.exists()) {
            outFile.delete();
        }

        try {
            outFile.createNewFile();
            outStream = new FileOutputStream(outFile);
        } catch(Exception e) {
            System.out.println("OpenFile error");
            outStream = null;
        }
    }

    // writes the value as 4 little-endian bytes
    private static void WriteIntToFile(int nLength) {
        byte[] intBytes = new byte[4];
        intBytes[3] = (byte)(nLength >> 24 & 0xff); 
        intBytes[2] = (byte)(nLength >> 16 & 0xff); 
        intBytes[1] = (byte)(nLength >> 8 & 0xff);  
        intBytes[0] = (byte)(nLength & 0xff);
        WriteBytesToFile(intBytes);
    }

    private static void WriteBytesToFile(byte[] bytes) {		
        try {
            outStream.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            System.out.println("WriteIntToFile error");										
        }
    }

    private static void CloseFile() {		
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] GetFileContents(File hFile) {
        byte[] fileContent = null;

        try {
            FileInputStream fis = new FileInputStream(hFile);
            
            //获取文件字节流字节数
            int fileSize = fis.available();
            
            //创建该大小的字节数组
            fileContent = new byte[fileSize];
            
            //读取字节流字节
            fis.read(fileContent, 0, fileSize);
            
            //关闭文件字节流
            fis.close();
        } catch (Exception e) {
            System.out.println("GetFileContents error!!");
        }
        
        return fileContent;
    }

    // XORs every byte in place with each byte of the key
    private static byte[] EncodeFileBytes(byte[] fileContents) {
        int nFileSize = fileContents.length;		
        byte[] keys = ENCODE_KEY.getBytes();
        // The nested loop amounts to one XOR per byte with the combined XOR of all key bytes, so
        // running it again restores the original bytes; the input array itself is changed and
        // returned.
        for (int i = 0; i < nFileSize; i++) {			
            for (int j = 0; j < keys.length; j++) {
                fileContents[i] ^= keys[j];
            }	
        }

        return fileContents; 
    }
}
