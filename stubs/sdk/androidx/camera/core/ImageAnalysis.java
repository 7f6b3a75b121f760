package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageAnalysis use case (served by Google's repository only), with only the members the app
 * calls. It keeps the analyzer it is given; there is no camera, so it hands that analyzer no frame.
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public final int backpressureStrategy;
    public final Size targetResolution;
    public Executor executor;
    public Analyzer analyzer;

    ImageAnalysis(int backpressureStrategy, Size targetResolution) {
        this.backpressureStrategy = backpressureStrategy;
        this.targetResolution = targetResolution;
    }

    /** Receives the frames (a camera would call it on the executor given with it). */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static final class Builder {
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;
        private Size targetResolution;

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(backpressureStrategy, targetResolution);
        }
    }
}
