// Stand-in for the share tool's com.boltrend.tool.share.ShareContent: what is shared. The share
// sends the url and title; the description and pictures are not sent.
package com.boltrend.tool.share;

import android.graphics.Bitmap;

public class ShareContent {
    private String url;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setImg(Bitmap img) {
    }

    public void setThumbmail(String thumbmail) {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
