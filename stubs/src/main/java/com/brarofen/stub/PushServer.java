/*
 * Stand-in for the push server, written from its callers in this project: PushService,
 * LoginCommand, CommandRequestEncoder, CommandResponseDecoder.
 */
package com.brarofen.stub;

import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.wire.ByteString;
import com.squareup.wire.Wire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small push server on 127.0.0.1: on every connection it answers the login (code 0 when the
 * request carries a client info) and then pushes each entity it holds (JSON), in the app's frames.
 * <p>
 * Run alone: {@code java com.brarofen.stub.PushServer [port] [push file]} (default stubs/push.json);
 * in-process: {@link #start(int, List)}, then point the app at it with the system property
 * {@code satellite.push.server=127.0.0.1:<port>}.
 */
public class PushServer
{
    private final ServerSocket serverSocket;
    private final List<String> pushes;

    private PushServer(int port, List<String> pushes) throws IOException
    {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.pushes = pushes;
        Thread acceptor = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                accept();
            }
        }, "push-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) holding the given push entities (JSON). */
    public static PushServer start(int port, List<String> pushes) throws IOException
    {
        return new PushServer(port, pushes);
    }

    /** The entities of a JSON text: each element of an array, or the one object. */
    public static List<String> readPushes(String json)
    {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray())
            return Collections.singletonList(root.toString());
        List<String> pushes = new ArrayList<String>();
        for (JsonElement push : root.getAsJsonArray())
            pushes.add(push.toString());
        return pushes;
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException
    {
        serverSocket.close();
    }

    private void accept()
    {
        while (!serverSocket.isClosed())
        {
            try
            {
                final Socket socket = serverSocket.accept();
                Thread connection = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        serve(socket);
                    }
                }, "push-stub-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e)
            {
                // closed by stop()
            }
        }
    }

    /** Frames both ways: body length, a zero word, then the Wire body. */
    private void serve(Socket socket)
    {
        try
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true)
            {
                byte[] body = new byte[in.readInt()];
                in.readInt();
                in.readFully(body);
                CommandRequest request = new Wire().parseFrom(body, CommandRequest.class);
                boolean login = request.type == CommandType.CT_LOGIN && hasClientInfo(request);
                write(out, new CommandResponse.Builder().transactionId(request.transactionId)
                        .type(request.type).code(login ? 0 : 1).build());
                if (login)
                {
                    for (String push : pushes)
                    {
                        KeyValue entity = new KeyValue.Builder().key(KEY.KEY_PUSH_ENTITY)
                                .value(ByteString.of(push.getBytes(StandardCharsets.UTF_8))).build();
                        write(out, new CommandResponse.Builder().type(CommandType.CT_PUSH)
                                .parameter(Collections.singletonList(entity)).build());
                    }
                }
            }
        } catch (EOFException e)
        {
            // the client went away
        } catch (IOException e)
        {
            System.err.println("push stub: " + e);
        } finally
        {
            try
            {
                socket.close();
            } catch (IOException ignored)
            {
            }
        }
    }

    private static boolean hasClientInfo(CommandRequest request)
    {
        for (KeyValue parameter : request.parameter)
        {
            if (parameter.key == KEY.KEY_CLIENT_INFO)
                return true;
        }
        return false;
    }

    private static synchronized void write(DataOutputStream out, CommandResponse response)
            throws IOException
    {
        byte[] body = response.toByteArray();
        out.writeInt(body.length);
        out.writeInt(0);
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws Exception
    {
        String file = args.length > 1 ? args[1] : "stubs/push.json";
        List<String> pushes = readPushes(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8));
        PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, pushes);
        System.out.println("push server stub holding " + pushes.size() + " push(es); run the app with"
                + " -Dsatellite.push.server=127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
