package cn.jalrivia.math.bd;

import java.util.concurrent.TimeUnit;

/**
 * Unique ids in the layout of Baidu's uid-generator (which Maven Central does not serve): 1 sign bit,
 * 28 bits of seconds since 2016-05-20, 22 bits of worker id and 13 bits of sequence within a second.
 * There is no worker-id store here, so the worker id is 0.
 */
public class DefaultUidGenerator {

    private static final int TIME_BITS = 28;
    private static final int WORKER_BITS = 22;
    private static final int SEQ_BITS = 13;
    private static final long EPOCH_SECONDS = 1463673600L; // 2016-05-20 00:00:00 UTC

    private final long maxSequence = ~(-1L << SEQ_BITS);
    private final long maxDeltaSeconds = ~(-1L << TIME_BITS);

    private long workerId;
    private long sequence;
    private long lastSecond = -1L;

    /** Sets the worker id; call it before the first getUID. */
    public void afterPropertiesSet() {
        workerId = 0;
    }

    /**
     * The next id. Within one second the sequence counts up; when it runs out, this waits for the
     * next second. A clock that went back throws.
     */
    public synchronized long getUID() {
        long currentSecond = currentSecond();
        if (currentSecond < lastSecond) {
            throw new IllegalStateException("Clock moved backwards by " + (lastSecond - currentSecond) + " s");
        }
        if (currentSecond == lastSecond) {
            sequence = (sequence + 1) & maxSequence;
            if (sequence == 0) {
                while (currentSecond <= lastSecond) {
                    currentSecond = currentSecond();
                }
            }
        } else {
            sequence = 0L;
        }
        lastSecond = currentSecond;
        long deltaSeconds = currentSecond - EPOCH_SECONDS;
        if (deltaSeconds > maxDeltaSeconds) {
            throw new IllegalStateException("Timestamp bits are exhausted");
        }
        return (deltaSeconds << (WORKER_BITS + SEQ_BITS)) | (workerId << SEQ_BITS) | sequence;
    }

    private long currentSecond() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
}
