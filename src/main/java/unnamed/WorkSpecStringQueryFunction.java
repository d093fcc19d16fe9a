/*
 * A Function1 that binds one String and, given an SQLiteConnection, passes both to one of eight
 * static calls. Variants 0 to 6 go to seven WorkSpecDao_Impl methods, and variant 7 or any other
 * value goes to WorkTagDao_Impl.b.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.model.WorkTagDao_Impl;

import kotlin.jvm.functions.Function1;

public final class WorkSpecStringQueryFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;
  public final String value;

  public WorkSpecStringQueryFunction(String str, int i) {
    this.variant = i;
    this.value = str;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object connection) {
    switch (this.variant) {
      case 0:
        // Cases 0, 1 and 4 store the result in an int local, so it is autoboxed to Integer on
        // return. The other cases return the target's result as is.
        int j;
        j = WorkSpecDao_Impl.j(this.value, (SQLiteConnection) connection);
        return j;
      case 1:
        int k;
        k = WorkSpecDao_Impl.k(this.value, (SQLiteConnection) connection);
        return k;
      case 2:
        return WorkSpecDao_Impl.i(this.value, (SQLiteConnection) connection);
      case 3:
        return WorkSpecDao_Impl.y(this.value, (SQLiteConnection) connection);
      case 4:
        int g;
        g = WorkSpecDao_Impl.g(this.value, (SQLiteConnection) connection);
        return g;
      case 5:
        return WorkSpecDao_Impl.w(this.value, (SQLiteConnection) connection);
      case 6:
        return WorkSpecDao_Impl.u(this.value, (SQLiteConnection) connection);
      default:
        return WorkTagDao_Impl.b(this.value, (SQLiteConnection) connection);
    }
  }
}
