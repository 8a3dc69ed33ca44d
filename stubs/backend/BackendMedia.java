package backend;

// Stand-in for the app's backend (see BackendServer): draws its images and synthesises its audio.

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

class BackendMedia {

    /** An image of the given size: a diagonal gradient around the hue with a few discs; "png" or "jpg". */
    static byte[] image(int width, int height, float hue, long seed, String format) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.7f, 0.95f),
                width, height, Color.getHSBColor((hue + 0.15f) % 1f, 0.9f, 0.35f)));
        g.fillRect(0, 0, width, height);
        Random random = new Random(seed);
        for (int i = 0; i < 6; i++) {
            int r = width / 10 + random.nextInt(width / 4);
            g.setColor(Color.getHSBColor((hue + 0.5f) % 1f, 0.4f, 0.5f + random.nextFloat() / 2));
            g.fillOval(random.nextInt(width) - r / 2, random.nextInt(height) - r / 2, r, r);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg".equals(format) ? "jpeg" : format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A mono 8 kHz 8-bit PCM WAV: a fading tone of the given pitch, beeping twice a second. */
    static byte[] wav(int seconds, int tone) {
        int rate = 8000;
        int samples = rate * seconds;
        byte[] wav = new byte[44 + samples];
        header(wav, samples, rate);
        for (int i = 0; i < samples; i++) {
            double t = (double) i / rate;
            double envelope = 1 - (t * 2) % 1;
            wav[44 + i] = (byte) (128 + 100 * envelope * Math.sin(2 * Math.PI * tone * t));
        }
        return wav;
    }

    private static void header(byte[] wav, int samples, int rate) {
        ascii(wav, 0, "RIFF");
        int32(wav, 4, 36 + samples);
        ascii(wav, 8, "WAVEfmt ");
        int32(wav, 16, 16);
        wav[20] = 1;            // PCM
        wav[22] = 1;            // mono
        int32(wav, 24, rate);
        int32(wav, 28, rate);   // bytes per second
        wav[32] = 1;            // block align
        wav[34] = 8;            // bits per sample
        ascii(wav, 36, "data");
        int32(wav, 40, samples);
    }

    private static void ascii(byte[] bytes, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[at + i] = (byte) text.charAt(i);
        }
    }

    private static void int32(byte[] bytes, int at, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }
}
