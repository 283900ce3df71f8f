// Stand-in for the Printooth library's image item (the library is not served).
package com.mazenrashed.printooth.data.printable;

import android.graphics.Bitmap;

/**
 * Only stores its fields; Printooth's class also turns the bitmap into printer bytes.
 */
public class ImagePrintable implements Printable {

    private final Bitmap image;
    private final int newLinesAfter;

    private ImagePrintable(Bitmap image, int newLinesAfter) {
        this.image = image;
        this.newLinesAfter = newLinesAfter;
    }

    public static class Builder {
        private final Bitmap image;
        private int newLinesAfter;

        public Builder(Bitmap image) {
            this.image = image;
        }

        public Builder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public ImagePrintable build() {
            return new ImagePrintable(image, newLinesAfter);
        }
    }
}
