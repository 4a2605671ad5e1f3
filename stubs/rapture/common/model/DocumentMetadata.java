package rapture.common.model;

/** Stand-in for Rapture's document metadata: only the version. */
public class DocumentMetadata {
    private final int version;

    public DocumentMetadata(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
