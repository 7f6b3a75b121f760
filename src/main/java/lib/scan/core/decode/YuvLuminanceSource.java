package lib.scan.core.decode;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 预览帧（YUV）的亮度数据源，裁剪到取景框后交给 ZXing 解码。
 * zxing's PlanarYUVLuminanceSource is final, so this wraps one with the same constructor.
 */
public class YuvLuminanceSource extends LuminanceSource {

    private final PlanarYUVLuminanceSource source;

    public YuvLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                              int width, int height, boolean reverseHorizontal) {
        this(new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height,
                reverseHorizontal));
    }

    private YuvLuminanceSource(PlanarYUVLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return source.isCropSupported();
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return source.crop(left, top, width, height);
    }
}
