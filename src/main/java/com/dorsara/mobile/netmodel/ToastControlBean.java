/*
 * Declares an empty class with no fields or methods.
 */
package com.dorsara.mobile.netmodel;

public class ToastControlBean {
}
