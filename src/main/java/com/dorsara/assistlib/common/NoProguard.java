package com.dorsara.assistlib.common;

/**
 * 标记接口：实现它的类不被混淆（bean 等通过反射读写字段的类）。
 */
public interface NoProguard {
}
