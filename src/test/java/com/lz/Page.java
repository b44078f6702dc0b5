/*
 * Plays the game page against EgretNativeAndroid: calls go in through callFromPage, and answers
 * are read back from its sentToPage list of name and data pairs. Waiting is done by polling while
 * moving the main looper's clock forward, so both delayed main-thread work and work on other
 * threads get to finish. reset must run before any activity is built, because the app keeps its
 * engine, loading dialog, battery receiver and init flag in static fields.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.DeviceInfo;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The game page's side of the Egret stand-in: its calls into the app and the messages it gets.
 */
public class Page {

    /**
     * Each test starts the app anew in the same process: what the last run left in static fields
     * (engine, progress dialog, battery receiver, channel init) goes, and a microphone is put in.
     */
    public static void reset() throws Exception {
        Global.nativeAndroid = null;
        set(Loading.class, null, "loadingDialog", null);
        set(DeviceInfo.class, DeviceInfo.getInstance(), "batteryReceiver", null);
        set(ChannelInterface.class, null, "isInit", false);
        ChannelInterface.isRequestPermission = false;
        // Each test gets the paced microphone again, since an earlier test may have put in another
        // source.
        microphone();
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        // Reaches private fields by reflection, so a renamed field fails here with
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The user answers the phone and storage prompts of the channel's init. */
    public static void answerPrompts(MainActivity activity, int phone, int storage) {
        // The storage prompt is requested only after the phone prompt is answered, so the two
        // answers must come in this order.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{phone});
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{storage});
    }

    public static void call(String name, String data) {
        Global.nativeAndroid.callFromPage(name, data);
        // Runs only the work already due on the main looper; delayed or background work needs
        // until.
        ShadowLooper.idleMainLooper();
    }

    /** Waits up to 15 s for the condition, running the main looper with its clock. */
    public static void until(BooleanSupplier done) {
        // 750 rounds of 20 ms give the 15 s limit. An interrupt ends the wait early, and the final
        // assert fails if the condition still does not hold.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of that name after the first {@code skip}, once the page has it. */
    public static String await(String name, int skip) {
        String[] found = new String[1];
        until(() -> {
            int seen = 0;
            // The engine may add messages from other threads, so the list is read under its own
            // lock.
            synchronized (Global.nativeAndroid.sentToPage) {
                for (String[] message : Global.nativeAndroid.sentToPage) {
                    // seen counts only messages with this name, in the order they were sent, so
                    // skip 1 returns the second one.
                    if (message[0].equals(name) && seen++ == skip) {
                        found[0] = message[1];
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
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
                    // A read of size bytes takes size / 32000 seconds, since 16 kHz of 2-byte
                    // samples is 32000 bytes a second; 10240 bytes take 320 ms.
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR;
                }
                for (int i = 0; i < size; i++) {
                    // The (byte) cast wraps, so the pattern repeats every 256 bytes.
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
    }

    /**
     * Leaving the game ends the process: here System.exit is stopped at the door once it is tried,
     * and a thread other than the main one that tries it stays there.
     */
    public static void leave(Runnable step) {
        boolean[] tried = new boolean[1];
        // Every permission check passes except the one for exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                tried[0] = true;
                // An exit tried off the main thread parks that thread for good, so it never goes
                // on past the exit. On the main thread the exception is thrown back into step.
                while (Looper.myLooper() != Looper.getMainLooper()) {
                    LockSupport.park();
                }
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            // An exit tried on another thread throws nothing into step, so this waits for the flag
            // instead.
            until(() -> tried[0]);
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Removed in every case, so System.exit is no longer intercepted after this call.
            System.setSecurityManager(null);
        }
    }
}
