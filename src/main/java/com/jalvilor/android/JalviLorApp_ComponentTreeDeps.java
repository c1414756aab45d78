/*
 * Empty marker class in this package, with no fields or methods.
 */
package com.jalvilor.android;

public final class JalviLorApp_ComponentTreeDeps {
}
