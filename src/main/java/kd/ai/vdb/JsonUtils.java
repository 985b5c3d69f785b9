package kd.ai.vdb;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads JSON text into objects with one shared ObjectMapper.
 */
public class JsonUtils {

    /**
     * Jackson's ObjectMapper is thread-safe once configured, so one instance serves every call.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * @throws VDBException when the text is not valid JSON for the class
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (IOException e) {
            // Jackson reports parse and mapping errors as IOExceptions; they leave as an unchecked
            // VDBException.
            throw new VDBException("parse json to " + clazz.getSimpleName() + " error", e);
        }
    }

}
