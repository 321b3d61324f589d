// Stand-in for the MoPub SDK logger (the real SDK is not available here): only the log levels.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { DEBUG, INFO }
}
