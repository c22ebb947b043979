// Stand-in for versionchecklib (can't be had): what the update dialog shows; written from the app's calls.
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
    private String title, content, downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
