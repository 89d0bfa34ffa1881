/*
 * A HashMap of call arguments plus a separate function name that is not a map entry, so map
 * operations such as putAll or equals leave it out.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * Parameters handed to the loaded SDK, with the name of the function it is to run.
 */
public class SDKParams extends HashMap<String, Object> {
    private String function;

    public SDKParams() {
    }

    /**
     * Copies other's entries and function; null gives empty params.
     */
    public SDKParams(SDKParams other) {
        // The copy is shallow: both params share the same value objects.
        if (other != null) {
            putAll(other);
            function = other.function;
        }
    }

    /**
     * Gives def when the key is absent or maps to null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = get(key);
        // The cast is unchecked, so a wrong type fails where the caller uses the result; with
        // roleLevel put as 12, get("roleLevel", 0) returns 12.
        return value == null ? def : (T) value;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
