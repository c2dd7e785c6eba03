package io.getpivot.core.event;

import io.getpivot.core.model.base.Banner;

/**
 * Generic {@linkplain Banner} event per-se, to be used wherever a {@linkplain Banner}
 * is needed to be passed around.
 */
public class BannerEvent {
    /**
     * The banner.
     */
    public Banner banner;

    /**
     * Keeps the given banner reference; null is stored without a check.
     */
    public BannerEvent(Banner banner) {
        this.banner = banner;
    }
}
