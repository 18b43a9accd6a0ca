// Stand-in for ML Kit's internal logging payload (a marker; its bytes come from getByteArray).
package common

interface LoggingPayload
