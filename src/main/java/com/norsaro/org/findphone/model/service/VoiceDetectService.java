package com.norsaro.org.findphone.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.core.audio.AudioSampler;
import com.norsaro.org.findphone.core.audio.SoundEvent;

import java.util.Arrays;

/**
 * Listens to the microphone while running. Each clap starts SoundPlayService with "data"
 * "ONLY_CHECK_BAWA_G", which plays the tone and counts the claps.
 */
public class VoiceDetectService extends Service implements Runnable {

    private AudioSampler sampler;
    private Thread thread;

    public static void startDetection(Context context) {
        context.startService(new Intent(context, VoiceDetectService.class));
    }

    public static void start(Context context) {
        startDetection(context);
    }

    public static void stopDetection(Context context) {
        context.stopService(new Intent(context, VoiceDetectService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (thread == null) {
            sampler = new AudioSampler();
            // The n-th entry of the accuracy list needs 30 * n; unset counts as the first.
            String accuracy = PreferenceManager.getDefaultSharedPreferences(this).getString("accuracy_preference", null);
            sampler.threshold = 30 * (1 + Math.max(0, Arrays.asList(getResources().getStringArray(R.array.accuracyListEntries)).indexOf(accuracy)));
            sampler.startRecording();
            thread = new Thread(this);
            thread.start();
        }
        return START_STICKY;
    }

    @Override
    public void run() {
        boolean quiet = true;
        // Ends when onDestroy releases the recorder, or at once if the microphone could not start.
        while (sampler.getAudioRecord().getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            boolean loud = sampler.readBuffer() != null;
            if (loud && quiet) {
                onSound(SoundEvent.CLAP);
            }
            quiet = !loud;
        }
    }

    private void onSound(SoundEvent event) {
        switch (event) {
            case CLAP:
                Intent intent = new Intent(this, SoundPlayService.class);
                intent.putExtra("data", "ONLY_CHECK_BAWA_G");
                startService(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (sampler != null) {
            sampler.stopRecording();
        }
        super.onDestroy();
    }
}
