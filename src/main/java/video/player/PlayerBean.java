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
        controls = enable;
        // a bean without controls is the splash advertisement's
        splashPlay = !enable;
    }

    public void enableLoop(boolean enable) { loop = enable; }

    public void enableMute(boolean enable) { mute = enable; }
}
