package www.clostyle.dian.com;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
