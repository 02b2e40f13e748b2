/*
 * Builds a space-separated string of name/version pairs. The injected set of f is formatted once
 * in the constructor. Each a() call appends the pairs the d_2 registry holds at that moment, or
 * returns the cached text alone, with no trailing space, when the registry is empty.
 */
package com.google.firebase.o;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {
    private final String a;
    private final d_2 b;

    c_2(Set<f> versions, d_2 versionRegistry) {
        this.a = d(versions);
        this.b = versionRegistry;
    }

    public static com.google.firebase.components.d_2<i> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i.class);
        builder.b(q.i(f.class));
        builder.e(container -> new c_2(container.b(f.class), d_2.a()));
        return builder.c();
    }

    @Override
    public String a() {
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }

    /**
     * Each f adds b() then c() joined by a slash, and a space goes only between entries; for
     * example, entries x 1 and y 2 give "x/1 y/2".
     */
    private static String d(Set<f> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<f> iterator = versions.iterator();
        while (iterator.hasNext()) {
            f version = iterator.next();
            builder.append(version.b());
            builder.append('/');
            builder.append(version.c());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
