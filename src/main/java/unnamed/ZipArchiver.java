/*
 * Writes a file, or a folder's whole tree, into a ZipOutputStream the caller has already opened.
 * Each entry is named by removing the base path from the file's absolute path, so the names stay
 * relative to that base.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {

    /**
     * Добавить в архив файл или содержимое папки; имена записей строятся
     * относительно path.
     */
    final void addToZip(String path, File srcFile, ZipOutputStream zip) throws IOException {
        if (srcFile.isFile()) {
            // For example, with path C:\app and file C:\app\Transport_DB\a.db, the replace leaves
            // \Transport_DB\a.db, and stripping the backslash gives Transport_DB\a.db.
            String zipFileName = srcFile.getAbsolutePath().replace(path, "");
            if (zipFileName.startsWith("\\")) {
                zipFileName = zipFileName.substring(1, zipFileName.length());
            }
            ZipEntry zipEntry = new ZipEntry(zipFileName);
            // putNextEntry closes any entry still open, so entries need no explicit close.
            zip.putNextEntry(zipEntry);
            InputStream is = new FileInputStream(srcFile);
            copyStream(is, zip);
            return;
        }
        File files[] = srcFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                // Subfolders recurse with the same base path. Empty folders produce no entry.
                addToZip(path, file, zip);
            } else {
                String zipFileName = file.getAbsolutePath().replace(path, "");
                if (zipFileName.startsWith("\\")) {
                    zipFileName = zipFileName.substring(1, zipFileName.length());
                }
                ZipEntry zipEntry = new ZipEntry(zipFileName);
                zip.putNextEntry(zipEntry);
                InputStream is = new FileInputStream(file);
                copyStream(is, zip);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes only the input stream, leaving
     * the zip open for later entries.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte buffer[] = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = is.read(buffer)) >= 0) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            is.close();
        }
    }
}
