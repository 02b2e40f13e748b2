/*
 * Answers, for one tag, which heartbeat kinds are due by asking a storage object g that is created
 * only on first use through a provider. b() registers this class as the f component, which needs a
 * Context and a set of e. The container path wraps g.a(context) in w and supplies a single-thread
 * executor whose thread carries a heartbeat name.
 */
package com.google.firebase.l;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f {
    private static final ThreadFactory c = runnable -> new Thread(runnable, "heartbeat-information-executor");

    private final Executor b;

    private com.google.firebase.m.b_2<g> a;

    d_2(final Context appContext, Set<e> heartbeatsSet) {
        // Zero core threads and at most one, which exits after 30 idle seconds.
        this(new w(() -> g.a(appContext)), heartbeatsSet, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), c));
    }

    d_2(com.google.firebase.m.b_2<g> heartBeatInfoStorageProvider, Set<e> heartBeatSet, Executor executor) {
        this.a = heartBeatInfoStorageProvider;
        this.b = executor;
    }

    public static com.google.firebase.components.d_2<f> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(f.class);
        builder.b(q.h(Context.class));
        builder.b(q.i(e.class));
        builder.e(container -> new d_2(container.a(Context.class), container.b(e.class)));
        return builder.c();
    }

    @Override
    public f.a_2 a(String heartbeatTag) {
        // One timestamp serves both storage calls, so d and c judge the same instant.
        long now = System.currentTimeMillis();
        boolean sdkIsLogged = this.a.get().d(heartbeatTag, now);
        boolean globalIsLogged = this.a.get().c(now);
        // If d and c are both true the result is COMBINED, only c gives GLOBAL, only d gives SDK,
        // and neither gives NONE.
        if (!sdkIsLogged || !globalIsLogged) {
            if (globalIsLogged) {
                return f.a_2.GLOBAL;
            }
            if (sdkIsLogged) {
                return f.a_2.SDK;
            }
            return f.a_2.NONE;
        }
        return f.a_2.COMBINED;
    }
}
