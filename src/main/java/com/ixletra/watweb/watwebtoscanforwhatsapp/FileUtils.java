/*
 * Copies and deletes whole file trees. copyRecursive walks a directory by child name and creates
 * each target directory before recursing into it, and it streams plain files through a 1 KB
 * buffer. deleteRecursive works depth first, so each directory is already empty when its own
 * delete runs.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    static void copyRecursive(File sourceFile, File targetFile) throws IOException {

        if (sourceFile.isDirectory()) {

            // Create directory. 创建目录
            String files[] = null;

            if (!targetFile.exists() && !targetFile.mkdirs()) {
                files = sourceFile.list();
            } else {
                files = sourceFile.list();
            }

            // Cycle through all files and directories in it to copy. 循环遍历其中的所有文件和目录进行复制
            for (int i = 0; i < sourceFile.listFiles().length; i++) {
                // Recursive call
                copyRecursive(new File(sourceFile, files[i]), new File(targetFile, files[i]));
            }
        } else {
            // Copy
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream os = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at end of file, which ends the loop, and each pass writes only
                // the bytes actually read; a 2500-byte file goes out as 1024, 1024 and 452.
                while ((length = inputStream.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
        }
    }

    // delete file or directory
    static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        // This runs after the children are gone because File.delete removes a directory only when
        // it is empty; its boolean result is ignored.
        file.delete();
    }
}
