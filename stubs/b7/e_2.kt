// Stand-in for Firebase Installations' FirebaseInstallationsApi (R8-renamed).
package b7

interface e_2
