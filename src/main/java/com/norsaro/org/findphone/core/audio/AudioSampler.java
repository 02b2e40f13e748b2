package com.norsaro.org.findphone.core.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads 16-bit mono PCM from the microphone at 44100 Hz, 2048 bytes per read.
 */
public class AudioSampler extends Thread {

    private int sampleRate = 44100;
    private int bufferSize = 2048;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;
    byte buffer[];
    // The average amplitude a read must reach; VoiceDetectService sets it from its accuracy.
    public int threshold = 30;

    public AudioSampler() {

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                channelConfig, audioFormat, minBufferSize);
        buffer = new byte[bufferSize];
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    // Returns the buffer only when its average amplitude reaches the threshold, otherwise null.
    public byte[] readBuffer() {

        audioRecord.read(buffer, 0, bufferSize);
        int sum = 0;
        for (int i = 0; i < bufferSize; i = i+2) {
            // Samples are little-endian pairs, with the low byte at i and the high byte at i+1.
            sum += Math.abs((short) (buffer[i + 1] << 8 | buffer[i] & 0xff));
        }
        // The integer division happens before the float is made. For example, 1024 samples of
        // magnitude 120 sum to 122880; 122880 / 2048 = 60, and 60 / 2 = 30, exactly the threshold.
        float averageAbsValue = (sum/bufferSize)/2 ;
        Log.e("","averageAbsValue : "+averageAbsValue);
        if(averageAbsValue < threshold)
            return null;
        return buffer;
    }

    public void startRecording() {
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After release the AudioRecord cannot be started again, so a new sampler is needed. Failures
     * of stop are only printed; release runs either way.
     */
    public void stopRecording() {
        try {
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioRecord.release();
        }

    }
}
