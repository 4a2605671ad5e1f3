package rapture.common.model;

/** Stand-in for Rapture's document with its metadata. */
public class DocumentWithMeta {
    private final String content;
    private final DocumentMetadata metaData;

    public DocumentWithMeta(String content, DocumentMetadata metaData) {
        this.content = content;
        this.metaData = metaData;
    }

    public String getContent() {
        return content;
    }

    public DocumentMetadata getMetaData() {
        return metaData;
    }
}
