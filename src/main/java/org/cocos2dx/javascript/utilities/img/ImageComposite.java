/*
 * Draws layered bitmaps and QR code files. generateBitmap downloads a background, looks up the
 * component list that ImageCompositeRules keeps under the same URL, and folds each component
 * through compositeComponent. compositeComponent draws a QR code, a downloaded and cropped image,
 * or a line of text onto a fresh bitmap and recycles the previous one. createQRImage turns a ZXing
 * bit matrix into black and white pixels and serves both the QR component and createQRImageToFile.
 */
package org.cocos2dx.javascript.utilities.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.utilities.SysTools;

public class ImageComposite {
    // qrCodeString二维码信息字符串, qrWidth二维码宽度, qrHeight二维码高度, qrMargin二维码边空像素
    private static Bitmap createQRImage(String qrCodeString, int qrWidth, int qrHeight, int qrMargin) {
        Map<EncodeHintType, Object> hintsMap = new HashMap<EncodeHintType, Object>();
        hintsMap.put(EncodeHintType.CHARACTER_SET, "utf-8");   // 二维码字符集
        hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);    // 二维码纠错等级
        hintsMap.put(EncodeHintType.MARGIN, qrMargin);    // 二维码边空像素大小

        BitMatrix bitMatrix;
        try {
            QRCodeWriter writer = new QRCodeWriter();   // 二维码写入对象
            bitMatrix = writer.encode(qrCodeString, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hintsMap);  // 生成二维码矩阵
        } catch (WriterException e) {
            e.printStackTrace();
            SysTools.showToast("二维码生成错误");
            return null;
        }

        // Row-major pixel buffer, index y * qrWidth + x; a 200x200 code needs 40000 ints.
        int[] pixels = new int[qrWidth * qrHeight];  // 生成图片对象需要的像素信息数组
        for (int y = 0; y < qrHeight; y++) {
            for (int x = 0; x < qrWidth; x++) {
                if (bitMatrix.get(x, y)) {   // 为 true 表示黑色像素
                    pixels[y * qrWidth + x] = 0xFF000000;
                } else {
                    pixels[y * qrWidth + x] = 0xFFFFFFFF;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

        return bitmap;
    }
    /**
     * Returns false when encoding fails or writing throws an IOException; once encoded, the bitmap
     * is recycled on success and on failure.
     */
    public static boolean createQRImageToFile(String qrCodeString, int qrWidth, int qrHeight, int qrMargin, String filePath) {
        Log.d("====================", "createQRImageToFile: " + filePath);
        Bitmap bitmap = createQRImage(qrCodeString, qrWidth, qrHeight, qrMargin);
        if(bitmap == null) return false;
        File file = new File(filePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            bitmap.recycle();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return false;
    }

    /**
     * Draws dst at the origin, then draws src at (px, py) after the canvas is scaled, so src lands
     * at (px * scale, py * scale) at scale times its size. The result is sized from unscaled
     * values: dst 720x1280 with a 200x200 src at (260, 1000) gives max(460, 720) by max(1200,
     * 1280), which is 720x1280. With scale 0.5 the same src is drawn 100x100 at (130, 500).
     */
    private static Bitmap compositeImage(Bitmap src, int px, int py, float scale, Bitmap dst) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        int width = Math.max(px + srcWidth , dstWidth);
        int height = Math.max(py + srcHeight, dstHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(dst, 0, 0, null);
        canvas.scale(scale, scale);
        canvas.drawBitmap(src, px, py, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Copies dst into a new bitmap of the same size and draws content left-aligned on top of it.
     */
    private static Bitmap compositeText(String content, int px, int py, float fontSize, int fontColor, Bitmap dst) {
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(dst, 0, 0, null);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full text height; using it as the baseline offset
        // puts the tops of the glyphs descent pixels below py.
        float top = fm.descent - fm.ascent;
        Log.d("ImageComposite" ,"***************************************************" + fm.leading);
        canvas.drawText(content, px, py + top, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * bgUrl is both the download address and the rule key. Returns null when the download fails or
     * the data does not decode, the plain background when no rule exists, and otherwise the
     * composed bitmap. The network read blocks the calling thread.
     */
    public static Bitmap generateBitmap(String bgUrl) {
        // 获取背景图
        Bitmap bg;
        try (InputStream in = new URL(bgUrl).openStream()) {
            bg = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // 获取组成
        List<ComponentInfo> cis = ImageCompositeRules.getComponents(bgUrl);
        // A background that is not an image decodes to null.
        if(cis == null || bg == null) return bg;

        // 开始组装
        Bitmap temp = bg;
        // Each step returns dst itself when a component is skipped, or a new bitmap after
        // recycling dst, so only temp remains usable and bg may already be recycled.
        for(int i=0;i<cis.size();++i) {
            temp = compositeComponent(cis.get(i), temp);
        }

        // 返回组装好的bitmap
        return temp;
    }

    /**
     * Chooses the drawing by ci.type. A QR code that fails to encode, an image that fails to
     * download or decode, and empty text all return dst unchanged. The drawing paths recycle dst
     * and return a new bitmap.
     */
    private static Bitmap compositeComponent(ComponentInfo ci, Bitmap dst) {
        Bitmap rlt = null;
        if(ci.type.equals(ImageCompositeRules.QR)) {
            Bitmap qr = createQRImage(ci.content, ci.width, ci.height, ci.margin);
            if(qr != null) {
                rlt = compositeImage(qr, ci.px, ci.py, ci.scale, dst);
                qr.recycle();
                dst.recycle();
            }else{
                rlt = dst;
            }
        }else if(ci.type.equals(ImageCompositeRules.IMG)) {
            try (InputStream in = new URL(ci.content).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                // Content that is not an image skips the step like a failed download.
                if (bmp == null) throw new IOException("not an image: " + ci.content);
                // Takes the top-left width x height region of the downloaded image, so both sizes
                // must fit within it.
                Bitmap cropped = Bitmap.createBitmap(bmp, 0, 0,ci.width,ci.height);
                rlt = compositeImage(cropped,ci.px, ci.py, ci.scale, dst);
                bmp.recycle();
                cropped.recycle();
                dst.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                rlt = dst;
            }
        }else if(ci.type.equals(ImageCompositeRules.TEXT)) {
            if(ci.content.equals("")){
                rlt = dst;
            }else {
                rlt = compositeText(ci.content,ci.px,ci.py,ci.fontSize,ci.fontColor,dst);
                dst.recycle();
            }
        }
        return rlt;
    }
}
