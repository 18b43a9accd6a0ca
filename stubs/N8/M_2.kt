// Stand-in for Media3's SpliceScheduleCommand.Event (R8 name N8.M_2): one scheduled splice event,
// holding its component list.
package N8

class M_2(val components: List<*>)
