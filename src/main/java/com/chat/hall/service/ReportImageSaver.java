/*
 * Streams an image response body into a cache file and returns the file only after checking it.
 * saveReportImage rejects blank identifiers and any type other than PNG or JPEG. It enforces a 10
 * MiB cap both on the declared length and while copying, and writes under a directory derived from
 * SHA-256 hashes of the three identifiers. After copying it checks the leading magic bytes and,
 * when a length was declared, that the copied size matches it. On any failure the partial file is
 * deleted and the exception rethrown.
 */
package com.chat.hall.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okhttp3.ResponseBody;

abstract class ReportImageSaver {

    /**
     * Returns 64 lowercase hex characters. Java platforms are required to provide SHA-256, so the
     * checked exception is rethrown unchecked.
     */
    private static String sha256Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte item : digest) {
                builder.append(String.format(
                        Locale.US, "%02x", item & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException throwable) {
            throw new IllegalStateException(throwable);
        }
    }

    static File saveReportImage(ResponseBody body, File cacheDir,
            String taskAttemptId, String authorizationTicket,
            String idempotencyKey) throws IOException {
        File output = null;
        // try-with-resources closes the body on every path, including the validation failures
        // thrown inside the block.
        try (ResponseBody source = body) {
            if (source == null || taskAttemptId == null
                    || taskAttemptId.trim().isEmpty()
                    || authorizationTicket == null
                    || authorizationTicket.trim().isEmpty()
                    || idempotencyKey == null
                    || idempotencyKey.trim().isEmpty()) {
                throw new IOException("截图信息无效，请重新加载记录");
            }
            // Only type and subtype are compared, so parameters such as a charset do not matter. A
            // missing content type becomes "" and fails the check below.
            String type = source.contentType() == null
                    ? "" : source.contentType().type()
                    + "/" + source.contentType().subtype();
            boolean png = "image/png".equalsIgnoreCase(type);
            if (!png && !"image/jpeg".equalsIgnoreCase(type)) {
                throw new IOException("截图格式无效，请重试");
            }
            // An unknown length is -1, which passes this check and also disables the exact-length
            // comparison after copying.
            long contentLength = source.contentLength();
            if (contentLength > 10L * 1024L * 1024L) {
                throw new IOException("截图超过大小限制");
            }
            // Hashing keeps the raw identifiers out of the path and gives fixed-length segments.
            // The same three values always map to the same directory.
            File directory = new File(cacheDir,
                    "hall-report-images/"
                            + sha256Hex(taskAttemptId) + "/"
                            + sha256Hex(authorizationTicket) + "/"
                            + sha256Hex(idempotencyKey));
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("截图缓存写入失败，请重试");
            }
            // A temp file name is unique, so repeated saves into the same directory do not
            // overwrite each other.
            output = File.createTempFile("image-", png ? ".png" : ".jpg",
                    directory);
            // First bytes of the stream, kept for the file signature check.
            byte[] signature = new byte[8];
            int signatureLength = 0;
            long copiedBytes = 0L;
            try (InputStream input = source.byteStream();
                    FileOutputStream result = new FileOutputStream(
                            output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    copiedBytes += read;
                    // The total is checked before the chunk is written, so copying stops as soon
                    // as the running count passes 10 MiB.
                    if (copiedBytes > 10L * 1024L * 1024L) {
                        throw new IOException("截图超过大小限制");
                    }
                    // Fills the signature buffer across reads until 8 bytes are held. For example,
                    // a first read of 5 bytes adds 5, and a next read of 100 adds only 3.
                    int add = Math.min(read, 8 - signatureLength);
                    if (add > 0) {
                        System.arraycopy(buffer, 0, signature,
                                signatureLength, add);
                        signatureLength += add;
                    }
                    result.write(buffer, 0, read);
                }
                result.flush();
            }
            // PNG magic header or JPEG start-of-image marker.
            boolean validSignature = png
                    ? signatureLength == 8
                    && (signature[0] & 0xff) == 0x89
                    && signature[1] == 0x50 && signature[2] == 0x4e
                    && signature[3] == 0x47 && signature[4] == 0x0d
                    && signature[5] == 0x0a && signature[6] == 0x1a
                    && signature[7] == 0x0a
                    : signatureLength >= 3
                    && (signature[0] & 0xff) == 0xff
                    && (signature[1] & 0xff) == 0xd8
                    && (signature[2] & 0xff) == 0xff;
            // && binds tighter than ||, so the size comparison applies only when a length was
            // declared. For example, a declared 2048 bytes with 2000 copied is rejected.
            if (!validSignature || copiedBytes == 0L
                    || contentLength >= 0L
                    && copiedBytes != contentLength) {
                throw new IOException("截图内容不完整，请重试");
            }
            return output;
        } catch (IOException | RuntimeException failure) {
            // output is still null if the failure came before createTempFile, so there is nothing
            // to remove; the result of delete is not checked.
            if (output != null) {
                output.delete();
            }
            throw failure;
        }
    }
}
