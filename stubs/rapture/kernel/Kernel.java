package rapture.kernel;

import java.nio.file.Paths;
import java.util.Map;

import rapture.util.ConfigRetriever;

/** Stand-in for the Rapture kernel: a document store in the folder RAPTURE_REPO and one pipeline. */
public class Kernel {
    private static final Kernel KERNEL = new Kernel();
    private static final Pipeline PIPELINE = new Pipeline();
    private static DocumentApi user;

    private String appStyle;
    private String appId;

    public static void initBootstrap(Map<String, String> templates, Class<?> appClass, boolean reflectionCheck) {
        user = new DocumentApi(Paths.get(ConfigRetriever.getSetting(templates, "RAPTURE_REPO", "repo")));
    }

    public static DocumentApi getUser() {
        return user;
    }

    public static Kernel getKernel() {
        return KERNEL;
    }

    public static Pipeline getPipeline() {
        return PIPELINE;
    }

    public void setAppStyle(String appStyle) {
        this.appStyle = appStyle;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
