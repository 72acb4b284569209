/*
 * Constants for I/O and image caching: an 8 KiB buffer size plus, under Image, disk cache folder
 * suffixes, a byte cap for the disk cache and a memory shrink factor.
 */
package com.company.seektrain.utils;

public interface CacheConfig {
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    public interface Image {
        public static final String DISK_CACHE_NAME = "/images";
        public static final String DISK_CACHE_NAME_2 = "/imagess";
        public static final int DISK_CACHE_MAX_SIZE = 40 * 1024 * 1024;//40MB
        public static final String DISK_FILE_NAME = "/files";
        public static final int MEMORY_SHRINK_FACTOR = 8;
    }
}
