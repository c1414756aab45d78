/*
 * Contract for injecting a JalviLorApp instance; SingletonC implements it, so the application is
 * filled from the root component.
 */
package com.jalvilor.android;

public interface JalviLorApp_GeneratedInjector {
  void injectJalviLorApp(JalviLorApp jalviLorApp);
}
