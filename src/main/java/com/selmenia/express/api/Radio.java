/*
 * Immutable value for one station as FragmentRadio parses it from the feed; RadioAdapter displays
 * it and a tap copies title, slogan and url into an ItemRadio.
 */
package com.selmenia.express.api;

/**
 * A station of the radio feed; image is the full url of its logo.
 */
public class Radio {
    private final String id, image, title, slogan, location, city, region, url;

    /**
     * All eight arguments are Strings, so swapping two at a call site still compiles; keep the
     * order id, image, title, slogan, location, city, region, url.
     */
    public Radio(String id, String image, String title, String slogan, String location, String city, String region, String url) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.slogan = slogan;
        this.location = location;
        this.city = city;
        this.region = region;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getUrl() {
        return url;
    }
}
