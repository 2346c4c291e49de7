// Stand-in for Flutter's MethodCall: Flutter's engine is not served by any registry here.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    /**
     * Flutter's MethodCall takes any object as arguments and exposes it publicly; here only a
     * private map is kept.
     */
    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
