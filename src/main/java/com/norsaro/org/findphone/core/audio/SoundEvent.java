/*
 * Names the kinds of detected sound; clapping is the only one.
 */
package com.norsaro.org.findphone.core.audio;

public enum SoundEvent {
    CLAP;
}
