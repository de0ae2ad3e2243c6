/*
 * Draws real bitmaps from temporary PNG files and checks pixels of what ImageComposite makes from
 * the rules. png writes a one-colour image and returns a file: URL, the form that the rules take
 * for a background or an image source; the WeChat tests reuse it too. Each test removes its rule
 * with delRule after generating, since the rules store is reached through static calls and
 * outlives a single test.
 */
package org.cocos2dx.javascript.utilities.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.cocos2dx.javascript.AppLaunch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageCompositeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a PNG of one colour and returns its file: URL. */
    public static String png(File dir, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so each pixel reads back as exactly
            // color.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    @Test
    public void generateBitmapDrawsQrImageAndTextOverTheBackground() throws Exception {
        String bg = png(folder.getRoot(), "bg.png", 300, 300, Color.BLUE);
        String img = png(folder.getRoot(), "img.png", 60, 60, Color.GREEN);
        ImageCompositeRules.addRuleStart(bg, "https://example.org/invite", ImageCompositeRules.QR);
        ImageCompositeRules.setPostion(10, 10);
        ImageCompositeRules.setContentSize(100, 100);
        ImageCompositeRules.setMargin(1);
        // A new addRuleStart without addRuleEnd still keeps the QR component: the pixel checks
        // below need all three components drawn.
        ImageCompositeRules.addRuleStart(bg, img, ImageCompositeRules.IMG);
        ImageCompositeRules.setPostion(150, 10);
        ImageCompositeRules.setContentSize(40, 40);
        ImageCompositeRules.addRuleStart(bg, "WWW", ImageCompositeRules.TEXT);
        ImageCompositeRules.setPostion(10, 200);
        ImageCompositeRules.setFontSize(40);
        ImageCompositeRules.setFontColor(Color.RED);
        ImageCompositeRules.addRuleEnd();

        Bitmap result = ImageComposite.generateBitmap(bg);
        ImageCompositeRules.delRule(bg);

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        // Encodes the same content with the hints the composed QR must match, UTF-8, level M and
        // margin 1, so the matrix is compared pixel for pixel at the QR's position (10,10).
        BitMatrix qr = new QRCodeWriter().encode("https://example.org/invite", BarcodeFormat.QR_CODE, 100, 100, hints);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                assertEquals(qr.get(x, y) ? Color.BLACK : Color.WHITE, result.getPixel(10 + x, 10 + y));
            }
        }
        // The 40x40 image at (150,10) covers x 150 to 189 and y 10 to 49. Its corners are green
        // and (190,50), just outside, is background, so the 60x60 source was scaled to the content
        // size.
        assertEquals(Color.GREEN, result.getPixel(150, 10));
        assertEquals(Color.GREEN, result.getPixel(189, 49));
        assertEquals(Color.BLUE, result.getPixel(190, 50));
        boolean red = false;
        // Text edges blend with the background, so the test only looks for one exactly red pixel
        // in a 90x60 area from the text's position.
        for (int y = 200; y < 260 && !red; y++) {
            for (int x = 10; x < 100 && !red; x++) {
                red = result.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
        // A corner that no component touches keeps the blue background.
        assertEquals(Color.BLUE, result.getPixel(5, 295));
    }

    @Test
    public void generateBitmapWithoutRuleOrTextKeepsTheBackgroundAndFailsOnAMissingOne() throws Exception {
        String bg = png(folder.getRoot(), "plain.png", 50, 40, Color.BLUE);
        // With no rule the result is the background as decoded, with the same size and colour.
        Bitmap plain = ImageComposite.generateBitmap(bg);
        assertEquals(50, plain.getWidth());
        assertEquals(40, plain.getHeight());
        assertEquals(Color.BLUE, plain.getPixel(25, 20));

        // An empty text draws nothing, so the output equals the plain bitmap under sameAs.
        ImageCompositeRules.addRuleStart(bg, "", ImageCompositeRules.TEXT);
        ImageCompositeRules.setFontColor(Color.RED);
        ImageCompositeRules.addRuleEnd();
        Bitmap emptyText = ImageComposite.generateBitmap(bg);
        ImageCompositeRules.delRule(bg);
        assertTrue(emptyText.sameAs(plain));

        // Content that is not an image skips a component, and fails for a background.
        File text = folder.newFile("text.png");
        java.nio.file.Files.writeString(text.toPath(), "not an image");
        ImageCompositeRules.addRuleStart(bg, text.toURI().toString(), ImageCompositeRules.IMG);
        ImageCompositeRules.setContentSize(10, 10);
        ImageCompositeRules.addRuleEnd();
        assertTrue(ImageComposite.generateBitmap(bg).sameAs(plain));
        ImageCompositeRules.addRuleStart(text.toURI().toString(), "a", ImageCompositeRules.TEXT);
        ImageCompositeRules.addRuleEnd();
        assertNull(ImageComposite.generateBitmap(text.toURI().toString()));

        // A background file that does not exist also gives null.
        assertNull(ImageComposite.generateBitmap(new File(folder.getRoot(), "missing.png").toURI().toString()));
    }

    @Test
    public void createQRImageToFileWritesAPngOrShowsAToast() throws Exception {
        File file = new File(folder.getRoot(), "qr.png");
        // The written PNG keeps the requested 120x120 size.
        assertTrue(ImageComposite.createQRImageToFile("https://example.org", 120, 120, 2, file.getPath()));
        Bitmap written;
        try (FileInputStream in = new FileInputStream(file)) {
            written = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, written.getWidth());
        assertEquals(120, written.getHeight());

        // The app is started before the failing case because that case is expected to show a
        // toast.
        AppLaunch.startApp();
        StringBuilder tooLong = new StringBuilder();
        // 5000 characters are more than one QR code can hold, so encoding fails.
        for (int i = 0; i < 5000; i++) tooLong.append('x');
        File none = new File(folder.getRoot(), "none.png");
        assertFalse(ImageComposite.createQRImageToFile(tooLong.toString(), 120, 120, 2, none.getPath()));
        // On failure the method returns false and writes no file.
        assertFalse(none.exists());
        assertEquals("二维码生成错误", ShadowToast.getTextOfLatestToast());
    }
}
