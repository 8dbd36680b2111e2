package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.OrderPortProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A second user of the core server, in the order port's wire format, for the tests.
 */
final class RawClient implements AutoCloseable {

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    RawClient(int port, String user, String password) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        send(OrderPortProtocol.LOGIN, OrderPortProtocol.USER, user, OrderPortProtocol.PASSWORD, password);
        await(OrderPortProtocol.LOGIN_ACCEPTED);
    }

    /** Sends a message with the fields given as tag, value pairs (long or String values). */
    void send(short type, Object... fields) throws IOException {
        MessageBuilder builder = new MessageBuilder();
        ByteArray buffer = new ByteArray();
        builder.setBuffer(buffer);
        builder.reset(type);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Long) {
                builder.put((Short) fields[i], (Long) fields[i + 1]);
            } else {
                builder.put((Short) fields[i], (String) fields[i + 1]);
            }
        }
        builder.finishAndFlip();
        byte[] bytes = buffer.toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /** Reads messages until one of the type, and returns it. */
    MessageParser await(short type) throws IOException {
        while (true) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            MessageParser parser = new MessageParser(bytes);
            if (parser.getMsgType() == type) {
                return parser;
            }
        }
    }

    /** Reads messages until one of the type with the key, and returns it; null at the end type. */
    MessageParser awaitKey(short type, String key, short endType) throws IOException {
        while (true) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            MessageParser parser = new MessageParser(bytes);
            if (parser.getMsgType() == endType) {
                return null;
            }
            if (parser.getMsgType() == type && key.equals(parser.findStringTag(OrderPortProtocol.KEY))) {
                return parser;
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
