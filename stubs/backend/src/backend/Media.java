// Thumbnails for the backend stand-in's uploads: scaled images via ImageIO, a video's first frame via ffmpeg when installed, else a drawn play-button still.
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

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

    /**
     * A JPEG of the video's first frame made by ffmpeg when it is on the PATH. Without ffmpeg (or
     * when it fails) this machine has no video decoder, so the thumbnail is a drawn dark still with
     * a play triangle (PNG).
     */
    static Thumb videoThumb(byte[] video) {
        byte[] frame = ffmpegFrame(video);
        if (frame != null) return new Thumb(frame, "jpg");
        BufferedImage img = new BufferedImage(THUMB_SIZE, THUMB_SIZE * 9 / 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x22, 0x22, 0x22));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        int cx = img.getWidth() / 2, cy = img.getHeight() / 2, r = img.getHeight() / 4;
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[]{cx - r / 2, cx - r / 2, cx + r}, new int[]{cy - r, cy + r, cy}, 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Thumb(out.toByteArray(), "png");
    }

    private static byte[] ffmpegFrame(byte[] video) {
        Path in = null, out = null;
        try {
            in = Files.createTempFile("backend-video", ".bin");
            out = Files.createTempFile("backend-thumb", ".jpg");
            Files.write(in, video);
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", in.toString(),
                    "-frames:v", "1", "-vf", "scale=" + THUMB_SIZE + ":-2", out.toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return null;
            }
            if (p.exitValue() != 0 || Files.size(out) == 0) return null;
            return Files.readAllBytes(out);
        } catch (IOException e) {
            return null; // no ffmpeg on this machine
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            try {
                if (in != null) Files.deleteIfExists(in);
                if (out != null) Files.deleteIfExists(out);
            } catch (IOException ignored) {
                // temp files only
            }
        }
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
