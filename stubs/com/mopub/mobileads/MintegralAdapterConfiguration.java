// Stand-in for the MoPub Mintegral adapter configuration (the real adapter is not available here): only named by class.
package com.mopub.mobileads;

public class MintegralAdapterConfiguration {
}
