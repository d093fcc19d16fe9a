/*
 * A Function0 that captures three values and, when invoked, hands them to one of three static
 * calls. Each constructor fixes variant to match the types it stores: 0 for the EnumDescriptor
 * form, 1 for the Http2Connection form and 2 for the Regex form. Because first and second are
 * plain Objects, the casts in invoke() succeed only through that pairing.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import kotlinx.serialization.internal.EnumDescriptor;

import okhttp3.internal.http2.Http2Connection;

public final class CallbackDispatchFunction0 implements Function0 {
  // Selects which call invoke() makes.
  public final int variant;
  public final int index;
  /**
   * Holds the String, Http2Connection or Regex, depending on which constructor ran.
   */
  public final Object first;
  public final Object second;

  public CallbackDispatchFunction0(int i, String str, EnumDescriptor enumDescriptor) {
    this.variant = 0;
    this.index = i;
    this.first = str;
    this.second = enumDescriptor;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    switch (this.variant) {
      case 0:
        return EnumDescriptor.d(this.index, (String) this.first, (EnumDescriptor) this.second);
      case 1:
        return Http2Connection.d((Http2Connection) this.first, this.index, (List) this.second);
      default:
        // The constructors set only variant 2 for this branch, and its argument order is regex,
        // sequence, index.
        return Regex.a((Regex) this.first, (CharSequence) this.second, this.index);
    }
  }

  public CallbackDispatchFunction0(Http2Connection http2Connection, int i, List list) {
    this.variant = 1;
    this.first = http2Connection;
    this.index = i;
    this.second = list;
  }

  public CallbackDispatchFunction0(Regex regex, CharSequence charSequence, int i) {
    this.variant = 2;
    this.first = regex;
    this.second = charSequence;
    this.index = i;
  }
}
