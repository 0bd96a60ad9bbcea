/*
 * Stand-in for the ZBar library's ImageScanner (the native library is not available): it hands
 * the decoding to ZXing. The greyscale frame goes through a MultiFormatReader, trying harder, and
 * once more turned a quarter, since the preview of a phone held upright lies on its side.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
	private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		for (int type : Symbol.types()) {
			enabled.add(Symbol.formatOf(type));
		}
	}

	/**
	 * Config.ENABLE turns a symbol type on (1) or off (0); Symbol.NONE stands for every type.
	 * ZXing reads the whole frame, so the scan densities are accepted and have no effect.
	 */
	public void setConfig(int symbol, int config, int value) {
		if (config != Config.ENABLE) {
			return;
		}
		int[] types = symbol == Symbol.NONE ? Symbol.types() : new int[] { symbol };
		for (int type : types) {
			BarcodeFormat format = Symbol.formatOf(type);
			if (format == null) {
				continue;
			}
			if (value != 0) {
				enabled.add(format);
			} else {
				enabled.remove(format);
			}
		}
	}

	/**
	 * Decodes the image and returns the number of symbols found (0 or 1); getResults then holds
	 * them.
	 */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		if (!enabled.isEmpty()) {
			int width = image.getWidth();
			int height = image.getHeight();
			byte[] data = image.getData();
			Result result = decode(data, width, height);
			if (result == null) {
				byte[] rotated = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						rotated[x * height + (height - 1 - y)] = data[y * width + x];
					}
				}
				result = decode(rotated, height, width);
			}
			if (result != null) {
				found.add(new Symbol(result.getText(), Symbol.typeOf(result.getBarcodeFormat())));
			}
		}
		results = new SymbolSet(found);
		return found.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	private Result decode(byte[] data, int width, int height) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
