package com.company.seektrain.photos;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * Sorts newest first by lastModified. Equal times return 1, never 0, so the order is not symmetric
 * and sort methods may reject it.
 */
public class FileComparator implements Comparator<NewImageItem> {
    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            // The match ignores case, so ".JPG" and ".Mov" are accepted as well.
            if (tmp.endsWith(".mov") || tmp.endsWith(".jpg")) {
                return true;
            }
            return false;
        }
    };
    @Override
    public int compare(NewImageItem file1, NewImageItem file2) {
        if (file1.lastModified > file2.lastModified) {
            return -1;
        } else {
            return 1;
        }
    }
}
