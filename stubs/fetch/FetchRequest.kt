// Stand-in for an unidentified fetch request: the work that gives its result.
package fetch

import java.util.concurrent.Callable

fun interface FetchRequest : Callable<Any?>
