// Stand-in for the Printooth library's raw-bytes item (the library is not served).
package com.mazenrashed.printooth.data.printable;

public class RawPrintable implements Printable {

    private final byte[] data;

    private RawPrintable(byte[] data) {
        this.data = data;
    }

    public static class Builder {
        private final byte[] data;

        public Builder(byte[] data) {
            this.data = data;
        }

        public RawPrintable build() {
            return new RawPrintable(data);
        }
    }
}
