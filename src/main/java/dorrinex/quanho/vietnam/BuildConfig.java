package dorrinex.quanho.vietnam;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "dorrinex.quanho.vietnam";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.3.4";
  public static final int VERSION_CODE = 34;
}
