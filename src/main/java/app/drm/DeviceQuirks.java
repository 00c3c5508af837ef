/*
 * Evaluates once, at class load, whether DeviceInfo reports one given manufacturer with either of
 * two models.
 */
package app.drm;

import device.DeviceInfo;

import filter.DeviceFilter;

public final class DeviceQuirks implements DeviceFilter {
    public static final boolean isAmazonFireTv = "Amazon".equals(DeviceInfo.manufacturer) && ("AFTM".equals(DeviceInfo.model) || "AFTB".equals(DeviceInfo.model));
}
