package rapture.util;

import java.util.UUID;

/** Stand-in for Rapture's id generator. */
public class IDGenerator {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
