/*
 * Orders NewImageItem values by their lastModified timestamp, and separately offers a file filter
 * for picking photo and video files out of a directory listing; the comparator and the filter
 * share no state.
 */
package com.company.seektrain.photos;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * Sorts newest first by lastModified. Equal times return 0, and items without a time sort last.
 */
public class FileComparator implements Comparator<NewImageItem> {
    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Lower-casing first makes the match case-insensitive, so "A.JPG" and "b.Mov" pass,
            // while ".jpeg" and every other extension are rejected.
            String tmp = file.getName().toLowerCase();
            if (tmp.endsWith(".mov") || tmp.endsWith(".jpg")) {
                return true;
            }
            return false;
        }
    };
    @Override
    public int compare(NewImageItem file1, NewImageItem file2) {
        if (file1.lastModified == null) {
            return file2.lastModified == null ? 0 : 1;
        }
        if (file2.lastModified == null) {
            return -1;
        }
        return file2.lastModified.compareTo(file1.lastModified);
    }
}
