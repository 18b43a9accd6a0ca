// Stand-in for the Facebook SDK's BlocklistEventsManager (R8-renamed): a is its instance, b whether it is
// on, c the blocklisted event names.
package w4;

import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    public static final a_2 a = new a_2();
    public static boolean b;
    public static Set<String> c = new HashSet<>();
}
