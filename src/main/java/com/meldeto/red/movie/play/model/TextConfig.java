/*
 * Plain holder for a text item described by five strings: type, link, id, title and content. Each
 * value is set and read back unchanged with no validation, and the class implements no interface
 * such as Parcelable.
 */
package com.meldeto.red.movie.play.model;

public class TextConfig {
    private String text_type;
    private String text_link;
    private String text_id;
    private String text_title;
    private String text_content;

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public void setText_id(String text_id) {
        this.text_id = text_id;
    }

    public void setText_link(String text_link) {
        this.text_link = text_link;
    }

    public void setText_title(String text_title) {
        this.text_title = text_title;
    }

    public void setText_type(String text_type) {
        this.text_type = text_type;
    }

    public String getText_content() {
        return text_content;
    }

    public String getText_id() {
        return text_id;
    }

    public String getText_link() {
        return text_link;
    }

    public String getText_title() {
        return text_title;
    }

    public String getText_type() {
        return text_type;
    }
}
