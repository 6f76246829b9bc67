package com.elranor.tecmark.api.models;

public class BrandingDetails {

    private final String bannerColor;
    private final String bannerFontColor;

    public BrandingDetails(String bannerColor, String bannerFontColor) {
        this.bannerColor = bannerColor;
        this.bannerFontColor = bannerFontColor;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public String getBannerFontColor() {
        return bannerFontColor;
    }
}
