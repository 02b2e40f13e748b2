// Stand-in for Facebook Audience Network's Ad: what listeners are told about.
package com.facebook.ads;

public interface Ad {
}
