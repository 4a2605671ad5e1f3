package rapture.common.impl.jackson;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

import rapture.common.exception.RaptException;

/** Stand-in for Rapture's JSON helper: hands on to one Jackson ObjectMapper. */
public class JacksonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T objectFromJson(String json, Class<T> klass) {
        try {
            return MAPPER.readValue(json, klass);
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }

    public static String jsonFromObject(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new RaptException(e);
        }
    }
}
