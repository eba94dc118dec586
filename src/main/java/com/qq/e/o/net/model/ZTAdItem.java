/*
 * A read-only model of one /zt ad, with getters only. VideoActivity builds one from its intent
 * extra and reads the click address, the click type and the video address from it.
 */
package com.qq.e.o.net.model;

import java.util.List;

/**
 * One ad served by /zt: image addresses (aurl), the click address (curl) and its type (cut), the
 * ad type (actype), the click and show trackers (clit, dspt) and, for a video ad, its video.
 */
public class ZTAdItem {
    private List<String> aurl;
    private String curl;
    private int cut;
    private int actype;
    private List<String> clit;
    private List<String> dspt;
    private Video video;

    public List<String> getAurl() {
        return aurl;
    }

    public String getCurl() {
        return curl;
    }

    public int getCut() {
        return cut;
    }

    public int getActype() {
        return actype;
    }

    public List<String> getClit() {
        return clit;
    }

    public List<String> getDspt() {
        return dspt;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * Holds only the video address. VideoActivity calls getVideo().getVideo_url() directly, so an
     * item handed to it must have a video.
     */
    public static class Video {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
