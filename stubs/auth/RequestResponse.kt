// Stand-in for the Facebook SDK's GraphResponse (facebook-core); the Graph API is a server.
package auth

class RequestResponse
