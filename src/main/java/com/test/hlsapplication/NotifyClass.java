package com.test.hlsapplication;

/**
 * One notify message, as NotifyAdapter lists it.
 */
public class NotifyClass {
    private String title;
    private String content;

    public NotifyClass(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
