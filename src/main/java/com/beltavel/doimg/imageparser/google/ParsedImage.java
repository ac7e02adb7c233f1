/*
 * Holds one image result: the full address given at creation and a thumbnail address set later by
 * the catalog. Until setShortUrl runs, getShortUrl returns the EMPTY placeholder.
 */
package com.beltavel.doimg.imageparser.google;

import java.io.Serializable;

public class ParsedImage implements Serializable {
    private final static String EMPTY = "EMPTY";
    private String imgUrl = EMPTY;
    private String shortUrl = EMPTY;

    public ParsedImage (String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getImgUrl() {
        return imgUrl;
    }

    public static ParsedImage createElement(String url, int i) {
        return new ParsedImage(url);
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getShortUrl() {
        return this.shortUrl;
    }

    public void updateUrl(String newUrl) {
        this.imgUrl = newUrl;
    }
}
