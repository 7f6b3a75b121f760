/*
 * create returns a ThreadFactory that names its threads with the given prefix plus a counter
 * starting at 1.
 */
package cn.jalrivia.core.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named after their task: name-1, name-2, ...
 */
public class NamedThreadFactory {

    public static ThreadFactory create(final String name) {
        // Each returned factory has its own counter, so two factories with the same name both
        // start at -1. The atomic increment keeps numbers unique under concurrent creation.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        };
    }
}
