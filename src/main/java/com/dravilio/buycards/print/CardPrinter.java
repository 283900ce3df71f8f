/*
 * Renders purchased cards as bitmaps and prints them in one batch on a Bluetooth printer through
 * Printooth. printCardsBatch is the entry point. If no printer is paired on the first try, it
 * saves the batch to Paper under the pending_cards keys and opens CustomScanningActivity; the
 * later retry call skips that check. Otherwise a background thread downloads logos through the
 * shared cache and builds each card image with createBitmapWithLogo. It then hands the whole list
 * to the printer on the UI thread. Printer failures save the batch again under the same keys and
 * send the user either back to scanning or, on a retry, to Bluetooth settings.
 */
package com.dravilio.buycards.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.RawPrintable;
import com.mazenrashed.printooth.utilities.PrintingCallback;

import io.paperdb.Paper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPrinter {

    private final Context context;
    private final Printooth printooth;
    private final ActivityResultStarter resultStarter;

    /**
     * The logo cache is keyed by logo URL and is never cleared. It is synchronized because each
     * batch fills it from its own background thread. Only decoded bitmaps are stored, so a failed
     * URL is fetched again next time.
     */
    private final Map<String, Bitmap> logoCache = Collections.synchronizedMap(new HashMap<>());

    public CardPrinter(Context context, Printooth printooth, ActivityResultStarter resultStarter) {
        this.context = context;
        this.printooth = printooth;
        this.resultStarter = resultStarter;
    }

    /**
     * ActivityResultStarter lets the printer open screens and reach the UI thread without holding
     * an Activity. getActivity may return null, and then the batch is dropped before printing.
     */
    public interface ActivityResultStarter {
        void startActivityForPrinter(Intent intent);
        Activity getActivity();
    }

    /**
     * CardData holds one printable card. image is the logo URL that gets downloaded and also names
     * the QR target, and with selects the instruction text and QR content.
     */
    public static class CardData {
        private final String number;
        private final String name;
        private final String date;
        private final String image;
        private final String logo;
        private final String with;

        public CardData(String number, String name, String date, String image, String logo, String with) {
            this.number = number;
            this.name = name;
            this.date = date;
            this.image = image;
            this.logo = logo;
            this.with = with;
        }

        public String getNumber() { return number; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public String getLogo() { return logo; }
        public String getDate() { return date; }
        public String getWith() { return with; }
    }

    /**
     * The end marker is a white 394 px wide block with "End" centred. It matches the card width,
     * so it feeds like a short card after the last one.
     */
    private Bitmap createEmptyHalfCard() {
        int width = 394;
        int height = 300;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // White background only
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        // "End" text with black color for visibility
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(28);
        canvas.drawText("End", width / 2f, height / 2f, paint);

        return bitmap;
    }

    /**
     * This overload is for a first attempt, so it sets isRetry to false and the paired-printer
     * check applies.
     */
    public void printCardsBatch(List<CardData> cards, String cardDate, String cardId) {
        printCardsBatch(cards, cardDate, cardId, false);
    }

    public void printCardsBatch(List<CardData> cards, String cardDate, String cardId, boolean isRetry) {
        // A null or empty list returns at once, without saving or opening anything.
        if (cards == null || cards.isEmpty()) return;

        // On a first attempt with no paired printer, the batch and its date and id are stored,
        // with "N/A" for nulls, and the scanning screen opens. A retry skips this check so the
        // post-pairing call goes straight to printing.
        if (!isRetry && !printooth.hasPairedPrinter()) {
            Paper.book().write("pending_cards", cards);
            Paper.book().write("pending_cards_date", cardDate != null ? cardDate : "N/A");
            Paper.book().write("pending_cards_id", cardId != null ? cardId : "N/A");
            resultStarter.startActivityForPrinter(new Intent(context, CustomScanningActivity.class));
            return;
        }

        // Work moves off the main thread because logo downloads are network I/O, which Android
        // does not allow on the main thread.
        new Thread(() -> {
            try {
                ArrayList<Printable> printables = new ArrayList<>();

                // تهيئة الطابعة (Initialize ESC/POS)
                byte[] initCommand = new byte[] {0x1B, 0x40};
                // The batch starts with the ESC/POS initialize command (ESC @), which resets the
                // printer before the images are sent.
                printables.add(new RawPrintable.Builder(initCommand).build());

                // إعداد كل بطاقة
                for (CardData card : cards) {
                    Bitmap logoBitmap = null;
                    try {
                        // A failed logo does not stop the batch. logoBitmap stays null, a toast is
                        // shown if an activity is available, and the card is laid out without the
                        // logo area.
                        logoBitmap = getLogoBitmap(card.getImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Activity activity = resultStarter.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> Toast.makeText(context, "⚠ فشل تحميل شعار " + card.getName() + ". ستتم طباعة البطاقة بدون شعار.", Toast.LENGTH_LONG).show());
                        }
                    }

                    // إعداد نصوص البطاقة
                    List<TextLine> textLines = new ArrayList<>();
                    textLines.add(new TextLine("******* رقم البطاقة *******", 28));
                    textLines.add(new TextLine(card.getNumber(), 40));
                    textLines.add(new TextLine("***************************", 28));
                    textLines.add(new TextLine("Date: " + card.getDate(), 23)); // إضافة التاريخ

                    // إنشاء Bitmap للبطاقة
                    Bitmap cardBitmap = createBitmapWithLogo(textLines, logoBitmap, card.getImage(), card.getNumber(), card.getName(), card.getDate(), card.getWith());

                    // إضافة البطاقة كصورة
                    ImagePrintable imagePrintable = new ImagePrintable.Builder(cardBitmap)
                            .setNewLinesAfter(0) // لا تضع سطر جديد بعد البطاقة
                            .build();
                    printables.add(imagePrintable);

                    // If it's the last card and there's more than one card, add an empty half card
                    if (cards.size() > 1 && card == cards.get(cards.size() - 1)) {
                        Bitmap emptyCardBitmap = createEmptyHalfCard();
                        ImagePrintable emptyImagePrintable = new ImagePrintable.Builder(emptyCardBitmap)
                                .setNewLinesAfter(0)
                                .build();
                        printables.add(emptyImagePrintable);
                    }
                }

                // If no activity is available here, the rendered images are discarded and nothing
                // is printed or saved.
                Activity activity = resultStarter.getActivity();
                if (activity == null) return;

                // تنفيذ الطباعة في الـ UI thread
                activity.runOnUiThread(() -> {
                    // The callback is set again for every batch and replaces any earlier one. It
                    // captures this batch's cards, date, id and isRetry flag.
                    printooth.printer().setPrintingCallback(new PrintingCallback() {
                        @Override
                        public void connectingWithPrinter() {
                        }

                        @Override
                        public void printingOrderSentSuccessfully() {
                            // After a successful retry, the activity that started it is finished.
                            Toast.makeText(context, "✅ تم طباعة جميع البطاقات", Toast.LENGTH_SHORT).show();
                            if (isRetry && resultStarter.getActivity() != null) {
                                resultStarter.getActivity().finish();
                            }
                        }

                        @Override
                        public void connectionFailed(String error) {
                            // On a connection failure the same batch is written back to the
                            // pending_cards keys. A first attempt reopens scanning; a retry sends
                            // the user to the system Bluetooth settings instead, so a failing
                            // retry does not loop back into scanning.
                            new Handler().post(() -> {
                                String safeDate = cardDate != null ? cardDate : "N/A";
                                String safeId = cardId != null ? cardId : "N/A";
                                if (cards != null && !cards.isEmpty()) {
                                    Paper.book().write("pending_cards", cards);
                                    Paper.book().write("pending_cards_date", safeDate);
                                    Paper.book().write("pending_cards_id", safeId);
                                    Toast.makeText(context, "❌ فشل الاتصال: " + error + " - تم حفظ البطاقات للمحاولة لاحقاً.", Toast.LENGTH_LONG).show();
                                    if (isRetry) {
                                        Toast.makeText(context, "يرجى التأكد من اقتران الطابعة في إعدادات البلوتوث.", Toast.LENGTH_LONG).show();
                                        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                    } else {
                                        resultStarter.startActivityForPrinter(new Intent(context, CustomScanningActivity.class));
                                    }
                                } else {
                                    Toast.makeText(context, "❌ فشل الاتصال: " + error + " - لا توجد بطاقات لحفظها.", Toast.LENGTH_LONG).show();
                                    if (!isRetry) {
                                        resultStarter.startActivityForPrinter(new Intent(context, CustomScanningActivity.class));
                                    }
                                }
                            });
                        }

                        @Override
                        public void disconnected() {
                        }

                        @Override
                        public void onError(String error) {
                            // onError applies the same save-and-redirect rules as connectionFailed
                            // and differs only in the toast text.
                            new Handler().post(() -> {
                                String safeDate = cardDate != null ? cardDate : "N/A";
                                String safeId = cardId != null ? cardId : "N/A";
                                if (cards != null && !cards.isEmpty()) {
                                    Paper.book().write("pending_cards", cards);
                                    Paper.book().write("pending_cards_date", safeDate);
                                    Paper.book().write("pending_cards_id", safeId);
                                    Toast.makeText(context, "❌ خطأ بالطباعة: " + error + " - تم حفظ البطاقات للمحاولة لاحقاً.", Toast.LENGTH_LONG).show();
                                    if (isRetry) {
                                        Toast.makeText(context, "يرجى التأكد من اقتران الطابعة في إعدادات البلوتوث.", Toast.LENGTH_LONG).show();
                                        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                    } else {
                                        resultStarter.startActivityForPrinter(new Intent(context, CustomScanningActivity.class));
                                    }
                                } else {
                                    Toast.makeText(context, "❌ خطأ بالطباعة: " + error + " - لا توجد بطاقات لحفظها.", Toast.LENGTH_LONG).show();
                                    if (!isRetry) {
                                        resultStarter.startActivityForPrinter(new Intent(context, CustomScanningActivity.class));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onMessage(String msg) {
                        }
                    });

                    // إرسال أمر الطباعة
                    printooth.printer().print(printables);
                });
            } catch (Exception e) {
                // An exception while building images is only logged. The batch is neither printed
                // nor saved as pending.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * getLogoBitmap returns the cached bitmap for a URL it has already decoded. Otherwise it
     * downloads the URL and decodes the stream; if decoding gives null it throws, and that URL is
     * not cached.
     */
    private Bitmap getLogoBitmap(String logoUrl) throws Exception {
        if (logoCache.containsKey(logoUrl)) {
            return logoCache.get(logoUrl);
        }

        URL url = new URL(logoUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        Bitmap logoBitmap;
        try (InputStream inputStream = connection.getInputStream()) {
            logoBitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            // The connection is disconnected in the finally block, so it is released even when
            // reading or decoding throws.
            connection.disconnect();
        }

        if (logoBitmap == null) {
            throw new Exception("Failed to decode logo bitmap.");
        }

        logoCache.put(logoUrl, logoBitmap);
        return logoBitmap;
    }

    /**
     * The layout is two-pass: the height is computed first, then content is drawn top-down into a
     * 394 px wide white bitmap. textHeight covers only the passed lines. The 32 px name line and
     * the instruction rows are not measured and take their space from the fixed 150 px linkHeight
     * reserve.
     */
    private Bitmap createBitmapWithLogo(
            List<TextLine> textLines,
            Bitmap logoBitmap,
            String logoUrl,
            String number,
            String cardName,
            String date,
            String cardwith
    ) {
        final int width = 394;
        final int margin = 12;
        final int qrSize = 200;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        // ✅ تحديد محتوى QR (حسب الموقع)
        String qrContent = getQrContent(logoUrl, number, cardwith);
        Bitmap qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // The 200×200 BitMatrix is copied pixel by pixel into black or white. If encoding
            // throws, the bitmap stays blank and the card prints with an empty area where the code
            // would be.
            BitMatrix matrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, qrSize, qrSize);
            for (int x = 0; x < qrSize; x++) {
                for (int y = 0; y < qrSize; y++) {
                    qrBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
        }

        // ✅ حساب ارتفاع كل جزء
        float textHeight = 0;
        for (TextLine line : textLines) {
            paint.setTextSize(line.textSize);
            Paint.FontMetrics mets = paint.getFontMetrics();
            textHeight += (mets.bottom - mets.top);
        }

        int logoHeight = logoBitmap != null ? logoBitmap.getHeight() : 0;
        int spacing = logoBitmap != null ? margin : 0;
        int linkHeight = 150;
        int bottomQrHeight = qrSize;

        // Example: with no logo, logoHeight and spacing are 0, so totalHeight = 12 + T + 12 + 150
        // + 200 + 24 = T + 398. A 100 px logo adds 100 + 12, giving T + 510.
        int totalHeight = margin + logoHeight + spacing + (int) textHeight + margin + linkHeight + bottomQrHeight + margin * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float y = margin;

        // ✅ رسم الشعار إن وجد
        if (logoBitmap != null) {
            canvas.drawBitmap(logoBitmap, (width - logoBitmap.getWidth()) / 2f, y, null);
            y += logoHeight + spacing;
        }

        // ✅ رسم اسم البطاقة (مثلاً: L:Fastlink)
        paint.setTextSize(32);
        Paint.FontMetrics mets = paint.getFontMetrics();
        // FontMetrics.top is negative, so y - top puts the baseline one ascent below y. Each line
        // then advances y by its full height, bottom - top.
        canvas.drawText(cardName, width / 2f, y - mets.top, paint);
        y += (mets.bottom - mets.top) + margin;

        // ✅ رسم الأسطر الأصلية (رقم البطاقة والتاريخ)
        for (TextLine line : textLines) {
            paint.setTextSize(line.textSize);
            mets = paint.getFontMetrics();
            canvas.drawText(line.text, width / 2f, y - mets.top, paint);
            y += (mets.bottom - mets.top);
        }

        // ✅ كتابة أسطر التعليمات
        paint.setTextSize(22);
        mets = paint.getFontMetrics();
        // The instruction rows are drawn at 22 px. Their text depends only on cardwith, via
        // getQuickRechargeLines.
        String[] rows = getQuickRechargeLines(logoUrl, number, cardwith);
        for (String row : rows) {
            canvas.drawText(row, width / 2f, y - mets.top, paint);
            y += (mets.bottom - mets.top);
        }
        y += margin;

        // ✅ رسم QR
        canvas.drawBitmap(qrBitmap, (width - qrSize) / 2f, y, null);

        return bitmap;
    }

// ✅ دوال مساعدة

    private static class TextLine {
        String text;
        int textSize;

        TextLine(String text, int textSize) {
            this.text = text;
            this.textSize = textSize;
        }
    }

    /**
     * The "4u" case returns its own two instruction rows. Every other with value gets the generic
     * help-site rows.
     */
    private String[] getQuickRechargeLines(String logoUrl, String number, String cardwith) {
        switch (cardwith) {
            case "4u":
                return new String[]{"أدخل رقم البطاقة ثم اضغط دخول", "التعبئة السريعة - صور هنا \ud83e\udd33\ud83c\udfff"};

            default:
                return new String[]{"زيارة موقع cards-help.example", "واتباع التعليمات"};
        }
    }

    private String getQrContent(String logoUrl, String cardnumber, String cardwith) {
        // The logo name is taken from the URL after its last slash, with ".bmp" removed, all
        // digits stripped, then lowercased and trimmed. For example, "logos/Fast2.bmp" becomes
        // "Fast2.bmp", then "Fast2", "Fast" and finally "fast".
        String logoName = logoUrl.substring(logoUrl.lastIndexOf("/") + 1)
                .replace(".bmp", "")
                .replaceAll("\\d", "")
                .toLowerCase()
                .trim();
        // For "4u" the QR encodes a login URL with the card number as both username and password.
        // Every other value gets the help-site address with the derived logo name appended.
        switch (cardwith) {
            case "4u":
                return "http://www.4u.iq/login?username=" + cardnumber + "&password=" + cardnumber;
            default:
                return "https://cards-help.example/" + logoName;
        }
    }
}
