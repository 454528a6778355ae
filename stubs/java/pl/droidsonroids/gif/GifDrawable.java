// Stand-in for android-gif-drawable's GifDrawable: the real one decodes through its own native
// library, which does not load on a desktop JVM. This one shows the first frame and reads the
// frame delays from the GIF's blocks.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    private final int duration;
    private boolean running;

    /**
     * Throws IOException when the asset is missing or is not a well-formed GIF.
     */
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(readAsset(assets, assetName));
    }

    private GifDrawable(byte[] gif) throws IOException {
        super((Resources) null, firstFrame(gif));
        duration = totalDelayMillis(gif);
    }

    public void start() {
        running = true;
        invalidateSelf();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * One loop of the animation in milliseconds: the sum of the frames' delays.
     */
    public int getDuration() {
        return duration;
    }

    private static byte[] readAsset(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Bitmap firstFrame(byte[] gif) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode GIF");
        }
        return bitmap;
    }

    /**
     * Walks header, logical screen descriptor, global colour table, then extension and image
     * blocks up to the trailer, adding up the delays of the Graphic Control Extensions.
     */
    private static int totalDelayMillis(byte[] gif) throws IOException {
        Reader r = new Reader(gif);
        String signature = new String(gif, 0, Math.min(6, gif.length), "US-ASCII");
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("Not a GIF");
        }
        r.skip(6);
        r.skip(4); // logical screen width and height
        int packed = r.u8();
        r.skip(2); // background colour index, pixel aspect ratio
        r.skip(colourTableSize(packed));

        int hundredths = 0;
        while (true) {
            int block = r.u8();
            if (block == 0x3B) {
                return hundredths * 10;
            } else if (block == 0x21) {
                int label = r.u8();
                if (label == 0xF9) {
                    int size = r.u8();
                    if (size < 4) {
                        throw new IOException("Bad Graphic Control Extension");
                    }
                    r.skip(1); // packed fields
                    hundredths += r.u8() | (r.u8() << 8);
                    r.skip(size - 3);
                }
                r.skipSubBlocks();
            } else if (block == 0x2C) {
                r.skip(8); // left, top, width, height
                r.skip(colourTableSize(r.u8()));
                r.skip(1); // LZW minimum code size
                r.skipSubBlocks();
            } else {
                throw new IOException("Bad GIF block 0x" + Integer.toHexString(block));
            }
        }
    }

    private static int colourTableSize(int packed) {
        return (packed & 0x80) == 0 ? 0 : 3 * (1 << ((packed & 0x07) + 1));
    }

    private static class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        int u8() throws IOException {
            if (pos >= data.length) {
                throw new IOException("GIF data truncated");
            }
            return data[pos++] & 0xFF;
        }

        void skip(int n) throws IOException {
            if (pos + n > data.length) {
                throw new IOException("GIF data truncated");
            }
            pos += n;
        }

        void skipSubBlocks() throws IOException {
            int size;
            while ((size = u8()) != 0) {
                skip(size);
            }
        }
    }
}
