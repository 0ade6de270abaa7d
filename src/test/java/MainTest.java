/*
 * Runs Main.main against temporary folders with System.out captured, then checks the printed
 * messages and the scripts.spt file. The file is read back as a little-endian int count, then for
 * each entry a length-prefixed UTF-8 name and length-prefixed content XORed with one byte. Tests
 * that expect failure assert that the output file was never created. The @After hook deletes that
 * file so one test's output cannot satisfy another.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
    /**
     * Relative, so it resolves against the JVM working directory, not the temporary folder the
     * tests scan.
     */
    private static final File OUT_FILE = new File("scripts.spt");

    @Rule
    public TemporaryFolder tempFolder = new TemporaryFolder();

    @After
    public void DeleteOutFile() {
        OUT_FILE.delete();
    }

    @Test
    public void EncodesOnlyLuaFiles() throws Exception {
        WriteFile("a.lua", "print(1)");
        WriteFile("b.lua", "return {}");
        WriteFile("c.txt", "text");
        // A directory with a .lua name must be ignored, which the count of 2 below checks.
        tempFolder.newFolder("lib.lua");
        RunMain(tempFolder.getRoot().getPath());

        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(OUT_FILE.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2, buffer.getInt());
        // Entries go into a map because the test does not rely on directory listing order.
        Map<String, byte[]> entries = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            byte[] name = new byte[buffer.getInt()];
            buffer.get(name);
            byte[] content = new byte[buffer.getInt()];
            buffer.get(content);
            entries.put(new String(name, UTF_8), content);
        }
        // No trailing bytes: the file holds exactly the count header and the two entries.
        assertFalse(buffer.hasRemaining());
        assertEquals(Set.of("a.lua", "b.lua"), entries.keySet());
        assertArrayEquals(Encoded("print(1)"), entries.get("a.lua"));
        assertArrayEquals(Encoded("return {}"), entries.get("b.lua"));
    }

    @Test
    public void PrintsUsageForNoOrTwoArguments() {
        // Both the empty and the two-argument calls must print the usage text and return before
        // writing output.
        assertTrue(RunMain().contains("使用方法：java -jar LuaEncoder。jar dirname"));
        assertTrue(RunMain("a", "b").contains("使用方法：java -jar LuaEncoder。jar dirname"));
        assertFalse(OUT_FILE.exists());
    }

    @Test
    public void ReportsMissingFolder() {
        String missing = new File(tempFolder.getRoot(), "missing").getPath();
        assertEquals("dirName " + missing + " is not exists!!", RunMain(missing).trim());
        assertFalse(OUT_FILE.exists());
    }

    @Test
    public void ReportsFolderWithoutLuaFiles() throws Exception {
        WriteFile("c.txt", "text");
        assertEquals("EncodeFileArray length = 0", RunMain(tempFolder.getRoot().getPath()).trim());
        assertFalse(OUT_FILE.exists());
    }

    @Test
    public void StopsAndLeavesNoOutputWhenALuaFileCannotBeRead() throws Exception {
        WriteFile("a.lua", "print(1)");
        // gone.lua is never created, so reading it fails after a.lua succeeds; the encoder must
        // then return false and leave no partial file.
        File[] files = { new File(tempFolder.getRoot(), "a.lua"), new File(tempFolder.getRoot(), "gone.lua") };
        assertFalse(LuaEncoder.EncodeFileArray(files));
        assertFalse(OUT_FILE.exists());
    }

    private void WriteFile(String name, String content) throws Exception {
        Files.write(tempFolder.newFile(name).toPath(), content.getBytes(UTF_8));
    }

    // every byte of the key XORed together gives 0x39, so each content byte is XORed with 0x39
    private static byte[] Encoded(String content) {
        byte[] bytes = content.getBytes(UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x39;
        }
        return bytes;
    }

    private static String RunMain(String... args) {
        PrintStream oldOut = System.out;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        // UTF-8 is set so the non-ASCII usage text compares exactly, and the finally block
        // restores stdout even if main throws.
        System.setOut(new PrintStream(outBytes, true, UTF_8));
        try {
            Main.main(args);
        } finally {
            System.setOut(oldOut);
        }
        return outBytes.toString(UTF_8);
    }
}
