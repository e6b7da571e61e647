/*
 * Describes one video campaign, read-only: a title, an icon, a coin reward, a url and a separate
 * video_id. Every field comes from parsing, and coin and time_play stay 0 when absent.
 */
package com.rennolix.bigcoin.model;

/**
 * A YouTube video campaign; time_play is the number of seconds to watch.
 */
public class VideoYoutubeItem {
    private String id;
    private String title;
    private String icon;
    private int coin;
    private String url;
    private String video_id;
    private int time_play;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public int getTime_play() {
        return time_play;
    }
}
