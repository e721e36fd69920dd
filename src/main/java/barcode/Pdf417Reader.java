/*
 * Reads PDF417 barcodes from a binary image using ZXing's detector and scanning decoder. decodeAll
 * turns each point set the detector reports into a Result that carries error-correction,
 * orientation and symbology metadata. The codeword width bounds it passes to the decoder come from
 * horizontal distances between pattern corner points. decode runs decodeAll with the flag false
 * and returns the first result, or throws NotFoundException when there is none.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    private static final Result[] EMPTY_RESULTS = new Result[0];

    @Override
    public void reset() {
    }

    private static Result[] decodeAll(BinaryBitmap image, Map hints, boolean isFlifoEnabled) throws ChecksumException, FormatException, NotFoundException {
        List<Result> results = new ArrayList<>();
        PDF417DetectorResult bRes = Detector.detect(image, hints, isFlifoEnabled);
        for (ResultPoint[] points : (List<ResultPoint[]>) bRes.getPoints()) {
            // Points 4 to 7 are passed to the decoder as the symbol's corners, and the min and max
            // spans bound the codeword width it accepts.
            DecoderResult decRes = PDF417ScanningDecoder.decode(bRes.getBits(), points[4], points[5], points[6], points[7], minSpan(points), maxSpan(points));
            Result result = new Result(decRes.getText(), decRes.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decRes.getECLevel());
            result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decRes.getErrorsCorrected());
            result.putMetadata(ResultMetadataType.ERASURES_CORRECTED, decRes.getErasures());
            PDF417ResultMetadata extra = (PDF417ResultMetadata) decRes.getOther();
            if (extra != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, extra);
            }
            result.putMetadata(ResultMetadataType.ORIENTATION, bRes.getRotation());
            // The identifier is ]L followed by the decoder's symbology modifier, for example ]L2
            // for modifier 2.
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decRes.getSymbologyModifier());
            results.add(result);
        }
        return results.toArray(EMPTY_RESULTS);
    }

    /**
     * Takes the largest of four horizontal point-pair distances. Pairs 6/2 and 7/3 are scaled by
     * 17/18 so they compare with pairs 0/4 and 1/5; for example, a distance of 36 becomes 34. A
     * missing point counts as 0, so it never raises the maximum.
     */
    private static int maxSpan(ResultPoint[] pattern) {
        return Math.max(Math.max(pointDistance(pattern[0], pattern[4]), (pointDistance(pattern[6], pattern[2]) * 17) / 18), Math.max(pointDistance(pattern[1], pattern[5]), (pointDistance(pattern[7], pattern[3]) * 17) / 18));
    }

    private static int pointDistance(ResultPoint pattern1, ResultPoint pattern2) {
        if (pattern1 == null || pattern2 == null) {
            return 0;
        }
        // Only the x coordinates are used, and the cast truncates, so a gap of 12.7 becomes 12.
        return (int) Math.abs(pattern1.getX() - pattern2.getX());
    }

    /**
     * Takes the smallest of the same four distances. A missing point gives Integer.MAX_VALUE, so
     * for the unscaled pairs 0/4 and 1/5 it never sets the minimum.
     */
    private static int minSpan(ResultPoint[] pattern) {
        return Math.min(Math.min(pointDistanceOrMax(pattern[0], pattern[4]), (pointDistanceOrMax(pattern[6], pattern[2]) * 17) / 18), Math.min(pointDistanceOrMax(pattern[1], pattern[5]), (pointDistanceOrMax(pattern[7], pattern[3]) * 17) / 18));
    }

    private static int pointDistanceOrMax(ResultPoint pattern1, ResultPoint pattern2) {
        if (pattern1 == null || pattern2 == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(pattern1.getX() - pattern2.getX());
    }

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        // Only the first decoded symbol is returned, and any others are discarded.
        Result[] results = decodeAll(image, hints, false);
        if (results.length != 0) {
            Result result = results[0];
            if (result != null) {
                return result;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
