package com.pkmmte.pkrss;

import android.net.Uri;

/**
 * Stand-in for the RSS library's article (not served): one item of a feed, as the app's RSS
 * list reads it.
 */
public class Article {

    private final String title;
    private final String description;
    private final String content;
    private final String author;
    private final Uri image;
    private final long date;

    public Article(String title, String description, String content, String author, Uri image, long date) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.author = author;
        this.image = image;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public Uri getImage() {
        return image;
    }

    public long getDate() {
        return date;
    }
}
