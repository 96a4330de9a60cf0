/* Stand-in for the ad service's Ad: no network and no ad server. */
package com.facebook.ads;

public interface Ad {
}
