package rapture.common.exception;

/** Stand-in for Rapture's unchecked platform exception. */
public class RaptException extends RuntimeException {

    public RaptException(Throwable cause) {
        super(cause);
    }
}
