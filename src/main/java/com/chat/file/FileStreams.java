/*
 * Stores document data on disk: saveStream streams bytes into a file under a size cap and removes
 * the file on any failure, while sanitizeFileName reduces a supplied name to a single path
 * component.
 */
package com.chat.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class FileStreams {

    // Copies the stream into the file; the partial file is deleted if the copy does not complete.
    static File saveStream(InputStream inputStream, File file, long maxSize) throws IOException {
        boolean complete = false;
        try (inputStream; FileOutputStream outputStream = new FileOutputStream(file)) {
            if (inputStream == null) {
                throw new IOException("Document cannot be opened");
            }
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                total += read;
                // Checked before writing, so the file never exceeds maxSize; with maxSize 10000,
                // reads of 8192 then 8192 reach 16384 and throw before the second write.
                if (total > maxSize) {
                    throw new IOException("Document exceeds the file limit");
                }
                outputStream.write(buffer, 0, read);
            }
            if (total == 0) {
                throw new IOException("Document is empty");
            }
            complete = true;
            return file;
        } finally {
            if (!complete) {
                file.delete();
            }
        }
    }

    static String sanitizeFileName(String name) {
        // Backslashes, slashes and control characters become underscores, so "a/b" yields "a_b"; a
        // null or blank name falls back to "file".
        String fileName = name == null || name.trim().isEmpty()
                ? "file"
                : name.replaceAll("[\\\\/\\p{Cntrl}]", "_");
        return fileName.equals(".") || fileName.equals("..") ? "file" : fileName;
    }
}
