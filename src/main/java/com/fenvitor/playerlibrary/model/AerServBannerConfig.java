/*
 * Banner config with a size; AdsTest expects LARGE to be 728 by 90, and SMALL or no size to be 320
 * by 50.
 */
package com.fenvitor.playerlibrary.model;

public class AerServBannerConfig extends AdvertisingConfig {

    public enum Size { SMALL, LARGE }

    private final Size size;

    public AerServBannerConfig(String id, String adUnit, Size size) {
        super(id, adUnit);
        this.size = size;
    }

    public Size getSize() {
        return size;
    }
}
