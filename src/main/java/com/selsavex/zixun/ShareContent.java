package com.selsavex.zixun;

/**
 * What the share sheet sends: title, text, a summary line, the image (by URL or a local file), the
 * page link and the mini program page.
 */
public class ShareContent {
    public String title;
    public String description;
    public String summary;
    public String imageUrl;
    public String localImagePath;
    public String link;
    public String miniProgramPath;

    /** A copy to change for one share target without changing this one. */
    public ShareContent copy() throws CloneNotSupportedException {
        ShareContent copy = new ShareContent();
        copy.title = title;
        copy.description = description;
        copy.summary = summary;
        copy.imageUrl = imageUrl;
        copy.localImagePath = localImagePath;
        copy.link = link;
        copy.miniProgramPath = miniProgramPath;
        return copy;
    }
}
