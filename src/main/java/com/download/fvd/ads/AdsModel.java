/*
 * Plain holder filled through setters and read through getters. Every field is a String that is
 * never parsed, so id and rating stay text and default to null. The fields are package-private, so
 * code in the ads package may also set them directly.
 */
package com.download.fvd.ads;

/**
 * One in-house ad: its id, title, description, rating, target url and icon address.
 */
public class AdsModel {
    String id;
    String title;
    String dscr;
    String rating;
    String url;
    String image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDscr() {
        return dscr;
    }

    public void setDscr(String dscr) {
        this.dscr = dscr;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
