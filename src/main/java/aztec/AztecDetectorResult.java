/*
 * Extends the ZXing detector result, a bit matrix plus corner points, with the Aztec symbol's
 * compact flag, layer count and data-block count. These are set once in the constructor and
 * exposed read-only through getters and public final fields.
 */
package aztec;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.ResultPoint;

/**
 * Aztec 条码的检测结果：包含检测到的位矩阵和定位点，以及是否为紧凑型、层数和数据块数。
 */
public final class AztecDetectorResult extends DetectorResult {

    public final boolean compact;
    public final int nbLayers;
    public final int nbDatablocks;

    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points, boolean compact, int nbLayers, int nbDatablocks) {
        super(bits, points);
        this.compact = compact;
        this.nbLayers = nbLayers;
        this.nbDatablocks = nbDatablocks;
    }

    public int getNbLayers() {
        return nbLayers;
    }

    public int getNbDatablocks() {
        return nbDatablocks;
    }

    public boolean isCompact() {
        return compact;
    }

}
