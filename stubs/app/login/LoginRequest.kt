// Stand-in for the Facebook SDK's LoginClient.Request.
package app.login

class LoginRequest
