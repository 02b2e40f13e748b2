/*
 * Callback for one anti-theft action, with no arguments or result.
 */
package com.norsaro.org.findphone.map;

public interface AntiTheftListener {
    void onAntiTheftAction();
}
