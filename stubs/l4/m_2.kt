// Stand-in for the Facebook SDK's AppEventsManager (R8-renamed), here only the key its crash shield uses.
package l4

class m_2
