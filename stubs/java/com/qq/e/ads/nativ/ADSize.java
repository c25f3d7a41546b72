/* Stand-in for the GDT ad SDK (com.qq.e): the size of a native ad (-1 full width, -2 wrap); the stand-in sizes its ads itself. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
