// Stand-in for the Printooth library's printing events (the library is not served).
package com.mazenrashed.printooth.utilities;

public interface PrintingCallback {
    void connectingWithPrinter();

    void printingOrderSentSuccessfully();

    void connectionFailed(String error);

    void disconnected();

    void onError(String error);

    void onMessage(String message);
}
