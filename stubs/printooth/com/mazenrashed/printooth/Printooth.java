// Stand-in for the Printooth Bluetooth printing library, which no registry serves: it keeps the
// chosen printer's address and hands out the printer stand-in. No device is driven.
package com.mazenrashed.printooth;

import com.mazenrashed.printooth.utilities.Printing;

import io.paperdb.Paper;

public class Printooth {

    public static final Printooth INSTANCE = new Printooth();

    private final Printing printing = new Printing();

    public void setPrinter(String address) {
        Paper.book().write("printooth_printer", address);
    }

    public boolean hasPairedPrinter() {
        return Paper.book().contains("printooth_printer");
    }

    public Printing printer() {
        return printing;
    }
}
