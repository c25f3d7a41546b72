/*
 * Single-method interface for an object that reports an integer count.
 */
package com.wj.yyrs.callback;

public interface CountProvider {
    int getCount();
}
