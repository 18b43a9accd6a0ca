// Stand-in for flutter_secure_storage's KeyCipher: the key cipher that a storage cipher wraps its key with.
package cipherconfig

interface CipherOptions
