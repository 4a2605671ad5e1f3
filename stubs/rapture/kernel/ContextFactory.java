package rapture.kernel;

/** Stand-in for Rapture's calling contexts; the stand-in checks no entitlements. */
public class ContextFactory {
    public static final Object ADMIN = new Object();
}
