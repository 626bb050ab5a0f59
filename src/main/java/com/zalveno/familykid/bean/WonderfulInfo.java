package com.zalveno.familykid.bean;

/**
 * Element type of the galleries screens' (unused) wonderfulList; they read no member of it.
 */
public class WonderfulInfo {
}
