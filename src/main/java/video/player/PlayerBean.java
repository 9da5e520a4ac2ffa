/*
 * Describes one video for the player: a fixed address plus title, cover, flags and a link map, set
 * through setters, the enable methods or fromMap. Title and cover start empty, controls start on,
 * and every other flag starts off.
 */
package video.player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What BaseVideoPlayer plays: the address and how to show it.
 */
public class PlayerBean {
    private final String url;
    private String title = "";
    private String coverUrl = "";
    private boolean live;
    private boolean vertical;
    private boolean splashPlay;
    private boolean tvEnabled;
    private boolean controls = true;
    private boolean loop;
    private boolean mute;
    /**
     * Links keep their insertion order.
     */
    private Map<String, Object> links = new LinkedHashMap<>();

    public PlayerBean(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public boolean isLive() { return live; }
    public void setLive(boolean live) { this.live = live; }
    public boolean isVertical() { return vertical; }
    public void setVertical(boolean vertical) { this.vertical = vertical; }
    public boolean isSplashPlay() { return splashPlay; }
    public boolean isTvEnabled() { return tvEnabled; }
    public Map<String, Object> getLinks() { return links; }
    public boolean isControls() { return controls; }
    public boolean isLoop() { return loop; }
    public boolean isMute() { return mute; }

    public void enableControls(boolean enable) {
        // This also drives splashPlay, so enabling controls clears it again.
        controls = enable;
        // a bean without controls is the splash advertisement's
        splashPlay = !enable;
    }

    public void enableLoop(boolean enable) { loop = enable; }

    public void enableMute(boolean enable) { mute = enable; }

    /**
     * The bean a Flutter page describes: sourceUrl, title, picUrl, isLive, isVertical and moreLink.
     */
    @SuppressWarnings("unchecked")
    public static PlayerBean fromMap(Map<String, ?> map) {
        Object sourceUrl = map.get("sourceUrl");
        // Only values of the right type are taken; a missing or non-string sourceUrl gives an
        // empty address.
        PlayerBean bean = new PlayerBean(sourceUrl instanceof String ? (String) sourceUrl : "");
        if (map.get("title") instanceof String) bean.title = (String) map.get("title");
        if (map.get("picUrl") instanceof String) bean.coverUrl = (String) map.get("picUrl");
        // Boolean values are unboxed; values of other types leave the default false.
        if (map.get("isLive") instanceof Boolean) bean.live = (Boolean) map.get("isLive");
        if (map.get("isVertical") instanceof Boolean) bean.vertical = (Boolean) map.get("isVertical");
        // Copied into a new ordered map, so later changes to the caller's map do not reach the
        // bean.
        if (map.get("moreLink") instanceof Map) bean.links = new LinkedHashMap<>((Map<String, Object>) map.get("moreLink"));
        // Controls, loop and mute are not read from the map and stay at their defaults.
        return bean;
    }
}
