// Stand-in for the Facebook SDK's ModelManager.Task (facebook-core): the on-device model's tasks.
package app.model

enum class EventType { MTML_APP_EVENT_PREDICTION }
