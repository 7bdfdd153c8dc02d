/*
 * Decodes a GIF byte array in one pass into a linked list of full-canvas Bitmap frames. read
 * parses the header and global color table, then loops over blocks. A graphic control extension
 * sets disposal, transparency and delay for the next image. readImage LZW-decodes an image, undoes
 * the previous frame as its disposal requires, draws the new pixels onto the shared canvas array
 * and copies the canvas into a Bitmap. Frames are reached through getFrame and released with free.
 */
package com.valvitor.widget.gif;

import android.graphics.Bitmap;

/**
 * Decodes a whole GIF (87a/89a) held in memory into full-size frames, composed with each frame's
 * disposal method. read returns STATUS_FINISH (-1) on success.
 */
public class GifDecoder {

	public static final int STATUS_FINISH = -1;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * 4096 entries in the LZW prefix, suffix and stack tables covers the 12-bit code limit.
	 */
	private static final int MAX_STACK_SIZE = 4096;

	private byte[] data;
	private int pos;

	private int width, height;
	private int[] globalColorTable;
	private int bgIndex;

	// graphic control extension of the next image
	private int disposal = 0;
	private boolean transparency = false;
	private int transIndex;
	private int delay = 0;

	private int[] canvas;
	/**
	 * Copy of the canvas taken before a frame with disposal 3 is drawn, and restored before the
	 * next frame.
	 */
	private int[] restoreCopy;
	/**
	 * Disposal and rectangle of the last drawn frame, applied when the next image starts.
	 */
	private int lastDisposal = 0;
	private int lastX, lastY, lastW, lastH;

	private GifFrame firstFrame;
	private GifFrame lastFrame;
	private int frameCount;

	public int read(byte[] bytes) {
		// 13 bytes is the 6-byte signature plus the 7-byte logical screen descriptor, the minimum
		// needed to start.
		if (bytes == null || bytes.length < 13) {
			return STATUS_OPEN_ERROR;
		}
		data = bytes;
		pos = 0;
		try {
			String id = new String(data, 0, 6, "US-ASCII");
			// Only the GIF prefix is checked, not the version letters.
			if (!id.startsWith("GIF")) {
				return STATUS_FORMAT_ERROR;
			}
			pos = 6;
			width = readShort();
			height = readShort();
			int packed = readByte();
			bgIndex = readByte();
			readByte(); // pixel aspect ratio
			if ((packed & 0x80) != 0) {
				// The low three bits give the table size as 2 << n, so n = 7 gives 256 colors and
				// n = 0 gives 2.
				globalColorTable = readColorTable(2 << (packed & 7));
			}
			if (width <= 0 || height <= 0) {
				return STATUS_FORMAT_ERROR;
			}
			// One ARGB int per pixel. The array starts as all 0, which is fully transparent, and
			// persists across frames so they can build on each other.
			canvas = new int[width * height];

			boolean done = false;
			while (!done && pos < data.length) {
				int code = readByte();
				// 0x2C starts an image, 0x21 an extension and 0x3B ends the file. A stray 0 is
				// skipped, and any other byte stops decoding with the frames read so far.
				switch (code) {
				case 0x2C:
					readImage();
					break;
				case 0x21:
					int label = readByte();
					if (label == 0xF9) {
						readGraphicControl();
					} else {
						skipBlocks();
					}
					break;
				case 0x3B:
					done = true;
					break;
				case 0x00:
					break;
				default:
					done = true;
				}
			}
		} catch (Exception e) {
			// truncated data: keep the frames decoded so far
		}
		// The input array and the restore copy are dropped after decoding, but the canvas is kept
		// until free.
		data = null;
		restoreCopy = null;
		// Any decoded frame counts as success, even if the data broke off later.
		return frameCount > 0 ? STATUS_FINISH : STATUS_FORMAT_ERROR;
	}

	private int readByte() {
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int count) {
		int[] table = new int[256];
		for (int i = 0; i < count; i++) {
			int r = readByte(), g = readByte(), b = readByte();
			// Entries past count stay 0, so an index beyond a small table draws as transparent
			// black.
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			// Each sub-block starts with its length, and a length of 0 ends the chain.
			pos += size;
		}
	}

	private void readGraphicControl() {
		readByte(); // block size, always 4
		int packed = readByte();
		// Bits 2 to 4 hold the disposal method and bit 0 the transparency flag.
		disposal = (packed >> 2) & 7;
		transparency = (packed & 1) != 0;
		// The delay is stored in hundredths of a second; multiplying by 10 gives milliseconds.
		delay = readShort() * 10;
		transIndex = readByte();
		readByte(); // terminator
	}

	private void readImage() {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		// A flagged local table replaces the global one for this image only.
		int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
		if (colorTable == null) {
			throw new IllegalStateException("no color table");
		}
		// Pixels are decoded before the canvas changes, so an exception here leaves the canvas and
		// frame list as they were.
		byte[] pixels = decodeLzw(iw * ih);

		// undo the previous frame as its disposal says
		if (lastDisposal == 2) {
			// Disposal 2 clears the previous frame's rectangle to transparent 0.
			fillRect(lastX, lastY, lastW, lastH, 0);
		} else if (lastDisposal == 3 && restoreCopy != null) {
			System.arraycopy(restoreCopy, 0, canvas, 0, canvas.length);
		}
		// A frame that will be undone with disposal 3 needs the canvas saved as it was before the
		// frame is drawn.
		if (disposal == 3) {
			if (restoreCopy == null) {
				restoreCopy = new int[canvas.length];
			}
			System.arraycopy(canvas, 0, restoreCopy, 0, canvas.length);
		}

		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. For ih 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 1, inc = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				if (line >= ih) {
					pass++;
					switch (pass) {
					case 2:
						line = 4;
						break;
					case 3:
						line = 2;
						inc = 4;
						break;
					case 4:
						line = 1;
						inc = 2;
						break;
					}
				}
				row = line;
				line += inc;
			}
			int y = row + iy;
			// Rows and columns outside the logical screen are clipped.
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				if (x >= width) {
					break;
				}
				int index = pixels[i * iw + j] & 0xFF;
				// Transparent pixels keep whatever the canvas already holds, which is how a frame
				// builds on earlier ones.
				if (transparency && index == transIndex) {
					continue;
				}
				canvas[y * width + x] = colorTable[index];
			}
		}

		// createBitmap copies the canvas, so later frames do not alter this one.
		Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		// A missing or zero delay becomes 100 ms.
		GifFrame frame = new GifFrame(image, delay > 0 ? delay : 100);
		if (firstFrame == null) {
			firstFrame = frame;
		} else {
			lastFrame.nextFrame = frame;
		}
		lastFrame = frame;
		frameCount++;

		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// Control extension values apply to one image only, so they are reset here.
		disposal = 0;
		transparency = false;
		delay = 0;
	}

	private void fillRect(int x, int y, int w, int h, int color) {
		for (int r = y; r < y + h && r < height; r++) {
			for (int c = x; c < x + w && c < width; c++) {
				canvas[r * width + c] = color;
			}
		}
	}

	/**
	 * LZW-decodes the image's data sub-blocks into npix color indexes.
	 */
	private byte[] decodeLzw(int npix) {
		byte[] out = new byte[npix];
		int minCodeSize = readByte();
		// Codes below clear are literal indexes, clear resets the table, end stops decoding, and
		// new entries start at clear + 2. With minCodeSize 8 that gives clear 256, end 257 and
		// first new code 258.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;

		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] stack = new byte[MAX_STACK_SIZE + 1];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}

		int bits = 0, datum = 0, blockLeft = 0, first = 0, top = 0, op = 0;
		boolean ended = false;
		while (op < npix) {
			if (top == 0) {
				// need a new code
				while (bits < codeSize) {
					if (blockLeft == 0) {
						// A zero-length sub-block ends the image data; pixels not yet filled stay
						// index 0.
						blockLeft = readByte();
						if (blockLeft == 0) {
							ended = true;
							break;
						}
					}
					// Codes are packed least-significant bit first, so each new byte goes above
					// the bits still held in datum.
					datum |= readByte() << bits;
					bits += 8;
					blockLeft--;
				}
				if (ended) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// An end code, or a code beyond the next free entry, stops decoding and leaves the
				// remaining pixels at index 0.
				if (code == end || code > available) {
					break;
				}
				// The first code after a clear is a literal and is written straight out.
				if (oldCode == -1) {
					out[op++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free entry stands for the previous string plus that
				// string's first byte.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				// The string is unwound from its last byte back through the prefixes onto the
				// stack, then popped in order below.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				// At 4096 entries the table stops growing, and codes stay 12 bits until the next
				// clear.
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// The code size grows when the next free code needs one more bit. For example,
					// at available 512 with 9-bit mask 511, codeMask becomes 1023.
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			// Each pass of the loop outputs one pixel from the stack and fetches a new code only
			// when the stack is empty.
			out[op++] = stack[--top];
		}
		// skip what is left of this image's data
		if (!ended) {
			// Skips the rest of the current sub-block and any that follow, so read resumes at the
			// next block.
			pos += blockLeft;
			skipBlocks();
		}
		return out;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Walks the list from the first frame; an n past the end gives null.
	 */
	public GifFrame getFrame(int n) {
		GifFrame f = firstFrame;
		for (int i = 0; i < n && f != null; i++) {
			f = f.nextFrame;
		}
		return f;
	}

	/**
	 * Recycles every frame's Bitmap; afterwards getFrame returns null and getFrameCount returns 0.
	 */
	public void free() {
		GifFrame f = firstFrame;
		while (f != null) {
			if (f.image != null && !f.image.isRecycled()) {
				f.image.recycle();
			}
			f.image = null;
			f = f.nextFrame;
		}
		firstFrame = lastFrame = null;
		frameCount = 0;
		canvas = null;
	}
}
