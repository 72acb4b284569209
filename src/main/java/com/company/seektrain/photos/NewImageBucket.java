/*
 * Plain data holder for a named group of images: its item list, a count starting at 0 and a
 * nullable timestamp, all set and read by other code.
 */
package com.company.seektrain.photos;

import java.util.List;

public class NewImageBucket {
    public String bucketName;
    public int count = 0;
    private String mName;
    public Long lastModified;
    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public List<NewImageItem> imageList;


}
