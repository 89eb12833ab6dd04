/*
 * Receives a single Result-typed value when an operation completes.
 */
package com.raltabex.slrayson52191958;

public interface Callback<T extends Result> {

  public void onComplete(T result);
}
