/*
 * Runs an HTTP server on the Simple framework that serves a generated page and carries events both
 * ways. A "/event" request is decoded into an Event and handed to each registered listener. A
 * "/update" request is answered on a pool thread from a queue that notify fills. Any other path
 * returns the page built by the StreamProvider. The constructor binds the port at once, and events
 * queued before any client polls wait there until an "/update" request drains them.
 */
package com.evvetro.externalui;

import com.evvetro.externalui.events.Event;
import com.evvetro.externalui.events.EventListener;
import com.evvetro.externalui.events.EventProvider;
import com.evvetro.externalui.utils.StreamProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.IOUtils;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;
import org.simpleframework.transport.connect.Connection;
import org.simpleframework.transport.connect.SocketConnection;

public class ExternalUiProvider implements Container, EventProvider, EventListener {

    /**
     * Copy-on-write set, so listeners can be added while a request thread iterates over them;
     * registering the same listener twice keeps one entry.
     */
    private Set<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final StreamProvider provider;
    /**
     * Unbounded queue filled by notify and emptied by "/update" requests; an event taken by one
     * polling client is not seen by another.
     */
    private BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void handle(Request request, Response response) {

        OutputStream stream = null;

        try {
            stream = response.getOutputStream();
            // Only the path part is compared, so query parameters don't affect routing.
            if (request.getPath().getPath().equals("/update")) {
                sendUpdates(stream);
            } else if (request.getPath().getPath().equals("/event")) {
                decodeEvent(request, stream);
            } else {
                sendUi(stream);
            }
        } catch (Throwable e) {
            // Closing the stream here ends the failed response; the "/update" branch closes its
            // stream itself on the pool thread.
            System.err.println(e.getMessage());
            IOUtils.closeQuietly(stream);
        }
    }

    private void sendUi(OutputStream stream) throws IOException {
        IOUtils.copy(provider.get(), stream);
        IOUtils.closeQuietly(stream);
    }

    private void decodeEvent(Request request, OutputStream stream) throws IOException {
        String eventCode = request.getParameter("event");
        if (eventCode != null) {
            // The parameter is split at the first colon only, e.g. "control:back:space" yields
            // code "control" and value "back:space". A parameter with no colon makes split[1]
            // throw, which handle catches and logs.
            String[] split = eventCode.split(":", 2);
            Event event = new Event(split[0], split[1]);
            // Listeners run on the request thread before the response is closed.
            for (EventListener listener : listeners) {
                listener.notify(event);
            }
        }

        IOUtils.closeQuietly(stream);
    }

    /**
     * handle returns before the reply is written; the pool thread writes and closes the stream.
     */
    private Future<?> sendUpdates(OutputStream stream) {
        return executor.submit(asyncSendUpdates(stream));
    }

    private Runnable asyncSendUpdates(final OutputStream stream) {
        return new Runnable() {
            @Override
            public void run() {
                // With two or more queued events, every pending one is written as code=value&
                // pairs, e.g. "status1=AB&status2=12:00:01&". With one or none, take blocks until
                // an event arrives and writes it with no trailing ampersand.
                try {
                    // Several pending events are sent at once, otherwise wait for the next one
                    if (events.size() > 1) {
                        List<Event> drainedEvents = new ArrayList<Event>();
                        events.drainTo(drainedEvents);
                        for (Event event : drainedEvents) {
                            IOUtils.write(event.getCode() + "=" + event.getValue() + "&", stream);
                        }
                    } else {
                        Event event = events.take();
                        IOUtils.write(event.getCode() + "=" + event.getValue(), stream);
                    }
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        };
    }

    @Override
    public void register(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notify(Event event) {
        try {
            // The queue has no capacity limit, so put waits only if interrupted; then the error is
            // logged and the event is dropped.
            events.put(event);
        } catch (InterruptedException e) {
            System.err.println(e.getMessage());
        }
    }

    public ExternalUiProvider(int port, StreamProvider provider) {
        this.provider = provider;

        try {
            init(this, port);
        } catch (IOException e) {
            throw new RuntimeException("Can't startup external ui", e);
        }
    }

    /**
     * connect binds the port and starts accepting requests; an IOException here, such as a port
     * already in use, surfaces as the constructor's RuntimeException.
     */
    private static void init(ExternalUiProvider container, int port) throws IOException {
        Connection connection = new SocketConnection(container);
        SocketAddress address = new InetSocketAddress(port);

        connection.connect(address);
    }


}
