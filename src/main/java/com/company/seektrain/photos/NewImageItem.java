/*
 * Serializable record for one image: path, id, a selection flag that starts false, and a nullable
 * lastModified that FileComparator sorts on, with null placed last.
 */
package com.company.seektrain.photos;

import java.io.Serializable;

public class NewImageItem implements Serializable {
    public String imagePath;
    public boolean isSelected = false;
    public String imageId;

    private String time;

    public Long lastModified;
    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
