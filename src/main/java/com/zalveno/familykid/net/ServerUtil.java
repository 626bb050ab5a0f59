/*
 * Empty class with no fields or methods.
 */
package com.zalveno.familykid.net;

public class ServerUtil {

}
