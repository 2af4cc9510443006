/*
 * Describes one course lesson and its playing flag.
 */
package com.bravano.vvportal.multimedia.course;

public class Lesson {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_WEB = 3;

    public int lessonId;
    public int viewerIndex;
    public int type;
    public String name;
    public String url;
    public boolean free;
    /**
     * Set by MultimediaService when playback starts and cleared when its player stops.
     */
    public boolean playing;

    public boolean isAudioLesson() {
        return type == TYPE_AUDIO;
    }

    public boolean isPlayingState() {
        return playing;
    }
}
