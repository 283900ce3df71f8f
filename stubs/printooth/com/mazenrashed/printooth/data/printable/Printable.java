// Stand-in for the Printooth library's printable item (the library is not served).
package com.mazenrashed.printooth.data.printable;

public interface Printable {
}
