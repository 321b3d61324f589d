package app.vast

/** A cache of VAST request parameters preloaded per placement. */
interface VastCache
