/*
 * Carries no data; AdvertisingView's constructor takes it without keeping it.
 */
package com.fenvitor.playerlibrary.model;

public class StationAdConfig {
}
