/*
 * Holds plain string fields with getters and setters. Several setters are second names for one
 * field (setM3u8 for m3u8Url, setSubTitle for subtitle), so a value written under either name is
 * read back the same. Only playUrl has logic, and BaseAudioPlayer.load uses it to decide whether a
 * track can be played at all.
 */
package com.zenbefen.android.lib_hogeview.view.audio.bean;

/**
 * One track of the audio player's list: what the Flutter audio channel, the web bridge's playVoice
 * and the floating player read and write. The cover is one value (indexPic, also read as logo) and
 * the channel title is one value (subtitle, also read as channelName).
 */
public class Audio {
    private String id;
    private String title;
    private String m3u8Url;
    private String url;
    private String indexPic;
    private String subtitle;
    private String timeStatus;
    private String canPlay;
    private String liveStatus;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getM3u8Url() { return m3u8Url; }

    public void setM3u8Url(String m3u8Url) { this.m3u8Url = m3u8Url; }

    public void setM3u8(String m3u8) { this.m3u8Url = m3u8; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getIndexPic() { return indexPic; }

    public void setIndexPic(String indexPic) { this.indexPic = indexPic; }

    public String getLogo() { return indexPic; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public void setSubTitle(String subTitle) { this.subtitle = subTitle; }

    public String getChannelName() { return subtitle; }

    public String getTimeStatus() { return timeStatus; }

    public void setTimeStatus(String timeStatus) { this.timeStatus = timeStatus; }

    public String getCanPlay() { return canPlay; }

    public void setCanPlay(String canPlay) { this.canPlay = canPlay; }

    public String getLiveStatus() { return liveStatus; }

    public void setLiveStatus(String liveStatus) { this.liveStatus = liveStatus; }

    /**
     * The address to play: the m3u8 stream when there is one, else the plain url. Values built from
     * a missing map key are the text "null" and count as none.
     */
    public String playUrl() {
        // Example: m3u8Url "null" and url "a.mp3" give "a.mp3". m3u8Url "" and url null give null,
        // which load reports as state 4.
        if (m3u8Url != null && !m3u8Url.isEmpty() && !"null".equals(m3u8Url)) {
            return m3u8Url;
        }
        if (url != null && !url.isEmpty() && !"null".equals(url)) {
            return url;
        }
        return null;
    }
}
