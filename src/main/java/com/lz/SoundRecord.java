/*
 * Records microphone audio on a background thread into a WAV byte array held by one shared
 * SoundRecord. startRecord checks the record-audio permission and, from IDLE only, starts an
 * AudioRecordThread; stopRecord switches RECORDING to STOP_RECORD, which ends that thread's read
 * loop. The thread then fixes the WAV size fields, stores the bytes for getSoundBuffer and calls
 * the adapter's stopMicCallBack when an adapter was given. Finally it releases the recorder and
 * returns to IDLE. The volatile state field carries start and stop between the caller's thread and
 * the recording thread.
 */
package com.lz;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 录音
 */
public class SoundRecord {
    /**
     * Single recorder that captures 16 kHz 16-bit mic audio into an in-memory WAV. State goes
     * IDLE, then RECORDING (set by startRecord), then STOP_RECORD (set by stopRecord), then IDLE
     * when the thread ends.
     */
    private static final String TAG = "SoundRecord";
    /**
     * Written by the recording thread and read through getSoundBuffer on other threads, hence
     * volatile; null until a recording finishes with an adapter set.
     */
    private volatile byte[] soundBytes;
    private volatile String streamString;
    private final static int RECORD_AUDIO_BUFFER_TIMES = 1;
    private final static int PLAY_AUDIO_BUFFER_TIMES = 1;
    private static final int RECORD_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int PLAY_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
    private static final int AUDIO_FREQUENCY = 44100;
    /**
     * Never cleared, so it keeps the last adapter passed to stopRecord.
     */
    private SDKAdapter adpt;
    private static SoundRecord instance = new SoundRecord();
    /**
     * Read by the thread's loop on every pass; startRecord and stopRecord write it under the
     * object lock, while the thread writes IDLE without the lock.
     */
    private volatile RecordState state = RecordState.IDLE;
    private AudioRecordThread aRecordThread;
    private OnState onStateListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum RecordState {
        ERROR, IDLE, RECORDING, STOP_RECORD
    }

    public interface OnState {
        void onStateChanged(SoundRecord.RecordState state);
    }

    private SoundRecord() {
    }

    public static SoundRecord getInstance() {
        if (instance == null) {
            instance = new SoundRecord();
        }
        return instance;
    }

    public byte[] getSoundBuffer() {
        return soundBytes;
    }

    /**
     * 開始录音
     */
    public synchronized boolean startRecord() {

        PackageManager pm = Global.main.getPackageManager();
        int permission = pm.checkPermission(
                Manifest.permission.RECORD_AUDIO,
                Global.main.getPackageName());
        // Without the grant, Global.main.micInit is called and false is returned with the state
        // unchanged.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "AUDIO_RECORD No Permission");
            Global.main.micInit();
            return false;
        }
        // Only IDLE can start. RECORDING is set here, under the lock, and the thread resets it to
        // IDLE when it ends.
        if (!state.equals(RecordState.IDLE)) {
            Log.w(TAG, "Can't Start Record, Current State:" + state);
            return false;
        }

        // Drops any earlier thread; the interrupt also ends that thread's read loop if it is still
        // inside it.
        if (aRecordThread != null) {
            aRecordThread.interrupt();
            aRecordThread = null;
        }

        aRecordThread = new AudioRecordThread();
        // Set before start so that the new thread's first notification and its first loop check
        // both see RECORDING.
        state = RecordState.RECORDING;
        aRecordThread.start();
        return true;
    }

    /**
     * 停止录音
     */
    public synchronized boolean stopRecord(SDKAdapter adt) {

        PackageManager pm = Global.main.getPackageManager();
        int permission = pm.checkPermission(
                Manifest.permission.RECORD_AUDIO,
                Global.main.getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "AUDIO_RECORD No Permission");
            return false;
        }
        // Only a running recording can be stopped; IDLE, STOP_RECORD and ERROR all return false
        // with nothing changed.
        if (!state.equals(RecordState.RECORDING)) {
            return false;
        }
        // The thread reads adpt once its loop ends, so it is set first. If it is null, no WAV is
        // built and no callback fires.
        adpt = adt;
        // The loop sees STOP_RECORD only after its current read returns, so this method returns
        // before the WAV exists; the bytes are ready only when stopMicCallBack runs.
        this.state = RecordState.STOP_RECORD;
        notifyState(state);



        return true;
    }
    private class AudioRecordThread extends Thread {

        /**
         * bufferSize becomes the recorder's internal buffer size from getMinBufferSize;
         * BUFFER_SIZE is the fixed 10240-byte chunk read on each pass.
         */
        int bufferSize = 1024 * 10;
        int BUFFER_SIZE = 1024 * 10;
        // AudioRecord对象：用于真正的录音
        AudioRecord aRecord;

        AudioRecordThread() {
            bufferSize = AudioRecord.getMinBufferSize(
                    16000,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            aRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, //使用手机话筒作为音频源
                    16000,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
        }

        public void run() {
            notifyState(state);

            // 开始录音
            aRecord.startRecording();

            // 定义个缓冲区
            ByteBuffer audioBuffers = ByteBuffer.allocateDirect(BUFFER_SIZE);
            // 定义循环，根据state的改变而相应的停止录音

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                byte[] audioBytes = new byte[BUFFER_SIZE];
                int numOfReadBytes = 0;

                // The header goes in first, with placeholder sizes taken from bufferSize; bytes
                // 4–7 and 40–43 are overwritten after the loop.
                baos.write(generateWavHeader(bufferSize, 16000L, aRecord.getChannelCount()), 0, 44);

                // Ends when stopRecord leaves RECORDING or the thread is interrupted; a negative
                // read result ends it by throwing.
                while (state.equals(RecordState.RECORDING) && !this.isInterrupted()) {
                    numOfReadBytes = aRecord.read(audioBuffers, BUFFER_SIZE);

                    if (numOfReadBytes < 0) {
                        throw new RuntimeException("Reading of audio buffer failed: " + getBufferReadFailureReason(numOfReadBytes));
                    }

                    // Copies the whole chunk out of the direct buffer, so each pass appends
                    // exactly BUFFER_SIZE bytes; clear then resets the buffer for the next read.
                    audioBuffers.get(audioBytes);
                    baos.write(audioBytes, 0, BUFFER_SIZE);
                    baos.flush();
                    ((Buffer) audioBuffers).clear();
                }

                // 录音完毕后，封装为wav数据
                if(adpt != null){

                    // The 44-byte header followed by every chunk that was read.
                    byte[] recordedBytes = baos.toByteArray();
                    int soundBytesSize = recordedBytes.length;

                    generateWavHeader(soundBytesSize - 44, 16000L, aRecord.getChannelCount());
                    //转成bytes
                    soundBytes = new byte[soundBytesSize];
                    // After the copy, the size fields are rewritten little-endian from the real
                    // length. With three 10240-byte chunks, soundBytesSize is 30764, so bytes 4–7
                    // hold 30756 (36, 120, 0, 0) and bytes 40–43 hold 30720 (0, 120, 0, 0).
                    int p = 0;
                    for (byte b : recordedBytes) {
                        soundBytes[p++] = b;
                    }

                    //更新wav size内容
                    soundBytes[4] = (byte) ((soundBytesSize - 44 + 36) & 0xff);
                    soundBytes[5] = (byte) ((soundBytesSize - 44 + 36) >> 8 & 0xff);
                    soundBytes[6] = (byte) ((soundBytesSize - 44 + 36) >> 16 & 0xff);
                    soundBytes[7] = (byte) ((soundBytesSize - 44 + 36) >> 24 & 0xff);
                    soundBytes[40] = (byte) ((soundBytesSize - 44) & 0xff);
                    soundBytes[41] = (byte) ((soundBytesSize - 44) >> 8 & 0xff);
                    soundBytes[42] = (byte) ((soundBytesSize - 44) >> 16 & 0xff);
                    soundBytes[43] = (byte) ((soundBytesSize - 44) >> 24 & 0xff);
                    // Runs on the recording thread once soundBytes is complete, so the adapter can
                    // read getSoundBuffer from here.
                    adpt.stopMicCallBack();
                }

            } catch (IOException | RuntimeException ie) {
                // A failed read lands here before soundBytes is touched, so the previous recording
                // stays and no callback fires; the thread still goes on to release the recorder.
                ie.printStackTrace();
            }

            // Reached after a normal exit or a caught exception, so in both cases the recorder is
            // stopped and released.
            aRecord.stop();
            aRecord.release();
            // Two posts follow: first the closing state, which is STOP_RECORD after a stop or
            // still RECORDING after a failed read, and then IDLE.
            notifyState(state);
            state = RecordState.IDLE;
            notifyState(state);
        }
    }

    /**
     * Turns a negative AudioRecord.read code into a name for the exception message; unlisted codes
     * keep their number.
     */
    private String getBufferReadFailureReason(int errorCode) {
        switch (errorCode) {
            case AudioRecord.ERROR_INVALID_OPERATION:
                return "ERROR_INVALID_OPERATION";
            case AudioRecord.ERROR_BAD_VALUE:
                return "ERROR_BAD_VALUE";
            case AudioRecord.ERROR_DEAD_OBJECT:
                return "ERROR_DEAD_OBJECT";
            case AudioRecord.ERROR:
                return "ERROR";
            default:
                return "Unknown (" + errorCode + ")";
        }
    }

    /**
     * The listener always runs on the main thread, with the state given here, so later state
     * changes do not alter what gets reported.
     */
    private synchronized void notifyState(final SoundRecord.RecordState state) {
        if (onStateListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStateListener.onStateChanged(state);
                }
            });
        }
    }

    //for wav header
    private byte[] generateWavHeader(long PCMAudioByteLength, long longSampleRate, int channels) {
        // Builds a 44-byte RIFF/WAVE header for 16-bit PCM; multi-byte fields are little-endian,
        // lowest byte first.
        int headerLengthInBytes = 44;
        // RIFF chunk size: the data length plus the 36 header bytes that follow this size field.
        long totalDataLen = PCMAudioByteLength + 36;
        // Assumes 2 bytes per sample; at 16000 Hz with one channel this gives 32000 bytes per
        // second.
        long byteRate = longSampleRate * 2 * channels;

        byte[] header = new byte[headerLengthInBytes];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff); //data size
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; //WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk, Length of format data.  Always 16
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 : PCM - integer samples
        header[21] = 0;
        header[22] = (byte) channels; //Mono = 1, Stereo = 2, etc.
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff); // Sample Rate - 32 bits of sample rate value
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff); // Byte Rate, SampleRate * NumberOfChannels * BitsPerSample/8
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = (byte) (2 * channels); // Block Align, NumberOfChannels * BitsPerSample/8
        header[33] = 0;
        header[34] = 16; // Bits Per Sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (PCMAudioByteLength & 0xff);
        header[41] = (byte) ((PCMAudioByteLength >> 8) & 0xff);
        header[42] = (byte) ((PCMAudioByteLength >> 16) & 0xff);
        header[43] = (byte) ((PCMAudioByteLength >> 24) & 0xff);


        return header;
    }

}
