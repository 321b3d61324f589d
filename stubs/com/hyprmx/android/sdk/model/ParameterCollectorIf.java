// Stand-in for the HyprMX SDK's parameter collector interface (the real SDK is not available here).
package com.hyprmx.android.sdk.model;

import org.json.JSONObject;

public interface ParameterCollectorIf {
    JSONObject getParameters();
}
