/*
 * Reads whole files or assets into byte arrays, writes a string as UTF-8, checks whether files
 * exist and extracts zip archives, all sharing one 8 KB copy loop. Every stream opened here is
 * closed in a finally block, so a failure does not leave it open.
 */
package com.selvenor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static byte[] getStringFromSD(File file) throws IOException {
        // readAll closes the stream this opens.
        return readAll(new FileInputStream(file));
    }

    public static byte[] readAssetsByName(Context context, String name) throws IOException {
        return readAll(context.getAssets().open(name));
    }

    public static void writeStringFile(File file, String value) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * A null file counts as missing rather than throwing.
     */
    public static boolean fileIsExists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileIsExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    /** Extracts every entry of the zip under destDir; an entry that would land outside it is refused. */
    public static void unZip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // The separator stops a sibling folder sharing the name's start, such as dest2 next to
        // dest, from passing the prefix test below.
        String base = dest.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve .. and links, so an entry like ../x resolves outside
                // base and is refused before anything is written.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without their folder entries, so the parents are created
                // first.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // ZipInputStream ends each read at the entry's end, so copy writes only this
                    // entry and getNextEntry then moves on.
                    copy(zip, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Holds the whole content in memory, so the file or asset must fit in the heap.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
