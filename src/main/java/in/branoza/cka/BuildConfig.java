package in.branoza.cka;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "in.branoza.cka";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.0";
  // Fields from default config.
  public static final int VERSION_CODE = 7;
}
