/* Stand-in for the ad service's AdError: no network and no ad server, so the stand-in reports none. */
package com.facebook.ads;

public class AdError {
}
