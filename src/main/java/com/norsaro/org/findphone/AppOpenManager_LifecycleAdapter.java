package com.norsaro.org.findphone;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e;
import androidx.lifecycle.i;
import androidx.lifecycle.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {

    final AppOpenManager receiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public void a(i owner, e.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        // Only ON_START reaches onStart(); onAny calls do nothing. With a logger present, its
        // a("onStart", 1) result decides whether onStart() runs.
        if (onAny) {
            return;
        }
        if (event == e.a_2.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {
                this.receiver.onStart();
            }
        }
    }
}
