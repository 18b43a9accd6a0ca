// Stand-in for firebase-messaging's MessagingClientEventExtension (R8-renamed): a is its client event.
package i7

class e_2(@JvmField val a: Any?)
