/*
 * Stand-in for the Google Ad Manager PublisherAdRequest: there is no ad network here, so a request
 * carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public class PublisherAdRequest extends AdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
