package com.bramerel.effects.editor.bw;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper, as Android would, while work from other threads arrives. */
final class Looping {
    private Looping() {
    }

    /** Idles the main looper until done holds or timeoutMillis pass; says whether it held. */
    static boolean until(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
