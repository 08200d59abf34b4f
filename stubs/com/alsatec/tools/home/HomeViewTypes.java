package com.alsatec.tools.home;

/**
 * Stand-in for the home-card framework's view types (com.alsatec tools, not served): the item
 * type of an album, 11 photo, 12 video, 13 photo and video (media types 1, 2 and 3).
 */
public class HomeViewTypes {

    public static int getViewType(String albumType) {
        if ("photo_video".equals(albumType)) {
            return 13;
        } else if ("video".equals(albumType)) {
            return 12;
        }
        return 11;
    }
}
