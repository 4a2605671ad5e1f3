package rapture.kernel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import rapture.common.exception.RaptException;
import rapture.common.model.DocumentMetadata;
import rapture.common.model.DocumentWithMeta;

/**
 * Stand-in for Rapture's document API: the document (partition, type, displayName) is the file
 * root/partition/type/displayName, and its version is kept beside it in displayName.version.
 */
public class DocumentApi {
    private static final String VERSION = ".version";
    private final Path root;

    DocumentApi(Path root) {
        this.root = root;
    }

    private Path file(String partition, String type, String displayName) {
        return root.resolve(partition).resolve(type).resolve(displayName);
    }

    private static Path versionFile(Path doc) {
        return doc.resolveSibling(doc.getFileName() + VERSION);
    }

    private int version(Path doc) throws IOException {
        Path file = versionFile(doc);
        return Files.isRegularFile(file) ? Integer.parseInt(Files.readString(file).trim()) : 0;
    }

    private static void write(Path doc, String content, int version) throws IOException {
        Files.createDirectories(doc.getParent());
        Files.writeString(doc, content);
        Files.writeString(versionFile(doc), Integer.toString(version));
    }

    public String getContentP(Object ctx, String partition, String type, String displayName) {
        DocumentWithMeta doc = getMetaContentP(ctx, partition, type, displayName);
        return doc == null ? null : doc.getContent();
    }

    public synchronized DocumentWithMeta getMetaContentP(Object ctx, String partition, String type, String displayName) {
        Path doc = file(partition, type, displayName);
        try {
            return Files.isRegularFile(doc) ? new DocumentWithMeta(Files.readString(doc), new DocumentMetadata(version(doc))) : null;
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }

    public synchronized void putContentP(Object ctx, String partition, String type, String displayName, String comment, String content) {
        Path doc = file(partition, type, displayName);
        try {
            write(doc, content, version(doc) + 1);
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }

    public synchronized boolean putContentWithVersion(Object ctx, String partition, String type, String displayName, String comment, String content, int version) {
        Path doc = file(partition, type, displayName);
        try {
            if (version(doc) != version) {
                return false;
            }
            write(doc, content, version + 1);
            return true;
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }

    public synchronized List<String> uptoFolderQuery(Object ctx, String partition, String type, String folder, int depth) {
        Path base = root.resolve(partition).resolve(type);
        Path dir = base.resolve(folder);
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> paths = Files.walk(dir, depth)) {
            return paths.filter(p -> Files.isRegularFile(p) && !p.toString().endsWith(VERSION))
                    .map(p -> base.relativize(p).toString().replace('\\', '/'))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }
}
