/*
 * Declares an empty public class, with no members, in the video utilities package.
 */
package com.company.community.utils.videoutils;

public class VideoCompress {
}
