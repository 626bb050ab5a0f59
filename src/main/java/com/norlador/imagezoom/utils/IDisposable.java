/*
 * Single-method contract for objects with a dispose step.
 */
package com.norlador.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
