// Stand-in core server: one outgoing message of the order port's wire format.
package stubs.trading;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;

/**
 * A message being built with the program's MessageBuilder, or one already built.
 */
final class Out {

    private final MessageBuilder builder = new MessageBuilder();
    private final ByteArray buffer = new ByteArray();
    private byte[] bytes;

    Out(short msgType) {
        builder.setBuffer(buffer);
        builder.reset(msgType);
    }

    Out(byte[] bytes) {
        this.bytes = bytes;
    }

    Out put(short tag, String value) {
        builder.put(tag, value);
        return this;
    }

    Out put(short tag, long value) {
        builder.put(tag, value);
        return this;
    }

    Out put(short tag, boolean value) {
        builder.put(tag, value);
        return this;
    }

    byte[] bytes() {
        if (bytes == null) {
            builder.finishAndFlip();
            bytes = buffer.toByteArray();
        }
        return bytes;
    }
}
