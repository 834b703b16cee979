/*
 * Holds one video's display title, view count text, thumbnail URL and stream URL.
 */
package com.dorlara.Video;

public class VideoItem {
    public String title;
    public String viewCount;
    public String thumbnailUrl;
    public String videoUrl;
}
