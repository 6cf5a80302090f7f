/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorsara.assistlib.refresh;

public class XRefreshView2 {}
