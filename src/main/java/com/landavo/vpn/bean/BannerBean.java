/*
 * Read-only holder of a banner's image URL and target URL.
 */
package com.landavo.vpn.bean;

/**
 * Home banner: picurl is the image, url the page opened on tap.
 */
public class BannerBean {
    private String picurl;
    private String url;

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }
}
