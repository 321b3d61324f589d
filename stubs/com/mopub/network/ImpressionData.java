// Stand-in for the MoPub SDK impression data (the real SDK is not available here): only what is known at show time.
package com.mopub.network;

import java.util.UUID;

public class ImpressionData {
    private final String adUnitId;
    private final String adUnitFormat;
    private final String impressionId = UUID.randomUUID().toString();

    public ImpressionData(String adUnitId, String adUnitFormat) {
        this.adUnitId = adUnitId;
        this.adUnitFormat = adUnitFormat;
    }

    public String getAdUnitId() { return adUnitId; }
    public String getAdUnitFormat() { return adUnitFormat; }
    public String getImpressionId() { return impressionId; }
    // Server-side fields: nothing here knows them, so they are null.
    public String getAdUnitName() { return null; }
    public String getAdGroupName() { return null; }
    public Double getPublisherRevenue() { return null; }
    public String getNetworkPlacementId() { return null; }
    public String getCurrency() { return null; }
    public String getNetworkName() { return null; }
    public String getAdGroupType() { return null; }
    public Integer getAdGroupPriority() { return null; }
    public String getPrecision() { return null; }
    public String getAdGroupId() { return null; }
}
