// Stand-in for the Tauri Android library's app.tauri.plugin.Invoke (not served by any registry).
package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/** One call from the page: its JSON arguments and the way its answer goes back. */
public class Invoke {

    /** Gets the answer: resolve sends data (empty for resolve()) and a null error; reject sends null data and the message. */
    public interface Answer {
        void send(JSObject data, String error);
    }

    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final JSObject args;
    private final Answer answer;

    public Invoke(JSObject args, Answer answer) {
        this.args = args;
        this.answer = answer;
    }

    /** Fills an @InvokeArg class from the call's arguments, through its setters or public fields. */
    public <T> T parseArgs(Class<T> cls) {
        try {
            return MAPPER.readValue(args.toString(), cls);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Argumentos inválidos: " + e.getOriginalMessage(), e);
        }
    }

    public void resolve() {
        answer.send(new JSObject(), null);
    }

    public void resolve(JSObject data) {
        answer.send(data, null);
    }

    public void reject(String message) {
        answer.send(null, message);
    }
}
