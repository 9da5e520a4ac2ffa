/*
 * Locates and decodes an Aztec symbol in a binarized image with ZXing's Detector and Decoder, and
 * packages the outcome as a Result. Detection is tried unmirrored first, then mirrored, and each
 * attempt runs detect and decode together. Result points are reported to an optional hint
 * callback. Byte segments and the error-correction level are attached as metadata.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.detector.Detector;

/**
 * 识别并解码图像中的 Aztec 条码。
 */
public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    /**
     * 在给定图像中定位并解码 Aztec 条码；先按非镜像检测，失败后再按镜像检测一次。
     */
    @Override
    public Result decode(
            BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {

        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Detector detector = new Detector(image.getBlackMatrix());
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // decoderResult is null whenever the first detect or decode threw, so the mirrored pass
        // runs and its points replace any earlier ones.
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // 优先抛出第一次检测时的异常
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                // Reached only when the first attempt threw nothing yet still left decoderResult
                // null.
                throw e;
            }
        }


        if (hints != null) {
            // The hint value must be a ResultPointCallback; each point is sent to it before the
            // Result is built.
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // points comes from the detection that produced decoderResult, because a
                // successful second pass overwrote the first pass's points.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                BarcodeFormat.AZTEC);

        // Metadata keys are added only for non-null values.
        List segments = decoderResult.getByteSegments();
        if (segments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, segments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * There is nothing to reset: the reader keeps no fields, and each decode call makes its own
     * Detector.
     */
    @Override
    public void reset() {

    }


}
