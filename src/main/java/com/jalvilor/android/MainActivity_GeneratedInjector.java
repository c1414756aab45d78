/*
 * Contract for injecting MainActivity; ActivityC implements it, so injection happens per activity
 * component.
 */
package com.jalvilor.android;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
