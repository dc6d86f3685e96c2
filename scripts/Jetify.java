/*
 * Rewrites a jar so that class references to old support-library packages point at AndroidX
 * packages, copying each entry of the zip named by the first argument into the zip named by the
 * second. Entries ending in ".class" pass through ASM: ClassReader feeds a ClassRemapper that
 * renames types through the prefix table, and a ClassWriter produces the new bytes. Other entries
 * are copied unchanged.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Points the classes of a library built against the old Android support library at AndroidX:
 * java Jetify.java in.jar out.jar (asm and asm-commons on the class path).
 */
public class Jetify {
    /**
     * Prefix pairs are tried in order and the first match wins. The three recyclerview class
     * entries must stay above the general "android/support/v7/widget/" pair, or they would go to
     * androidx/appcompat/widget. A prefix such as ".../RecyclerView" also matches inner classes
     * like "RecyclerView$Adapter".
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Example: "android/support/v4/util/ArrayMap" matches the fourth pair and becomes
                // "androidx/collection/ArrayMap". A name that matches no prefix is returned as is.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0, the frames and max stack sizes read from the class are written
                    // back remapped rather than recomputed.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A new ZipEntry carries only the name, so its size and CRC are taken from the
                // rewritten data rather than from the input entry.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}
