// Stand-in for kotlinx-coroutines' internal Waiter, the common supertype its waiters are cast from.
package coroutines

typealias Waiter = Any
