package com.lz;

import static org.junit.Assert.fail;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * The game page's side of the Egret stand-in: its calls into the app and the messages it gets.
 */
public class Page {

    /**
     * Each test starts the app anew in the same process: the engine and the progress dialog that the
     * last run left in static fields go, and a microphone is put in.
     */
    public static void reset() throws Exception {
        Global.nativeAndroid = null;
        Field dialog = Loading.class.getDeclaredField("loadingDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        microphone();
    }

    public static void call(String name, String data) {
        Global.nativeAndroid.callFromPage(name, data);
        ShadowLooper.idleMainLooper();
    }

    /** Waits (running the main looper) for the next message of that name after the first {@code skip}. */
    public static String await(String name, int skip) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            int seen = 0;
            synchronized (Global.nativeAndroid.sentToPage) {
                for (String[] message : Global.nativeAndroid.sentToPage) {
                    if (message[0].equals(name) && seen++ == skip) {
                        return message[1];
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("the page got no " + name);
        return null;
    }

    public static String await(String name) {
        return await(name, 0);
    }

    /** A microphone: 16 kHz 16-bit mono, delivered at its real pace; byte i of each read is (byte) i. */
    private static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR;
                }
                for (int i = 0; i < size; i++) {
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
    }
}
