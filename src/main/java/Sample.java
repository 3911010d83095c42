/*
 * Serves a letter keyboard over HTTP on port 8080 and keeps the typed text in one static string.
 * Letter buttons send code "event" and control buttons send code "control". Both listeners are
 * registered on the same provider, so each click reaches both, and each one ignores the other's
 * code. After a change, a listener pushes the whole string back to the provider as a "status1"
 * event, which feeds the first output cell. A timer pushes the current time as "status2" once a
 * second.
 */
import com.evvetro.externalui.ExternalUiProvider;
import com.evvetro.externalui.events.Event;
import com.evvetro.externalui.events.EventListener;
import com.evvetro.externalui.uibuilder.UIBuilder;
import com.evvetro.externalui.utils.StreamProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import static com.evvetro.externalui.uibuilder.Input.input;
import static com.evvetro.externalui.uibuilder.Line.line;
import static com.evvetro.externalui.uibuilder.Output.output;

public class Sample {

    /**
     * Shared by both listeners and only read or written while holding the Sample.class lock, so
     * concurrent clicks can't lose an edit.
     */
    private static String currentString = "";

    /**
     * Seven rows of weight 1 each get 100 * 1 / 7 = 14 percent of the height. Five weight-1 cells
     * get 20 percent each, and the six-cell U–Z row gets 16 percent each. In the last row "Clear
     * all" has weight 2 of 4, so it takes 50 percent and the other two take 25 percent each.
     */
    private final static StreamProvider KEYBOARD_UI = UIBuilder.with(
            line(1,
                    output(1, "<current string>", "status1"),
                    output(1, "<time>", "status2")),
            line(1,
                    input(1, "event", "A", "A"),
                    input(1, "event", "B", "B"),
                    input(1, "event", "C", "C"),
                    input(1, "event", "D", "D"),
                    input(1, "event", "E", "E")),
            line(1,
                    input(1, "event", "F", "F"),
                    input(1, "event", "G", "G"),
                    input(1, "event", "H", "H"),
                    input(1, "event", "I", "I"),
                    input(1, "event", "J", "J")),
            line(1,
                    input(1, "event", "K", "K"),
                    input(1, "event", "L", "L"),
                    input(1, "event", "M", "M"),
                    input(1, "event", "N", "N"),
                    input(1, "event", "O", "O")),
            line(1,
                    input(1, "event", "P", "P"),
                    input(1, "event", "Q", "Q"),
                    input(1, "event", "R", "R"),
                    input(1, "event", "S", "S"),
                    input(1, "event", "T", "T")),
            line(1,
                    input(1, "event", "U", "U"),
                    input(1, "event", "V", "V"),
                    input(1, "event", "W", "W"),
                    input(1, "event", "X", "X"),
                    input(1, "event", "Y", "Y"),
                    input(1, "event", "Z", "Z")),
            line(1,
                    input(2, "control", "clear", "Clear all"),
                    input(1, "control", "backspace", "<-"),
                    input(1, "control", "space", "< >")));

    public static void main(String[] args) {
        // The provider is both the source of click events and the listener that queues outgoing
        // updates, so it is passed to the listener factories as their output target.
        ExternalUiProvider externalUiProvider = new ExternalUiProvider(8080, KEYBOARD_UI);

        externalUiProvider.register(letterListener(externalUiProvider));
        externalUiProvider.register(controlListener(externalUiProvider));

        // The timer thread from new Timer() is not a daemon, so the process keeps running after
        // main returns.
        sendTimeEverySecondTo(externalUiProvider);
    }

    /**
     * The initial delay waits for the next whole second: at 300 ms past a second it is 1000 - 300
     * = 700 ms, and later runs follow every 1000 ms at a fixed rate.
     */
    private static void sendTimeEverySecondTo(final EventListener listener) {
        // First run is aligned on the next full second
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A new SimpleDateFormat is built on each tick, so no formatter instance is shared
                // between threads.
                listener.notify(new Event("status2", new SimpleDateFormat("HH:mm:ss").format(new Date())));
            }
        }, 1000 - (System.currentTimeMillis() % 1000), 1000);
    }

    /**
     * For code "event" it appends the event value (the letter) and forwards the whole string as
     * "status1"; other codes are ignored.
     */
    private static EventListener letterListener(final EventListener listener) {
        return new EventListener() {
            @Override
            public void notify(Event event) {
                synchronized (Sample.class) {
                    if ("event".equals(event.getCode())) {
                        currentString += event.getValue();
                        listener.notify(new Event("status1", currentString));
                    }
                }
            }
        };
    }

    /**
     * Clear empties the string, backspace drops its last character and space appends one blank.
     * Any other control value leaves the string unchanged but still resends it.
     */
    private static EventListener controlListener(final EventListener listener) {
        return new EventListener() {
            @Override
            public void notify(Event event) {
                synchronized (Sample.class) {
                    if ("control".equals(event.getCode())) {
                        if ("clear".equals(event.getValue())) {
                            currentString = "";
                        } else if ("backspace".equals(event.getValue())) {
                            // Without this guard, substring(0, -1) on an empty string would throw.
                            if (!currentString.isEmpty()) {
                                currentString = currentString.substring(0, currentString.length() - 1);
                            }
                        } else if ("space".equals(event.getValue())) {
                            currentString += " ";
                        }
                        listener.notify(new Event("status1", currentString));
                    }
                }
            }
        };
    }
}
