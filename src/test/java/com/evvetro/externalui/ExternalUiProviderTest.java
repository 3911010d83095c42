/*
 * Exercises an ExternalUiProvider over real HTTP on a free local port, with a new provider built
 * before each test from a two-line layout. Requests to /event become events for the registered
 * listeners. Events passed to notify come back from /update. A request to / serves the page. Each
 * test works only through the Http helper and checks either the response text or what the
 * listeners recorded.
 */
package com.evvetro.externalui;

import com.evvetro.externalui.events.Event;
import com.evvetro.externalui.events.EventListener;
import com.evvetro.externalui.uibuilder.UIBuilder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

import static com.evvetro.externalui.uibuilder.Input.input;
import static com.evvetro.externalui.uibuilder.Line.line;
import static com.evvetro.externalui.uibuilder.Output.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExternalUiProviderTest {

    private int port;
    private ExternalUiProvider provider;

    @Before
    public void start() throws IOException {
        // Binding port 0 makes the system choose a free port, and the socket is closed so the
        // provider can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        provider = new ExternalUiProvider(port, UIBuilder.with(
                line(1, output(1, "<out>", "out")),
                line(1,
                        input(2, "control", "clear", "Clear"),
                        input(1, "event", "A", "A"),
                        input(1, "event", "B", "B"))));
    }

    @Test
    public void eventsFromThePageReachEveryRegisteredListener() throws IOException {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        EventListener firstListener = recorder(first);
        provider.register(firstListener);
        provider.register(recorder(second));

        // This arrives before the unregister, so it is the only event the first listener records.
        Http.get(port, "/event?event=control:clear");
        provider.unregister(firstListener);
        Http.get(port, "/event?event=event:A");
        // A request without an event parameter returns an empty body and adds nothing to the
        // second listener's list.
        assertEquals("", Http.get(port, "/event"));
        // Only the first colon splits code from value, so the value keeps its own colon and
        // arrives as time/12:30.
        Http.get(port, "/event?event=time:12:30");

        assertEquals(List.of("control/clear"), first);
        assertEquals(List.of("control/clear", "event/A", "time/12:30"), second);
    }

    @Test
    public void updatesAreSentOneOrSeveralAtOnce() throws IOException {
        provider.notify(new Event("a", "1"));
        // A single pending update comes back as code=value with no trailing ampersand.
        assertEquals("a=1", Http.get(port, "/update"));

        provider.notify(new Event("a", "1"));
        provider.notify(new Event("b", "2"));
        // Several updates each end with an ampersand, the last one included, and the earlier a=1
        // does not reappear, so reading /update removes what it returned.
        assertEquals("a=1&b=2&", Http.get(port, "/update"));
    }

    @Test
    public void thePageHasItsLinesBetweenHeadersAndFooters() throws IOException {
        String page = Http.get(port, "/");
        String headers = IOUtils.toString(getClass().getResourceAsStream("/headers.txt"), StandardCharsets.UTF_8);
        String footers = IOUtils.toString(getClass().getResourceAsStream("/footers.txt"), StandardCharsets.UTF_8);

        // Checks that the page starts with the headers resource followed by the first line's 50%
        // high block, and ends with the closing tags followed by the footers resource.
        assertTrue(page.startsWith(headers + "<div style=\"width:100%; height:50%;"));
        assertTrue(page.endsWith("</div></div>" + footers));
        assertTrue(page.contains("width:50%") && page.contains("width:25%"));
        assertTrue(page.contains("id=\"out\">") && page.contains("onClick=\"send('event', 'B');\">B</div>"));
    }

    /**
     * Records each event as code/value, so tests can compare both the content and the delivery
     * order.
     */
    private static EventListener recorder(final List<String> received) {
        return new EventListener() {
            @Override
            public void notify(Event event) {
                received.add(event.getCode() + "/" + event.getValue());
            }
        };
    }
}
