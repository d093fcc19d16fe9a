/*
 * A Function1 that binds a String and a long and, given an SQLiteConnection, calls
 * WorkSpecDao_Impl.p for variant 0 or WorkSpecDao_Impl.o otherwise. It passes the string, then the
 * long, then the connection.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;
import androidx.work.impl.model.WorkSpecDao_Impl;

import kotlin.jvm.functions.Function1;

public final class WorkSpecLongQueryFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;
  public final long longValue;
  public final String value;

  /**
   * The parameter order here is variant, long, String, which differs from the order used in
   * invoke().
   */
  public WorkSpecLongQueryFunction(int i, long number, String str) {
    this.variant = i;
    this.longValue = number;
    this.value = str;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object connection) {
    switch (this.variant) {
      case 0:
        return WorkSpecDao_Impl.p(this.value, this.longValue, (SQLiteConnection) connection);
      default:
        return WorkSpecDao_Impl.o(this.value, this.longValue, (SQLiteConnection) connection);
    }
  }
}
