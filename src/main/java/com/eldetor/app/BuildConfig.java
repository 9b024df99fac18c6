package com.eldetor.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.eldetor.app.debug";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0.0";

  public static final String DEFAULT_API_HOSTS = "https://api.shortdrama.example";

  public static final String DEFAULT_TRACK_HOSTS = "https://track.shortdrama.example";

  public static final String DEFAULT_VIDEO_HOSTS = "https://video-a.shortdrama.example";

  public static final String DEFAULT_SEED_URLS = "https://seed.shortdrama.example/seed/config,https://shortdrama.example/config.json";

  public static final String DOMAIN_CONFIG_PUBLIC_KEY_B64 = "LS0tLS1CRUdJTiBQVUJMSUMgS0VZLS0tLS0KTUNvd0JRWURLMlZ3QXlFQTRqS1pONnVYWUFGa1NHUy8zcEJKa3Zja1E4WS9NUGt5NDNIRitDcnFydmc9Ci0tLS0tRU5EIFBVQkxJQyBLRVktLS0tLQo=";
}
