/*
 * Holds an empty final class that declares no fields or methods.
 */
package com.eldetor.app;

public final class EldetorApp_ComponentTreeDeps {
}
