/*
 * Serves as a cache visitor, a cache filter and a message decoder for relay pool code, and also
 * holds static helpers that build a message and throw. accept switches on an opcode fixed at
 * construction and passes either a relay URL and client, or a string and a Job, to a static
 * target. filter and decode ignore the opcode. Every throw helper ends by throwing, so none of
 * them returns normally.
 */
package unnamed;

import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.vitorpamplona.quartz.lightning.LnInvoiceUtil;
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.RelayPool;
import com.vitorpamplona.quartz.nip01Core.relay.client.single.IRelayClient;
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.Message;
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.MessageDecoder;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;
import com.vitorpamplona.quartz.nip01Core.relay.server.RelaySession;
import com.vitorpamplona.quartz.utils.cache.CacheCollectors;
import com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer;

import java.io.IOException;
import java.util.NoSuchElementException;

import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;

import kotlinx.coroutines.Job;

public final class RelayPoolHandler implements MessageDecoder, ICacheBiConsumer, CacheCollectors.BiFilter {
  public final int opcode;
  /**
   * Only 23, 25, 26 and 27 have their own accept branch. Any other opcode makes accept treat the
   * key as a String and the value as a Job.
   */
  public RelayPoolHandler(int opcode) { this.opcode = opcode; }
  @Override
  public void accept(Object key, Object value) {
    switch (opcode) {
      // Each relay case casts the key to NormalizedRelayUrl and the value to IRelayClient, so a
      // cache holding other types throws ClassCastException here.
      case 23: RelayPool.b((NormalizedRelayUrl) key, (IRelayClient) value); return;
      case 25: RelayPool.d((NormalizedRelayUrl) key, (IRelayClient) value); return;
      case 26: RelayPool.e((NormalizedRelayUrl) key, (IRelayClient) value); return;
      case 27: RelayPool.c((NormalizedRelayUrl) key, (IRelayClient) value); return;
      // If the entries are relay pairs but the opcode is outside the relay cases, this cast fails
      // with ClassCastException.
      default: RelaySession.e((String) key, (Job) value); return;
    }
  }
  @Override
  public Message decode(String arg) {
    // Delegates to the companion decoder without reading opcode, so every instance decodes the
    // same way.
    return MessageDecoder.Companion.a(arg);
  }
  @Override
  public boolean filter(Object key, Object value) {
    // Returns the target's answer for each pair. opcode plays no part here, so all instances
    // filter alike.
    return RelayPool.a((NormalizedRelayUrl) key, (IRelayClient) value);
  }
  // Rethrows any throwable without the compiler requiring it to be declared.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }
  /**
   * Throws with no message.
   */
  public static void throwNoSuchElement() { throw new NoSuchElementException(); }
  /**
   * detail is appended before the character. value is cast to char, so only its low 16 bits print.
   */
  public static void throwIllegalArgumentWithChar(String prefix, int value, Object detail) { throw new IllegalArgumentException(new StringBuilder(prefix).append(detail).append((char) value).toString()); }
  /**
   * The four values are appended with no separators, and a null value prints as the text null.
   */
  public static void throwIllegalArgumentWithFour(String prefix, Object first, Object second, Object third, Object fourth) { throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString()); }
  /**
   * Appends to the caller's builder before throwing, so that builder keeps the added text
   * afterwards.
   */
  public static void throwIllegalArgumentFromBuilder(StringBuilder builder, Object first, Object second) { builder.append(first).append(second); throw new IllegalArgumentException(builder.toString()); }
  public static void throwIllegalArgumentMessage(String prefix, Object value) { throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString()); }
  /**
   * value is the first parameter, but prefix comes first in the message. For value 3 and prefix
   * "size " the message is "size 3".
   */
  public static void throwIllegalStateIntString(int value, String prefix) { throw new IllegalStateException(new StringBuilder(prefix).append(value).toString()); }
  public static void throwIllegalStateValue(String prefix, Object value) { throw new IllegalStateException(new StringBuilder(prefix).append(value).toString()); }
  public static void throwIllegalStateTwoValues(String prefix, Object first, Object second) { throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString()); }
  /**
   * Inserts ", " between the builder's existing text and value, and changes the caller's builder.
   */
  public static void throwIllegalStateFromList(StringBuilder builder, Object value) { throw new IllegalStateException(builder.append(", ").append(value).toString()); }
  public static void throwIllegalStateToString(String prefix, Object value) { throw new IllegalStateException(new StringBuilder(prefix).append(value).toString()); }
  public static void throwIllegalStateIndexed(int index, String prefix) { throw new IllegalStateException(new StringBuilder(prefix).append(index).toString()); }
  public static void throwIllegalStateMessage(String prefix, Object value) { throw new IllegalStateException(new StringBuilder(prefix).append(value).toString()); }
  public static void throwIllegalStateWithTwo(String prefix, Object first, Object second) { throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString()); }
  /**
   * The message order is prefix, value, first, second, with no separators, even though prefix is
   * the last parameter.
   */
  public static void throwIllegalStateWithContext(int value, Object first, Object second, String prefix) { throw new IllegalStateException(new StringBuilder(prefix).append(value).append(first).append(second).toString()); }
  /**
   * Like the other builder helpers, this one changes the builder passed in.
   */
  public static void throwIndexOutOfBounds(StringBuilder builder, int index) { builder.append(index); throw new IndexOutOfBoundsException(builder.toString()); }
  // Throws the checked IOException without declaring it.
  public static void throwIoExceptionWithValue(int value, String prefix) {
    try {
      throw new IOException(new StringBuilder(prefix).append(value).toString());
    } catch (Throwable t) {
      // rethrowUnchecked throws the same IOException object, so callers receive an IOException
      // even though this method declares none.
      throw rethrowUnchecked(t);
    }
  }
  /**
   * Unlike the method above, this one declares IOException, so Java callers must handle it or
   * declare it.
   */
  public static void throwIoExceptionWithMessage(String prefix, Object value) throws IOException { throw new IOException(new StringBuilder(prefix).append(value).toString()); }
  /**
   * RuntimeJsonMappingException is unchecked, so no throws clause is needed. The builder passed in
   * is changed before the throw.
   */
  public static void throwJsonMappingError(StringBuilder builder, Object value) { builder.append(value); throw new RuntimeJsonMappingException(builder.toString()); }
  /**
   * If format and args do not match, String.format throws its own IllegalFormatException, which
   * then propagates in place of the IllegalArgumentException.
   */
  public static void throwFormattedIllegalArgument(String format, Object[] args) { throw new IllegalArgumentException(String.format(format, args)); }
  /**
   * c is cast to char, so code 98 at position 4 gives "Invalid character: b, pos: 4". This
   * exception is checked and is declared.
   */
  public static void throwInvalidCharacter(int c, int position) throws LnInvoiceUtil.AddressFormatException { throw new LnInvoiceUtil.AddressFormatException("Invalid character: " + ((char) c) + ", pos: " + position); }
  public static void throwReflectionError(String prefix, Object value) { throw new KotlinReflectionInternalError(new StringBuilder(prefix).append(value).toString()); }
  public static void throwReflectionValueError(String prefix, Object value) { throw new KotlinReflectionInternalError(new StringBuilder(prefix).append(value).toString()); }
  /**
   * A closing parenthesis is appended after the three values. No other helper here adds its own
   * text after its arguments.
   */
  public static void throwReflectionErrorWithThree(String prefix, Object first, Object second, Object third) { throw new KotlinReflectionInternalError(new StringBuilder(prefix).append(first).append(second).append(third).append(')').toString()); }
}
