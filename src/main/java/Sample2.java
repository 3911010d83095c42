/*
 * Serves a one-row page on port 8080 that shows the JVM's free memory next to a Quit button. A
 * shared timer pushes Runtime.freeMemory() as a "memory" event each second, starting after one
 * second. A listener ends the process when a "command" event with value "quit" arrives.
 */
import com.evvetro.externalui.ExternalUiProvider;
import com.evvetro.externalui.events.Event;
import com.evvetro.externalui.events.EventListener;
import com.evvetro.externalui.uibuilder.UIBuilder;
import com.evvetro.externalui.utils.StreamProvider;

import java.util.Timer;
import java.util.TimerTask;

import static com.evvetro.externalui.uibuilder.Input.input;
import static com.evvetro.externalui.uibuilder.Line.line;
import static com.evvetro.externalui.uibuilder.Output.output;

public class Sample2 {

    private static final Timer timer = new Timer();

    private static final StreamProvider UI = UIBuilder.with(
            line(1,
                    output(1, "<memory>", "memory"),
                    input(1, "command", "quit", "Quit")
            )
    );

    public static void main(String[] args) {
        final ExternalUiProvider provider = new ExternalUiProvider(8080, UI);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                provider.notify(new Event("memory", "" + Runtime.getRuntime().freeMemory()));
            }
        }, 1000, 1000);

        provider.register(new EventListener() {
            @Override
            public void notify(Event event) {
                // Any other command is ignored; System.exit also stops the timer and server
                // threads.
                if ("command".equals(event.getCode()) && "quit".equals(event.getValue())) {
                    System.exit(0);
                }
            }
        });

    }
}
