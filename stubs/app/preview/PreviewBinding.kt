// Stand-in for an unidentified camera-preview library's binding: the handler its frames go to.
package app.preview

class PreviewBinding(val handler: Any?)
