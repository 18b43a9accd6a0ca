// Stand-in for the Facebook SDK's MetadataIndexer (R8-renamed), here only the key its crash shield uses.
package m4

class a_2
