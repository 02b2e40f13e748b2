/*
 * Starts voice detection through VoiceDetectService when the stored enable flag reads true, using
 * the activity the listener supplies.
 */
package com.norsaro.org.findphone.detect;

import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;

public class VoiceDetector {

    private VoiceDetectorListener listener;

    /**
     * Supplies the activity used to read the preference and start detection.
     */
    public interface VoiceDetectorListener {

        ClapToFindPhone_ACT getActivity();
    }

    public VoiceDetector(VoiceDetectorListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Synchronized on this detector, so concurrent calls read the flag and start detection one at
     * a time.
     */
    public synchronized void start()
    {
        // The flag is kept as text; parseBoolean gives false for null or anything but "true" in
        // any case, so a missing value leaves detection off.
        boolean isEnabled=Boolean.parseBoolean(PreferenceUtils.getStringQuiet(listener.getActivity(),"enable_preference"));
        if(isEnabled)
        {
            VoiceDetectService.startDetection(listener.getActivity());
        }
    }
}
