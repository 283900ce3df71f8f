// Stand-in for the printer of the Printooth library: no device is driven. A batch sent with a
// printer set is kept, where a check can read it, and reported as sent; without one the
// connection fails.
package com.mazenrashed.printooth.utilities;

import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;

import java.util.ArrayList;
import java.util.List;

public class Printing {

    private PrintingCallback printingCallback;
    private List<Printable> lastBatch;

    public void setPrintingCallback(PrintingCallback printingCallback) {
        this.printingCallback = printingCallback;
    }

    public void print(List<Printable> printables) {
        if (!Printooth.INSTANCE.hasPairedPrinter()) {
            printingCallback.connectionFailed("لا توجد طابعة مقترنة");
            return;
        }
        printingCallback.connectingWithPrinter();
        lastBatch = new ArrayList<>(printables);
        printingCallback.printingOrderSentSuccessfully();
    }

    public List<Printable> getLastBatch() {
        return lastBatch;
    }
}
