// Thumbnails for the backend stand-in's uploads: scaled images via ImageIO, a drawn play-button still for a video.
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Makes the thumbnail bytes stored beside an uploaded image or video. */
final class Media {
    static final int THUMB_SIZE = 256;

    /** A thumbnail: its bytes and the file extension matching their format. */
    static final class Thumb {
        final byte[] data;
        final String extension;

        Thumb(byte[] data, String extension) {
            this.data = data;
            this.extension = extension;
        }
    }

    /**
     * JPEG of the image scaled to fit THUMB_SIZE. When ImageIO cannot decode the bytes (a format it
     * lacks, such as WebP), the original bytes are the thumbnail.
     */
    static Thumb imageThumb(byte[] image, String originalExtension) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
            if (src != null) return new Thumb(jpeg(scale(src)), "jpg");
        } catch (IOException | RuntimeException ignored) {
            // fall through to the original bytes
        }
        return new Thumb(image, originalExtension == null ? "bin" : originalExtension);
    }

    /** This machine has no video decoder, so a video's thumbnail is a plain dark still (PNG); the app draws its own play button. */
    static Thumb videoThumb(byte[] video) {
        BufferedImage img = new BufferedImage(THUMB_SIZE, THUMB_SIZE * 9 / 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x22, 0x22, 0x22));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Thumb(out.toByteArray(), "png");
    }

    private static BufferedImage scale(BufferedImage src) {
        double f = Math.min(1.0, (double) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * f));
        int h = Math.max(1, (int) Math.round(src.getHeight() * f));
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return dst;
    }

    private static byte[] jpeg(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "jpg", out)) throw new IOException("no JPEG writer");
        return out.toByteArray();
    }

    private Media() {
    }
}
