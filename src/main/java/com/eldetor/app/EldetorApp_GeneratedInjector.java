package com.eldetor.app;

/**
 * SingletonC implements this, so EldetorApp fields are injected from the singleton component.
 */
public interface EldetorApp_GeneratedInjector {
  void injectEldetorApp(EldetorApp eldetorApp);
}
