package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for ZBar's Java binding (net.sourceforge.zbar.ImageScanner), whose native decoder no
 * registry serves. It hands each frame on to ZXing (com.google.zxing:core): the greyscale plane
 * is read as a PlanarYUVLuminanceSource and decoded by a MultiFormatReader, which knows the QR
 * and bar code formats that ZBar reads. ZXing finds one code a frame.
 */
public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/**
	 * ZXing chooses its own scan density, so the ZBar settings are taken and not needed.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	/**
	 * Scans the image and returns the number of codes found; getResults() then holds them.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (image.data == null || image.data.length < image.width * image.height) {
			return 0;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			results.add(new Symbol(result.getText()));
			return 1;
		} catch (ReaderException e) {
			return 0;
		} finally {
			reader.reset();
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
